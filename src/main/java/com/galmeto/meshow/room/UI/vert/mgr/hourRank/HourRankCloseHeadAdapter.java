/*
 * Binds each top-rank entry to a small avatar image, requested at 18dp with the entry's gender and
 * portrait, and loaded through the application context rather than the adapter's own context.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.HourTopRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

public class HourRankCloseHeadAdapter extends BaseQuickAdapter<HourTopRankInfo, BaseViewHolder> {
    public HourRankCloseHeadAdapter() {
        super(R.layout.kk_hour_rank_close_head_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HourTopRankInfo item) {
        GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), item.gender, AppUtils.dpToPxApp(18.0F), item.portrait, helper.getView(R.id.close_head_item_cimg));
    }
}
