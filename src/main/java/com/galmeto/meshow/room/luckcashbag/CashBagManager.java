/*
 * Room panel that owns the lucky cash bag views: a detail popup, a short tip dialog and the send
 * dialog, each built lazily on first show and then reused. Every show method first turns guests
 * away by calling the callback's onClose. Room lifecycle events drive releaseViews, so the popup
 * and send dialog are rebuilt with the current room's user id after a room loads, after its id is
 * cleared or after it is exited.
 */
package com.galmeto.meshow.room.luckcashbag;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.CashBagCallback;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.poplayout.CashBagPopup;

public class CashBagManager extends BasePanel implements RoomCallbacks.RoomListener {

    private CashBagCallback callback;
    private Context context;
    private CashBagPopup detailPopup;
    private CashBagDialog simpleTip;
    private LuckCashBagSendDialog sendDialog;
    private RoomInfo3 roomInfo;

    public CashBagManager(Context context, CashBagCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void showDetailPopup(CashBagDetailBean detailBean) {
        if (AppSettings.getInstance().isGuest()) {
            if (callback != null)
                callback.onClose();
            return;
        }
        if (detailPopup == null)
            detailPopup = new CashBagPopup(context, roomInfo == null ? 0L : roomInfo.getUserId(), detailBean.sendId, callback);
        detailPopup.setShowable(true);
        detailPopup.addCashBag(detailBean);
    }

    public void showSimpleTip(CashBagDetailBean detailBean) {
        if (detailBean == null)
            return;
        if (AppSettings.getInstance().isGuest()) {
            if (callback != null)
                callback.onClose();
            return;
        }
        // Unlike the detail popup, the tip needs a loaded room and does nothing without one.
        if (roomInfo == null)
            return;
        if (simpleTip == null) {
            simpleTip = new CashBagDialog(context);
        }
        simpleTip.show(detailBean);
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        releaseViews();
    }

    @Override
    public void onExitRoom() {
        releaseViews();
    }

    /**
     * Closes views and drops them, so they are built again for the current room when next shown.
     */
    public void releaseViews() {
        if (sendDialog != null) {
            sendDialog.dismissDialog();
            sendDialog = null;
        }
        if (detailPopup != null) {
            detailPopup.hidePop();
            detailPopup.onActivityDestroy();
            detailPopup = null;
        }
    }

    public void showSendDialog() {
        if (AppSettings.getInstance().isGuest()) {
            if (callback != null)
                callback.onClose();
            return;
        }
        if (roomInfo == null) {
            return;
        }
        if (sendDialog == null)
            sendDialog = new LuckCashBagSendDialog(context, roomInfo.getUserId());
        sendDialog.openDelayDialog();
    }

    /** A bag that could not be opened or sent: its reason is shown as a toast. */
    public void showError(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            AppUtils.showShortToast(reason);
        }
    }

    public void setPopupText(String sendId) {
        if (detailPopup != null) {
            detailPopup.grabRedPacket(sendId);
        }
    }

    @Override
    public void onEnterRoom() {

    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo3) {
        // roomInfo is set before the release so the next lazily built view reads the new room.
        roomInfo = roomInfo3;
        releaseViews();
    }
}
