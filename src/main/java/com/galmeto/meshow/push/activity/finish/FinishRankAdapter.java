/*
 * Binds gift-ranking rows. Ranks 1 to 3 pair with a medal drawable and higher ranks with the plain
 * number. The first-sender flag toggles a marker and switches the name between the theme color and
 * white. The row also shows the level icon and formatted score, and loads the avatar from
 * imageHost joined with the portrait path. Clicks on the avatar and IM views are registered as
 * child clicks, so the adapter's child-click listener receives them.
 */
package com.galmeto.meshow.push.activity.finish;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.LiveStatBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.push.R;

public class FinishRankAdapter extends BaseQuickAdapter<LiveStatBean.GiftRank, BaseViewHolder> {

    /**
     * Prefix joined to every portrait path in convert. Set it before rows are bound, since the
     * string is concatenated as is.
     */
    private String imageHost;

    public FinishRankAdapter() {
        super(R.layout.kk_item_finish_rank);
    }

    public void setImageHost(String imageHost) {
        this.imageHost = imageHost;
    }

    /**
     * Returns 0 for any rank outside 1 to 3. convert pairs the image with rank below 4 and the
     * text with rank above 3.
     */
    public int getRankIcon(int rank){
        switch (rank) {
            case 1:
                return R.drawable.kk_pk_season_rank_num_1;
            case 2:
                return R.drawable.kk_pk_season_rank_num_2;
            case 3:
                return R.drawable.kk_pk_season_rank_num_3;
        }
        return 0;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveStatBean.GiftRank item) {
        helper.setImageResource(R.id.kk_finish_rank_image,getRankIcon(item.rank))
                .setText(R.id.kk_finish_rank_text,String.valueOf(item.rank))
                .setGone(R.id.kk_finish_rank_image,item.rank < 4)
                .setGone(R.id.kk_finish_rank_text,item.rank > 3)
                .setGone(R.id.kk_finish_rank_first,item.isFirstSend == 1)
                .setTextColor(R.id.kk_finish_rank_name,(item.isFirstSend == 1) ?
                        ResUtil.getColor2(R.color.kk_color_theme) : ResUtil.getColor2(R.color.kk_white))
                .setText(R.id.kk_finish_rank_name,item.nickname)
                .setImageResource(R.id.kk_finish_rank_rlv, AppUtils.getResString(item.level))
                .setText(R.id.kk_finish_rank_gem, AppUtils.formatCount(item.score))
                .addOnClickListener(R.id.kk_finish_rank_avatar)
                .addOnClickListener(R.id.kk_finish_rank_im);
        // The avatar load runs after the chained setters, using the adapter's context and the
        // item's gender.
        GlideImageUtil.loadUrlAvatar(mContext,item.gender,imageHost+item.portrait
                ,(ImageView) helper.getView(R.id.kk_finish_rank_avatar));
    }
}
