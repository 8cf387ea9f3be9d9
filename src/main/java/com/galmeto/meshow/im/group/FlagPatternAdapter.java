/*
 * Shows flag pattern images, each over a tinted rounded background, with a selection mark on one
 * position. As in the colour adapter, the selected index lives here, and setSelectedIndex redraws
 * all rows so only one mark shows.
 */
package com.galmeto.meshow.im.group;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.im.bean.FlagSelectBean;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

public class FlagPatternAdapter extends BaseQuickAdapter<FlagSelectBean, BaseViewHolder> {

    private int selectedIndex = 0;

    public FlagPatternAdapter() {
        super(R.layout.kk_item_create_flag_pattern);
    }

    private Drawable createCircleBackground() {
        return new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(20.0F))
                .setSolidColor(ResUtil.getColor2(R.color.kk_DA2A8C_65))
                .build();
    }

    @Override
    protected void convert(BaseViewHolder holder, FlagSelectBean bean) {
        // The mark is visible only where the layout position matches selectedIndex; with the
        // default of 0, the first pattern starts selected.
        holder.setGone(R.id.kk_item_create_flag_pattern_select, selectedIndex == holder.getLayoutPosition())
                .setImageResource(R.id.kk_item_create_flag_pattern_img, bean.resource);

        // A new background drawable is built on every bind, with the same colour and 20dp radius
        // for all rows.
        holder.getView(R.id.kk_item_create_flag_pattern_circle).setBackground(createCircleBackground());
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

}
