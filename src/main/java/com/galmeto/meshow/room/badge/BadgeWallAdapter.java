/*
 * Binds a medal to a badge-wall grid cell by decoding the icon JSON on each bind, loading its
 * large phone icon and showing the medal name. Unlike the detail popup, it always uses the lit
 * icon, whether or not the medal has been obtained. TotalBadgesDialog uses it in a three-column
 * grid.
 */
package com.galmeto.meshow.room.badge;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.bean.CustomMedalList;
import com.galmeto.kkcommon.okhttp.bean.MedalIconBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.R;

public class BadgeWallAdapter extends BaseQuickAdapter<CustomMedalList, BaseViewHolder> {

    public BadgeWallAdapter(int layoutResId) {
        super(R.layout.kk_item_total_badges);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomMedalList item) {
        MedalIconBean iconBean = GsonUtil.fromJson(item.icon, MedalIconBean.class);
        GlideHelper.getGlideRequests(mContext)
                .load(iconBean.phone_large)
                .into((ImageView) helper.getView(R.id.kk_badge_wall_icon));

        helper.setText(R.id.kk_badge_wall_name, item.name);
    }
}
