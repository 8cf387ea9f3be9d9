/*
 * Small non-focusable popup that shows a wheel icon with a new-item badge; tapping it hides the
 * badge and runs the listener. Its position comes from screen-size settings, and the badge can
 * only be shown once getView has inflated the view.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;

public class WheelPanMiniPop implements PopContent {

    private Context context;
    private VoidCallback listener;
    private ImageView newBadge;
    private View rootView;

    public void setListener(VoidCallback listener) {
        this.listener = listener;
    }

    public WheelPanMiniPop(Context context) {
        this.context = context;
    }

    @Override
    public int getXOffset() {
        return CommonConfig.minScreenHeight;
    }

    @Override
    public int getYOffset() {
        // One third of fallbackScreenHeight, for example 640 px for 1920.
        return CommonConfig.fallbackScreenHeight / 3;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    public void showNewBadge() {
        // Before getView runs there is no badge view, so this call does nothing.
        if (newBadge == null) {
            return;
        }
        if (newBadge.getVisibility() == View.GONE) {
            newBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Drawable getBackground() {
        return ResUtil.getDrawable2(R.drawable.kk_bg_transparent);
    }

    @Override
    public View getView() {
        // Each call inflates a new view and replaces rootView and newBadge, so showNewBadge acts
        // on the latest one.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_pop_wheel_pan_mini, null);
        ImageView view = (ImageView) rootView.findViewById(R.id.kk_wheel_pan_mini);
        newBadge = (ImageView) rootView.findViewById(R.id.kk_wheel_pan_mini_new);
        rootView.setOnClickListener(v -> {
            // Without a listener a tap does nothing, and the badge stays visible.
            if (listener != null) {
                newBadge.setVisibility(View.GONE);
                listener.run();
            }
        });
        return rootView;
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    /**
     * Nothing is held beyond the views, and the next getView rebuilds those anyway.
     */
    @Override
    public void release() {
        
    }
}
