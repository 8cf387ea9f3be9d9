// Stand-in for XPopup (com.lxj.xpopup, not served): a popup placed next to its anchor view (or the
// touched point), above it when asked for or when there is no room below; isShowUp tells which.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public abstract class AttachPopupView extends BasePopupView {
    protected boolean isShowUp;

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout createContainer() {
        FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        return container;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.NoAnimation;
    }

    @Override
    protected void beforeShow() {
        doAttach();
    }

    /** Works out isShowUp and moves the content next to the anchor. */
    protected void doAttach() {
        View content = getPopupContentView();
        if (content == null) {
            return;
        }
        int[] self = new int[2];
        getLocationOnScreen(self);
        Rect anchor = new Rect();
        if (popupInfo.atView != null) {
            int[] loc = new int[2];
            popupInfo.atView.getLocationOnScreen(loc);
            anchor.set(loc[0], loc[1], loc[0] + popupInfo.atView.getMeasuredWidth(), loc[1] + popupInfo.atView.getMeasuredHeight());
        } else if (popupInfo.touchPoint != null) {
            anchor.set((int) popupInfo.touchPoint.x, (int) popupInfo.touchPoint.y, (int) popupInfo.touchPoint.x, (int) popupInfo.touchPoint.y);
        } else {
            return;
        }
        anchor.offset(-self[0], -self[1]);
        int height = content.getMeasuredHeight();
        isShowUp = popupInfo.popupPosition == PopupPosition.Top
                || (popupInfo.popupPosition != PopupPosition.Bottom && anchor.bottom + height > getHeight() && anchor.top - height >= 0);
        float x = Math.max(0, Math.min(anchor.centerX() - content.getMeasuredWidth() / 2f, getWidth() - content.getMeasuredWidth()));
        content.setTranslationX(x);
        content.setTranslationY(isShowUp ? anchor.top - height : anchor.bottom);
    }
}
