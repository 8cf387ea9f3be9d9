/*
 * Supplies the content, size and look of a popup that copies a stored string to the clipboard. A
 * popup host reads getView, the size and offset getters, the background and the animation through
 * PopContent, while setCopyText and setClickListener fill in the state that the two tappable areas
 * use. The first area copies copyText and then forwards the tap to clickListener; the second area
 * only forwards it. Call setClickListener before getView, because the second area takes the
 * listener's value at the moment the view is inflated.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CopyTextPopup implements PopContent {
    private Context context;
    private String copyText;
    private FrameLayout firstRoot;
    private FrameLayout secondRoot;
    private View.OnClickListener clickListener;

    public CopyTextPopup(Context context){
        this.context = context;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_background_white);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Inflated without a parent, so layout params on the layout's root tag are not applied;
        // the popup size comes from getWidth and getHeight instead.
        View cureView = LayoutInflater.from(context).inflate(R.layout.kk_copytext_popup_window,null);
        firstRoot = cureView.findViewById(R.id.rootfirst);
        secondRoot = cureView.findViewById(R.id.rootsecond);
        firstRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // copyText is read at tap time, so setCopyText may also be called after getView;
                // the text is copied before the listener runs.
                AppUtils.copyToClipboard(copyText);
                if(clickListener != null)
                    clickListener.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The listener is passed by value here, so a later setClickListener call does not reach
        // this area.
        secondRoot.setOnClickListener(clickListener);

        return cureView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    @Override
    public int getWidth() {
        // The popup spans the full window width, takes the height of its content and sits at zero
        // offset on both axes.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
