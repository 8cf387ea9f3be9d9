/*
 * Shows badge-wall medals as images only, loaded with Glide into each cell.
 */
package com.galmeto.meshow.main.badgewall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.bean.CustomWearMedalList;
import com.galmeto.kkcommon.okhttp.bean.MedalIconBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.sktv.R;

public class BadgeWallAdapter extends BaseQuickAdapter<CustomWearMedalList, BaseViewHolder> {
    public BadgeWallAdapter(int type) {
        super(R.layout.kk_item_badge_wall);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomWearMedalList item) {
        // The icon JSON is parsed on every bind, and phone_large is used whatever the medal's
        // state; unlike the event and achievement cells, this adapter has no earned check and no
        // dark image.
        MedalIconBean medalIconBean = GsonUtil.fromJson(item.icon,MedalIconBean.class);
        GlideHelper.getGlideRequests(mContext)
                .load(medalIconBean.phone_large)
                .into((ImageView) helper.getView(R.id.kk_badge_wall_img));
    }
}
