/*
 * A program actor card variant that shows a fixed title instead of the room name and never shows
 * the follow button.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;

public class LuckyShovelPanel extends ProgramActorCard {

    @Override
    public void bind(Context context, View bind, PopupLifecycle callback) {
        super.bind(context, bind, callback);
        // Clearing the listeners set by super.bind makes the online info, avatar and name ignore
        // taps.
        onlineInfoText.setOnClickListener(null);
        avatarView.setOnClickListener(null);
        nameText.setOnClickListener(null);
    }

    @Override
    public void showFollow() {
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void setRoomInfo(RoomInfo3 roomInfo) {
        super.setRoomInfo(roomInfo);
        // Set after super.setRoomInfo, so this hidden state wins over whatever it chose.
        followButton.setVisibility(View.GONE);

        nameText.setText(AppUtils.getStringRes(R.string.kk_lucky_shovel_room_title));
    }
}
