/*
 * Wraps one reward's info together with a view-type number, which the multi-type detail adapter
 * reads through getItemType to pick a row layout.
 */
package com.galmeto.meshow.treasure;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.meshow.room.struct.TreasureRewardBean;

public class TreasureRewardItem extends TreasureRewardBean implements MultiItemEntity {

    private int itemType;

    public TreasureRewardItem(TreasureRewardBean.RewardInfoBean rewardInfo, int itemType) {
        super(rewardInfo);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
