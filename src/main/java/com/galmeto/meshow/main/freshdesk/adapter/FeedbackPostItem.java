/*
 * A Photo that also carries the view type FeedbackPostAdapter switches on. The default type 0
 * selects the add tile, and 1 selects an image tile.
 */
package com.galmeto.meshow.main.freshdesk.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.struct.Photo;

public class FeedbackPostItem extends Photo implements MultiItemEntity {

    private int itemType = 0;

    public FeedbackPostItem(int itemType) {
        this.itemType = itemType;
    }

    public FeedbackPostItem(String thumbnail, String url, int itemType) {
        super(thumbnail, url);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
