/*
 * Pairs one advance notice with the adapter row type. PkZoneFragment passes 0 when pkState is 1
 * (online) and 1 for anything else (offline).
 */
package com.galmeto.meshow.main.zone.pkitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.okhttp.bean.AdvanceNoticeBean;

/**
 * <b>功能描述：</b> 预告直播，线上PK赛事和线下赛事
 */
public class PkZoneItem implements MultiItemEntity {

    private int itemType;
    public AdvanceNoticeBean.AdvanceNotices notices;

    public PkZoneItem(AdvanceNoticeBean.AdvanceNotices notices, int itemType) {
        this.notices = notices;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
