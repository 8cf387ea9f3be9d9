/*
 * Bottom bar for the lucky-shovel room that adds a won-record button. Tapping it opens
 * MyLuckyWinRecordPop at the bottom through a PopupHelper anchored on the root view. The popup is
 * closed when the room switches or the controller is destroyed.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BottomBarController;
import com.galmeto.meshow.room.overlay2.ClickCallbackListener;

public class LuckyShovelEntryView extends BottomBarController {
    private MyLuckyWinRecordPop recordPopupView;
    private PopupHelper recordPopup;
    private View wonRecordButton;

    public LuckyShovelEntryView(Context context, View rootView, ClickCallbackListener listener) {
        super(context, rootView, listener);
        recordPopup = new PopupHelper(rootView);

        wonRecordButton = rootView.findViewById(R.id.btn_lucky_shovel_won_record);
        wonRecordButton.setOnClickListener(v -> {
            showRecordPop();
        });
    }


    /**
     * Does nothing with the first-charge flag.
     */
    @Override
    protected void checkFirstCharge(boolean isFirstCharge) {
    }


    private void dismissRecordPop() {
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismiss();
        }
    }


    /**
     * The popup view is built once and reused, and a popup already showing is dismissed before
     * being shown again. Nothing happens without a context.
     */
    private void showRecordPop() {
        if (recordPopup != null && context != null) {
            if (recordPopupView == null) {
                recordPopupView = new MyLuckyWinRecordPop(context);
            }
            if (recordPopup.isShowing()) {
                recordPopup.dismiss();
            }
            recordPopup.show(recordPopupView);
            recordPopup.showAtGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 newInfo) {
        super.onRoomSwitched(newInfo);
        dismissRecordPop();
    }

    @Override
    public void destroy() {
        super.destroy();
        dismissRecordPop();
    }
}
