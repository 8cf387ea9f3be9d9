/*
 * Pairs an honor-wall ranking bean, built from a URL and a base entry, with a view type that the
 * caller chooses and the list adapter reads back unchanged.
 */
package com.galmeto.meshow.honorwall.ranking;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.meshow.room.struct.GetHonorWallRankingListBean;

public class HonorWallRankingItem extends GetHonorWallRankingListBean implements MultiItemEntity {

    private int itemType;

    public HonorWallRankingItem(String url, HonorWallRankingListBean base, int itemType) {
        super(url, base);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
