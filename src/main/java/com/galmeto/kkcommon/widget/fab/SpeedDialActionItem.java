package com.galmeto.kkcommon.widget.fab;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

/**
 * One action of a SpeedDialView: its id (given back on selection), its icon and the colour of its
 * small button.
 */
public class SpeedDialActionItem {

    private final int id;
    private final int fabImageResource;
    private final int fabBackgroundColor;

    private SpeedDialActionItem(Builder builder) {
        id = builder.id;
        fabImageResource = builder.fabImageResource;
        fabBackgroundColor = builder.fabBackgroundColor;
    }

    public int getId() {
        return id;
    }

    public int getFabImageResource() {
        return fabImageResource;
    }

    public int getFabBackgroundColor() {
        return fabBackgroundColor;
    }

    public static class Builder {
        private final int id;
        private final int fabImageResource;
        private int fabBackgroundColor = 0xFFFF4A7C;

        public Builder(@IdRes int id, @DrawableRes int fabImageResource) {
            this.id = id;
            this.fabImageResource = fabImageResource;
        }

        public Builder setFabBackgroundColor(int color) {
            this.fabBackgroundColor = color;
            return this;
        }

        public SpeedDialActionItem create() {
            return new SpeedDialActionItem(this);
        }
    }
}
