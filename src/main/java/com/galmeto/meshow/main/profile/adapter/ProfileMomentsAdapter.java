/*
 * Binds ProfileMomentItem rows into two layouts chosen by item type. Type 0 is an add tile with a
 * clickable image. Type 1 is a video tile that loads the news sender's avatar and registers click
 * and long-click child listeners. The adapter only registers child view ids; handling those clicks
 * is left to listeners set on the adapter.
 */
package com.galmeto.meshow.main.profile.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.MsgEntry;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

import java.util.List;

public class ProfileMomentsAdapter extends BaseMultiItemQuickAdapter<ProfileMomentItem, BaseViewHolder> {

    public ProfileMomentsAdapter(List<ProfileMomentItem> data) {
        super(data);
        // Each type code must match the values ProfileMomentItem is built with. A row of any other
        // type gets no layout binding here.
        addItemType(0, R.layout.kk_item_profile_moments_add);
        addItemType(1, R.layout.kk_item_profile_video_show);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProfileMomentItem item) {
        switch (item.getItemType()) {
            case 0:
                helper.addOnClickListener(R.id.kk_add_img);
                break;
            case 1:
                // A video row without news or without mediaSource is left unbound, and no click
                // listeners are attached to it.
                if (item.news == null) {
                    return;
                }
                MsgEntry msg = item.news.mediaSource;
                if (msg == null) {
                    return;
                }
                // Shows the placeholder drawable until the avatar loads or if loading fails.
                GlideImageUtil.loadImageWithPlaceholder(mContext, msg.senderAvatar, R.drawable.kk_image_placeholder_bg, helper.getView(R.id.kk_item_profile_video_img));
                // The cover takes both click and long click, while the image takes only long
                // click.
                helper.addOnClickListener(R.id.kk_item_profile_video_cover)
                        .addOnLongClickListener(R.id.kk_item_profile_video_img)
                        .addOnLongClickListener(R.id.kk_item_profile_video_cover);
        }
    }
}
