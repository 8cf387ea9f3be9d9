/*
 * Room gift panel variant that sends gifts to the room's current actor and keeps the shared send
 * state in step with the room. Resume and new-actor events both drop unfinished entries, copy the
 * new target into the shared send record unless it is locked, and add that person to the shared
 * recipient list once. Sending is refused when the target is the room's own user.
 */
package com.galmeto.meshow.room.overlay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.GameStateSource;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.poplayout.HoriRoomGiftPop;
import com.galmeto.meshow.room.poplayout.ResetTabGiftPop;

public class RoomGiftPopup extends RoomGiftPanel implements RoomCallbacks.NobleListener {



    public RoomGiftPopup(Context context, View container, PanelHost giftPlaybackManager, PopupHelper popHelper, Dialog response, long roomId, int roomSource, RoomCallback roomCallback) {
        super(context, container, giftPlaybackManager, popHelper, response, roomId, roomSource, roomCallback);

    }



    @Override
    public void onGiftListReady(){
       super.onGiftListReady();
    }

    @Override
    protected HoriRoomGiftPop createPanel() {
        // The panel is anchored at the popup helper's anchor view, like the base panel's.
        return new ResetTabGiftPop(context, popup.getAnchorView());
    }

    GameStateSource source;
    public void setSource(GameStateSource source) {
        this.source = source;
    }

    /**
     * Ignores the passed info and adds the source's current actor instead; with no source or no
     * actor, nothing is added.
     */
    @Override
    protected void addRoomInfoToSendList(UserInfo info) {
        if(source != null && source.getCurrentActor() != null)
            super.addRoomInfoToSendList(source.getCurrentActor());
    }


    /**
     * Each showing gets a fresh request id, stored as the popup's tag before the base class shows
     * it.
     */
    @Override
    protected void showPanel(int mode) {
        String orderId = SnsMessageBuilder.buildBaseRequest();
        popup.setTag(orderId);
        super.showPanel(mode);
    }


    @Override
    public void onRoomResume() {
        // The base resume runs first, then stale entries are removed before the current room user
        // is added back.
        super.onRoomResume();
        removeUnfinishedFromSendList();
        if (roomInfo != null && GiftSendState.getInstance().sendRecord != null && !GiftSendState.getInstance().sendRecord.targetLocked) {
            copyRoomInfo(GiftSendState.getInstance().sendRecord, roomInfo);
        }
        // Past this point roomInfo is known to be non-null, so the member built below describes
        // it.
        if (roomInfo == null) return;
        RoomMember newRM = new RoomMember(roomInfo.getUserId(), roomInfo.getHometown(), roomInfo.getCountry());
        // The contains check keeps repeated resumes from adding the same member twice.
        if (!GiftSendState.getInstance().sendRecords.contains(newRM)) {
            GiftSendState.getInstance().sendRecords.add(newRM);
        }
    }



    @Override
    public void onNewActor(UserInfo inUser) {
        removeUnfinishedFromSendList();
        if(inUser != null){
            // A locked target keeps the earlier recipient; only an unlocked record follows the new
            // actor.
            if (!GiftSendState.getInstance().sendRecord.targetLocked) {
                copyRoomInfo(GiftSendState.getInstance().sendRecord, inUser);
            }
            RoomMember newRM = new RoomMember(inUser.getUserId(), inUser.getHometown(), inUser.getCountry());
            if (!GiftSendState.getInstance().sendRecords.contains(newRM)) {
                GiftSendState.getInstance().sendRecords.add(newRM);
            }
        }
    }

    @Override
    public void sendGift(Gift gift, RoomMember target, int count, boolean free) {
        // Compares user ids. A target whose id equals the room user's id gets a toast, formatted
        // with the room's hometown or an empty string, and the base send is skipped.
        if (roomInfo != null && target != null && target.getUserId() == roomInfo.getUserId()) {
            AppUtils.showShortToast(AppUtils.getStringFormatted(R.string.kk_program_cannot_send_gift, TextUtils.isEmpty(roomInfo.getHometown()) ? "" : roomInfo.getHometown()));
            return;
        }
        super.sendGift(gift, target, count, free);
    }





}
