/*
 * Presents the inherited props panel inside a full-width, 84dp-tall popup anchored at the bottom
 * of the screen. onPropIconClick shows the popup. clearViews runs the panel's own cleanup and then
 * dismisses the popup if it is open. Each getView call inflates a new layout and passes it to
 * initRecycler, so nothing is cached and release has nothing to free.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.PkPropsHost;
import com.galmeto.meshow.room.overlay2.PkPropsPanel;
import com.galmeto.meshow.room.util.RoomUtils;

public class PropsPopup extends PkPropsPanel implements PopContent {

    /**
     * Context used for the background resource, for inflation and for opening the rules page.
     */
    private Context context24;
    private PopupHelper popupHost;

    public PropsPopup(Context context, PopupHelper popupHelper, View showText, PkPropsHost host) {
        super(context, showText, host);
        context24 = context;
        popupHost = popupHelper;
    }

    @Override
    public Drawable getBackground() {
        return context24.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return AppUtils.dp2px(84.0F);
    }

    @Override
    public View getView() {
        // A new view is inflated on each call and is not stored, which is why release is empty.
        View rootView =  LayoutInflater.from(context24).inflate(R.layout.kk_props_pop, null);
        initRecycler(rootView);
        rootView.findViewById(R.id.prop_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the props rules page through RoomUtils with the props-rule string and an
                // empty second argument.
                RoomUtils.openWebView(context24, AppUtils.getString(R.string.kk_props_rule), "");
            }
        });
        return rootView;
    }

    @Override
    public void release() {

    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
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

    @Override
    public void clearViews() {
        super.clearViews();
        // The null and showing checks make this skip dismissal when no popup is open.
        if (popupHost != null && popupHost.isShowing()) {
            popupHost.dismiss();
        }
    }

    @Override
    protected void onPropIconClick() {
        // Sets this object as the host's content, then displays it at bottom gravity.
        popupHost.show(this);
        popupHost.showAtGravity(Gravity.BOTTOM);

    }
}
