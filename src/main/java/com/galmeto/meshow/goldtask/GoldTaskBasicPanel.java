/*
 * Gold task presenter whose task view is a GoldTaskRecyclerHolder built on the given root view
 * with the presenter's context.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public class GoldTaskBasicPanel extends GoldTaskPresenter {
    public GoldTaskBasicPanel(Context context) {
        super(context);
    }

    @Override
    public GoldTaskBaseView createTaskView(View taskRoot) {
        return new GoldTaskRecyclerHolder(context, taskRoot);
    }
}
