/*
 * Gift panel controller that keeps the gift send list in step with the room's current actor. When
 * ready is set, onNewActor updates the send list at once. Otherwise it stores the update in
 * pendingTask, which onRoomLoaded runs once after setting ready. destroy, clearRoomId and
 * onRoomSwitched clear ready again. The class also sends a base request before a panel opens,
 * refreshes the send list on resume, and refuses gifts whose receiver is the room's own user.
 */
package com.galmeto.meshow.room.overlay2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftSendState;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseArtistListPop;
import com.galmeto.meshow.room.poplayout.GiftCountResetPop;

public class RoomGiftController extends GiftGuidePop implements RoomCallbacks.NobleListener{
	/**
	 * Source of the current actor for addRoomInfoToSendList. While it is null, that method adds
	 * nothing.
	 */
	GameStateSource callback;
	
	/**
	 * Written by the room lifecycle callbacks and read in onNewActor to choose between running now
	 * and queuing.
	 */
	private volatile boolean ready;
	/**
	 * Holds only the latest deferred actor update; a second onNewActor before the room loads
	 * replaces the first.
	 */
	private Runnable pendingTask;

	public RoomGiftController(Context context, View anchorView, PanelHost receiver, PopupHelper popManager,
			Dialog firstRechargeDialog, long roomId, int kkTag, RoomCallback callback) {
		super(context, anchorView, receiver, popManager, firstRechargeDialog, roomId, kkTag, callback);
	}

	@Override
	public void onGiftListReady() {
		super.onGiftListReady();
	}

	@Override
	protected BaseArtistListPop createGiftPop() {
		return new GiftCountResetPop(context, popup.getAnchorView());
	}

	public void setCallback(GameStateSource callback) {
		this.callback = callback;
	}

	@Override
	public void onRoomLoaded(RoomInfo3 roomInfo) {
		super.onRoomLoaded(roomInfo);
		// ready is set before the pending task runs, so an onNewActor made during that task runs
		// directly.
		this.ready = true;
		if(this.pendingTask != null) {
			this.pendingTask.run();
			// Cleared after running so that a later load does not repeat it.
			this.pendingTask = null;
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		this.ready = false;
		// Dropping the queued task keeps it from running on a load that comes after destroy.
		this.pendingTask = null;
	}

	@Override
	public void clearRoomId() {
		super.clearRoomId();
		// Only ready is reset here, as in onRoomSwitched. A queued task survives and runs on the
		// next load.
		this.ready = false;
	}

	@Override
	protected void showPanel(int panelId) {
		// A freshly built base request goes to the room before the panel opens.
		String baseRequest = SnsMessageBuilder.buildBaseRequest();
		roomCallback.sendRequest(baseRequest);
		super.showPanel(panelId);
	}

	@Override
	public void onRoomResume() {
		super.onRoomResume();
		removeUnfinishedFromSendList();
		if(this.roomInfo != null) {
			// The room's info is copied into the current send record unless that record's muted2
			// flag is set.
			if(GiftSendState.getInstance().sendRecord != null) {
				if(!GiftSendState.getInstance().sendRecord.muted2) {
					copyRoomInfo(GiftSendState.getInstance().sendRecord, this.roomInfo);
				}
			}
		}
		if(this.roomInfo == null) {
			return;
		}
		RoomMember member = new RoomMember(this.roomInfo.getUserId(), this.roomInfo.getNickName(), this.roomInfo.getPortraitUrl());
		// contains compares with equals, so whether a member counts as already listed depends on
		// RoomMember's equality.
		if(!GiftSendState.getInstance().sendRecords.contains(member)) {
			GiftSendState.getInstance().sendRecords.add(member);
		}
	}

	@Override
	public void onRoomSwitched(RoomInfo3 prev) {
		super.onRoomSwitched(prev);
		this.ready = false;
	}

	@Override
	public void onNewActor(UserInfo actor) {
		// Before the room has loaded, the same steps are queued instead; a null actor only
		// prepares receivers.
		if(this.ready) {
			removeUnfinishedFromSendList();
			if(actor != null) {
				if(!GiftSendState.getInstance().sendRecord.muted2) {
					copyRoomInfo(GiftSendState.getInstance().sendRecord, actor);
				}
				RoomMember member = new RoomMember(actor.getUserId(), actor.getNickName(), actor.getPortraitUrl());
				if(!GiftSendState.getInstance().sendRecords.contains(member)) {
					GiftSendState.getInstance().sendRecords.add(member);
				}
				// The new actor becomes the current send record for later sends.
				GiftSendState.getInstance().sendRecord = member;
			}
		} else {
			// Not ready yet: run once the room has loaded
			this.pendingTask = () -> {
				removeUnfinishedFromSendList();
				if(actor != null) {
					if(!GiftSendState.getInstance().sendRecord.muted2) {
						copyRoomInfo(GiftSendState.getInstance().sendRecord, actor);
					}
					RoomMember member = new RoomMember(actor.getUserId(), actor.getNickName(), actor.getPortraitUrl());
					if(!GiftSendState.getInstance().sendRecords.contains(member)) {
						GiftSendState.getInstance().sendRecords.add(member);
					}
					GiftSendState.getInstance().sendRecord = member;
				}
			};
		}
	}

	@Override
	protected void addRoomInfoToSendList(UserInfo guard) {
		// The guard argument is ignored; the actor from callback is added instead.
		if(callback != null && callback.getCurrentActor() != null) {
			super.addRoomInfoToSendList(callback.getCurrentActor());
		}
	}

	@Override
	public void sendGift(final Gift selected, final RoomMember receiver, int count, boolean recognized) {
		// With no room info loaded, the check is skipped and the gift goes straight to super.
		if(roomInfo != null){
			// Example: a receiver whose id equals roomInfo's user id gets a toast with the room
			// nickname, or an empty name, and the method returns without calling super.
			if (receiver != null && receiver.getUserId() == roomInfo.getUserId()) {
				AppUtils.showShortToast(AppUtils.getStringFormatted(R.string.kk_program_cannot_send_gift, (TextUtils.isEmpty(roomInfo.getNickName()) ? "" : roomInfo.getNickName())));
				return;
			}
		}
		super.sendGift(selected, receiver, count, recognized);
	}
}
