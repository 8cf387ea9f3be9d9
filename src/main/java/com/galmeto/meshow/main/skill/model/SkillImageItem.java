/*
 * Wraps a Photo with a fixed row type so SkillImageAdapter can tell the add tile (type 0, built
 * with no photo data) from an uploaded image (type 1).
 */
package com.galmeto.meshow.main.skill.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.struct.Photo;

public class SkillImageItem extends Photo implements MultiItemEntity {

    private int itemType;

    public SkillImageItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public SkillImageItem(String photoUrl, String thumbUrl, int itemType) {
        super(photoUrl, thumbUrl);
        this.itemType = itemType;
    }
}
