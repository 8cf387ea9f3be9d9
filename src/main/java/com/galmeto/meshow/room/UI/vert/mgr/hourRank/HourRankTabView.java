/*
 * Tab title for the hour-rank indicator, showing a label fixed at construction and a time range
 * set later through setTimeRange. Selecting or deselecting the tab toggles the selected state of
 * the root and both text views together. Scroll progress between tabs is ignored.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 时榜 Tab（标签 + 时间区间），选中时各视图置为选中状态
 */
public class HourRankTabView extends LinearLayout implements IPagerTitleView {

    private View tabRoot;
    private TextView labelText;
    private TextView rangeText;

    private String label;

    public HourRankTabView(Context context, String label) {
        super(context, null);
        this.label = label;
        initView();
    }

    /**
     * Inflates into this layout itself, so the tab root becomes a child of this view. The label is
     * set only here.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kk_room_hour_rank_tab, this);
        tabRoot = view.findViewById(R.id.hour_tab_root);
        labelText = view.findViewById(R.id.hour_tab_label_tv);
        rangeText = view.findViewById(R.id.hour_tab_range_tv);
        labelText.setText(label);
    }

    /**
     * Called by the indicator when this tab becomes current. All three views are marked together
     * so state-based styling covers the whole tab.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        tabRoot.setSelected(true);
        labelText.setSelected(true);
        rangeText.setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        tabRoot.setSelected(false);
        labelText.setSelected(false);
        rangeText.setSelected(false);
    }

    /**
     * Scroll-progress callbacks are left empty, so only the discrete select and deselect change
     * the tab's look.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    /**
     * 设置并刷新当前 Tab 的时间文本
     */
    public void setTimeRange(long startTime, long endTime) {
        // Skips when the range view is missing. Both times are formatted with
        // AppUtils.formatHourMinute and joined with a hyphen.
        if (rangeText == null) return;
        rangeText.setText(AppUtils.formatHourMinute(startTime, true)
                + "-" + AppUtils.formatHourMinute(endTime, true));
    }
}
