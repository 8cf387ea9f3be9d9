/*
 * Drives the seat grid of a multi-user room: a RecyclerView of seat cells built from the seat
 * manager's list, a request-mic button for viewers, and a date area whose top margin and
 * visibility follow seat data. Seat and queue events from SeatQueueManager arrive through the
 * overridden callbacks, and most of them rebind a single cell, which is located by treating the
 * seat's level as its layout position. Video views are cached per user id in surfaceViews and
 * moved into whichever cell shows that user when it is bound. Taps on cells open context menus
 * whose choices go out through Listener, so setListener has to run before the grid is touched, and
 * onRoomLoaded has to run before host checks and statistics page names are correct.
 */
package com.galmeto.meshow.room.multiple;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.VoicePartyEmojConfigBean;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.kkcommon.widget.DateWave;
import com.galmeto.kkcommon.widget.GridDividerDecoration;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.kkcommon.widget.RecyclerViewTouch;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BeautyPop;
import com.galmeto.meshow.room.overlay2.BasePanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理多人房的麦位 UI
 */
public class MultipleRoomUiControl extends BasePanel implements SeatQueueManager.SeatEventListener, SeatQueueManager.QueueListener {
    /**
     * Used to build context menus, show toasts and create the beauty popup on first use.
     */
    protected Context context;
    protected MultipleVideoManager videoManager;
    /**
     * Stays 0 until onRoomLoaded receives a non-null room; isHost compares the current user id
     * against it.
     */
    protected long hostId; //房主id
    protected View dateArea;
    /**
     * Bit flags tested through SeatRoleFlags; they decide between avatar-style and video-style
     * cells and which menu items appear.
     */
    protected int mode;
    protected RecyclerViewTouch gridView;
    protected SeatAdapter seatAdapter;
    /**
     * Video views keyed by user id, filled by attachSurface and read by bindSeat; an entry is kept
     * even while the user's cell is off screen, so a later bind can still attach it.
     */
    protected Map<Long, SurfaceView> surfaceViews;
    protected View micIdleLayout;
    protected TextView reqMicText;
    /**
     * Records whether the current user was in the queue at the last refreshMicIdle; the request
     * button sends its negation, so a stale value sends the opposite request.
     */
    protected boolean micRequested;
    protected Listener listener;
    protected PopupHelper popupHelper;
    /**
     * Set by onRoomLoaded; 23 selects the video statistics page names, and any other value selects
     * the audio ones.
     */
    protected int roomType; // 房间类型
    /**
     * Created on the first showEffectPopup and reused by every later call.
     */
    private BeautyPop beautyPop;
    /**
     * Shared by every context menu in this class, so closing any of them logs a cancel event on
     * the fubar page.
     */
    protected DialogInterface.OnDismissListener dismissListener = dialog -> {
        //统计代码 取消弹层曝光
        StatisticsReporter.insertNormalPage(getFubarPageName(), "cancel");
    };

    public MultipleRoomUiControl(Context context, int mode, MultipleVideoManager videoManager, View rootView, PopupHelper popupHelper) {
        this.popupHelper = popupHelper;
        this.context = context;
        this.videoManager = videoManager;
        dateArea = rootView.findViewById(R.id.date_area);
        this.mode = mode;
        gridView = rootView.findViewById(R.id.grid_view);
        // getSpanCount, the spacing getters and createAdapter are called from this constructor
        // before any subclass constructor body runs, so overrides must not depend on subclass
        // fields.
        GridLayoutManager layoutManager = new GridLayoutManager(context, getSpanCount());
        GridDividerDecoration.GridDividerBuilder builder = new GridDividerDecoration.GridDividerBuilder(context);
        builder.setWidth(getHorizontalSpacing());
        builder.setHeight(getVerticalSpacing());
        builder.setColorRes(R.color.transparent);
        // With edges excluded, the 2dp gaps fall only between cells and not around the grid.
        builder.setIncludeEdge(false);
        GridDividerDecoration decoration = builder.build();
        gridView.addItemDecoration(decoration);
        gridView.setLayoutManager(layoutManager);
        // No null check: setListener must be called before the grid receives a touch.
        gridView.setTouchCallback(event -> {
            listener.onTouch(event);
        });
        // SeatAdapter stores this list reference as given and does not copy it, so its size and
        // contents are read again on every bind.
        List<UserProfile> seats = videoManager.getSeatManager().getSeats();
        seatAdapter = createAdapter(context, seats, gridView);
        gridView.setAdapter(seatAdapter);
        surfaceViews = new HashMap<>();
        micIdleLayout = rootView.findViewById(R.id.mic_idle_layout);
        reqMicText = rootView.findViewById(R.id.req_mic_tv);
        // Has to run after dateArea is looked up, because setDateAreaTopMargin rewrites that
        // view's layout params.
        updateTopMargin();
        micIdleLayout.setOnClickListener(v -> {
            // In modes with hasBit2, devices below Android 5.0 get a toast instead of a request;
            // requestSeat applies the same guard.
            if (SeatRoleFlags.hasBit2(this.mode) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AppUtils.showShortToast(context.getResources().getString(R.string.kk_system_too_old_tip));
            } else {
                if (listener != null) {
                    // If micRequested is true, meaning the user is already queued, this sends
                    // false to cancel; refreshMicIdle later resets the flag from the real queue
                    // state.
                    listener.onMicRequest(!micRequested);
                }
            }
        });
    }

