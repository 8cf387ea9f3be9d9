/*
 * Popup content for the rebate prompt shown after a successful join. It has a transparent
 * background, wrap-content width, a fixed 320dp height, zero offsets and focus. getView inflates a
 * new layout on each call and sends the share button's click to the ShareListener.
 */
package com.galmeto.meshow.treasure.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

public class RebatePopup implements PopContent {
    private View rootView;
    private Context context;

    /**
     * Read at click time, not when the view is built, so a listener set after the popup is shown
     * still receives the click.
     */
    private ShareListener listener;

    public RebatePopup (Context context){
        this.context = context;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {

    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.kk_bg_transparent);
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        // The 320dp height is converted to pixels on each call.
        return AppUtils.dpToPxApp(320.0F);
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the popup host sizes it with getWidth and getHeight.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_treasure_rebate_pop, null);
        rootView.findViewById(R.id.kk_treasure_rebate_share).setOnClickListener(v -> {
            // With no listener set, the share click does nothing.
            if (listener != null)
                listener.onShareClick();
        });
        return rootView;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    public interface ShareListener{
        void onShareClick();
    }

}
