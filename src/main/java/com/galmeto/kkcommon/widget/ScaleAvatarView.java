package com.galmeto.kkcommon.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.GlideImageUtil;

/**
 * An avatar that breathes while its user is online: a ring behind the round avatar grows from the
 * avatar's size to the scale size and fades, over and over. A small icon (friend, official, ...)
 * can sit at the bottom.
 */
public class ScaleAvatarView extends FrameLayout {

    private final View ring;
    private final CircleImageView avatar;
    private final ImageView bottomIcon;
    private int avatarSize;
    private ObjectAnimator pulse;

    public ScaleAvatarView(Context context) {
        this(context, null);
    }

    public ScaleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = new View(context);
        GradientDrawable ringBg = new GradientDrawable();
        ringBg.setShape(GradientDrawable.OVAL);
        ringBg.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), 0xFF3CE07A);
        ring.setBackground(ringBg);
        ring.setVisibility(GONE);
        addView(ring, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        avatar = new CircleImageView(context);
        addView(avatar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bottomIcon = new ImageView(context);
        bottomIcon.setVisibility(GONE);
        addView(bottomIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** The avatar's size and the size the ring grows to (width, height). */
    public void setSizes(int avatarSize, int scaleWidth, int scaleHeight) {
        setAvatarSize(avatarSize);
        LayoutParams lp = (LayoutParams) ring.getLayoutParams();
        lp.width = avatarSize;
        lp.height = avatarSize;
        ring.setLayoutParams(lp);
        ring.setTag(new float[]{scaleWidth / (float) avatarSize, scaleHeight / (float) avatarSize});
        if (getLayoutParams() == null) {
            setMinimumWidth(scaleWidth);
            setMinimumHeight(scaleHeight);
        } else {
            getLayoutParams().width = scaleWidth;
            getLayoutParams().height = scaleHeight;
        }
    }

    public void setScaleSizes(int avatarSize, int scaleWidth, int scaleHeight) {
        setSizes(avatarSize, scaleWidth, scaleHeight);
    }

    public void setAvatarSize(int size) {
        avatarSize = size;
        LayoutParams lp = (LayoutParams) avatar.getLayoutParams();
        lp.width = size;
        lp.height = size;
        avatar.setLayoutParams(lp);
    }

    public void setAvatar(String url, int gender, boolean online) {
        GlideImageUtil.loadAvatarWithSize(getContext(), gender, avatarSize, url, avatar);
        setOnline(online);
    }

    public void showAvatar(String url, int gender, boolean online) {
        setAvatar(url, gender, online);
    }

    public void setBottomIcon(Integer resId) {
        if (resId == null || resId == 0) {
            bottomIcon.setVisibility(GONE);
        } else {
            bottomIcon.setImageResource(resId);
            bottomIcon.setVisibility(VISIBLE);
        }
    }

    public boolean isPulsing() {
        return pulse != null && pulse.isRunning();
    }

    private void setOnline(boolean online) {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        if (!online) {
            ring.setVisibility(GONE);
            return;
        }
        float[] scale = ring.getTag() instanceof float[] ? (float[]) ring.getTag() : new float[]{1.4f, 1.4f};
        ring.setVisibility(VISIBLE);
        pulse = ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scale[0]),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scale[1]),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        pulse.setDuration(1200);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pulse != null && !pulse.isStarted()) {
            pulse.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pulse != null) {
            pulse.cancel();
        }
    }
}
