package com.galmeto.kkcommon.widget.colored;

import android.content.Context;

import com.galmeto.kkcommon.widget.badge.BadgeView;

/**
 * A badge whose colours are given as content (text) and fill (background) colours.
 */
public class ColoredView extends BadgeView {

    public ColoredView(Context context) {
        super(context);
    }

    public ColoredView setContentColor(int color) {
        setBadgeTextColor(color);
        return this;
    }

    public ColoredView setFillColor(int color) {
        setBadgeBackgroundColor(color);
        return this;
    }
}
