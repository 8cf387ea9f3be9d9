/*
 * Draws a card pairing a talent with a user, each with an avatar and a name, plus a pie progress
 * bar that counts down the remaining time. bind fills the views and makes a click enter the
 * talent's room. It also restarts a per-view CountDownTimer, and when that timer finishes the
 * position passed to bind goes to Callback2. The isOffset flag picks a wide layout with a visible
 * spacer or a fixed 200dp width.
 */
package com.galmeto.meshow.main.homeFrag.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.PieProgressBar;
import com.galmeto.sktv.R;

// 首页超热布局
public class HomeSuperHotView extends FrameLayout {

    private static final String TAG = HomeSuperHotView.class.getSimpleName();
    private CircleImageView talentAvatar, userAvatar;
    private TextView talentName, userName;
    private PieProgressBar progressBar;
    /**
     * One timer per view; each bind cancels the previous one so a reused view never runs two
     * countdowns.
     */
    private CountDownTimer countDownTimer;
    private Callback2 callback;
    private View spaceView;
    private Context context;

    /**
     * Receives the position given to bind when that bind's countdown ends.
     */
    public interface Callback2 {
        void onProgressFinished(int position);
    }

    public HomeSuperHotView(@NonNull Context context) {
        this(context, null);
    }

    public HomeSuperHotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSuperHotView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.kk_view_home_super_hot, this);
        talentAvatar = findViewById(R.id.kk_item_super_hot_talent_avatar);
        userAvatar = findViewById(R.id.kk_item_super_hot_user_avatar);
        talentName = findViewById(R.id.kk_item_super_hot_talent_name);
        userName = findViewById(R.id.kk_item_super_hot_user_name);
        progressBar = findViewById(R.id.kk_home_super_hot_progress);
        progressBar.setStrokeWidth(AppUtils.dpToPxApp(2));
        spaceView = findViewById(R.id.kk_home_super_hot_space);
    }

    public void setCallback(Callback2 callback2) {
        this.callback = callback2;
    }

    /**
     * Does nothing until layout params exist. true sets the width to minScreenHeight minus 119dp
     * and shows the spacer; false sets 200dp and hides it.
     */
    public void setWidth(boolean state){
        if (spaceView == null || getLayoutParams() ==null){
            return;
        }
        if (state){
            getLayoutParams().width = CommonConfig.minScreenHeight - AppUtils.dpToPxApp(119);
            spaceView.setVisibility(VISIBLE);
        }else {
            getLayoutParams().width = AppUtils.dpToPxApp(200);
            spaceView.setVisibility(GONE);
        }
    }

    public void bind(SuperHotList.SuperPopularList superHotInfo, int position,boolean isOffset) {
        if (superHotInfo == null) {
            return;
        }
        setWidth(isOffset);
        SuperHotList.SuperPopularList.ActorInfo actorInfo = superHotInfo.actorInfo;
        if (actorInfo != null) {
            GlideImageUtil.loadAvatarWithSize(context, actorInfo.gender, 0, actorInfo.portrait, talentAvatar);
            talentName.setText(actorInfo.nickname);
            setOnClickListener((v) -> {
                int roomSource = actorInfo.roomSource;
                AppUtils.enterRoomSimple(context, actorInfo.userId, actorInfo.userId, roomSource, actorInfo.screenType);
                StatisticsReporter.insertEvent("home_super_hot_page", "home_super_hot_click");
            });
        } else {
            // Clearing the listener keeps a reused view from entering the previous talent's room.
            setOnClickListener(null);
        }
        SuperHotList.SuperPopularList.UserInfo userInfo = superHotInfo.userInfo;
        if (userInfo != null) {
            GlideImageUtil.loadAvatarWithSize(context, userInfo.gender, 0, userInfo.portrait, userAvatar);
            userName.setText(userInfo.nickname);
        }

        // Both inputs are milliseconds turned into whole seconds, so totalTime 60500 and
        // remainTime 30900 become 60 and 30.
        int totalTime = Math.round(superHotInfo.totalTime / 1000L);
        int endTime = Math.round(superHotInfo.remainTime / 1000L);
        // The old timer is cancelled before the expiry check, so an expired item also stops any
        // countdown left from the last bind.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With no time left, no timer is started and onProgressFinished is never called for this
        // bind.
        if (endTime <= 0) {
            return;
        }
        progressBar.setMaxProgress(totalTime);
        // The bar shows elapsed seconds: with 60 total and 30 remaining, the maximum is 60 and the
        // progress starts at 30.
        progressBar.setProgress(totalTime - endTime);
        countDownTimer = new CountDownTimer(endTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is the rounded seconds minus one, as an absolute value. 29990
                // ms gives 30 - 1 = 29, so the progress is 31; 400 ms gives |0 - 1| = 1.
                int remainTime = Math.abs((int) (Math.round((double) millisUntilFinished / 1000) - 1));
                DebugLog.verbose(TAG, "onTick == " + remainTime);
                if (remainTime < 0) {
                    onFinish();
                } else {
                    progressBar.setProgress(totalTime - remainTime);
                }
            }

            @Override
            public void onFinish() {
                DebugLog.verbose(TAG, "onFinish ");
                // Reads the callback field when the timer ends, so a callback set after bind is
                // still used.
                ObjectUtils.ifNotEmpty(callback, callback1 -> callback.onProgressFinished(position));
            }
        };
        countDownTimer.start();
    }
}
