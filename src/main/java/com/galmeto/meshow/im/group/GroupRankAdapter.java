/*
 * Shows the group leaderboard. Each row has a group avatar and flag, a name, prestige points, a
 * rank badge or number, an active tag, and a nested horizontal strip of label chips. The nested
 * list keeps its layout manager and GroupLabelAdapter across recycling and gets fresh data on each
 * bind. Reserved chips for member count and rank are placed before the group's own labels.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelBean;
import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;

import java.util.ArrayList;
import java.util.List;

public class GroupRankAdapter extends BaseQuickAdapter<GroupRankBean.GroupRank, BaseViewHolder> {

    /**
     * Built once and shared by every row's active tag.
     */
    private Drawable background;

    public GroupRankAdapter(int layoutResId) {
        super(R.layout.kk_item_group_board_rank);

        background = RoomUtils.createGradientDrawable();
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupRankBean.GroupRank item) {


        GlideImageUtil.loadGroupAvatar(mContext, item.smallPortrait, (ImageView) holder.getView(R.id.kk_group_board_rank_avatar));
        GlideImageUtil.loadImage(mContext, item.smallMark, (ImageView) holder.getView(R.id.kk_group_board_rank_flag));

        holder.setText(R.id.kk_group_board_rank_name, item.name)
                .setText(R.id.kk_group_board_points, String.valueOf(item.prestige))
                .addOnClickListener(R.id.kk_group_board_rank_view);

        ImageView icon = holder.getView(R.id.kk_group_board_rank_icon);
        TextView rank = holder.getView(R.id.kk_group_board_rank_text);
        // Header views are subtracted so the first data row is position 0 however many headers
        // exist.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        // The top three rows use a drawable chosen by the zero-based position, and the rest show
        // position + 1. For example, layout position 5 with one header gives 4, which shows "5".
        if (position == 0 || position == 1 || position == 2) {
            icon.setVisibility(View.VISIBLE);
            rank.setVisibility(View.GONE);

            icon.setImageDrawable(RoomUtils.getPkSeasonRankDrawable(position));
        } else {
            icon.setVisibility(View.GONE);
            rank.setVisibility(View.VISIBLE);

            rank.setText(String.valueOf(position + 1));
        }
        // 是否活跃
        Button active = holder.getView(R.id.kk_group_board_rank_active);
        active.setVisibility(item.active == 1 ? View.VISIBLE : View.GONE);
        active.setBackground(background);

        // 设置标签列表
        RecyclerView label = holder.getView(R.id.kk_group_board_rank_label);
        // Touches on the label strip are passed to the row view, so pressing the labels acts on
        // the row like its other parts. The listener returns that view's result.
        label.setOnTouchListener((v, event) -> holder.getView(R.id.kk_group_board_rank_view).onTouchEvent(event));
        // The layout manager and adapter are set up only on first bind; recycled rows keep both.
        if (label.getLayoutManager() == null) {
            label.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        }
        if (label.getAdapter() == null || !(label.getAdapter() instanceof GroupLabelAdapter)) {
            label.setAdapter(new GroupLabelAdapter(0));
        }
        List<GroupLabelBean> labelData = new ArrayList<>();
        // The id -1 chip always shows the member count, and the id 0 rank chip appears only when
        // rank is positive. For example, memberNum 120, rank 3 and two labels give four chips in
        // that order.
        labelData.add(new GroupLabelBean(-1, String.valueOf(item.memberNum)));
        if (item.rank > 0) {
            labelData.add(new GroupLabelBean(0, String.valueOf(item.rank)));
        }
        if (null != item.labelList && !item.labelList.isEmpty()) {
            labelData.addAll(item.labelList);
        }
        ((GroupLabelAdapter) label.getAdapter()).setNewData(labelData);
    }

}
