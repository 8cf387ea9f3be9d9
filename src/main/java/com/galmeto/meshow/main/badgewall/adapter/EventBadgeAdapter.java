/*
 * Binds event medals for EventBadgeFragment's grid, using the same cell rules as the achievement
 * cells with its own item layout: a worn marker, the name, and a Glide icon taken from the parsed
 * icon JSON.
 */
package com.galmeto.meshow.main.badgewall.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.okhttp.bean.CustomMedalList;
import com.galmeto.kkcommon.okhttp.bean.MedalIconBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.sktv.R;

public class EventBadgeAdapter extends BaseQuickAdapter<CustomMedalList, BaseViewHolder> {
    public EventBadgeAdapter(int type) {
        super(R.layout.kk_item_event_badge);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomMedalList item) {
        // The marker shows only when isWear is 1; INVISIBLE keeps its space so every cell keeps
        // the same layout.
        helper.getView(R.id.kk_item_event_badge_quiped).setVisibility(item.isWear == 1 ? View.VISIBLE : View.INVISIBLE);
        helper.setText(R.id.kk_item_event_badge_icon_name, item.name);
        MedalIconBean medalIconBean = GsonUtil.fromJson(item.icon, MedalIconBean.class);
        // An isGet of 1 loads the full-colour phone_large image; any other value loads
        // dark_phone_large.
        String icon = item.isGet == 1 ? medalIconBean.phone_large : medalIconBean.dark_phone_large;
        GlideHelper.getGlideRequests(mContext)
                .load(icon)
                .into((ImageView) helper.getView(R.id.kk_item_event_badge_icon));
    }
}
