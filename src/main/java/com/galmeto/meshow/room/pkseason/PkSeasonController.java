/*
 * Drives the PK season entrance shown in a live room and the popups opened from it. Season data
 * arrives through the PKSeasonDataModel.DataListener callbacks. onActorRank stores the room
 * owner's rank and redraws the entrance, while history results and errors go to whichever popup
 * exists. The entrance runs a loop on a Handler: play the SVGA icon, flip to the info side,
 * animate the points bar, flip back after five seconds, replay, then wait and start over. inPk,
 * resetEntranceState and destroy stop that loop, and no rank is stored or shown until setRoomInfo
 * has run.
 */
package com.galmeto.meshow.room.pkseason;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonHistoryInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.RoomSvgaManager;
import com.galmeto.meshow.room.pk.round.SvgaPkRoundDrawable;
import com.opensource.svgaplayer.SVGAImageView;
import android.util.Log;

import java.lang.ref.WeakReference;

public class PkSeasonController implements PKSeasonDataModel.DataListener {
    /**
     * Log tag shared with SvgaPlaybackListener, which logs under it too.
     */
    static final String TAG = "v2";
    private RoomInfo3 roomInfo;
    private Context context;
    private View rootView;
    private RoomSvgaManager svgaPlayer;
    private SvgaPlaybackListener playbackListener; // svgaPlayer holds it only weakly


    // 当前赛季数据
    private ActorSeasonRankInfo actorRankInfo;

    /**
     * Runs the entrance loop. Message 0 plays the SVGA, with arg1 1 marking the replay after
     * flipping back; 1 flips to the info side, 2 flips back and 3 animates the points bar. destroy
     * sets it to null, and every sender checks it first.
     */
    Handler handler;

    // 弹窗
    private PkSeasonHistoryPopup historyPoolPopup; // 往期赛季池子弹窗
    private PkSeasonActorHistoryPopup actorHistoryPopup; // 赛季主播历史榜单弹窗
    private SeasonRankPopup rankDetailPopup; // 赛季rank明细弹窗
    private SeasonRulesPopup rulesPopup; // 规则弹窗
    private PopupHelper popupManager; // 弹窗管理器

    // 赛季浮窗控件
    private View entranceView;          // 浮窗
    private SVGAImageView entranceIcon; // 图标svga
    private View entranceInfo;          // 信息rl
    private CircleImageView entranceHead; // 头像图片
    private TextView entranceIntegral; // 学分
    private ProgressBar integralProgress; // 差值进度条
    private TextView integralForNext; // 差值数字
    // 动画
    private AnimatorSet flipToBackAnim; // 前端到后端动画
    private AnimatorSet flipToFrontAnim; // 后端到前端动画
    private ValueAnimator progressAnim; // 学分进度条动画

    private PkSeasonActions callback;
    /**
     * While true, refreshRoomEntranceView does nothing and the handler drops every message, so the
     * entrance stays hidden during a PK.
     */
    private boolean inPk = false;


    public PkSeasonController(Context context, View rootView, PopupHelper popupManager, PkSeasonActions callback) {
        this.context = context;
        this.rootView = rootView;
        this.popupManager = popupManager;
        this.callback = callback;
        svgaPlayer = new RoomSvgaManager(null);
        // The handler reaches the controller only through a WeakReference, so queued delayed
        // messages do not keep it reachable.
        handler = new PkSeasonHandler(this);


    }

