/*
 * Dialog button handler that sends a PK query for the controller's current pkId through its room
 * handle.
 */
package com.galmeto.meshow.push.bar;

import android.content.DialogInterface;

import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;

class PkPanelConfirmListener implements DialogInterface.OnClickListener {

    final HappyPkController panel;

    PkPanelConfirmListener(HappyPkController happyPkPanel) {
        this.panel = happyPkPanel;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pkId is read at click time, not when the listener is created.
        panel.mRoomHandle.sendMessage(SnsMessageBuilder.buildPkQuery(panel.pkId));
    }
}
