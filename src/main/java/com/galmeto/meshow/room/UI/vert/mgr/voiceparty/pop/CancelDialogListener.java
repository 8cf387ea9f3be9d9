/*
 * Handles the cancel button of the clear-all-music confirmation dialog by closing the dialog and
 * recording a cancel-click statistics event.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.StatisticsReporter;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(VoicePartyBgmPop pop) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StatisticsReporter.insertNormalPage("delete_allMusic_alertView", "cancel_click");
    }
}
