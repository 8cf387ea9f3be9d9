/*
 * Shows server-pushed room notices as dialogs or toasts. Each show method posts its UI work to
 * mainHandler. The three dialog methods share alertDialog and dismiss the one showing before
 * opening another, so at most one is tracked. Each dialog they open ignores touches outside it.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.ContentParser;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.txt2html.HtmlParser;
import com.galmeto.meshow.room.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.util.RoomUtils;

public class RoomAlertController extends BasePanel {
    private BaseRoomFragment room;
    private Context context;
    private Dialog alertDialog;

    public RoomAlertController(BaseRoomFragment fragment) {
        room = fragment;
        // Dialogs are built on the room view's context, taken once here.
        context = room.getRoomView();
    }

    public void showMessageDialog(ContentParser parser) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // ifNotEmpty applies the outside-touch rule only when a dialog was actually
                // returned.
                alertDialog = AppUtils.showInfoDialog(context, parser.getContent());
                ObjectUtils.ifNotEmpty(alertDialog, dialog -> alertDialog.setCanceledOnTouchOutside(false));
            }
        });
    }

    public void showToast(ContentParser parser) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
               // Empty or null content shows no toast.
               String text= parser.getContent();
               if (!TextUtils.isEmpty(text)){
                   AppUtils.showShortToast(text);
               }
            }
        });
    }

    public void showAlertDialog(ChatMessageParser parser) {
        // Acts only when the receiver's id equals the logged-in user's id; this check runs on the
        // calling thread before anything is posted.
        if (parser.getReceiver().getUserId() != AppSettings.getInstance().getUserId()) {
            return;
        }

        mainHandler.post(() -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            alertDialog = AppUtils.showNoticeDialog(context, (CharSequence) parser.getContent());
            // A page statistic is recorded each time this notice opens.
            StatisticsReporter.insertNormalPage("room_alert_page", "99");

            ObjectUtils.ifNotEmpty(alertDialog, dialog -> alertDialog.setCanceledOnTouchOutside(false));
        });
    }

    public void showChatAlert(ContentParser parser) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CharSequence ss = HtmlParser.parse(parser.getContent(), null, 11119017);

                // If the rendered text contains the private chat string, a statistics event is
                // sent after the dialog opens.
                boolean isMayBePrivate = !TextUtils.isEmpty(ss) && ss.toString().contains(ResUtil.getString3(R.string.kk_private_chat));

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // The positive button dismisses the dialog and opens the shop for vertical or
                // horizontal room fragments.
                alertDialog = RoomUtils.showDialogFull(context, ResUtil.getAppName(), ss.toString(),
                        ResUtil.getString3(R.string.kk_room_force_exit_dialog_buy_vip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (room instanceof BaseMeshowVertFragment) {
                                    ((BaseMeshowVertFragment) room).openShop(room.getRoomId(), 0);
                                } else if (room instanceof BaseMeshowHoriFragment) {
                                    ((BaseMeshowHoriFragment) room).openShopPage(room.getRoomId(), 0);
                                }
                            }
                        }, ResUtil.getString3(R.string.kk_know), null, true);
                ObjectUtils.ifNotEmpty(alertDialog, dialog -> alertDialog.setCanceledOnTouchOutside(false));

                if (isMayBePrivate) {
                    StatisticsReporter.insertEvent(context, "8", "804");
                }
            }
        });
    }

    /**
     * Nothing here depends on the room, so loading one needs no reset.
     */
    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
    }
}
