/*
 * Runs the magic lamp game inside a live room. It fetches the current round when a room loads or
 * is entered, and reacts to game start, draw and game end pushes. refreshGameInfo is the hub: it
 * validates a round and registers the round's gifts with GiftManager, deferring this until
 * onGiftInfo if the gift list has not arrived. It also inflates the views from a ViewStub on first
 * need and starts a countdown. When the countdown finishes it removes the gifts and, 5 seconds
 * later, plays the closing animation. onGameEnd cancels that delayed step and either plays the
 * animation itself or, if it already ran, shows the big winners popup at once. UI work is moved
 * onto the main thread with runOnMainThread. The state flags are volatile because they are read
 * from those posted tasks as well as from the callers.
 */
package com.galmeto.meshow.room.UI.vert.mgr.magicLamp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.MagicLampDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameEndInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGameInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampGiftInfo;
import com.galmeto.kkcommon.okhttp.bean.MagicLampRewardGiftInfo;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.CountdownTimer;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MagicLampManager extends BasePanel implements RoomCallbacks.RoomListener, RoomCallbacks.LifecycleListener {
    private static final String TAG = "e2";

    private Context context;
    private View parentView;
    private View magicLampRootView;
    private MagicLampAnimator magicLampAnimView;
    private MagicRecordEntranceView recordEntranceView;
    private CountdownTimer countDownTimer;
    private MagicLampRecordPopup recordPopup;
    private RoomInfo3 roomInfo;
    private MagicLampGameInfo gameInfo;
    private BigWinnersPop bigWinnersPop;
    /**
     * Cleared for each valid new round and on room switch. playGameEndAnim sets it, so the closing
     * animation runs at most once per round. onGameEnd reads it to choose between showing winners
     * immediately and waiting for the animation.
     */
    private volatile boolean hasPlayedGameEndAnim;
    /**
     * Set by onGiftInfo and cleared on room switch and destroy. While false, gift registration is
     * queued in pendingGiftTask instead of run.
     */
    private volatile boolean giftInfoReceived;
    /**
     * At most one queued registration; a later round overwrites it before onGiftInfo runs it.
     */
    private volatile Runnable pendingGiftTask;
    /**
     * The closing-animation task posted 5 seconds after the countdown ends. It clears itself when
     * it runs, and cancelDelayedReset removes it earlier.
     */
    private volatile Runnable delayedResetTask;

    public MagicLampManager(Context context,View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * Registers each round gift with GiftManager by catalog and gift id. It then sets the
     * select-first-gift flag and posts an event with a fixed code. With no round or an empty gift
     * list, nothing is added and the flag is left untouched.
     */
    private void addMagicGifts() {
        Log.d(TAG,"addMagicGifts mGameInfo = " + gameInfo);
        if (gameInfo == null || gameInfo.giftList == null || gameInfo.giftList.size() == 0){
            return;
        }
        for (MagicLampGiftInfo info : gameInfo.giftList){
            GiftManager.getInstance().addGift(info.catalogId,info.giftId);
        }
        CommonSetting.getInstance().setSelectFirstGiftOnShow(true);
        EventBus.post(new EventMessage(-65404));
    }

    /**
     * Removes a pending closing-animation task so that onGameEnd and room switches stop the timer
     * path from running it later.
     */
    private void cancelDelayedReset() {
        if (mainHandler != null && delayedResetTask != null){
            mainHandler.removeCallbacks(delayedResetTask);
            delayedResetTask = null;
        }
    }

    /**
     * Inflates the stub only once: magicLampRootView stays non-null afterwards, so later calls
     * skip the lookup. If the parent or stub is missing, the fields stay null, which is why
     * refreshGameInfo checks recordEntranceView afterwards.
     */
    private void ensureViews() {
        if (parentView == null)
            return;
        if (magicLampRootView == null) {
            ViewStub stub = parentView.findViewById(R.id.stub_magiclamp_v);
            if (stub == null)
                return;
            stub.inflate();
            magicLampRootView = parentView.findViewById(R.id.magiclamp_root);
            magicLampAnimView = new MagicLampAnimator(context, magicLampRootView);
            recordEntranceView = parentView.findViewById(R.id.room_magic_record_entrance_v);
            // Closing the entrance hides it; tapping it opens the record popup for the current
            // round.
            recordEntranceView.setListener(new MagicRecordEntranceView.Listener() {
                @Override
                public void onEntranceClosed() {
                    setRecordEntranceVisible(false);
                }

                @Override
                public void onEntranceClicked() {
                    showRecordPop();
                }
            });
        }
    }

    private void hideBigWinnersPop() {
        Log.d(TAG,"hideBigWinnersPop");
        if (bigWinnersPop != null && bigWinnersPop.isShowing()){
            bigWinnersPop.dismiss();
        }
    }

    private void hideRecordPop() {
        Log.d(TAG,"hideRecordPop");
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismiss();
        }
    }

    /**
     * Clears the select-first-gift flag before the early return, so the flag is reset even when
     * the round had no gifts. It can run twice per round, once from the countdown finish and once
     * from onGameEnd.
     */
    private void removeMagicGifts() {
        Log.d(TAG,"removeMagicGifts mGameInfo = " + gameInfo);
        CommonSetting.getInstance().setSelectFirstGiftOnShow(false);
        if (gameInfo == null || gameInfo.giftList == null || gameInfo.giftList.size() == 0){
            return;
        }
        for (MagicLampGiftInfo info : gameInfo.giftList){
            GiftManager.getInstance().removeGift(info.catalogId,info.giftId);
        }
        EventBus.post(new EventMessage(-65403));
    }

    /**
     * Skipped when there is no room or the room user id is 0. A successful response goes through
     * refreshGameInfo. An error only clears the select-first-gift flag and leaves the current
     * round state as it is.
     */
    private void reqGameInfo(){
        Log.d(TAG,"reqGameInfo mRoomInfo = " + roomInfo);
        if (roomInfo == null || roomInfo.getUserId() == 0)
            return;

        ApiManager.getInstance().getMagicLampGameInfo(roomInfo.getUserId(), new ApiCallback<MagicLampGameInfo>() {
            @Override
            public void onSuccess(MagicLampGameInfo response) {
                Log.d(TAG,"reqGameInfo onResponse");
                refreshGameInfo(response);
            }

            @Override
            public void onError(long errorNo, String error) {
                CommonSetting.getInstance().setSelectFirstGiftOnShow(false);
            }
        });
    }

    /**
     * The game id is updated even when the popup is already showing, so an open popup follows the
     * current round. A new popup is placed 120dp below the top of the parent.
     */
    private void showRecordPop() {
        Log.d(TAG,"showRecordPop");
        if (gameInfo == null)
            return;
        if (recordPopup == null){
            recordPopup = new MagicLampRecordPopup(context);
        }
        recordPopup.setGameId(gameInfo.id);
        if (recordPopup.isShowing())
            return;
        recordPopup.showAtLocation(parentView, Gravity.TOP,0,AppUtils.dpToPxApp(120));
    }

    /**
     * Cancels and drops the timer so startTimer and pause never leave two countdowns running.
     */
    private void stopTimer() {
        Log.d(TAG,"stopTimer");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setRecordEntranceVisible(boolean visible) {
        Log.d(TAG,"setRecordEntranceVisible visible = " + visible);
        ObjectUtils.ifNotEmpty(recordEntranceView,(view)->{
            view.setVisibility(visible?View.VISIBLE:View.GONE);
        });
    }

    /**
     * Rebinds before the isShowing check, so an already visible popup updates its content without
     * being shown again. The show is reported with the room user id, or an empty string when no
     * room is known.
     */
    private void showBigWinnersPop(List<MagicLampDrawInfo> drawInfos) {
        Log.d(TAG,"showBigWinnersPop drawInfos.size = " + (drawInfos != null ? drawInfos.size() : "null"));
       if (drawInfos == null || drawInfos.size() == 0)
           return;
        if (bigWinnersPop == null){
            bigWinnersPop = new BigWinnersPop(context);
        }

        bigWinnersPop.bindWinners(drawInfos);
        if (bigWinnersPop.isShowing())
            return;

        bigWinnersPop.showAtBottom(parentView);

        StatisticsReporter.insertRemark("300","magiclamp_big_winners_pop_show","roomId",roomInfo!=null?String.valueOf(roomInfo.getUserId()):"");

    }

    /**
     * Values passed in are the remaining milliseconds, -1 from the countdown finish, or -100 when
     * the round is not yet inside the notify window. The update is moved to the main thread before
     * it reaches the entrance view.
     */
    private void updateCountDown(long leftTime) {
        runOnMainThread(() -> {
                ObjectUtils.ifNotEmpty(recordEntranceView,(it)->{
                    it.refreshCountDownTime(leftTime);
                });
        });
    }

    /**
     * Clears the gift queue, stops the countdown, closes both popups and resets and releases the
     * entrance and animator views.
     */
    @Override
    public void destroy() {
        super.destroy();
        giftInfoReceived = false;
        pendingGiftTask = null;
        stopTimer();
        hideBigWinnersPop();
        hideRecordPop();
        ObjectUtils.ifNotEmpty(recordEntranceView, MagicRecordEntranceView::reset);
        ObjectUtils.ifNotEmpty(magicLampAnimView,MagicLampAnimator::release);
    }

    /**
     * Stops the countdown without restarting it on resume. A new countdown starts only when
     * refreshGameInfo runs again.
     */
    @Override
    public void onPause() {
        stopTimer();
        hideRecordPop();
    }

    @Override
    public void onEnterRoom() {
        reqGameInfo();
    }

    /**
     * 接收到礼物列表
     */
    public void onGiftInfo() {
        Log.d(TAG, "onGiftInfo");
        // The queued registration runs once and is dropped, so a repeated gift-list notice does
        // not add the gifts twice.
        giftInfoReceived = true;
        if (pendingGiftTask != null) {
            pendingGiftTask.run();
            pendingGiftTask = null;
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 newRoomInfo) {
        Log.d(TAG,"onNewRoom newRoomInfo= " + newRoomInfo);
        this.roomInfo = newRoomInfo;
        reqGameInfo();
    }

    /**
     * Prefixes record portraits first, then cancels the timer's delayed close and removes the
     * gifts. On the main thread it stops the entrance timers and shows the winners. If the closing
     * animation already ran, they appear at once; otherwise they appear when that animation
     * finishes.
     */
    public void onGameEnd(final MagicLampGameEndInfo magicLampGameEndInfo) {
        Log.d(TAG,"onMagicLameGameEnd magicLampGameEndInfo = " + magicLampGameEndInfo);
        // Each record portrait becomes prefix plus portrait, but only when a prefix is present.
        // For example, prefix "p/" and portrait "a.png" give "p/a.png".
        if (magicLampGameEndInfo != null && !TextUtils.isEmpty(magicLampGameEndInfo.portraitPrefix)) {
            if (magicLampGameEndInfo.recordList != null) {
                for (MagicLampDrawInfo info : magicLampGameEndInfo.recordList) {
                   info.portrait = magicLampGameEndInfo.portraitPrefix + info.portrait;
                }
            }
        }
        cancelDelayedReset();
        removeMagicGifts();
        runOnMainThread(() -> {
            ObjectUtils.ifNotEmpty(recordEntranceView, MagicRecordEntranceView::stopTimers);
            if (hasPlayedGameEndAnim) {
                showBigWinnersPop(magicLampGameEndInfo.recordList);
            } else {
                playGameEndAnim(magicLampGameEndInfo,(initInfo)-> showBigWinnersPop(initInfo.recordList));
            }
        });

    }

    public void onGameStart(final MagicLampGameInfo magicLampGameInfo) {
        Log.d(TAG,"onMagicLameGameStart magicLampGameInfo = " + magicLampGameInfo);
        // Runs the whole refresh on the main thread because it touches views and starts the timer.
        runOnMainThread(() -> {
            refreshGameInfo(magicLampGameInfo);
        });
    }

    /**
     * Resets per-room state so a round from the previous room cannot add gifts, run a delayed
     * close animation or keep a countdown or popup alive.
     */
    @Override
    public void onRoomSwitched(RoomInfo3 x) {
        super.onRoomSwitched(x);
        giftInfoReceived = false;
        pendingGiftTask = null;
        hasPlayedGameEndAnim = false;
        cancelDelayedReset();
        stopTimer();
        hideBigWinnersPop();
        hideRecordPop();
    }

    private void refreshGameInfo(MagicLampGameInfo magicLampGameInfo) {
        Log.d(TAG,"refreshGameInfo magicLampGameInfo = " + magicLampGameInfo + " magicLampGameInfo.id = " + (magicLampGameInfo != null?magicLampGameInfo.id:"null")
                + " (magicLampGameInfo.endTime - magicLampGameInfo.systemTime) = " + (magicLampGameInfo != null?(magicLampGameInfo.endTime - magicLampGameInfo.systemTime):"null"));

        // Rejects a missing round, an empty id, or a round whose end time is already behind the
        // server time. For example, endTime 100000 and systemTime 100500 give -500 and the round
        // is rejected. Equal values give 0 and are accepted.
        if (magicLampGameInfo == null || TextUtils.isEmpty(magicLampGameInfo.id) || (magicLampGameInfo.endTime - magicLampGameInfo.systemTime) < 0) {
            gameInfo = null;
            setRecordEntranceVisible(false);
            CommonSetting.getInstance().setSelectFirstGiftOnShow(false);
            return;
        }

        // Closes a record popup left open from the previous round before switching gameInfo.
        hideRecordPop();
        hasPlayedGameEndAnim = false;
        this.gameInfo = magicLampGameInfo;

        if (giftInfoReceived){
            addMagicGifts();
        } else {
            pendingGiftTask = () -> addMagicGifts();
        }

        ensureViews();
        if (recordEntranceView == null)
            return;

        recordEntranceView.setVisibility(View.VISIBLE);
        recordEntranceView.refreshData(magicLampGameInfo.id);

        setRecordEntranceVisible(true);

        // Both values are in milliseconds. For example, 90000 ms left with countdown 30 gives
        // notifyTime 30000, so the final 30 seconds are shown.
        long countDownTime = gameInfo.endTime - gameInfo.systemTime;
        long notifyTime = gameInfo.countdown * 1000;
        startTimer(countDownTime,notifyTime);

        // The start animation needs the room user id, so it is skipped while no room is known.
        if (roomInfo != null) {
            magicLampAnimView.onGameStart(roomInfo.getUserId(),magicLampGameInfo);
        }

    }

    /**
     * Runs at most once per round. The timer path calls it with both arguments null, so ifNotEmpty
     * skips the callback and no winners popup is shown from there. The entrance close animation
     * waits recordDurationAfterOver seconds, for example 10 gives 10000 ms; otherwise it plays at
     * once.
     */
    private void playGameEndAnim(MagicLampGameEndInfo magicLampGameEndInfo,ValueCallback<MagicLampGameEndInfo> finishCallback) {
        Log.d(TAG,"playGameEndAnim magicLampGameEndInfo = " + magicLampGameEndInfo + " finishCallback = " + finishCallback + " mGameInfo = " + gameInfo + " mHasPlayedGameEndAnim = " + hasPlayedGameEndAnim);
        if (hasPlayedGameEndAnim) {
            return;
        }
        hasPlayedGameEndAnim = true;
        ObjectUtils.ifNotEmpty(magicLampAnimView,(it)->{
            it.playCloseAnim(()->{
                ObjectUtils.ifNotEmpty(finishCallback,(callback)->{
                    callback.accept(magicLampGameEndInfo);
                });
            });
        });
        if (gameInfo != null && gameInfo.recordDurationAfterOver > 0) {
            ObjectUtils.ifNotEmpty(mainHandler,(it)->{
                it.postDelayed(()->
                                ObjectUtils.ifNotEmpty(recordEntranceView, MagicRecordEntranceView::playEntranceCloseAnim)
                        , gameInfo.recordDurationAfterOver * 1000L);
            });

        } else {
            ObjectUtils.ifNotEmpty(recordEntranceView, MagicRecordEntranceView::playEntranceCloseAnim);
        }
    }

    public void onDraw(final MagicLampDrawInfo magicLampDrawInfo){
        Log.d(TAG,"onMagicLameGameDrwaw magicLampDrawInfo = " + magicLampDrawInfo);
        if (magicLampDrawInfo == null){
            return;
        }
        // The draw portrait is prefixed only when both prefix and portrait are non-empty. Reward
        // portraits below are prefixed whenever the prefix is non-empty.
        if (!TextUtils.isEmpty(magicLampDrawInfo.portraitPrefix) && !TextUtils.isEmpty(magicLampDrawInfo.portrait)) {
            magicLampDrawInfo.portrait = magicLampDrawInfo.portraitPrefix + magicLampDrawInfo.portrait;
        }

        List<MagicLampRewardGiftInfo> selfRewardList = null;
        if (magicLampDrawInfo.rewardList != null && magicLampDrawInfo.rewardList.size() > 0) {
            // The list exists only for the current user's own draw, so only that user's type 2
            // rewards are collected for the win animation.
            if (magicLampDrawInfo.userId == AppSettings.getInstance().getUserId()) {
                selfRewardList = new ArrayList<>();
            }

            for (MagicLampRewardGiftInfo obj : magicLampDrawInfo.rewardList) {
                if (!TextUtils.isEmpty(magicLampDrawInfo.portraitPrefix)) {
                    obj.portrait = magicLampDrawInfo.portraitPrefix + obj.portrait;
                }
                // Copies the winner's identity onto each reward so record rows can show who won
                // it.
                obj.userId = magicLampDrawInfo.userId;
                obj.nickname = magicLampDrawInfo.nickname;
                obj.gender = magicLampDrawInfo.gender;
                obj.level = magicLampDrawInfo.level;
                if (selfRewardList != null && obj.type == 2) {
                    selfRewardList.add(obj);
                }

            }
        }

        // An effectively final copy, required for capture by the main-thread lambda.
        List<MagicLampRewardGiftInfo> finalSelfRewardList = selfRewardList;
        runOnMainThread(()-> {
            // New records are inserted only into a popup that is already showing; a closed popup
            // is not updated here.
            if(recordPopup != null && recordPopup.isShowing()) {
                recordPopup.insertNewRecords(magicLampDrawInfo.rewardList);
            }

            ObjectUtils.ifNotEmpty(recordEntranceView,(it)-> it.onMagicLampDraw(magicLampDrawInfo));

            // The win animation plays only when the current user's draw produced at least one type
            // 2 reward.
            if (finalSelfRewardList != null && finalSelfRewardList.size() > 0) {
                ObjectUtils.ifNotEmpty(magicLampAnimView,(it)->{
                   it.playWinAnim(finalSelfRewardList);
                });
            }

        });
    }

    /**
     * Replaces any running countdown and ticks every 1000 ms over countDownTime milliseconds.
     */
    private void startTimer(long countDownTime,final long notifyTime) {
        Log.d(TAG,"startTimer leftTime = " + countDownTime + " notifyTime = " + notifyTime);
        stopTimer();

        countDownTimer = new CountdownTimer(countDownTime, 1000, new CountDownListener(notifyTime) {
            @Override
            public void onFinish() {
                Log.d(TAG,"mCountDownTimer onFinish");
                // Marks the entrance as finished, removes the round's gifts, then schedules the
                // closing animation 5000 ms later through mainHandler.
                updateCountDown(-1);
                removeMagicGifts();
                delayedResetTask = ()->{
                    playGameEndAnim(null,null);
                    delayedResetTask = null;
                };

                ObjectUtils.ifNotEmpty(mainHandler,(it)->{
                   it.postDelayed(delayedResetTask, 5000);
                });
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG,"mCountDownTimer onTick millisUntilFinished = " + millisUntilFinished);

                // Only ticks inside the notify window update the entrance. The window starts at
                // notifyTime milliseconds before the end.
                if (millisUntilFinished <= getNotifyTime()) {
                    updateCountDown(millisUntilFinished);
                    // The message is posted only for a tick less than 1000 ms into the window.
                    // With notifyTime 30000, a tick at 30000 posts it and 29000 does not. A timer
                    // started with 12000 ms left never posts it.
                    if (getNotifyTime() - millisUntilFinished < 1000) {
                        //只弹一次
                        EventBus.post(new EventMessage(AppUtils.getStringFormatted(R.string.kk_magic_end_count_down_msg,AppUtils.formatDurationText(getNotifyTime())), -65402));
                    }
                }

            }
        });

        // 判断是否已进入抽奖倒计时
        boolean isInDrawCountDown = countDownTime <= notifyTime;

        // Sets the entrance before the first tick: the remaining time when already inside the
        // window, otherwise -100.
        if (isInDrawCountDown) {
            updateCountDown(countDownTime);
        } else {
            updateCountDown(-100);
        }

        countDownTimer.start();
    }

    /**
     * Carries notifyTime into the anonymous timer listener, which reads it through getNotifyTime.
     */
    public abstract static class CountDownListener implements CountdownTimer.TimerListener {
        private long notifyTime;

        public CountDownListener(long notifyTime) {
            this.notifyTime = notifyTime;
        }

        public long getNotifyTime() {
            return notifyTime;
        }
    }
}
