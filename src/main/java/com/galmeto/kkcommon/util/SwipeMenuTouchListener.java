/*
 * Lets a content view be dragged right to reveal a menu of width menuWidth on its left, by
 * scrolling the view to negative X offsets. On DOWN, onTouch records the start point. On MOVE, it
 * asks updateSlideState whether a horizontal slide has begun, then scrolls to follow the finger.
 * On UP or CANCEL, it snaps the view open or closed through animateScroll. The end callbacks of
 * openMenu and closeMenu set isOpen and notify the SlideStateListener. menuWidth stays 0 until
 * setWideMenu is called.
 */
package com.galmeto.kkcommon.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.galmeto.kkcommon.CommonConfig;

public class SwipeMenuTouchListener implements View.OnTouchListener {

  private String TAG = SwipeMenuTouchListener.class.getSimpleName();

  private float downX, downY;
  private float moveX, moveY;
  private float upX;
  private int menuWidth;
  private View contentView;
  private SlideStateListener stateListener;
  protected SlideState state;
  private boolean isSliding, isOpen;
  private boolean verticalScroll;
  protected int touchSlop;

  public SwipeMenuTouchListener(View v) {
    contentView = v;
    final ViewConfiguration configuration = ViewConfiguration.get(v.getContext());
    touchSlop = configuration.getScaledTouchSlop();
    // The scaled system slop read above is replaced, so every slide check uses a fixed 70 px
    // threshold.
    touchSlop = 70;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Called first so that the tracker exists for getVelocityX and releaseVelocityTracker later in
    // the same event.
    trackVelocity(event);
    DebugLog.verbose(TAG,"onTouch = " + event);
    DebugLog.verbose("hsw", "slipTouch 1");
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        DebugLog.verbose("hsw", "slipTouch down");
        downX = event.getRawX();
        downY = event.getRawY();
        state = SlideState.DO_NOTHING;
        verticalScroll = false;
        break;
      case MotionEvent.ACTION_MOVE:
        DebugLog.verbose("hsw", "slipTouch move");
        moveX = event.getRawX();
        moveY = event.getRawY();
        int moveDistanceX = (int) (moveX - downX);
        int moveDistanceY = (int) (moveY - downY);
        // 判断是上下滑动时，不进行菜单的展开
        if(Math.abs(moveDistanceY) > 30 && Math.abs(moveDistanceY) > Math.abs(moveDistanceX)) {
          verticalScroll = true;
        }
        DebugLog.warn(TAG, "moveDistanceX = " + moveDistanceX);
        updateSlideState(moveDistanceX, moveDistanceY);
        if (state == null) return false;
        switch (state) {
          case SHOW_LEFT:
            moveDistanceX = clampShowOffset(moveDistanceX);
            // A rightward drag of dx gives scroll -dx and moves the content right; for example dx
            // 120 gives scrollX -120. Leftward drags are clamped to 0, so the content never passes
            // the closed position.
            contentView.scrollTo(-moveDistanceX, 0);
            break;
          case HIDE_LEFT:
            moveDistanceX = clampHideOffset(moveDistanceX);
            // Starts from the open offset -menuWidth and adds the leftward drag; with menuWidth
            // 300 and dx -100 the scroll is -200. Rightward drags are clamped to 0.
            contentView.scrollTo(-menuWidth - moveDistanceX, 0);
            break;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        DebugLog.verbose("hsw", "slipTouch up");
        upX = event.getRawX();
        // isSliding is set only after the slop is crossed, so a plain tap leaves the view where it
        // is.
        if (isSliding) {
          switch (state) {
            case HIDE_LEFT:
              if (shouldHideMenu()) {
                closeMenu();
              } else {
                openMenu();
              }
              break;
            case SHOW_LEFT:
              if (shouldShowMenu()) {
                openMenu();
              } else {
                closeMenu();
              }
              break;
          }
        }
        // Released after the velocity checks above, which still need the tracker; the next event
        // obtains a new one.
        releaseVelocityTracker();
        break;
    }
    // While sliding the event is consumed. While open it is consumed unless the gesture turned
    // vertical, so vertical scrolling still passes through.
    if (v.isEnabled()) {
      if (isSliding) {
        onSlideHandled();
        return true;
      } else if (isOpen) {
          return !verticalScroll;
      }
    }

    return false;
  }

