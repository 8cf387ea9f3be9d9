/*
 * Plays the settlement for one lucky-draw prize. A card bursts out with an SVGA explosion and
 * flies to its final spot, then the beans total and the count slide in and ribbons rise; 5.5
 * seconds later everything is hidden. setData builds the card and texts, and setFinishCallback
 * starts the sequence. The sequence chains parseSvgaAnim, playCardAndBangAnim, playValueCountAnim
 * and finishAll through callbacks and delayed posts on one main-thread Handler. The playing flag
 * blocks overlapping runs, and stop or finishAll cancel every animator and pending post and hide
 * the view.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.animation.Animator;
import android.animation.AnimatorSet;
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
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 一次抽奖抽中礼物结算的显示view
 */
public class LuckyWinGiftView extends RelativeLayout implements LuckyPlayView {

    private final static String TAG = LuckyWinGiftView.class.getSimpleName();
    private SVGAParser svgaParser;
    /**
     * Carries every delayed step and every cross-thread post. removeCallbacksAndMessages(null) on
     * it drops all pending steps at once.
     */
    private Handler handler;
    /**
     * Set by setFinishCallback and cleared by finishAll or stop. While it is true, another
     * setFinishCallback is ignored. A parse result that finds it false does not start the
     * animation.
     */
    private volatile boolean playing;
    /**
     * Set once the explosion is decoded into bangSvga, so later runs skip decoding. Only
     * stop(true) resets it, along with the drawable.
     */
    private volatile boolean bangSvgaParsed;
    private TextView beansText;
    private View countLayout;
    private TextView countText;
    private RelativeLayout cardContainer;
    /**
     * The card for the current prize, rebuilt by each setData. Its animator is cancelled and the
     * reference cleared on finish or stop.
     */
    LuckyShovelWinCard winCard;
    private SVGAImageView bangSvga;
    /**
     * Both text animator sets are built on the first play and reused by later plays.
     */
    private AnimatorSet beansAnimSet;
    private AnimatorSet countAnimSet;
    /**
     * Runs once in finishAll and is then cleared. stop clears it without running it.
     */
    private VoidCallback completeCallback;
    private LuckyFlutterView flutterView;
    private Context context;

    public LuckyWinGiftView(Context context) {
        this(context, null);
    }

