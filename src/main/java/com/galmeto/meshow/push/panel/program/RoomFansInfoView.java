/*
 * Fills a room card with the fans count, avatar, online count and a date mark. Tapping the
 * user-info area calls the dismiss callback. setFansCount changes nothing until setRoomInfo has
 * stored a room, because the count is written into that stored RoomInfo3.
 */
package com.galmeto.meshow.push.panel.program;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.panel.DismissCallback;

public class RoomFansInfoView implements ProgramRoomView {
    public TextView onlineInfoText;
    public TextView fansCountText;
    public CommonAvatarView avatarView;
    public View userInfoLayout;
    private RoomInfo3 roomInfo;
    private TextView timeMarkText;

    @Override
    public void bindView(View roomSquareView, DismissCallback dismissCallback) {
        onlineInfoText = roomSquareView.findViewById(R.id.online_info);
        fansCountText = roomSquareView.findViewById(R.id.fans_count);
        avatarView = roomSquareView.findViewById(R.id.avatar);
        userInfoLayout = roomSquareView.findViewById(R.id.user_info_layout);
        // The tap closes the surrounding view through the callback passed to bindView.
        userInfoLayout.setOnClickListener(unused -> dismissCallback.onDismiss());
        timeMarkText = roomSquareView.findViewById(R.id.kk_time_mark_tv);
    }

    @Override
    public void setFansCount(int fansCount) {
        if (roomInfo != null) {
            // The new count is stored in the room object and shown in the label, so the two stay
            // in step.
            roomInfo.setFansCount(fansCount);
            fansCountText.setText(ResUtil.getFormattedString(R.string.kk_room_rank_fans, String.valueOf(fansCount)));
        }
    }


    @Override
    public void setRoomInfo(RoomInfo3 roomInfo) {
        // A null room keeps the previous room and labels unchanged.
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
        fansCountText.setText(ResUtil.getFormattedString(R.string.kk_room_rank_fans, String.valueOf(roomInfo.getFansCount())));
        // The avatar is drawn 32 dp wide, converted to pixels.
        avatarView.setAvatarUrlWithWide(roomInfo.getGender(), AppUtils.dpToPxApp(32), roomInfo.getAvatarUrl());
        avatarView.setAvatarBg(roomInfo.getGender(), roomInfo.getUserLevel(), roomInfo.getBgUrl());
        if (timeMarkText != null) {
            timeMarkText.setText(AppUtils.formatMonthDay(System.currentTimeMillis()));
        }
    }

    @Override
    public void setOnlineNum(int onlineNum) {
        if (onlineInfoText != null) {
            onlineInfoText.setText(ResUtil.getFormattedString(R.string.kk_onlive_num, String.valueOf(onlineNum)));
        }
    }
}
