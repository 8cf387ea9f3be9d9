/*
 * Shows voice-party seats as a grid on top of the shared multiple-room control. Each seat is bound
 * as locked, empty or occupied, and taps become menus, seat requests or listener callbacks. The
 * inner SeatAdapter owns the per-seat views, and the panel reaches it through the inherited
 * seatAdapter field, casting only after an instanceof check. Emoji animations are decoded from a
 * URL into a seat's SVGA view; for the current user, start and end are posted on the EventBus as
 * one message code with true or false. The income rank pop shares the inherited popupHelper with
 * other content. PanelListener hands the base Listener callbacks to a delegate and adds the
 * panel-specific ones.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyIncomePop;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.pop.VoicePartyInviteDialog;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.room.multiple.MultipleRoomUiControl;
import com.galmeto.meshow.room.multiple.MultipleVideoManager;
import com.galmeto.meshow.room.multiple.SeatRoleFlags;
import com.galmeto.meshow.struct.VoicePartyInComeListInfo;
import com.noober.background.drawable.DrawableCreator;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import android.util.Log;

import java.net.URL;
import java.util.List;

public class VoicePartyPanel extends MultipleRoomUiControl implements RoomCallbacks.GiftListener {

    static final String LOG_TAG = "f1";
    /**
     * Set by onRoomLoaded and handed to the invite dialog, so it stays null until a room has
     * loaded.
     */
    private RoomInfo3 roomInfo;
    private VoicePartyInviteDialog inviteDialog;
    /**
     * Created on the first showRankDialog call and reused afterwards; updateIncomeList and onTimer
     * do nothing while it is null.
     */
    private VoicePartyIncomePop rankDialog;

    public VoicePartyPanel(Context context, int roomMode, MultipleVideoManager roomHelper, View roomDecorateView, PopupHelper popupHelper) {
        super(context, roomMode, roomHelper, roomDecorateView, popupHelper);
    }

    @Override
    protected int getHorizontalSpacing() {
        return AppUtils.dpToPxApp(10.0f);
    }

    @Override
    protected int getVerticalSpacing() {
        return AppUtils.dpToPxApp(2.0f);
    }

    /**
     * INVISIBLE keeps the date area's layout space, unlike GONE; this does nothing when dateArea
     * is null.
     */
    public void hideAnchorView() {
        if (dateArea != null) {
            dateArea.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        this.roomInfo = roomInfo;
    }

    @Override
    public void onRoomResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void addSurfaceView(long userId, SurfaceView surfaceView) {

    }

    @Override
    protected int getSpanCount() {
        return 4;
    }

    @Override
    protected MultipleRoomUiControl.SeatAdapter createAdapter(Context context, List<UserProfile> users, RecyclerView recyclerView) {
        // The instanceof SeatAdapter checks elsewhere in this class expect the adapter built here.
        return new SeatAdapter(context, users, recyclerView);
    }

    /**
     * Returns the window position of the seat's placeholder view with the status bar height taken
     * off. Returns null for a null seat, when the mode lacks hasBits3, when the adapter is not
     * this SeatAdapter, or when the seat has no bound holder.
     */
    public int[] getSeatLocation(UserProfile seat) {
        if (seat == null) {
            return null;
        }
        if (SeatRoleFlags.hasBits3(mode) && seatAdapter != null && seatAdapter instanceof SeatAdapter) {
            return ((SeatAdapter) seatAdapter).getEmojLocation(seat);
        }
        return null;
    }

    /**
     * Reuses a single dialog. It is reset, its friend list is reloaded and the current room is set
     * before every show, so state from an earlier opening is not carried over. Showing is skipped
     * when the activity behind context is no longer alive.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new VoicePartyInviteDialog(context);
        }
        inviteDialog.reset();
        inviteDialog.loadFriends(false);
        inviteDialog.setInviteRoom(roomInfo);
        if (AppUtils.isActivityAlive(context)) {
            inviteDialog.show();
        }
    }

    /**
     * Does nothing for a null or inactive seat or without a popupHelper. Zero income shows a toast
     * instead of an empty list. Other popup content is dismissed first, because the same popup
     * then shows the rank dialog at the bottom.
     */
    private void showRankDialog(UserProfile seat) {
        if (seat == null || seat.isInactive()) {
            return;
        }
        if (popupHelper == null) {
            return;
        }
        if (seat.income == 0) {
            AppUtils.showShortToastById(R.string.kk_voice_party_rank_empty);
            return;
        }
        if (rankDialog == null) {
            rankDialog = new VoicePartyIncomePop(context);
            // Registered once, when the pop is first created. The chosen user id reaches
            // onUserSelected only if the panel listener is a PanelListener; the follow flag is not
            // read.
            rankDialog.setListener((userId, follow) -> {
                if (listener instanceof PanelListener) {
                    listener.onUserSelected(userId);
                }
            });
        }
        if (popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
        // The selected seat is set before show, so the pop has its user when it appears.
        rankDialog.setSelectedUser(seat);
        popupHelper.show(rankDialog);
        popupHelper.showAtGravity(Gravity.BOTTOM);
        // onShowIncomeRank is declared as (roomId, seatIndex), so hostId is sent as the room id
        // and seat.fansCount2 as the seat index.
        if (listener instanceof PanelListener) {
            ((PanelListener) listener).onShowIncomeRank(hostId, seat.fansCount2);
        }
    }

    protected class SeatAdapter extends MultipleRoomUiControl.SeatAdapter<VoicePartyPanel.SeatAdapter.SeatHolder> {

        /**
         * One parser per adapter, shared by every seat's emoji decode.
         */
        private SVGAParser svgaParser;
        /**
         * Three rounded 6.5 dp backgrounds are built once and reused by all holders: pink for
         * gender 0, blue for other genders, transparent for locked and empty seats.
         */
        private Drawable seatBgPink;
        private Drawable seatBgBlue;
        private Drawable seatBgTransparent;

        public SeatAdapter(Context context, List<UserProfile> users, RecyclerView recyclerView) {
            super(context, users, recyclerView);
            svgaParser = new SVGAParser(context);
            seatBgPink = new DrawableCreator.Builder()
                    .setCornersRadius(AppUtils.dpToPxApp(6.5f))
                    .setSolidColor(ResUtil.getColor2(R.color.kk_FF66B3))
                    .build();
            seatBgBlue = new DrawableCreator.Builder()
                    .setCornersRadius(AppUtils.dpToPxApp(6.5f))
                    .setSolidColor(ResUtil.getColor2(R.color.kk_66B3FF))
                    .build();
            seatBgTransparent = new DrawableCreator.Builder()
                    .setCornersRadius(AppUtils.dpToPxApp(6.5f))
                    .setSolidColor(ResUtil.getColor2(R.color.transparent))
                    .build();
        }

        /**
         * Uses the placeholder view locView, not the whole seat. Example: locView at window y 300
         * with a 60 px status bar gives y 240. x is returned unchanged.
         */
        public int[] getEmojLocation(UserProfile seat) {
            if (seat == null) {
                return null;
            }
            SeatViewHolder viewHolder = findViewHolder(seat);
            if (viewHolder == null || !(viewHolder instanceof SeatHolder)) {
                return null;
            }
            final int[] result = new int[2];
            ((SeatHolder) viewHolder).locView.getLocationInWindow(result);
            // Offset by the status bar height
            result[1] = result[1] - AppUtils.getStatusBarHeight(context);
            return result;
        }

        /**
         * Called when a seat is removed. For the current user the false state is posted even when
         * the holder lookup or the emojView.isAnimating() check skips the stop. This keeps the state from
         * staying true after leaving the seat.
         */
        public void stopPlayEmoj(UserProfile seat) {
            Log.d(LOG_TAG, "stopPlayEmoj seat = " + seat);
            if (seat == null) {
                return;
            }
            SeatViewHolder viewHolder = findViewHolder(seat);
            // An emoji is only stopped while it is animating. Its drawable is then cleared so the
            // last frame does not stay on the seat.
            if (viewHolder instanceof SeatHolder && ((SeatHolder) viewHolder).emojView.isAnimating()) {
                SeatHolder seatHolder = (SeatHolder) viewHolder;
                seatHolder.emojView.stopAnimation();
                seatHolder.emojView.setImageDrawable(null);
            }
            if (seat.getUserId() == AppSettings.getInstance().getUserId()) {
                Log.d(LOG_TAG, "stopPlayEmoj and  send EMOJ_STATE fase");
                // This is the same false message that onFinished posts, so removing a seat looks
                // to listeners like a finished animation.
                EventBus.post(new EventMessage(false, -65280));
            }
        }

        @Override
        public void refreshSeat(UserProfile seat) {
            super.refreshSeat(seat);
        }

        /**
         * Requires a non-null emojBean, because its fields are read outside the try. A new emoji
         * is dropped, not queued, whenever emojView.isAnimating() is true. Type 1 sets one loop and type 2
         * sets two; any other type keeps the loop count last set on this view.
         */
        public void refreshPlayEmoj(UserProfile seat, VoicePartyEmojConfigBean.ValueBean emojBean) {
            // A seat with no bound SeatHolder drops the emoji without posting any state.
            SeatViewHolder viewHolder = findViewHolder(seat);
            Log.d(LOG_TAG, "refreshPlayEmoj seat = " + seat + " emojBean = " + emojBean + " holder = " + viewHolder);
            if (viewHolder == null || !(viewHolder instanceof SeatHolder)) {
                return;
            }
            SeatHolder seatHolder = (SeatHolder) viewHolder;
            if (seatHolder.emojView.isAnimating()) {
                return;
            }
            if (emojBean.type == 1) {
                seatHolder.emojView.setLoops(1);
            } else if (emojBean.type == 2) {
                seatHolder.emojView.setLoops(2);
            }
            // An empty animation URL skips decoding entirely, so nothing plays and no state is
            // posted.
            if (!TextUtils.isEmpty(emojBean.animation)) {
                try {
                    // A malformed URL makes new URL throw; the catch below takes it and nothing
                    // plays. Parsing reports back through the completion callback, not through a
                    // return value.
                    svgaParser.decodeFromURL(new URL(emojBean.animation), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            Log.d(LOG_TAG, "refreshPlayEmoj parse complete");
                            if (videoItem != null) {
                                // The drawable and the finish callback are set before
                                // startAnimation, so the callback is in place when the animation
                                // ends.
                                seatHolder.emojView.setImageDrawable(new SVGADrawable(videoItem));
                                seatHolder.emojView.setCallback(new SVGACallback() {
                                    @Override
                                    public void onStep(int frame, double percentage) {

                                    }

                                    @Override
                                    public void onFinished() {
                                        // Clearing the drawable on finish leaves the seat empty,
                                        // and frees it for the next emoji, because refreshPlayEmoj
                                        // drops new emoji while one is animating.
                                        seatHolder.emojView.setImageDrawable(null);
                                        //只有本地动画中播放的消息跟发消息才有关系
                                        if (seat.getUserId() == AppSettings.getInstance().getUserId()) {
                                            Log.d(LOG_TAG, "play anim End and send EMOJ_STATE false");
                                            EventBus.post(new EventMessage(false, -65280));
                                        }
                                    }

                                    @Override
                                    public void onRepeat() {

                                    }
                                });

                                // True is posted only after a successful decode and only for the
                                // current user. It is later paired with false from onFinished or
                                // stopPlayEmoj.
                                if (seat.getUserId() == AppSettings.getInstance().getUserId()) {
                                    Log.d(LOG_TAG, "play anim  send EMOJ_STATE true");
                                    EventBus.post(new EventMessage(true, -65280));
                                }
                                seatHolder.emojView.startAnimation();
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


        @NonNull
        @Override
        public SeatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds item views itself.
            View root = inflater.inflate(R.layout.kk_void_party_grid_seat_item, parent, false);
            return new SeatHolder(root);
        }

        protected class SeatHolder extends SeatViewHolder {
            protected View positionLayout;
            protected View joinLayout;
            /**
             * Read once, when the holder is created, so holders that already exist do not see
             * later changes to isAllowBack.
             */
            protected boolean freeSeatJoinable = KKCommonApplication.getInstance().isAllowBack();
            protected View diamondView; // 和对应观众钻石数
            protected TextView diamondText; // 和对应观众钻石数
            protected SVGAImageView emojView;
            protected View locView;// 占位用

            public SeatHolder(View seatRoot) {
                super(seatRoot);
                positionLayout = seatRoot.findViewById(R.id.position_rl);// 空座位或者在座用户的位置图标
                joinLayout = seatRoot.findViewById(R.id.join_rl);// 锁或者加入房间
                // The first bound, 60 dp, matches the avatar size that bindSeat passes to
                // setAvatar.
                waveView.setWaveBounds(AppUtils.dpToPxApp(60.0f), AppUtils.dpToPxApp(84.0f), AppUtils.dpToPxApp(84.0f));
                emojView = seatRoot.findViewById(R.id.emoj_svga_v);
                locView = seatRoot.findViewById(R.id.loc_v);
                diamondView = seatRoot.findViewById(R.id.diamond_v);
                diamondText = seatRoot.findViewById(R.id.diamond_tv);
            }

            @Override
            protected void attachSurfaceView(long userId, SurfaceView surfaceView) {
            }

            @Override
            protected void removeSurfaceView() {

            }

            /**
             * Only clears the audio and avatar views. bindSeat sets the join, position and nickname
             * views itself after calling this.
             */
            @Override
            public void resetSeatView() {
                if (seatRoot == null) {
                    return;
                }
                waveView.stopWave();
                audioIcon.setSelected(false);
                avatarView.setVisibility(View.GONE);
                waveView.stopWave();
                audioIcon.setVisibility(View.GONE);
            }

            @Override
            public void bindSeat(UserProfile user, int seatIndex) {
                if (user == null) {
                    return;
                }
                long userId = user.getUserId();
                // online2 is checked first, so a seat with online2 set shows the lock and number
                // even if it is also inactive.
                if (user.online2) {
                    resetSeatView();
                    joinLayout.setVisibility(View.VISIBLE);
                    joinIcon.setImageResource(R.drawable.kk_voice_party_join_lock);
                    if (seatBgTransparent != null) {
                        positionLayout.setBackground(seatBgTransparent);
                    }
                    positionText.setTextSize(11);
                    // The addition runs before the string concatenation, so seatIndex 0 shows "1"
                    // and seatIndex 3 shows "4".
                    positionText.setText(seatIndex + 1 + "");
                    positionLayout.setVisibility(View.VISIBLE);
                    nicknameText.setVisibility(View.GONE);
                    diamondView.setVisibility(View.INVISIBLE);
                } else if (user.isInactive()) {
                    resetSeatView();
                    joinLayout.setVisibility(View.VISIBLE);
                    if (user.online2) {
                        joinIcon.setImageResource(R.drawable.kk_voice_party_join_lock);
                    } else if (user.isVip2()) {
                        joinIcon.setImageResource(R.drawable.kk_voice_party_join);
                    } else {
                        joinIcon.setImageResource(R.drawable.kk_voice_party_unfree_seat);
                    }
                    // A vip2 seat swaps its number for the "tap to join" text only when
                    // freeSeatJoinable is false; every other empty seat shows its number at 11 sp.
                    if (user.isVip2() && !freeSeatJoinable) {
                        nicknameText.setText(AppUtils.getStringRes(R.string.kk_voice_party_tap_to_join));
                        nicknameText.setVisibility(View.VISIBLE);
                        positionLayout.setVisibility(View.GONE);
                    } else {
                        if (seatBgTransparent != null) {
                            positionLayout.setBackground(seatBgTransparent);
                        }
                        positionText.setText("" + (seatIndex + 1));
                        positionText.setTextSize(11);
                        positionLayout.setVisibility(View.VISIBLE);
                        nicknameText.setVisibility(View.GONE);
                    }
                    diamondView.setVisibility(View.INVISIBLE);
                } else {
                    joinLayout.setVisibility(View.GONE);
                    // Occupied seats do not call resetSeatView. Visibility here is set directly:
                    // the audio icon is hidden for plain users and shown for everyone else.
                    if (user.isPlainUser()) {
                        audioIcon.setVisibility(View.GONE);
                    } else {
                        audioIcon.setVisibility(View.VISIBLE);
                    }
                    if (user.getGender() == 0) {
                        if (seatBgPink != null) {
                            positionLayout.setBackground(seatBgPink);
                        }
                    } else {
                        if (seatBgPink != null) {
                            positionLayout.setBackground(seatBgBlue);
                        }
                    }
                    positionLayout.setVisibility(View.VISIBLE);
                    // Occupied seats use 8 sp for the number, while locked and empty seats use 11
                    // sp.
                    positionText.setTextSize(8);
                    positionText.setText("" + (seatIndex + 1));
                    nicknameText.setText(user.getNickName());
                    nicknameText.setVisibility(View.VISIBLE);
                    // incomeClickListener reads the user back from this tag, so the tag has to be
                    // set before the click listener can fire.
                    diamondView.setTag(R.id.data_id, user);
                    diamondText.setText(RoomUtils.formatCount(context, user.income));
                    diamondView.setVisibility(View.VISIBLE);
                    diamondView.setOnClickListener(incomeClickListener);
                    // The avatar, its decoration and the wave are set only when the mode has
                    // hasOddFlag or hasBits3.
                    if (SeatRoleFlags.hasOddFlag(mode) || SeatRoleFlags.hasBits3(mode)) {
                        avatarView.setAvatar(user.getGender(), AppUtils.dpToPxApp(60.0f), user.getAvatar());
                        avatarView.loadDecoration(user.getGender(), user.getDecoration(), user.decorationInfo);
                        avatarView.setVisibility(View.VISIBLE);
                        // The wave runs, in the user's gender colour, only for isVeteranPlain
                        // users; otherwise it is stopped.
                        if (user.isVeteranPlain()) {
                            waveView.startWave();
                            waveView.setCicleGender(user.getGender());
                        } else {
                            waveView.stopWave();
                        }
                    }
                }
                // Every branch reaches this point. A recycled holder therefore always swaps the
                // earlier seat's tags and listeners for this user's.
                joinLayout.setTag(R.id.data_id, user);
                joinLayout.setOnClickListener(seatClickListener);
                seatRoot.setTag(R.id.data_id, user);
                seatRoot.setOnClickListener(anchorClickListener);
            }
        }

        /**
         * Handles taps on the whole seat. Taps are ignored without a tag or listener, and for
         * inactive seats. A tap on one's own seat acts only in hasBits3 modes that are not
         * isType7: the host gets onUserSelected, and anyone else gets a disconnect menu. A tap on
         * another user's seat always goes to onSeatUserClick.
         */
        protected View.OnClickListener anchorClickListener = v -> {
            Object tag = v.getTag(R.id.data_id);
            if (tag == null || listener == null) {
                return;
            }
            UserProfile seat = (UserProfile) tag;
            if (seat.isInactive()) {
                return;
            }

            long onSeatUserId = seat.getUserId();
            if (CommonSetting.getInstance().getCurrentUserId() == onSeatUserId) {
                if (SeatRoleFlags.hasBits3(mode) && !SeatRoleFlags.isType7(mode)) {
                    if (isHost()) {
                        if (listener != null && listener instanceof PanelListener) {
                            ((PanelListener) listener).onUserSelected(seat.getUserId());
                        }
                        StatisticsReporter.insertRemark(getPageName(), "voice_party_anchor_click_self",
                                "pos", String.valueOf(seat.level),
                                "userId", String.valueOf(AppSettings.getInstance().getUserId()),
                                "roomId", String.valueOf(hostId));
                        return;
                    }
                    // Reached only by a non-host tapping their own seat, which gives a menu whose
                    // only item is disconnect.
                    ReportContextMenu reportUserMenu = new ReportContextMenu(context);
                    if (!isHost()) {
                        // 在麦用户
                        reportUserMenu.addItemRes(R.string.kk_disconnect, v2 -> {
                            if (listener != null) {
                                // onDisconnect is declared as (seatIndex, userId), so
                                // seat.fansCount2 is sent as the seat index.
                                listener.onDisconnect(seat.fansCount2, seat.getUserId());
                            }

                            reportUserMenu.dismiss();
                            StatisticsReporter.insertNormalPage(getFubarPageName(),
                                    "disconnect");
                        });
                        StatisticsReporter.insertRemark(getPageName(), "voice_party_user_click_self",
                                "pos", String.valueOf(seat.level),
                                "userId", String.valueOf(AppSettings.getInstance().getUserId()),
                                "roomId", String.valueOf(hostId));
                    }
                    reportUserMenu.setDismissListener(dismissListener);
                    reportUserMenu.showList();
                }
            } else {
                // Host and viewer both reach onSeatUserClick; only the statistics event name
                // differs.
                if (isHost()) {
                    if (listener != null && listener instanceof PanelListener) {
                        ((PanelListener) listener).onSeatUserClick(seat);
                    }
                    StatisticsReporter.insertRemark(getPageName(), "voice_party_anchor_click_other",
                            "pos", String.valueOf(seat.level),
                            "userId", String.valueOf(AppSettings.getInstance().getUserId()),
                            "roomId", String.valueOf(hostId));
                } else {
                    if (listener != null && listener instanceof PanelListener) {
                        ((PanelListener) listener).onSeatUserClick(seat);
                    }
                    StatisticsReporter.insertRemark(getPageName(), "voice_party_user_click_other",
                            "pos", String.valueOf(seat.level),
                            "userId", String.valueOf(AppSettings.getInstance().getUserId()),
                            "roomId", String.valueOf(hostId));
                }
            }
        };

        /**
         * Handles taps on the join area of locked and empty seats. The host gets a menu to invite
         * friends or toggle the lock, and a viewer may take or move to the seat.
         */
        protected View.OnClickListener seatClickListener = v -> {
            Object tag = v.getTag(R.id.data_id);
            if (tag == null) {
                return;
            }
            UserProfile seat = (UserProfile) tag;
            StatisticsReporter.insertRemark(getPageName(), "voice_party_empty_seat_click",
                    "pos", String.valueOf(seat.level));
            if (isHost()) {
                // 业主点击
                String locAction = AppUtils.getStringRes(seat.online2 ? R.string.kk_voice_party_unlock_seat
                        : R.string.kk_voice_party_lock_seat);
                String invite = AppUtils.getStringRes(R.string.kk_voice_party_invite_friends);
                ReportContextMenu menu = new ReportContextMenu(context);
                menu.addItem(invite, (v1) -> {
                    showInviteDialog();
                    menu.dismiss();
                    StatisticsReporter.insertRemark(getPageName(),
                            "voice_party_invite", "pos", String.valueOf(seat.level));
                });
                menu.addItem(locAction, v12 -> {

                    // Sends the inverse of online2 as the new lock state, and sends
                    // seat.fansCount2 as the target seat index.
                    listener.onSeatLockChanged(seat.fansCount2, !seat.online2);
                    menu.dismiss();
                    StatisticsReporter.insertRemark(getPageName(),
                            seat.online2 ? "unlock" : "lock", "pos", String.valueOf(seat.level));
                });

                menu.setDismissListener(dismissListener);
                menu.showList();

            } else {
                // 普通用户点击
                if (seat.online2) {
                    // 空锁，业主未开麦
                    AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_seat_locked_tip));
                } else if (seat.isVip2()) {
                    if (seat.isInactive() && videoManager.isAnchorMode()) {
                        return;
                    }
                    // A stealth user on an inactive seat gets a toast and no request.
                    if (seat.isInactive() && CommonSetting.getInstance().isStealth()) { // 公开/非公开
                        AppUtils.showShortToastCompat(context,
                                context.getString(R.string.kk_mystery_cant_date));
                        return;
                    }
                    if (AppUtils.allowAction()) {
                        // A user already on a seat asks to move, using their current seat number.
                        // Anyone else asks for the seat directly.
                        if (videoManager.getSeatManager().isSelfOnSeat()) {
                            long currentUserId = CommonSetting.getInstance().getCurrentUserId();
                            int currentSeatIndex = videoManager.getSeatManager().getSeatNoOfUser(currentUserId);
                            requestSeatChange(currentUserId, currentSeatIndex, seat);
                            StatisticsReporter.insertRemark(getPageName(), "voice_party_user_change_seat",
                                    "pos", String.valueOf(seat.level),
                                    "userId", String.valueOf(AppSettings.getInstance().getUserId()),
                                    "roomId", String.valueOf(hostId));
                        } else {
                            requestSeat(seat);
                            StatisticsReporter.insertRemark(getPageName(), "voice_party_user_seat_down",
                                    "pos", String.valueOf(seat.level),
                                    "userId", String.valueOf(AppSettings.getInstance().getUserId()),
                                    "roomId", String.valueOf(hostId));
                        }
                    }
                }
            }
        };

        /**
         * The statistics event is logged before the tag check, so every tap is counted. The rank
         * pop opens only when a listener is set.
         */
        private View.OnClickListener incomeClickListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.insertNormalPage(getPageName(),
                        "income_click");
                Object tag = v.getTag(R.id.data_id);
                if (tag == null) {
                    return;
                }
                if (listener != null) {
                    UserProfile userProfile = (UserProfile) tag;
                    showRankDialog(userProfile);
                }
            }
        };

        /**
         * Gives up without a positive user id, with a negative current index, or on a target seat
         * that is null, not vip2 or online2. Stealth users get a toast instead. The target goes to
         * onChangeSeat as seat.fansCount2.
         */
        protected void requestSeatChange(long userId, int currentSeatIndex, UserProfile seat) {
            if (userId <= 0 || currentSeatIndex < 0) {
                return;
            }

            if (seat == null || !seat.isVip2() || seat.online2) {
                return;
            }

            if (CommonSetting.getInstance().isStealth()) {
                AppUtils.showShortToast(context.getString(R.string.kk_mystery_cant_date));
                return;
            }
            int targetSeatIndex = seat.level;
            if (listener != null && listener instanceof PanelListener) {
                ((PanelListener) listener).onChangeSeat(userId, currentSeatIndex, seat.fansCount2);
            }
        }


    }

    /**
     * Forwards each base callback to the delegate when one is set. onBeautyChanged,
     * onResourceSelected, onSeatAction and onFilterSelected do nothing and are not forwarded.
     * Subclasses supply the three panel-specific callbacks, which the panel calls only after an
     * instanceof PanelListener check.
     */
    public abstract static class PanelListener implements Listener {

        /**
         * May be null, and then every forwarded call is dropped.
         */
        private Listener delegate;

        public PanelListener(Listener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onDisconnect(int seatIndex, long userId) {
            if (delegate != null) {
                delegate.onDisconnect(seatIndex, userId);
            }
        }

        @Override
        public void onRequestSeat(int seatIndex, long userId) {
            if (delegate != null) {
                delegate.onRequestSeat(seatIndex, userId);
            }
        }

        @Override
        public void onFlipCamera() {
            if (delegate != null) {
                delegate.onFlipCamera();
            }
        }

        @Override
        public void onCameraToggled(int rid, boolean followed) {
            if (delegate != null) {
                delegate.onCameraToggled(rid, followed);
            }
        }

        @Override
        public void onSeatLockChanged(int targetSeatIndex, boolean lockOrUnlock) {
            if (delegate != null) {
                delegate.onSeatLockChanged(targetSeatIndex, lockOrUnlock);
            }
        }

        @Override
        public void onMuteChanged(int roomSource, boolean follow) {
            if (delegate != null) {
                delegate.onMuteChanged(roomSource, follow);
            }
        }

        @Override
        public void onUserSelected(long userId) {
            if (delegate != null) {
                delegate.onUserSelected(userId);
            }
        }

        @Override
        public void onMicRequest(boolean lock) {
            if (delegate != null) {
                delegate.onMicRequest(lock);
            }
        }

        @Override
        public void onTouch(MotionEvent event) {
            if (delegate != null) {
                delegate.onTouch(event);
            }
        }

        @Override
        public void onBeautyChanged(int bitrate, int rateIndex) {

        }

        public abstract void onShowIncomeRank(long roomId, int seatIndex);

        public abstract void onChangeSeat(long userId, int currentSeatIndex, int targetSeatIndex);

        @Override
        public void onResourceSelected(DownloadResource resource) {

        }

        public abstract void onSeatUserClick(UserProfile seat);

        @Override
        public void onSeatAction(RoomMember member, boolean start, boolean end) {

        }

        @Override
        public void onFilterSelected(String message, int style) {

        }

    }

    @Override
    public void onEmojiPlayed(UserProfile seat, VoicePartyEmojConfigBean.ValueBean emoj) {
        Log.d(LOG_TAG, "onPlayEmoj seat = " + seat + " emojBean = " + emoj);
        // Emoji play only in hasBits3 modes, matching getSeatLocation.
        if (SeatRoleFlags.hasBits3(mode) && seatAdapter != null && seatAdapter instanceof SeatAdapter) {
            ((SeatAdapter) seatAdapter).refreshPlayEmoj(seat, emoj);
        }
    }

    @Override
    public void onSeatRemoved(int seatIndex, UserProfile seat) {
        // Runs after the base removal. If the holder can no longer be found, stopPlayEmoj still
        // posts the false state for the current user.
        super.onSeatRemoved(seatIndex, seat);
        if (seatAdapter != null && seatAdapter instanceof SeatAdapter) {
            ((SeatAdapter) seatAdapter).stopPlayEmoj(seat);
        }
    }

    @Override
    public void onSeatInserted(List<UserProfile> seats, int seatIndex, UserProfile seat) {
        super.onSeatInserted(seats, seatIndex, seat);
    }

    public void updateIncomeList(VoicePartyInComeListInfo info) {
        // Income data is applied only while the shared popup is showing an income pop; otherwise
        // it is dropped, not kept for later.
        if (info == null) {
            return;
        }
        if (popupHelper != null && rankDialog != null) {
            if (popupHelper.isShowing() && popupHelper.getContent() instanceof VoicePartyIncomePop) {
                rankDialog.setIncomeInfo(info);
            }
        }
    }

    @Override
    public void onTimer(boolean refresh, long listTime) {
        // Passes listTime on whenever a rank pop exists and the popup is showing, whatever content
        // it holds; refresh is not read.
        if (rankDialog != null && popupHelper.isShowing()) {
            rankDialog.onFollowResult(listTime);
        }
    }

    @Override
    protected String getPageName() {
        // Every statistics call in this class uses this name, so host and viewer events are kept
        // apart.
        return isHost() ? "voice_party_push_room" : "voice_party_room";
    }
}