    public LuckyWinGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyWinGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LuckyWinGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        initViews();
    }

    /**
     * Slides the beans text in from the right and the count row in from the left, each fading in
     * over 160ms. Running sets are cancelled first so each play starts from the beginning. The
     * count set's end listener runs a callback; setFinishCallback uses it to schedule finishAll.
     */
    private void playValueCountAnim(VoidCallback callback) {
        DebugLog.info(TAG, "playValueCountAnim");
        if (beansAnimSet != null && beansAnimSet.isRunning()) {
            beansAnimSet.cancel();
        }
        if (beansAnimSet == null) {
            // The text starts offset by CommonConfig.minScreenHeight, which puts it off screen,
            // and glides to its laid-out place.
            ObjectAnimator arriveAnim = ObjectAnimator.ofFloat(beansText, "translationX", CommonConfig.minScreenHeight, 0)
                    .setDuration(160);
            ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(beansText, "alpha", 0, 1).setDuration(160);
            beansAnimSet = new AnimatorSet();
            beansAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    beansText.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }
            });
            beansAnimSet.playTogether(arriveAnim, alphaInAnim);
        }
        if (countAnimSet != null && countAnimSet.isRunning()) {
            countAnimSet.cancel();
        }
        if (countAnimSet == null) {
            ObjectAnimator arriveAnim = ObjectAnimator.ofFloat(countLayout, "translationX", - CommonConfig.minScreenHeight, 0).setDuration(160);
            ObjectAnimator alphaInAnim = ObjectAnimator.ofFloat(countLayout, "alpha", 0, 1).setDuration(160);
            countAnimSet = new AnimatorSet();
            countAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectUtils.ifNotEmpty(callback, cb -> cb.run());
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    countLayout.setVisibility(VISIBLE);
                }
            });
            countAnimSet.playTogether(arriveAnim, alphaInAnim);
        }
        beansAnimSet.start();
        // The count row starts 40ms after the beans text, which staggers the two arrivals.
        handler.postDelayed(() -> countAnimSet.start(), 40);
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_lucky_shovel_win_gift_layout, this, true);
        beansText = view.findViewById(R.id.lucky_win_gift_beans_tv);
        countLayout = view.findViewById(R.id.lucky_win_gift_count_ll);
        countText = view.findViewById(R.id.lucky_win_gift_count_tv);
        cardContainer = view.findViewById(R.id.lucky_card_rl);
        bangSvga = view.findViewById(R.id.lucky_shovel_bang_svga_img);
        // One loop, so the explosion plays once per startAnimation.
        bangSvga.setLoops(1);
        svgaParser = new SVGAParser(AppUtils.getAppContext());
        flutterView = view.findViewById(R.id.lucky_win_flutter_anim);
    }

    /**
     * The normal end of a run. It cancels the card and text animators, hides the texts, stops the
     * ribbons, drops all pending posts and clears playing. It then runs the completion callback,
     * hides the view and clears the callback. Unlike stop(true), it keeps the decoded explosion so
     * the next run skips parsing.
     */
    private void finishAll() {
        DebugLog.info(TAG, "notifyAllFinished mAllFinishCallback = " + completeCallback);
        if (winCard != null) {
            ObjectUtils.ifNotEmpty(winCard.getAnimator(), animator -> {
                if (animator.isRunning()) {
                    animator.cancel();
                }
            });
        }
        winCard = null;
        if (beansAnimSet != null && beansAnimSet.isRunning()) {
            beansAnimSet.cancel();
        }
        if (countAnimSet != null && countAnimSet.isRunning()) {
            countAnimSet.cancel();
        }
        if (beansText != null) {
            beansText.setVisibility(GONE);
        }
        if (countLayout != null) {
            countLayout.setVisibility(GONE);
        }
        ObjectUtils.ifNotEmpty(flutterView, view -> flutterView.stopFlutter());
        // This also drops any still-pending finishAll or ribbon post, so a finish that comes early
        // is not repeated later.
        ObjectUtils.ifNotEmpty(handler, h -> h.removeCallbacksAndMessages(null));
        playing = false;
        ObjectUtils.ifNotEmpty(completeCallback, cb -> cb.run());
        setVisibility(GONE);
        completeCallback = null;
    }

    private void playFlutter() {
        DebugLog.info(TAG, "playFlutter");
        ObjectUtils.ifNotEmpty(flutterView, view -> flutterView.addRiseRibbon());
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Replaces any earlier card with a new one of size CARD_WIDTH by CARD_HEIGHT, placed by
     * margins at its bang start point and left invisible. The beans and count texts are filled in
     * but hidden so that playValueCountAnim can reveal them. A null item or gift info changes
     * nothing.
     */
    @Override
    public void setData(LuckyPlayItem y) {
        runOnMainThread(() -> {
            if (y != null && y.getGiftInfo() != null) {
                cardContainer.removeAllViews();
                winCard = new LuckyShovelWinCard(context);
                winCard.setData(y.getGiftInfo());
                RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(LuckyShovelWinCard.CARD_WIDTH, LuckyShovelWinCard.CARD_HEIGHT);
                cardParams.leftMargin = winCard.getBangStartX();
                cardParams.topMargin = winCard.getBangStartY();
                winCard.setLayoutParams(cardParams);
                winCard.setVisibility(INVISIBLE);
                winCard.setAnimtor(buildCardAnimator(winCard));
                cardContainer.addView(winCard);
                beansText.setVisibility(GONE);
                countLayout.setVisibility(GONE);
                // The formatted worth goes into an HTML string resource and is rendered by
                // Html.fromHtml, so the markup in the resource styles the total.
                beansText.setText(Html.fromHtml(AppUtils.getStringFormatted(R.string.kk_lucky_shovel_win_total_money, AppUtils.formatCount(y.getGiftInfo().rewardWorth))));
                countText.setText("x" + y.getGiftInfo().count);
            }
        });
    }

    /**
     * 解析爆炸svga动画
     */
    private void parseSvgaAnim(VoidCallback completeCallback) {
        DebugLog.info(TAG, "parseSvgaAnim completeCallback = " + completeCallback + " mIsBangSvgaParsed = " + bangSvgaParsed);
        // Decoding happens at most once until stop(true) resets the flag. When the explosion is
        // already parsed, the callback runs at once on the current thread.
        if (bangSvgaParsed) {
            ObjectUtils.ifNotEmpty(completeCallback, callback -> callback.run());
            return;
        }
        // On success, any running explosion is stopped before the new drawable is set, and then
        // the callback runs. On failure the run ends through finishAll, which still runs the
        // completion callback.
        svgaParser.decodeFromAssets("kktv/kk_lucky_shovel_bang_anim.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                if (bangSvga.isAnimating()) {
                    bangSvga.stopAnimation();
                }
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                bangSvga.setImageDrawable(drawable);
                bangSvgaParsed = true;
                ObjectUtils.ifNotEmpty(completeCallback, callback -> callback.run());
            }

            @Override
            public void onError() {
                playing = false;
                finishAll();
            }

        });
    }

    /**
     * Starts playback as well as storing the callback. It sets playing, makes sure the explosion
     * is parsed, then shows the view and plays the card and bang animation. When that completes,
     * the text animation starts 100ms later and the ribbons 200ms later. finishAll follows 5.5s
     * after the count animation ends.
     */
    @Override
    public void setFinishCallback(VoidCallback callback) {
        runOnMainThread(() -> {
            if (playing) {
                return;
            }
            completeCallback = callback;
            playing = true;
            parseSvgaAnim(() -> {
                DebugLog.info(TAG, "parse complete mIsPlaying = " + playing);
                // stop or a failed parse may have cleared playing before the parse result arrives.
                // In that case nothing is shown.
                if (!playing) {
                    return;
                }
                setVisibility(VISIBLE);
                playCardAndBangAnim(() -> {
                    handler.postDelayed(() -> {
                        playValueCountAnim(() -> handler.postDelayed(() -> finishAll(), 5500));
                    }, 100);
                    handler.postDelayed(() -> {
                        playFlutter();
                    }, 200);
                });
            });
        });
    }

    /**
     * Starts the card fly animator and the explosion together, first stopping any earlier run of
     * either. A LuckyWinGiftAnimListener carrying the callback is added to the card animator. With
     * no card set, the run ends at once through finishAll.
     */
    private void playCardAndBangAnim(VoidCallback completeCallback) {
        DebugLog.info(TAG, "playCardAndBangAnim mWinCard = " + winCard);
        if (winCard != null) {
            ObjectUtils.ifNotEmpty(winCard.getAnimator(), animator -> {
                if (bangSvga.isAnimating()) {
                    bangSvga.stopAnimation();
                }
                if (animator.isRunning()) {
                    animator.cancel();
                }
                animator.addListener(new LuckyWinGiftAnimListener(this, completeCallback));
                EventBus.post(new EventMessage(-65406));
                animator.start();
                bangSvga.startAnimation();
            });
        } else {
            finishAll();
        }
    }

    /**
     * Timeline in ms: the card scales 0 to 1 during 0-160, and translationY hops from 0 to -47.5
     * during 80-160. From 560 to 880 it moves by (finalEnd - bangStart) on both axes while turning
     * a full circle on Y. The Y move starts at -47.5 and adds it to the target, so the hop stays
     * at the end. For example, start Y 100 and end Y 400 end at translationY 252.5.
     */
    private Animator buildCardAnimator(LuckyShovelWinCard card) {
        AnimatorSet flyAnim = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, "scaleX", 0, 1).setDuration(160);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, "scaleY", 0, 1).setDuration(160);
        float arcOffsetY = -47.5f;
        ObjectAnimator scaleUpYAnim = ObjectAnimator.ofFloat(card, "translationY", 0, arcOffsetY).setDuration(80);
        scaleUpYAnim.setStartDelay(80);
        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(card, "translationX", 0, card.getFinalEndX() - card.getBangStartX())
                .setDuration(320);
        translateXAnim.setStartDelay(560);
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(card, "translationY", arcOffsetY, card.getFinalEndY() - card.getBangStartY() + arcOffsetY)
                .setDuration(320);
        translateYAnim.setStartDelay(560);
        ObjectAnimator rotateYAnim = ObjectAnimator.ofFloat(card, "rotationY", 0, 360).setDuration(320);
        rotateYAnim.setStartDelay(560);
        flyAnim.playTogether(scaleXAnim, scaleYAnim, scaleUpYAnim, translateXAnim, translateYAnim, rotateYAnim);
        return flyAnim;
    }

    /**
     * Aborts a run without calling the completion callback, then cancels and hides as finishAll
     * does. clearLastFrame also drops the decoded explosion, so the next run parses the asset
     * again.
     */
    @Override
    public void stop(boolean clearLastFrame) {
        DebugLog.info(TAG, "stopPlay withClear = " + clearLastFrame);
        runOnMainThread(() -> {
            if (bangSvga != null) {
                if (bangSvga.isAnimating()) {
                    bangSvga.stopAnimation();
                }
                if (clearLastFrame) {
                    bangSvga.setImageDrawable(null);
                    bangSvgaParsed = false;
                }
            }
            if (winCard != null) {
                ObjectUtils.ifNotEmpty(winCard.getAnimator(), animator -> {
                    if (animator.isRunning()) {
                        animator.cancel();
                    }
                });
            }
            winCard = null;
            if (beansAnimSet != null && beansAnimSet.isRunning()) {
                beansAnimSet.cancel();
            }
            if (countAnimSet != null && countAnimSet.isRunning()) {
                countAnimSet.cancel();
            }
            if (beansText != null) {
                beansText.setVisibility(GONE);
            }
            if (countLayout != null) {
                countLayout.setVisibility(GONE);
            }
            ObjectUtils.ifNotEmpty(flutterView, view -> flutterView.stopFlutter());
            ObjectUtils.ifNotEmpty(handler, h -> h.removeCallbacksAndMessages(null));
            playing = false;
            completeCallback = null;
            setVisibility(GONE);
        });
    }

    /**
     * 跑在主线程
     *
     * @param r 要跑的内容
     */
    protected void runOnMainThread(Runnable r) {
        // A call on the main thread runs before this returns. A call from another thread is queued
        // on handler, and this returns at once.
        if (AppUtils.isMainThread()) {
            r.run();       //UI线程可以优先执行
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    r.run();
                }

            });
        }
    }
}
