/*
 * Drives the bottom bar of the one-to-one video room for the actor. It switches the inherited
 * layouts between three panels: a ready panel with camera switch, beauty and start buttons, a
 * waiting panel, and the live panel with a running timer. An int state field records the current
 * panel: it is 1 at start and after dismissPopup, 2 after showWaitingState, and 4 after
 * stopCountdown. onClick reads that state to decide whether the start button starts the live or
 * hangs up, and which statistics code to report. Views, timer, handler and listener come from
 * One2OneBottomController; this class only forwards actions to the ActionListener and restyles
 * views.
 */
package com.galmeto.meshow.room.one.room;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class One2OneActorBottomBar extends One2OneBottomController {

    /**
     * Panel code read by onClick: 1 is the ready panel, 2 waiting, 4 live; any value other than 1
     * makes the start button hang up.
     */
    private int state = 1;
    protected View readyLayout;
    protected View switchCameraBtn, beautyBtn;
    protected Button startLiveBtn;

    public One2OneActorBottomBar(Context context, View bottomView, PopupHelper popupHelper, One2OneVideoController controller, ActionListener listener) {
        super(context, bottomView, popupHelper, controller, listener);
        // The bottom view must contain the ready layout and its three buttons, or these lookups
        // return null and the listener setup below throws.
        readyLayout = bottomView.findViewById(R.id.one2one_bottom_ready_layout);
        switchCameraBtn = readyLayout.findViewById(R.id.one2one_switch_camera_btn);
        switchCameraBtn.setOnClickListener(this);
        beautyBtn = readyLayout.findViewById(R.id.one2one_beauty_btn);
        beautyBtn.setOnClickListener(this);
        // On API 19 and older the beauty button is hidden with INVISIBLE, which keeps its space so
        // the other buttons stay in place.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            beautyBtn.setVisibility(View.INVISIBLE);
        }
        startLiveBtn = (Button) readyLayout.findViewById(R.id.one2one_start_live_btn);
        startLiveBtn.setOnClickListener(this);
        // giftLabel is inherited and is given the actor's text here.
        giftLabel.setText(this.context.getResources().getString(R.string.one2one_actor_gift_label_str));
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void updateTime(final long curTime) {
        // Runs through uiHandler rather than touching the views on the calling thread; curTime is
        // captured as final for the Runnable.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timeView.getVisibility() != View.VISIBLE) {
                    timeView.setVisibility(View.VISIBLE);
                }
                // payType 2 appends the free-experience label; every other value appends the money
                // label filled with chargeAmount as text.
                if (payType == 2) {
                    timeView.setText(AppUtils.formatDurationHms(curTime) + context.getResources().getString(R.string.kk_one2one_actor_free_exprience));
                } else {
                    timeView.setText(AppUtils.formatDurationHms(curTime) + context.getResources().getString(R.string.kk_one2one_actor_money_label, "" + chargeAmount));
                }
                timeView.invalidate();
            }
        });
    }

    @Override
    public void onCameraSwitchClick() {
        if (actionListener != null) {
            actionListener.onCameraSwitch();
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The superclass handles its own views first; the branches below only match this class's
        // three buttons.
        super.onClick(view);
        if (view.getId() == R.id.one2one_switch_camera_btn) {
            if (actionListener != null) {
                actionListener.onCameraSwitch();
            }
            // The same button reports a different statistics code depending on whether the ready
            // panel is showing.
            if (state == 1) {
                StatisticsReporter.insertNormalPage(context, "504", "50401");
            } else {
                StatisticsReporter.insertNormalPage(context, "504", "50403");
            }
        } else if (view.getId() == R.id.one2one_beauty_btn) {
            showBeautyPopup();
            StatisticsReporter.insertNormalPage(context, "504", "50404");
        } else if (view.getId() == R.id.one2one_start_live_btn) {
            if (actionListener != null) {
                // In the ready state the button starts the live and reports it. In any other
                // state, such as waiting, where its text becomes the close string, it hangs up
                // without a report. Nothing happens if no listener is set.
                if (state == 1) {
                    actionListener.onStartLive();
                    StatisticsReporter.insertNormalPage(context, "504", "50402");
                } else {
                    actionListener.onHangUp();
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void stopCountdown() {
        // Changes views directly on the calling thread, unlike dismissPopup, so it must be called
        // where views may be touched.
        state = 4;
        readyLayout.setVisibility(View.GONE);
        if (normalLayout.getVisibility() != View.VISIBLE) {
            normalLayout.setVisibility(View.VISIBLE);
        }
        startLiveTimer();
        noticeView.setOtherText("");
        hangUpImage.setImageResource(R.drawable.kk_one2one_hangup_btn);
    }

    public void dismissPopup() {
        // State and timer are reset at once on the calling thread, while the view changes wait for
        // the posted Runnable.
        state = 1;
        stopLiveTimer();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                noticeView.setOtherText("");
                timeView.setVisibility(View.GONE);
                normalLayout.setVisibility(View.GONE);
                if (readyLayout.getVisibility() != View.VISIBLE) {
                    readyLayout.setVisibility(View.VISIBLE);
                }
                startLiveBtn.setBackgroundResource(R.drawable.kk_vert_mic_request_onlive_bg);
                startLiveBtn.setTextColor(context.getResources().getColor(R.color.kk_333333));
                startLiveBtn.setText(context.getResources().getString(R.string.kk_one2one_start_live_btn_str));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLiveBtn.getLayoutParams();
                if (layoutParams != null) {
                    // Restores the 195dp start button width that showWaitingState narrows to
                    // 135dp.
                    layoutParams.width = AppUtils.dpToPxApp(195);
                    startLiveBtn.setLayoutParams(layoutParams);
                }
                startLiveBtn.requestLayout();
                startLiveBtn.invalidate();
            }
        });
    }

    /**
     * 显示等待状态
     */
    public void showWaitingState() {
        // Not posted, so call on the UI thread; the start button is restyled as a 135dp close
        // button that onClick treats as hang-up.
        state = 2;
        stopLiveTimer();
        normalLayout.setVisibility(View.GONE);
        if (readyLayout.getVisibility() != View.VISIBLE) {
            readyLayout.setVisibility(View.VISIBLE);
        }
        noticeView.setText(context.getResources().getString(R.string.kk_one_2_one_room_status_waiting_tip));
        noticeView.showNotice();
        startLiveBtn.setBackgroundResource(R.drawable.kk_one2one_end_onlive_bg);
        startLiveBtn.setTextColor(context.getResources().getColor(R.color.kk_one2one_end_onlive_btn_text_color));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) startLiveBtn.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AppUtils.dpToPxApp(135);
            startLiveBtn.setLayoutParams(layoutParams);
        }
        timeView.setText("");
        timeView.invalidate();
        timeView.setVisibility(View.GONE);
        startLiveBtn.setText(context.getResources().getString(R.string.kk_one_2_one_room_close_btn_str));
        startLiveBtn.requestLayout();
        startLiveBtn.invalidate();
    }
}
