/*
 * Multi-type list entity exposing itemType to the adapter and carrying one SuperPopularList.
 */
package com.galmeto.meshow.main.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;

public class SuperHotItem implements MultiItemEntity {
    private int itemType;

    public SuperHotList.SuperPopularList superPopularList;


    @Override
    public int getItemType() {
        return itemType;
    }

}
