/*
 * Binds a room header's name, follow button and audience count and keeps them updated. bind must
 * run first, since every other method uses the views it finds. Taps on the name call
 * lifecycle.onShow, and taps on the follow button call lifecycle.onReset.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;

public class FkInfoPanel implements FkPanel {
    public TextView fkNameView;
    public View followButton;
    public TextView audienceCountView;

    @Override
    public void bind(Context context, View normal, PopupLifecycle lifecycle) {
        fkNameView = normal.findViewById(R.id.room_fk_name);
        followButton = normal.findViewById(R.id.follow);
        fkNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifecycle.onShow();
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifecycle.onReset();
            }
        });
        audienceCountView = normal.findViewById(R.id.btn_audience);
    }

    @Override
    public void showFollow() {
        followButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRoomInfo(RoomInfo3 roomInfo) {
        String roomName = roomInfo.getName();
        // The room name passes through limitLength with a limit of 5 before display.
        fkNameView.setText(AppUtils.limitLength(roomName, 5));
        AppSettings appSettings = AppSettings.getInstance();
        // The follow button is hidden only for a logged-in user (non-empty token) who already
        // follows the host or is the host. With an empty token it always shows, even in the user's
        // own room.
        if (!TextUtils.isEmpty(appSettings.getToken()) && (appSettings.isFollowing(roomInfo.getUserId())
                || appSettings.getUserId() == roomInfo.getUserId())) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFollow() {
        // Reports the hide with the open room id before hiding the button.
        StatisticsReporter.insertRemark("300", "30006",
                new String[]{"roomId", CommonConfig.openRoomId + ""});
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void setAudienceCount(int count) {
        audienceCountView.setText(count + "");
    }
}
