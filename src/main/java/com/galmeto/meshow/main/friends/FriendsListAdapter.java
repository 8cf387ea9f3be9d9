/*
 * Binds each FriendInfoBean to a row of kk_item_friend_list showing an avatar with online state, a
 * status line, a nickname and two level badges. The status line shows how long ago the friend last
 * went live when offline, and their formatted online count when online. The avatar is registered
 * for child clicks, which FriendsListActivity handles.
 */
package com.galmeto.meshow.main.friends;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.ScaleAvatarView;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

public class FriendsListAdapter extends BaseQuickAdapter<FriendInfoBean, BaseViewHolder> {

    /**
     * layoutResId is ignored; the row layout is always kk_item_friend_list, and
     * FriendsListActivity passes 0.
     */
    public FriendsListAdapter(int layoutResId) {
        super(R.layout.kk_item_friend_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendInfoBean item) {
        ScaleAvatarView avatarView = helper.getView(R.id.kk_item_friends_avatar);
        // Sizes are given in dp and converted to pixels before the view gets them.
        avatarView.setSizes(AppUtils.dpToPxApp(50.0F), AppUtils.dpToPxApp(70.0F), AppUtils.dpToPxApp(70.0F));
        avatarView.setAvatarSize(AppUtils.dpToPxApp(50.0F));
        avatarView.showAvatar(item.portrait, item.gender, item.isOnline());
        avatarView.setBottomIcon(R.drawable.kk_friends_icon);
        // Without this registration, avatar taps would not reach the activity's item-child click
        // listener.
        helper.addOnClickListener(avatarView.getId());
        if (!item.isOnline()) {
            helper.setText(R.id.kk_item_friends_time, ResUtil.getFormattedString(R.string.last_play_time, RoomUtils.getTimeAgoText(mContext, item.liveendtime)));
        } else {
            helper.setText(R.id.kk_item_friends_time, mContext.getString(R.string.online_count_num, AppUtils.formatCompactNumber(item.onlineCount)));
        }
        helper.setText(R.id.kk_item_friends_name, item.nickname)
                .setImageDrawable(R.id.kk_item_friends_rlv, ResUtil.getDrawable2(AppUtils.getResString(item.richLevel)))
                .setImageDrawable(R.id.kk_item_friends_alv, ResUtil.getDrawable2(AppUtils.getIntRes(item.actorLevel)));
    }
}
