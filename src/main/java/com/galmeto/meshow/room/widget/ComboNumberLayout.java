package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "x N" number of a gift combo. hitTimes is the number of hits so far, giftCount the gifts
 * per hit; refreshCombo shows the total and playAnimation moves on by perCount hits. The number
 * takes the colour of the combo level (PROGRESS_COLORS, which the combo progress ring uses too)
 * and pops with a scale animation when animations are on.
 */
public class ComboNumberLayout extends LinearLayout {

    public static final int[] PROGRESS_COLORS = {
            Color.parseColor("#FFD24C"), Color.parseColor("#FFB14C"), Color.parseColor("#FF7E4C"),
            Color.parseColor("#FF4C7E"), Color.parseColor("#D24CFF"), Color.parseColor("#7E4CFF")};

    private final TextView numberText;
    private boolean canShowAni = true;
    private int level;
    private int hitTimes;
    private int giftCount = 1;
    private int perCount = 1;

    public ComboNumberLayout(Context context) {
        this(context, null);
    }

    public ComboNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        numberText = new TextView(context);
        numberText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
        numberText.setTextSize(26);
        addView(numberText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLevel(0);
    }

    /**
     * How long the number animation of a combo of this size runs, in ms: bigger combos count up
     * longer.
     */
    public static long getDurationForCount(int count) {
        if (count >= 1000) return 1200;
        if (count >= 100) return 900;
        if (count >= 10) return 600;
        return 300;
    }

    public void setCanShowAni(boolean canShowAni) {
        this.canShowAni = canShowAni;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        numberText.setTextColor(PROGRESS_COLORS[Math.max(0, Math.min(level, PROGRESS_COLORS.length - 1))]);
    }

    public void setHitTimes(int hitTimes) {
        this.hitTimes = hitTimes;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setPerCount(int perCount) {
        this.perCount = perCount;
    }

    /** Shows the current total and makes the number visible. */
    public void refreshCombo() {
        numberText.setText("x" + Math.max(1, hitTimes) * Math.max(1, giftCount));
        setVisibility(VISIBLE);
    }

    /** One more combo step: the total grows by perCount hits and the number pops. */
    public void playAnimation() {
        hitTimes += perCount;
        refreshCombo();
        if (canShowAni) {
            getAnimator().start();
        }
    }

    public Animator getAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(numberText, "scaleX", 1.8f, 1f),
                ObjectAnimator.ofFloat(numberText, "scaleY", 1.8f, 1f));
        set.setDuration(canShowAni ? getDurationForCount(hitTimes * giftCount) / 2 : 0);
        return set;
    }

    public int getNumWidth() {
        return numberText.getWidth();
    }

    /** Space between the number's right edge and this layout's right edge. */
    public int getNumRight() {
        return getWidth() - numberText.getRight();
    }
}
