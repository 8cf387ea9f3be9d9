/*
 * Binds each RoomMember to a row of kk_item_room_audience_top. Each row gets an avatar sized from
 * 50 through dpToPxApp with the top-list avatar background, plus the name, the rich-level image, a
 * vip slot and an identity badge. Unlike the audience list it keeps no current-user state, so it
 * has no owner icon and shows no platform, live, lucky-id or activity-medal views. The vip slot
 * falls back to the member's first medal image when the vip type has no icon of its own.
 */
package com.galmeto.meshow.room.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CommonAvatarView;
import com.galmeto.meshow.room.R;

import java.util.List;

public class TopAudienceAdapter extends BaseQuickAdapter<RoomMember, BaseViewHolder> {
    public TopAudienceAdapter() {
        super(R.layout.kk_item_room_audience_top);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RoomMember member) {

        CommonAvatarView commonAvatarView = holder.getView(R.id.kk_audience_top_avatar_user);
        commonAvatarView.setAvatarUrlWithWide(member.getSex(), AppUtils.dpToPxApp(50.0F), member.getPortraitUrl());
        commonAvatarView.setAvatarBg(member.getSex(), member.getAvatarBgType(), member.getTopAvatarBg());

        // Chained holder setters fill in the name text, the rich-level drawable from
        // AppUtils.getResString, and the name color: kk_D0265E for vip type 100004, kk_EDEDED
        // otherwise.
        holder.setText(R.id.kk_audience_top_name, member.getNickName())
                .setImageResource(R.id.kk_audience_top_rlv, AppUtils.getResString(member.getRichLevel()))
                .setTextColor(R.id.kk_audience_top_name, member.getVipType() == 100004 ? mContext.getResources().getColor(R.color.kk_D0265E) : mContext.getResources().getColor(R.color.kk_EDEDED));

        ImageView vip = holder.getView(R.id.kk_audience_top_icon);

        List<UserMedal> medals = member.getMedals();
        // The vip icons for types 100001 and 100004 come first. For any other vip type, the slot
        // shows the image of the first medal in the list, whatever that medal's type or status,
        // and it is hidden only when there are no medals. Example: vip type 0 with medals of type
        // 5 then type 2 shows the type-5 medal's image.
        if (member.getVipType() == 100001) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.kk_nomal_vip_icon);
        } else if (member.getVipType() == 100004) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.kk_super_vip_icon);
        } else if (medals != null && !medals.isEmpty()) {
            vip.setVisibility(View.VISIBLE);
            UserMedal userMedal = medals.get(0);
            String url = userMedal.getImageUrl();
            GlideImageUtil.loadImage(mContext, url, vip);
        } else {
            vip.setVisibility(View.GONE);
        }
        ImageView identity = holder.getView(R.id.kk_audience_top_identity);
        // This uses the same identity-to-drawable mapping as the audience list, except that the
        // default branch always hides the badge.
        switch (member.identity) {

            case 2:
                identity.setVisibility(View.VISIBLE);
                // For identity 2 the badge is made visible first. A non-stealth member gets
                // admin2, admin3 or admin1 by vip type, while a stealth member has it hidden
                // again.
                if (!member.isStealth()) {
                    if (member.getVipType() == 100001) {
                        identity.setImageResource(R.drawable.kk_room_admin2_icon);
                    } else if (member.getVipType() == 100004) {
                        identity.setImageResource(R.drawable.kk_room_admin3_icon);
                    } else {
                        identity.setImageResource(R.drawable.kk_room_admin1_icon);
                    }
                } else {
                    identity.setVisibility(View.GONE);
                }
                break;
            case 11:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_agency_assistant_icon);
                break;
            case 5:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_room_agency_icon);
                break;
            case 10:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_room_guard_icon);
                break;
            case 4:
            case 7:
            case 8:
            case 9:
                identity.setVisibility(View.VISIBLE);
                identity.setImageResource(R.drawable.kk_room_offical_icon);
                break;
            default:
                identity.setVisibility(View.GONE);
                break;
        }

    }
}
