/*
 * Task view variant: attachBodyLayout paints the given body layout white and skips null, and
 * createAdapter supplies a GoldTaskSignAdapter built with this view's context.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.room.R;

public class GoldTaskRecyclerHolder extends GoldTaskBaseView {
    public GoldTaskRecyclerHolder(Context context, View taskRoot) {
        super(context, taskRoot);
    }

    @Override
    protected void attachBodyLayout(RelativeLayout relativeLayout){
        if (null != relativeLayout){
            relativeLayout.setBackgroundResource(R.color.kk_ffffff);
        }
    }

    @Override
    protected GoldTaskAdapter createAdapter() {
        return new GoldTaskSignAdapter(context);
    }
}
