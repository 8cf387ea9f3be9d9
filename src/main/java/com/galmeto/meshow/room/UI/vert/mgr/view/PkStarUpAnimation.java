package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A PK score change that floats up and fades: "+score" in gold when the score rises, "-score" in
 * grey when it falls. reset hides it at once.
 */
public class PkStarUpAnimation extends AppCompatTextView {

    private AnimatorSet running;

    public PkStarUpAnimation(Context context) {
        this(context, null);
    }

    public PkStarUpAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setVisibility(INVISIBLE);
    }

    public void showScoreChange(long score, boolean up) {
        reset();
        setText((up ? "+" : "-") + Math.abs(score));
        setTextColor(up ? Color.parseColor("#FFD24C") : Color.parseColor("#A8AAB3"));
        setVisibility(VISIBLE);
        running = new AnimatorSet();
        running.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0f, -getTextSize() * 2),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 1f, 0f));
        running.setDuration(1500);
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });
        running.start();
    }

    public void reset() {
        if (running != null) {
            running.removeAllListeners();
            running.cancel();
            running = null;
        }
        setVisibility(INVISIBLE);
        setTranslationY(0f);
        setAlpha(1f);
    }

    public void release() {
        reset();
    }
}
