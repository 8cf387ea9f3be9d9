/*
 * Base RelativeLayout for pasters that holds the id, type and content given at construction.
 * Subclasses read and change these protected fields directly; for example, DraggablePasterView
 * zeroes the id in clear.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class PasterBaseLayout extends RelativeLayout {
    protected int pasterId;
    protected String content;
    protected int pasterType;

    public PasterBaseLayout(Context context, int pasterId, int pasterType, String content) {
        super(context);
        this.pasterId = pasterId;
        this.pasterType = pasterType;
        this.content = content;
    }

    public int getPasterId() {
        return pasterId;
    }

    public int getPasterType() {
        return pasterType;
    }
}
