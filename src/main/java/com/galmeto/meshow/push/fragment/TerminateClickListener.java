/*
 * Handles the terminate button of the network error dialog: it records a statistics event, then
 * ends the host activity through goFinish.
 */
package com.galmeto.meshow.push.fragment;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.StatisticsReporter;

class TerminateClickListener implements DialogInterface.OnClickListener {
    final BaseMeshowVertPushFragment fragment;

    TerminateClickListener(BaseMeshowVertPushFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsReporter.insertNormalPage("room_neterror_page", "Terminate_show");

        fragment.getHostActivity().goFinish();
    }
}
