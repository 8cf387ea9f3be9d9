/*
 * Holds a ribbon's bounds, code, note, look (level, colour, shape, weight, depth, opacity, layer,
 * order, scale, offsets, size, margin, speed), timing fields and display flags. compareTo orders
 * ribbons by index alone, so two ribbons with the same index compare as 0 even when equals returns
 * false. equals and hashCode cover every field except description, tag, stars, pinned and
 * badgeUrl.
 */
package com.galmeto.meshow.room.struct;

public class RibbonInfo implements Comparable<RibbonInfo> {
    public long minX;
    public long maxX;
    public long minY;
    public long maxY;
    public String code;
    public String note;
    public int level;
    public int color;
    public int shape;
    public int weight;
    public int depth;
    public int opacity;
    public int layer;
    public int order;
    public long expireAt;
    public int quality;
    public long startAt;
    public long endAt;
    public int index;
    /**
     * A new ribbon starts visible and unpinned.
     */
    public boolean visible = true;
    public int speed;
    public int marginTop;
    public int height;
    public int width;
    public long startTime;
    public int scale;
    public int offsetX;
    public int offsetY;
    public String description;
    public String tag;


    public int stars;
    public String label;

    public int rank;
    public int flags;
    public boolean pinned = false;

    public String badgeUrl;

    /**
     * Only index is set, and every other field keeps its default. Two ribbons built with the same
     * index are therefore equal until their fields change.
     */
    public RibbonInfo(int index) {
        this.index = index;
    }

    @Override
    public int compareTo(RibbonInfo o) {
        // Sorts by ascending index: indexes 2 and 5 give -1 for the 2, which puts it first.
        // Comparing instead of subtracting keeps extreme int values from overflowing.
        return index > o.index ? 1 : (index < o.index) ? -1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test keeps subclass instances unequal to a RibbonInfo.
        if (o == null || RibbonInfo.class != o.getClass()) return false;

        RibbonInfo that = (RibbonInfo) o;

        if (minX != that.minX) return false;
        if (maxX != that.maxX) return false;
        if (minY != that.minY) return false;
        if (maxY != that.maxY) return false;
        if (level != that.level) return false;
        if (color != that.color) return false;
        if (shape != that.shape) return false;
        if (weight != that.weight) return false;
        if (depth != that.depth) return false;
        if (opacity != that.opacity) return false;
        if (layer != that.layer) return false;
        if (order != that.order) return false;
        if (expireAt != that.expireAt) return false;
        if (quality != that.quality) return false;
        if (startAt != that.startAt) return false;
        if (endAt != that.endAt) return false;
        if (visible != that.visible) return false;
        if (scale != that.scale) return false;
        if (offsetX != that.offsetX) return false;
        if (offsetY != that.offsetY) return false;
        if (index != that.index) return false;
        if (width != that.width) return false;
        if (height != that.height) return false;
        if (marginTop != that.marginTop) return false;
        if (startTime != that.startTime) return false;
        if (speed != that.speed) return false;
        // These string checks are null-safe: two null codes, notes or labels count as equal.
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (note != null ? !note.equals(that.note) : that.note != null) return false;
        if (rank != that.rank) return false;
        if (flags != that.flags) return false;
        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by xoring its high and low halves. The fields are then
        // mixed in a fixed order by multiplying by 31. hashCode covers exactly the fields that
        // equals checks, so a field added to one must be added to the other to keep equal ribbons
        // at equal hashes.
        int result = (int) (minX ^ (minX >>> 32));
        result = 31 * result + (int) (maxX ^ (maxX >>> 32));
        result = 31 * result + (int) (minY ^ (minY >>> 32));
        result = 31 * result + (int) (maxY ^ (maxY >>> 32));
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + color;
        result = 31 * result + shape;
        result = 31 * result + weight;
        result = 31 * result + depth;
        result = 31 * result + opacity;
        result = 31 * result + layer;
        result = 31 * result + order;
        result = 31 * result + (int) (expireAt ^ (expireAt >>> 32));
        result = 31 * result + quality;
        result = 31 * result + (int) (startAt ^ (startAt >>> 32));
        result = 31 * result + (int) (endAt ^ (endAt >>> 32));
        // visible adds 1 when true and 0 when false.
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + scale;
        result = 31 * result + offsetX;
        result = 31 * result + offsetY;
        result = 31 * result + index;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + marginTop;
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + speed;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + rank;
        result = 31 * result + flags;
        return result;
    }
}
