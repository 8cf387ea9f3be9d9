package com.galmeto.kkcommon.shop;

public class Car {
    public int     id;
    public String  name;
    public int     duration;
    public String  thumb;
    public String  url;
    public int kind;

    /**
     * Numeric codes for the two formats: svga is 1, mp4 is 2.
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
            if (name != null && name.equals(((Car) o).name)) {
                if (thumb != null && thumb.equals(((Car) o).thumb)) {
                    return true;
                }
            }
        return false;
    }

    @Override
    public String toString() {
        return "Car:[id=" + id + ",name=" + name + ",thumb=" + thumb + "]";
    }

}
