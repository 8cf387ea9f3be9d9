/*
 * A BottomLinePanel whose line view is gone from construction on and which does nothing when shown
 * or hidden.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

public class CollapsedPanel extends BottomLinePanel {

    public CollapsedPanel(Context context, View root) {
        super(context, root);
        lineView.setVisibility(View.GONE);
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onPanelHidden() {
    }
}
