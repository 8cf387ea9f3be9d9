/*
 * Models one row of a group member list: a view type with an optional member, title, tags and a
 * checked flag. Equality and hashing use only the view type and the member.
 */
package com.galmeto.meshow.im.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberInfo;

import java.util.List;
import java.util.Objects;

public class GroupMemberItem implements MultiItemEntity {
    public GroupMemberInfo member;
    public String title;
    public List<MemberTag> tags;
    public boolean checked = false;

    public GroupMemberItem(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Title, tags and checked are left out, so toggling checked never changes equality or the
        // hash code.
        if (!(o instanceof GroupMemberItem)) return false;
        GroupMemberItem that = (GroupMemberItem) o;
        return itemType == that.itemType && Objects.equals(member, that.member);
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemType, member);
    }

}
