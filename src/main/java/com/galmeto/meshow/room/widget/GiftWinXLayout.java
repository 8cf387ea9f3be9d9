/*
 * Shows a win multiplier over a gift combo and fades it out. Counts of 500, 1000 and 1500 show a
 * matching image. Any other count shows the number as text, followed by a localized suffix, on a
 * background that alternates between two drawables on each call. fadeOut reuses one animator that
 * waits 1200 ms, fades over 300 ms, then hides the view and restores full opacity for the next
 * showWin.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class GiftWinXLayout extends FrameLayout {
    TextView timesText;
    ImageView highLevelImage;

    public GiftWinXLayout(Context context) {
        super(context);
    }

    /**
     * Only the two-argument constructor inflates the layout and binds timesText and
     * highLevelImage, which this method needs.
     */
    public GiftWinXLayout showWin(int winCount) {
        if (winCount == 500) {
            timesText.setVisibility(INVISIBLE);
            highLevelImage.setVisibility(VISIBLE);
            highLevelImage.setImageResource(R.drawable.kk_gift_win_500);
        } else if (winCount == 1000) {
            timesText.setVisibility(INVISIBLE);
            highLevelImage.setVisibility(VISIBLE);
            highLevelImage.setImageResource(R.drawable.kk_gift_win_1000);
        } else if (winCount == 1500) {
            timesText.setVisibility(INVISIBLE);
            highLevelImage.setVisibility(VISIBLE);
            highLevelImage.setImageResource(R.drawable.kk_gift_win_1500);
        } else {
            // alternate between the two backgrounds on each call
            if (timesText.getTag()!=null && (int)timesText.getTag() == 1) {
                timesText.setTag(2);
                timesText.setBackgroundResource(R.drawable.kk_gift_win_x_1);
            }else{
                timesText.setBackgroundResource(R.drawable.kk_gift_win_x_2);
                timesText.setTag(1);
            }
            timesText.setVisibility(VISIBLE);
            timesText.setText(winCount + ResUtil.getString3(R.string.kk_times_red));
            highLevelImage.setVisibility(INVISIBLE);
        }
        return this;
    }

    public GiftWinXLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftWinXLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kk_gift_win_x_layout, this);
        timesText = (TextView) findViewById(R.id.level_low);

        highLevelImage = (ImageView) findViewById(R.id.level_high);

    }


    private ObjectAnimator fadeAnimator;


    /**
     * Restarts the fade on every call, so a new win count stays visible for the full 1200 ms delay
     * before fading.
     */
    public GiftWinXLayout fadeOut() {
        if (fadeAnimator == null) {
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f);
            fadeAnimator.setDuration(300);
            fadeAnimator.setStartDelay(1200);
            fadeAnimator.addListener(new GiftComboLayout.CancelableAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resetting alpha here lets the next showWin appear at full opacity.
                    setVisibility(INVISIBLE);
                    setAlpha(1.0f);
                }
            });


        }
        // Cancelling first fires the end handler, so the view is reset before it is shown and the
        // fade starts again.
        if (fadeAnimator.isRunning())
            fadeAnimator.cancel();
        setVisibility(VISIBLE);
        fadeAnimator.start();
        return this;
    }

}