    /**
     * Inflates the entrance from its ViewStub on first use and caches the child views.
     * ViewStub.inflate replaces the stub in the hierarchy, so later calls rely on entranceView
     * being non-null rather than finding the stub again. If the stub is not found, the fields stay
     * null.
     */
    private void ensureEntranceView() {
        Log.d(TAG, "checkRoomEntranceInit mRoomEntranceView = " + entranceView);
        if (entranceView == null) {
            ViewStub entranceStub = (ViewStub) rootView.findViewById(R.id.pk_season_entrance_stub);
            if (entranceStub == null) return;
            entranceStub.inflate();
            entranceView = rootView.findViewById(R.id.pk_season_room_entrance_root);
            entranceIcon = entranceView.findViewById(R.id.pk_season_entrance_icon_svga_img);
            entranceInfo = entranceView.findViewById(R.id.pk_season_entrance_info_rl);
            entranceHead = entranceView.findViewById(R.id.room_entrance_head_cimg);
            TextView entranceNickName = entranceView.findViewById(R.id.room_entrance_nick_name_tv);
            entranceIntegral = entranceView.findViewById(R.id.room_entrance_integral_tv);
            integralProgress = entranceView.findViewById(R.id.room_entrance_integral_progress);
            integralForNext = entranceView.findViewById(R.id.room_entrance_integral_for_next);

            // The SVGA manager renders into the icon view, so playSvga has no visible target
            // before this runs.
            svgaPlayer.setSvgaView(entranceIcon);
            // A tap opens the intro popup for the room owner's user id and reports the click with
            // the open room id.
            entranceView.setOnClickListener(v -> {
                if (roomInfo == null) return;
                showIntroPopup(roomInfo.getUserId());
                // 点击进入事件
                StatisticsReporter.insertRemark(
                        "300",
                        "room_pk_season_entrance_click",
                        new String[]{"roomId", String.valueOf(CommonConfig.openRoomId)}
                );
            });
        }
    }

