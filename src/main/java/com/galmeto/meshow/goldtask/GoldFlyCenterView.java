/*
 * Task panel variant that adds a 38dp coin image centred in the parent and animates it for 800 ms,
 * shrinking it and shifting it by offsets built from the target view's screen position, then
 * removes it. It also supplies the basic task list presenter and sets the tab colours and
 * indicator width.
 */
package com.galmeto.meshow.goldtask;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.meshow.room.R;

public class GoldFlyCenterView extends GoldTaskPanel {
    public GoldFlyCenterView(Context context, View rootView, boolean getStatus) {
        super(context, rootView, getStatus, false);
    }

    @Override
    protected void animateGoldIcon(final ViewGroup root, ImageView targetView){
        // Both null checks return before anything is added, so no stray coin image is left in the
        // parent.
        if(root == null){
            return;
        }

        if(targetView == null){
            return;
        }

        final ImageView goldIcon = new ImageView(context);
        goldIcon.setImageResource(R.drawable.kk_gold_icon_1_3_nomal);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPxApp(38.0F), AppUtils.dpToPxApp(38.0F));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        goldIcon.setLayoutParams(params);
        root.addView(goldIcon);

        int[] position = {0,0};
        // The target's on-screen position is read once, before the animation starts; if the target
        // moves during the 800 ms the path does not follow it.
        targetView.getLocationOnScreen(position);
        int targetX = position[0];
        int targetY = position[1];
        ValueAnimator anim = ValueAnimator.ofFloat(0,1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                if(goldIcon == null){
                    return;
                }
                // Scale falls linearly from 1 to 0.6; at fraction 0.5 it is 0.8.
                float scale = 1 - 0.4f * fraction;
                goldIcon.setScaleX(scale);
                goldIcon.setScaleY(scale);
                // endX subtracts 19dp, half of the 38dp icon size, from half of
                // CommonConfig.minScreenHeight; the X offset also adds 7dp and is negated, and
                // like the Y offset it grows linearly with fraction, reaching its full value at 1.
                int endX = CommonConfig.minScreenHeight /2 - AppUtils.dpToPxApp(19.0F);
                goldIcon.setTranslationX( -fraction * (endX - targetX + AppUtils.dpToPxApp(7.0F)));
                int endY = CommonConfig.fallbackScreenHeight / 2 - AppUtils.dpToPxApp(19.0F);
                goldIcon.setTranslationY(fraction * ( targetY - endY - AppUtils.dpToPxApp(16.0F)));
            }
        });
        anim.setDuration(800);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the image at the end keeps each call's coin temporary, so repeated
                // calls do not pile images up in the parent.
                root.removeView(goldIcon);
            }
        });
    }

    @Override
    public GoldTaskPresenter createTaskList() {
        return new GoldTaskBasicPanel(context);
    }

    @Override
    public void setupTabs() {
        tabIndicator.setTextColors(ContextCompat.getColor(context,R.color.kk_682193), ContextCompat.getColor(context,R.color.kk_d8d8d8));
        tabIndicator.setIndicatorWidth(AppUtils.dpToPxApp(72.0F));
        tabIndicator.setIndicatorBg(R.color.kk_682193);
    }
}
