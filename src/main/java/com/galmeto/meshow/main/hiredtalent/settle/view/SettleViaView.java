/*
 * Holds the via section of the settle screen, found by ID inside the given root, and lets callers
 * show it or remove it from layout; if the section is absent, setVisible does nothing.
 */
package com.galmeto.meshow.main.hiredtalent.settle.view;

import android.content.Context;
import android.view.View;

import com.galmeto.sktv.R;

public class SettleViaView {

    private View rootView;

    public SettleViaView(Context context, View root) {
        rootView = root.findViewById(R.id.kk_wage_settle_via);
    }

    public void setVisible(boolean visible){
        if(rootView != null){
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
