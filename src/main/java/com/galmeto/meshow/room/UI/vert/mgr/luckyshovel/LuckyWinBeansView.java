/*
 * Plays the beans-win effect. setData fills in the amount text, and setFinishCallback both stores
 * the callback and starts the sequence: after 100ms the panel slides in over 160ms, then after a
 * 520ms pause the SVGA asset is parsed or reused, an EventBus message is posted, and the SVGA
 * plays one loop. The SVGA callback object receives this view. slideOut, which is visible within
 * the package, slides the panel away and ends in notifyAllFinished, which resets the state and
 * runs the finish callback. State changes run on the main thread through runOnMainThread. The
 * playing flag blocks overlapping starts, and stop cancels every stage.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class LuckyWinBeansView extends RelativeLayout implements LuckyPlayView {
    private final static String TAG = LuckyWinBeansView.class.getSimpleName();

    private SVGAImageView svgaImage;
    private View beansLayout;
    private TextView beansText;

    /**
     * Volatile because isPlaying reads it directly, while writes happen inside main-thread
     * runnables and animator callbacks.
     */
    private volatile boolean playing;
    /**
     * Set only after the drawable is in place. Only stop(true) clears it.
     */
    private boolean svgaParsed;
    private SVGAParser svgaParser;
    private Animator showAnimator;
    private Animator hideAnimator;
    /**
     * Main-looper handler used both for moving work onto the main thread and for the delays. stop
     * removes everything still pending on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VoidCallback finishCallback;

    public LuckyWinBeansView(Context context) {
        this(context, null);
    }

    public LuckyWinBeansView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyWinBeansView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LuckyWinBeansView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_lucky_shovel_win_beans_layout, this, true);
        beansLayout = view.findViewById(R.id.lucky_win_beans_ll);
        beansText = view.findViewById(R.id.lucky_win_beans_tv);
        svgaImage = view.findViewById(R.id.lucky_shovel_win_beans_svga);
        // Each start plays the SVGA animation once.
        svgaImage.setLoops(1);
        svgaParser = new SVGAParser(AppUtils.getAppContext());
    }

    @Override
    public void setData(LuckyPlayItem item) {
        runOnMainThread(() -> {
            // A null item or null beans is ignored. The panel stays hidden until the slide-in
            // starts.
            if (item == null || item.getBeans() == null) {
                return;
            }
            beansLayout.setVisibility(View.GONE);
            // totalWorth is formatted with AppUtils.formatCount, inserted into a formatted string
            // resource, and rendered as HTML.
            beansText.setText(Html.fromHtml(AppUtils.getStringFormatted(R.string.kk_lucky_shovel_win_beans_money, AppUtils.formatCount(item.getBeans().totalWorth))));
        });
    }

    private void slideIn(VoidCallback callback) {
        // The animator is built on first use and reused after that. A run still in progress is
        // cancelled before it starts again.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        if (showAnimator == null) {
            // Moves the panel from an offset of minScreenHeight pixels back to 0 over 160ms, and
            // makes it visible when the animation starts.
            showAnimator = ObjectAnimator.ofFloat(beansLayout, "translationX", CommonConfig.minScreenHeight, 0f).setDuration(160);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Waits 520ms after the panel arrives before continuing the sequence.
                    handler.postDelayed(() -> ObjectUtils.ifNotEmpty(callback, VoidCallback::run), 520);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    beansLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        showAnimator.start();
    }

    final void slideOut() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }

        if (hideAnimator == null) {
            // Moves the panel from 0 to minus minScreenHeight over 160ms. Its end runs
            // notifyAllFinished.
            hideAnimator = ObjectAnimator.ofFloat(beansLayout, "translationX", 0f, -CommonConfig.minScreenHeight).setDuration(160);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyAllFinished();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
        hideAnimator.start();
    }

    /**
     * Hides the panel and the view, clears playing, then runs the finish callback and nulls it, so
     * each start fires it at most once. It is reached from the end of the slide-out and from a
     * parse error.
     */
    private void notifyAllFinished() {
        DebugLog.info(TAG, "notifyAllFinished mAllFinishCallback = " + finishCallback);
        beansLayout.setVisibility(View.GONE);
        setVisibility(View.GONE);
        playing = false;
        ObjectUtils.ifNotEmpty(finishCallback, VoidCallback::run);
        finishCallback = null;
    }

    @Override
    public void setFinishCallback(VoidCallback finishCallback) {
        // This call is also the start trigger. If a sequence is already playing, the call is
        // dropped and the new callback is not stored.
        DebugLog.info(TAG, "startPlay finishCallback = " + finishCallback);
        runOnMainThread(() -> {
            if (playing) {
                return;
            }
            playing = true;
            this.finishCallback = finishCallback;
            setVisibility(View.VISIBLE);

            // Nested chain: 100ms delay, then slide-in, then a 520ms pause, then parse or reuse of
            // the drawable, then play.
            handler.postDelayed(() -> slideIn(() -> parseSvga(() -> {
                DebugLog.info(TAG, "parse complete mIsPlaying = " + playing);
                // A stop during the delays or the parse leaves playing false, so the chain ends
                // here without starting the animation.
                if (!playing) {
                    return;
                }

                if (svgaImage.isAnimating()) {
                    svgaImage.stopAnimation();
                }

                // A fresh callback object is built for each play and given this view.
                svgaImage.setCallback(new LuckyWinBeansSvgaCallback(this));

                // The fixed-code EventBus message is posted just before the animation starts.
                EventBus.post(new EventMessage(-65405));

                svgaImage.startAnimation();
            })), 100);
        });
    }

    /**
     * Parses the asset once until stop with clear data drops it. Later calls reuse the drawable
     * already set and run the callback straight away.
     */
    private void parseSvga(VoidCallback callback) {
        DebugLog.info(TAG, "parseSvgaAnim completeCallback = " + callback + " mIsDrawBeansSvgaParsed = " + svgaParsed);
        if (svgaParsed) {
            ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
            return;
        }

        // The asset is loaded by its name through SVGAParser. A successful result becomes the
        // view's drawable.
        svgaParser.parse("kktv/kk_lucky_draw_beans_anim.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Stops any running animation before the drawable is replaced.
                if (svgaImage.isAnimating()) {
                    svgaImage.stopAnimation();
                }

                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImage.setImageDrawable(drawable);

                svgaParsed = true;
                ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
            }

            @Override
            public void onError() {
                // A parse failure still ends the sequence through notifyAllFinished, so the finish
                // callback runs even though nothing played.
                playing = false;
                notifyAllFinished();
            }
        });
    }

    @Override
    public void stop(boolean withClearData) {
        DebugLog.info(TAG, "stopPlay withClear = " + withClearData);

        runOnMainThread(() -> {
            if (svgaImage != null) {
                if (svgaImage.isAnimating()) {
                    svgaImage.stopAnimation();
                }

                if (withClearData) {
                    svgaImage.setImageDrawable(null);
                    svgaParsed = false;
                }
            }

            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }

            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }

            // Passing null removes every pending runnable on this handler, including the start
            // delay, the 520ms pause and any posted runOnMainThread work such as a queued setData.
            ObjectUtils.ifNotEmpty(handler, handler -> handler.removeCallbacksAndMessages(null));

            beansLayout.setVisibility(View.GONE);
            setVisibility(View.GONE);
            finishCallback = null;
            playing = false;
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Runs the work inline on the main thread, and otherwise posts it to the main-looper handler.
     * Posted work is lost if stop clears the handler before it runs.
     */
    protected void runOnMainThread(Runnable runnable) {
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

}
