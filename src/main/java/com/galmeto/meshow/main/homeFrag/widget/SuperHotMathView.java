/*
 * A SuperHotWarpView that inflates a different item layout and always forces its own width,
 * whatever the caller asks for.
 */
package com.galmeto.meshow.main.homeFrag.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

public class SuperHotMathView extends SuperHotWarpView {
    public SuperHotMathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperHotMathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the superclass constructor, so it can use only the inherited context, which is
     * assigned before this call.
     */
    @Override
    protected View getView() {
        return LayoutInflater.from(context).inflate(R.layout.kk_item_super_hot_math, this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Any width in the given params is overwritten with minScreenHeight minus 119dp, the same
        // as HomeSuperHotView's wide mode, and the caller's params object is changed in place.
        params.width = CommonConfig.minScreenHeight - AppUtils.dpToPxApp(119);
        super.setLayoutParams(params);
    }
}
