package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The room chat list: its top edge fades out (vertical fading edge), so that messages scrolling
 * up vanish softly over the video.
 */
public class FadingListView extends ListView {

    public FadingListView(Context context) {
        this(context, null);
    }

    public FadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength((int) (40 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0f;
    }
}
