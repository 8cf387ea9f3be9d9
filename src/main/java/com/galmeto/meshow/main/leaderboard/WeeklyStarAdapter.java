/*
 * Binds MediaInfo rows for the gift ranking list: the gift image, the title, up to three avatars
 * from item.images and a divider. Clicks on the row root are reported through the adapter's
 * item-child listener, which GiftRankFragment handles.
 */
package com.galmeto.meshow.main.leaderboard;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.struct.MediaInfo;
import com.galmeto.sktv.R;

public class WeeklyStarAdapter extends BaseQuickAdapter<MediaInfo, BaseViewHolder> {
    private int rankType;

    public WeeklyStarAdapter(int layoutResId, int rankType) {
        super(layoutResId);
        this.rankType = rankType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaInfo item) {
        GlideHelper.getGlideRequests(mContext).load(item.url).into((ImageView) helper.getView(R.id.kk_item_weekly_star_gift));
        helper.setText(R.id.kk_item_weekly_star_name, item.title);
        helper.addOnClickListener(R.id.kk_item_weekly_star_rootview);
        // With rankType 1, images 0, 1 and 2 go into avator2, avator1 and avator0, in reverse id
        // order; an entry is bound only if the list is long enough.
        if (rankType == 1) {  // 显示前三名头像
            if (item.images != null) {
                if (item.images.size() > 0)
                    GlideImageUtil.loadAvatarWithSize(mContext, item.images.get(0).sex, AppUtils.dpToPxApp(54.0F), item.images.get(0).avatar, helper.getView(R.id.kk_week_star_rank_iv_avator2));
                if (item.images.size() > 1)
                    GlideImageUtil.loadAvatarWithSize(mContext, item.images.get(1).sex, AppUtils.dpToPxApp(54.0F), item.images.get(1).avatar, helper.getView(R.id.kk_week_star_rank_iv_avator1));
                if (item.images.size() > 2)
                    GlideImageUtil.loadAvatarWithSize(mContext, item.images.get(2).sex, AppUtils.dpToPxApp(54.0F), item.images.get(2).avatar, helper.getView(R.id.kk_week_star_rank_iv_avator0));
            }
        } else {
            // Other rank types show only the first image, in avator0.
            if (item.images != null && item.images.size() > 0)
                GlideImageUtil.loadAvatarWithSize(mContext, item.images.get(0).sex, AppUtils.dpToPxApp(54.0F), item.images.get(0).avatar, helper.getView(R.id.kk_week_star_rank_iv_avator0));
        }
        // With one header in front, the last data row sits at a layout position equal to the data
        // size. For example, five rows take positions 1 to 5, so only the fifth hides its divider.
        if (helper.getLayoutPosition() == mData.size()) {
            helper.getView(R.id.kk_week_star_rank_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.kk_week_star_rank_line).setVisibility(View.VISIBLE);
        }
    }
}
