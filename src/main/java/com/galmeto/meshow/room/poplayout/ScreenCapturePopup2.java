/*
 * Shows a full-screen bottom popup for taking a screenshot or recording the screen, forwarding
 * each choice to a ScreenRecordPresenter.RecordCallback. The record button starts and stops on a
 * tap, or records only while held after a long press; the popup's button and the icon in
 * CaptureProgressDialog share the same listeners and the recording, longPressed and elapsedTicks
 * state. Once startRecording is called, a Timer ticks every 100 ms, posts progress to the supplied
 * handler and stops recording at 30 seconds. Dismissing the popup reports onRecordCancel.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.BottomPopupWindow;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.ScreenRecordPresenter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenCapturePopup2 extends BottomPopupWindow {

    private View popupView;

    private View cancelButton;

    private View captureButton;

    private ImageView recordButton;

    private View tipView;

    private ScreenRecordPresenter.RecordCallback listener;

    private CaptureProgressDialog progressDialog;

    private Context context;

    private Handler handler;

    /**
     * Set by a long press and cleared on each ACTION_DOWN; while true, taps are ignored and
     * release stops recording.
     */
    private boolean longPressed;

    /**
     * Count of 100 ms timer ticks since recording began; multiplied by 100 it gives the
     * milliseconds sent to the listener.
     */
    private int elapsedTicks;

    /**
     * Recording state shared by the popup button, the dialog icon, the timer and back press.
     */
    private boolean recording;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Delegates to the full-size focusable constructor, which stores the inflated view in
     * popupView before it is bound here.
     */
    public ScreenCapturePopup2(Context context, Handler handler, ScreenRecordPresenter.RecordCallback listener) {
        this(context, LayoutInflater.from(context).inflate(R.layout.kk_room_pop_screen_capture_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        this.context = context;
        this.handler = handler;
        this.listener = listener;
        bindViews(popupView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The timer is started only here, through startRecording; the record-button listeners only
     * switch the UI and notify the listener.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        // createTimerTask keeps an existing task, so a new one is built only after stopTimer has
        // cleared the old one.
        createTimerTask();

        if (timer != null && timerTask != null) {
            // No initial delay, then a tick every 100 ms at a fixed rate.
            timer.scheduleAtFixedRate(timerTask, 0, 100);
        }
    }

    private void stopTimer() {
        // Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again; the
        // next startTimer builds fresh ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void createTimerTask() {
        if (timerTask != null) {
            return;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The count runs on the Timer thread; the UI work is posted to the supplied
                // handler.
                ++elapsedTicks;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 300 ticks of 100 ms reach the 30000 ms limit and stop recording; below
                        // that the dialog shows progress.
                        if (elapsedTicks * 100 >= 30000) {
                            stopRecording();
                        } else {
                            progressDialog.updateProgress(elapsedTicks);
                        }
                    }
                });
            }
        };
    }

    /**
     * 停止录屏
     */
    public void stopRecording() {
        // Called by the timer at the limit and by back press in the dialog; it reports the
        // recorded length, e.g. 300 ticks gives 30000 ms.
        recording = false;
        updateRecordingUi(recording);
        if (listener != null) {
            listener.setRecording(false, elapsedTicks * 100);
        }
    }

    public void startRecording() {
        startTimer();
    }

    public void setContentVisible(boolean visible) {
        if (popupView == null) {
            return;
        }
        popupView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateRecordingUi(boolean recording) {
        // Starting hides the other controls and shows the progress dialog, created once and
        // reused; elapsedTicks resets to 0 only on entering recording.
        if (recording) {
            cancelButton.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            recordButton.setImageResource(R.drawable.kk_room_pop_screen_record_stop);
            if (progressDialog == null) {
                progressDialog = new CaptureProgressDialog(context);
            }
            progressDialog.showDialog();
            elapsedTicks = 0;
        } else {
            // Stopping restores popupView in case setContentVisible hid it, stops the timer and
            // closes the dialog.
            popupView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            recordButton.setImageResource(R.drawable.kk_room_pop_screen_record_start);
            stopTimer();
            if (progressDialog != null) {
                progressDialog.dismissRecording();
            }
        }
    }

    private void bindViews(View contentView) {
        tipView = contentView.findViewById(R.id.kk_record_tip);
        recordButton = (ImageView) contentView.findViewById(R.id.kk_record);
        cancelButton = contentView.findViewById(R.id.kk_cancel);
        captureButton = contentView.findViewById(R.id.kk_capture);

        // Screenshot clicks only forward to the listener; the popup stays open.
        captureButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onScreenshot();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StatisticsReporter.insertNormalPage(context, "98", "9802");
                ScreenCapturePopup2.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The same listeners are also attached to the dialog's record icon.
        setRecordListeners(recordButton);
    }

    /**
     * 设置录屏按钮事件监听器
     * @param recordButton
     */
    private void setRecordListeners(View recordButton) {
        // 单击开始/停止录屏
        recordButton.setOnClickListener(view -> {
            // 长按后不再响应按钮点击
            if(longPressed) return;

            // A tap starts recording at any time but stops it only once at least 2 ticks (200 ms)
            // have elapsed; earlier stop taps are ignored.
            boolean isStartingRecord = !recording;
            if(isStartingRecord || elapsedTicks >= 2) {
                recording = !recording;
                StatisticsReporter.insertNormalPage(context, "98", isStartingRecord ? "9804" : "9805");
                updateRecordingUi(recording);

                if (listener != null) {
                    listener.setRecording(recording, elapsedTicks * 100);
                }
            }
        });

        // 按住录屏
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new touch clears longPressed, so a plain tap after a long press is
                        // handled again.
                        longPressed = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The touch listener runs before the view's own click handling; on release
                        // after a long press it stops recording, and the click that follows is
                        // dropped by the longPressed check.
                        if(longPressed && recording) {
                           recording = !recording;
                            StatisticsReporter.insertNormalPage(context, "98", "9805");
                            updateRecordingUi(recording);
                            if (listener != null) {
                                listener.setRecording(recording, elapsedTicks * 100);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view go on to its long-press and click handling.
                return false;
            }
        });

        recordButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                // A long press only starts recording; while already recording it does nothing.
                if(!recording) {
                    longPressed = true;
                    recording = true;
                    StatisticsReporter.insertNormalPage(context, "98", "9804");
                    updateRecordingUi(recording);
                    if (listener != null) {
                        listener.setRecording(recording, elapsedTicks * 100);
                    }
                }
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning false leaves the long press unconsumed, so the view still delivers a
                // click on release, which longPressed suppresses.
                return false;
            }
        });
    }

    public ScreenCapturePopup2(Context context, View contentView, int width, int height,
                               boolean focusable) {
        super(contentView, width, height, focusable);
        setFocusable(true);
        setOutsideTouchable(false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Every dismissal, including the cancel button, reports onRecordCancel to the listener.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onRecordCancel();
                }
            }
        });
        popupView = contentView;
    }

    /**
     * Non-cancelable dialog showing the elapsed time, a progress bar and a blinking dot while
     * recording.
     */
    class CaptureProgressDialog extends Dialog {

        private View contentView;

        private ProgressBar progressBar;

        private TextView timeText;

        private ImageView pointView;

        private Animation blinkAnimation;

        private ImageView recordIcon;

        public CaptureProgressDialog(Context context) {
            this(context, LayoutInflater.from(context).inflate(R.layout.kk_room_pop_screen_capture_progress, null));
            // initViews reads this.contentView, which the two-argument constructor has already
            // set.
            initViews(this.contentView);
        }

        private void initViews(View contentView) {
            progressBar = (ProgressBar) contentView.findViewById(R.id.record_progress);
            // A maximum of 300 matches the 30 s limit at one tick per 100 ms.
            progressBar.setMax(300);
            pointView = (ImageView) contentView.findViewById(R.id.kk_record_point);
            timeText = (TextView) contentView.findViewById(R.id.kk_record_time);
            recordIcon = (ImageView) contentView.findViewById(R.id.kk_record);
            setRecordListeners(recordIcon);
        }

        private void startBlink() {
            if (pointView == null) {
                return;
            }

            if (blinkAnimation == null) {
                // Fades the dot fully out and back, repeating until stopBlink clears it.
                blinkAnimation = new AlphaAnimation(1.0F, 0.0F);
                blinkAnimation.setDuration(497L);//闪烁时间间隔
                blinkAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
                blinkAnimation.setRepeatMode(Animation.REVERSE);
            }
            pointView.setAnimation(blinkAnimation);
            blinkAnimation.start();
        }

        private void stopBlink() {
            if (pointView == null) {
                return;
            }
            pointView.clearAnimation();
        }

        public void showDialog() {
            this.show();
            updateProgress(0);
            startBlink();
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // The dialog is not cancelable, so the base call does not close it; stopRecording ends
            // recording and closes it through updateRecordingUi.
            if (recording) {
                stopRecording();
            }
        }

        public CaptureProgressDialog(Context context, View contentView) {
            super(context, R.style.Theme_KKScreenRecordDialog);
            this.setCanceledOnTouchOutside(false);
            // Neither back nor outside touches close it; dismissRecording does.
            this.setCancelable(false);
            this.setContentView(contentView);
            this.contentView = contentView;
        }

        public void updateProgress(int progress) {
            if (timeText == null) {
                return;
            }
            // Ticks to whole seconds: 125 ticks × 100 / 1000 gives 12, shown as 00:12, and 5 ticks
            // gives 00:00. The bar receives the raw tick count.
            int p = progress * 100 / 1000;
            timeText.setText(p < 10 ? "00:0" + p : "00:" + p);
            progressBar.setProgress(progress);
        }

        public void dismissRecording() {
            stopBlink();
            this.dismiss();
        }

    }
}
