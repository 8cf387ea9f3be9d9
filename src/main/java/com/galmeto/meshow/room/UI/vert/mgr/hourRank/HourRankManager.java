/*
 * Drives the hour-rank entrance in a live room. It inflates the entrance views from a ViewStub,
 * asks HourRankPresenter for the rank config and the current top-one, and pushes the answers into
 * both entrance views and the HourRankPopup. User actions on the entrance and the popup come back
 * through the listener fields and go on to the presenter (rank pages, praise) or to navigation.
 * Room callbacks set the order: onRoomLoaded schedules the top-one request one second later,
 * onRoomSwitched cancels it and resets the views, and showTopOne ends the reset. Pushed top-one
 * and praise data arrive through onTop1 and onPraise and are applied on the main thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.HourRankConfigBean;
import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo;
import com.galmeto.kkcommon.okhttp.bean.PraiseResult;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;

public class HourRankManager extends BasePanel implements HourRankView, RoomCallbacks.TopRankListener {
    private static final String TAG = "r3";
    
    private Context context;
    private View rootView;
    private HourRankCloseEntranceView closeEntranceView;
    private HourRankEntranceView entranceView;
    private HourRankPopup hourRankPopup;
    private HourRankRulesPop guidePopup;
    private HourRankPresenter presenter;
    private long roomId;
    /**
     * Latest top-one from showTopOne or onTop1. While it is null the popup will not open and
     * praise clicks are ignored.
     */
    private TopOneInfo topOneInfo;

    private HourRankCongratsPop praisePopup;
    /**
     * Cached rank config. Once it is set, requestConfigIfNeeded stops asking the presenter, so
     * later room loads reuse it.
     */
    private HourRankConfigBean config;
    /**
     * True from onRoomSwitched until the next showTopOne. While it is set, the shimmer callback
     * and autoCloseTask do nothing, so an entrance being reset is not collapsed. It is volatile so
     * a write from one thread is visible to another.
     */
    private volatile boolean isResetting = false;
    /**
     * The top-one request scheduled by onRoomLoaded. The delayed wrapper runs it only if this
     * field is still non-null, so setting it to null is what cancels the request.
     */
    private Runnable pendingTask;
    
    /**
     * Attaches itself as the presenter's view before any request is made, then inflates the
     * entrance at once if rootView holds the stub.
     */
    public HourRankManager(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        presenter = new HourRankPresenter();
        presenter.attachView(this);
        initEntranceView();
    }

    private void requestConfigIfNeeded() {
        if (config == null) {
            presenter.requestRankConfig();
        }
    }

    /**
     * Inflates the entrance ViewStub at most once, because a non-null entranceView skips the
     * lookup. showTopOne, showConfig and onTop1 call it again, so the views get created even if
     * the stub was not found at construction. If rootView is null or the stub is absent, both view
     * fields stay null and every later ObjectUtils.ifNotEmpty on them is skipped.
     */
    private void initEntranceView() {
        DebugLog.info(TAG, "checkViewInit mRootV = " + rootView + " mEntranceV = " + entranceView);
        if (rootView == null) return;
        if (entranceView == null) {
            final ViewStub entranceStub = rootView.findViewById(R.id.hour_rank_entrance_stub);
            if (entranceStub != null) {
                entranceStub.inflate();
                closeEntranceView = rootView.findViewById(R.id.hour_rank_entrance_close_v);
                closeEntranceView.setListener(closeEntranceListener);
                entranceView = rootView.findViewById(R.id.hour_rank_entrance_v);
                entranceView.setListener(entranceListener);
            }
        }

    }

    /**
     * Cancels the scheduled top-one request. Clearing pendingTask is what makes the wrapper posted
     * in onRoomLoaded skip the request when it fires.
     */
    private void cancelPendingTask() {
        if (pendingTask != null) {
            if (mainHandler != null) {
                mainHandler.removeCallbacks(pendingTask);
            }
            pendingTask = null;
        }
    }

    /** 首个 shimmer 动画结束 1 秒后自动收起时榜入口 */
    private Runnable autoCloseTask = () -> {
        DebugLog.info(TAG, "onFirstShimmerComplete callback mIsResetingHourInfo = " + isResetting);
        // If a room switch happened between the post and this run, isResetting is still set and
        // the collapse is skipped. showTopOne opens the entrance for the new room instead.
        if (isResetting) return;
        // Both entrance variants get the same state, as with every setState call in this class.
        ObjectUtils.ifNotEmpty(closeEntranceView, x -> x.setState(HourRankEntranceState.close));
        ObjectUtils.ifNotEmpty(entranceView, x -> x.setState(HourRankEntranceState.close));
        StatisticsReporter.insertNormalPage("300", "hour_rank_auto_close");
    };

    /**
     * Listener for the collapsed entrance. Opening cancels any pending auto-close so the user's
     * choice is not undone a second later. Its onClose opens the rank popup instead of changing
     * state.
     */
    private HourRankCloseEntranceView.CloseEntranceListener closeEntranceListener = new HourRankCloseEntranceView.CloseEntranceListener() {
        @Override
        public void onOpen() {
            DebugLog.info(TAG, "onOpenClick");
            ObjectUtils.ifNotEmpty(mainHandler, x -> x.removeCallbacks(autoCloseTask));
            ObjectUtils.ifNotEmpty(closeEntranceView, x -> x.setState(HourRankEntranceState.open));
            ObjectUtils.ifNotEmpty(entranceView, x -> x.setState(HourRankEntranceState.open));
            StatisticsReporter.insertNormalPage("300", "hour_rank_munual_change");
        }

        @Override
        public void onClose() {
            showPopupFromEntrance(HourRankManager.this);
        }
    };

    /**
     * Relays popup events. A selected rank type becomes a presenter request whose answer comes
     * back through showHourRankInfo, and item clicks go to the shared navigation handler.
     */
    private HourRankPopup.RankPopupListener popupListener = new HourRankPopup.RankPopupListener() {
        @Override
        public void onRankTypeSelected(HourRankBoardPage.RankType rankType) {
            forwardRankType(rankType);
        }

        @Override
        public void onRankItemClick(long targetId, int targetSource, int liveType, int screenType) {
            HourRankManager.this.onRankItemClick(targetId, targetSource, liveType, screenType);
        }
    };

    /**
     * Listener for the expanded entrance. It shares the room and profile navigation with the
     * popup.
     */
    private HourRankEntranceView.EntranceListener entranceListener = new HourRankEntranceView.EntranceListener() {
        @Override
        public void onRankItemClick(long targetId, int targetSource, int liveType, int screenType) {
            HourRankManager.this.onRankItemClick(targetId, targetSource, liveType, screenType);
        }

        @Override
        public void onFirstShimmerComplete() {
            // 首个 shimmer 动画结束
            DebugLog.info(TAG, "onFirstShimmerComplete = mIsResetingTopInfo = " + isResetting);
            if (isResetting) return;
            // Removing before posting keeps at most one autoCloseTask queued. Repeated shimmer
            // completions restart the one-second wait instead of stacking collapses.
            ObjectUtils.ifNotEmpty(mainHandler, x -> {
                x.removeCallbacks(autoCloseTask);
                x.postDelayed(autoCloseTask, 1000);
            });
        }

        @Override
        public void onShowRankClick() {
            // 打开时榜弹窗
            showPopupFromEntrance(HourRankManager.this);
        }

        @Override
        public void onOpen() {
            // 展开时榜入口
            ObjectUtils.ifNotEmpty(entranceView, x -> {
                x.setState(HourRankEntranceState.open);
                // Reapplies the cached topOneInfo to both views as they open.
                x.setTopOneInfo(topOneInfo);
            });
            ObjectUtils.ifNotEmpty(closeEntranceView, x -> {
                x.setState(HourRankEntranceState.open);
                x.setTopOneInfo(topOneInfo);
            });
        }

        @Override
        public void onPraiseClick() {
            // Praise needs a top-one with both actor and user. The presenter's answer comes back
            // through showPraiseResult.
            if (topOneInfo == null || topOneInfo.actorInfo == null || topOneInfo.userInfo == null) return;
            ObjectUtils.ifNotEmpty(presenter, x -> x.praise(roomId));
        }

        @Override
        public void onCloseClick() {
            // 时榜入口手动点击关闭
            DebugLog.info(TAG, "onCloseClick");
            // A manual close also cancels a pending auto-close. Otherwise autoCloseTask would
            // close again a second later and report a second, automatic-close statistic.
            ObjectUtils.ifNotEmpty(mainHandler, x -> x.removeCallbacks(autoCloseTask));
            ObjectUtils.ifNotEmpty(entranceView, x -> x.setState(HourRankEntranceState.close));
            ObjectUtils.ifNotEmpty(closeEntranceView, x -> x.setState(HourRankEntranceState.close));
            StatisticsReporter.insertNormalPage("300", "hour_rank_munual_change");
        }
    };

    /**
     * 时榜入口显示热度榜弹窗
     */
    private void showHourRankPopup() {
        // Nothing opens until a top-one has been received, because the popup header is filled from
        // it.
        if (topOneInfo == null) return;
        // The popup is created once and reused until destroy releases and nulls it. Its dismiss
        // listener closes the rules guide as well, so closing the popup closes the guide too.
        if (hourRankPopup == null) {
            hourRankPopup = new HourRankPopup(context, popupListener);
            hourRankPopup.setOnDismissListener(() -> dismissGuidePopup());
        }
        hourRankPopup.updateTopOne(topOneInfo);
        hourRankPopup.showAtBottom(rootView);
        // On the first display ever, the rules guide appears 300 ms later on top of the popup.
        // showGuidePopup clears the flag, so later displays skip it.
        if (AppSettings.getInstance().isFirstShowHourRankRules()) {
            mainHandler.postDelayed(() -> showGuidePopup(), 300);
        }
    }

    private void showGuidePopup() {
        if (guidePopup == null) {
            guidePopup = new HourRankRulesPop(context);
        }
        // 显示规则弹窗
        guidePopup.showAtBottom(rootView);
        AppSettings.getInstance().setFirstShowHourRankRules(false);
    }

    /**
     * Static entry point used by both entrance listeners. The popup opens only when topOneInfo is
     * set.
     */
    static void showPopupFromEntrance(HourRankManager manager) {
        manager.showHourRankPopup();
    }


    public void onEndPK() {
        DebugLog.info(TAG, "onEndPK");
        ObjectUtils.ifNotEmpty(closeEntranceView, HourRankCloseEntranceView::endPk);
        ObjectUtils.ifNotEmpty(entranceView, HourRankEntranceView::endPk);
    }

    /**
     * Forwards the PK start to both entrance variants, in the same way onEndPK forwards the end.
     */
    public void onStartPK() {
        DebugLog.info(TAG, "onStartPK");
        ObjectUtils.ifNotEmpty(closeEntranceView, HourRankCloseEntranceView::startPk);
        ObjectUtils.ifNotEmpty(entranceView, HourRankEntranceView::startPk);
    }

    /**
     * Teardown runs in this order. The pending top-one request is cancelled before the base panel
     * is destroyed. Then the presenter is detached before the views are released. Last, the popup
     * is dismissed, released and nulled so a new one would be built. The rules guide and the
     * praise popup are only dismissed, not nulled.
     */
    @Override
    public void destroy() {
        DebugLog.info(TAG, "destroy");
        cancelPendingTask();
        super.destroy();
        dismissPraisePopup();
        presenter.detachView();
        ObjectUtils.ifNotEmpty(entranceView, HourRankEntranceView::release);
        ObjectUtils.ifNotEmpty(closeEntranceView, HourRankCloseEntranceView::clearListener);
        ObjectUtils.ifNotEmpty(hourRankPopup, x -> {
            if (hourRankPopup.isShowing()) {
                hourRankPopup.dismiss();
            }
            hourRankPopup.release();
            hourRankPopup = null;
        });
        dismissGuidePopup();
    }

    private void dismissGuidePopup() {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    private void dismissPraisePopup() {
        if (praisePopup != null && praisePopup.isShowing()) {
            praisePopup.dismiss();
        }
    }

    /**
     * roomId falls back to 0 for a null room, and praise requests use it. The config is requested
     * only while none has arrived. The top-one request is delayed one second through a wrapper
     * that runs pendingTask only if nothing has cleared it in the meantime. Example: load at t=0
     * s, switch rooms at t=0.4 s; at t=1 s the wrapper finds pendingTask null and sends nothing.
     */
    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        if (roomInfo != null) {
            roomId = roomInfo.getRoomId();
        } else {
            roomId = 0;
        }
        requestConfigIfNeeded();
        pendingTask = () -> {
            presenter.requestTopOne();
        };
        ObjectUtils.ifNotEmpty(mainHandler, x -> {
            x.postDelayed(() -> {
                ObjectUtils.ifNotEmpty(pendingTask, y -> {
                    pendingTask.run();
                    pendingTask = null;
                });
            }, 1000);
        });
    }

    private void forwardRankType(HourRankBoardPage.RankType rankType) {
        ObjectUtils.ifNotEmpty(presenter, x -> x.requestHourRank(rankType));
    }

    /**
     * Marks the reset before touching the views, so a shimmer callback or autoCloseTask that fires
     * mid-reset does nothing. isResetting stays true until showTopOne delivers the new data. The
     * praise popup is closed along with the old room.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        DebugLog.info(TAG, "beforeNewRoom");
        isResetting = true;
        cancelPendingTask();
        ObjectUtils.ifNotEmpty(mainHandler, x -> x.removeCallbacks(autoCloseTask));
        ObjectUtils.ifNotEmpty(closeEntranceView, HourRankCloseEntranceView::reset);
        ObjectUtils.ifNotEmpty(entranceView, HourRankEntranceView::reset);
        dismissPraisePopup();
    }

    /**
     * Presenter's answer to requestTopOne. It re-runs initEntranceView in case the stub was
     * missing at construction, stores the data used by the popup and by praise, ends the reset,
     * and opens both entrance variants with the new data.
     */
    @Override
    public void showTopOne(TopOneInfo topOneInfo) {
        DebugLog.info(TAG, "onGotTopOneInfo topOneInfo = " + topOneInfo);
        initEntranceView();
        this.topOneInfo = topOneInfo;
        isResetting = false;
        ObjectUtils.ifNotEmpty(closeEntranceView, x -> {
            x.setState(HourRankEntranceState.open);
            x.setTopOneInfo(topOneInfo);
        });
        ObjectUtils.ifNotEmpty(entranceView, x -> {
            x.setState(HourRankEntranceState.open);
            x.setTopOneInfo(topOneInfo);
        });
    }

    /**
     * The congrats popup is created once and reused. Each result refills it and shows it again.
     */
    private void showPraise(PraiseResult praiseResult) {
        if (praisePopup == null) {
            praisePopup = new HourRankCongratsPop(context);
        }
        praisePopup.showResult(praiseResult);
        praisePopup.showAtBottom(rootView);
    }

    /**
     * Stores the config first so requestConfigIfNeeded will not ask again. Only the expanded
     * entrance receives it.
     */
    @Override
    public void showConfig(HourRankConfigBean config) {
        this.config = config;

        initEntranceView();
        ObjectUtils.ifNotEmpty(entranceView, x -> x.setConfig(this.config));
    }

    /**
     * Rank results are dropped unless the popup exists and is showing.
     */
    @Override
    public void showHourRankInfo(HourRankBoardPage.RankType rankType, HourRankInfo info) {
        DebugLog.info(TAG, "onGotHourRankInfo rankType = " + rankType + " hourRankInfo = " + info);
        ObjectUtils.ifNotEmpty(hourRankPopup, x -> {
            if (x.isShowing()) {
                x.updateRankInfo(rankType, info);
            }
        });
    }

    @Override
    public void showPraiseResult(PraiseResult result) {
        if (result != null) {
            showPraise(result);
        }
    }

    /**
     * 时榜条目点击（主播/用户），进入直播间或打开用户资料
     */
    private void onRankItemClick(long targetId, int roomSource, int liveType, int screenType) {
        // Ignored while KKCommonApplication.isAllowBack() returns true. A non-zero liveType
        // dismisses the popup and enters the room, with targetId passed as both ids. A liveType of
        // 0 opens the profile instead. Example: liveType 1 enters room targetId; liveType 0 opens
        // the profile of targetId with source "300".
        if (KKCommonApplication.getInstance().isAllowBack()) return;
        if (liveType != 0) {
            if (hourRankPopup != null && hourRankPopup.isShowing()) {
                hourRankPopup.dismiss();
            }
            AppUtils.enterRoomSimple(context, targetId, targetId, roomSource, screenType);
        } else {
            AppUtils.openUserProfile(context, targetId, "300");
        }
    }

    /**
     * Room push of a praise count. It applies only when its startTime equals the cached top-one's
     * lastStartTime, so counts for another period are dropped. Example: lastStartTime 1000 and
     * startTime 1000 update the count; 1000 and 2000 do not. The view update is moved to the main
     * thread.
     */
    @Override
    public void onPraise(PraiseInfo praiseInfo) {
        if (topOneInfo != null && praiseInfo != null && topOneInfo.lastStartTime == praiseInfo.startTime) {
            runOnMainThread(() -> ObjectUtils.ifNotEmpty(entranceView, y -> y.setPraiseCount(praiseInfo.praiseCount)));
        }
    }

    /**
     * Stores the pushed top-one at once so the popup and praise checks see it, then inits and
     * refreshes the expanded entrance on the main thread. Unlike showTopOne, it neither clears
     * isResetting nor changes the entrance state.
     */
    @Override
    public void onTop1(TopOneInfo topOneInfo) {
        this.topOneInfo = topOneInfo;
        runOnMainThread(() -> {
            initEntranceView();
            ObjectUtils.ifNotEmpty(entranceView, HourRankEntranceView::refreshTopOne);
        });
    }
}
