/*
 * Artist list popup whose tab switch, without calling the base version, shows the selected text
 * view and hides the selected layout.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextLayoutPop extends BaseArtistListPop {

    public TextLayoutPop(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void switchTabViews(TextView selectView, LinearLayout selectLayout) {
        // If either view is null, nothing changes.
        if (selectView != null && selectLayout != null) {
            selectView.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
        }
    }
}
