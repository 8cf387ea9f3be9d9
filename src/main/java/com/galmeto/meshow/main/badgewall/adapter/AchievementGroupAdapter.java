/*
 * Shows achievement medal groups as rows, each with the group name above a nested three-column
 * grid of that group's medals. Every bind builds a new AchievementBadgeAdapter for the row. Taps
 * inside any grid go to the one BiCallback given through setListener, together with the tapped
 * medal and its view.
 */
package com.galmeto.meshow.main.badgewall.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.okhttp.bean.AchievementMedals;
import com.galmeto.kkcommon.okhttp.bean.CustomMedalList;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.sktv.R;

import java.util.List;

public class AchievementGroupAdapter extends BaseQuickAdapter<AchievementMedals.MedalGroupListBean, BaseViewHolder> {

    /**
     * Shared by all rows; while it is null, taps on medals are ignored.
     */
    private BiCallback listener;


    public AchievementGroupAdapter(int type) {
        super(R.layout.kk_item_achv_badge);
    }

    public void setListener(BiCallback biCallback) {
        this.listener = biCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, AchievementMedals.MedalGroupListBean item) {
        helper.setText(R.id.kk_item_achv_badge_name, item.groupName);
        List<CustomMedalList> medalList = item.medalList;
        RecyclerView recyclerView = helper.getView(R.id.kk_item_achv_badge_rv);
        // A group with no medals gets its name set and an empty grid.
        if (medalList == null || medalList.isEmpty()) {
            // Rows are recycled, so the old adapter is removed here; otherwise a reused row would
            // still show the previous group's medals.
            recyclerView.setAdapter(null);
            return;
        }
        // A new layout manager and adapter are created on each bind, so rebinding a row rebuilds
        // its grid.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        AchievementBadgeAdapter incentiveBadgeAdapter = new AchievementBadgeAdapter(0);
        recyclerView.setAdapter(incentiveBadgeAdapter);
        incentiveBadgeAdapter.setNewData(item.medalList);
        // The medal is read from the nested adapter, so the position indexes only this group's
        // medal list.
        incentiveBadgeAdapter.setOnItemClickListener((adapter, view, position) ->
                ObjectUtils.ifNotEmpty(listener, c -> c.accept(incentiveBadgeAdapter.getData().get(position), view)));
    }
}
