/*
 * Drives the bottom control bar of a one-to-one video call and the floating tip above it, and
 * leaves camera-switch handling and the time display to subclasses. Clicks on the bar's buttons go
 * through onClick to the ActionListener, the beauty popup or the One2OneVideoController. A
 * java.util.Timer ticks once a second on its own thread and passes the elapsed call time to
 * uiHandler. The handler calls updateTime on its own thread and, near each minute boundary, asks
 * the server for a time correction; correctTime then shifts liveStartTime so that local elapsed
 * time matches the server. release() stops the timer and the countdown, clears pending handler
 * work, drops references and nulls uiHandler, so nothing that posts to uiHandler may be called
 * afterwards.
 */
package com.galmeto.meshow.room.one.room;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.DownloadResource;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.DotTextView;
import com.galmeto.kkcommon.widget.MarqueeText;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgSender;
import com.galmeto.meshow.room.poplayout.BeautyPop;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract bottom bar of a one-to-one room. Subclasses supply onCameraSwitchClick() and updateTime().
 * This class owns the elapsed-time timer, the charge info and the floating tip with its countdown.
 */
@NBSInstrumented
public abstract class One2OneBottomController implements View.OnClickListener {

    private final static String TAG = One2OneBottomController.class.getSimpleName();

    protected Context context;

    protected ActionListener actionListener;

    protected View bottomView;

    protected View normalLayout;

    protected DotTextView noticeView;

    protected TextView timeView;

    protected BeautyPop beautyPopup;

    protected View beautyLayout;

    protected View giftLayout;

    protected TextView giftLabel;

    protected View hangUpLayout;

    protected ImageView hangUpImage;

    protected View cameraSwitchLayout;

    protected View micLayout;
    protected ImageView micImage;

    // 计费信息
    protected int payType;

    /**
     * Set by setChargeInfo and read by subclasses when they format the time label.
     */
    protected int chargeAmount;

    /**
     * Non-null only between startCountdown and stopCountdown; it drives the seconds shown in the
     * float tip.
     */
    private ValueAnimator countdownAnimator;

