/*
 * Shows each rank entry as a small avatar image.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;

public class LuckyRankAdapter extends BaseQuickAdapter<LuckyRankInfo, BaseViewHolder> {

    public LuckyRankAdapter() {
        super(R.layout.kk_shove_use_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LuckyRankInfo rankInfo) {

        ImageView headCimg = helper.getView(R.id.shovel_use_item_head_cimg);

        // Loads the portrait into the head view at 22 dp, passing the entry's gender along with
        // the URL to the shared avatar loader; no other row field is bound here.
        GlideImageUtil.loadAvatarWithSize(AppUtils.getAppContext(), rankInfo.gender,
                AppUtils.dpToPxApp(22.0F), rankInfo.portrait, headCimg);
    }
}
