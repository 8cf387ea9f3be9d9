/*
 * Binds fan-ranking entries to list rows, filling in the name, contribution and rank icons, and
 * loading the avatar and level images through GlideImageUtil.
 */
package com.galmeto.meshow.room.fansrank;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomUtils;

public class FansRankAdapter extends BaseQuickAdapter<FansRankingListV2.FansListBean, BaseViewHolder> {

    public FansRankAdapter(int type) {
        super(R.layout.kk_item_room_new_rank_page);
    }

    @Override
    protected void convert(BaseViewHolder holder, FansRankingListV2.FansListBean item) {
        // A contribution of zero or less shows the literal "0" instead of a formatted count. The
        // rank icon comes from the row's layout position, so the list order must match the ranking
        // order.
        holder.setText(R.id.kk_item_room_rank_name, item.nickname)
                .setText(R.id.kk_item_room_rank_values, item.contribution > 0 ? AppUtils.formatCount(item.contribution) : "0")
                .setImageResource(R.id.kk_item_room_rank_rlv, AppUtils.getResString(item.richLevel))
                .setImageResource(R.id.kk_item_room_rank_pos_img, RoomUtils.getRankIconRes(holder.getLayoutPosition()));

        GlideImageUtil.loadAvatarWithSize(mContext, item.gender, 0, (item.portrait_path_128), (ImageView) holder.getView(R.id.kk_item_room_rank_avatar));
        GlideImageUtil.loadLevelImage(mContext, item.richLevel, (ImageView) holder.getView(R.id.kk_item_room_rank_avatar_bg));
    }

}
