/*
 * Task view whose body layout, when present, gets a white background, and whose list uses
 * GoldTaskListAdapter with its transparent pop styling.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.room.R;

public class GoldTaskPopLayout extends GoldTaskBaseView {
    public GoldTaskPopLayout(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void attachBodyLayout(RelativeLayout bodyLayout) {
        if (bodyLayout != null) {
            bodyLayout.setBackgroundResource(R.color.kk_ffffff);
        }
    }

    @Override
    protected GoldTaskAdapter createAdapter() {
        return new GoldTaskListAdapter(context);
    }
}
