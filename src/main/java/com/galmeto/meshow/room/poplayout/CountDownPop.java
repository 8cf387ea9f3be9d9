/*
 * Shows a countdown at the bottom of the screen. The constructor inflates the layout and builds a
 * CountdownAnimator with 3, showAtBottom starts it, and dismiss releases it.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.CountdownAnimator;

public class CountDownPop extends BottomPopupWindow {

    private CountdownAnimator countDownAnim;
    private View contentView, countDownLayout;
    private ImageView animView;

    private Context context;

    public CountDownPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_pop_wheel_pan_count, null));
        this.context = context;
        this.contentView = getContentView();
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        // The window is neither focusable nor touchable, so touches reach whatever lies beneath
        // while the countdown runs.
        this.setTouchable(false);
        initCountDown();
    }

    private void initCountDown() {
        if (context != null && contentView != null) {
            countDownLayout = contentView.findViewById(R.id.count_down_layout);
            animView = countDownLayout.findViewById(R.id.start_live_anim_view);
            // The field is read when the animator's callback fires, so a listener set after
            // construction is still called.
            countDownAnim = new CountdownAnimator(context, countDownLayout, animView, () -> {
                if (this.countDownListener != null) {
                    this.countDownListener.run();
                }
            }, 3);
        }
    }

    private VoidCallback countDownListener;

    public void setCountDownListener(VoidCallback listener) {
        this.countDownListener = listener;
    }

    /**
     * The animator is released after the window closes; it is created only once, in the
     * constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownAnim != null) {
            countDownAnim.release();
        }
    }

    @Override
    public void showAtBottom(View parent) {
        super.showAtBottom(parent);
        if (countDownAnim != null) {
            countDownAnim.start();
        }
    }
}
