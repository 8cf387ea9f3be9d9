/*
 * Row model for the sticker grid: a view type fixed at construction, plus either a sticker for
 * text and picture rows or a title string resource for header rows.
 */
package com.galmeto.meshow.push.pk.paster;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.struct.PasterInfo;

public class PasterItem implements MultiItemEntity {

    public static final int TYPE_HEADER = 2;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;

    private int type;

    public PasterInfo paster;
    public int titleRes;

    public PasterItem(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
