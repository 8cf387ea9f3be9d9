/*
 * Wraps a list or scroll view with a pull-down header; the header inflated in initViews is added
 * before any XML children, so it is child 0 and the content is child 1. Each touch goes through
 * dispatchTouchEvent to a GestureDetector, whose onScroll grows the negative paddingTop by half
 * the finger travel while the content is at its top, and picks a pulling state. updateLayout then
 * shifts both children by paddingTop and switches text and animations to match the state. On lift,
 * settle either animates closed or back to the trigger height through AutoScroller, whose frames
 * feed onPullMove; at the trigger height onPullMove enters REFRESHING and calls onRefresh.
 * finishRefresh closes the header again, and state and paddingTop are shared by all these steps.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 下拉刷新View
 */
public class PullToRefreshForList extends FrameLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = PullToRefreshForList.class.getSimpleName();
    /**
     * Holds one of the int constants declared at the end of the class.
     */
    private int state;
    /**
     * Serves both as the header height in onLayout and as the pull threshold; e.g. density 3 gives
     * 198px.
     */
    private final int triggerDistance = (int) (66 * CommonConfig.density);
    /**
     * Zero when closed and negative when pulled: the content's top sits at -paddingTop, so -198
     * shows the full header.
     */
    private int paddingTop;
    private GestureDetector gestureDetector;
    /**
     * Set by AutoScroller.startScroll and left true or false when an animation ends; it is the
     * default result of dispatchTouchEvent and lets onPullMove move paddingTop while IDLE.
     */
    private boolean isScrollingBack;
    private AutoScroller scroller;

    private RefreshListener refreshListener;
    private boolean touchEnabled = true;
    private String updateDate;
    private TextView titleText;
    private ImageView arrowImage;
    private ProgressBar loadingProgressBar;

    // 动画效果
    private RotateAnimation arrowUpAnimation;
    private RotateAnimation arrowDownAnimation;
    /**
     * True while the arrow points down, so each rotation runs once per crossing of the threshold
     * instead of on every move.
     */
    private boolean arrowReset = true;

    private AnimationDrawable animationDrawable;
    /**
     * Set by the IDLE case so that, when it falls through into the pull cases, the frame animation
     * it just stopped is not restarted in the same pass.
     */
    private boolean animationStarted = false;
    private ImageView loadingImage;
    private boolean isReleased = false;

    public PullToRefreshForList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initState();
    }

    public PullToRefreshForList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initState();
    }

    public PullToRefreshForList(Context context) {
        super(context);
        initViews();
        initState();
    }

    /**
     * 设置SetupViews
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        // The layout preview gets no header or animations; onLayout also returns early there.
        if (isInEditMode()) {
            return;
        }
        Context context = getContext();

        // 箭头 动画效果
        arrowUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowUpAnimation.setInterpolator(new LinearInterpolator());
        arrowUpAnimation.setDuration(200);
        arrowUpAnimation.setFillAfter(true);

        arrowDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowDownAnimation.setInterpolator(new LinearInterpolator());
        arrowDownAnimation.setDuration(200);
        arrowDownAnimation.setFillAfter(true);

        View bar = LayoutInflater.from(context).inflate(R.layout.kk_room_refresh_bar, null);
        // The header stays hidden until updateLayout shows it.
        bar.setVisibility(View.INVISIBLE);
        addView(bar);

        arrowImage = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        arrowImage.setScaleType(ImageView.ScaleType.FIT_CENTER); // 设置ImageView显示方式
        arrowImage.setLayoutParams(params);
        arrowImage.setImageResource(R.drawable.kk_room_update_arrow_down);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        FrameLayout contentFrame = (FrameLayout) getChildAt(0).findViewById(R.id.iv_content);
        // 进度条
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingParams.gravity = Gravity.CENTER_VERTICAL;
        loadingProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
        int pad = (int) (12 * CommonConfig.density);
        loadingProgressBar.setPadding(pad, pad, pad, pad);
        loadingProgressBar.setLayoutParams(loadingParams);

        // findViewById searches the children, so these views are found inside the header just
        // added.
        loadingImage = (ImageView) findViewById(R.id.loading_image);

        // Casts the header image's drawable, so any drawable that is not an AnimationDrawable
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.loading_image)).getDrawable();

        titleText = (TextView) findViewById(R.id.tv_title);

    }

    private void initState() {
        // This layout receives the detector's callbacks; long press is disabled so holding the
        // finger still never puts the detector into long-press mode.
        gestureDetector = new GestureDetector(this);
        scroller = new AutoScroller();
        state = IDLE;
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * 整理
     */
    private boolean settle() {

        if (paddingTop >= 0) {
            return true;
        }
        switch (state) {
            case RELEASE_TO_REFRESH:
                state = RELEASE_TO_REFRESH;
                scrollToUpdate();
                break;
            case PULL_TO_REFRESH:
                // 显示 放回
                if (Math.abs(paddingTop) < triggerDistance) {
                    state = IDLE;
                }
                scrollToClose();
                break;

            default:
                break;
        }
        return false;
    }

    private void scrollToClose() {
        DebugLog.verbose(TAG, "llll [scrollToClose]");
        // The scroller runs from 0 to paddingTop, and each frame adds the positive difference
        // back, so -120 returns to 0 over 500ms; onClosed fires when the animation starts, not
        // when it ends.
        scroller.startScroll(-paddingTop, 500);
        if (refreshListener != null) {
            refreshListener.onClosed();
        }
    }

    private void scrollToUpdate() {
        // offset为第二个布局的paddingTop值
        DebugLog.verbose(TAG, "llll [scrollToUpdate]");
        // The amount beyond the trigger height: paddingTop -250 with trigger 198 gives 52, so the
        // header animates from -250 to -198.
        int offset = -paddingTop - triggerDistance;
        scroller.startScroll(offset, 500);
    }

    /**
     * 更新
     */
    private void updateLayout() {
        View headView = getChildAt(0);
        View contentView = getChildAt(1);
        if (updateDate == null) {
            updateDate = "";
        }
        int contentMarginTop;
        switch (state) {
            // Hides the header and stops the frame animation, then falls through with no break
            // into the pull cases, which reposition both children from the current paddingTop.
            case IDLE:
                if (headView.getVisibility() != View.INVISIBLE) {
                    headView.setVisibility(View.INVISIBLE);
                }

                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    DebugLog.verbose(TAG, "animationDrawable.stop()");
                }

                animationStarted = true;

            case ABS_PULL_TO_REFRESH:

            case PULL_TO_REFRESH:
                contentMarginTop = contentView.getTop();
                // offsetTopAndBottom moves by a delta, so subtracting the current top places the
                // content at -paddingTop: top 40 and paddingTop -60 give an offset of 20 and a top
                // of 60.
                contentView.offsetTopAndBottom(-paddingTop - contentMarginTop);
                if (headView.getVisibility() != View.VISIBLE) {
                    headView.setVisibility(View.VISIBLE);
                }
                int pLayoutMarginTop = headView.getTop();
                // Puts the header's top at -triggerDistance - paddingTop, so its bottom meets the
                // content's top.
                headView.offsetTopAndBottom(-triggerDistance - paddingTop - pLayoutMarginTop);

                titleText.setText(getContext().getResources().getString(R.string.pull_to_refresh));
                loadingProgressBar.setVisibility(View.INVISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.VISIBLE);

                if (animationDrawable != null && !animationDrawable.isRunning() && !animationStarted) {
                    animationDrawable.start();
                    DebugLog.verbose(TAG, "animationDrawable.start()");
                }
                animationStarted = false;
                isReleased = false;

                // Turns the arrow back down once when the pull drops below the threshold.
                if (!arrowReset) {
                    arrowReset = true;
                    arrowImage.setAnimation(arrowDownAnimation);
                    arrowDownAnimation.start();
                }

                break;
            case RELEASE_TO_REFRESH:
                // isReleased is set by the release cases, so this stop runs only on the first pass
                // into the released state; it then falls through to the shared positioning.
                if (animationDrawable != null && animationDrawable.isRunning() && !isReleased) {
                    animationDrawable.stop();
                    DebugLog.verbose(TAG, "animationDrawable.stop()");
                }

            case ABS_RELEASE_TO_REFRESH:
                contentMarginTop = contentView.getTop();
                contentView.offsetTopAndBottom(-paddingTop - contentMarginTop);
                if (headView.getVisibility() != View.VISIBLE) {
                    headView.setVisibility(View.VISIBLE);

                }
                int pLayout = headView.getTop();
                headView.offsetTopAndBottom(-triggerDistance - paddingTop - pLayout);
                titleText.setText(getResources().getString(R.string.release_to_refresh));
                loadingProgressBar.setVisibility(View.INVISIBLE);
                arrowImage.setVisibility(View.VISIBLE);

                // Turns the arrow up once when the pull first passes the threshold.
                if (arrowReset) {
                    arrowReset = false;
                    arrowImage.setAnimation(arrowUpAnimation);
                    arrowUpAnimation.start();
                }
                isReleased = true;

                break;
            // Keeps the header at the current offset, shows the spinner in place of the arrow, and
            // clears the arrow's rotation.
            case REFRESHING:

                contentMarginTop = contentView.getTop();
                contentView.offsetTopAndBottom(-paddingTop - contentMarginTop);

                int pLayoutMarginTop2 = headView.getTop();
                if (loadingProgressBar.getVisibility() != View.VISIBLE) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }
                if (arrowImage.getVisibility() != View.INVISIBLE) {
                    arrowImage.setVisibility(View.INVISIBLE);
                }
                titleText.setText(getResources().getString(R.string.kk_refreshing));

                headView.offsetTopAndBottom(-triggerDistance - paddingTop - pLayoutMarginTop2);
                if (headView.getVisibility() != View.VISIBLE) {
                    headView.setVisibility(View.VISIBLE);
                }
                loadingProgressBar.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                break;
        }

        // Invalidates the (new) position of the first child of this container
        // so that it will be drawn on screen
        invalidate();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Defaults to isScrollingBack, so an event can be reported as handled during an
        // auto-scroll even when REFRESHING skips the child dispatch below.
        boolean result = isScrollingBack;
        try {
            GestureDetector detector = gestureDetector;
            // With touch disabled, the detector never sees events, so no pull can start.
            if (!touchEnabled) {
                return super.dispatchTouchEvent(event);
            }

            // The detector runs before the children see the event, so onScroll has already updated
            // paddingTop and state for this move.
            detector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getChildCount() > 1 && getChildAt(1).getTop() != 0) {
                        updateLayout();// 更新子view布局
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting the finger turns the ABS_ states into their settled versions, which
                    // are the ones settle and onPullMove act on.
                    if (state == ABS_PULL_TO_REFRESH) {
                        state = PULL_TO_REFRESH;
                    }
                    if (state == ABS_RELEASE_TO_REFRESH) {
                        state = RELEASE_TO_REFRESH;
                    }
                    settle();
                default:
                    break;
            }

            // While refreshing, the children receive no events at all.
            if (state != REFRESHING) {
                result = super.dispatchTouchEvent(event);
            }

            // 头部已拉出时取消子view的触摸并更新布局
            if (getChildCount() > 1 && getChildAt(1).getTop() != 0) {

                // The same event object is rewritten to ACTION_CANCEL, so the content drops its
                // press or scroll gesture while it is shifted down.
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                updateLayout();// 更新子view布局
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isInEditMode()) {
            return;
        }
        View headView = getChildAt(0);
        View contentView = getChildAt(1);

        headView.layout(0, -triggerDistance - paddingTop, getMeasuredWidth(), -paddingTop);

        contentView.layout(0, -paddingTop, getMeasuredWidth(), getMeasuredHeight() - paddingTop);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        DebugLog.verbose(TAG, "llll refreshView onScroll");

        View contentView = getChildAt(1);
        if (getChildCount() == 0) {
            return false;
        }
        // Only a list scrolled to its very top (first item at position 0 with top 0) starts or
        // continues a pull.
        if (contentView instanceof AbsListView) {
            AbsListView listView = ((AbsListView) contentView);

            if (listView.getChildAt(0) == null) {
                return false;
            }
            int listTop = listView.getChildAt(0).getTop();

            // Gestures that are mainly horizontal are left to the children.
            if (listTop == 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
                return false;
            }

            if (listTop == 0 && listView.getFirstVisiblePosition() == 0) {

                if (listView.getChildAt(0).getTop() != 0) {
                    return false;
                }
                DebugLog.verbose(TAG, "[onScroll] ACTION_MOVE mState=" + state + "mPading = " + paddingTop);
                // distanceY is the previous y minus the current one, so dragging down is negative
                // and half of it is added; the int += float truncates toward zero, e.g. -10 + -1.5
                // gives -11.
                paddingTop += (distanceY / 2);

                // Pushing back up can close the header but never opens it above zero.
                if (paddingTop > 0) {
                    paddingTop = 0;
                }

                // The ABS_ states mean the finger is still down; dispatchTouchEvent converts them
                // on lift.
                if (Math.abs(paddingTop) <= triggerDistance) {
                    state = ABS_PULL_TO_REFRESH;
                } else {
                    state = ABS_RELEASE_TO_REFRESH;
                }

                if (paddingTop < 0) {
                    if (refreshListener != null) {
                        // onStart is called on every qualifying scroll event, not once per
                        // gesture.
                        refreshListener.onStart();
                    }
                }

                updateLayout();
            }
        } else if (contentView instanceof ScrollView) {
            ScrollView scrollView = ((ScrollView) contentView);
            // For a ScrollView, being at the top is tested by scrollY == 0 rather than by child
            // positions.
            int scrollY = scrollView.getScrollY();

            if (scrollY == 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
                return false;
            }

            if (scrollY == 0) {

                if (scrollView.getChildAt(0) == null) {
                    return false;
                }
                if (scrollView.getScrollY() != 0) {
                    return false;
                }

                // translate
                paddingTop += (distanceY / 2);

                if (paddingTop > 0) {
                    paddingTop = 0;
                }

                if (Math.abs(paddingTop) <= triggerDistance) {
                    // scroll to refresh
                    state = ABS_PULL_TO_REFRESH;
                } else {
                    // release to refresh
                    state = ABS_RELEASE_TO_REFRESH;
                }

                // Here onStart is called even when paddingTop has been clamped to 0.
                if (refreshListener != null) {
                    refreshListener.onStart();
                }

                updateLayout();// 更新子view布局

            }
        }

        // dispatchTouchEvent ignores the detector's return value, so false here has no effect on
        // dispatch.
        return false;
    }

    /**
     * Uses a Scroller's x as a one-dimensional counter and posts itself on the view once per
     * frame; each frame adds the change since the previous frame to paddingTop through onPullMove,
     * then re-lays out.
     */
    class AutoScroller implements Runnable {
        private Scroller scroller;
        private int lastX;

        public AutoScroller() {
            Context context = getContext();
            scroller = new Scroller(context);
        }

        private void cancelScroll() {
            // Drops any frame still queued from an earlier animation, so only one animation drives
            // paddingTop at a time.
            removeCallbacks(this);
        }

        @Override
        public void run() {

            boolean notAtTrigger = true;
            // Read before this frame's move; it is false only when the previous frame left
            // paddingTop exactly at the trigger height.
            if (Math.abs(paddingTop) == triggerDistance) {
                notAtTrigger = false;
            }
            Scroller scroller = this.scroller;
            final boolean more = scroller.computeScrollOffset();
            final int curX = scroller.getCurrX();
            // With lastX 0 and curX -10, dx is 10, which moves a negative paddingTop 10px toward
            // zero.
            int dx = lastX - curX;

            onPullMove(dx, notAtTrigger);

            updateLayout();

            // Scroller reports one more frame after it reaches the final x, so the frame after an
            // update scroll starts exactly at -triggerDistance and passes false to onPullMove,
            // entering REFRESHING.
            if (more) {
                lastX = curX;
                post(this);
            } else {
                // Ends false only when the last frame started at the trigger height, otherwise
                // true.
                isScrollingBack = notAtTrigger;
                removeCallbacks(this);
            }

        }

        public void startScroll(int distance, int duration) {
            DebugLog.verbose(TAG, "llll startUsingDistance dx = " + lastX + " ,dy = 0 ,duration =" + duration);
            // A zero distance becomes -1 so the Scroller always gets a nonzero path.
            final int fixDistance = distance == 0 ? distance - 1 : distance;
            cancelScroll();
            lastX = 0;
            scroller.startScroll(0, 0, -fixDistance, 0, duration);
            // 自动滑动中
            isScrollingBack = true;
            post(this);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 刷新监听
     *
     */
    public interface RefreshListener {

        public void onClosed();

        public void onRefresh();

        public void onStart();

    }

    public void setUpdateDate(String value) {
        updateDate = value;
    }

    public void setUpdateHandle(RefreshListener handle) {
        this.refreshListener = handle;
    }

    /**
     * Re-enables pulling after disableTouch; while disabled, events go straight to the
     * FrameLayout.
     */
    public void enableTouch() {
        touchEnabled = true;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    /**
     * Does nothing when the header is already closed; otherwise IDLE plus the isScrollingBack flag
     * set by startScroll let onPullMove move paddingTop back to 0.
     */
    public void finishRefresh(String updateDate) {
        this.updateDate = updateDate;
        if (paddingTop != 0) {
            state = IDLE;
            scrollToClose();
        }
    }

    /**
     * Moves paddingTop only in the settled pull states, or in IDLE during an auto-scroll; ABS_
     * states and REFRESHING ignore deltas, which keeps the header parked at the trigger height
     * while refreshing.
     */
    public void onPullMove(float deltaX, boolean isOnPull) {
        if (state != IDLE) {
            if (!isOnPull && state == RELEASE_TO_REFRESH) {
                state = REFRESHING;
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
            if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
                paddingTop += (deltaX);
            }
        } else {// 不是下拉,不是上滑
            if (isScrollingBack) {
                paddingTop += (deltaX);
            }
        }
    }

    /**
     * Nothing pulled, or closing after finishRefresh or a short pull.
     */
    private static final int IDLE = 1;

    // pulling, not past the trigger distance
    private static final int ABS_PULL_TO_REFRESH = 2;

    /**
     * After a release below the threshold.
     */
    private static final int PULL_TO_REFRESH = 3;

    // pulling, past the trigger distance
    private static final int ABS_RELEASE_TO_REFRESH = 4;

    /**
     * After a release past the threshold, while animating to the trigger height.
     */
    private static final int RELEASE_TO_REFRESH = 5;

    /**
     * Header parked at the trigger height; children get no touch events.
     */
    private static final int REFRESHING = 6;

}
