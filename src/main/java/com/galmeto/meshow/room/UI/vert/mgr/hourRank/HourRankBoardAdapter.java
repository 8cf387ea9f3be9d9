/*
 * Binds hour-rank entries to list rows. Ranks 1 to 3 show a medal image over an outlined, rounded
 * background in gold, silver or bronze; any other rank shows its number as text on a transparent
 * background. Every row also loads the avatar, shows a shortened nickname and a formatted coin
 * count, and starts or stops an animated live indicator.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.HourTopRankInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class HourRankBoardAdapter extends BaseQuickAdapter<HourTopRankInfo, BaseViewHolder> {

    /**
     * Created on first use by the getters below and then reused, so every row of the same rank
     * shares one drawable instance.
     */
    private Drawable goldDrawable;
    private Drawable silverDrawable;
    private Drawable bronzeDrawable;

    public HourRankBoardAdapter() {
        super(R.layout.kk_hour_rank_board_item);
    }


    /**
     * Uses a 28dp corner radius and a 1dp stroke; the three getters differ only in stroke color.
     */
    private Drawable getGoldBackground() {
        if (goldDrawable == null) {
            goldDrawable = new DrawableCreator.Builder()
                    .setCornersRadius(AppUtils.dpToPxApp(28.0F))
                    .setStrokeWidth(AppUtils.dpToPxApp(1.0F))
                    .setStrokeColor(AppUtils.getColorRes(R.color.kk_FFB700))
                    .build();
        }
        return goldDrawable;
    }

    private Drawable getSilverBackground() {
        if (silverDrawable == null) {
            silverDrawable = new DrawableCreator.Builder()
                    .setCornersRadius(AppUtils.dpToPxApp(28.0F))
                    .setStrokeWidth(AppUtils.dpToPxApp(1.0F))
                    .setStrokeColor(AppUtils.getColorRes(R.color.kk_9E9EA7))
                    .build();
        }
        return silverDrawable;
    }
    private Drawable getBronzeBackground() {
        if (bronzeDrawable == null) {
            bronzeDrawable = new DrawableCreator.Builder()
                    .setCornersRadius(AppUtils.dpToPxApp(28.0F))
                    .setStrokeWidth(AppUtils.dpToPxApp(1.0F))
                    .setStrokeColor(AppUtils.getColorRes(R.color.kk_C89C81))
                    .build();
        }
        return bronzeDrawable;
    }

    @Override
    protected void convert(BaseViewHolder helper, HourTopRankInfo item) {
        int rank = item.rank;
        // For example, rank 2 gives the second medal image and the silver outline, rank 7 gives
        // the text "7", and rank 0 or a negative rank gives "-".
        switch (rank) {
            case 1:
                helper.setImageResource(R.id.board_item_rank_img, R.drawable.kk_pk_season_rank_num_1)
                        .setVisible(R.id.board_item_rank_img, true)
                        .setVisible(R.id.board_item_rank_tv, false)
                        .setImageDrawable(R.id.board_item_bg, getGoldBackground());
                break;
            case 2:
                helper.setImageResource(R.id.board_item_rank_img, R.drawable.kk_pk_season_rank_num_2)
                        .setVisible(R.id.board_item_rank_img, true)
                        .setVisible(R.id.board_item_rank_tv, false)
                        .setImageDrawable(R.id.board_item_bg, getSilverBackground());
                break;
            case 3:
                helper.setImageResource(R.id.board_item_rank_img, R.drawable.kk_pk_season_rank_num_3)
                        .setVisible(R.id.board_item_rank_img, true)
                        .setVisible(R.id.board_item_rank_tv, false)
                        .setImageDrawable(R.id.board_item_bg, getBronzeBackground());

                break;
            // Both visibilities and the background are set in every branch so that a recycled row
            // does not keep the medal or outline from an earlier top-three item.
            default:
                helper.setText(R.id.board_item_rank_tv, rank > 0 ? String.valueOf(rank) : "-")
                        .setVisible(R.id.board_item_rank_img, false)
                        .setVisible(R.id.board_item_rank_tv, true)
                        .setImageResource(R.id.board_item_bg, R.color.transparent);
                break;
        }
        // Avatar is requested at 50dp, converted to pixels.
        GlideImageUtil.loadAvatarWithSize(mContext, item.gender, AppUtils.dpToPxApp(50.0F),item.portrait, helper.getView(R.id.board_item_headimg));
        // The nickname passes through AppUtils.ellipsize with a limit of 10, and the coin count
        // through AppUtils.formatCount.
        helper.setText(R.id.board_item_nick_name_tv, AppUtils.ellipsize(item.nickname, 10))
                .setText(R.id.board_item_beans_count_tv, AppUtils.formatCount(item.coinCount));
        // The live icon's drawable must be an AnimationDrawable, or the casts fail. It animates
        // for any nonzero liveType and is stopped otherwise, so a recycled row does not keep
        // animating.
        if (item.liveType != 0) {
            helper.getView(R.id.board_item_live_icon_ll).setVisibility(View.VISIBLE);
            ((AnimationDrawable) ((ImageView) helper.getView(R.id.kk_live_icon_img)).getDrawable()).start();
        } else {
            helper.getView(R.id.board_item_live_icon_ll).setVisibility(View.GONE);
            ((AnimationDrawable) ((ImageView) helper.getView(R.id.kk_live_icon_img)).getDrawable()).stop();
        }
    }
}
