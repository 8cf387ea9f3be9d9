/*
 * Drives the act countdown and the next-actor display in a push panel whose view is a
 * ProgramRoomInfoView. refreshActData takes the act list for the current room, picks the entry
 * with sequence 1 as the current act and takes the end time from the entries before it. It then
 * starts a once-per-second countdown on mainHandler and schedules name refreshes at 120, 60 and 10
 * seconds before the end. Both runnables share endTime, currentAct, leftSeconds and
 * countdownStage. cancelTimers removes both runnables from mainHandler and runs on every refresh,
 * room switch and destroy, so ticks left over from an earlier list or room stop.
 */
package com.galmeto.meshow.push.panel;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.push.panel.program.ProgramRoomInfoView;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;

import java.util.Calendar;
import java.util.List;

public class ActCountdownHolder extends AbstractPushPanel<ProgramRoomInfoView> {
    private static final String TAG = ActCountdownHolder.class.getSimpleName();

    ProgramRoomInfoView actView ;
    private long serverTime;
    private long endTime;
    /**
     * Whole seconds left to display; each tick of countDownRunnable shows this value and then
     * decrements it, until it reaches zero.
     */
    long leftSeconds;
    ExtendedRoomInfo currentAct = null;
    // Pending refresh before the end: 1 = 120s, 2 = 60s, 3 = 10s, 0 = none
    int countdownStage;
    private CountDownTimer countDownTimer;

    public ActCountdownHolder(View layout, DismissCallback callback, Context context) {
        super(layout, callback, context);
    }

    /**
     * Fires at a stage mark, shows the current act's name, then re-posts itself for the next stage
     * using the device clock. Example: stage 1 fires about 120000 ms before the end, so it posts
     * again after about 60000 ms and moves to stage 2; the stage 3 run sets 0 and posts nothing.
     */
    private Runnable refreshActRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when refreshActData found no current act or set no end time.
            if (currentAct == null | endTime == 0) {
                return;
            }

            actView.showNextActorName(currentAct.getNickName());

