/*
 * Owns one BattleSituationPopup and passes its selection and dismissal on to a PopupController
 * listener. The popup is built on the first showPopup; after that it is either re-ranked in place
 * while showing or shown at the anchor. destroy, clearRoomId and loading a room with a different
 * owner dismiss it and drop the reference, so the next show builds a new one. Pause and resume are
 * forwarded to the popup.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.poplayout.BattleSituationPopup;

public class PopupController2 extends BasePanel implements RoomCallbacks.LifecycleListener{
    private final Context context;
    private final PopupController listener;
    private final View anchorView;
    private BattleSituationPopup battlePopup;
    private RoomInfo3 roomInfo;

    public PopupController2(Context context, View anchorView, PopupController listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
    }


    @Override
    public void destroy() {
        super.destroy();
        if (battlePopup != null) {
            battlePopup.dismiss();
            battlePopup = null;
        }
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        if (battlePopup != null) {
            battlePopup.dismiss();
            battlePopup = null;
        }
    }

    public void showPopup(long userId) {
        // The constructor's userId is used only on this first build; later calls pass their userId
        // to updateRank or show.
        if (battlePopup == null) {
            battlePopup = new BattleSituationPopup(context, userId);
            battlePopup.setListener(new BattleSituationPopup.OnSelectListener() {
                @Override
                public void onSelect(long userId) {
                    if (null != listener) listener.setTimeout(userId);
                }
            });
            battlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != listener) listener.onDismiss();
                }
            });
        }

        // The listener's dismiss runs on every call, before the popup is shown or updated.
        if (null != listener) listener.dismiss();

        // A popup that is already visible is re-ranked for the new user instead of shown again,
        // and listener.show is skipped.
        if (battlePopup.isShowing()) {
            battlePopup.updateRank(userId);
        } else {
            battlePopup.show(anchorView, userId);
            if (null != listener) listener.show();
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // 切换到其他主播的房间时关闭弹窗
        if (room != null && roomInfo != null && roomInfo.getUserId() != room.getUserId()) {
            // Only a change of owner id between two non-null rooms closes the popup; the first
            // load, with roomInfo still null, keeps it. The close is posted to the main thread and
            // checks the field again there.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (battlePopup != null && battlePopup.isShowing()) {
                        battlePopup.dismiss();
                        battlePopup = null;
                    }

                }
            });
        }
        // Stored on every call, including null, so after a null load the next load makes no
        // comparison.
        roomInfo = room;
    }
    @Override
    public void onPause() {
        if (battlePopup != null) {
            battlePopup.onPause();
        }
    }

    @Override
    public void onResume() {
        if (battlePopup != null) {
            battlePopup.onResume();
        }
    }

    /**
     * Unlike destroy, this keeps the instance, so the next showPopup reuses it.
     */
    public void dismissPopup() {
        if (battlePopup != null)
            battlePopup.dismiss();
    }
}
