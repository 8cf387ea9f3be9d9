/*
 * Binds cards showing a performer and a user, each with an avatar and a name, plus a round
 * progress bar counting down to the card's endTime; item types 0 and 1 use two different layouts.
 * The countdown is a CountDownTimer parked as a tag on the progress bar itself. The bar's endTimer
 * records which endTime it is counting toward, so rebinding the same item keeps the running timer
 * while a recycled bar gets a new one. When time runs out, the listener gets the card's layout
 * position.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.os.CountDownTimer;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.RoundProgressBar;
import com.galmeto.meshow.main.home.SuperHotItem;
import com.galmeto.sktv.R;

import java.util.List;

public class SuperHotAdapter extends BaseMultiItemQuickAdapter<SuperHotItem, BaseViewHolder> {
    /**
     * Receives the card's layout position when its countdown ends; this field is public and is set
     * directly.
     */
    public CountdownListener listener;
    public SuperHotAdapter(List<SuperHotItem> data) {
        super(data);
        addItemType(0, R.layout.kk_item_super_hot_math);
        addItemType(1, R.layout.kk_item_super_hot_warp);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SuperHotItem item) {
        SuperHotList.SuperPopularList data = item.superPopularList;
        if(data == null){
            return;
        }
        SuperHotList.SuperPopularList.ActorInfo actorInfo =  data.actorInfo;
        SuperHotList.SuperPopularList.UserInfo userInfo = data.userInfo;
        if(actorInfo != null){
            GlideImageUtil.loadAvatarWithSize(mContext, actorInfo.gender, 0, actorInfo.portrait, (ImageView) helper.getView(R.id.kk_item_super_hot_talent_avatar));
            helper.setText(R.id.kk_item_super_hot_talent_name, actorInfo.nickname);
        }
        if(userInfo != null){
            GlideImageUtil.loadAvatarWithSize(mContext, userInfo.gender, 0, userInfo.portrait,  (ImageView)helper.getView(R.id.kk_item_super_hot_user_avatar));
            helper.setText(R.id.kk_item_super_hot_user_name, userInfo.nickname);
        }

        RoundProgressBar progressBar = helper.getView(R.id.kk_super_hot_progress);
        progressBar.getProgress();

        // Gives the remaining whole seconds. The cast applies before the division, which truncates
        // toward zero, so 90,500 ms left gives 90 and 500 ms past the end gives 0, not a negative
        // value.
        int timer = (int)(data.endTime - System.currentTimeMillis()) / 1000;
        // Only a value of at least a full second past the end counts as expired here: any running
        // timer is cancelled and the listener is told.
        if(timer < 0){
            cancelCountdown(progressBar);
            ObjectUtils.ifNotEmpty(listener, v -> listener.onCountdownEnd(helper.getLayoutPosition()));
            return;
        }
        // When this same item is rebound, the bar's endTimer matches and the running timer is
        // kept. A different value means a new item or a cancelled timer, and then a new countdown
        // starts.
        if(progressBar.getEndTimer() != data.endTime){
            cancelCountdown(progressBar);
            // Max is the seconds remaining at start and each tick sets the seconds still left, so
            // the ring drains toward 0.
            progressBar.setMax(timer);
            progressBar.setEndTimer(data.endTime);
            progressBar.setTag(R.id.kk_super_hot_progress, new CountDownTimer(timer * 1000, 1000){
                @Override
                public void onFinish() {
                    progressBar.setProgress(0);
                    // Clearing endTimer makes the next bind of this bar start a fresh timer.
                    progressBar.setEndTimer(0);
                    listener.onCountdownEnd(helper.getLayoutPosition());
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining milliseconds to seconds and subtracts one, so 89,980 ms
                    // gives 89; a result below zero ends the countdown at once.
                    int p = (int)Math.round(millisUntilFinished /1000.0) - 1;
                    if(p < 0){
                        onFinish();
                        return;
                    }
                    progressBar.setProgress(p);
                }
            }.start());
        }
    }

    /**
     * Cancels any timer parked on this bar and zeroes endTimer, so the next bind sees a mismatch
     * and starts over.
     */
    private void cancelCountdown(RoundProgressBar progressBar) {
        Object running = progressBar.getTag(R.id.kk_super_hot_progress);
        if (running instanceof CountDownTimer) {
            ((CountDownTimer) running).cancel();
        }
        progressBar.setEndTimer(0);
    }

    public interface CountdownListener{
        void onCountdownEnd(int position);
    }
}
