/*
 * Binds a worn medal to a room member popup row, showing only its icon. On each bind, the icon
 * field is decoded from JSON and its large phone image is loaded into the row's image view. No
 * name or wear state is shown.
 */
package com.galmeto.meshow.room.badge;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.bean.CustomWearMedalList;
import com.galmeto.kkcommon.okhttp.bean.MedalIconBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.R;

public class WearBadgeAdapter extends BaseQuickAdapter<CustomWearMedalList, BaseViewHolder> {
    public WearBadgeAdapter(int layoutResId) {
        super(R.layout.kk_item_room_mem_pop_badge);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomWearMedalList item) {
        MedalIconBean iconBean = GsonUtil.fromJson(item.icon, MedalIconBean.class);
        GlideHelper.getGlideRequests(mContext)
                .load(iconBean.phone_large)
                .into((ImageView) helper.getView(R.id.kk_room_mem_pop_badge_img));
    }
}
