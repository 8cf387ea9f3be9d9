/*
 * Host-side gift panel for a one-to-one call. It reuses GiftGuidePop but routes traffic through
 * PomeloMsgSender: chat text from the panel goes out through sendMessage, and gift sends carry
 * only the receiver, gift id and count. The panel content is a BlackMaskPop anchored at the popup
 * helper's anchor view. addGiftMessage turns each incoming gift into a GiftWinChatItem and tracks
 * combos across calls in instance counters, so gifts must arrive in time order for the 3000 window
 * to group them correctly.
 */
package com.galmeto.meshow.room.one.room;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.chat.GiftComboMessage;
import com.galmeto.meshow.room.chat.GiftWinChatItem;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgSender;
import com.galmeto.meshow.room.overlay2.EmptyRoomListener;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.BlackMaskPop;
import com.galmeto.meshow.struct.GiftItem;

public class One2OneHostController extends GiftGuidePop {

    /**
     * Number of distinct gift runs so far; it grows only when a gift does not continue the current
     * combo.
     */
    private int giftCount = 0;

    /**
     * Position of the current gift within its run, starting at 1.
     */
    private int comboCount = 1;

    private long lastGiftTime = 0;

    /**
     * Holds the gift id of the previous gift, which is what the combo check compares.
     */
    private int lastSenderId = 0;

    public One2OneHostController(Context context, View root, PopupHelper popup, EmptyRoomListener emptyRoomListener, Dialog fullDialog, long roomId, int liveType) {
        super(context, root, emptyRoomListener, popup, fullDialog, roomId, liveType);
    }

    @Override
    protected RoomCallback createRoomCallback() {
        // Only sendMessage acts (the panel's messages go to the call's pomelo socket); the other
        // callbacks are no-ops.
        return new RoomCallback() {
            @Override
            public void sendMessage(String content) {
                // 发消息
                PomeloMsgSender.sendMessage(content);
            }

            @Override
            public void onOperationTip(int resId, String des) {

            }

            @Override
            public void onRoomRefresh() {

            }

            @Override
            public void onPanelHidden(){

            }

            @Override
            public void onClose() {

            }

            @Override
            public void endMic() {

            }
        };
    }

    @Override
    public void onGiftListReady() {
        // Closes the gift panel when it is the content currently showing; any other popup content
        // is left alone.
        if (popup != null && popup.isShowing()
                && popup.getContent() instanceof BlackMaskPop) {
            ((BlackMaskPop) popup.getContent()).dismissPopup();
        }
    }

    @Override
    protected BaseArtistListPop createGiftPop() {
        return new BlackMaskPop(context, popup.getAnchorView());
    }

    /**
     * The privilege, bonus and cost arguments are not sent; the server gets only the receiver,
     * gift id and count.
     */
    @Override
    protected void sendGiftRequest(int giftId, long receiverId, int giftNum, boolean usePrivilege, boolean payWithBonus, long skyCoinCost) {
        PomeloMsgSender.sendGift(receiverId, giftId, giftNum);
    }

    // 主播端 送礼时发礼物消息
    public void addGiftMessage(Context context, final GiftItem item, UserInfo sender, UserInfo receiver) {
        // Forwards combo level changes from the chat item to the panel's combo progress.
        GiftComboMessage.ComboCallback callback = new GiftComboMessage.ComboCallback() {
            @Override
            public void onLevelChanged(int oldLevel, int newLevel) {
                setComboProgress(oldLevel, newLevel);
            }
        };

        // 控制连击图，统计3秒内同礼物连击总数
        if (item.time - lastGiftTime <= 3000 && lastSenderId == item.giftId) {
            // 连击中，累计连击数
            comboCount ++;
        } else {
            // A different gift id, or a gap over 3000, starts a new run. Gift 5 at times 0, 2000
            // and 4500 gives combos 1, 2 and 3 in run 1, since each gap is at most 3000; gift 7 at
            // 5000 then gives combo 1 in run 2.
            comboCount = 1;
            giftCount ++;
        }

        // Stored after the check, so the next gift is compared with this one rather than the first
        // of the run; a run can therefore last longer than 3000 in total.
        lastGiftTime = item.time;
        lastSenderId = item.giftId;
        // giftCount is passed as text and comboCount as a number.
        onReceiveGift(new GiftWinChatItem(context, callback, roomId, sender, receiver, item.giftCount, item.sendPrice, item.unit, item.giftName,
                GiftManager.getInstance().getGiftIconUrl(item.giftId), String.valueOf(giftCount), comboCount, item.giftId));
    }

    @Override
    public int getGroupId() {
        return 3;
    }
}
