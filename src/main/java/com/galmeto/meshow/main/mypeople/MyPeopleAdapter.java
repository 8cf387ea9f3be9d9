/*
 * Binds one RoomNode to each row of the people list: an avatar with online state and friend badge,
 * a name, the actor level and live status, the rich level and a follow button. The avatar and the
 * follow button are registered as child-click targets, so the hosting fragment's child-click
 * handler receives taps on them.
 */
package com.galmeto.meshow.main.mypeople;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.ScaleAvatarView;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

public class MyPeopleAdapter extends BaseQuickAdapter<RoomNode, BaseViewHolder> {

    public MyPeopleAdapter() {
        super(R.layout.kk_item_my_people);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomNode item) {
        ScaleAvatarView avatarView = helper.getView(R.id.kk_item_my_people_avatar);
        // The three scale sizes are 50, 70 and 70 dp, converted to pixels.
        avatarView.setScaleSizes(AppUtils.dpToPxApp(50.0F), AppUtils.dpToPxApp(70.0F), AppUtils.dpToPxApp(70.0F));
        avatarView.setAvatarSize(AppUtils.dpToPxApp(50.0F));
        avatarView.setAvatar(item.avatar, item.sex, item.isOnline());
        // Passing null clears the badge, which matters because a recycled row may still show a
        // previous user's icon.
        avatarView.setBottomIcon(item.isFriend == 1 ? Integer.valueOf(R.drawable.kk_friends_icon) : null);
        helper.addOnClickListener(avatarView.getId());

        helper.setText(R.id.kk_item_my_people_name, item.roomName);

        // Only actors (actorTag 1) get a level icon and a status line. Other rows hide the icon
        // and blank the text, so a recycled row keeps nothing from an earlier actor row.
        if (item.actorTag == 1) {
            helper.getView(R.id.kk_item_my_people_alv).setVisibility(View.VISIBLE);
            helper.setImageResource(R.id.kk_item_my_people_alv, AppUtils.getIntRes(item.actorLevel));

            if (item.isOnline()) {
                helper.setText(R.id.kk_item_my_people_time, mContext.getString(R.string.online_count_num, String.valueOf(item.curMembers)));
            } else {
                helper.setText(R.id.kk_item_my_people_time, ResUtil.formatString(R.string.last_play_time, RoomUtils.getTimeAgoText(mContext, item.liveendtime)));
            }
        } else {
            helper.getView(R.id.kk_item_my_people_alv).setVisibility(View.GONE);
            helper.setText(R.id.kk_item_my_people_time, "");
        }

        // The follow button shows only while the current user does not follow this user (setGone takes visibility).
        helper.setImageResource(R.id.kk_item_my_people_rlv, AppUtils.getResString(item.richLevel))
                .setGone(R.id.kk_item_my_people_follow, !CommonSetting.getInstance().isFollowing(item.userId))
                .addOnClickListener(R.id.kk_item_my_people_follow);
    }
}
