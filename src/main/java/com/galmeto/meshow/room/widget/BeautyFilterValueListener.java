/*
 * Responds to a filter choice in RoomBeautyFliterLayout. It looks up the stored strength for the
 * chosen key in filterValues, moves the layout's seek bar and value text to that number, and hands
 * the shader name with the same strength to filterListener when one is set.
 */
package com.galmeto.meshow.room.widget;

import com.galmeto.kkcommon.util.ObjectUtils;

class BeautyFilterValueListener extends RoomBeautyFliterLayout.FilterValueListener {
    final RoomBeautyFliterLayout filterLayout;

    BeautyFilterValueListener(RoomBeautyFliterLayout roomBeautyFliterLayout, int key) {
        super(key);
        filterLayout = roomBeautyFliterLayout;
    }

    @Override
    public void onValueSelected(Integer value, String shaderName) {
        filterLayout.seekBar.setProgress(filterLayout.filterValues.get(value));
        filterLayout.valueText.setText(String.valueOf(filterLayout.filterValues.get(value)));
        ObjectUtils.ifNotEmpty(filterLayout.filterListener, iFilterOnChanage -> {
            iFilterOnChanage.onFilterSelected(shaderName, filterLayout.filterValues.get(value));
        });
    }
}
