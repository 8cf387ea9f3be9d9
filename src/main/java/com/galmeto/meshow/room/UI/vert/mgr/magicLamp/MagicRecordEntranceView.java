/*
 * Hosts the magic-lamp entrance: a looping SVGA button that reports clicks, a one-shot closing
 * SVGA, a countdown label, and two queues that animate winners' avatars and reward gift icons.
 * refreshData parses and shows the entrance animation and fetches recent records, while
 * onMagicLampDraw adds each new draw. Avatars are deduplicated by user, capped, and replayed
 * round-robin by a one-second Timer that posts each play to the main thread; gifts are polled one
 * per second by a second Timer. stopTimers or reset cancels both timers, stops every queued
 * animation and empties the queues, and reset also drops the parsed drawables and the listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.MagicLampDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGACallback;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MagicRecordEntranceView extends RelativeLayout {

    private static final String TAG = MagicRecordEntranceView.class.getSimpleName();
    /**
     * Two heads in debug builds, five otherwise; the head timer plays nothing until the queue
     * holds this many, and eviction begins once it holds more.
     */
    private static final int MAX_HEAD_COUNT = StatisticsSwitch.isDebug ? 2 : 5;

    private SVGAImageView headSvga;
    private SVGAImageView closeSvga;
    private View entranceLayout;
    private RelativeLayout winAnimLayout;
    private RelativeLayout giftAnimLayout;
    private ImageView labelImage;
    private TextView countText;

    /**
     * Round-robin position into a snapshot of headQueue; the timer thread advances it and
     * stopHeadTimer resets it, hence volatile.
     */
    private volatile int headPlayingIndex = 0;
    /**
     * Idle ticks left before the next round starts; one tick is one second of the head timer.
     */
    private volatile int headDelayCount = 0;

    /**
     * Concurrent because the timer thread reads it while other callers add, remove and clear
     * items.
     */
    private ConcurrentLinkedQueue<MagicHeadAnimItem> headQueue = new ConcurrentLinkedQueue<>();

    private ConcurrentLinkedQueue<GiftFlyAnimator> giftQueue = new ConcurrentLinkedQueue<>();

    private Handler mainHandler;

    private Timer headTimer;
    private TimerTask headTimerTask;
    /**
     * Stops the same TimerTask being scheduled twice, which Timer rejects with an
     * IllegalStateException; only stopHeadTimer clears it.
     */
    private volatile boolean headTimerRunning;

    private Timer giftTimer;
    private TimerTask giftTimerTask;
    private volatile boolean giftTimerRunning;

    private SVGAParser svgaParser;

    private Listener listener;
    /**
     * Parse caches for the two SVGA files; reset clears them together with the drawables so the
     * next use parses again.
     */
    private boolean svgaParsed;
    private boolean closeSvgaParsed;

    public MagicRecordEntranceView(Context context) {
        this(context, null);
    }

    public MagicRecordEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicRecordEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainHandler = new Handler(Looper.getMainLooper());
        initViews();
    }

    private void initViews() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.kk_room_magic_record_entrance_layout, this, true);
        entranceLayout = root.findViewById(R.id.magiclamp_entrance_rl);
        labelImage = root.findViewById(R.id.magiclamp_entrence_label_img);
        countText = root.findViewById(R.id.magiclamp_count_tv);
        headSvga = root.findViewById(R.id.magiclamp_entrance_svga_v);
        headSvga.setOnClickListener(v -> {
            ObjectUtils.ifNotEmpty(listener, listener -> listener.onEntranceClicked());
            StatisticsReporter.insertNormalPage("300", "magiclamp_entrance_click");
        });
        closeSvga = root.findViewById(R.id.magiclamp_entrance_close_svga);
        winAnimLayout = root.findViewById(R.id.magiclamp_entrance_win_ainm_rl);
        giftAnimLayout = root.findViewById(R.id.magiclamp_entrance_win_gift_anim_rl);
        // Zero loops makes the entrance animation repeat until stopped; the close animation plays
        // once and its finish callback reports the entrance as closed.
        headSvga.setLoops(0);
        closeSvga.setLoops(1);
        closeSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                ObjectUtils.ifNotEmpty(listener, listener -> listener.onEntranceClosed());
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
        svgaParser = new SVGAParser(AppUtils.getAppContext());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Runs callback at once if already parsed; otherwise parses the asset, installs the drawable
     * on headSvga, reveals the label image, then runs callback. On a parse error callback never
     * runs, so the entrance is not shown.
     */
    private void parseSvgaAnim(VoidCallback callback) {
        DebugLog.info(TAG, "parseSvgaAnim completeCallback = " + callback + " mIsSvgaParsed = " + svgaParsed);
        if (svgaParsed) {
            ObjectUtils.ifNotEmpty(callback, cbk -> cbk.run());
            return;
        }
        svgaParser.parse("kktv/kk_magiclamp_record_entrance.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (headSvga.isAnimating()) {
                            headSvga.stopAnimation();
                        }
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        headSvga.setImageDrawable(drawable);
                        labelImage.setVisibility(VISIBLE);
                        svgaParsed = true;
                        ObjectUtils.ifNotEmpty(callback, cbk -> cbk.run());
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Empty ids are ignored; the SVGA setup and the record request run independently, so heads may
     * be queued before the entrance animation is visible.
     */
    public void refreshData(String gameId) {
        Log.d(TAG, "refreshData gameId = " + gameId);
        if (TextUtils.isEmpty(gameId)) return;
        parseSvgaAnim(() -> {
            if (headSvga != null && headSvga.isAnimating()) {
                headSvga.stopAnimation();
            }
            if (closeSvga != null && closeSvga.isAnimating()) {
                closeSvga.stopAnimation();
            }
            // Switches back from the close animation to the entrance, which covers the case where
            // playEntranceCloseAnim ran earlier.
            closeSvga.setVisibility(GONE);
            entranceLayout.setVisibility(VISIBLE);
            headSvga.startAnimation();
        });
        ApiManager.getInstance().getMagicLampGameRecordList(gameId, 1, 0, 50, new ApiCallback<MagicLampDrawInfo>() {
            @Override
            public void onSuccess(MagicLampDrawInfo magicLampDrawInfo) {
                Log.d(TAG, "refreshData onResponse magicLampDrawInfo = " + magicLampDrawInfo + " magicLampDrawInfo.recordList.size() = " + (magicLampDrawInfo != null && magicLampDrawInfo.recordList != null ? magicLampDrawInfo.recordList.size() : "null"));
                if (null != magicLampDrawInfo && magicLampDrawInfo.recordList != null && magicLampDrawInfo.recordList.size() > 0) {
                    for (MagicLampRewardGiftInfo magicLampRewardGiftInfo : magicLampDrawInfo.recordList) {
                        // With a prefix, portraits are joined to it, e.g. prefix "p/" and portrait
                        // "a.png" become "p/a.png"; the received record itself is modified.
                        if (!TextUtils.isEmpty(magicLampDrawInfo.portraitPrefix)) {
                            magicLampRewardGiftInfo.portrait = magicLampDrawInfo.portraitPrefix + magicLampRewardGiftInfo.portrait;
                        }
                        // Records pass through the same dedup and cap as live draws; gender is
                        // handed over as the item's placeholderRes.
                        addHeadItem(magicLampRewardGiftInfo.userId, magicLampRewardGiftInfo.portrait, magicLampRewardGiftInfo.gender);
                    }
                }
            }

            @Override
            public void onError(long errCode, String t) {

            }
        });
    }

    /**
     * Same caching as parseSvgaAnim, but for closeSvga and without touching the label image.
     */
    private void parseCloseSvgaAnim(VoidCallback callback) {
        Log.d(TAG, "parseCloseSvgaAnim completeCallback = " + callback + " mIsCloseSvgaParsed = " + closeSvgaParsed);
        if (closeSvgaParsed) {
            ObjectUtils.ifNotEmpty(callback, cbk -> cbk.run());
            return;
        }
        svgaParser.parse("kktv/kk_magiclamp_record_entrance_close.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (closeSvga.isAnimating()) {
                            closeSvga.stopAnimation();
                        }
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        closeSvga.setImageDrawable(drawable);
                        closeSvgaParsed = true;
                        ObjectUtils.ifNotEmpty(callback, cbk -> cbk.run());
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Hides the whole entrance layout while the close animation plays; when it finishes, the
     * SVGACallback set in initViews notifies the listener.
     */
    public void playEntranceCloseAnim() {
        Log.d(TAG, "playEntranceCloseAnim");
        parseCloseSvgaAnim(() -> {
            Log.d(TAG, "playEntranceCloseAnim  parse end");
            if (headSvga.isAnimating()) {
                headSvga.stopAnimation();
            }
            if (closeSvga.isAnimating()) {
                closeSvga.stopAnimation();
            }
            entranceLayout.setVisibility(GONE);
            closeSvga.setVisibility(VISIBLE);
            closeSvga.startAnimation();
        });
    }

    public void refreshCountDownTime(long leftTime) {
        Log.d(TAG, "refreshCountDownTime leftTime = " + leftTime);
        // -100 is a distinct marker that restores the label in place of the countdown; any other
        // negative value keeps current visibility and shows the ended text; zero or more hides the
        // label and shows the formatted time.
        if (leftTime < 0) {
            if (leftTime == -100) {
                ObjectUtils.ifNotEmpty(countText, textView -> textView.setVisibility(GONE));
                ObjectUtils.ifNotEmpty(labelImage, imageView -> imageView.setVisibility(VISIBLE));
            } else {
                ObjectUtils.ifNotEmpty(countText, textView -> textView.setText(AppUtils.getStringRes(R.string.kk_magic_lamp_ended)));
            }
        } else {
            ObjectUtils.ifNotEmpty(labelImage, imageView -> imageView.setVisibility(GONE));
            ObjectUtils.ifNotEmpty(countText, textView -> {
                textView.setVisibility(VISIBLE);
                textView.setText(AppUtils.formatDurationHms(leftTime));
            });
        }
    }

    /**
     * The item is built before the duplicate check because contains relies on its equals, which
     * matches on a positive user id.
     */
    private void addHeadItem(long userId, String url, int placeholderRes) {
        if (null == headQueue || null == winAnimLayout) return;
        MagicHeadAnimItem magicHeadAnimItem = new MagicHeadAnimItem(winAnimLayout);
        magicHeadAnimItem.setData(userId, url, placeholderRes);
        if (headQueue.contains(magicHeadAnimItem)) {
            return;
        }
        // Eviction runs only once the queue already holds more than MAX_HEAD_COUNT, so it settles
        // one above the limit: with a limit of five, a head arriving at six queued items removes
        // one and leaves six. The removed one has the smallest addTime, found by a full scan
        // rather than by queue order.
        if (headQueue.size() > MAX_HEAD_COUNT) {
            Iterator<MagicHeadAnimItem> headItemIterator = headQueue.iterator();
            MagicHeadAnimItem oldestItem = null;
            MagicHeadAnimItem item;
            if (headItemIterator.hasNext()) {
                oldestItem = headItemIterator.next();
            }
            while (headItemIterator.hasNext()) {
                item = headItemIterator.next();
                if (item.getAddTime() < oldestItem.getAddTime()) {
                    oldestItem = item;
                }
            }
            if (null != oldestItem) {
                headQueue.remove(oldestItem);
            }
        }
        // After the first call, starting the timer returns early because headTimerRunning is
        // already set.
        headQueue.offer(magicHeadAnimItem);
        startHeadTimer();
    }

    /**
     * The gift item is created now and started later, at most one per timer tick; empty icon urls
     * are dropped.
     */
    private void enqueueGiftAnim(String url) {
        if (null == giftQueue
                || null == giftAnimLayout
                || TextUtils.isEmpty(url)) {
            return;
        }
        GiftFlyAnimator giftItem = new GiftFlyAnimator(giftAnimLayout, url);
        giftQueue.offer(giftItem);
        startGiftTimer();
    }

    /**
     * The Timer and task are reused until stopHeadTimer cancels them; a cancelled Timer or
     * TimerTask cannot be scheduled again, which is why stopping nulls both and this method
     * recreates them.
     */
    private void startHeadTimer() {
        Log.d(TAG, "startHeadTimer mIsHeadTimerRunning = " + headTimerRunning);
        if (headTimerRunning) {
            return;
        }
        headTimerRunning = true;
        if (headTimer == null) {
            headTimer = new Timer();
        }
        if (headTimerTask == null) {
            headTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "HeadAnimTimerTask mHeadPlayingQueue.size() = " + (headQueue != null ? headQueue.size() : "null") + " mHeadPlayCircleDelayCount = " + headDelayCount + " mHaedPlayingIndex = " + headPlayingIndex);

                    // With fewer than MAX_HEAD_COUNT heads a tick does nothing, so a partly filled
                    // queue shows no avatars.
                    if (null == headQueue || headQueue.size() < MAX_HEAD_COUNT) {
                        return;
                    }
                    // A snapshot fixes the items for this tick while other threads may change the
                    // queue; the index is compared with its length, e.g. with six items index 6
                    // ends the round.
                    Object[] headItems = headQueue.toArray();
                    if (headItems == null || headItems.length == 0) {
                        return;
                    }
                    // after a full round, wait ten ticks before starting over
                    if (headPlayingIndex >= headItems.length) {
                        headPlayingIndex = 0;
                        headDelayCount = 10;
                    }
                    if (headDelayCount > 0) {
                        headDelayCount--;
                        return;
                    }

                    MagicHeadAnimItem headPlayItem = (MagicHeadAnimItem) headItems[headPlayingIndex];
                    Log.d(TAG, "HeadAnimTimerTask headPlayItem = " + headPlayItem + " mHaedPlayingIndex = " + headPlayingIndex + " items.length = " + headItems.length);
                    headPlayingIndex++;
                    // startPlay touches views, so it is posted to the main thread; the index has
                    // already advanced, so the next tick picks the next head.
                    ObjectUtils.ifNotEmpty(headPlayItem, headPlayItem1 -> runOnMainThread(() -> headPlayItem1.startPlay()));
                }
            };
        }
        headTimer.schedule(headTimerTask, 0, 1000L);
    }

    private void startGiftTimer() {
        Log.d(TAG, "startGiftTimer mIsGiftTimerRunning = " + giftTimerRunning);
        if (giftTimerRunning) {
            return;
        }
        giftTimerRunning = true;
        if (null == giftTimer) {
            giftTimer = new Timer();
        }
        if (giftTimerTask == null) {
            giftTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Unlike heads, gifts are consumed: each tick removes and starts at most one,
                    // so a burst of rewards plays out one per second.
                    if (null != giftQueue && giftQueue.size() > 0) {
                        GiftFlyAnimator giftPlayItem = giftQueue.poll();
                        Log.d(TAG, "GiftAnimTimerTask giftPlayItem = " + giftPlayItem);
                        ObjectUtils.ifNotEmpty(giftPlayItem, itemGift -> runOnMainThread(() -> itemGift.start()));
                    }
                }
            };
        }
        giftTimer.schedule(giftTimerTask, 0, 1000);
    }

    /**
     * Runs the action inline when already on the main thread, so callers there see the effect at
     * once; otherwise posts it to the main looper.
     */
    protected void runOnMainThread(Runnable action) {
        if (AppUtils.isMainThread()) {
            action.run();
        } else {
            if (mainHandler != null) {
                mainHandler.post(action);
            }
        }
    }

    public void onMagicLampDraw(MagicLampDrawInfo magicLampDrawInfo) {
        Log.d(TAG, "onMagicLameGameDrwaw magicLampDrawInfo = " + magicLampDrawInfo);
        if (null == magicLampDrawInfo) {
            return;
        }
        // addHeadItem goes through runOnMainThread, while the gift path below runs on the calling
        // thread.
        runOnMainThread(() -> addHeadItem(magicLampDrawInfo.userId, magicLampDrawInfo.portrait, magicLampDrawInfo.gender));
        // Only draws by the current user produce gift animations, and only for rewards of type 1.
        if (magicLampDrawInfo.userId == AppSettings.getInstance().getUserId()) {
            if (null != magicLampDrawInfo.rewardList && magicLampDrawInfo.rewardList.size() > 0) {
                for (MagicLampRewardGiftInfo magicLampRewardGiftInfo : magicLampDrawInfo.rewardList) {
                    if (magicLampRewardGiftInfo.type == 1) {
                        enqueueGiftAnim(magicLampRewardGiftInfo.rewardIcon);
                    }
                }
            }
        }
    }

    /**
     * Stops gifts, then heads; reset runs the same two steps in the opposite order.
     */
    public void stopTimers() {
        stopGiftTimer();
        stopHeadTimer();
    }

    private void stopHeadTimer() {
        Log.d(TAG, "stopHeadTimer");
        if (headTimer != null) {
            headTimer.cancel();
            headTimer = null;
        }
        if (headTimerTask != null) {
            headTimerTask.cancel();
            headTimerTask = null;
        }
        // Every queued item is stopped, not just the one playing, since any of them may still have
        // its avatar view attached.
        if (null != headQueue && headQueue.size() > 0) {
            for (MagicHeadAnimItem headItem : headQueue) {
                headItem.stopPlay();
            }
            headQueue.clear();
        }
        headPlayingIndex = 0;
        headDelayCount = 0;
        headTimerRunning = false;
    }

    private void stopGiftTimer() {
        Log.d(TAG, "stopGiftTimer");
        if (giftTimer != null) {
            giftTimer.cancel();
            giftTimer = null;
        }
        if (giftTimerTask != null) {
            giftTimerTask.cancel();
            giftTimerTask = null;
        }
        if (null != giftQueue && giftQueue.size() > 0) {
            for (GiftFlyAnimator flyAnimator : giftQueue) {
                flyAnimator.stop();
            }
            giftQueue.clear();
        }
        giftTimerRunning = false;
    }

    /**
     * Only the looping entrance animation stops here; the timers keep running until stopTimers or
     * reset.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != headSvga && headSvga.isAnimating()) {
            headSvga.stopAnimation();
        }
    }

    /**
     * Leaves the view reusable: the next refreshData or playEntranceCloseAnim parses its SVGA
     * again, and the listener must be set anew.
     */
    public void reset() {
        if (headSvga.isAnimating()) {
            headSvga.stopAnimation();
        }
        headSvga.setImageDrawable(null);
        if (closeSvga.isAnimating()) {
            closeSvga.stopAnimation();
        }
        closeSvga.setImageDrawable(null);
        svgaParsed = false;
        closeSvgaParsed = false;
        stopHeadTimer();
        stopGiftTimer();
        listener = null;
    }

    public interface Listener {
        void onEntranceClicked();

        void onEntranceClosed();
    }
}
