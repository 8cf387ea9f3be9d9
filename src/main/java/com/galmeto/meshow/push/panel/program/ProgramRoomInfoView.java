/*
 * Binds and drives a program room's info bar: room name, date mark, online count, a countdown
 * label and four skin images loaded from URLs. Its main behaviour swaps the room-info panel for a
 * "next actor" panel and back. showNextActorName slides the channel cover and, when the slide
 * ends, shows the name. It then schedules restoreChannelInfo 10 s later, which hides the name and,
 * after 500 ms more, runs the reverse slide. bindView must run first, because every view is looked
 * up there.
 */
package com.galmeto.meshow.push.panel.program;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.lifecycle.AnimationListenerAdapter;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.panel.DismissCallback;

public class ProgramRoomInfoView implements ProgramRoomView {
    private static final String TAG = "MeshowProgramRoomInfoView";

    View rootView;
    View roomInfoPanel;
    ImageView baseFrameImg;
    ImageView actListIconImg;
    ImageView channelCoverImg;
    ImageView nextActorPanelBgImg;
    TextView roomNameText;
    TextView visitorNumText;
    View nextActorPanel;
    TextView nextTitleText;
    TextView nextActorNameText;
    View channelCoverView;
    private TextView timeMarkText;

    private String roomName;

    private View countDownLayout;
    private TextView countDownText;

    /**
     * Created on the first finished slide and shared by later calls, so one
     * removeCallbacksAndMessages cancels any restore that is still pending.
     */
    private Handler restoreHandler;


    @Override
    public void bindView(View rootView, DismissCallback dismissCallback) {
        this.rootView = rootView;
        roomInfoPanel = rootView.findViewById(R.id.program_roominfo_panel);
        baseFrameImg = (ImageView) rootView.findViewById(R.id.program_base_frame_img);
        actListIconImg = (ImageView) rootView.findViewById(R.id.program_act_list_icon_img);
        channelCoverImg = (ImageView) rootView.findViewById(R.id.program_channel_cover);
        nextActorPanelBgImg = (ImageView) rootView.findViewById(R.id.program_nextactor_panel_bg_img);
        roomNameText = (TextView) rootView.findViewById(R.id.program_room_name);
        visitorNumText = (TextView) rootView.findViewById(R.id.program_visitor_num);
        nextActorPanel = rootView.findViewById(R.id.program_nextactor_panel);
        nextTitleText = (TextView) rootView.findViewById(R.id.program_next_title);
        nextActorNameText = (TextView) rootView.findViewById(R.id.program_next_actor_name);
        // Looks up the same id as channelCoverImg, so both fields point to one view: one loads the
        // image, the other is animated.
        channelCoverView = this.rootView.findViewById(R.id.program_channel_cover);
        countDownLayout = this.rootView.findViewById(R.id.program_time_count_down_rl);
        countDownText = this.rootView.findViewById(R.id.program_time_count_down_tv);
        // The countdown and time-mark views are null-checked before use in showCountDown and
        // setRoomInfo.
        timeMarkText = rootView.findViewById(R.id.kk_time_mark_tv);
    }
    /**
     * 格式化毫秒到简单格式
     * */
    public static String formatCountdown(long timeInMillis) {
        // Picks the format by range. For example, 3,725,000 ms gives hours 1, then 125,000 ms left
        // gives minutes 2, then 5,000 ms gives seconds 5, so the result is "01h : 02m : 05s".
        // 125,000 ms gives "02m : 05s", and 5,000 ms gives "00m : 05s".
        long hours, minutes, seconds;
        if (timeInMillis >= 60 * 60 * 1000) { // >= 1小时
            hours = timeInMillis / (1000 * 60 * 60);
            minutes = timeInMillis % (1000 * 60 * 60) / (1000 * 60);
            seconds = timeInMillis % (1000 * 60) / 1000;
            return formatTwoDigits((int)hours) +"h : "+formatTwoDigits((int)minutes)+"m : "+formatTwoDigits((int)seconds)+"s";
        } else if(timeInMillis >= 60 * 1000){ // 转换成分钟
            minutes = timeInMillis / (1000 * 60);
            seconds = timeInMillis % (1000 * 60) / 1000;
            return formatTwoDigits((int)minutes)+"m : "+formatTwoDigits((int)seconds)+"s";
        } else if(timeInMillis >= 1000){ // 转换成秒
            seconds = timeInMillis / 1000;
            return formatTwoDigits(0)+"m : "+formatTwoDigits((int)seconds)+"s";
        }
        // Anything under one second, including negative input, shows as zero.
        return "00m : 00s";
    }

    /**
     * Pads only 0 to 9 with a zero, so 7 gives "07", 42 gives "42", -3 stays "-3", and 100 hours
     * prints as "100".
     */
    public static String formatTwoDigits(int num) {
        return num >= 0 && num < 10?"0" + Integer.toString(num):""+num;
    }

    @Override
    public void setRoomInfo(RoomInfo3 roomInfo) {
        roomName = roomInfo.getRoomName();
        roomNameText.setText(roomName);
        if (timeMarkText != null) {
            // The date is taken when this is called and is not refreshed later.
            timeMarkText.setText(AppUtils.formatMonthDay(System.currentTimeMillis()));
        }
    }

