/*
 * Binds one LuckyRankInfo leaderboard row: a medal image for ranks 1 to 3 or the rank number
 * otherwise, the avatar, nickname, level badge, live indicator, score label and formatted score.
 * The treasureMode flag fixed at construction picks both the level-badge lookup and the score
 * label text. Clicks on the row root and on the follow button are passed as child clicks to
 * whatever listener the owner registers on the adapter.
 */
package com.galmeto.meshow.main.luckyShovelRank;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.sktv.R;

public class LuckyRankAdapter extends BaseQuickAdapter<LuckyRankInfo, BaseViewHolder> {

    /**
     * Set only by the constructor and read on every bind.
     */
    private boolean treasureMode;

    public LuckyRankAdapter(int layoutResId, boolean treasureMode) {
        super(layoutResId);
        this.treasureMode = treasureMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, LuckyRankInfo item) {
        // Each branch sets the visibility of both views because rows are recycled: a row bound as
        // rank 2 and then reused for rank 7 must hide the medal and show the number.
        if (item.rank == 1) {
            helper.getView(R.id.kk_item_top_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_top_top_num).setVisibility(View.GONE);
            helper.setImageResource(R.id.kk_item_top_top, R.drawable.kk_rank_gold_medal_icon);

        } else if (item.rank == 2) {
            helper.getView(R.id.kk_item_top_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_top_top_num).setVisibility(View.GONE);
            helper.setImageResource(R.id.kk_item_top_top, R.drawable.kk_rank_silvermedal_icon);

        } else if (item.rank == 3) {
            helper.getView(R.id.kk_item_top_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.kk_item_top_top_num).setVisibility(View.GONE);
            helper.setImageResource(R.id.kk_item_top_top, R.drawable.kk_rank_bronzemedal_icon);

        } else {
            helper.getView(R.id.kk_item_top_top).setVisibility(View.GONE);
            helper.getView(R.id.kk_item_top_top_num).setVisibility(View.VISIBLE);
            helper.setText(R.id.kk_item_top_top_num, String.valueOf(item.rank));
        }
        GlideImageUtil.loadAvatarWithSize(mContext, item.gender, AppUtils.dpToPxApp(54.0F),
                item.portrait, (ImageView) helper.getView(R.id.kk_item_top_avatar));

        helper.setText(R.id.kk_item_top_name, item.nickname);
        // Both lookups turn the level into a drawable resource id, and treasureMode decides which
        // mapping is used.
        helper.setImageResource(R.id.kk_item_top_lv, treasureMode ? AppUtils.getIntRes(item.level) : AppUtils.getResString(item.level));

        if (item.liveType != 0) {
            helper.getView(R.id.kk_item_top_isLive).setVisibility(View.VISIBLE);
            // Assumes the play image's drawable is an AnimationDrawable; the animation is started
            // again on each bind of a live row.
            AnimationDrawable drawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.kk_item_top_play_img)).getDrawable();
            drawable.start();
        } else {
            helper.getView(R.id.kk_item_top_isLive).setVisibility(View.GONE);
        }

        if (treasureMode) {
            helper.setText(R.id.kk_item_score_label, AppUtils.getStringRes(R.string.kk_treasure_score));
        } else {
            helper.setText(R.id.kk_item_score_label, AppUtils.getStringRes(R.string.kk_lucky_shovel_rank_sent));
        }
        helper.setText(R.id.kk_item_treasure_score, AppUtils.formatCount((long) item.score));

        // Registering child clicks lets the owner's item-child-click listener tell a tap on the
        // row from a tap on follow.
        helper.addOnClickListener(R.id.kk_item_top_top_rootview)
                .addOnClickListener(R.id.kk_item_top_follow);
    }
}