    /**
     * Factory hook for subclasses that need a different adapter; it is invoked during construction
     * (see the note above).
     */
    protected SeatAdapter createAdapter(Context context, List<UserProfile> seats, RecyclerView gridView) {
        return new SeatAdapter(context, seats, gridView);
    }

    /**
     * Only stores the value; cells and the request button keep their current look until they are
     * rebound or refreshMicIdle runs.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Column gap in pixels, passed to the divider builder in the constructor.
     */
    protected int getHorizontalSpacing() {
        return AppUtils.dpToPxApp(2);
    }

    protected int getVerticalSpacing() {
        return AppUtils.dpToPxApp(2);
    }

    /**
     * Three columns; the wave width computed in SeatViewHolder also assumes three columns
     * separated by 2dp gaps.
     */
    protected int getSpanCount() {
        return 3;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Before onRoomLoaded, hostId is still 0, so this is true only when the current user id is 0.
     */
    protected boolean isHost() {
        return CommonSetting.getInstance().getCurrentUserId() == hostId;
    }

    /**
     * Statistics page chosen by room type and role; for example, a viewer in a room of type 23
     * gets "multi_video_custom_page".
     */
    protected String getPageName() {
        if (roomType == 23) { // 多人视频房
            return isHost() ? "multi_video_host_page" : "multi_video_custom_page";
        }
        return isHost() ? "multi_audio_host_page" : "multi_audio_custom_page";
    }

    /**
     * Page for the host's lock and unlock events; there is no viewer variant, because only hosts
     * see that menu.
     */
    protected String getUnsetFubarPage() {
        if (roomType == 23) { // 多人视频房
            return "multi_video_host_unset_fubar_page";
        }
        return "multi_audio_host_unset_fubar_page";
    }

    /**
     * Page used for events from every context menu and for the cancel events logged by
     * dismissListener.
     */
    protected String getFubarPageName() {
        if (roomType == 23) { // 多人视频房
            return isHost() ? "multi_video_host_fubar_page" : "multi_video_custom_fubar_page";
        }
        return isHost() ? "multi_audio_host_fubar_page" : "multi_audio_custom_fubar_page";
    }

    @Override
    public void onRoomLoaded(RoomInfo3 room) {
        // A null room leaves both hostId and roomType unchanged.
        if (room != null) {
            hostId = room.getUserId();
            roomType = room.getRoomType();
        }
    }

    /**
     * 当麦位信息更新时调用
     *
     * @param allSeats 所有麦位信息
     */
    @Override
    public void onSeatsChanged(List<UserProfile> allSeats) {
        // Shows the date area once seat data arrives; hideDateArea makes it invisible again.
        if (!dateArea.isShown()) {
            dateArea.setVisibility(View.VISIBLE);
        }
        // The host rebinds seat by seat, which touches only cells that are laid out, and never
        // sees the request button; viewers get a full adapter refresh and then a recomputed
        // button.
        if (isHost()) {
            for (UserProfile guest : allSeats) {
                seatAdapter.refreshSeat(guest);
            }
            micIdleLayout.setVisibility(View.GONE);
        } else {
            seatAdapter.notifyDataSetChanged();
            refreshMicIdle();
        }
    }

    @Override
    public void onSeatInserted(List<UserProfile> allseats, int pos, UserProfile user) {
        // The cell to rebind is located from user.level, not from the pos argument.
        seatAdapter.refreshSeat(user);
    }

    @Override
    public void onSeatUpdated(List<UserProfile> allseats, int pos, UserProfile user) {
        seatAdapter.refreshSeat(user);
    }

    @Override
    public void onSeatReplaced(List<UserProfile> allseats, UserProfile user) {
        seatAdapter.refreshSeat(user);
    }

    @Override
    public void onSeatAssigned(List<UserProfile> allseats, UserProfile user) {
        seatAdapter.refreshSeat(user);
    }

    @Override
    public void onSeatSpeakingChanged(UserProfile user) {
        seatAdapter.refreshSeat(user);
    }

    @Override
    public void onSeatChanged(UserProfile user) {
        seatAdapter.refreshSeat(user);
    }

    /**
     * Sets the date area's top margin in pixels to the seat count reported by the video manager;
     * for example, 9 seats give a 9px margin.
     */
    public void updateTopMargin() {
        int spanCount = videoManager.getSeatCount();
        setDateAreaTopMargin(SeatRoleFlags.hasBit4(mode) ? videoManager.getSeatCount() : spanCount);
    }

    /**
     * Produces the same margin as updateTopMargin without consulting mode.
     */
    public void refreshTopMargin() {
        setDateAreaTopMargin(videoManager.getSeatCount());
    }


    @Override
    public void onSeatVolumeChanged(UserProfile user) {
        // Updates the speaking wave only where a cell shows an avatar: audio-style modes, or a
        // hasBit2 mode when isNotGuarded is false, which the self menu treats as the camera being
        // off.
        if (SeatRoleFlags.hasOddFlag(mode) || SeatRoleFlags.hasBits3(mode)
                || (SeatRoleFlags.hasBit2(mode) && !user.isNotGuarded())) {
            seatAdapter.updateSeatGender(user);
        }
    }

    @Override
    public void onEmojiPlayed(UserProfile user, VoicePartyEmojConfigBean.ValueBean config) {

    }

    @Override
    public void onSeatRemoved(int pos, UserProfile user) {

    }

    /**
     * The button is visible only when all four conditions hold: not free mode, hasBit4 clear, not
     * the host, and the current user on no seat. For example, a queued viewer sees the cancel text
     * and micRequested becomes true.
     */
    protected void refreshMicIdle() {
        boolean freeMode = videoManager.getSeatManager().isFreeMode();
        boolean allSpeaking = SeatRoleFlags.hasBit4(mode);
        boolean host = isHost();
        long myId = CommonSetting.getInstance().getCurrentUserId();
        boolean onSeat = videoManager.getSeatManager().hasSeatUser(myId);
        if (!freeMode && !allSpeaking && !host && !onSeat) {
            micIdleLayout.setVisibility(View.VISIBLE);
            boolean inQueue = videoManager.getSeatManager().isSelfInQueue();
            if (inQueue) {
                reqMicText.setText(R.string.kk_meshow_audio_cancel_request_mic);
                micRequested = true;
            } else {
                reqMicText.setText(R.string.kk_room_memlist_req_mic);
                micRequested = false;
            }
        } else {
            micIdleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A mode switch can change every cell's look, so all laid-out cells are rebound before the
     * button is recomputed.
     */
    @Override
    public void onModeChanged(boolean freeMode, int oldMode) {
        seatAdapter.refreshAllSeats();
        refreshMicIdle();
    }

    /**
     * Queue membership and losing one's own seat both change the inputs refreshMicIdle reads.
     */
    @Override
    public void onQueueUserAdded(UserInfo user, int pos) {
        refreshMicIdle();
    }

    @Override
    public void onQueueUserRemoved(long id, int pos) {
        refreshMicIdle();
    }

    @Override
    public void onSelfSeatRemoved(long oldSeat) {
        refreshMicIdle();
    }

    @Override
    public void onScrollProgress(int scrollX, int scrollY) {

    }

    @Override
    public void onKeyboardShow(int height) {

    }

    @Override
    public void onKeyboardHide() {

    }

    /**
     * Clears the cache after the base panel tears down; views already placed inside cells are not
     * removed here.
     */
    @Override
    public void destroy() {
        super.destroy();
        surfaceViews.clear();
    }

    /**
     * Returns null when no view has been cached for this user.
     */
    private SurfaceView getSurfaceView(long userId) {
        return surfaceViews.get(userId);
    }

    public void addSurfaceView(long userId, SurfaceView view) {
        if (seatAdapter == null || gridView == null) {
            return;
        }
        // Posting runs the attach on the UI thread, after the messages already queued on it.
        gridView.post(() -> seatAdapter.attachSurface(userId, view));
    }

    /**
     * 隐藏心动区
     */
    public void hideDateArea() {
        // INVISIBLE keeps the area's space in the layout; the request state is reset, so the next
        // tap on the button sends a request.
        dateArea.setVisibility(View.INVISIBLE);
        reqMicText.setText(R.string.kk_room_memlist_req_mic);
        micRequested = false;
    }

    /**
     * 隐藏申请麦位按钮
     */
    public void hideMicIdle() {
        // Drops the cache without removing views already placed in cells, so later binds cannot
        // find those views to re-attach them.
        micIdleLayout.setVisibility(View.GONE);
        if (surfaceViews != null) {
            surfaceViews.clear();
        }
    }

    /**
     * Removes the cache entry, and the user's video view if that user's cell is laid out.
     */
    public void removeSurface(long uid) {
        if (seatAdapter != null) {
            seatAdapter.detachSurface(uid);
        }
    }

    /**
     * 设置心动区Margin
     *
     * @param topMargin 上边距
     */
    private void setDateAreaTopMargin(int topMargin) {
        // The cast requires the date area's parent to supply margin layout params, otherwise a
        // ClassCastException is thrown; setLayoutParams then requests a new layout.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dateArea.getLayoutParams();
        params.topMargin = topMargin;
        dateArea.setLayoutParams(params);
    }

    protected void showEffectPopup() {
        if (popupHelper == null || context == null) {
            return;
        }
        // Closes whatever the shared helper is currently showing, so the beauty panel replaces it.
        if (popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
        if(beautyPop == null){
            // Each callback checks listener when it fires rather than when the popup is built, so
            // a listener set later still receives the events.
            beautyPop = new BeautyPop(context, new BeautyPop.BeautyPopListener() {
                @Override
                public void onBeautyChanged(int type, int value) {
                    if (listener != null) {
                        listener.onBeautyChanged(type, value);
                    }
                }

                @Override
                public void onFilterSelected(String path, int id) {
                    if (listener != null) {
                        listener.onFilterSelected(path, id);
                    }
                }

                @Override
                public void onEmotionSelected(DownloadResource res) {
                    if (listener != null) {
                        listener.onResourceSelected(res);
                    }
                }
            }, true);
        }
        // The popup content is set first, and then it is shown anchored to the bottom.
        popupHelper.show(beautyPop);
        popupHelper.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * 麦位列表
     */
    public class SeatAdapter<T extends SeatAdapter.SeatViewHolder> extends RecyclerView.Adapter<T> {
        protected LayoutInflater inflater;
        protected List<UserProfile> seats;
        /**
         * Handles taps on a cell's join icon, whose tag holds the UserProfile set by bindSeat.
         * Hosts get a lock or unlock menu, and other users pass a chain of checks before a seat
         * request is sent.
         */
        protected View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.data_id);
                if (tag == null) {
                    return;
                }
                UserProfile userProfile = (UserProfile) tag;
                // The "unset" event, with the seat level as position, is logged before any check,
                // so it fires even when a later check stops the tap.
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("position", userProfile.level);
                //统计代码 点击事件
                StatisticsReporter.insertRemark(getPageName(), "unset", eventMap);
                if (isHost()) {
                    // online2 marks a locked seat: a locked seat offers unlock, and the item sends
                    // the inverted flag, so online2 false sends toLock true.
                    String name = AppUtils.getStringRes(userProfile.online2 ? R.string.kk_unlock_seat : R.string.kk_lock_seat);
                    ReportContextMenu menu = new ReportContextMenu(context);
                    menu.addItem(name, v12 -> {
                        // listener is used here without a null check, so it has to be set before a
                        // host taps a join icon.
                        listener.onSeatLockChanged(userProfile.fansCount2, !userProfile.online2);
                        menu.dismiss();
                        //统计代码 主播点击锁麦按钮
                        StatisticsReporter.insertNormalPage(getUnsetFubarPage(), userProfile.online2 ? "unlock" : "lock");
                    });
                    menu.setDismissListener(dismissListener);
                    menu.showList();
                    return;
                }
                // A viewer who is already on a seat cannot request another one from here.
                if (videoManager.getSeatManager().isSelfOnSeat()) {
                    return;
                }
                //被锁定
                if (userProfile.online2) {
                    AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_seat_locked_tip));
                    return;
                }
                // Seats whose isVip2 is false return without feedback; bindSeat shows them with
                // the unfree-seat icon.
                if (!userProfile.isVip2()) {
                    return;
                }

                // An inactive seat is ignored in anchor mode; in stealth it produces a toast, and
                // requestSeat checks stealth again.
                if (userProfile.isInactive() && videoManager.isAnchorMode()) {
                    return;
                }

                // 神秘人
                if (userProfile.isInactive() && CommonSetting.getInstance().isStealth()) {
                    AppUtils.showShortToastCompat(context, context.getString(R.string.kk_mystery_cant_date));
                    return;
                }
                // The request goes out only when AppUtils.allowAction returns true.
                if (AppUtils.allowAction()) {
                    requestSeat(userProfile);
                }
            }
        };

        /**
         * Sends fansCount2 as the seat number together with the seat's user id. It repeats the
         * stealth and on-seat checks because subclasses may call it directly.
         */
        protected void requestSeat(UserProfile userProfile) {
            if (userProfile == null) {
                return;
            }
            if (CommonSetting.getInstance().isStealth()) {
                AppUtils.showShortToastCompat(context, context.getString(R.string.kk_mystery_cant_date));
                return;
            }

            if (videoManager.getSeatManager().isSelfOnSeat()) {
                return;
            }
            int pos = userProfile.level;
            if (SeatRoleFlags.hasBit2(mode) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AppUtils.showShortToast(context.getResources().getString(R.string.kk_system_too_old_tip));
            } else {
                if (listener != null) {
                    listener.onRequestSeat(userProfile.fansCount2, userProfile.getUserId());
                }
            }
        }

        /**
         * Registered through setOnClickListener on each cell root in bindSeat, so it runs on an
         * ordinary tap. Taps on the current user's own cell open a settings menu, and taps on
         * another user's cell go to onSeatAction.
         */
        protected View.OnClickListener longClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.data_id);
                if (tag == null || listener == null) {
                    return;
                }
                UserProfile user = (UserProfile) tag;
                // Cells of inactive users show the join icon instead; a tap on the cell itself
                // does nothing for them.
                if (user.isInactive()) {
                    return;
                }
                boolean isMyself = user.getUserId() == CommonSetting.getInstance().getCurrentUserId();
                if (isMyself) { //自己:对自己的设置
                    if (SeatRoleFlags.hasBit2(mode)) {
                        // In isType6 mode a tap flips the camera immediately, with no menu, and
                        // returns before the exposure event logged at the end.
                        if (SeatRoleFlags.isType6(mode)) {
                            listener.onFlipCamera();
                            return;
                        } else {
                            // isBanned sets the mute item's state. The label and the toEnable
                            // value both come from isPlainUser, the label when the menu is built
                            // and toEnable when the item is clicked.
                            boolean micActive = user.isBanned();
                            String muteText = AppUtils.getStringRes(R.string.kk_mute);
                            String cancelMuteText = AppUtils.getStringRes(R.string.kk_cancel_mute);
                            String text = user.isPlainUser() ? muteText : cancelMuteText;
                            ReportContextMenu menu = new ReportContextMenu(context);
                            // The beauty entry appears only for non-hosts whose camera is on.
                            if (!isHost() && user.isNotGuarded()) {
                                menu.addItem(AppUtils.getStringRes(R.string.kk_beauty_nav_text), v12 -> {
                                    showEffectPopup();
                                    menu.dismiss();
                                    //统计代码  自己点击滤镜
                                    StatisticsReporter.insertNormalPage(getFubarPageName(), "beauty");
                                });
                            }
                            menu.addItemWithState(text, v12 -> {
                                boolean toEnable = user.isPlainUser();
                                if (listener != null) {
                                    listener.onMuteChanged(user.fansCount2, toEnable);
                                }
                                menu.dismiss();
                                //统计代码  自己点击禁麦
                                StatisticsReporter.insertNormalPage(getFubarPageName(), "mute");
                            }, micActive);
                            if (user.isNotGuarded()) {
                                menu.addItemRes(R.string.kk_flipcamera, v1 -> {
                                    if (listener != null) {
                                        listener.onFlipCamera();
                                    }
                                    menu.dismiss();

                                    StatisticsReporter.insertNormalPage(getFubarPageName(), "flip_camera");
                                });
                            }
                            // cameraOn is captured when the menu is built, and that captured value
                            // is what reaches onCameraToggled, not a value re-read at click time.
                            boolean cameraOn = user.isNotGuarded();
                            String closeCamera = AppUtils.getStringRes(R.string.kk_close_camera);
                            String openCamera = AppUtils.getStringRes(R.string.kk_open_camera);
                            menu.addItem(cameraOn ? closeCamera : openCamera, v1 -> {
                                if (listener != null) {
                                    listener.onCameraToggled(user.fansCount2, cameraOn);
                                }
                                menu.dismiss();
                                //统计代码  自己开关摄像头
                                StatisticsReporter.insertNormalPage(getFubarPageName(), cameraOn ? "open_camera" : "close_camera");
                            });
                            // Hosts get no disconnect entry on their own seat.
                            if (!isHost()) {
                                menu.addItemRes(R.string.kk_disconnect, v1 -> {
                                    if (listener != null) {
                                        listener.onDisconnect(user.fansCount2, user.getUserId());
                                    }
                                    menu.dismiss();
                                    //统计代码  自己申请下麦
                                    StatisticsReporter.insertNormalPage(getFubarPageName(), "disconnect");
                                });
                            }
                            menu.setDismissListener(dismissListener);
                            menu.showList();
                        }
                    } else if (SeatRoleFlags.hasOddFlag(mode) && !SeatRoleFlags.isType5(mode)) {
                        boolean micActive = user.isBanned();
                        String closeMicText = AppUtils.getStringRes(R.string.kk_mute);
                        String openMicText = AppUtils.getStringRes(R.string.kk_cancel_mute);
                        String text = user.isPlainUser() ? closeMicText : openMicText;
                        ReportContextMenu menu = new ReportContextMenu(context);
                        menu.addItemWithState(text, v12 -> {
                            boolean toEnable = user.isPlainUser();
                            if (listener != null) {
                                listener.onMuteChanged(user.fansCount2, toEnable);
                            }
                            menu.dismiss();
                            //统计代码  自己点击禁麦
                            StatisticsReporter.insertNormalPage(getFubarPageName(), "mute");
                        }, micActive);
                        if (!isHost()) {
                            menu.addItemRes(R.string.kk_disconnect, v1 -> {
                                if (listener != null) {
                                    listener.onDisconnect(user.fansCount2, user.getUserId()); //自己申请下麦
                                }
                                menu.dismiss();
                                //统计代码  自己申请下麦
                                StatisticsReporter.insertNormalPage(getFubarPageName(), "disconnect");
                            });
                        }
                        menu.setDismissListener(dismissListener);
                        menu.showList();
                    } else if (SeatRoleFlags.hasBits3(mode) && !SeatRoleFlags.isType7(mode)) {
                        boolean micActive = user.isBanned();
                        String closeMicText = AppUtils.getStringRes(R.string.kk_mute);
                        String openMicText = AppUtils.getStringRes(R.string.kk_cancel_mute);
                        String text = user.isPlainUser() ? closeMicText : openMicText;
                        ReportContextMenu menu = new ReportContextMenu(context);
                        menu.addItemWithState(text, v12 -> {
                            boolean toEnable = user.isPlainUser();
                            if (listener != null) {
                                listener.onMuteChanged(user.fansCount2, toEnable);
                            }
                            menu.dismiss();
                            //统计代码  自己点击禁麦
                            StatisticsReporter.insertNormalPage(getFubarPageName(), "mute");
                        }, micActive);
                        if (!isHost()) {
                            menu.addItemRes(R.string.kk_disconnect, v1 -> {
                                if (listener != null) {
                                    listener.onDisconnect(user.fansCount2, user.getUserId()); //自己申请下麦
                                }
                                menu.dismiss();
                                //统计代码  自己申请下麦
                                StatisticsReporter.insertNormalPage(getFubarPageName(), "disconnect");
                            });
                        }
                        menu.setDismissListener(dismissListener);
                        menu.showList();
                    }
                } else {
                    // Another user's cell is handed to the listener, with isHost() as the second
                    // argument and isBanned() as the third.
                    if (isHost()) { //对别人的设置  主播
                        listener.onSeatAction(user, true, user.isBanned());
                    } else {    //对别人的设置  观众
                        listener.onSeatAction(user, false, user.isBanned());
                    }
                }
                //统计代码  管理下麦按钮曝光
                StatisticsReporter.insertNormalPage(getPageName(), "set_down_custom");
            }
        };
        /**
         * recyclerView
         */
        protected RecyclerView recyclerView;

        /**
         * Holds the views of one seat cell; seatRoot also serves as the container into which the
         * user's video view is inserted at index 0.
         */
        public class SeatViewHolder extends RecyclerView.ViewHolder {
            protected RelativeLayout seatRoot;
            protected CommonAvatarView avatarView;
            protected TextView nicknameText;
            protected DateWave waveView;
            protected ImageView joinIcon;
            protected View audioIcon;

            protected TextView positionText;
            protected SurfaceView surfaceView;

            public SeatViewHolder(View itemView) {
                super(itemView);
                // The item layout's root has to be a RelativeLayout, otherwise this cast fails.
                seatRoot = (RelativeLayout) itemView;
                avatarView = itemView.findViewById(R.id.avatar);
                nicknameText = itemView.findViewById(R.id.nickname);
                audioIcon = itemView.findViewById(R.id.audio_icon);
                waveView = itemView.findViewById(R.id.wave_view);
                // One third of minScreenHeight after subtracting four 2dp gaps; for example,
                // 1080px at density 3 gives (1080 - 4*6) / 3 = 352px, and integer division drops
                // any remainder.
                int surfaceWith = (CommonConfig.minScreenHeight - (4 * AppUtils.dpToPxApp(2))) / 3;
                int surfaceHeight = AppUtils.dpToPxApp(142);

                waveView.setSize(AppUtils.dpToPxApp(80), surfaceWith, surfaceHeight);// 用户头像直径
                joinIcon = itemView.findViewById(R.id.join);
                positionText = itemView.findViewById(R.id.position);
            }

            /**
             * Clears the occupied look only; joinIcon and any attached video view are left for the
             * caller to handle.
             */
            public void resetSeatView() {
                if (seatRoot == null) {
                    return;
                }
                waveView.stop();
                nicknameText.setVisibility(View.GONE);
                audioIcon.setSelected(false);
                avatarView.setVisibility(View.GONE);
                waveView.stop();
                audioIcon.setVisibility(View.GONE);
            }

            protected void removeSurfaceView() {
                if (surfaceView != null) {
                    // A KkGLSurfaceView is flagged before it leaves its parent; attachSurfaceView
                    // sets the same flag before adding one.
                    if (surfaceView instanceof KkGLSurfaceView) {
                        ((KkGLSurfaceView) surfaceView).setIsRemoveOrAdd(true);
                    }
                    seatRoot.removeView(surfaceView);
                    // Only the cell's reference is cleared; the surfaceViews entry remains, so the
                    // same view can be attached again later.
                    surfaceView = null;
                }
            }

            /**
             * Chooses one of three looks: a locked seat (online2), an empty seat (isInactive) or
             * an occupied seat. A null user leaves the cell untouched, including its tags and
             * listeners.
             */
            public void bindSeat(UserProfile user, int pos) {
                if (user != null) {
                    long userId = user.getUserId();
                    if (user.online2) {
                        resetSeatView();
                        joinIcon.setVisibility(View.VISIBLE);
                        joinIcon.setImageResource(R.drawable.kk_multipe_lock);
                    } else {
                        if (user.isInactive()) {
                            resetSeatView();
                            joinIcon.setVisibility(View.VISIBLE);
                            if (user.online2) {
                                joinIcon.setImageResource(R.drawable.kk_multiple_seat_lock);
                            } else {
                                // The icon choice matches clickListener, which sends requests only
                                // for seats where isVip2 is true.
                                if (user.isVip2()) {
                                    joinIcon.setImageResource(R.drawable.kk_multiple_join);
                                } else {
                                    joinIcon.setImageResource(R.drawable.kk_multiple_unfree_seat);
                                }
                            }
                            // An empty cell loses its video view only in a hasBit2 mode without
                            // the audio-style flags.
                            if (!SeatRoleFlags.hasOddFlag(mode) && !SeatRoleFlags.hasBits3(mode) && SeatRoleFlags.hasBit2(mode)) {
                                removeSurfaceView();
                            }
                        } else { //用户在麦上
                            joinIcon.setVisibility(View.GONE);
                            audioIcon.setVisibility(View.VISIBLE);
                            // The audio icon is shown selected for users whose isPlainUser is
                            // false.
                            if (user.isPlainUser()) {
                                audioIcon.setSelected(false);
                            } else {
                                audioIcon.setSelected(true);
                            }
                            nicknameText.setVisibility(View.VISIBLE);
                            //0号位为房主
                            if (pos == 0) {
                                nicknameText.setText(R.string.kk_room_master);
                            } else {
                                nicknameText.setText(user.getNickName());
                            }
                            // The audio-style flags take priority: when one of them is set
                            // together with hasBit2, the cell shows an avatar.
                            if (SeatRoleFlags.hasOddFlag(mode) || SeatRoleFlags.hasBits3(mode)) {
                                avatarView.loadAvatar(user.getSex(), AppUtils.dpToPxApp(80), user.getPortrait());
                                avatarView.loadDecoration(user.getSex(), user.getDecoration(), user.decorationInfo);
                                avatarView.setVisibility(View.VISIBLE);
                                // The wave runs while isVeteranPlain holds; between binds,
                                // onSeatVolumeChanged updates it through updateSeatGender.
                                if (user.isVeteranPlain()) {
                                    waveView.start();
                                    waveView.setCicleGender(user.getSex());
                                } else {
                                    waveView.stop();
                                }
                            } else if (SeatRoleFlags.hasBit2(mode)) {
                                if (user.isNotGuarded()) {
                                    avatarView.setVisibility(View.GONE);
                                    waveView.setVisibility(View.GONE);
                                    // A cell without a video view takes the cached one for this
                                    // user, if there is one.
                                    if (surfaceView == null) {
                                        SurfaceView sv = getSurfaceView(userId);
                                        if (sv != null) { //画面变化  加SurfaceView
                                            attachSurfaceView(userId, sv);
                                        }
                                    } else {
                                        // The tag is the Long user id written by
                                        // attachSurfaceView; a different id means the view belongs
                                        // to the cell's previous occupant, so it is swapped, while
                                        // a matching id leaves it in place.
                                        if (!((Long) surfaceView.getTag()).equals(userId)) {
                                            removeSurfaceView();
                                            SurfaceView sv = getSurfaceView(userId);
                                            if (sv != null) { //画面变化  加SurfaceView
                                                attachSurfaceView(userId, sv);
                                            } else {
                                                DebugLog.error("MultipleRoomUiControl", "no surfaceView");
                                            }
                                        }
                                    }
                                } else {
                                    avatarView.loadAvatar(user.getSex(), AppUtils.dpToPxApp(80), user.getPortrait());
                                    avatarView.loadDecoration(user.getSex(), user.getDecoration(), user.decorationInfo);
                                    avatarView.setVisibility(View.VISIBLE);
                                    waveView.setVisibility(View.VISIBLE);
                                    removeSurfaceView();
                                }
                            }
                        }
                    }
                    // Both clickable views are re-tagged on every bind, because holders are reused
                    // and the listeners read the tag to learn which user the cell shows now.
                    joinIcon.setTag(R.id.data_id, user);

                    joinIcon.setOnClickListener(clickListener);
                    seatRoot.setTag(R.id.data_id, user);
                    seatRoot.setOnClickListener(longClickListener);
                    ViewGroup.LayoutParams layoutParams = nicknameText.getLayoutParams();
                    // Seat 0 belongs to the room owner: no number, the anchor background and a
                    // 71dp nickname. Other seats show a 1-based number; for pos 3, 3 + 1 is
                    // evaluated before string concatenation, giving "4".
                    if (pos == 0) {
                        positionText.setVisibility(View.GONE);
                        nicknameText.setBackgroundResource(R.drawable.kk_anchor_name_bg);
                        layoutParams.width = AppUtils.dpToPxApp(71);
                        nicknameText.setLayoutParams(layoutParams);
                    } else {
                        positionText.setVisibility(View.VISIBLE);
                        positionText.setText(pos + 1 + "");
                        nicknameText.setBackgroundResource(R.color.transparent);
                        layoutParams.width = AppUtils.dpToPxApp(85);
                        nicknameText.setLayoutParams(layoutParams);
                    }
                }
            }

            /**
             * If sv already sits in this cell, the method returns early without updating the
             * surfaceView field or the tag. If sv sits in another parent, it is removed there
             * first, because a view can have only one parent.
             */
            protected void attachSurfaceView(long uid, SurfaceView sv) {
                if (sv == null) {
                    return;
                }
                ViewParent parent = sv.getParent();
                if (parent != null) {
                    if (parent instanceof ViewGroup) {
                        if (parent.equals(seatRoot)) {
                            DebugLog.error("MultipleRoomUiControl", "parent is same not add!");
                            return;
                        } else {
                            ((ViewGroup) parent).removeView(sv);
                            DebugLog.error("MultipleRoomUiControl", "remove origin surface parent!!!");
                        }
                    }
                }
                surfaceView = sv;
                surfaceView.setTag(uid);
                ViewGroup.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                surfaceView.setLayoutParams(para);
                if (sv instanceof KkGLSurfaceView) {
                    ((KkGLSurfaceView) sv).setIsRemoveOrAdd(true);
                }
                // Index 0 places the video beneath the avatar, labels and icons that the layout
                // already contains.
                seatRoot.addView(sv, 0);
            }
        }

        /**
         * Keeps the seats reference as given; getItemCount reads its current size on every call.
         */
        public SeatAdapter(Context context, List<UserProfile> seats, RecyclerView recyclerView) {
            this.seats = seats;
            inflater = LayoutInflater.from(context);
            this.recyclerView = recyclerView;
        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        @NonNull
        @Override
        public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.kk_multiple_grid_seat, parent, false);
            RecyclerView.ViewHolder holder = new SeatViewHolder(v);
            return (T) holder;
        }

        /**
         * 刷新麦位视图
         */
        public void refreshSeat(UserProfile guest) {
            // Rebinds only when the cell at guest.level is laid out; off-screen seats are bound by
            // onBindViewHolder when they scroll into view.
            SeatViewHolder holder = findViewHolder(guest);
            if (holder != null) {
                holder.bindSeat(guest, guest.level);
            }
        }

        /**
         * Toggles only the wave on a laid-out cell, without a full rebind.
         */
        public void updateSeatGender(UserProfile guest) {
            SeatViewHolder holder = findViewHolder(guest);
            if (holder != null) {
                if (guest.isVeteranPlain()) {
                    holder.waveView.setVisibility(View.VISIBLE);
                    holder.waveView.start();
                    holder.waveView.setCicleGender(guest.getSex());
                } else {
                    holder.waveView.setVisibility(View.GONE);
                    holder.waveView.stop();
                }
            }
        }

        public void refreshAllSeats() {
            for (UserProfile seat : seats) {
                refreshSeat(seat);
            }
        }

        private SeatViewHolder getViewHolder(int position) {
            // Returns null when no holder is laid out at that position.
            return (SeatViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        }

        /**
         * Caches the view under userId and, if that user's cell is laid out, places the view in
         * it. The same view already cached is ignored, and a different one is detached first.
         */
        public void attachSurface(long userId, SurfaceView sv) {
            if (seats == null || sv == null) {
                return;
            }
            // Only logs and then continues, so the view is still cached for a later bind to
            // attach.
            if (seats.isEmpty()) {
                DebugLog.error("MultipleRoomUiControl", "add addSurfaceView delay because guest is empty");
            }
            SurfaceView oldSv = surfaceViews.get(userId);
            if (oldSv != null) {
                if (oldSv.equals(sv)) {
                    DebugLog.error("MultipleRoomUiControl", "surfaceView is same not add!");
                    return;
                } else {
                    detachSurface(userId);
                }
            }
            UserProfile guest = null;
            // The first seat holding this user id wins; if none matches, the view is still cached.
            for (UserProfile guest1 : seats) {
                if (guest1.getUserId() == userId) {
                    guest = guest1;
                    break;
                }
            }
            if (guest != null) {
                SeatViewHolder holder = findViewHolder(guest);
                if (holder != null) {
                    holder.attachSurfaceView(userId, sv);
                }
            }
            // Every call that passes the early returns caches the view, so bindSeat can attach it
            // once the user's cell appears.
            surfaceViews.put(userId, sv);
        }

        public void detachSurface(long userId) {
            surfaceViews.remove(userId);
            if (seats == null) {
                return;
            }
            UserProfile guest = null;
            for (UserProfile guest1 : seats) {
                if (guest1.getUserId() == userId) {
                    guest = guest1;
                    break;
                }
            }
            if (guest != null) {
                SeatViewHolder holder = findViewHolder(guest);
                // The view is removed when the seat's holder is on screen. The cached entry is
                // dropped in every case.
                if (holder != null) {
                    holder.removeSurfaceView();
                }
            }
        }

        /**
         * Seat level is used as the layout position; a level with no laid-out holder yields null.
         */
        protected SeatViewHolder findViewHolder(UserProfile guest) {
            // 麦上用户则从列表中寻找相应的rootview
            if (guest == null) {
                return null;
            } else {
                return getViewHolder(guest.level);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull T holder, int position) {
            // Skips any position beyond the current list size, which can occur if the list shrank
            // before the bind.
            if (position < seats.size()) {
                holder.bindSeat(seats.get(position), position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so ids follow seat positions rather than users.
            return position;
        }
    }

    public interface Listener {
        /**
         * Receives every touch event the grid reports, called without a null check.
         */
        void onTouch(MotionEvent event);

        void onFlipCamera();

        /**
         * seat receives fansCount2; toEnable receives the camera state as it was when the menu was
         * built.
         */
        void onCameraToggled(int seat, boolean toEnable);

        void onMuteChanged(int seat, boolean toEnable);

        void onUserSelected(long userId);

        /**
         * Sent when a non-host chooses disconnect on their own seat.
         */
        void onDisconnect(int seat, long userId);

        void onRequestSeat(int seat, long userId);

        /**
         * toLock is the inverse of the seat's current online2 value.
         */
        void onSeatLockChanged(int seat, boolean toLock);

        /**
         * Called from a tap on another user's cell, with isHost() passed as isPlain and isBanned()
         * passed as blocked.
         */
        void onSeatAction(RoomMember user, boolean isPlain, boolean blocked);

        /**
         * 申请麦位
         * @param request true:申请上麦 false:取消申请
         */
        void onMicRequest(boolean request);

        /* BeautyPopListener*/
        void onBeautyChanged(int type, int value);

        /**
         * Forwarded from the beauty popup's filter selection.
         */
        void onFilterSelected(String path, int id);

        /**
         * Forwarded from the beauty popup's onEmotionSelected.
         */
        void onResourceSelected(DownloadResource res);
    }
}
