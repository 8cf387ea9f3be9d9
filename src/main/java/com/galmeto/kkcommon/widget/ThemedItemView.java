/*
 * A ColoredView preset at construction with kk_ffffff as content color and kk_FF3333 as fill
 * color, both read through ResUtil.getColor2.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.colored.ColoredView;

public class ThemedItemView extends ColoredView {
    public ThemedItemView(Context context) {
        super(context);
        setContentColor(ResUtil.getColor2(R.color.kk_ffffff));
        setFillColor(ResUtil.getColor2(R.color.kk_FF3333));
    }
}
