/*
 * Binds an actor card's name, avatar, online-count and follow views from a root view and forwards
 * their clicks to a PopupLifecycle callback. bind must run before any other method, because those
 * methods use the view fields it sets. setRoomInfo fills the avatar and a shortened nickname, and
 * decides from login and follow state whether the follow button is shown. showFollow and
 * hideFollow switch that button directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;

public class ProgramActorCard implements FkPanel {
    public View followButton;
    public TextView nameText;
    public TextView onlineInfoText;
    public CommonAvatarView avatarView;

    @Override
    public void bind(Context context, View root, PopupLifecycle callback) {
        nameText = root.findViewById(R.id.name);
        onlineInfoText = root.findViewById(R.id.online_info);
        avatarView = root.findViewById(R.id.avatar);
        followButton = root.findViewById(R.id.follow);

        // A name click calls onShow. Avatar and online-count clicks both call onHide, and a follow
        // click calls onReset. Each click calls the callback passed to this bind.
        nameText.setOnClickListener(v -> {
            callback.onShow();
        });
        avatarView.setOnClickListener(v -> {
            callback.onHide();
        });

        onlineInfoText.setOnClickListener(v -> {
            callback.onHide();

        });
        followButton.setOnClickListener(v -> {
            callback.onReset();
        });
    }

    @Override
    public void showFollow() {
        followButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRoomInfo(RoomInfo3 info) {
        // A null info changes nothing, so the card keeps the avatar, name and follow state from
        // the last non-null call.
        if (info == null) {
            return;
        }
        // The avatar is drawn at 32dp, converted to pixels.
        avatarView.setAvatarUrlWithWide(info.getGender(), AppUtils.dpToPxApp(32), info.getAvatarUrl());
        avatarView.setAvatarBg(info.getGender(), info.getAvatarBorderType(), info.getLargeAvatarBorder());

        String str = info.getNickName();
        // The nickname is shortened by AppUtils.limitLength with a limit of 5 before it is shown.
        nameText.setText(AppUtils.limitLength(str, 5));
        // With && binding tighter than ||, a logged-out user always sees the button. A logged-in
        // user sees it only when not following this user and the card is not their own. For
        // example, a logged-in viewer on their own card gets GONE.
        if ((TextUtils.isEmpty(AppSettings.getInstance().getLoginToken())) || !AppSettings.getInstance().isFollowing(info.getUserId()) && AppSettings.getInstance().getUserId() != info.getUserId()) {
            // 演员卡片不让关注自己
            followButton.setVisibility(View.VISIBLE);

        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFollow() {
        // A statistics remark with the open room id is sent each time the button is hidden, before
        // it is hidden.
        StatisticsReporter.insertRemark("300", "30006", new String[]{"roomId", CommonConfig.openRoomId + ""});
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void setAudienceCount(int count) {
        // The count is inserted as text into the kk_onlive_num format string.
        onlineInfoText.setText(ResUtil.getFormattedString(R.string.kk_onlive_num, String.valueOf(count)));
    }
}
