/*
 * Binds the send-danmu view to a confirm callback and slides that view sideways. shakeGiftButton
 * moves it 104 dp to the left, and startFirstChargeAnim brings it back from there to its place.
 * Each animator is built on first use and reused, and a call made while that animator runs is
 * ignored.
 */
package com.galmeto.meshow.room.overlay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BottomBarController;
import com.galmeto.meshow.room.overlay2.ConfirmCallback;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SendDanmuButton extends BottomBarController {


    private View sendDanmuView;
    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator slideInAnimator;

    public SendDanmuButton(Context context, View root, final ConfirmCallback callback) {
        super(context, root, callback);

        sendDanmuView = root.findViewById(R.id.send_danmu);
        sendDanmuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The callback is used without a null check, so the constructor needs a non-null
                // one.
                callback.onConfirm();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void shakeGiftButton() {
        if (null == slideOutAnimator || !slideOutAnimator.isRunning()) {
            // The offset is recomputed on each call but read only when the animator is first
            // built.
            float newValue = -AppUtils.dpToPxApp(104.0f);
            if (null == slideOutAnimator) {

                slideOutAnimator = ObjectAnimator.ofFloat(sendDanmuView, "translationX",
                        0,
                        newValue);
                slideOutAnimator.setInterpolator(new AccelerateInterpolator());
                slideOutAnimator.setDuration(250);
            }
            slideOutAnimator.start();
        }
    }

    public void startFirstChargeAnim() {

        if (null == slideInAnimator || !slideInAnimator.isRunning()) {
            float newValue = -AppUtils.dpToPxApp(104.0f);
            if (null == slideInAnimator) {

                slideInAnimator = ObjectAnimator.ofFloat(sendDanmuView, "translationX",
                        newValue,
                        0
                );
                slideInAnimator.setInterpolator(new AccelerateInterpolator());
                slideInAnimator.setDuration(250);
            }
            slideInAnimator.start();
        }

    }

    /**
     * Both hooks are empty, so this bar registers nothing and shows no private chat badge.
     */
    @Override
    protected void registerWithIm() {

    }

    @Override
    protected void showPrivateChatBadge(int num) {

    }
}
