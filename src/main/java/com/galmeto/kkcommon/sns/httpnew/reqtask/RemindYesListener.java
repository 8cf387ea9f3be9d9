/*
 * Dialog button action that keeps price reminders on in the shared CommonSetting. It then enters
 * the room through CallRoomReq.enterRoom with the handler's context and node, and records a
 * statistic.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.DialogInterface;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.StatisticsReporter;

class RemindYesListener implements DialogInterface.OnClickListener {
    final CallResultHandler handler;

    RemindYesListener(CallResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonSetting.getInstance().setNeedRemindMoney(true);
        CallRoomReq.enterRoom(handler.context, handler.node);
        StatisticsReporter.insertNormalPage(handler.context, "507", "50702");
    }
}
