/*
 * One row of the profile moments list: a type code plus an optional UserNews. With the type-only
 * constructor, news stays null.
 */
package com.galmeto.meshow.main.profile.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.struct.UserNews;

public class ProfileMomentItem implements MultiItemEntity {
    private int itemType;
    public UserNews news;

    /**
     * Used for rows that carry no news, such as the type-0 add tile in ProfileMomentsAdapter.
     */
    public ProfileMomentItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public ProfileMomentItem(UserNews news, int type) {
        this.news = news;
        this.itemType = type;
    }
}
