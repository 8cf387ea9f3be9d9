/*
 * Starts a one-to-one video call with a room's user. callRoom screens the call on the client, then
 * submits this task, and its parsed CheckCanVideoParser goes to a CallResultHandler holding the
 * node. enterRoom, used by that handler and its reminder listeners, opens the room and asks for
 * confirmation first on a mobile network. showBusyDialog is a separate static helper that shows a
 * notice with one button and forwards that button to an optional listener.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.parser.CheckCanVideoParser;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;

public class CallRoomReq extends HttpTask<CheckCanVideoParser> {

    private long userId;

    /**
     * The checks run in a fixed order and each failure ends the call: login prompt (opens login
     * and records a statistic), then stealth mode, then a null node, then no network. The login
     * and stealth checks come before the null check, so they still fire when node is null.
     */
    public static void callRoom(final Context context, RoomNode node) {
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            AppUtils.openLogin(context);
            StatisticsReporter.insertNormalPage(context, "501", "50105");
            return;
        }
        if (CommonSetting.getInstance().isStealth()) {
            AppUtils.showShortToastCompat(context, context.getString(R.string.kk_mystery_cant_date));
            return;
        }
        if(node == null) {
            return;
        }
        if(! AppUtils.isConnected()) {
            AppUtils.showToastCompat(context, R.string.kk_error_no_network);
            return;
        }
        // Only the node's userId goes into the request. The whole node travels in the handler so
        // the room can be opened once the reply arrives.
        CallRoomReq task = new CallRoomReq(context, node.userId, new CallResultHandler(context, node));
        TaskDispatcher.getInstance().submit(task);
    }

    public static void showBusyDialog(Context context, final DialogInterface.OnClickListener cb) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
        builder.setMessage(context.getString(R.string.kk_actor_on_busy));
        builder.setGravity(Gravity.CENTER);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.kk_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // cb may be null. The dialog is cancelled either way, after the listener has run.
                if (cb != null) {
                    cb.onClick(dialog, id);
                }
                dialog.cancel();
            }
        });
        KkDialog myDialog = builder.build();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }


    public CallRoomReq(Context context, long userId, ResultCallback2<CheckCanVideoParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getActorUrl(userId);
    }

    @Override
    public CheckCanVideoParser createResult() {
        return new CheckCanVideoParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        return 50001108;
    }

    // On a mobile network the user confirms before the room is opened
    static void enterRoom(final Context context, final RoomNode node) {
        if(AppUtils.isMobileNetwork()) {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            builder.setMessage(context.getString(R.string.kk_flow_warning));
            builder.setGravity(Gravity.CENTER);
            builder.setCancelable(false);
            builder.setNegativeButton(context.getString(R.string.kk_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setPositiveButton(context.getString(R.string.kk_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Closes the warning first, then opens the room with the same context and node
                    // captured from the call.
                    dialog.cancel();
                    AppUtils.openOne2OneRoom(context, node);
                }
            });
            KkDialog myDialog = builder.build();
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.show();
        } else {
            AppUtils.openOne2OneRoom(context, node);
        }
    }
}
