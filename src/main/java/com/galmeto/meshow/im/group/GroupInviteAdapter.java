/*
 * Lists friends who can be invited to a group, each with an avatar, a nickname and an invite
 * button whose look follows the item's status. Both button backgrounds are built once in the
 * constructor and shared by every row. Clicks on the avatar and the button are reported through
 * the adapter's child-click listener.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.FriendInfoBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.im.bean.GroupInviteItem;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

public class GroupInviteAdapter extends BaseQuickAdapter<GroupInviteItem, BaseViewHolder> {
    /**
     * normalBackground is the grey style used for status 0, and activeBackground the pink style
     * used for every other status. One instance of each serves all rows.
     */
    private Drawable normalBackground, activeBackground;

    public GroupInviteAdapter() {
        super(R.layout.kk_item_group_invite);

        normalBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(12.0F))
                .setSolidColor(ResUtil.getColor2(R.color.kk_F0F2F5))
                .build();
        activeBackground = new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(12.0F))
                .setSolidColor(ResUtil.getColor2(R.color.kk_d9298b))
                .build();
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInviteItem item) {
        FriendInfoBean info = item.mData;
        // Rows whose item holds no friend info get no binding at all.
        if (null != info) {

            GlideImageUtil.loadAvatarWithSize(mContext, info.gender, 0, info.portrait, (ImageView) helper.getView(R.id.kk_group_invite_avatar));
            helper.setText(R.id.kk_group_invite_name, info.nickname)
                    .addOnClickListener(R.id.kk_group_invite_avatar)
                    .addOnClickListener(R.id.kk_group_invite_btn);

            Button button = helper.getView(R.id.kk_group_invite_btn);
            // Only status 1 is clickable. Status 0 shows the grey "sent" style, and any other
            // value keeps the active style and text but stays disabled.
            button.setEnabled(item.status == 1);
            // The button is hidden on the signed-in user's own row, so no invite control appears
            // there.
            button.setVisibility(info.userId == CommonSetting.getInstance().getCurrentUserId() ? View.GONE : View.VISIBLE);
            button.setBackground(item.status == 0 ?
                    normalBackground : activeBackground);
            button.setTextColor(ResUtil.getColor2(item.status == 0 ? R.color.kk_C0C2CC : R.color.kk_white));
            button.setText(ResUtil.getString3(item.status == 0 ?
                    R.string.kk_Invite_Sent : R.string.kk_invite));
        }

    }
}
