/*
 * Plays a one-second animation of a 20dp gift image that pops in at the top centre of a parent
 * RelativeLayout, slides 75dp down, fades out and then removes itself. start() loads the image,
 * attaches the view if needed and builds a fresh AnimatorSet for each play. The set's listener
 * keeps playing in step and calls reset() on cancel or end, which detaches the view and drops the
 * animator; stop() cancels and resets directly. The parent is held weakly, so if it was null or
 * has been collected, start() does nothing.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;

import java.lang.ref.WeakReference;

/**  飞礼物动画 */
public class GiftFlyAnimator {
    private static final String TAG = "z1";

    /**
     * Held weakly so this object does not keep the room layout alive; it stays null when the
     * constructor got a null parent.
     */
    private WeakReference<RelativeLayout> layoutRef;
    /**
     * Created on the first start() and reused after that; reset() detaches it between plays but
     * keeps the instance.
     */
    private ImageView giftImg;
    private String giftUrl;
    private Animator animator;
    /**
     * True only between onAnimationStart and the next cancel or end callback.
     */
    private boolean playing = false;

    public GiftFlyAnimator(RelativeLayout parent, String giftUrl) {
        if (parent == null) {
            return;
        }
        layoutRef = new WeakReference<>(parent);
        this.giftUrl = giftUrl;
    }

    /**
     * All five animators run in one set timed from zero. Scale pops 0 → 1.28 → 0.8 → 1 and alpha
     * fades in during 0–60 ms. The 75dp downward slide runs 60–1000 ms and the fade-out runs
     * 820–900 ms, so the image is already invisible for the last 100 ms of travel.
     */
    private Animator createAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        
        ObjectAnimator translationAni = ObjectAnimator.ofFloat(giftImg, "translationY", 0f, AppUtils.dpToPxApp(75f))
                .setDuration(940);
        translationAni.setStartDelay(60);
        
        ObjectAnimator alphaAniIn = ObjectAnimator.ofFloat(giftImg, "alpha", 0f, 1f)
                .setDuration(60);
        
        ObjectAnimator alphaAniOut = ObjectAnimator.ofFloat(giftImg, "alpha", 1f, 0f)
                .setDuration(80);
        alphaAniOut.setStartDelay(820);
        
        // FIT_CENTER keeps the loaded image's aspect ratio inside the 20dp box while it scales.
        giftImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(giftImg, "scaleX", 0f, 1.28f, 0.8f, 1f)
                .setDuration(60);
        ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(giftImg, "scaleY", 0f, 1.28f, 0.8f, 1f)
                .setDuration(60);
        animatorSet.playTogether(translationAni, alphaAniIn, alphaAniOut, scaleXAni, scaleYAni);
        return animatorSet;
    }

    private RelativeLayout getLayout() {
        // Returns null when no parent was given or the referent has been collected; every caller
        // treats that as nothing to work on.
        return layoutRef != null && layoutRef.get() != null ? layoutRef.get() : null;
    }

    private void reset() {
        DebugLog.info(TAG, "reset");
        // Removal is guarded by indexOfChild because reset() can run more than once per play, for
        // example from both the cancel and the end callback.
        if (giftImg != null && getLayout() != null) {
            if (getLayout().indexOfChild(giftImg) >= 0) {
                getLayout().removeView(giftImg);
            }
        }
        animator = null;
    }

    /**
     * Cancelling fires the listener, which resets as well; the direct reset() still detaches the
     * view when no animator exists.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        playing = false;
        reset();
    }

    public void start() {
        DebugLog.info(TAG, "startPlay nextCallback getParent() = getParent() mAnimator = " + animator + " mGiftImg = " + giftImg);
        if (getLayout() != null && !TextUtils.isEmpty(giftUrl)) {
            if (giftImg == null) {
                // Starts GONE so the view stays hidden until onAnimationStart shows it.
                giftImg = new ImageView(getLayout().getContext());
                giftImg.setVisibility(View.GONE);
            }
            

            // The image is loaded again at 20dp square on every start, into the reused view.
            GlideImageUtil.loadImageSize(AppUtils.getAppContext(), giftUrl, AppUtils.dpToPxApp(20f),
                    AppUtils.dpToPxApp(20f), giftImg);
            
            // Cancelled before the image is added: the cancel's reset() detaches it.
            if (animator != null && playing) {
                animator.cancel();
            }
            // Re-adds the view when it is new or a previous reset() detached it. It is top-aligned
            // and centred horizontally, so the slide starts at the parent's top edge.
            if (getLayout().indexOfChild(giftImg) < 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppUtils.dpToPxApp(20f), AppUtils.dpToPxApp(20f));
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                getLayout().addView(giftImg, lp);
            }
            // A new set is built for each play because reset() cleared the previous one.
            animator = createAnimator();
            animator.addListener(new AnimatorListenerAdapter() {
                
                @Override
                public void onAnimationStart(Animator animator) {
                    DebugLog.info(TAG, "onAnimationStart");
                    playing = true;
                    // The view becomes visible only once the set starts, when alpha and scale are
                    // already being driven from 0.
                    giftImg.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    DebugLog.info(TAG, "onAnimationCancel");
                    super.onAnimationCancel(animation);
                    playing = false;
                    reset();
                }
                
                @Override
                public void onAnimationEnd(Animator animator) {
                    DebugLog.info(TAG, "onAnimationEnd");
                    playing = false;
                    reset();
                }
            });
            animator.start();
        }
    }
}
