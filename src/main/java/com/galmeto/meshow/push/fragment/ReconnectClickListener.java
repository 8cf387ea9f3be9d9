/*
 * Handles the reconnect button of the network error dialog. It records a statistics event, then
 * checks the network type code. If the code is 0 it shows a room error dialog and stores it in the
 * fragment's netErrorDialog. Otherwise it asks the host activity to reconnect its socket.
 */
package com.galmeto.meshow.push.fragment;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.push.R;

class ReconnectClickListener implements AppUtils.RetryListener {
    final BaseMeshowVertPushFragment fragment;

    ReconnectClickListener(BaseMeshowVertPushFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatisticsReporter.insertNormalPage("room_neterror_page", "Reconnect");
        //没网直接弹框
        if (AppUtils.getNetworkTypeCode(fragment.getHostActivity()) == 0) {
            fragment.netErrorDialog = AppUtils.showRoomErrorDialog(fragment.getHostActivity(), R.string.kk_room_force_exit_1);
            return;
        }
        fragment.getHostActivity().reConnectSocket();
    }
}
