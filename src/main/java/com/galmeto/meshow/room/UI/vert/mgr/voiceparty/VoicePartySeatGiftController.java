/*
 * Audience-side voice-party controller built on MultipleAudienceManager, adding seat requests,
 * gift animations and an emoji picker. A join request waits in pendingJoin until the seat list has
 * arrived; it then either sends the seat command at once when already in the channel or parks it
 * in pendingSeatRequest, which onChannelJoined runs once. VoicePartyPanel events go to
 * roomStateManager or the SeatGiftListener, and mic toggles are reported to statistics. A room
 * switch clears the pending join, the parked request, seatReady and running animations, so nothing
 * from the old room carries over.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.preload.PreloadHelper;
import com.galmeto.kkpush.base.TranscodingPushEngine;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyEmojPopup;
import com.galmeto.meshow.room.multiple.MultipleAudienceManager;
import com.galmeto.meshow.room.multiple.MultipleRoomUiControl;
import com.galmeto.meshow.room.multiple.MultipleVideoManager;

import java.util.List;

public class VoicePartySeatGiftController extends MultipleAudienceManager {

    private static final String TAG = "y0";

    private PopupHelper popup;
    /**
     * Tri-state: null means nothing pending, true means a join is wanted; false has the same
     * effect as null but is not cleared.
     */
    private Boolean pendingJoin;
    /**
     * Deferred seat command, run once by onChannelJoined and dropped on room switch or destroy.
     */
    private Runnable pendingSeatRequest;
    private VoicePartyEmojPopup emojiPop;
    private VoicePartyGiftAnimView giftAnimView;

    /**
     * Set by onGotSeatList and reset on room switch; a pending join waits until it is true.
     */
    protected boolean seatReady;

    public VoicePartySeatGiftController(Context context, int roomSource, View root,
                                        PopupHelper popup,
                                        @NonNull SeatGiftListener listener) {
        super(context, roomSource, root, popup, listener);

        this.popup = popup;
        if (engineManager != null && engineManager instanceof VoicePartyPanel) {
            engineManager.setListener(new VoicePartyPanel.PanelListener(uiListener) {
                @Override
                public void onChangeSeat(long idx, int whichSeat, int action) {
                    if (roomStateManager != null) {
                        // Seat actions are forwarded unchanged to roomStateManager.
                        roomStateManager.sendSeatAction(idx, whichSeat, action);
                    }
                }

                @Override
                public void onSeatUserClick(UserProfile user) {
                    if (listener != null &&  listener instanceof SeatGiftListener) {
                        ((SeatGiftListener)listener).onSeatSelected(user);
                    }
                }

                @Override
                public void onShowIncomeRank(long uid, int seatIdx) {
                    if (roomStateManager != null) {
                        // Forwards the panel's uid and seat index as a down-seat command.
                        roomStateManager.sendUserDownSeat(uid, seatIdx);
                    }
                }

                @Override
                public void onMicRequest(boolean checked) {
                    // super runs first so base mic handling is kept; checked picks the join or
                    // cancel event name.
                    super.onMicRequest(checked);
                    StatisticsReporter.insertRemark("voice_party_room", checked ? "voice_party_join_call_click" : "voice_party_cancel_call_click", "userId", String.valueOf(AppSettings.getInstance().getUserId()), "roomId", String.valueOf(roomId));
                }
            });
        }
        giftAnimView = root.findViewById(R.id.voice_party_gift_anim_v);
        PreloadHelper.getInstance().init();
    }

    private void requestPermissionAndJoinChannel() {
        // All four must hold. Example: setPendingJoin(true) before the seat list arrives does
        // nothing; onGotSeatList then sets seatReady and calls this again, and the join proceeds
        // if the user is still off seat.
        if (pendingJoin != null && pendingJoin && seatReady && !seatManager.isSelfOnSeat()) {

            if (isInChannel()) {
                // In the channel: loaded seats send an up-seat for 0, otherwise the current user's
                // request is cancelled.
                if (isSeatsLoaded()) {
                    roomStateManager.sendUpSeat(0);
                } else {
                    roomStateManager.sendCancelUser(CommonSetting.getInstance().getCurrentUserId());
                }
            } else {
                // Not in the channel yet: the command is parked, and isSeatsLoaded is checked only
                // when it runs after joining.
                pendingSeatRequest = new Runnable() {
                    @Override
                    public void run() {
                        if (isSeatsLoaded()) {
                            roomStateManager.sendUpSeat(0);
                        } else {
                            roomStateManager.sendCancelUser(CommonSetting.getInstance().getCurrentUserId());
                        }
                    }
                };
            }

            // Cleared only after acting, so a later seat list does not repeat the request.
            pendingJoin = null;
        }
    }

    @Override
    protected void initEngine() {
        // super may already create the engine; this only fills the case where it did not.
        super.initEngine();

        if (rtcEngine != null) {
            return;
        }

        // Only seatType 3 gets a TranscodingPushEngine here; other types leave rtcEngine null.
        if (seatType == 3) {
            rtcEngine = new TranscodingPushEngine(context, AppSettings.getInstance().getUserId(), false, engineEventListener);
        }
    }

    @Override
    protected void leaveChannel() {
        super.leaveChannel();
    }

    @Override
    protected void onChannelJoined() {
        super.onChannelJoined();

        // Run then cleared, so a later channel join does not repeat it.
        if (pendingSeatRequest != null) {
            pendingSeatRequest.run();
            pendingSeatRequest = null;
        }
    }

    /**
     * Closes the emoji popup if it is the shared popup's current content, then refreshes its
     * pages.
     */
    public void stopBroadcast() {
        if (popup != null && popup.isShowing() && popup.getContent() instanceof VoicePartyEmojPopup) {
            popup.dismiss();
        }
        if(emojiPop!=null) {
            emojiPop.refreshPages();
        }
    }

    /**
     * Finds the current user's seat entry, where the last match wins. It passes that entry's
     * fansCount2 and isPlainUser to onSeatAudioChanged. Nothing happens when the user is not
     * seated.
     */
    public void isCurrentAnchorMode() {
        UserProfile userProfile = null;
        List<UserProfile> userProfileList = getSeatManager().getSeats();
        if (userProfileList != null) {
            for (UserProfile userProfile1 : getSeatManager().getSeats()) {
                if (userProfile1.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
                    userProfile = userProfile1;
                }
            }
        }

        if (userProfile != null) {
            onSeatAudioChanged(userProfile.fansCount2,userProfile.isPlainUser());
        }
    }

    public void showEmojiPop() {
        if (popup == null) {
            return;
        }

        if (popup.isShowing()) {
            popup.dismiss();
        }

        if (emojiPop == null) {
            emojiPop = new VoicePartyEmojPopup(context, emoji -> {
                if (emoji != null && getSeatManager().isSelfOnSeat()) {
                    if (roomStateManager != null) {
                        // Here roomId is the first argument, then the current user id and their
                        // seat number.
                        roomStateManager.sendEmoji(roomId, CommonSetting.getInstance().getCurrentUserId(),
                                getSeatManager().getSeatNoOfUser(CommonSetting.getInstance().getCurrentUserId()), emoji);
                    }
                    popup.dismiss();
                }
            });
        }

        popup.show(emojiPop);
        popup.showAtGravity(Gravity.BOTTOM);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (giftAnimView != null) {
            giftAnimView.clearPlayViews();
        }

        if (emojiPop != null) {
            emojiPop.destroy();
        }
        // Dropped so a later onChannelJoined finds nothing to run.
        pendingSeatRequest = null;
    }

    public void setPendingJoin(Boolean join) {
        // Stores the wish and re-evaluates at once: if the seat list is already in, it acts now,
        // otherwise onGotSeatList retries it.
        pendingJoin = join;
        requestPermissionAndJoinChannel();
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo3) {
        super.onRoomLoaded(roomInfo3);
        StatisticsReporter.insertRemark("voice_party_room",
                "voice_party_room_open",
                "roomId", roomInfo3 != null ? String.valueOf(roomInfo3.getRoomId()) : "null",
                "fromType", CommonConfig.logLevel > 0 ? String.valueOf(CommonConfig.logLevel) : "null");
    }

    @Override
    protected void onGotSeatList(List<UserProfile> seatArray) {
        super.onGotSeatList(seatArray);

        // Set after super has handled the list, then any waiting join is retried.
        seatReady = true;
        requestPermissionAndJoinChannel();
    }

    @Override
    protected MultipleRoomUiControl createEngineManager(Context context, int roomSource, View root, PopupHelper popup) {
        return new VoicePartyPanel(context, roomSource, this, root, popup);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo3) {
        super.onRoomSwitched(roomInfo3);
        // Closes the emoji popup before room state is reset.
        stopBroadcast();
        pendingJoin = null;
        pendingSeatRequest = null;

        seatReady = false;

        if (giftAnimView != null) {
            giftAnimView.clearPlayViews();
        }
    }

    /**
     * Same fallback start point as the host controller: 1920-high screen at 3x gives x 870, y
     * 1440.
     */
    private final static int centerX = (int) ((float)CommonConfig.minScreenHeight * 1.0f / 2f) - AppUtils.dpToPxApp(30.0F);
    private final static int endY = (int) ((float)CommonConfig.fallbackScreenHeight * 3f / 4f);

    public void onSendGift(final RoomMember from, final RoomMember to, final int giftId, final int count) {
        Log.i(TAG, "onSendGift from = " + from + " to = " + to +" giftId = " + giftId + " count = " + count);
        // Checks run inside the main-thread runnable, so state is read when it executes.
        runOnMainThread(() -> {
            if (from == null || to == null || giftAnimView == null ||  seatManager == null
                    || engineManager == null || !(engineManager instanceof VoicePartyPanel)) {
                return;
            }

            if (GiftManager.getInstance().getGift(giftId) == null) {
                return;
            }
            String giftIcon = GiftManager.getInstance().getGiftIconUrl(giftId);
            UserProfile toSeat = seatManager.getSeatByUser(to.getUserId());

            Log.i(TAG, "onSendGift toSeat = " + toSeat);
            // A recipient without a seat gets no animation.
            if (toSeat == null) {
                return;
            }

            UserProfile fromSeat = seatManager.getSeatByUser(from.getUserId());

            Log.i(TAG, "onSendGift fromSeat = " + fromSeat);

            int[] toPos = ((VoicePartyPanel) engineManager).getSeatLocation(toSeat);
            Log.i(TAG, "onSendGift toPos = " + toPos);
            if (toPos == null) {
                return;
            }

            int[] fromPos = ((VoicePartyPanel) engineManager).getSeatLocation(fromSeat);
            Log.i(TAG, "onSendGift fromPos = " + fromPos);

            // An off-seat sender starts from the fixed fallback point.
            if (fromPos == null) {
                fromPos = new int[] {centerX, endY};
            }
            giftAnimView.playGiftAnim(fromPos, toPos, giftIcon, count);
        });
    }

    public interface SeatGiftListener extends MultipleVideoManager.ManagerCallback {

        void onSeatSelected(UserProfile user);

    }

}
