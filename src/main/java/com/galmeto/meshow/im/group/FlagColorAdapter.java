/*
 * Shows a row of flag colour swatches and marks one position as selected. Each swatch is a rounded
 * rectangle filled with the item's colour string. The selection is only an index kept here;
 * setSelectedIndex stores it and rebinds every row so the mark moves.
 */
package com.galmeto.meshow.im.group;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.im.bean.FlagSelectBean;
import com.galmeto.sktv.R;
import com.noober.background.drawable.DrawableCreator;

public class FlagColorAdapter extends BaseQuickAdapter<FlagSelectBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first swatch shows as selected before any call to setSelectedIndex.
     */
    private int selectedIndex = 0;

    public FlagColorAdapter() {
        super(R.layout.kk_item_create_flag_color);

    }

    @Override
    protected void convert(BaseViewHolder holder, FlagSelectBean bean) {
        // setGone(id, visible) shows the select mark only on the row whose layout position equals
        // selectedIndex and hides it on every other row.
        holder.setGone(R.id.kk_item_create_flag_color_select, selectedIndex == holder.getLayoutPosition())
                .setImageDrawable(R.id.kk_item_create_flag_color_circle, createColorDrawable(bean));


    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }


    private Drawable createColorDrawable(FlagSelectBean bean) {
        // Color.parseColor throws IllegalArgumentException when the string isn't a form it
        // accepts, such as "#RRGGBB", so a bad colour value fails the bind.
        return new DrawableCreator.Builder()
                .setCornersRadius(AppUtils.dpToPxApp(12.0F))
                .setSolidColor(Color.parseColor(bean.colors))
                .build();
    }
}
