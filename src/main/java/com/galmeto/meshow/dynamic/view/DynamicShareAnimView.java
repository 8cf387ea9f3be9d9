/*
 * Shows the share icon in a feed row and, when the styleable boolean at index 0 enables it, plays
 * a scale pulse on it 1.5 s after it is attached or after scrolling stops. startAnim posts one
 * reusable task and sets animPending, so repeated triggers collapse into a single pending start.
 * The task runs the animator only if the view is still attached and at least partly on screen.
 * While attached, the view is registered with EventBus and receives scroll-state events on the
 * main thread: scrolling stops the pulse, and the end of scrolling restarts it. stopAnim, also
 * called on detach, removes the pending task, cancels the animator and restores the default
 * drawable.
 */
package com.galmeto.meshow.dynamic.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.sktv.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 动态列表中的转发图标和动画
 */


public class DynamicShareAnimView extends AppCompatImageView {

    private static final String TAG = DynamicShareAnimView.class.getSimpleName();
    /**
     * 是否已经依附于窗口上
     */
    private boolean attached = false;
    /**
     * 是否启用动画
     */
    private boolean animEnabled = true;
    /**
     * 是否已提交播放动画的任务
     */
    private volatile boolean animPending = false;

    /**
     * 是否在滚动
     */
    private volatile boolean scrolling = false;

    /**
     * 默认图片
     */
    private Drawable defaultDrawable;

    /**
     * 缩放动画
     */
    private AnimatorSet animatorSet;

    /**
     * 上传事件需要的页面参数
     */
    private String page;
    /**
     * 上传事件需要的用户id参数
     */
    private long userId;
    /**
     * 恢复动画的任务指针
     */
    private volatile Runnable startAnimTask;

    public DynamicShareAnimView(Context context) {
        this(context, null);
    }


    public DynamicShareAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicShareAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 1 is read as the default drawable and index 0 as the animation switch; without a
        // drawable attribute a built-in icon is used.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicShareAnimView);

        // 获取配置属性：默认显示图片
        defaultDrawable = array.getDrawable(1);
        // 是否自动播放动画
        animEnabled = array.getBoolean(0, true);

