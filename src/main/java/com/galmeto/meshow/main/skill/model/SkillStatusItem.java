/*
 * Holds one row for SkillStatusAdapter: a fixed item type plus either the skill type list used by
 * the initial and not-signed rows or the string shown in the failed row. Fields not passed to the
 * chosen constructor stay null.
 */
package com.galmeto.meshow.main.skill.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.okhttp.bean.StarTalentApplyParameter;

import java.util.List;

public class SkillStatusItem implements MultiItemEntity {

    public List<StarTalentApplyParameter.StarTypeList> typeList;
    public String url;

    private int itemType;

    public SkillStatusItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public SkillStatusItem(List<StarTalentApplyParameter.StarTypeList> typeList, int itemType) {
        this.typeList = typeList;
        this.itemType = itemType;
    }

    public SkillStatusItem(String url, int itemType) {
        this.url = url;
        this.itemType = itemType;
    }
}
