/*
 * Shows a blurred thumbnail of the previous or next room that follows the user's vertical drag. If
 * the drag goes far enough, the thumbnail slides in to cover the view and the switch is reported
 * through SlipListener. The host calls init with the neighbouring rooms, which preloads both
 * thumbnails and enables slipping. It then feeds drag offsets to onScroll and the final offset to
 * onScrollUp. slipState records which neighbour is being pulled in and blocks hide during a drag.
 * slipEnabled and lastSlipTime block new drags until init runs again and at least a second has
 * passed since the last switch. Position is set with scrollTo on the view's own content, where 0
 * means fully covering.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SlipView extends AppCompatImageView {

    protected boolean slipEnabled;
    /**
     * The minimum drag, 80dp in pixels, that onScrollUp needs before it completes a switch.
     */
    public static int slipDistance = AppUtils.dpToPxApp(80f);
    protected SlipListener slipListener;
    protected long lastSlipTime;
    private String TAG = SlipView.class.getSimpleName();

    /**
     * Drawn once hide finishes fading out, so the old blurred thumbnail is not left in the view.
     */
    private Drawable placeholder = new ColorDrawable(Color.parseColor("#000000"));


    public interface SlipListener {
        void onPrevSlip(RoomNode target, Bitmap bitmap);

        void onNextSlip(RoomNode target, Bitmap bitmap);
    }

    private RoomNode prevNode;
    private RoomNode nextNode;

    enum SlipDirection {
        none, next, prev
    }

    /**
     * Starts as none. The first accepted onScroll sets it to prev or next, and onScrollUp or the
     * end of animateScroll resets it.
     */
    private SlipDirection slipState = SlipDirection.none;

    public interface OnSlipEndListener {
        void onSlipEnd();
    }

    public interface ScrollListener {

        boolean onScroll(float distance);

        void onScrollEnd(float distance);
    }

    public SlipView(Context context) {
        super(context);
    }

    public SlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (isInEditMode())
            return;
        setDrawingCacheEnabled(true);
    }

    public SlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set only by the two-argument constructor and cleared by release. Both image loaders do
     * nothing while it is null.
     */
    private Context context;

    /**
     * One instance serves both the preload and the display request, so both ask Glide for the same
     * blur.
     */
    private BlurTransformation blurTransformation = new BlurTransformation(15, 3);

    private void loadBlurredImage(String url) {
        if (context == null) {
            return;
        }
        // The view reports zero size before layout, so screen sizes from CommonConfig are used for
        // the preload instead.
        int width = getWidth() == 0 ? CommonConfig.minScreenHeight : getWidth();
        int height = getHeight() == 0 ? CommonConfig.getScreenHeight() : getHeight();
        DebugLog.verbose(TAG, "lll width = " + width + " height = " + height);

        GlideHelper.getGlideRequests(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(blurTransformation)
                .preload(width, height);
    }

    private void setImg(String url) {
        if (context == null) {
            return;
        }

        DebugLog.verbose(TAG, "setImg url = " + url);
        // Both outcomes post an EventMessage with the same code, carrying null on failure and the
        // drawable on success. Returning false lets Glide apply the result or placeholder to this
        // view as usual.
        GlideHelper.getGlideRequests(context)
                .load(url)
                .placeholder(R.drawable.kk_meshow_vert_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(blurTransformation)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        EventBus.post(new EventMessage(null, -65436));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        DebugLog.verbose(TAG, "thread = " + Thread.currentThread().getName());
                        DebugLog.verbose(TAG, "model = " + model + "\nisFromCache = " + (dataSource == DataSource.MEMORY_CACHE ? "true" : "false"));
                        EventBus.post(new EventMessage(resource, -65436));
                        return false;
                    }
                })
                .into(this);
    }

    public void setSlipListener(SlipListener listener) {
        this.slipListener = listener;
    }

    private void loadThumbnails() {
        if (prevNode != null) {
            loadBlurredImage(prevNode.roomThumb_small);
        }

        if (nextNode != null) {
            loadBlurredImage(nextNode.roomThumb_small);
        }
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Returns at once during a drag, so a hide called mid-gesture cannot fade out the thumbnail
     * being pulled. A visible view fades over 750 ms, then gets the black placeholder and goes
     * GONE.
     */
    public synchronized void hide() {
        DebugLog.warn(TAG, "hide , mIsSlip = " + slipState);
        if (slipState != SlipDirection.none)
            return;

        if (isShown()) {
            Animation anim = AnimationUtils.loadAnimation(context,
                    R.anim.kk_fade_out);
            anim.setDuration(750);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setImageDrawable(placeholder);
                    setVisibility(GONE);
                }
            });
            startAnimation(anim);
        }
    }

    // Positions the previous/next room's thumbnail off screen while the user drags
    public synchronized boolean onScroll(int y) {
        DebugLog.verbose(TAG, "scrollY =" + y + " , slipAble = " + slipEnabled);
        // Returns false while slipping is disabled, or within 1000 ms of the last completed
        // switch.
        if (!slipEnabled || (System.currentTimeMillis() - lastSlipTime < 1000)) {
            return false;
        }

        // The first accepted call picks the direction: a positive y means prev and any other y
        // means next. The call returns false if that neighbour is null. Any running fade is
        // cleared so it cannot hide the view being shown.
        if (slipState == SlipDirection.none) {
            if (y > 0) {
                if (prevNode == null) {
                    return false;
                }
                if (getAnimation() != null) {
                    clearAnimation();
                }

                slipState = SlipDirection.prev;
                int idx = y > 0 ? y : 0;
                // scrollY of screen height minus y pushes the thumbnail up past the top. On a 1920
                // px screen, y = 100 scrolls to 1820, leaving the bottom 100 px visible.
                scrollTo(0, CommonConfig.getScreenHeight() - idx);
                DebugLog.verbose(TAG, "scrollY =" + y + ",to previous");

                String url = prevNode.roomThumb_small;
                if (TextUtils.isEmpty(url)) {
                    setImageResource(R.color.kk_black_100);
                } else {
                    setImg(url);
                }

            } else {
                if (nextNode == null) {
                    return false;
                }
                if (getAnimation() != null) {
                    clearAnimation();
                }

                slipState = SlipDirection.next;
                DebugLog.verbose(TAG, "scrollY =" + y + ",to mext");
                int field = y >= 0 ? 0 : y;
                // This mirrors the prev case. On a 1920 px screen, y = -100 scrolls to -1820, so
                // the top 100 px show at the bottom edge.
                scrollTo(0, -CommonConfig.getScreenHeight() - field);

                String url = nextNode.roomThumb_small;
                if (TextUtils.isEmpty(url)) {
                    setImageResource(R.color.kk_black_100);
                } else {
                    setImg(url);
                }

            }
            if (slipState != SlipDirection.none) {
                show();
            }
        } else if (slipState == SlipDirection.prev) {
            // Once a direction is set, dragging back past the start clamps the offset to 0. The
            // thumbnail then stays just off screen instead of switching sides.
            int field = y <= 0 ? 0 : y;
            scrollTo(0, CommonConfig.getScreenHeight() - field);
        } else if (slipState == SlipDirection.next) {
            int field = y >= 0 ? 0 : y;
            scrollTo(0, -CommonConfig.getScreenHeight() - field);
        }

        return true;
    }

    // Completes the switch when the drag passed slipDistance, otherwise scrolls back
    public void onScrollUp(float distance) {
        DebugLog.verbose(TAG, "scrollUP ,ydet=" + distance);
        if (slipState == SlipDirection.prev) {
            // distance is the signed final drag. At density 2, slipDistance is 160 px. A prev drag
            // of 200 px on a 1920 px screen animates scrollY from 1720 to 0 over 250 ms. It then
            // disables slipping, stamps lastSlipTime, calls onPrevSlip and hides.
            if (distance > slipDistance) {
                animateScroll((int) (CommonConfig.getScreenHeight() - distance), 0, 250, new OnSlipEndListener() {
                    @Override
                    public void onSlipEnd() {
                        if (slipListener != null) {
                            slipEnabled = false;
                            lastSlipTime = System.currentTimeMillis();
                            slipListener.onPrevSlip(prevNode, null);
                            hide();
                        }
                    }
                });
            } else if (distance > 0 && slipState == SlipDirection.prev) {
                // A short drag animates back to the fully hidden offset without calling the
                // listener. A distance of zero or less leaves the view where it is.
                animateScroll((int) (CommonConfig.getScreenHeight() - distance), CommonConfig.getScreenHeight(), 250, null);
            }
        } else if (slipState == SlipDirection.next) {
            if (-distance > slipDistance) {
                animateScroll((int) (-CommonConfig.getScreenHeight() - distance), 0, 250, new OnSlipEndListener() {
                    @Override
                    public void onSlipEnd() {
                        if (slipListener != null) {
                            slipEnabled = false;
                            lastSlipTime = System.currentTimeMillis();
                            slipListener.onNextSlip(nextNode, null);
                            hide();
                        }
                    }
                });
            } else if (-distance > 0 && slipState == SlipDirection.next) {
                animateScroll((int) (-CommonConfig.getScreenHeight() - distance), -CommonConfig.getScreenHeight(), 250, null);
            }
        }

        // Reset as soon as any release animation has started, so hide and new onScroll calls see
        // an idle state. animateScroll's end handler sets none again before onSlipEnd runs.
        slipState = SlipDirection.none;

    }

    /**
     * Either neighbour may be null, which blocks drags in that direction. This is also what turns
     * slipping back on after a completed switch disabled it.
     */
    public void init(RoomNode prevNode, RoomNode nextNode) {
        DebugLog.warn(TAG, "init : " + prevNode + " , " + nextNode);
        this.prevNode = prevNode;
        this.nextNode = nextNode;
        loadThumbnails();
        hide();
        slipEnabled = true;
    }

    public void release() {
        context = null;
    }

    /**
     * Moves the content with scrollTo on each animated int value. The end handler clears slipState
     * before calling the optional listener.
     */
    protected void animateScroll(int from, int to, int duration, final OnSlipEndListener slipEndListener) {
        ValueAnimator mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(0, value);
            }
        });

        mAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slipState = SlipDirection.none;
                if (slipEndListener != null) {
                    slipEndListener.onSlipEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                DebugLog.warn(TAG, "onAnimationCancel");
            }
        });
        mAnimator.start();
    }
}
