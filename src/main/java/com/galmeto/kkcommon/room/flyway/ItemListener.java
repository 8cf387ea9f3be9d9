package com.galmeto.kkcommon.room.flyway;

/**
 * Told when a running item changes size (an icon loaded later widens it), so the renderer can
 * move the items after it and the scroll end.
 */
public interface ItemListener {

    void onItemUpdate(MarqueeItem item, float delta);

    /** An icon of this width was added to the item: it grew by that much. */
    default void onWidthChanged(FlywayItem item, int addedWidth) {
        onItemUpdate(item, addedWidth);
    }
}
