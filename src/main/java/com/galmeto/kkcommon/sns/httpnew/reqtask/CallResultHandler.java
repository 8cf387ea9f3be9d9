/*
 * Handles the parsed reply to the check that CallRoomReq.callRoom sends, and decides how a
 * one-to-one room is opened. Only a result code of 0 leads anywhere. A usable ticket goes through
 * CallRoomReq.enterRoom, which may first ask about mobile data. Otherwise, if the shared setting
 * asks for price reminders, a dialog shows the price and passes the choice to RemindNoListener or
 * RemindYesListener, which read this handler's context and node.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.parser.CheckCanVideoParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog2;

final class CallResultHandler implements ResultCallback2<CheckCanVideoParser> {

    final Context context;
    final RoomNode node;

    CallResultHandler(Context context, RoomNode node) {
        this.context = context;
        this.node = node;
    }

    @Override
    public void onResult(CheckCanVideoParser result) throws Exception {
        long resulteCode = result.getResultCode();
        boolean canUseTicket = result.getCanUseTicket();
        // Any nonzero code falls through, so no dialog is shown and no room is opened.
        if (resulteCode == 0) {
            if (canUseTicket) {
                CallRoomReq.enterRoom(context, node);
            } else if (CommonSetting.getInstance().isNeedRemindMoney()) {
                KkDialog2.KkDialogBuilder builder = new KkDialog2.KkDialogBuilder(context);
                int price = result.getPrice();
                builder.setTitle(context.getString(R.string.kk_video_cost, price + ""));

                builder.setFirstButton(context.getString(R.string.kk_not_remind), new RemindNoListener(this));
                builder.setSecondButton(context.getString(R.string.kk_need_remind), new RemindYesListener(this));
                builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsReporter.insertNormalPage(context, "507", "50703");
                    }
                });
                builder.create().show();
                StatisticsReporter.insertNormalPage(context, "501", "50111");
            } else {
                // With reminders off, the room opens at once, skipping the mobile-network prompt
                // that enterRoom would show.
                AppUtils.openOne2OneRoom(context, node);
            }
        }
    }
}
