/*
 * Slides the room's top content and second top layout up out of view and back. While the panel is
 * active, they hide automatically three seconds after being shown. A handler on the creating
 * thread delivers message 10 to hideTop, and setActive, the show frames and the end of a hide
 * schedule or cancel it. topVisible and topHidden change only when an animation ends, so during a
 * slide they still describe the old position; enterFullscreen also puts the activity window in
 * fullscreen and hides the navigation bar.
 */
package com.galmeto.meshow.room.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;

/**
 * slide in/ out animation
 * auto hide
 */
public class TopBarAutoHider extends BasePanel {

    private Context context;


    private View topContent;
    private View top2Layout;

    private View rootView;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    hideTop();
                    break;
            }
        }
    };
    /**
     * Starts true because the bar is on screen at first; it and topHidden are updated only in the
     * animators' end listeners.
     */
    private boolean topVisible = true;
    private boolean topHidden;
    /**
     * Set by setActive; showTop reschedules the hide only while this is true.
     */
    private boolean active;

    public TopBarAutoHider(Context context, View view) {
        this.context = context;
        this.rootView = view;
        // Falls back to the room-info view when the layout has no top_move_content.
        topContent = view.findViewById(R.id.top_move_content);
        if (topContent == null) {
            topContent = view.findViewById(R.id.program_roominfo_view);
        }
        top2Layout = view.findViewById(R.id.top_2_layout);


    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        // Activating with the bar shown starts the countdown; deactivating, or activating while
        // the bar is hidden, clears any pending hide.
        if (active && topVisible) {
            scheduleAutoHide();
        } else {
            cancelAutoHide();
        }
    }

    private void cancelAutoHide() {
        if (hideHandler.hasMessages(10)) {
            hideHandler.removeMessages(10);
        }
    }

    private void scheduleAutoHide() {
        cancelAutoHide();
        // Cancelling first keeps at most one delayed hide queued; for example, two calls 1 s apart
        // leave a single hide 3 s after the second.
        hideHandler.sendEmptyMessageDelayed(10, 3000);
    }

    @Override
    public void destroy() {
        // Clears any pending hide; animators already running are left alone.
        hideHandler.removeCallbacksAndMessages(null);
    }

    public void hideTop() {
        // Repeated calls during a slide are ignored; the animator is built once and replayed.
        if (null == hideAnimator || !hideAnimator.isRunning()) {
            if (null == hideAnimator) {
                // Both views move together from 0 to -85 dp over 350 ms.
                hideAnimator = ValueAnimator.ofFloat(0f, -AppUtils.dpToPxApp(85.0f));
                hideAnimator.setDuration(350);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Float value = (Float) animator.getAnimatedValue();
                        if (value != null) {
                            topContent.setTranslationY(value);
                            top2Layout.setTranslationY(value);
                        }
                    }
                });
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topHidden = true;
                        topVisible = false;
                        // Any hide queued while the slide ran is dropped once the bar is out of
                        // view.
                        cancelAutoHide();

                    }
                });
            }

            hideAnimator.start();
        }
    }

    public void enterFullscreen() {
        cancelAutoHide();
        if (topVisible) {
            hideTop();
        } else {
            //the top may be still hiding, need show it
            if (topHidden) {
                showTop();
            }
        }

        // The context must be an Activity, or this cast throws.
        final Window mNewWindow = ((Activity) context)
                .getWindow();

        // 全屏，这个可以影藏屏幕上方状态栏什么的（信号、wifi、电池）
        mNewWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // 隐藏导航栏

    }

    public void showTop() {
        if (null == showAnimator || !showAnimator.isRunning()) {
            if (null == showAnimator) {
                // The reverse slide, from -85 dp back to 0 over 350 ms, applied to both views.
                showAnimator = ValueAnimator.ofFloat(-AppUtils.dpToPxApp(85.0f), 0f);
                showAnimator.setDuration(350);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Float value = (Float) animator.getAnimatedValue();
                        if (value != null) {
                            topContent.setTranslationY(value);
                            top2Layout.setTranslationY(value);
                        }
                        // Runs on every frame while active, so the 3 s countdown restarts each frame
                        // and counts from the last one.
                        if (active) {
                            scheduleAutoHide();
                        }
                    }
                });
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topVisible = true;
                        topHidden = false;
                    }

                });
            }
            showAnimator.start();
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 info) {
        //ignore
    }
}
