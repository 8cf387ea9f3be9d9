/*
 * A Photo tagged with an item-type code, so a multi-type list adapter can choose a layout for it
 * through getItemType.
 */
package com.galmeto.meshow.main.profile;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.struct.Photo;

public class ProfileTypeItem extends Photo implements MultiItemEntity {
    private int itemType;
    public ProfileTypeItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
    /**
     * Copies the given Photo through the superclass constructor and adds the type code.
     */
    public ProfileTypeItem(Photo photo, int type) {
        super(photo);
        this.itemType = type;
    }
}
