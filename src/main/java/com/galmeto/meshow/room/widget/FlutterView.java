package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.struct.TagInfo;

import java.util.List;
import java.util.Random;

/**
 * Floats a room activity's images up from the bottom of the view: FLOATS images in turn (the
 * activity's list repeated), each FLUTTER_DP_SIZE wide and FLUTTER_SIZE high, drifting sideways
 * and fading out. isRunning holds while any image is still in the air.
 */
public class FlutterView extends FrameLayout {

    public static final int FLUTTER_DP_SIZE = AppUtils.dpToPxApp(40f);
    public static final int FLUTTER_SIZE = FLUTTER_DP_SIZE;
    private static final int FLOATS = 12;
    private static final long FLOAT_MS = 2500L;
    private static final long GAP_MS = 200L;

    private final Random random = new Random();
    private int inAir;

    public FlutterView(Context context) {
        super(context);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRunning() {
        return inAir > 0;
    }

    public void start(TagInfo activity) {
        List<String> images = activity == null ? null : activity.list;
        if (images == null || images.isEmpty()) {
            return;
        }
        for (int i = 0; i < FLOATS; i++) {
            String url = images.get(i % images.size());
            inAir++;
            postDelayed(() -> floatImage(url), i * GAP_MS);
        }
    }

    private void floatImage(String url) {
        if (!isAttachedToWindow()) {
            inAir--;
            return;
        }
        ImageView image = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(FLUTTER_DP_SIZE, FLUTTER_SIZE, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(image, lp);
        GlideImageUtil.loadImage(getContext(), url, image);
        float rise = Math.max(getHeight(), FLUTTER_SIZE * 6);
        float drift = (random.nextFloat() - 0.5f) * Math.max(getWidth(), FLUTTER_DP_SIZE * 4) / 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(image, "translationY", 0f, -rise),
                ObjectAnimator.ofFloat(image, "translationX", 0f, drift),
                ObjectAnimator.ofFloat(image, "alpha", 1f, 0f));
        set.setDuration(FLOAT_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(image);
                inAir--;
            }
        });
        set.start();
    }
}
