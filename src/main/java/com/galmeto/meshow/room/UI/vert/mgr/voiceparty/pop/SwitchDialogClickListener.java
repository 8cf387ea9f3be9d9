package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.DialogInterface;

class SwitchDialogClickListener implements DialogInterface.OnClickListener {
    final VoicePartyGiftPop popup;
    final boolean isOn;


    SwitchDialogClickListener(VoicePartyGiftPop torSwitchPopup, boolean on) {
        this.popup = torSwitchPopup;
        this.isOn = on;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Confirms the mute of the selected seat with the negation of isOn; which button was
        // pressed is not checked.
        popup.listener.onMuteClick(popup.selectedSeat.getUserId(), !isOn);
    }
}
