/*
 * Shows a bid-success banner with the given name, fading and scaling it in over 500 ms, then hides
 * it 3 seconds after the entrance animation ends. The animator set and the hide timer are built on
 * the first show and reused. A later show cancels any pending hide and replays the animation, and
 * cancel stops both.
 */
package com.galmeto.meshow.room.dateseat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AnimatorUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.DelayTimer;

public class DateBidSuccessView {

    private ViewStub stub;
    private View bidSuccessView;
    private TextView nameText;

    private AnimatorSet animatorSet;
    private DelayTimer hideTimer;

    public DateBidSuccessView(Context context, View parentView) {
        stub = (ViewStub) parentView.findViewById(R.id.stub_date_bid_success);
    }

    public void show(String name) {
        // The stub is inflated only on the first call, since a ViewStub leaves its parent once
        // inflated; later calls reuse the inflated view.
        if (bidSuccessView == null) {
            bidSuccessView = stub.inflate();
            nameText = (TextView) bidSuccessView.findViewById(R.id.name);
        }
        if (nameText != null) {
            nameText.setText(name);
        }

        if (animatorSet == null) {
            ObjectAnimator animator1 = AnimatorUtil.createAlphaAnimator(bidSuccessView, 500, 0.0f, 1.0f);
            ObjectAnimator animator2 = AnimatorUtil.createScaleAnimator(bidSuccessView, 500, 0.0f, 1.0f);
            animatorSet = new AnimatorSet();
            animatorSet.play(animator1).with(animator2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bidSuccessView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideTimer.start();
                }
            });

            hideTimer = new DelayTimer(3 * 1000l);
            hideTimer.setListener(new DelayTimer.OnTimeUpListener() {
                @Override
                public void onTimeUp() {
                    bidSuccessView.setVisibility(View.GONE);
                }
            });
        }

        // Cancelling here first stops a hide timer from an earlier show from hiding the banner
        // while it animates in again.
        hideTimer.cancel();
        animatorSet.start();
    }

    /**
     * The animation is cancelled before the timer because Animator.cancel also calls
     * onAnimationEnd, which starts the hide timer; cancelling the timer second stops it. The
     * banner keeps whatever visibility it had.
     */
    public void cancel() {
        if(animatorSet != null) {
            animatorSet.cancel();
        }

        if(hideTimer != null) {
            hideTimer.cancel();
        }
    }

}
