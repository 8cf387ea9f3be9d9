/*
 * Holds one car item's fields; equality and hashing use id, kind, name and thumb only, ignoring
 * duration and url.
 */
package com.galmeto.kkcommon.shop;

public class Car {
    public int     id;
    public String  name;
    public int     duration;
    public String  thumb;
    public String  url;
    public int kind;

    /**
     * Maps each format to a fixed number: svga to 1, mp4 to 2.
     */
    public static enum CarFormat {
        svga(1), mp4(2);

        private CarFormat(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Car && ((Car) o).id == id && ((Car) o).kind == kind)
            if (name == null ? ((Car) o).name == null : name.equals(((Car) o).name)) {
                if (thumb == null ? ((Car) o).thumb == null : thumb.equals(((Car) o).thumb)) {
                    return true;
                }
            }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal cars share a hash; for id 1,
        // kind 2 and null strings the steps give 33, 1023, then 31713.
        int h = id;
        h = 31 * h + kind;
        h = 31 * h + (name == null ? 0 : name.hashCode());
        h = 31 * h + (thumb == null ? 0 : thumb.hashCode());
        return h;
    }

    @Override
    public String toString() {
        return "Car:[id=" + id + ",name=" + name + ",thumb=" + thumb + "]";
    }

}