    // UI
    protected Handler uiHandler = new Handler() {
        // Handler() binds to the looper of the thread that constructs the controller, so the
        // controller must be created on a thread with a looper. Messages with what = 1 carry
        // elapsed milliseconds from LiveTimerTask.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // A tick that read uiHandler just before release() can still arrive here.
                    if (uiHandler == null) {
                        break;
                    }
                    long time = (long) msg.obj;
                    updateTime(time);
                    // True when the elapsed time falls in the first second of a minute, which with
                    // one tick per second is about once a minute. For example, 60010 % 60000 = 10
                    // triggers a correction, while 61010 leaves 1010 and does not.
                    if (time % 60000 < 1000) {
                        PomeloMsgSender.correctTime();
                    }
                    break;
                }
            }
        }
    };

    // 定时器 用于上麦计时
    private Timer liveTimer = null;
    private LiveTimerTask liveTimerTask = null;
    /**
     * Wall-clock origin of the elapsed time. It is written by startLiveTimer, setChargeInfo and
     * correctTime, and read on the Timer thread by LiveTimerTask.
     */
    private long liveStartTime = 0l;

    protected PopupHelper popupManager;
    protected One2OneVideoController videoController;

    /**
     * Looks up every view under the bottom bar, plus the float tip directly under root, and
     * registers this class as the click listener of the five buttons. root must contain these ids,
     * or the calls that follow fail on a null view.
     */
    public One2OneBottomController(Context context, View root, PopupHelper popupManager, One2OneVideoController videoController, ActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.popupManager = popupManager;
        this.videoController = videoController;
        bottomView = root.findViewById(R.id.one2one_actor_bottom);
        normalLayout = bottomView.findViewById(R.id.one2one_bottom_normal_layout);

        noticeView = (DotTextView) bottomView.findViewById(R.id.bottom_notice);
        timeView = (TextView) bottomView.findViewById(R.id.bottom_time_tv);

        beautyLayout = bottomView.findViewById(R.id.one2one_beauty_layout);
        beautyLayout.setOnClickListener(this);
        // On API 19 and below the beauty button is made invisible but keeps its space in the row;
        // One2OneVideoController likewise creates no GL surface view on those versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            beautyLayout.setVisibility(View.INVISIBLE);
        }
        ImageView beautyImage = (ImageView) bottomView.findViewById(R.id.one2one_beauty);

        giftLayout = bottomView.findViewById(R.id.one2one_gift_layout);
        giftLayout.setOnClickListener(this);
        ImageView giftImage = (ImageView) bottomView.findViewById(R.id.one2one_gift);
        giftLabel = (TextView) bottomView.findViewById(R.id.one2one_gift_label);

        hangUpLayout = bottomView.findViewById(R.id.one2one_hang_up_layout);
        hangUpLayout.setOnClickListener(this);
        hangUpImage = (ImageView)bottomView.findViewById(R.id.one2one_hang_up);

        cameraSwitchLayout = bottomView.findViewById(R.id.one2one_camera_switch_layout);
        cameraSwitchLayout.setOnClickListener(this);
        ImageView cameraSwitch = (ImageView) bottomView.findViewById(R.id.one2one_camera_switch);

        micLayout = bottomView.findViewById(R.id.one2one_mic_layout);
        micLayout.setOnClickListener(this);
        micImage = (ImageView) bottomView.findViewById(R.id.one2one_mic);
        // Syncs the mic icon with the stored state once at construction.
        updateMicIcon();

        floatTipLayout = root.findViewById(R.id.one2one_float_tip_layout);
        floatTipText = (MarqueeText) root.findViewById(R.id.one2one_float_tip_content);
    }

    /**
     * A positive chargeAmount picks the string that shows both leftTime and chargeAmount; zero or
     * a negative amount picks the string that shows only leftTime.
     */
    private String buildChargeText(int leftTime, int chargeAmount) {
        String content = chargeAmount > 0 ? context.getResources().getString(R.string.kk_one2one_guest_charge_after_10s, leftTime, chargeAmount)
                : context.getResources().getString(R.string.kk_one2one_guest_close_after_10s, leftTime);
        return content;
    }

    /**
     * Does nothing when no countdown exists, so it can be called more than once.
     */
    private void stopCountdown() {
        if (countdownAnimator != null) {
            if (countdownAnimator.isRunning()) {
                countdownAnimator.cancel();
            }
            countdownAnimator = null;
        }
    }

    private void dismissPopup() {
        if (popupManager != null && popupManager.isShowing()) {
            popupManager.dismiss();
        }
    }

    public void setCameraSwitchEnabled(boolean enabled) {
        cameraSwitchLayout.setEnabled(enabled);
    }

    /**
     * Reads the shared PushSettings mic state; any value other than 1 or 2 leaves the current icon
     * unchanged.
     */
    public void updateMicIcon() {
        // 1: 麦克风开启, 2: 麦克风关闭
        switch (PushSettings.getInstance().getMicState()) {
            case 1:
                micImage.setImageResource(R.drawable.kk_one2one_mic_on_btn);
                break;

            case 2:
                micImage.setImageResource(R.drawable.kk_one2one_mic_off_btn);
                break;
        }
    }

    /**
     * Returns early after release(), because actionListener and popupManager are nulled there. Any
     * popup already showing is dismissed first. The BeautyPop is created once and reused, and its
     * visibility state is synced with face beauty mode 1 before it is shown at the bottom.
     */
    public void showBeautyPopup() {
        if (popupManager == null || context == null || actionListener == null) {
            return;
        }

        if (popupManager.isShowing()) {
            popupManager.dismiss();
        }

        if (beautyPopup == null) {
            beautyPopup = new BeautyPop(context, beautyListener, false);
        }

        setBeautyPopupVisible(PushSettings.getInstance().getFaceBeautyMode() == 1);
        popupManager.show(beautyPopup);
        popupManager.setStatInfo(null, "403", context);
        popupManager.showAtGravity(Gravity.BOTTOM);
        StatisticsReporter.insertNormalPage(context, "505", "50501");
    }

    /**
     * Restarting replaces any running timer and resets the elapsed origin to now. The first tick
     * comes after 10 ms and then one every 1000 ms, and a server time correction is requested
     * straight away.
     */
    public void startLiveTimer() {
        DebugLog.info(TAG, "startMicLiveTimer *******");
        if (liveTimer != null) {
            stopLiveTimer();
        }

        liveTimer = new Timer();
        liveTimerTask = new LiveTimerTask();
        liveStartTime = System.currentTimeMillis();
        liveTimer.schedule(liveTimerTask, 10l, 1000l);  // 0.01秒之后开始 每隔1秒执行一次

        PomeloMsgSender.correctTime();
    }

    /**
     * Cancels the timer and removes queued tick messages, so no stale time reaches updateTime
     * after a stop. liveStartTime is reset only if a timer was running.
     */
    public void stopLiveTimer() {
        DebugLog.info(TAG, "stopMicLiveTimer *******");
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
            liveStartTime = 0l;
        }

        uiHandler.removeMessages(1);
    }

    /**
     * Dispatches on the view id. The beauty, gift, hang-up and camera branches each report a
     * statistics event with their own code; the mic button only calls resumeEngine on the video
     * controller and reports nothing.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.one2one_beauty_layout) {
            showBeautyPopup();
        } else if (v.getId() == R.id.one2one_gift_layout) {
            if (actionListener != null) {
                actionListener.onGiftClick();
            }
            StatisticsReporter.insertNormalPage(context, "505", "50503");
        } else if (v.getId() == R.id.one2one_hang_up_layout) {
            if (actionListener != null) {
                actionListener.onHangUp();
            }
            StatisticsReporter.insertNormalPage(context, "505", "50505");
        } else if (v.getId() == R.id.one2one_camera_switch_layout) {
            onCameraSwitchClick();
            StatisticsReporter.insertNormalPage(context, "505", "50502");
        } else if (v.getId() == R.id.one2one_mic_layout) {
            if (videoController != null) {
                videoController.resumeEngine();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public View getBottomView() {
        return bottomView;
    }

    /**
     * Resetting liveStartTime to now makes the elapsed time shown by a running timer restart from
     * zero when charge info arrives.
     */
    public void setChargeInfo(int payType, int chargeAmount) {
        this.payType = payType;
        this.chargeAmount = chargeAmount;
        liveStartTime = System.currentTimeMillis();
    }

    /**
     * Animates an int linearly from leftTime down to 0 over leftTime seconds and rewrites the tip
     * text on every frame; with leftTime 10, the tip shows 10 at the start and about 5 after five
     * seconds. The repeat count is infinite, but showFloatTip schedules hideFloatTip after
     * leftTime seconds, which cancels the animator around the end of its first pass.
     */
    public void startCountdown(int leftTime, final int chargeAmount) {
        countdownAnimator = ValueAnimator.ofInt(leftTime, 0);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.setDuration(leftTime * 1000);
        countdownAnimator.setRepeatCount(ValueAnimator.INFINITE);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (floatTipText != null) {
                    int left = (int)valueAnimator.getAnimatedValue();
                    floatTipText.setText(buildChargeText(left, chargeAmount));
                }
            }
        });
        // Sets the initial text before the animator starts; false selects the non-gray style.
        showFloatTip(buildChargeText(leftTime, chargeAmount), leftTime, false);
        countdownAnimator.start();
    }

    /**
     * Stopping the countdown here keeps the animator from writing into the hidden tip.
     */
    public void hideFloatTip() {
        floatTipLayout.setVisibility(View.GONE);
        stopCountdown();
    }

    /**
     * Ignored until showBeautyPopup has created the popup.
     */
    public void setBeautyPopupVisible(boolean visible) {
        if (beautyPopup == null) {
            return;
        }

        beautyPopup.onVisibilityChanged(visible);
    }

    /**
     * Forwards beauty popup choices to the video controller. Each callback checks videoController
     * because release() nulls it, and filter selection is ignored.
     */
    private BeautyPop.BeautyPopListener beautyListener = new BeautyPop.BeautyPopListener() {

        @Override
        public void onFilterSelected(String name, int progress) {

        }

        @Override
        public void onEmotionSelected(DownloadResource item) {
            if (videoController != null) {
                // A null item clears the face sticker, since setExtraInfo turns null into an empty
                // string. Otherwise the follow directory and the item's base name are joined with
                // no separator added.
                if (item == null) {
                    videoController.setExtraInfo(null);
                } else {
                    String dir = DownloadManager2.getInstance().getFollowDir();
                    String baseName = item.getBaseName();
                    videoController.setExtraInfo(dir + baseName);
                }
            }

        }

        @Override
        public void onBeautyChanged(int progress, int type) {
            if (videoController != null) {
                videoController.setVideoSize(progress, type);
            }
        }
    };

    /**
     * The tip views are found under root rather than bottomView, so they are shown independently
     * of the bar.
     */
    protected View floatTipLayout;

    protected MarqueeText floatTipText;

    public abstract void onCameraSwitchClick();

    /**
     * An empty or null tip does nothing and schedules no hide. gray selects the gray background
     * with kk_text_white text; otherwise the other background is used with kk_333333 text. The tip
     * hides itself after showTime seconds, so 5 gives a 5000 ms delay.
     */
    public void showFloatTip(String tip, int showTime, boolean gray) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }

        floatTipLayout.setBackgroundResource(gray ?
                R.drawable.kk_one2one_room_float_tip_bg_gray : R.drawable.kk_bg_with_corner_4dp_ffb300);
        floatTipText.setTextColor(gray ? context.getResources().getColor(R.color.kk_text_white) :
                context.getResources().getColor(R.color.kk_333333));
        floatTipText.setText(tip);
        floatTipLayout.setVisibility(View.VISIBLE);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFloatTip();
            }
        }, showTime * 1000);
    }

    /**
     * Order matters: the countdown and the timer are stopped, and all pending handler work (ticks,
     * delayed hides, posted time updates) is removed, before uiHandler is nulled.
     */
    public void release() {
        stopCountdown();
        stopLiveTimer();

        uiHandler.removeCallbacksAndMessages(null);

        liveTimerTask = null;

        dismissPopup();
        beautyPopup = null;
        popupManager = null;
        videoController = null;
        actionListener = null;
        uiHandler = null;
    }

    /**
     * Runs on the Timer thread and only posts messages. Copying uiHandler into a local means a
     * single read, so a concurrent release() cannot null it between the check and the use.
     */
    private class LiveTimerTask extends TimerTask {

        @Override
        public void run() {
            Handler handler = uiHandler;
            if (handler == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = System.currentTimeMillis() - liveStartTime;
            handler.sendMessage(msg);
        }
    }

    /**
     * Shifts the origin so that now minus liveStartTime equals serverTime. With a local elapsed
     * time of 5000 and a serverTime of 7000, diff is 2000, the origin moves 2000 ms earlier, and
     * the next tick reports about 7000 plus the time since.
     */
    public void correctTime(long serverTime) {
        DebugLog.info(TAG, "correctTime **** before *** mLiveStartTime = " + liveStartTime);
        long diff = serverTime - (System.currentTimeMillis() - liveStartTime);
        liveStartTime -= diff;
        DebugLog.info(TAG, "correctTime **** after *** mLiveStartTime = " + liveStartTime
                + " ***  diff = " + diff);
    }

    /**
     * Called on the handler's thread with elapsed milliseconds, and only while uiHandler is
     * non-null.
     */
    protected abstract void updateTime(long time);

    /**
     * onGiftClick and onHangUp come from this class's buttons; onCameraSwitch comes from the guest
     * camera popup.
     */
    public interface ActionListener {
        void onCameraSwitch();
        void onStartLive();
        void onGiftClick();
        void onHangUp();
    }
}
