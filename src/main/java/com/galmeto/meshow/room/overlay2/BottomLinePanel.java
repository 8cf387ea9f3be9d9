/*
 * Wraps a target view as a WaterMarkView. When the threshold change reports show, it recolours the
 * child found by R.id.bottom_line with the kk_4cffffff colour resource. destroy only defers to the
 * parent.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.R;

public class BottomLinePanel extends WaterMarkView{
    private Context context;
    private View  bottomLineView;
    /** The bottom line inside the target view. */
    protected View lineView;

    public BottomLinePanel(Context context, View targetView) {
        super(targetView);
        this.bottomLineView = targetView;
        this.context = context;
        lineView = targetView.findViewById(R.id.bottom_line);
    }

    @Override
    protected void onThresholdChanged(boolean show) {
        super.onThresholdChanged(show);
        // Nothing is reset when show is false, so a colour set earlier stays on the line.
        if(show){
            //设置 line的颜色
            bottomLineView.findViewById(R.id.bottom_line).setBackgroundColor(context.getResources().getColor(R.color.kk_4cffffff));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
