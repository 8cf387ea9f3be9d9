/*
 * Holds one prop item whose identity is its itemId alone: equals and hashCode ignore name, count,
 * icon and expiry.
 */
package com.galmeto.kkcommon.struct;

/**
 * 道具Info
 */
public class ItemInfo {

    /** 道具ID */
    public long itemId;
    /** 道具类型 */
    public int itemType;
    /** 道具名称 */
    public String name;
    /**道具图标信息*/
    public String icon;
    /**道具数目*/
    public int count;
    /**道具有效期*/
    public long expireTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ItemInfo.class != o.getClass()) return false;

        ItemInfo that = (ItemInfo) o;

        if (itemId != that.itemId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does; itemId 5 gives 5.
        return (int) (itemId ^ (itemId >>> 32));
    }
}