        array.recycle();
        if (defaultDrawable == null) {
            defaultDrawable = context.getResources().getDrawable(R.drawable.kk_dynamic_list_whatsapp_n_icon);
        }
        init();
    }

    private void init() {
        buildAnimator();
        setScaleType(ScaleType.FIT_CENTER);
        // 显示默认图片
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        }
        // Runs during construction while attached is still false. The posted task plays only if
        // the view has been attached by the time it runs; otherwise it just clears animPending.
        startAnim();
    }

    /**
     * 创建缩放动画
     */
    private void buildAnimator() {
        if (animatorSet == null) {
            // The set grows the view from 0 to full size in 40 ms. After a 40 ms delay it wobbles
            // the scale between 0.9 and 1.1 twice over 3000 ms, about 3.04 s in all.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(DynamicShareAnimView.this, "scaleX", 0F, 1F).setDuration(40);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(DynamicShareAnimView.this, "scaleY", 0F, 1F).setDuration(40);
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(
                    DynamicShareAnimView.this,
                    "scaleX",
                    1f,
                    1.1f,
                    1f,
                    .9f,
                    1f,
                    1.1f,
                    1f,
                    .9f,
                    1f
            ).setDuration(3000);
            animator4.setStartDelay(40);
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(
                    DynamicShareAnimView.this,
                    "scaleY",
                    1f,
                    1.1f,
                    1f,
                    .9f,
                    1f,
                    1.1f,
                    1f,
                    .9f,
                    1f
            ).setDuration(3000);
            animator5.setStartDelay(40);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator2, animator3, animator4, animator5);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    Log.i(TAG, "onAnimationStart");
                    // Switches to the highlighted icon for the pulse. The icon stays after a
                    // normal end and is replaced by the default drawable only on cancel or
                    // stopAnim.
                    setImageResource(R.drawable.kk_dynamic_list_whatsapp_l_icon);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Log.i(TAG, "onAnimationEnd");
                    // Clearing the flag on both end and cancel lets the next startAnim post again.
                    animPending = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    Log.i(TAG, "onAnimationCancel");
                    if (defaultDrawable != null) {
                        setImageDrawable(defaultDrawable);
                    }
                    animPending = false;
                }
            });
        }
    }

    /**
     * 发送动画显示事件，目前只输出日志
     */
    private void sendActionEvent() {
        Log.i(TAG, "sendActionEvent isAttachedToWindow = " + attached + " mIsScrolling = " + scrolling + " mPage = " + page + " mUserId = " + userId);
        if (attached && !scrolling && !TextUtils.isEmpty(page) && userId == 0) {
        }
    }

    /**
     * 恢复动画
     */
    private void startAnim() {
        Log.i(TAG, "startAinm isPostAnim = " + animPending + " mEnableAnim = " + animEnabled);
        // While a start is posted or the pulse is running, further calls return at once; for
        // example, onAttachedToWindow right after init does not post again.
        if (animPending) {
            // 禁止重复操作
            return;
        }
        if (!animEnabled) {
            // 不启用动画时，跳过动画
            return;
        }
        if (startAnimTask == null) {
            startAnimTask = () -> {
                buildAnimator();
                if (animatorSet != null) {
                    if (animatorSet.isRunning()) {
                        animatorSet.cancel();
                    }
                    Rect rect = new Rect();
                    // getLocalVisibleRect returns false when no part of the view is on screen,
                    // such as a row scrolled out of the list. Then nothing plays and the flag is
                    // cleared.
                    boolean visible = getLocalVisibleRect(rect);
                    Log.i(TAG, "startAinm visible = " + visible + "  isAttachedToWindow = " + attached);
                    if (attached && visible) {
                        animatorSet.start();
                    } else {
                        animPending = false;
                    }
                } else {
                    animPending = false;
                }
            };
        }
        // 标记已提交播放动画的任务
        animPending = true;
        // 恢复动画时，取消掉原来的任务
        removeCallbacks(startAnimTask);
        // 延迟播放动画
        postDelayed(startAnimTask, 1500);
    }

    /**
     * 停止动画
     */
    public void stopAnim() {
        Log.i(TAG, "stopAnim");
        // With animation disabled, startAnim never posts or starts anything, so there is nothing
        // to undo here.
        if (!animEnabled) {
            // 不启用动画时，跳过操作
            return;
        }
        // 取消恢复动画的任务
        if (startAnimTask != null) {
            removeCallbacks(startAnimTask);
        }
        // 取消播放动画并显示默认图片
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        }
        // Reset here so the next startAnim is not blocked, even if no animator callback fires.
        animPending = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 添加到窗口上时，会走这个回调
        Log.i(TAG, "onAttachedToWindow");
        // Set before startAnim so a task posted now can play. The EventBus registration is matched
        // by the unregister in onDetachedFromWindow.
        attached = true;
        EventBus.register(this);
        startAnim();
        sendActionEvent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 从窗口上移除时，会走这个回调
        Log.i(TAG, "onDetachedFromWindow");
        attached = false;
        stopAnim();
        EventBus.unregister(this);
    }



    /**
     * 获取滚动状态消息事件，通知状态给自己
     *
     * @param event 事件信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        int type = event.type;
        Log.i(TAG, "onMessageEvent event.type = " + type);
        // Only this type is handled; its data is read as a Boolean that is true while scrolling.
        if (type == -65392) {
            Boolean isScrolling = (Boolean) event.data;
            Log.i(TAG, "onMessageEvent isScrolling = " + isScrolling);
            scrolling = isScrolling;
            if (isScrolling) {
                stopAnim();
            } else {
                Log.i(TAG, "onMessageEvent visible =   isAttachedToWindow = " + attached);
                // Restarts only while attached; a detached view restarts through
                // onAttachedToWindow instead.
                if (attached) {
                    startAnim();
                }
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.i(TAG, "onWindowVisibilityChanged visibility = " + visibility + " isAttachedToWindow = " + attached);
    }
    /**
     * 初始化用户id和页面参数
     *
     * @param page 页面参数
     * @param userId 用户id
     */
    public void setActionInfo(String page, long userId) {
        // These values are read only by sendActionEvent, which logs them.
        Log.i(TAG, "setActionInfo page = " + page + " userId = " + userId);
        this.page = page;
        this.userId = userId;

    }
}
