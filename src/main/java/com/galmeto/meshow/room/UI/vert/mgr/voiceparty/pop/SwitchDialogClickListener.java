package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.DialogInterface;

class SwitchDialogClickListener implements DialogInterface.OnClickListener {
    final VoicePartySwitchPopup popup;
    final boolean isOn;


    SwitchDialogClickListener(VoicePartySwitchPopup torSwitchPopup, boolean on) {
        this.popup = torSwitchPopup;
        this.isOn = on;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends the negation of isOn for the current room; which button was pressed is not
        // checked.
        popup.switchListener.onSwitchChanged(popup.room.getRoomId(), !isOn);
    }
}
