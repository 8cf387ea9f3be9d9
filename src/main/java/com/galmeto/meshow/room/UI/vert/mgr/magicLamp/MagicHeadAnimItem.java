/*
 * Shows one user's round avatar popping in, rising and fading out, centred at the bottom of a
 * parent RelativeLayout, as an item the entrance view queues and replays. setData stores the user,
 * avatar url and placeholder and stamps the add time. startPlay creates the image view on first
 * use, loads the avatar, attaches the view and runs an 840 ms animator set whose end or cancel
 * detaches the view again. The parent is held through a weak reference, so once it is collected
 * startPlay does nothing, and equals compares user ids so the queue can reject duplicates.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import android.util.Log;

import java.lang.ref.WeakReference;

public class MagicHeadAnimItem {
    private static final String TAG = "a2";
    private long userId;
    private String headUrl;
    private int placeholderRes;
    /**
     * Wall-clock millis taken in setData; the entrance view evicts the queued item with the
     * smallest value when its queue is full.
     */
    private long addTime;
    private CircleImageView headImage;
    /**
     * Becomes true only once the animator has actually started, and false on end, on cancel or in
     * stopPlay; startPlay reads it to decide whether a running play must be cancelled.
     */
    private boolean playing = false;

    private Animator animator;

    /**
     * Weak so a queued item does not keep the layout alive; it is read only through
     * getParentLayout.
     */
    private WeakReference<RelativeLayout> parentRef;

    /**
     * A null parent leaves parentRef null, so getParentLayout returns null and startPlay returns
     * at once.
     */
    public MagicHeadAnimItem(RelativeLayout parentLayout) {
        if (null == parentLayout) {
            return;
        }
        parentRef = new WeakReference<>(parentLayout);
    }

    /**
     * Needs headImage to exist, which is why only startPlay calls it, after creating the view. All
     * nine animators start together and differ by delay: the view climbs 61.6 dp over 840 ms,
     * fades in over 0–120 ms and out over 480–840 ms, and scales 0→1.2 (0–40 ms), 1.2→0.8 (40–80
     * ms), 0.8→1 (80–120 ms) for a short bounce.
     */
    private Animator buildAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationYAmin = ObjectAnimator.ofFloat(headImage, "translationY", 0, -AppUtils.dpToPxApp(61.6f)).setDuration(840);

        ObjectAnimator alphaAmin1 = ObjectAnimator.ofFloat(headImage, "alpha", 0.0f, 1.0f).setDuration(120);
        ObjectAnimator alphaAmin2 = ObjectAnimator.ofFloat(headImage, "alpha", 1f, 0).setDuration(360);
        alphaAmin2.setStartDelay(480);

        ObjectAnimator scaleXAmin1 = ObjectAnimator.ofFloat(headImage, "scaleX", 0f, 1.2f).setDuration(40);
        ObjectAnimator scaleYAmin1 = ObjectAnimator.ofFloat(headImage, "scaleY", 0f, 1.2f).setDuration(40);

        ObjectAnimator scaleXAmin2 = ObjectAnimator.ofFloat(headImage, "scaleX", 1.2f, 0.8f).setDuration(40);
        scaleXAmin2.setStartDelay(40);
        ObjectAnimator scaleYAmin2 = ObjectAnimator.ofFloat(headImage, "scaleY", 1.2f, 0.8f).setDuration(40);
        scaleYAmin2.setStartDelay(40);

        ObjectAnimator scaleXAmin3 = ObjectAnimator.ofFloat(headImage, "scaleX", 0.8f, 1f).setDuration(40);
        scaleXAmin3.setStartDelay(80);
        ObjectAnimator scaleYAmin3 = ObjectAnimator.ofFloat(headImage, "scaleY", 0.8f, 1f).setDuration(40);
        scaleYAmin3.setStartDelay(80);

        animatorSet.playTogether(
                translationYAmin,
                alphaAmin1,
                alphaAmin2,
                scaleXAmin1, scaleYAmin1,
                scaleXAmin2, scaleYAmin2,
                scaleXAmin3, scaleYAmin3
        );
        return animatorSet;
    }

    static void onAnimationDone(MagicHeadAnimItem item) {
        item.removeHeadView();
    }

    /**
     * The indexOfChild check turns repeat calls into no-ops, which matters because stopPlay's
     * cancel already reaches here through the listener before stopPlay calls this again.
     */
    private void removeHeadView(){
        Log.d(TAG, "reset");
        if (null != headImage && getParentLayout() != null && getParentLayout().indexOfChild(headImage) >= 0) {
            getParentLayout().removeView(headImage);
        }
        animator = null;
    }

    public void startPlay() {
        Log.d(TAG, "startPlay getParent()  = " + getParentLayout() + " mHeadUrl = " + headUrl + " mHeadImg = " + headImage);
        if (getParentLayout() == null) {
            return;
        }
        // Created once, kept GONE until onAnimationStart, and reused for every later play of this
        // item.
        if (null == headImage) {
            headImage = new CircleImageView(getParentLayout().getContext());
            headImage.setBorderColor(AppUtils.getColorRes(R.color.kk_white));
            headImage.setBorderWidth(AppUtils.dpToPxApp(1));
            headImage.setVisibility(View.GONE);
        }
        GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(),
                placeholderRes,
                AppUtils.dpToPxApp(20),
                headUrl, headImage);
        // A play still running is cancelled first: its cancel detaches the view, which is then
        // added again below. Otherwise repeat plays reuse the attached view.
        if (null != animator && playing) {
            animator.cancel();
        }
        // A fixed 20 dp square centred at the parent's bottom edge, the same 20 dp size passed to
        // the avatar load above.
        if (getParentLayout().indexOfChild(headImage) < 0) {
            RelativeLayout.LayoutParams lp = new
                    RelativeLayout.LayoutParams(AppUtils.dpToPxApp(20), AppUtils.dpToPxApp(20));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getParentLayout().addView(headImage, lp);
        }
        animator = buildAnimator();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(TAG, "onAnimationCancel");
                super.onAnimationCancel(animation);
                playing = false;
                MagicHeadAnimItem.onAnimationDone(MagicHeadAnimItem.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "onAnimationEnd");
                playing = false;
                MagicHeadAnimItem.onAnimationDone(MagicHeadAnimItem.this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                Log.d(TAG, "onAnimationStart");
                playing = true;
                // The view stays GONE until the set starts, when alpha and scale begin from zero.
                headImage.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Leaves the item detached with playing cleared, ready for a later startPlay.
     */
    public void stopPlay() {
        if (null != animator) {
            animator.cancel();
        }
        playing = false;
        removeHeadView();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof MagicHeadAnimItem)) {
            return false;
        }
        // Only positive ids match, so an item with a zero or negative id is never equal to
        // anything, itself included, and is never treated as a duplicate.
        return userId > 0 && userId == ((MagicHeadAnimItem) obj).userId;
    }

    public long getAddTime() {
        return addTime;
    }

    /**
     * Must run before startPlay, which loads headUrl; each call also refreshes addTime, which
     * decides eviction order.
     */
    public void setData(long userId, String headUrl, int placeholderRes) {
        this.userId = userId;
        this.headUrl = headUrl;
        this.placeholderRes = placeholderRes;
        addTime = System.currentTimeMillis();
    }

    public RelativeLayout getParentLayout() {
        if (null != parentRef && null != parentRef.get()) {
            return parentRef.get();
        }
        return null;
    }
}
