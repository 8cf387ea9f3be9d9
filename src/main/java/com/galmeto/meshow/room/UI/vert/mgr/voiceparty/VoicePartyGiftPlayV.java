/*
 * Runs one gift flight: an icon and a count label that fade and scale in, move from fromPos to
 * toPos, then fade out. play loads the icon with Glide and builds the animator. The animation
 * starts only once the icon has loaded, either from Glide's success callback or from
 * onAttachedToWindow if the load finished first. When the animation ends or the load fails, the
 * view hides itself and hands itself to releaseCallback, and reset prepares it for reuse. playing
 * is true only between the animation's start and its end or a load failure.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.GlideHelper;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.StrokeTextView;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.BezierEvaluator;

public class VoicePartyGiftPlayV extends LinearLayout {
    private static final String TAG = VoicePartyGiftPlayV.class.getSimpleName();
    private Context context;
    private Animator animator;
    private ImageView iconView;
    private StrokeTextView numView;
    private boolean playing;
    /**
     * Written from the Glide listener and read on attach and in startPlay.
     */
    private volatile boolean resourceReady;

    public VoicePartyGiftPlayV(Context context) {
        this(context, null);
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.kk_voice_party_gift_play_item, this, true);
        iconView = v.findViewById(R.id.void_party_gift_play_icon_img);
        numView = v.findViewById(R.id.void_party_gift_play_num_tv);
        numView.setTextAndStrokeColor(Color.parseColor("#ffd200"), Color.parseColor("#564d24"));
    }

    /**
     * 外放的动画的调用
     */
    public void play(int[] fromPos, int[] toPos, String giftIconUrl, int giftNum,
                     ValueCallback<VoicePartyGiftPlayV> releaseCallback) {
        Log.i(TAG, "setData fromPos = " + fromPos + " toPos = " + toPos + " giftIconUrl = " + giftIconUrl + " giftNum = " + giftNum);
        // On any invalid input the method returns without calling releaseCallback, so the view is
        // not handed back.
        if(fromPos == null || toPos == null || fromPos.length < 2 || toPos.length < 2 ||
                TextUtils.isEmpty(giftIconUrl) || iconView == null || numView == null)
            return;
        Log.i(TAG, "fromPos = [" + fromPos[0] + ", " + fromPos[1] +"] toPos = [" + toPos[0] + ", " + toPos[1] + "]");
        // Returns before Glide is started if the activity is no longer alive.
        if(!AppUtils.isActivityAlive(context)) return;
        // Cleared before the load, so a true value left over from an earlier play cannot start the
        // new animation early.
        resourceReady = false;
        GlideHelper.getGlideRequests(context)
                .load(giftIconUrl)
                .override(AppUtils.dpToPxApp(60.0F), AppUtils.dpToPxApp(60.0F))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure resourceReady stays false, so the animation never starts; the
                        // view hides itself and goes back to its owner through releaseCallback.
                        playing = false;
                        setVisibility(GONE);
                        ObjectUtils.ifNotEmpty(releaseCallback, callback -> callback.accept(VoicePartyGiftPlayV.this));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        resourceReady = true;
                        // If Glide answers before the animator below is built, startPlay does
                        // nothing while animator is null; onAttachedToWindow then starts it,
                        // because resourceReady is already true.
                        playWhenReady(VoicePartyGiftPlayV.this);
                        return false;
                    }
                })
                .into(iconView);
        // A count of 3 shows "x3"; a count of 1 or less hides the label.
        if(giftNum > 1) {
            numView.setText("x" + String.valueOf(giftNum));
            numView.setVisibility(VISIBLE);
        } else {
            numView.setVisibility(GONE);
        }

        // A new animator is built on each play, and its listener tracks playing and hands the view
        // back at the end.
        animator = createPlayAnimator(fromPos, toPos);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playing = false;
                setVisibility(GONE);
                ObjectUtils.ifNotEmpty(releaseCallback, callback -> callback.accept(VoicePartyGiftPlayV.this));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                playing = true;
            }
        });
    }

    private void startPlay() {
        Log.i(TAG, "startPlay mIsResourceReady =" + resourceReady);
        // Starts only when an animator exists and is not running, so a second trigger from Glide
        // and from attach does not restart it.
        if(animator != null && !animator.isRunning()) {
            if(animator.isRunning())
                animator.cancel();
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Visibility is restored here because an end or a load failure set the view to GONE, and
        // pooled views are attached again.
        setVisibility(VISIBLE);
        Log.i(TAG, "onAttachedToWindow mIsResourceReady =" + resourceReady);
        if (resourceReady) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public VoicePartyGiftPlayV(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 重置方法
     */
    public void reset() {
        if(animator != null)
            animator = null;
        if(iconView != null)
            iconView.setImageDrawable(null);
        playing = false;
        resourceReady = false;
    }

    /**
     * 组合所有的动画
     */
    private Animator createPlayAnimator(int[] fromPos, int[] toPos) {
        // Translation is zeroed because the straight path animates translation, and a reused view
        // would otherwise keep its last offset.
        setTranslationX(0);
        setTranslationY(0);
        AnimatorSet animatorSet = new AnimatorSet();
        // Timeline: fade in 0–80ms, scale 0→1.1→0.9→1 over 0–240ms, move 240–740ms, fade out
        // 1500–2000ms, so the whole set takes 2000ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0, 1}).setDuration(80);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX",
                new float[]{0, 1.1f, 0.9f, 1.0f}).setDuration(240);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY",
                new float[]{0, 1.1f, 0.9f, 1.0f}).setDuration(240);

        AnimatorSet moveAnimator;
        // When the y values match, the view follows an upward arc; otherwise it moves in a
        // straight line by the x and y differences. From (100,300) to (500,300), the control point
        // is (300, 300 minus 50dp).
        if(fromPos[1] == toPos[1]) {
            moveAnimator = createMoveAnimator(fromPos, toPos);
            moveAnimator.setDuration(500);
            moveAnimator.setStartDelay(240);
        } else {
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX",
                    new float[]{toPos[0] - fromPos[0]}).setDuration(500);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    new float[]{toPos[1] - fromPos[1]}).setDuration(500);
            moveAnimator = new AnimatorSet();
            moveAnimator.playTogether(translationXAnimator, translationYAnimator);
            moveAnimator.setStartDelay(240);
        }

        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(this, "alpha", new float[]{1, 0}).setDuration(500);
        alphaAnimator2.setStartDelay(1500);
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, moveAnimator, alphaAnimator2);
        return animatorSet;
    }

    /**
     * 创建一个移动动画
     */
    private AnimatorSet createMoveAnimator(int[] fromPos, int[] toPos) {
        AnimatorSet animatorSet = new AnimatorSet();
        PointF mStartF = new PointF(fromPos[0], fromPos[1]);
        PointF mControlF = new PointF((fromPos[0] + toPos[0]) / 2,  fromPos[1] - AppUtils.dpToPxApp(50.0F));
        PointF mEndF = new PointF(toPos[0], toPos[1]);
        // The same point is passed as both control points of the evaluator.
        ValueAnimator moveAnimator = ValueAnimator.ofObject(new BezierEvaluator(mControlF, mControlF), mStartF, mEndF);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 该方法监听点的改变
                // 获取当前移动的点的坐标
                PointF pointF = (PointF) animation.getAnimatedValue();
                // 重新动态设置x,y 坐标
                setX(pointF.x);
                setY(pointF.y);
            }
        });
        animatorSet.play(moveAnimator);
        // The set duration of 500ms also applies to its child animator.
        animatorSet.setDuration(500);
        return animatorSet;
    }

    public VoicePartyGiftPlayV(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Static entry point used by the Glide listener to start playback.
     */
    static void playWhenReady(VoicePartyGiftPlayV c) {
        c.startPlay();
    }
}