  private void releaseVelocityTracker() {
    velocityTracker.recycle();
    velocityTracker = null;
  }

  private int clampShowOffset(int dx) {
    if (dx < 0)
      return 0;
    else
      return dx;
  }

  private int clampHideOffset(int dx) {
    if (dx > 0)
      return 0;
    else
      return dx;
  }

  private void onSlideHandled() {
  }

  private boolean shouldHideMenu() {
    // With menuWidth 300, a leftward drag of more than 100 px (integer division) or a leftward
    // speed past 200 px/s closes the menu.
    return downX - upX > menuWidth / 3 || getVelocityX() < -200;
  }

  private boolean shouldShowMenu() {
    return upX - downX > menuWidth / 3 || getVelocityX() > 200;
  }

  public void openMenu() {
    // Animates over 270 ms from the current scroll to -menuWidth, then snaps to exactly -menuWidth
    // in the end callback.
    animateScroll(contentView, contentView.getScrollX(), -menuWidth, 270, new AnimationEndCallback() {
      @Override
      public void onEnd() {
        isOpen = true;
        if(stateListener != null)
          stateListener.onStateChanged(isOpen);
        isSliding = false;
        contentView.scrollTo(-menuWidth, 0);
      }
    });
  }

  public void setOpen(boolean isOpen) {
    this.isOpen = isOpen;
  }

  public void setWideMenu(boolean isWideMenu) {
    if(isWideMenu) {
      menuWidth = CommonConfig.fallbackScreenHeight;
    } else {
      menuWidth = CommonConfig.minScreenHeight;
    }
  }

  public void setStateListener(SlideStateListener l) {
    stateListener = l;
  }

  private VelocityTracker velocityTracker;

  protected void trackVelocity(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
  }

  public void closeMenu() {
    animateScroll(contentView, contentView.getScrollX(), 0, 270, new AnimationEndCallback() {
      @Override
      public void onEnd() {
        isOpen = false;
        if(stateListener != null)
          stateListener.onStateChanged(isOpen);
        isSliding = false;
        contentView.scrollTo(0, 0);
      }

    });
  }

  public void updateSlideState(int dx, int dy) {
    if (isOpen) {
      // Closing needs only a leftward move of at least touchSlop, while opening also needs the
      // vertical move to stay under it.
      if (!isSliding && Math.abs(dx) >= touchSlop && dx < 0) {
        DebugLog.verbose("hsw", "slipTouch check hide");
        isSliding = true;
        state = SlideState.HIDE_LEFT;
      }
    } else {
      if (!isSliding && Math.abs(dx) >= touchSlop && dx > 0
      && Math.abs(dy) < touchSlop) {
        DebugLog.verbose("hsw", "slipTouch check show");
        isSliding = true;
        state = SlideState.SHOW_LEFT;
      }
    }
  }

  protected int getVelocityX() {
    // Units of 1000 give pixels per second, which matches the 200 thresholds.
    velocityTracker.computeCurrentVelocity(1000);
    int velocityX = (int) velocityTracker.getXVelocity();
    return velocityX;
  }

  protected void animateScroll(final View view, final int begin, final int end, int duration, final AnimationEndCallback endCallback) {
    ValueAnimator valueAnimator = ValueAnimator.ofInt(begin, end);
    valueAnimator.setDuration(duration);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        view.scrollTo(animatedValue, 0);
      }
    });
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // isSliding stays true for the whole animation, so onTouch keeps consuming events until
        // the end callback clears it.
        isSliding = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (endCallback != null) {
          endCallback.onEnd();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
          DebugLog.warn(TAG, "onAnimationCancel");
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    valueAnimator.start();
  }

  public static interface AnimationEndCallback {
    public void onEnd();
  }

  protected static enum SlideState {
    DO_NOTHING,
    SHOW_LEFT,
    HIDE_LEFT
  }

  public interface SlideStateListener {
    public void onStateChanged(boolean isOpen);
  }

  public boolean isOpen() {
    return isOpen;
  }
}
