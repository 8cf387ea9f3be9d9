/*
 * One grid entry: type 0 carries a built-in coin price item in vipItem, and type 1 carries store
 * subscription details. getItemType drives both layout and span.
 */
package com.galmeto.meshow.main.vip;

import com.android.billingclient.api.SkuDetails;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.okhttp.bean.VipItemInfo;

public class VipItemEntity implements MultiItemEntity {
    // 0 内置列表项目  1 订阅列表项目
    public int type = 0;
    public VipItemInfo vipItem;  // 内置价格表
    public SkuDetails subscriptionDetails; // Google 订阅详情

    public VipItemEntity(int itemType) {
        type = itemType;
    }

    @Override
    public int getItemType() {
        return type;
    }

}