    public void setNextInfo(String programBaseUrl, String programBaseUrlMore, String programFrameUrl, String programActListUrl, String programFollowButtonUrl) {
        DebugLog.info(TAG, "refreshLogo baseImageUrl = " + programBaseUrl
                + " baseMoreImageUrl = " + programBaseUrlMore
                + " roomImageUrl = " + programFrameUrl
                + " actListImageUrl = " + programActListUrl
                + " followButtonImageUrl = " + programFollowButtonUrl);
        // programBaseUrlMore is not checked here, and programFollowButtonUrl is checked and logged
        // but loads no image.
        if (TextUtils.isEmpty(programBaseUrl)  || TextUtils.isEmpty(programFrameUrl) || TextUtils.isEmpty(programActListUrl)
                || TextUtils.isEmpty(programFollowButtonUrl)) {
            return;
        }
        // Image mapping: frame URL to baseFrameImg, act-list URL to actListIconImg, base URL to
        // the channel cover, base-more URL to the next-actor background.
        ObjectUtils.ifNotEmpty(baseFrameImg, frameImg -> {
            GlideImageUtil.loadImage(AppUtils.getAppContext(), programFrameUrl, baseFrameImg);
        });

        ObjectUtils.ifNotEmpty(actListIconImg, listIconImg -> {
            GlideImageUtil.loadImage(AppUtils.getAppContext(), programActListUrl, actListIconImg);
        });

        ObjectUtils.ifNotEmpty(channelCoverImg, coverImg -> {
            GlideImageUtil.loadImage(AppUtils.getAppContext(), programBaseUrl, channelCoverImg);
        });

        ObjectUtils.ifNotEmpty(nextActorPanelBgImg, actorPanelBgImg -> {
            GlideImageUtil.loadImage(AppUtils.getAppContext(), programBaseUrlMore, nextActorPanelBgImg);
        });
    }

    @Override
    public void setFansCount(int fansCount) {

    }


    @Override
    public void setOnlineNum(int onlineNum) {
        visitorNumText.setText(ResUtil.getFormattedString(com.galmeto.meshow.room.R.string.kk_onlive_num, String.valueOf(onlineNum)));
    }


    /**
     * Static entry point that the delayed restore runnable calls with this view.
     */
    static void restoreChannelInfo(ProgramRoomInfoView view) {
        view.showChannelInfoAnimation();
    }

    private void showChannelInfoAnimation() {
        DebugLog.info(TAG, "showChannelInfoAnimation   bug 7654 showChannelInfoAnimation 黄条开始 ");

        // The name texts are hidden at once, and the slide back starts only after 500 ms.
        nextTitleText.setVisibility(View.GONE);
        nextActorNameText.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                channelCoverView.clearAnimation();
                // Uses the same arguments as showNextActorName with 0 and -320 swapped, so this
                // slide runs the other way.
                TranslateAnimation animation = AnimationFactory.createTranslateAnimation(500, -320, 0, 0, 0);
                animation.setRepeatCount(0);
                channelCoverView.startAnimation(animation);

                // The panels swap when the slide starts, not when it ends; the end listener only
                // logs.
                nextActorPanel.setVisibility(View.GONE);
                roomInfoPanel.setVisibility(View.VISIBLE);
                animation.setAnimationListener(new AnimationListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        DebugLog.info(TAG, "bug 7654 showChannelInfoAnimation 黄条结束 ");
                    }
                });
            }
        }, 500);

    }

    public void showNextActorName(String name) {
        DebugLog.info(TAG, "showNextActorName name = " + name);
        // Cancels any pending restore first, so an earlier 10 s timer cannot put the room info
        // back while this slide runs.
        if (restoreHandler != null) {
            restoreHandler.removeCallbacksAndMessages(null);
        }
        // Stops any running slide so the new one starts from a known state.
        channelCoverView.clearAnimation();
        TranslateAnimation animation = AnimationFactory.createTranslateAnimation(500, 0, -320, 0, 0);
        animation.setRepeatCount(0);
        channelCoverView.startAnimation(animation);

        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                DebugLog.info(TAG, "showNextActorName  bug 7654 showNextActorName start 开始动画 名字左移完");
                // The panels swap and the name is set only after the slide finishes.
                roomInfoPanel.setVisibility(View.GONE);
                nextActorPanel.setVisibility(View.VISIBLE);
                nextTitleText.setVisibility(View.VISIBLE);
                nextActorNameText.setVisibility(View.VISIBLE);

                nextActorNameText.setText(name);
                // Every call schedules its own restore 10,000 ms after its animation ends. Earlier
                // pending restores are cancelled first.
                if (restoreHandler == null) {
                    restoreHandler = new Handler();
                }
                restoreHandler.removeCallbacksAndMessages(null);
                restoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restoreChannelInfo(ProgramRoomInfoView.this);
                    }
                }, 10000);
            }
        });
    }

    public void showCountDown(long milliseconds) {
        if (countDownLayout != null && countDownText != null) {
            // For example, 90,000 ms shows the label with "01m : 30s".
            countDownText.setText(AppUtils.getStringFormatted(R.string.kk_program_count_down_label, new Object[]{formatCountdown(milliseconds)}));
            countDownLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideCountDown() {
        countDownLayout.setVisibility(View.GONE);
    }
}
