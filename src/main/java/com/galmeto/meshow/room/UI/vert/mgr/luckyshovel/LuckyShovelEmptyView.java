/*
 * A bottom panel whose showRoot does nothing, so asking it to show its root has no visible effect.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.overlay2.BottomLinePanel;

public class LuckyShovelEmptyView extends BottomLinePanel {
    public LuckyShovelEmptyView(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public void showRoot() {

    }

}
