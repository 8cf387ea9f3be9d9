/*
 * Shows a bottom popup for a PK invitation, with a looping matching animation and a countdown that
 * ticks once per second. The host calls getView first. It inflates the layout and stores the view
 * references that showInvite, the timer callbacks and clearAnimation later write to. showInvite
 * fills in the invite text, restarts the animation and starts a CountDownTimer over the given
 * milliseconds. When the timer finishes, the popup switches to a no-response message with an
 * acknowledge label and drops the animation; release stops both the timer and the animation.
 */
package com.galmeto.meshow.push.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.anim.AnimDrawable;
import com.galmeto.kkcommon.util.anim.AnimImageLoader;
import com.galmeto.kkcommon.util.anim.listener.SimpleAnimLoadListener;
import com.galmeto.meshow.push.R;

public class PkInvitePop implements PopContent {
    private Context context;
    private View rootView;
    private InviteCancelListener listener;
    private TextView countDownText;
    private TextView tipText;
    private ImageView imageView;
    private Button cancelButton;
    private AnimDrawable animation;
    private int popHeight;
    /**
     * Milliseconds still to count. showInvite sets it and every tick overwrites it, so once the
     * timer runs it holds the last tick value rather than the starting duration.
     */
    private long remainingMillis;
    /**
     * Kept in a field so that release and a repeated startCountDown can cancel the timer that is
     * running.
     */
    CountDownTimer countDownTimer;


    public PkInvitePop(Context context, InviteCancelListener listener) {
        this.context = context;
        this.listener = listener;
        // The context must be an Activity, or this cast throws ClassCastException. The status-bar
        // height times density is kept for getYOffset, which subtracts it only on smart-bar
        // devices.
        popHeight = (int) (AppUtils.getStatusBarHeightOf((Activity) this.context) * CommonConfig.density);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Cancels any earlier timer first, so two timers never update the same views when
        // showInvite is called again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {
            // A new timer is created on each call, with remainingMillis as passed to the latest
            // showInvite, because CountDownTimer keeps the duration it was built with.
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    // Shows whole seconds, truncated: with 9500 ms left the text reads "9S".
                    countDownText.setText((remainingMillis / 1000) + "S");
                    if (remainingMillis <= 0) {
                        onFinish();
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Ends the invite state: it hides the countdown, shows the no-response tip,
                    // relabels the button and removes the animation, which leaves the image empty.
                    countDownText.setVisibility(View.GONE);
                    tipText.setText(R.string.kk_happy_pk_invite_no_response);
                    cancelButton.setText(R.string.kk_i_know);
                    clearAnimation();
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * 清除动画资源，在关闭弹窗时调用
     */
    public void clearAnimation() {
        // The image is cleared before the drawable is stopped. Because animation is then null, the
        // next startAnimation loads the asset again instead of restarting it.
        imageView.setImageDrawable(null);
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_70);
    }

    @Override
    public View getView() {
        // Inflates a fresh layout on every call and rebinds every view field, so showInvite and
        // the timer act on the views of the latest getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_push_room_pk_inviting_pop_layout, null);
        imageView = rootView.findViewById(R.id.matching_anim);
        TextView titleText = rootView.findViewById(R.id.match_title);
        tipText = rootView.findViewById(R.id.matching_tip);
        cancelButton = rootView.findViewById(R.id.cancel_pk_match_btn);
        countDownText = rootView.findViewById(R.id.count_down_tip);
        // The same callback serves both cancelling the invite and dismissing the no-response
        // state, because onFinish only changes the label.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        imageView.setVisibility(View.VISIBLE);
        startAnimation();
        tipText.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.kk_happy_pk_match_cancel);
        return rootView;
    }

    @Override
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        clearAnimation();
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        int offset = AppUtils.hasSmartBar() ? popHeight : 0;
        // Places the popup 139 dp above the screen height. With density 3 and screen height 2340
        // this gives 2340 - 417 = 1923, minus popHeight on smart-bar devices.
        return CommonConfig.fallbackScreenHeight - (int) (CommonConfig.density * 139.0F) - offset;
    }


    /**
     * 开始匹配动画
     */
    public void startAnimation() {
        // A running animation is left alone. A missing one is requested asynchronously and stored
        // only in onLoaded, so until then animation stays null and another call issues another
        // load.
        if (animation != null && animation.isRunning()) {
            return;
        }
        if (animation == null) {
            AnimImageLoader.getInstance().display("assets://kktv/res/push_room_happy_pk_matching_anim.png",
                    imageView, new AnimImageLoader.AnimOptions(9999, true, false), new SimpleAnimLoadListener() {
                        @Override
                        public void onLoaded(AnimDrawable animation) {
                            super.onLoaded(animation);
                            PkInvitePop.this.animation = animation;
                        }
                    });
        } else {
            animation.start();
        }
    }

    /**
     * 显示邀请
     */
    public void showInvite(long countDownTime, long userId, String nickName) {
        // Must run after getView, because it writes to views that getView looks up. The duration
        // is stored before startCountDown so the new timer counts from it.
        remainingMillis = countDownTime;
        // The nickname and id are combined as, for example, "nick(ID 42)" and then passed into the
        // invite string resource.
        String content = nickName + ("(ID " + userId + ")");
        tipText.setText(context.getString(R.string.kk_happy_pk_invite_content, content));
        countDownText.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.kk_happy_pk_match_cancel);
        startAnimation();
        startCountDown();
    }

    public interface InviteCancelListener {

        void onCancel();

    }
}
