/*
 * Host-side voice-party controller that adds seat gift animations and an emoji picker on top of
 * MultipleVideoHostManager. The constructor wires VoicePartyPanel events: a seat tap goes to the
 * GiftSeatListener, onShowIncomeRank is forwarded as sendUserDownSeat, and seat-change requests
 * are ignored. onSendGift turns a gift event into a flying icon between two seat positions on the
 * main thread. Room switch and destroy clear running animations and the emoji popup so nothing
 * outlives its room.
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
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyEmojPopup;
import com.galmeto.meshow.room.multiple.MultipleRoomUiControl;
import com.galmeto.meshow.room.multiple.MultipleVideoHostManager;

public class VoicePartyGiftController extends MultipleVideoHostManager {

    private static final String TAG = "x0";

    /**
     * Shared PopupHelper, also handed to super; the emoji popup is shown through it and only
     * dismissed when it is the current content.
     */
    private PopupHelper popup;
    private VoicePartyEmojPopup emojiPop;
    private VoicePartyGiftAnimView giftAnimView;

    public VoicePartyGiftController(Context context, int roomSource, View root,
                                    PopupHelper popup,
                                    @NonNull GiftSeatListener listener) {
        super(context, roomSource, root, popup, listener);

        this.popup = popup;
        // Listener wiring and hiding the anchor view apply only when engineManager is a
        // VoicePartyPanel, which createEngineManager here returns.
        if (engineManager != null && engineManager instanceof VoicePartyPanel) {
            engineManager.setListener(new VoicePartyPanel.PanelListener(uiListener) {
                @Override
                public void onSeatUserClick(UserProfile user) {
                    if (listener != null && listener instanceof GiftSeatListener) {
                        ((GiftSeatListener)listener).onSeatSelected(user);
                    }
                }

                @Override
                public void onChangeSeat(long idx, int whichSeat, int action) {

                }

                @Override
                public void onShowIncomeRank(long uid, int seatIdx) {
                    if (roomStateManager != null) {
                        // Forwards the panel's uid and seat index straight to roomStateManager as
                        // a down-seat command.
                        roomStateManager.sendUserDownSeat(uid, seatIdx);
                    }
                }
            });
            ((VoicePartyPanel)engineManager).hideAnchorView();
        }
        // May be null if the layout lacks this view; every later use checks it for null.
        giftAnimView = root.findViewById(R.id.voice_party_gift_anim_v);
        PreloadHelper.getInstance().init();
    }


    public void dismissEmojiPop() {
        // Dismisses only when the shared popup is showing the emoji popup, leaving any other
        // content on screen.
        if (popup != null && popup.isShowing() && popup.getContent() instanceof VoicePartyEmojPopup) {
            popup.dismiss();
        }

    }

    public void showEmojiPop() {
        if (popup == null) {
            return;
        }

        // Whatever the shared helper currently shows is closed before the emoji popup replaces it.
        if (popup.isShowing()) {
            popup.dismiss();
        }

        // Built once and reused; the seat check inside the callback runs at pick time, not at
        // build time.
        if (emojiPop == null) {
            emojiPop = new VoicePartyEmojPopup(context, emoji -> {
                // Only a seated user can send; for anyone else the pick is ignored and the popup
                // stays open.
                if (emoji != null && getSeatManager().isSelfOnSeat()) {
                    if (roomStateManager != null) {
                        // The current user id is passed as both the first and second argument,
                        // followed by that user's seat number.
                        roomStateManager.sendEmoji(CommonSetting.getInstance().getCurrentUserId(), CommonSetting.getInstance().getCurrentUserId(),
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
    protected MultipleRoomUiControl createEngineManager(Context context, int roomSource, View root, PopupHelper popup) {
        // super uses this factory for engineManager, which is why the constructor's
        // VoicePartyPanel checks succeed here.
        return new VoicePartyPanel(context, roomSource, this, root, popup);
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo3) {
        super.onRoomSwitched(roomInfo3);
        dismissEmojiPop();
        if (giftAnimView != null) {
            // Clears animations started in the previous room so icons do not fly toward seats that
            // no longer exist.
            giftAnimView.clearPlayViews();
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo3) {
        super.onRoomLoaded(roomInfo3);
        // roomId is "null" when no room info is given; fromType is the log level when positive,
        // else "null".
        StatisticsReporter.insertRemark("voice_party_room",
                "voice_party_room_open",
                "roomId", roomInfo3 != null ? String.valueOf(roomInfo3.getRoomId()) : "null", "fromType", CommonConfig.logLevel > 0 ? String.valueOf(CommonConfig.logLevel) : "null");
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
    }

    /**
     * Fallback start point for gifts from off-seat senders, fixed at class load. Example:
     * minScreenHeight 1920 at 3x density gives 960 − 90 = 870; endY gives 1920 × 3 / 4 = 1440.
     */
    private final static int centerX = (int) ((float) CommonConfig.minScreenHeight * 1f / 2f) - AppUtils.dpToPxApp(30.0F);
    private final static int endY = (int) ((float)CommonConfig.fallbackScreenHeight * 3f / 4f);

    public void onSendGift(final RoomMember from, final RoomMember to, final int giftId, final int count) {
        Log.i(TAG, "onSendGift from = " + from + " to = " + to +" giftId = " + giftId + " count = " + count);
        // All checks run inside the main-thread runnable, so seat and view state are read when it
        // runs, not when the event arrived.
        runOnMainThread(() -> {
            if (from == null || to == null || giftAnimView == null ||  seatManager == null
                    || engineManager == null || !(engineManager instanceof VoicePartyPanel)) {
                return;
            }

            // An unknown gift id produces no animation.
            if (GiftManager.getInstance().getGift(giftId) == null) {
                return;
            }
            String giftIcon = GiftManager.getInstance().getGiftIconUrl(giftId);
            UserProfile toSeat = seatManager.getSeatByUser(to.getUserId());

            Log.i(TAG, "onSendGift toSeat = " + toSeat);
            // The recipient must be seated; the sender need not be.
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

            // fromSeat may be null for an off-seat sender; a null location falls back to the fixed
            // point below.
            int[] fromPos = ((VoicePartyPanel) engineManager).getSeatLocation(fromSeat);
            Log.i(TAG, "onSendGift fromPos = " + fromPos);

            if (fromPos == null) {
                fromPos = new int[] {centerX, endY};
            }
            giftAnimView.playGiftAnim(fromPos, toPos, giftIcon, count);
        });
    }

    public interface GiftSeatListener extends HostCallback {
        void onSeatSelected(UserProfile seat);

    }

}
