/*
 * A plain LinearLayout subclass that adds no behaviour. It has only the two constructors used when
 * inflating from XML, so it cannot be created from a context alone.
 */
package com.galmeto.meshow.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class GroupLabelView extends LinearLayout {
    public GroupLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLabelView(Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