    /**
     * Redraws the entrance from actorRankInfo and restarts the loop from its first step. It does
     * nothing without rank data or room info, during a PK, or once the activity is gone.
     */
    private void refreshRoomEntranceView() {
        Log.d(TAG, "refershRoomEntranceView mActorSeasonRankInfo = " + actorRankInfo + " mRoomInfo = " + roomInfo);
        if (actorRankInfo == null || roomInfo == null || inPk || !AppUtils.isActivityAlive(context)) {
            return;
        }

        Log.d(TAG, "refershRoomEntranceView mActorSeasonRankInfo.isShow = " + actorRankInfo.isShow);
        // Old animations are stopped and queued messages cleared first, so a second loop does not
        // run beside the new one.
        resetEntranceState();   // 重置状态
        // Only isShow 1 shows the entrance; any other value hides it if it is visible.
        if (actorRankInfo.isShow == 1) {
            ensureEntranceView();
            entranceView.setVisibility(View.VISIBLE);
            // Resetting rotationX to 0 and hiding the info side puts the entrance back on its icon
            // face, since a cancelled flip can stop midway.
            entranceIcon.setRotationX(0f);
            entranceIcon.setVisibility(View.VISIBLE);
            entranceInfo.setVisibility(View.GONE);
            entranceInfo.setRotationX(0f);
            GlideImageUtil.loadAvatarWithSize(context,
                    actorRankInfo.gender,
                    AppUtils.dpToPxApp(26f),
                    actorRankInfo.portrait,
                    entranceHead
                    );
            // Negative points are shown as 0.
            long integral = actorRankInfo.integral < 0 ? 0 : actorRankInfo.integral;
            long lastIntegral = actorRankInfo.lastIntegral < 0 ? 0 : actorRankInfo.lastIntegral;
            // The rank label falls back to the kk_none_small string when rankEn is empty.
            entranceIntegral.setText(TextUtils.isEmpty(actorRankInfo.rankEn) ? AppUtils.getStringRes(R.string.kk_none_small) : actorRankInfo.rankEn);
            // Shows current over next-level points. For example, integral 300 with lastIntegral
            // 1000 gives 300/1000; at rank 1, or when lastIntegral is 0, it gives 300/300.
            if (actorRankInfo.rank != 1 && lastIntegral != 0) {
                integralForNext.setText(String.valueOf(integral) + "/" + String.valueOf(lastIntegral));
            } else {
                integralForNext.setText(String.valueOf(integral) + "/" + String.valueOf(integral));
            }
            // Message 0 with arg1 0 starts the loop with playSvga(false), so this first play is
            // followed by a flip.
            ObjectUtils.ifNotEmpty(handler, target -> {
                handler.sendMessage(Message.obtain(handler, 0));
            });
        } else if (entranceView!=null &&
                entranceView.getVisibility() == View.VISIBLE) {
            entranceView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCurrentSeason(CurrentSeasonInfo currentSeasonInfo) {
        // Season info is not kept here. It only goes to the intro popup.
        ObjectUtils.ifNotEmpty(introPopup, target -> introPopup.bindSeasonInfo(currentSeasonInfo));
    }

    @Override
    public void onActorRank(ActorSeasonRankInfo actorSeasonRankInfo) {
        Log.d(TAG, "onGetActorRankInfo actorSeasonRankInfo = " + actorSeasonRankInfo);
        // 判断当前主播是否在自己房间，是否刷新挂件
        if (roomInfo != null && actorSeasonRankInfo.userId == roomInfo.getUserId()) {
            // Only the room owner's rank is stored for the entrance; ranks for other users still
            // reach the intro popup below.
            actorRankInfo = actorSeasonRankInfo;
        }
        // 刷新赛季信息弹窗
        ObjectUtils.ifNotEmpty(introPopup, target -> introPopup.bindActorRank(actorSeasonRankInfo));

        // 刷新房间挂件
        refreshRoomEntranceView();

    }

    /**
     * The history callbacks only hand results and errors to the matching popup; the controller
     * keeps none of this data.
     */
    @Override
    public void onHistory(PKSeasonHistoryInfo pkSeasonHistoryInfo, boolean isMore) {
        ObjectUtils.ifNotEmpty(historyPoolPopup, target -> historyPoolPopup.onSeasonHistoryDataGot(pkSeasonHistoryInfo, isMore));
    }

    @Override
    public void onHistoryError(long roomId, String errorMsg, boolean log) {
        ObjectUtils.ifNotEmpty(historyPoolPopup, target -> historyPoolPopup.onError(roomId, errorMsg, log));
    }

    @Override
    public void onActorHistory(PKSeasonActorHistoryInfo pkSeasonActorHistoryInfo, long userId, boolean isMore) {
        ObjectUtils.ifNotEmpty(actorHistoryPopup, target -> actorHistoryPopup.onActorHistoryDataGot(pkSeasonActorHistoryInfo, userId, isMore));
    }

    @Override
    public void onActorHistoryError(long userId, String errorMsg, long errorCode, boolean log) {
        ObjectUtils.ifNotEmpty(actorHistoryPopup, target -> actorHistoryPopup.onError(userId, errorMsg, errorCode, log));
    }


    /**
     * Runs each loop step on the thread that created the controller. The class is static and holds
     * a WeakReference, so pending delayed messages, such as the long wait between plays, do not
     * hold the controller.
     */
    private static class PkSeasonHandler extends Handler {
        private WeakReference<PkSeasonController> weakReference;

        public PkSeasonHandler(PkSeasonController controller) {
            weakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            PkSeasonController controller = weakReference.get();
            // Messages are dropped after the controller is collected or during a PK. The loop then
            // stays stopped until refreshRoomEntranceView sends message 0 again.
            if (controller == null) return;
            if (controller.inPk) return;

            switch (msg.what) {
                // arg1 is 1 only for the replay queued after the flip back.
                case 0:
                    // 播放svga
                    controller.playSvga(msg.arg1 == 1);
                    break;
                case 1:
                    // 前端到后端动画
                    controller.startFlipToBackAnim();
                    break;
                case 2:
                    // 后端到前端动画
                    controller.startFlipToFrontAnim();
                    break;
                case 3:
                    // 开始校正进度条动画
                    controller.startProgressAnim();
                    break;
            }
        }
    }

    /**
     * Plays the season icon SVGA from roomImg. When roomImg is empty or seasonId is negative,
     * nothing is played or queued, so the loop ends here. isNextRound travels in the playback
     * listener and decides what it queues when the play finishes.
     */
    private void playSvga(boolean isNextRound) {
        Log.d(TAG, "playSvga");
        if (actorRankInfo != null && !TextUtils.isEmpty(actorRankInfo.roomImg) && actorRankInfo.seasonId >= 0) {
            ObjectUtils.ifNotEmpty(handler, target -> {
                // Pending steps are cleared so only this play's completion drives the loop.
                handler.removeCallbacksAndMessages(null);
                playbackListener = new SvgaPlaybackListener(PkSeasonController.this, isNextRound);
                svgaPlayer.playUrl(actorRankInfo.roomImg, playbackListener,
                        new SvgaPkRoundDrawable(actorRankInfo.seasonId, actorRankInfo.startTime, actorRankInfo.endTime));
            });

        }
    }


    /**
     * Flips from the icon to the info side over 800 ms. When the flip ends, it starts the points
     * bar at once and queues the flip back for five seconds later.
     */
    private void startFlipToBackAnim() {
        Log.d(TAG, "startFlipToBackAnim");
        ObjectUtils.ifNotEmpty(handler, target -> {
            // Any queued step is dropped so this flip is the only active step.
            handler.removeCallbacksAndMessages(null);
            flipToBackAnim = AppUtils.flipViewX(
                    entranceIcon,
                    entranceInfo,
                    800,
                    () -> {
                        Log.d(TAG, "startFlipToBackAnim end");
                        ObjectUtils.ifNotEmpty(handler, innerTarget -> {
                            handler.sendMessage(Message.obtain(handler, 3));
                            handler.sendMessageDelayed(Message.obtain(handler, 2), 5000);
                        });
                    }
            );
        });
    }

    /**
     * Flips from the info side back to the icon over 800 ms, then queues message 0 with arg1 1.
     * The replay that follows therefore ends in the long wait rather than another flip.
     */
    private void startFlipToFrontAnim() {
        Log.d(TAG, "startFlipToFrontAnim");
        ObjectUtils.ifNotEmpty(handler, target -> {
            handler.removeCallbacksAndMessages(null);
            flipToFrontAnim = AppUtils.flipViewX(
                    entranceInfo,
                    entranceIcon,
                    800,
                    () -> {
                        Log.d(TAG, "startFlipToFrontAnim end");
                        ObjectUtils.ifNotEmpty(handler, innerTarget -> {
                            Message message = Message.obtain(handler, 0);
                            message.arg1 = 1;
                            handler.sendMessage(message);
                        });
                    }
            );
        });
    }

    /**
     * Animates the points bar from 0 to integral as a percentage of lastIntegral, at 20 ms per
     * percent. For example, integral 300 with lastIntegral 1000 gives ratio 0.3 and progress 30
     * over 600 ms. Rank 1 fills to 100 over 2000 ms; without a positive lastIntegral the target is
     * 0.
     */
    private void startProgressAnim() {
        if (actorRankInfo == null || integralProgress == null) return;
        long integral = actorRankInfo.integral < 0 ? 0 : actorRankInfo.integral;
        // With no points the bar is not animated and keeps its current value.
        if (integral == 0) return;
        int progress;
        int duration;

        if (actorRankInfo.rank == 1) {
            progress = 100;
            duration = 2000;
        } else if (actorRankInfo.lastIntegral > 0) {
            float ratio = (float) integral * 1.0f / actorRankInfo.lastIntegral;
            progress = (int)(100 * ratio);
            duration = (int)(2000 * ratio);
        } else {
            progress = 0;
            duration = 0;
        }

        // Duration has a 100 ms floor. For example, integral 20 of 1000 gives progress 2 and 40
        // ms, which is raised to 100.
        if (duration < 100) {
            duration = 100;
        }
        // The running animator is cancelled first so two animators never write the bar at once.
        cancelProgressAnim();

        progressAnim = ValueAnimator.ofInt(0, progress).setDuration(duration);
        progressAnim.addUpdateListener(animation -> {
            int value = (int)animation.getAnimatedValue();
            integralProgress.setProgress(value);
        });
        progressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        progressAnim.start();
    }

    private void cancelProgressAnim() {
        if (progressAnim != null && progressAnim.isRunning()) {
            progressAnim.cancel();
        }
    }

    /**
     * Stops the SVGA and drops its drawable, so the icon stays blank until the next play.
     */
    private void releaseEntranceIcon() {
        if (entranceIcon != null) {
            entranceIcon.stopAnimation();
            entranceIcon.setImageDrawable(null);
        }
    }

    /**
     * Stops every part of the loop: the SVGA, both flips, the points bar and all queued messages.
     * It neither hides the entrance nor changes inPk.
     */
    public void resetEntranceState() {
        releaseEntranceIcon();
        if (flipToBackAnim != null && flipToBackAnim.isRunning()) {
            flipToBackAnim.cancel();
        }
        if (flipToFrontAnim != null && flipToFrontAnim.isRunning()) {
            flipToFrontAnim.cancel();
        }
        cancelProgressAnim();
        ObjectUtils.ifNotEmpty(handler, target -> handler.removeCallbacksAndMessages(null));
    }

    /**
     * inPk must be cleared before the redraw, since refreshRoomEntranceView returns while it is
     * set. The entrance comes back from the last stored rank.
     */
    public void onEndPK() {
        Log.d(TAG, "onEndPK");
        inPk = false;
        refreshRoomEntranceView();
    }

    /**
     * Sets inPk first so later refreshes and handler messages are ignored, then stops the loop and
     * hides the entrance.
     */
    public void onStartPK() {
        Log.d(TAG, "onStartPK");
        inPk = true;
        resetEntranceState();
        ObjectUtils.ifNotEmpty(entranceView, target -> entranceView.setVisibility(View.GONE));
    }

    /**
     * 关闭所有弹窗，如果需要的话
     */
    public void dismissAllPopups() {
        dismissActorHistoryPopup();
        dismissHistoryPoolPopup();
        dismissIntroPopup();
        dismissRulesPopup();
        dismissRankDetailPopup();
    }

    private void dismissActorHistoryPopup() {
        if (actorHistoryPopup != null && actorHistoryPopup.isShowing()) {
            actorHistoryPopup.dismiss();
        }
    }

    private void dismissHistoryPoolPopup() {
        if (historyPoolPopup != null && historyPoolPopup.isShowing()) {
            historyPoolPopup.dismiss();
        }
    }


    private void dismissRulesPopup() {
        if (rulesPopup != null && rulesPopup.isShowing()) {
            rulesPopup.dismiss();
        }
    }

    private void dismissRankDetailPopup() {
        if (rankDetailPopup != null && rankDetailPopup.isShowing()) {
            rankDetailPopup.dismiss();
        }
    }
    /**
     * Dismisses the popups and stops the loop before detaching popup listeners and releasing the
     * SVGA manager. Setting handler to null comes last, so steps that check handler before sending
     * have nothing left to send to.
     */
    public void destroy() {
        dismissAllPopups();
        resetEntranceState();

        if (actorHistoryPopup != null) {
            actorHistoryPopup.clearListener();
        }

        if (introPopup != null) {
            introPopup.clear();
        }

        if (historyPoolPopup != null) {
            historyPoolPopup.clearListener();
        }

        if (svgaPlayer != null) {
            svgaPlayer.destroy();
        }

        handler = null;
    }


    /**
     * 赛季介绍弹窗
     */
    SeasonIntroducePopup introPopup;

    public void dismissIntroPopup() {
        if (introPopup != null && introPopup.isShowing()) {
            introPopup.dismiss();
        }
    }

    /**
     * Opens the season intro popup for userId and ignores negative ids. It first closes any popup
     * shown through popupManager, then creates the intro popup once and reuses it. The callback is
     * asked to hide its panels and show the actor panel before the popup appears at the bottom of
     * rootView.
     */
    public void showIntroPopup(long userId) {
        if (userId < 0) return;

        // 将其他弹窗取消
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (introPopup == null) {
            introPopup = new SeasonIntroducePopup(context, introListener);
        }

        ObjectUtils.ifNotEmpty(callback, target -> {
            callback.hideAllPanels();
            callback.showActorPanel(userId);
        });

        introPopup.showAtBottom(rootView);
    }

    /**
     * Host hooks called by this controller. The two panel methods run when the intro popup opens;
     * the other four come from the history popups' refresh and load-more listeners below.
     */
    public interface PkSeasonActions {
        void hideAllPanels();
        void showActorPanel(long userId);
        void onHistoryPoolTapped();

        void onHistoryPoolDismissed();
        void onActorTapped(long userId);
        void onActorHistoryTapped(long userId);
    }

    /**
     * Each intro popup click opens the matching popup and reports a statistics event tagged with
     * the open room id.
     */
    private SeasonIntroducePopup.SeasonIntroduceListener introListener = new SeasonIntroducePopup.SeasonIntroduceListener() {
        @Override
        public void onRulesClick() {
            showRules();
            // 点击规则事件
            StatisticsReporter.insertRemark(
                    "pk_season_introduce_page",
                    "room_pk_season_rules_click",
                    new String[]{"roomId", String.valueOf(CommonConfig.openRoomId)}
            );
        }

        @Override
        public void onLastPoolClick() {
            showHistoryPool();
            // 上期奖池点击事件
            StatisticsReporter.insertRemark(
                    "pk_season_introduce_page",
                    "room_pk_season_history_pool_click",
                    new String[]{"roomId", String.valueOf(CommonConfig.openRoomId)}
            );
        }

        @Override
        public void onActorClick(long userId) {
            showActorHistory(userId);
            // 主播历史榜单点击事件
            StatisticsReporter.insertRemark(
                    "pk_season_introduce_page",
                    "room_pk_season_actor_history_click",
                    new String[]{"roomId", String.valueOf(CommonConfig.openRoomId)}
            );
        }
    };


    /**
     * Like the other show methods, it closes the popupManager popup and reuses one instance
     * created on first use.
     */
    private void showHistoryPool() {
        // 将其他弹窗取消
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (historyPoolPopup == null) {
            historyPoolPopup = new PkSeasonHistoryPopup(context, historyPoolListener);
        }

        historyPoolPopup.show(rootView);
    }

    /**
     * Requires roomInfo to be set, although only userId is passed to the popup. The user id is set
     * before each show, so a reused popup switches to the new actor.
     */
    private void showActorHistory(long userId) {
        if (roomInfo == null) return;
        // 将其他弹窗取消
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (actorHistoryPopup == null) {
            actorHistoryPopup = new PkSeasonActorHistoryPopup(context, actorHistoryListener);
        }

        actorHistoryPopup.setUserId(userId);
        actorHistoryPopup.show(rootView);
    }

    private void showRules() {
        // 将其他弹窗取消
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (rulesPopup == null) {
            rulesPopup = new SeasonRulesPopup(context);
        }

        rulesPopup.show(rootView);
    }

    /**
     * The season id is set before each show, so the reused popup lists the tapped season.
     */
    private void showRankDetail(long seasonId) {
        // 将其他弹窗取消
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (rankDetailPopup == null) {
            rankDetailPopup = new SeasonRankPopup(context);
        }
        rankDetailPopup.setSeasonId(seasonId);
        rankDetailPopup.show(rootView);
    }


    /**
     * Load more calls onActorTapped and refresh calls onActorHistoryTapped. Data the controller
     * later receives in onActorHistory is handed back to this popup.
     */
    private PkSeasonActorHistoryPopup.ActorHistoryListener actorHistoryListener = new PkSeasonActorHistoryPopup.ActorHistoryListener() {
        @Override
        public void onLoadMore(long userId) {
            ObjectUtils.ifNotEmpty(callback, target -> callback.onActorTapped(userId));
        }

        @Override
        public void onRefresh(long userId) {
            ObjectUtils.ifNotEmpty(callback, target -> callback.onActorHistoryTapped(userId));
        }
    };

    /**
     * Tapping a season opens its rank detail. Refresh calls onHistoryPoolDismissed and load more
     * calls onHistoryPoolTapped.
     */
    private PkSeasonHistoryPopup.SeasonHistoryListener historyPoolListener = new PkSeasonHistoryPopup.SeasonHistoryListener() {

        @Override
        public void onSeasonClick(long seasonId) {
            showRankDetail(seasonId);
            // 排行榜点击事件
            StatisticsReporter.insertRemark(
                    "pk_season_introduce_page",
                    "room_pk_season_rank_click",
                    new String[]{"roomId", String.valueOf(CommonConfig.openRoomId)}
            );
        }

        @Override
        public void onRefresh() {
            ObjectUtils.ifNotEmpty(callback, target -> callback.onHistoryPoolDismissed());
        }

        @Override
        public void onLoadMore() {
            ObjectUtils.ifNotEmpty(callback, target -> callback.onHistoryPoolTapped());
        }
    };

    /**
     * Also clears inPk but does not redraw; the entrance appears on the next onActorRank or
     * onEndPK.
     */
    public void setRoomInfo(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
        inPk = false;
    }

    /**
     * Unlike onStartPK, it leaves inPk unchanged, so a later onActorRank can show the entrance
     * again.
     */
    public void hideAll() {
        resetEntranceState();
        dismissAllPopups();
        ObjectUtils.ifNotEmpty(entranceView, target -> entranceView.setVisibility(View.GONE));
    }

    /**
     * Has no effect before the intro popup has been created, and the value is not kept for later.
     */
    public void updateIntroPopup(long goldPool) {
        if (introPopup != null) {
            introPopup.setGoldPool(goldPool);
        }
    }
}
