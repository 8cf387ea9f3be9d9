/*
 * Binds one blocked user row: a circular avatar loaded at 50dp converted to pixels, with the
 * user's sex passed to the loader, a rich-level image, and the room name.
 */
package com.galmeto.meshow.main.blacklist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.sktv.R;

public class BlackListAdapter extends BaseQuickAdapter<RoomNode, BaseViewHolder> {
    public BlackListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomNode item) {

        CircleImageView head = helper.getView(R.id.kk_item_black_list_head);
        // Drawing of the avatar's background is switched off before the image loads.
        head.setDrawBackground(false);
        GlideImageUtil.loadAvatarWithSize(mContext, item.sex, AppUtils.dpToPxApp(50f), item.avatar, head);
        helper
                .setImageResource(R.id.kk_item_black_list_lv, AppUtils.getResString(item.richLevel))
                .setText(R.id.kk_item_black_list_name, item.roomName);
    }
}
