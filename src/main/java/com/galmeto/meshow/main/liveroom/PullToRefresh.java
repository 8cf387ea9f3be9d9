/*
 * Wraps a header bar and one scrollable content view (a list or a ScrollView) in a
 * pull-down-to-refresh frame. Touches pass through dispatchTouchEvent into a GestureDetector,
 * whose onScroll grows pullOffset while the content sits at its top; updateViews then moves both
 * children and swaps the header text, arrow and animations to match an integer state. When the
 * finger lifts, checkRelease picks a target, and the inner AutoScroller animates pullOffset there
 * frame by frame through onScrollOffset. Once the header rests fully open, onScrollOffset starts
 * the refresh and its timeout. Callers follow progress through UpdateHandle and end a refresh with
 * startRefresh.
 */
package com.galmeto.meshow.main.liveroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.sktv.R;

/**
 * Child 0 is the header added in initViews. The first child declared in layout XML becomes child
 * 1, which onLayout, onScroll and dispatchTouchEvent treat as the scrollable content.
 */
public class PullToRefresh extends FrameLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = PullToRefresh.class.getSimpleName();

    /**
     * Each constructor runs initViews before initState, so the header is added as child 0 ahead of
     * any children the layout inflater appends afterwards.
     */
    public PullToRefresh(Context context) {
        super(context);
        initViews();
        initState();
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initState();
    }

    public PullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        initState();
    }

    /**
     * Vertical displacement of the content in pixels: zero at rest and negative when pulled, so
     * -50 places the content's top 50px down. onScroll clamps it to at most 0.
     */
    private int pullOffset;

    private TextView titleView;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private ImageView iconView;

    /**
     * Header bar height in pixels, 66dp scaled by the screen density. Once the absolute pullOffset
     * exceeds it, a release starts a refresh instead of springing back.
     */
    private int headerHeight = (int) (CommonConfig.density * 66);

    private FrameLayout contentFrame;

    /**
     * Records which way the arrow faces, so each flip animation runs once per crossing of the
     * header height rather than on every update.
     */
    private boolean arrowUp = true;

    private RotateAnimation flipUp;
    private RotateAnimation flipDown;

    private UpdateHandle updateHandle;

    /**
     * Drag phase: 1 idle, 2 pulling within the header height, 3 released there, 4 pulling beyond
     * it, 5 released beyond it, 6 refreshing.
     */
    private int state;
    /**
     * True while AutoScroller animates. In state 1, onScrollOffset moves pullOffset only when this
     * is set, and dispatchTouchEvent returns its earlier value while refreshing.
     */
    private boolean scrolling;

    private GestureDetector gestureDetector;

    private AutoScroller scroller;
    private String updateDate;

    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    /**
     * A refresh not ended by startRefresh within this time minus 500ms, that is 9500ms, is ended
     * by timeoutTask.
     */
    private long timeoutMillis = 10000;
    /**
     * Set by startRefresh, so a pending timeoutTask finds the refresh finished and does nothing.
     */
    private boolean refreshed = false;
    /**
     * Top padding of the content view, read in onLayout. onScroll treats a first list item whose
     * top equals it as scrolled fully to the top.
     */
    private int paddingTop = 0;
    /**
     * Set when state 1 stops the header animations, so the fall-through into the pulling branch in
     * the same updateViews call does not restart them.
     */
    private boolean animationStopped = false;

    private Runnable timeoutTask;

    /**
     * Animates pullOffset to exactly -headerHeight. With headerHeight 132 and pullOffset -150, the
     * distance is 18, and AutoScroller adds 18 over 700ms.
     */
    private void scrollToRefreshPosition() {
        scroller.smoothScrollBy(-pullOffset
                - headerHeight, 700);
    }

    /**
     * Set once the release-to-refresh layout is shown. Case 5 stops the header animations only if
     * it is reached while this is still false.
     */
    private boolean released = false;

    /**
     * Repositions header and content from pullOffset and restyles the header for the current
     * state. It is called from touch handling and from each AutoScroller frame.
     */
    private void updateViews() {
        View header = getChildAt(0);
        View content = getChildAt(1);
        if (updateDate == null) {
            updateDate = "";
        }
        switch (state) {
            // Idle stops both animations, then falls through to the pull layout so the children
            // are still placed from pullOffset.
            case 1:
                if (header.getVisibility() != INVISIBLE) {
                    header.setVisibility(INVISIBLE);
                }
                if (leftAnimation != null) {
                    if (leftAnimation.isRunning()) {
                        leftAnimation.stop();
                        DebugLog.verbose(TAG, "animationDrawable.stop()");
                    }
                }

                if (rightAnimation != null) {
                    if (rightAnimation.isRunning()) {
                        rightAnimation.stop();
                        DebugLog.verbose(TAG, "animationDrawableRight.stop()");
                    }
                }
                animationStopped = true;
                // falls through
            case 2:
            case 3:
                int contentTop = content.getTop();
                // Moves the content so its top equals -pullOffset: with pullOffset -50 and a
                // current top of 20, it shifts by 30 to end at 50.
                content.offsetTopAndBottom(-pullOffset - contentTop);
                if (header.getVisibility() != VISIBLE) {
                    header.setVisibility(VISIBLE);
                }
                int headtop = header.getTop();
                // Places the header directly above the content, with its bottom at -pullOffset.
                header.offsetTopAndBottom(-headerHeight - pullOffset
                        - headtop);
                titleView.setText(getContext()
                        .getResources().getString(R.string.pull_to_refresh));
                progressBar.setVisibility(INVISIBLE);
                arrowView.setVisibility(VISIBLE);
                iconView.setVisibility(VISIBLE);
                if (leftAnimation != null) {
                    if (!leftAnimation.isRunning() && !animationStopped) {
                        leftAnimation.start();
                        DebugLog.verbose(TAG, "animationDrawable.start()");
                    }
                }

                if (rightAnimation != null) {
                    if (!rightAnimation.isRunning() && !animationStopped) {
                        rightAnimation.start();
                        DebugLog.verbose(TAG, "animationDrawableRight.start()");
                    }
                }
                // Reset after the start checks above, so a call in state 1 leaves the animations
                // stopped while later pulling calls restart them.
                animationStopped = false;
                released = false;
                // Turns the arrow back with flipDown if flipUp turned it last.
                if (!arrowUp) {
                    arrowUp = true;
                    arrowView.setAnimation(flipDown);
                    flipDown.start();
                }
                break;
            // A release beyond the header height stops the animations only when the release layout
            // was not yet shown, then shares the state-4 layout.
            case 5:
                if (leftAnimation != null) {
                    if (leftAnimation.isRunning() && !released) {
                        leftAnimation.stop();
                        DebugLog.verbose(TAG, "animationDrawable.stop()");
                    }
                }

                if (rightAnimation != null) {
                    if (rightAnimation.isRunning() && !released) {
                        rightAnimation.stop();
                        DebugLog.verbose(TAG, "animationDrawableRight.stop()");
                    }
                }
                // falls through
            case 4:
                contentTop = content.getTop();
                content.offsetTopAndBottom(-pullOffset - contentTop);
                if (header.getVisibility() != VISIBLE) {
                    header.setVisibility(VISIBLE);
                }
                headtop = header.getTop();
                header.offsetTopAndBottom(-headerHeight - pullOffset
                        - headtop);

                titleView.setText(getResources().getString(R.string.release_to_refresh));
                progressBar.setVisibility(INVISIBLE);
                arrowView.setVisibility(VISIBLE);
                if (arrowUp) {
                    arrowUp = false;
                    arrowView.setAnimation(flipUp);
                    flipUp.start();
                }
                released = true;
                break;

            // Refreshing shows the spinner in place of the arrow and clears the arrow's rotation
            // so it is not left turned.
            case 6:
                contentTop = content.getTop();
                content.offsetTopAndBottom(-pullOffset - contentTop);
                headtop = header.getTop();
                if (progressBar.getVisibility() != VISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                }
                if (arrowView.getVisibility() != INVISIBLE) {
                    arrowView.setVisibility(INVISIBLE);
                }
                titleView.setText(getResources().getString(R.string.kk_refreshing));
                header.offsetTopAndBottom(-headerHeight - pullOffset
                        - headtop);
                if (header.getVisibility() != VISIBLE) {
                    header.setVisibility(VISIBLE);
                }
                progressBar.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                arrowView.clearAnimation();
                break;


        }

        invalidate();
    }

    /**
     * Every event goes to the GestureDetector first, so onScroll can change pullOffset and state
     * before the children see the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isHandle = scrolling;
        gestureDetector.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A lift, a cancel or a second finger each end the drag: state 2 becomes 3, 4 becomes
            // 5, and checkRelease then chooses where to animate.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                if (state == 2) {
                    state = 3;
                }
                if (state == 4) {

                    state = 5;
                }
                checkRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1 && getChildAt(1).getTop() != 0) {
                    updateViews();
                }
                break;
            default:
        }
        // While refreshing, children get no events and the method returns the value of scrolling
        // captured before handling.
        if (state != 6) {
            isHandle = super.dispatchTouchEvent(ev);
        }
        // Whenever the content sits off its resting top, the children receive this same event
        // again as ACTION_CANCEL, so a list does not scroll or click along with the pull. The
        // event object itself is changed.
        if (getChildCount() > 1 && getChildAt(1).getTop() != 0) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);

            updateViews();
        }
        return isHandle;
    }

    public UpdateHandle getUpdateHandle() {
        return updateHandle;
    }

    /**
     * Lays out both children from pullOffset so a relayout keeps the current pull. At rest the
     * header spans from -headerHeight plus the content's top padding down to that padding, and the
     * content fills the frame.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isInEditMode()) return;

        View header = getChildAt(0);
        View content = getChildAt(1);

        paddingTop = content.getPaddingTop();

        header.layout(0, -headerHeight - pullOffset + paddingTop, getMeasuredWidth(), -pullOffset
                + paddingTop);
        content.layout(0, -pullOffset, getMeasuredWidth(), getMeasuredHeight() - pullOffset);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Applies one AutoScroller step dx to pullOffset. lockup is false only when the frame began
     * with the header exactly fully open, the one point where a released long pull in state 5
     * becomes a refresh.
     */
    public void onScrollOffset(float dx, boolean lockup) {
        switch (state) {
            case 1:
                if (scrolling) {
                    pullOffset += dx;
                }
                break;
            case 3:
            case 5:
                // If no UpdateHandle is set, the state still becomes 6, but no timeout is posted
                // and no onRefresh follows.
                if (!lockup && state == 5) {
                    state = 6;
                    if (null != updateHandle) {
                        refreshed = false;
                        System.currentTimeMillis();
                        removeCallbacks(timeoutTask);
                        timeoutTask = null;
                        if (timeoutTask == null) {
                            // A new task is made for each refresh. Unless startRefresh has run
                            // first, it shows a no-network toast and ends the refresh itself.
                            timeoutTask = new Runnable() {
                                @Override
                                public void run() {
                                    if (!refreshed) {
                                        AppUtils.showLongToast(AppUtils.getStringRes(R.string.kk_home_error_no_network));
                                        startRefresh("");
                                    }
                                }
                            };
                        }
                        postDelayed(timeoutTask, timeoutMillis - 500);
                        updateHandle.onRefresh();
                    }
                }
                // Checked again because the branch above may have just set state 6, which skips
                // this frame's step.
                if (state == 5 || state == 3) {

                    pullOffset += dx;
                }
                break;
            // Dragging and refreshing states ignore animated steps.
            case 6:
            case 4:

                break;
            default:
                break;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Turns a vertical drag into pullOffset changes, but only while the content is at its very
     * top. It always returns false.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        View content = getChildAt(1);
        if (getChildCount() == 0) {
            return false;
        }
        if (content instanceof AbsListView) {
            AbsListView absListView = (AbsListView) content;

            if (absListView.getChildAt(0) == null) {
                return false;
            }

            int firstTop = absListView.getChildAt(0).getTop();
            // At the top, a mostly horizontal move is ignored so sideways swipes do not start a
            // pull.
            if (firstTop == paddingTop && Math.abs(distanceX) > Math.abs(distanceY)) {
                return false;
            }

            // A list counts as at the top when its first visible position is 0 and that item's top
            // equals the padding.
            if (firstTop == paddingTop && absListView.getFirstVisiblePosition() == 0) {
                if (absListView.getChildAt(0) == null) {
                    return false;
                }
                int firstItemTop = absListView.getChildAt(0).getTop();
                if (firstItemTop < paddingTop) {
                    return false;
                }
                // distanceY is the previous minus the current finger position, so a downward drag
                // is negative. Halving it adds resistance, and the int compound assignment
                // truncates: -10 plus a 15px downward step gives -17.
                pullOffset += distanceY / 2;
                // Clamped so pushing up never moves the content above its resting place.
                if (pullOffset > 0) {
                    pullOffset = 0;
                }
                // The header height splits pulling into state 2 (at most fully open) and state 4
                // (beyond it).
                if (Math.abs(pullOffset) <= headerHeight) {
                    state = 2;
                } else {
                    state = 4;
                }
                if (pullOffset < 0) {
                    // onStart fires on every step that leaves the content pulled, not only on the
                    // first.
                    if (updateHandle != null) {
                        updateHandle.onStart();
                    }
                }
                updateViews();
            }
        } else if (content instanceof ScrollView) {
            // A ScrollView counts as at the top when its scrollY is 0.
            ScrollView scrollView = (ScrollView) content;
            int firstTop = scrollView.getScrollY();
            if (firstTop == 0 && Math.abs(distanceX) > Math.abs(distanceY)) {
                return false;
            }
            if (firstTop == 0) {
                if (scrollView.getChildAt(0) == null) {
                    return false;
                }
                int firstTop1 = scrollView.getScrollY();
                if (firstTop1 != 0) {
                    return false;
                }
                pullOffset += distanceY / 2;
                if (pullOffset > 0) {
                    pullOffset = 0;
                }
                if (Math.abs(pullOffset) <= headerHeight) {
                    state = 2;
                } else {
                    state = 4;
                }
                if (pullOffset < 0 && updateHandle != null) {
                    updateHandle.onStart();
                }
                updateViews();
            }
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setUpdateDate(String date) {
        updateDate = date;
    }

    public void setUpdateHandle(UpdateHandle updateHandle) {
        this.updateHandle = updateHandle;
    }

    /**
     * Long press is disabled so a finger held before dragging still yields onScroll callbacks. The
     * view starts idle in state 1.
     */
    private void initState() {
        gestureDetector = new GestureDetector(this);
        scroller = new AutoScroller();
        state = 1;
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Runs when the finger lifts and returns true with nothing to do if there is no pull. A short
     * pull (state 3) springs back to 0, going idle when under the header height. A long pull
     * (state 5) settles fully open, where onScrollOffset starts the refresh.
     */
    private boolean checkRelease() {
        if (pullOffset >= 0) {
            return true;
        }
        switch (state) {
            case 3:
                if (Math.abs(pullOffset) < headerHeight) {
                    state = 1;
                }
                scrollBack();
                break;
            case 5:
                state = 5;
                scrollToRefreshPosition();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Animates pullOffset back to 0 and tells the handle the pull is over. onRelease is called
     * when the animation starts, not when it ends.
     */
    private void scrollBack() {
        scroller.smoothScrollBy(-pullOffset, 700);
        if (null != updateHandle) {
            updateHandle.onRelease();
        }
    }

    /**
     * Builds the header and its parts, and is skipped in the layout editor, as onLayout is.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        if (isInEditMode())
            return;

        Context context = getContext();

        // flipUp turns the arrow half a turn about its center in 200ms, and fillAfter keeps it
        // turned; flipDown reverses it.
        flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUp.setInterpolator(new LinearInterpolator());
        flipUp.setDuration(200);
        flipUp.setFillAfter(true);
        flipDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDown.setInterpolator(new LinearInterpolator());
        flipDown.setDuration(200);
        flipDown.setFillAfter(true);

        // Inflated without a parent and added as child 0, hidden until the first pull.
        View headerView = LayoutInflater.from(context).inflate(
                R.layout.kk_room_update_bar, null);
        headerView.setVisibility(INVISIBLE);
        addView(headerView);
        arrowView = new ImageView(context);
        LayoutParams flp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowView.setLayoutParams(flp);
        arrowView.setImageResource(R.drawable.kk_room_update_arrow_down);
        arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        contentFrame = (FrameLayout) getChildAt(0)
                .findViewById(R.id.iv_content);
        contentFrame.setBackgroundColor(getResources().getColor(R.color.kk_group_grey));
        LayoutParams LP = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LP.gravity = Gravity.CENTER_VERTICAL;
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleLargeInverse);
        int padding = (int) (12 * CommonConfig.density);
        progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setLayoutParams(LP);
        iconView = new ImageView(context);
        contentFrame.addView(iconView);
        LayoutParams iconViewLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        iconViewLP.topMargin = AppUtils.dpToPx(getContext(), 10);
        iconView.setLayoutParams(iconViewLP);
        iconView.setImageResource(R.drawable.kk_room_update_anim);
        // The cast requires kk_room_update_anim to be an animation-list drawable. The second
        // animation comes from right_content, which findViewById locates inside the header.
        leftAnimation = (AnimationDrawable) iconView.getDrawable();
        iconView.setVisibility(VISIBLE);
        rightAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.right_content)).getDrawable();
        titleView = (TextView) findViewById(R.id.tv_title);

    }


    /**
     * Drives pullOffset with a Scroller along the x axis from 0 to -distance, re-posting itself on
     * the view each frame and passing the change since the last frame to onScrollOffset.
     */
    class AutoScroller implements Runnable {

        private android.widget.Scroller scroller;

        private int lastX;

        public AutoScroller() {

            Context context = getContext();
            scroller = new Scroller(context);
        }

        /**
         * Drops any queued frame so a new scroll replaces the old one instead of running alongside
         * it.
         */
        private void cancelScroll() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            boolean lockup = Math.abs(pullOffset) != headerHeight;
            Scroller scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            // Per-frame delta: frames at x = -6 and then -13 give 6 and then 7, and the deltas
            // over a whole run sum to the requested distance.
            int diff = lastX - x;
            onScrollOffset(diff, lockup);

            updateViews();
            if (more) {
                lastX = x;
                post(this);
            } else {
                // When finished, scrolling stays true unless the pull ended exactly at the fully
                // open height.
                scrolling = lockup;
                removeCallbacks(this);
            }
        }

        /**
         * A positive distance raises pullOffset toward 0, closing the pull; a negative one lowers
         * it.
         */
        public void smoothScrollBy(int distance, int duration) {
            // A zero distance becomes -1, so a run is still posted. This happens when
            // scrollToRefreshPosition starts with the header already exactly open, and that first
            // frame turns state 5 into a refresh.
            if (distance == 0) {
                distance--;
            }

            cancelScroll();

            lastX = 0;
            scroller.startScroll(0, 0, -distance, 0, duration);
            scrolling = true;
            post(this);
        }
    }

    /**
     * Callbacks from the pull: onStart on each pulling step, onRefresh once a refresh begins, and
     * onRelease when the content starts sliding back.
     */
    public interface UpdateHandle {

        void onStart();

        void onRefresh();

        void onRelease();

    }

    /**
     * Ends a refresh and marks it done, so the pending timeout does nothing. If the content is
     * still pulled, it returns to state 1 and slides back to 0. timeoutTask also calls it with an
     * empty date.
     */
    public void startRefresh(String updateDate) {
        refreshed = true;
        System.currentTimeMillis();
        this.updateDate = updateDate;
        if (pullOffset != 0) {
            state = 1;
            scrollBack();
        }

    }

}
