/*
 * Shows a per-second countdown in one of two overlays, chosen by state, before a program ends. A
 * self-reposting runnable on mainHandler displays leftTime through formatter, decrements it, and
 * reschedules; when leftTime reaches zero it resets, hiding both overlays. Callers chain
 * setFormatter, setLeftTime and setState, then call startCountdown. scheduleNextAct does this
 * itself for a 30-second END countdown timed to the program's end. Hiding or destroying the panel
 * cancels any pending tick.
 */
package com.galmeto.meshow.push.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;

/**
 * Description 节目结束倒计时组件
 * <p>
 */
public class ProgramEndCountdownPanel extends BasePanel {
    private static final String TAG = "g0";

    private View willJumpLayout;
    private View endLayout;

    private TextView willJumpText;

    private TextView endText;

    private TimeFormatter formatter;

    int leftTime;

    private CountdownState state;

    private long roomId;

    /**
     * Each run shows the current value, then decrements. Starting at 3, it shows 3, 2 and 1 a
     * second apart, and the fourth run sees 0 and resets. Removing callbacks before reposting
     * keeps only one tick queued, even if the runnable was also posted elsewhere.
     */
    Runnable countDownRunnable = new Runnable() {

        public void run() {
            ImLogger.info(TAG, "mCountDownRunnable run mLeftTime = " + leftTime);
            if (leftTime == 0) {
                reset();
                return;
            }
            // Any state other than START, including an unset one, uses the end overlay.
            if (state == CountdownState.START) {
                willJumpLayout.setVisibility(View.VISIBLE);
                willJumpText.setText(formatter.format(leftTime));
                endLayout.setVisibility(View.GONE);
            } else {
                willJumpLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.VISIBLE);
                endText.setText(formatter.format(leftTime));
            }
            leftTime--;
            mainHandler.removeCallbacks(this);
            mainHandler.postDelayed(this, 1000);

        }
    };

    public ProgramEndCountdownPanel(Context context, View view) {
        willJumpLayout = view.findViewById(R.id.toast_will_jump_to_other_layout);
        willJumpText = (TextView) view.findViewById(R.id.toast_will_jump_to_other);
        endLayout = view.findViewById(R.id.kk_program_end_view);
        endText = (TextView) view.findViewById(R.id.kk_program_end_text);
    }

    /**
     * The formatter is cleared only when willJumpLayout exists. After that, startCountdown refuses
     * to run until a formatter is set again.
     */
    private void reset() {
        ImLogger.info(TAG, "clear");
        leftTime = 0;
        if (willJumpLayout != null) {
            willJumpLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.GONE);
            formatter = null;
        }
        if (endLayout != null) {
            endLayout.setVisibility(View.GONE);
        }
        if (countDownRunnable != null) {
            mainHandler.removeCallbacks(countDownRunnable);
        }
    }

    @Override
    public void destroy() {
        ImLogger.info(TAG, "destroy");
        super.destroy();
        reset();
    }

    //开始倒计时
    public void startCountdown() {
        ImLogger.info(TAG, "start");
        if (formatter == null) {
            ImLogger.debug(TAG, "must set build first");
            return;
        }
        mainHandler.post(countDownRunnable);
    }

    public ProgramEndCountdownPanel setFormatter(TimeFormatter formatter) {
        ImLogger.info(TAG, "setBuilder builder = " + formatter);
        this.formatter = formatter;
        return this;
    }


    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        if (roomInfo != null) {
            // roomId is kept for the statistics report sent by scheduleNextAct.
            roomId = roomInfo.getRoomId();
            String acotorId = "";
            if (roomInfo.getActorId() > 0) {
                acotorId = String.valueOf(roomInfo.getActorId());
            } else {
                acotorId = roomId + "";
            }
        }
    }

    @Override
    public void setActive(boolean isShow) {
        ImLogger.info(TAG, "onShown isShow = " + isShow);
        super.setActive(isShow);
        // Hiding the panel stops the countdown and zeroes leftTime.
        if (!isShow) {
            reset();
        }
    }

    public ProgramEndCountdownPanel setLeftTime(int time) {
        ImLogger.info(TAG, "leftTime time = " + time);
        leftTime = time;
        return this;
    }

    //距结束超过30秒时，在结束前30秒开始倒计时
    public void scheduleNextAct(ExtendedRoomInfo curInfo, long systemTime) {
        long lastTime = curInfo.durationMs - systemTime;
        ImLogger.info(TAG, "onNextActDelay systemTime = " + systemTime + " curInfo.actEndTime = " + curInfo.durationMs + " lastTime = " + lastTime + " mLeftTime = " + leftTime);
        if (lastTime > 30 * 1000) {
            // A new countdown is configured only when none is in progress. Otherwise the existing
            // value, formatter and state are simply rescheduled.
            if (leftTime <= 0) {
                setFormatter(new TimeFormatter() {
                    @Override
                    public String format(int time) {
                        return String.valueOf(time);
                    }
                });
                setLeftTime(30).setState(CountdownState.END).startCountdown();
                StatisticsReporter.insertRemark("page_push_program_room", "leave_program_preview_show",
                        "roomId", String.valueOf(roomId), "actor_id", String.valueOf(AppSettings.getInstance().getUserId()));
            }
            ImLogger.info(TAG, "onNextActDelay remove mCountDownRunnable and post Delay " + (lastTime - 30 * 1000));
            // This cancels the immediate tick just posted by startCountdown and hides both
            // overlays, so the first visible tick is the delayed one.
            mainHandler.removeCallbacks(countDownRunnable);
            willJumpLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.GONE);
            mainHandler.postDelayed(countDownRunnable, lastTime - 30 * 1000);
        }
    }

    public ProgramEndCountdownPanel setState(CountdownState state) {
        this.state = state;
        return this;
    }

    public interface TimeFormatter {
        String format(int time);
    }

    public enum CountdownState {
        START,
        END
    }
}
