/*
 * Wires the push screen's top bar. The audience button calls the presenter's reset and the
 * optional exit button calls dismiss. The exit button is made visible once room info loads.
 * hideTopBar and showTopBar toggle the whole top layout. bindViews is protected and runs from the
 * constructor, so subclasses can override it to bind different views.
 */
package com.galmeto.meshow.push.panel;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.overlay2.BasePanel;

/**
 * 推流界面的顶部栏
 *
 * @param <T>
 */
public class TopBarPanel<T extends PresenterDelegate> extends BasePanel {
    private View exitButton;
    protected View topLayout;

    public TopBarPanel(View view, final T presenter) {
        bindViews(view, presenter);
    }

    protected void bindViews(View layoutMain, final T presenter) {

        topLayout = layoutMain.findViewById(R.id.top_layout);
        // The layout must contain btn_audience. Unlike the exit button, it has no null check.
        layoutMain.findViewById(R.id.btn_audience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reset();
            }
        });

        exitButton = layoutMain.findViewById(R.id.btn_exit);
        if(exitButton != null) {
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.dismiss();
                }
            });
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        // The exit button stays in its layout-defined visibility until room info arrives.
        if (null != exitButton)
            exitButton.setVisibility(View.VISIBLE);
    }

    /**
     * These require top_layout to be present in the bound view.
     */
    public void hideTopBar() {
        topLayout.setVisibility(View.GONE);
    }

    public void showTopBar() {
        topLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
    }
}
