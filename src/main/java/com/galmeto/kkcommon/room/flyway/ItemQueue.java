/*
 * Holds a single, lazily created list of pending marquee items, shared through getInstance via the
 * holder class. Items come out in insertion order unless sortItems reorders them by priority. No
 * method is synchronized, and getItems hands out the live list, so callers share the same storage.
 */
package com.galmeto.kkcommon.room.flyway;

import java.util.ArrayList;
import java.util.Collections;

/**
 * singleton queue of pending marquee items
 */
public class ItemQueue {

    private static class InstanceHolder {
        public static ItemQueue INSTANCE = new ItemQueue();
    }

    public static ItemQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ArrayList<MarqueeItem> items = new ArrayList<>();

    public void add(MarqueeItem item) {
        items.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException when the queue is empty; use removeFirst for a
     * null-returning take.
     */
    public MarqueeItem first() {
        return items.get(0);
    }

    public ArrayList<MarqueeItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    /**
     * Returns null instead of throwing when nothing is queued.
     */
    public MarqueeItem removeFirst() {
        MarqueeItem removed = null;
        if (items.size() > 0) {
            removed = items.remove(0);
        }
        return removed;
    }

    /**
     * Collections.sort is stable, so priority-0 items move ahead of positive ones while each group
     * keeps its order.
     */
    public void sortItems() {
        Collections.sort(items);
    }

    public void forEachItem(ItemVisitor visitor) {
        for (MarqueeItem item : items) {
            visitor.visit(item);
        }
    }

    public void clear() {
        items.clear();
    }

    interface ItemVisitor {
        void visit(MarqueeItem item);
    }
}