            // Remaining time here comes from the device clock, while scheduleActRefresh measures
            // it from serverTime.
            long millisUntilFinished = endTime - Calendar.getInstance().getTimeInMillis();
            if (millisUntilFinished > 0 && mainHandler != null) {
                if (countdownStage == 1) {
                    mainHandler.postDelayed(this, millisUntilFinished - 60 * 1000);
                    countdownStage = 2;
                } else if (countdownStage == 2) {
                    mainHandler.postDelayed(this, millisUntilFinished - 10 * 1000);
                    countdownStage = 3;
                } else {
                    countdownStage = 0;
                }
            } else {
                countdownStage = 0;
            }
        }
    };

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            DebugLog.verbose(TAG, "mCountDownRunnable LeftTime ==> " + leftSeconds);
            // At zero the countdown view is hidden and no further tick is posted.
            if (leftSeconds == 0) {
                mainHandler.removeCallbacks(this);
                runOnMainThread(() -> {
                    ObjectUtils.ifNotEmpty(actView, ProgramRoomInfoView::hideCountDown);
                });
                return;
            }
            runOnMainThread(() -> {
                ObjectUtils.ifNotEmpty(actView, actView -> {
                    actView.showCountDown(leftSeconds * 1000);
                });
            });
            leftSeconds--;
            // Removing the runnable before posting it again leaves at most one pending tick.
            mainHandler.removeCallbacks(this);
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Converts milliseconds to whole seconds and drops the fraction, so 125500 ms gives 125; the
     * first tick is posted at once.
     */
    private void startCountDown(long lefTime) {
        if (countDownRunnable != null) {
            mainHandler.removeCallbacks(countDownRunnable);
        }
        leftSeconds = lefTime / 1000;
        mainHandler.post(countDownRunnable);
    }

    /**
     * Posts the first stage whose mark is still ahead. Example: endTime - serverTime = 90000 skips
     * the 120-second mark, posts after 30000 ms and sets stage 2; at 5000 nothing is posted.
     */
    private void scheduleActRefresh() {
        if (mainHandler == null || currentAct == null || endTime == 0) {
            return;
        }
        long leftTime = endTime - this.serverTime;
        mainHandler.removeCallbacks(refreshActRunnable);
        if (leftTime > 120 * 1000) {
            mainHandler.postDelayed(refreshActRunnable, leftTime - 120 * 1000);
            countdownStage = 1;
        } else if (leftTime > 60 * 1000) {
            mainHandler.postDelayed(refreshActRunnable, leftTime - 60 * 1000);
            countdownStage = 2;
        } else if (leftTime > 10 * 1000) {
            mainHandler.postDelayed(refreshActRunnable, leftTime - 10 * 1000);
            countdownStage = 3;
        } else {
            countdownStage = 0;
        }
    }

    /**
     * Stops the per-second countdown and the queued act-name refresh. The mainHandler may be null here.
     */
    private void cancelTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(countDownRunnable);
            mainHandler.removeCallbacks(refreshActRunnable);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelTimers();
    }

    @Override
    protected ProgramRoomInfoView createPresenter() {
        // Kept in actView so both runnables and refreshActData can update the same view.
        actView = new ProgramRoomInfoView();
        return actView;
    }

    @Override
    public void onRoomSwitched(RoomInfo3 roomInfo) {
        super.onRoomSwitched(roomInfo);
        cancelTimers();
    }

    public void refreshActData(long roomId, String baseImagePath, String baseMorePath, String roomImagePath, String actListImagePath, String followButtonPath, List<ExtendedRoomInfo> infoList, long serverTime) {
        DebugLog.info(TAG, "onRefreshActData roomId = " + roomId +
                " baseImageUrl = " + baseImagePath +
                " baseMoreImageUrl = " + baseMorePath +
                " roomImageUrl = " + roomImagePath +
                " actListImageUrl = " + actListImagePath +
                " followButtonImageUrl = " + followButtonPath +
                " modifyTime = " + serverTime +
                " roomInfo.roomId = " + (roomInfo != null ? roomInfo.getUserId() : "null") +
                " dataList = " + infoList);

        final UserInfo userInfo = roomInfo;
        // Data for any room other than the loaded one is ignored.
        if (userInfo == null || userInfo.getUserId() != roomId) {
            return;
        }
        this.serverTime = serverTime;
        // Because endTime and the timers are cleared first, a refresh run that still fires finds
        // endTime 0 and returns.
        endTime = 0;
        cancelTimers();

        ObjectUtils.ifNotEmpty(actView, it ->
                it.setNextInfo(baseImagePath, baseMorePath, roomImagePath, actListImagePath, followButtonPath));

        currentAct = null;
        // Scans up to the first sequence-1 entry, and the last earlier entry whose sequence is not
        // -1 sets endTime. With no sequence-1 entry, currentAct stays null. An empty list leaves
        // endTime at 0.
        for (int i = 0; i < infoList.size(); i++) {
            final ExtendedRoomInfo extendedRoomInfo = infoList.get(i);
            if (extendedRoomInfo.sequence == 1) {
                currentAct = extendedRoomInfo;
                break;
            }
            if (extendedRoomInfo.sequence != -1) {
                this.endTime = extendedRoomInfo.durationMs;
            }
        }

        // A zero or negative gap, as with endTime 0, hides the countdown instead of starting it.
        long time2DDL = endTime - serverTime;
        if (time2DDL > 0) {
            startCountDown(time2DDL);
        } else {
            runOnMainThread(() -> ObjectUtils.ifNotEmpty(actView, ProgramRoomInfoView::hideCountDown));
        }

        // The countdown can run without a current act, but name refreshes need one.
        if (currentAct == null) {
            return;
        }
        scheduleActRefresh();
    }
}
