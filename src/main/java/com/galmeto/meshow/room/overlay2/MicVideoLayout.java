/*
 * Manages the video views of users on mic inside one RelativeLayout container, placing each by its
 * index in micUserIds against regions from MicTemplateManager, and drives a MicInfoPanel that
 * shows per-seat info, cover and audio-quality state. Room events such as onMembersChanged,
 * onRankChanged, onModeChanged and the visibility and lifecycle callbacks update micUserIds,
 * joinedUserIds and ownerUserId, then call refreshMicLayout and layoutMicViews. Placement is
 * asynchronous: requestMicRegion fetches a percentage region, and AddViewRegionCallback,
 * AddViewTask or a layout method turns it into pixels using videoWidth and videoHeight, which
 * updateLayoutSize must set first. Many methods return early while layoutLocked is set, and view
 * changes are posted through runOnMainThread.
 */
package com.galmeto.meshow.room.overlay2;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ActivityStateDispatcher;
import com.galmeto.kkcommon.util.Callback2;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager.Region;
import com.galmeto.meshow.room.onmic.MicTemplateManager.RegionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MicVideoLayout extends BasePanel implements ActivityStateDispatcher.ActivityStateListener,
        RoomCallbacks.RoomStateListener, RoomCallbacks.GiftListener, RoomCallbacks.PanelVisibilityListener {
    public static final String TAG = "qb";
    /**
     * Parent of all user video views; its own params and its children's params are cast to
     * RelativeLayout.LayoutParams, so both it and its parent must be RelativeLayouts.
     */
    public final RelativeLayout container;
    /**
     * Pixel size of the video area; template regions are percentages of these values, which stay 0
     * until updateLayoutSize sets them.
     */
    public int videoWidth;
    public int videoHeight;
    protected final RoomCallback roomController;
    protected final RoomActionListener micListener;
    /**
     * Users on mic in seat order; a user's index in this list is the position used to look up
     * their template region.
     */
    protected ArrayList<Long> micUserIds = new ArrayList<>();
    /**
     * Users added through addUserView or the member list; AddViewTask pushes their views one video
     * width to the right.
     */
    public ArrayList<Long> joinedUserIds = new ArrayList<>();
    /**
     * Video view per user currently placed in the container; entries are cast to SurfaceView when
     * laid out again.
     */
    public HashMap<Long, View> userViews = new HashMap<>();
    protected  RoomInfo3 roomInfo;
    protected boolean layoutEnabled;
    /**
     * Current owner of the main video; 0 means none, which makes refreshMicLayout lay the seats
     * out again instead of showing the main video.
     */
    protected long ownerUserId = 0;
    private final MicInfoPanel micHelper;
    private int topMargin;
    private boolean mainVideoShown = false; // 麦位布局主播视频是否显示
    /**
     * Compared with micUserIds by isSameUserList; while it is null the lists are always treated as
     * different.
     */
    UserListKey lastUserKey;
    /**
     * Starts true on large screens; the lifecycle callbacks toggle it, and onRegionClicked uses it
     * to choose the vertical tap offset.
     */
    private boolean resumed = CommonConfig.isLargeScreen();
    protected boolean layoutLocked = false; // 锁定时布局类方法不执行
    /**
     * Pixel rectangle set by updateRegion and used as a fallback target when no template region
     * exists; unlike template regions it is not a percentage.
     */
    private Region micRegion;
    private boolean selfOutOfMic;
    /**
     * Cover state per user, cached so layoutMicViews and onMicCoverChanged can apply it again to
     * the info panel.
     */
    @SuppressLint("UseSparseArrays")
    private ConcurrentHashMap<Long, Long> micCoverStates = new ConcurrentHashMap<>();
    /**
     * Audio quality per user, cached the same way and removed when the user leaves the mic in
     * onRankChanged.
     */
    private ConcurrentHashMap<Long, Integer> qualityStates = new ConcurrentHashMap<>();

    private boolean layoutPending = false;

    /**
     * Finds the container in the given view, gives the info panel the same listener, registers for
     * lifecycle callbacks (undone in destroy) and starts loading templates so onModeChanged can
     * use them.
     */
    public MicVideoLayout(View view, RoomCallback roomController, int topMargin, RoomActionListener micListener) {
        this.container = view.findViewById(R.id.mic_video_layout);
        this.roomController = roomController;
        this.micListener = micListener;
        this.topMargin = topMargin;
        this.micHelper = createMicHelper(view);
        this.micHelper.setListener(micListener);
        ActivityStateDispatcher.addListener(this);
        MicTemplateManager.getInstance().refreshTemplates();
    }

    /**
     * True when micListener reports ready; onRegionClicked ignores taps in that case.
     */
    private boolean isSelfMuted() {
        return micListener != null && micListener.isReady();
    }

    public ArrayList<Long> getMicUserIds() {
        return micUserIds;
    }

    /**
     * 重置
     */
    public void resetMicHelper() {
        micHelper.clearAll();
    }

    public boolean isLayoutEnabled() {
        return layoutEnabled;
    }

    /**
     * True only when the main video is shown, more than one user is on mic, and the owner is not
     * the local user.
     */
    public boolean isOwnerPlaying() {
        return mainVideoShown && micUserIds.size() > 1
                && ownerUserId != AppSettings.getInstance().getUserId();
    }

    /**
     * 清空麦位所在的container
     */
    public void clearContainer() {
        // Posted to the main thread because it touches views; userViews is cleared together with
        // the views so AddViewTask can add them again later.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != container) {
                    container.removeAllViews();
                }
                if (null != userViews) {
                    userViews.clear();
                }
                resetMicHelper();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resets the shared template manager and unregisters the lifecycle listener added in the
        // constructor.
        MicTemplateManager.getInstance().reset();
        ActivityStateDispatcher.removeListener(this);
        micHelper.detachViews();
    }

    @Override
    public void onResumed() {
        resumed = true;
        // Only special templates react to lifecycle changes; updateLayoutSize ignores its
        // arguments for them, so 0, 0 is passed.
        if (MicTemplateManager.getInstance().hasSpecialTemplate()) {
            updateLayoutSize(0, 0);
            if (!layoutPending) {
                refreshMicLayout();
                layoutMicViews();
            }
            // When the local user is on mic, micListener.reset is posted to the main handler here,
            // whereas onPaused calls it synchronously.
            if (micListener != null && micUserIds.contains(AppSettings.getInstance().getUserId())) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (micListener != null) {
                            micListener.reset();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPaused() {
        resumed = false;
        if (MicTemplateManager.getInstance().hasSpecialTemplate()) {
            updateLayoutSize(0, 0);
            if (!layoutPending) {
                refreshMicLayout();
                layoutMicViews();
            }
            if (micListener != null && micUserIds.contains(AppSettings.getInstance().getUserId())) {
                micListener.reset();
            }
        }
    }

    /**
     * Appends without duplicates; unlike addUserView it neither marks the user as joined nor
     * places a view.
     */
    public void addMicUser(long userId) {
        if (layoutLocked)
            return;
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
        }
    }

    public boolean containsMicUser(long userId) {
        return micUserIds != null && micUserIds.size() != 0 && micUserIds.contains(userId);
    }

    public void removeUserView(long userId) {
        if (layoutLocked)
            return;
        if (container == null || userViews == null)
            return;
        // Removal is posted to the main thread; the view is detached only while still a child, so
        // a second call for the same user does nothing.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (userViews.containsKey(userId)) {
                    View oldView = userViews.remove(userId);
                    if (oldView != null && container.indexOfChild(oldView) >= 0) {
                        container.removeView(oldView);
                    }
                }
            }
        });
    }

    @Override
    public void onRefreshed() {
        if (layoutLocked)
            return;
        clearAllState();
    }

    @Override
    public void onRecover() {
        if (layoutLocked)
            return;
        roomController.sendMessage(RoomMessageBuilder.buildLiveStateRequest());
    }

    /**
     * 清空麦位UI状态和遮蔽状态缓存
     */
    public void clearAllState() {
        // Data is cleared at once on the calling thread, while the views themselves are removed
        // later on the main thread by clearContainer.
        if (micUserIds != null) {
            micUserIds.clear();
        }
        if (joinedUserIds != null) {
            joinedUserIds.clear();
        }
        if (userViews != null) {
            userViews.clear();
        }
        clearContainer();
        if (micCoverStates != null) {
            micCoverStates.clear();
        }
        if (qualityStates != null) {
            qualityStates.clear();
        }
    }

    /**
     * 刷新麦位界面
     */
    public void refreshAllViews() {
        if (layoutLocked)
            return;
        // Re-adds each user's existing view through replaceView so it is positioned again for its
        // current index; users without a view are skipped by replaceView.
        for (int index = 0; micUserIds != null && index < micUserIds.size(); index++) {
            Long userId = micUserIds.get(index);
            SurfaceView userView = (SurfaceView) userViews.get(userId);
            replaceView(userId, userView);
        }
    }

    public void refreshMicLayout() {
        if (layoutLocked)
            return;
        // Does nothing unless the local user is on mic.
        if (micUserIds.contains(AppSettings.getInstance().getUserId())) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // With an owner, the seat views are re-added, every view except the owner's
                    // and the current user's gets its left margin reset, and micListener is
                    // stopped for the owner; without one, micListener starts and the seats are
                    // laid out again.
                    if (ownerUserId != 0) {//有主播
                        refreshAllViews();
                        if (userViews.size() > 0) {
                            resetLeftMargins(ownerUserId, AppSettings.getInstance().getCurrentUserId());
                        }
                        mainVideoShown = true;
                        if (micListener != null) {
                            micListener.stop(ownerUserId);
                        }
                    } else {
                        mainVideoShown = false;
                        if (micListener != null) {
                            micListener.startFor(ownerUserId);
                        }
                        relayoutViews();
                    }
                    // While the local user is in the joined list, micListener is stopped and
                    // selfOutOfMic is set, so the first later refresh without them in that list
                    // calls startFor again, once.
                    if (joinedUserIds.contains(AppSettings.getInstance().getUserId())) {
                        if (micListener != null) {
                            micListener.stop(ownerUserId);
                            selfOutOfMic = true;
                        }
                    } else {
                        if (selfOutOfMic) {
                            if (micListener != null) {
                                micListener.startFor(ownerUserId);
                                selfOutOfMic = false;
                            }
                        }
                    }
                }
            });
        }
    }

    public void layoutMicViews() {
        if (layoutLocked)
            return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With an owner present, no seat info is shown at all.
                if (ownerUserId > 0) {
                    micHelper.clearAll();
                    return;
                }
                // Skips rebuilding when info is already shown for the same user list.
                if (!micHelper.isEmpty() && isSameUserList(micUserIds))
                    return;
                micHelper.clearAll();
                for (int i = 0; i < micUserIds.size(); i++) {
                    Long userId = micUserIds.get(i);
                    // Every seat starts with all flags; the room's user and the local user go
                    // through extractOne, and seats with an index below the template type go
                    // through extractTwo.
                    int opFlags = MicInfoPanel.MicFlags.FLAG_ALL;
                    if (roomInfo != null && roomInfo.getUserId() == userId
                            || userId == AppSettings.getInstance().getUserId()) {
                        //主播和自己
                        opFlags = MicInfoPanel.MicFlags.extractOne(opFlags);
                    }
                    if (i < MicTemplateManager.getInstance().getTemplateType()) {
                        //小于模版数量
                        opFlags = MicInfoPanel.MicFlags.extractTwo(opFlags);
                    }
                    // Copied into an effectively final local so the asynchronous callback can
                    // capture it.
                    int finalOpFlags = opFlags;
                    MicTemplateManager.getInstance().getRegionAsync(i, new RegionCallback() {
                        @Override
                        public void onRegion(Region region) {
                            // Regions with showInfoState 0 show no info; after a seat is shown,
                            // the cached cover and quality states are applied again so the new
                            // seat reflects them.
                            if (region != null && region.showInfoState != 0) {
                                micHelper.showOnlineMic(userId, region, finalOpFlags,
                                        micUserIds.contains(AppSettings.getInstance().getUserId()));
                                if (micCoverStates != null && !micCoverStates.isEmpty()) {
                                    micHelper.refreshCoverInfo(micCoverStates); // 增加麦位遮蔽状态显示
                                }
                                if (qualityStates != null && !qualityStates.isEmpty()) {
                                    micHelper.refreshAudioMute(qualityStates);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Converts a y pixel to a percentage of videoHeight, removing the container's topMargin first
     * outside special templates; e.g. y 740 with topMargin 100 and videoHeight 1280 gives 50.
     */
    private int toRelativeY(float py) {
        if (MicTemplateManager.getInstance().hasSpecialTemplate()) {
            return (int) (py / videoHeight * 100);
        } else {
            py -= topMargin;
            return (int) (py / videoHeight * 100);
        }
    }

    /**
     * Sets videoWidth and videoHeight and the container's size and margins, then passes the same
     * size and params to the info panel.
     */
    protected void updateLayoutSize(int minScreenWidth, int minScreenHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = topMargin;
        ImLogger.debug("hsw", "511===" + " init " + MicTemplateManager.getInstance().hasSpecialTemplate()
                + ",w=" + minScreenWidth + ",h=" + minScreenHeight);
        int leftMargin = 0;
        int topOffset = 0;
        if (MicTemplateManager.getInstance().hasSpecialTemplate()) {
            // A special template uses a 9:16 portrait area of the full screen height, e.g. height
            // 1920 gives width 1080; a narrower width is raised to CommonConfig.minScreenHeight
            // and the height recomputed as width * 16 / 9.
            videoHeight = ActivityStateDispatcher.getScreenHeight();
            // 16:9
            videoWidth = videoHeight * 9 / 16;
            if (videoWidth < CommonConfig.minScreenHeight) {
                videoWidth = CommonConfig.minScreenHeight;
                videoHeight = videoWidth * 16 / 9;
            }
            // A wider area gets a negative left margin that centres it, e.g. width 1350 against
            // 1080 gives -135; an area taller than the screen is centred vertically the same way.
            if (videoWidth > CommonConfig.minScreenHeight) {
                leftMargin += (CommonConfig.minScreenHeight - videoWidth) / 2;
            }
            if (videoHeight > ActivityStateDispatcher.getScreenHeight()) {
                topOffset += (ActivityStateDispatcher.getScreenHeight() - videoHeight) / 2;
            }
            layoutParams.width = videoWidth;
            layoutParams.height = videoHeight;
            layoutParams.leftMargin = leftMargin;
            // Replaces the topMargin set above, so a special template is offset only by topOffset.
            layoutParams.topMargin = topOffset;
        } else {
            // Otherwise the given size is used and topMargin is kept. leftMargin is reset to 0.
            videoWidth = minScreenWidth;
            videoHeight = minScreenHeight;
            layoutParams.width = minScreenWidth;
            layoutParams.height = minScreenHeight;
            layoutParams.leftMargin = leftMargin;
        }
        micHelper.setContainerSize(videoWidth, videoHeight);
        container.setLayoutParams(layoutParams);
        micHelper.setLayoutParams(layoutParams);
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
        clearAllState();
        clearContainer();
    }

    /**
     * Re-adds every seat view except the user in exceptList[0] (other entries are ignored), so
     * each one is positioned again through AddViewTask; called from refreshMicLayout,
     * LayoutEndListener and RelayoutTask.
     */
    synchronized void relayoutViews(Long... exceptList) {
        for (int index = 0; micUserIds != null && index < micUserIds.size(); index++) {
            Long userId = micUserIds.get(index);
            if (exceptList.length > 0 && exceptList[0].equals(userId))
                continue;
            SurfaceView userView = (SurfaceView) userViews.get(userId);
            // A missing view for the local user triggers micListener.startFor(0); other users
            // without a view are skipped.
            if (userView == null) {
                if (userId == AppSettings.getInstance().getUserId() && micListener != null) {
                    micListener.startFor(0);
                }
                continue;
            }
            int templateType = MicTemplateManager.getInstance().getTemplateType();
            replaceView(userId, userView);
            // 超出模版数量的视图置于媒体层之上
            if (index >= templateType && userView != null) {
                userView.setZOrderMediaOverlay(true);
            }
            if (userView != null) {
                userView.setVisibility(View.VISIBLE);
                userView.requestLayout();
            }
        }
    }

    private boolean isSameUserList(ArrayList<Long> userIds) {
        if (lastUserKey == null)
            return false;
        UserListKey userListKey = UserListKey.of(userIds);
        return userListKey.equals(lastUserKey);
    }

    @NonNull
    protected MicInfoPanel createMicHelper(View view) {
        return new MicInfoPanel(view);
    }

    @Override
    public void onModeChanged(int templateId) {
        ImLogger.debug("hsw", "===mic templateId=" + templateId);
        if (layoutLocked)
            return;
        if (MicTemplateManager.getInstance().getCurrentTemplate() != null
                && MicTemplateManager.getInstance().getCurrentTemplate().id == templateId)
            return;
        if (MicTemplateManager.getInstance() != null) {
            MicTemplateManager.getInstance().setTemplateId(templateId);
        }
        micHelper.setMicMode(templateId);
        Callback2 relayoutTask = () -> {
            MicTemplateManager.Template template = MicTemplateManager.getInstance().getCurrentTemplate();
            int minScreenWidth = CommonConfig.minScreenHeight;
            // Height follows the template's aspect ratio at a fixed width, e.g. ph 16, pw 9 and
            // width 1080 give 1920.
            int minScreenHeight = template.ph * minScreenWidth / template.pw;
            layoutMicViews(); // 布局麦位
            runOnMainThread(() -> {
                updateLayoutSize(minScreenWidth, minScreenHeight);
                refreshMicLayout();
            });
        };
        // While templates load, the task is queued; when loading is done it runs now; if nothing
        // was loaded, it is queued and a reload is started.
        if (MicTemplateManager.getInstance().getState() == MicTemplateManager.LoadState.requesting) {
            MicTemplateManager.getInstance().addPendingTask(relayoutTask);
        } else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.LoadState.done) {
            relayoutTask.execute();
        } else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.LoadState.none) {
            // retry
            MicTemplateManager.getInstance().addPendingTask(relayoutTask);
            MicTemplateManager.getInstance().refreshTemplates();
        }
    }

    /**
     * A new user is added to both micUserIds and joinedUserIds; the view is then placed only after
     * the asynchronous region lookup returns.
     */
    public void addUserView(long userId, View userView) {
        if (layoutLocked)
            return;
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
            joinedUserIds.add(userId);
        }
        // A null view only registers the user.
        if (userView == null)
            return;
        requestMicRegion(userId, new AddViewRegionCallback(this, userView, userId));
    }

    @Override
    public void onStatusChanged(int ownerUserId) {
        if (layoutLocked) {
            return;
        }
        if (micUserIds != null
                && micUserIds.contains(AppSettings.getInstance().getUserId())) {
            micUserIds.remove(AppSettings.getInstance().getUserId());
        }
    }

    public void updateLockState(int lockState) {
        // Only state 3 locks the layout; any other value unlocks it.
        layoutLocked = (lockState == 3);
    }

    public void setQualityState(long userId, int quality) {
        // Ignored while the panel is inactive; otherwise the value is cached for later rebuilds
        // and pushed to the panel at once.
        if (!isActive())
            return;
        qualityStates.put(userId, quality);
        if (micHelper != null) {
            micHelper.refreshAudioMute(qualityStates);
        }
    }

    /**
     * Detaches the view and clears its z-order flags, then re-adds it through addUserView so
     * AddViewTask recomputes its params; a null view is ignored.
     */
    private void replaceView(Long userId, SurfaceView oldView) {
        if (oldView != null) {
            container.removeView(oldView);
            oldView.setZOrderOnTop(false);
            oldView.setZOrderMediaOverlay(false);
            addUserView(userId, oldView);
        }
    }

    /**
     * Sets the left margin of every seat view not in exceptList to CommonConfig.minScreenHeight;
     * only the params object changes, so the new margin applies when the view is next laid out.
     */
    public void resetLeftMargins(Long... exceptList) {
        if (layoutLocked)
            return;
        for (int i = 0; micUserIds != null && i < micUserIds.size(); i++) {
            Long userId = micUserIds.get(i);
            boolean matched = false;
            if (exceptList != null && exceptList.length > 0) {
                for (int j = 0; j < exceptList.length; j++) {
                    if (userId.equals(exceptList[j])) {
                        matched = true;
                        break;
                    }
                }
            }
            if (matched)
                continue;
            SurfaceView oldView = (SurfaceView) userViews.get(userId);
            if (oldView != null) {
                RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) oldView
                        .getLayoutParams();
                userParams.leftMargin = CommonConfig.minScreenHeight;
            }
        }
    }

    /**
     * Clears the info panel, then looks up the user's template region and applies pixel targets
     * derived from it through applyLayoutParams.
     */
    public void animateUserView(long userId, View userView, Animator.AnimatorListener animListener) {
        if (layoutLocked)
            return;
        if (userView == null)
            return;
        resetMicHelper();
        requestMicRegion(userId, new RegionCallback() {
            @Override
            public void onRegion(Region region) {
                RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userView
                        .getLayoutParams();
                int startWidth = MicTemplateManager.getInstance().hasSpecialTemplate() ? videoWidth :
                        CommonConfig.minScreenHeight;
                // When the screen height reports 0, CommonConfig.fallbackScreenHeight minus
                // extraHeight is used instead.
                int startHeight =
                        MicTemplateManager.getInstance().hasSpecialTemplate() ? videoHeight :
                                ActivityStateDispatcher.getScreenHeight() == 0 ? CommonConfig.fallbackScreenHeight - CommonConfig.extraHeight :
                                        ActivityStateDispatcher.getScreenHeight();
                int targetWidth = region.w * videoWidth / 100;
                int targetHeight = region.h * videoHeight / 100;
                int targetLeft = region.x * videoWidth / 100;
                int targetTop = topMargin + region.y * videoHeight / 100;
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

                // With a special template the top is measured from the container's own top margin
                // instead of topMargin.
                if (MicTemplateManager.getInstance().hasSpecialTemplate()) {
                    targetTop = containerParams.topMargin + region.y * videoHeight / 100;
                    targetHeight = region.h * videoHeight / 100;
                }

                applyLayoutParams(userView, userParams, targetWidth, targetHeight,
                        startWidth, startHeight, targetTop, targetLeft, 0, 0,
                        animListener);
            }
        });
    }

    /**
     * Uses the pixel rectangle from updateRegion as is and does nothing without one; all seat
     * views are re-added first.
     */
    public void animateToRegion(View userView, Animator.AnimatorListener animListener) {
        if (layoutLocked)
            return;
        if (userView == null)
            return;
        if (micRegion == null)
            return;
        RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userView.getLayoutParams();
        int startWidth = videoWidth;
        int startHeight =
                MicTemplateManager.getInstance().hasSpecialTemplate() ? videoHeight :
                        ActivityStateDispatcher.getScreenHeight() == 0 ? CommonConfig.fallbackScreenHeight - CommonConfig.extraHeight :
                                ActivityStateDispatcher.getScreenHeight();
        int targetWidth = micRegion.w;
        int targetHeight = micRegion.h;
        int targetLeft = micRegion.x;
        int targetTop = micRegion.y;
        refreshAllViews();
        applyLayoutParams(userView, userParams, targetWidth, targetHeight,
                startWidth, startHeight, targetTop, targetLeft, 0, 0, animListener);
    }

    @Override
    public void onTimer(final boolean isVisible, final long userId) {
        if (layoutLocked)
            return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                micHelper.setMicHighlight(isVisible, userId);
            }
        });
    }

    /**
     * Converts an x pixel to a percentage of videoWidth, e.g. 360 of 720 gives 50.
     */
    private int toRelativeX(float px) {
        return (int) (px / videoWidth * 100);
    }

    /**
     * Stores pixel bounds reused by animateToRegion and layoutViewToRegion; the object is created
     * once and overwritten afterwards.
     */
    public void updateRegion(int left, int top, int w, int h) {
        ImLogger.info("TEST", "onViewLocationChange **  left = " + left + " ** top = " + top + " *** w = " + w + " *** h = " + h);
        if (micRegion == null) {
            micRegion = new Region();
        }
        micRegion.w = w;
        micRegion.h = h;
        micRegion.x = left;
        micRegion.y = top;
    }

    /**
     * Caches the cover state by user, refreshes the cover display, then applies the cached quality
     * states again.
     */
    public void onMicCoverChanged(long coverByte, long userId) {
        ImLogger.debug(TAG, "onMicCoverMsg state = " + coverByte + " ,userId = " + userId);
        micCoverStates.put(userId, coverByte);
        if (micHelper != null) {
            micHelper.refreshCoverInfo(micCoverStates);
            if (qualityStates != null && !qualityStates.isEmpty()) {
                micHelper.refreshAudioMute(qualityStates);
            }
        }
    }

    /**
     * The user's index in micUserIds is the template seat; an unlisted user gets no callback at
     * all.
     */
    public void requestMicRegion(long userId, RegionCallback callback) {
        if (layoutLocked)
            return;
        if (micUserIds != null) {
            int index = micUserIds.indexOf(userId);
            if (index != -1) {
                MicTemplateManager.getInstance().getRegionAsync(index, callback);
            }
        }
    }

    /**
     * Places the view without animation and, through LayoutEndListener, lays out the remaining
     * seats once it is placed; moving the owner also clears the panel.
     */
    public void moveUserView(long userId, View userView, Animator.AnimatorListener animListener) {
        if (layoutLocked)
            return;
        if (userView == null)
            return;
        if (userId == ownerUserId) { // 主播位时重置
            resetMicHelper();
        }
        bindRegionToView(userId, userView, false,
                new LayoutEndListener(this, userId, animListener));
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // Keeps the room info, which layoutMicViews, AddViewTask and bindRegionToView read, and
        // asks for the live state.
        this.roomInfo = roomInfo;
        roomController.sendMessage(RoomMessageBuilder.buildLiveStateRequest());
    }

    @Override
    public void onRankChanged(long userId, int index) {
        if (layoutLocked)
            return;
        // The user leaves micUserIds at once, so the seat indexes of later users shift; view, info
        // and quality cleanup follow on the main thread.
        micUserIds.remove(userId); // 将用户从麦序列表中移除
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                removeUserView(userId);
                micHelper.removeMicInfo(userId);
                // 麦上用户下麦后去掉语音静默状态
                if (qualityStates != null && qualityStates.containsKey(userId)) {
                    qualityStates.remove(userId);
                }
            }
        });
    }

    public void bindRegionToView(long userId, View userView, boolean isGameSDK,
                                 Animator.AnimatorListener animListener) {
        if (layoutLocked)
            return;
        requestMicRegion(userId, new RegionCallback() {
            @Override
            public void onRegion(Region region) {
                // roomInfo must already be set by onRoomLoaded here; without a template region, a
                // room of type other than 9 falls back to micRegion, while type 9 adds the user to
                // micUserIds and repeats the lookup with this same callback.
                if (region == null) {
                    if (roomInfo.getRoomType() != 9)
                        layoutViewToRegion(userView, animListener);
                    else {
                        if (!micUserIds.contains(userId))
                            micUserIds.add(userId);
                        requestMicRegion(userId, this);
                    }
                    return;
                }
                applyRegionLayout(userId, userView, region, animListener, isGameSDK);
            }
        });
    }

    /**
     * Converts the percentage region to pixels using the container's size, offsetting only the
     * local user's view by the container's margins; e.g. region.x 50 with container width 720
     * gives a left of 360.
     */
    protected void applyRegionLayout(long userId, View userView, Region region, Animator.AnimatorListener animListener, boolean isGameSDK) {
        if (layoutLocked)
            return;
        RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userView
                .getLayoutParams();
        int startWidth = userView.getWidth() <= 0 ? CommonConfig.minScreenHeight : userView.getWidth();
        int startHeight = userView.getHeight() <= 0 ? CommonConfig.fallbackScreenHeight - CommonConfig.extraHeight : userView.getHeight();
        int startTop = userParams.topMargin;
        int startLeft = userParams.leftMargin;
        RelativeLayout.LayoutParams containerParams =
                (RelativeLayout.LayoutParams) container.getLayoutParams();
        boolean isSelf = AppSettings.getInstance().getUserId() == userId;
        ImLogger.debug("hsw", "112" + "hsw h=" + containerParams.height + ",w=" + containerParams.width);
        int targetTop = (isSelf ? containerParams.topMargin : 0) +
                region.y * containerParams.height / 100;
        int targetLeft = (isSelf ? containerParams.leftMargin : 0) +
                region.x * containerParams.width / 100;
        int targetWidth = region.w * containerParams.width / 100;
        int targetHeight = region.h * containerParams.height / 100;
        // The owner's view fills the whole video area at left 0, keeping the region top only for
        // special templates.
        if (ownerUserId == userId) {
            targetTop = MicTemplateManager.getInstance().hasSpecialTemplate() ? targetTop :
                    containerParams.topMargin;
            targetWidth = videoWidth;
            targetHeight = videoHeight;
            targetLeft = 0;
        }
        // Only the game path goes through applyLayoutParams; otherwise the params are set directly
        // and the listener is told the move ended with a null animator, so listeners must accept
        // null.
        if (isGameSDK) {
            applyLayoutParams(userView, userParams, startWidth, startHeight,
                    targetWidth, targetHeight, startTop, startLeft, targetTop,
                    targetLeft, animListener);
        } else {
            userParams.width = targetWidth;
            userParams.height = targetHeight;
            userParams.topMargin = targetTop;
            userParams.leftMargin = targetLeft;
            userView.setLayoutParams(userParams);
            animListener.onAnimationEnd(null);
        }
    }

    @Override
    public void onVisibilityChanged(boolean muted) {
        // layoutEnabled is updated before the lock check, so it follows visibility even while
        // locked; showing requests rank, award and cover data, hiding clears all state.
        layoutEnabled = muted;
        if (layoutLocked)
            return;
        if (muted) {
            roomController.sendMessage(RoomMessageBuilder.buildRoomRankRequest());
            roomController.sendMessage(RoomMessageBuilder.buildAwardRequest());
            roomController.sendMessage(RoomMessageBuilder.buildCoverRequest());
        } else {
            clearAllState();
        }
    }

    public void layoutViewToRegion(View userView, Animator.AnimatorListener animListener) {
        if (layoutLocked)
            return;
        if (micRegion == null)
            return;
        Region region = micRegion;
        layoutViewInRegion(userView, region, animListener);
    }

    /**
     * The region's values are used as pixels here, not as percentages.
     */
    protected void layoutViewInRegion(View userView, Region region, Animator.AnimatorListener animListener) {
        if (layoutLocked)
            return;
        if (userView == null)
            return;
        RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userView
                .getLayoutParams();
        int startWidth = userView.getWidth() <= 0 ? CommonConfig.minScreenHeight : userView.getWidth();
        int startHeight = userView.getHeight() <= 0 ? CommonConfig.fallbackScreenHeight - CommonConfig.extraHeight : userView.getHeight();
        int targetWidth = region.w;
        int targetHeight = region.h;
        int targetTop = region.y;
        int targetLeft = region.x;
        int startTop = userParams.topMargin;
        int startLeft = userParams.leftMargin;
        applyLayoutParams(userView, userParams, startWidth, startHeight, targetWidth, targetHeight,
                startTop, startLeft, targetTop, targetLeft, animListener);
    }

    /**
     * The params object is changed on the calling thread but only applied on the main thread.
     */
    public void setViewBounds(View userView, int left, int top, int width, int height) {
        if (layoutLocked)
            return;
        if (userView == null)
            return;
        RelativeLayout.LayoutParams userParams = (RelativeLayout.LayoutParams) userView
                .getLayoutParams();
        userParams.leftMargin = left;
        userParams.topMargin = top;
        userParams.width = width;
        userParams.height = height;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userView.setLayoutParams(userParams);
            }
        });
    }

    /**
     * Each value is start + (target - start) * 100 / 100, which for in-range values equals the
     * target, so the view jumps straight there; the listener gets start and end calls with a null
     * animator around setLayoutParams.
     */
    protected void applyLayoutParams(View view, RelativeLayout.LayoutParams userParams, int startWidth, int startHeight, int targetWidth, int targetHeight, int startTop, int startLeft, int targetTop, int targetLeft, Animator.AnimatorListener animListener) {
        if (view == null)
            return;
        final int deltaWidth =
                (int) (startWidth + ((targetWidth - startWidth) * 100 / 100));
        final int deltaHeight =
                (int) (startHeight + ((targetHeight - startHeight) * 100 / 100));
        final int marginLeft =
                (int) (startLeft + ((targetLeft - startLeft) * 100 / 100));
        final int marginTop =
                (int) (startTop + ((targetTop - startTop) * 100 / 100));
        userParams.width = deltaWidth;
        userParams.height = deltaHeight;
        userParams.topMargin = marginTop;
        userParams.leftMargin = marginLeft;

        animListener.onAnimationStart(null);
        view.setLayoutParams(userParams);
        animListener.onAnimationEnd(null);
    }

    /**
     * Not gated by layoutLocked. Converts the percentage region to pixels from videoWidth and
     * videoHeight. The callback is skipped when the user is not listed or has no region.
     */
    public void requestUserRegion(long userId, RegionCallback callback) {
        if (micUserIds != null) {
            int index = micUserIds.indexOf(userId);
            if (index != -1) {
                MicTemplateManager.getInstance().getRegionAsync(index, new RegionCallback() {
                    @Override
                    public void onRegion(Region region) {
                        if (region == null) {
                            return;
                        }
                        Region dst = new Region();
                        // E.g. region.w 25 with videoWidth 720 gives 180 pixels.
                        dst.w = region.w * videoWidth / 100;
                        dst.h = region.h * videoHeight / 100;
                        dst.y = region.y * videoHeight / 100;
                        dst.x = region.x * videoWidth / 100;
                        callback.onRegion(dst);
                    }
                });
            }
        }
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        if (layoutLocked)
            return;
        // Clears per-room state after the base class switch, unless the layout is locked.
        clearAllState();
    }

    /**
     * Maps a tap to a user: y is shifted by CommonConfig offsets depending on the template and
     * resumed, both axes become percentages, a tap strictly inside 0 to 100 goes to the owner if
     * there is one, and otherwise the first template region under the tap whose seat has a user
     * wins.
     */
    public void onRegionClicked(float screenX, float screenY) {
        if (isSelfMuted())
            return;
        if (!layoutEnabled)
            return;
        screenY -= CommonConfig.extraHeight;
        if (MicTemplateManager.getInstance().hasSpecialTemplate()) {
            screenY += resumed ? (CommonConfig.extraHeight + CommonConfig.navBarHeightOffset) / 2 :
                    CommonConfig.extraHeight / 2;
        }
        int px = toRelativeX(screenX);
        int py = toRelativeY(screenY);
        ImLogger.debug("hsw", "click region x=" + screenX + ",py=" + screenY + ", topMargin =" + topMargin);
        ImLogger.debug("hsw", "click region px=" + px + ",py=" + py);
        if (ownerUserId != 0 && px < 100 && py < 100 && px > 0 && py > 0) {
            onUserClicked(ownerUserId);
            return;
        }
        // Taps above or below the video area are ignored; px is not range-checked here.
        if (py > 100 || py < 0)
            return;
        ArrayList<Region> regions = MicTemplateManager.getInstance().getRegionsAt(px, py);
        if (regions != null && micUserIds != null) {
            for (int i = 0; i < regions.size(); i++) {
                Region region = regions.get(i);
                // region.pos is a seat index into micUserIds; seats without a user are skipped.
                if (micUserIds.size() > region.pos) {
                    Long userId = micUserIds.get(region.pos);
                    if (userId != null) {
                        onUserClicked(userId);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Clicking the local user resets other views' left margins through resetLeftMargins and calls
     * micListener.start; any other user is passed to micListener.setRoomId, so micListener must be
     * non-null here.
     */
    protected void onUserClicked(Long userId) {
        if (userId == null)
            return;
        if (userId == AppSettings.getInstance().getUserId()) {
            for (int index = 0; micUserIds != null && index < micUserIds.size(); index++) {
                Long id = micUserIds.get(index);
                SurfaceView userView = (SurfaceView) userViews.get(id);
                Long[] exceptList = new Long[micUserIds.size() - 1];
                if (userView != null) {
                    if (!userId.equals(id)) {
                        exceptList[0] = id;
                    }
                    resetLeftMargins(exceptList);
                }
            }
            micListener.start();
        } else {
            micListener.setRoomId(userId);
        }
    }

    @Override
    public void onMembersChanged(long ownerUserId, ArrayList<Long> userIds,
                                    ArrayList<Long> joinedList) {
        if (layoutLocked){
            return;
        }
        // Adopts the given lists themselves rather than copies, so later changes by the caller
        // show up here too.
        micUserIds = userIds;
        this.ownerUserId = ownerUserId;
        this.joinedUserIds = joinedList;
        ImLogger.info("TEST","onMicPositionChange *** "+ "call freshMicLayout");
        refreshMicLayout();
        layoutMicViews();
    }

    @Override
    public boolean handleBackPressed(boolean backPressed) {
        // While the layout is enabled, back closes the mic layout and the press is consumed.
        if (layoutEnabled) {
            roomController.closeMicLayout();
            return true;
        }
        return super.handleBackPressed(backPressed);
    }

    @Override
    public void onRoomResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSeatUpdate(long userId, int type) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onPanelHidden() {
    }

    /**
     * Compares user lists by size and by their ids concatenated in order with no separator, e.g.
     * [12, 3] gives "123" with count 2.
     */
    static class UserListKey {
        String idsString;
        int count;

        public static UserListKey of(ArrayList<Long> userIds) {
            UserListKey key = new UserListKey();
            key.count = userIds.size();
            StringBuilder builder = new StringBuilder(userIds.size());
            for (int i = 0; i < userIds.size(); ++i) {
                builder.append(userIds.get(i));
            }
            key.idsString = builder.toString();
            return key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UserListKey that = (UserListKey) o;

            if (count != that.count) return false;
            return !(idsString != null ? !idsString.equals(that.idsString) : that.idsString != null);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, so equal keys hash alike.
            int result = idsString != null ? idsString.hashCode() : 0;
            result = 31 * result + count;
            return result;
        }
    }


}
