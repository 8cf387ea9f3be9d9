/*
 * Top panel with a danmu toggle button and a scale button, both forwarding to the bound
 * RoomPanelListener. The toggle flips an open flag, swaps the button between its opened and closed
 * backgrounds, and passes the flag to setVisible; the scale button calls refresh.
 */
package com.galmeto.meshow.room.popup.input;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.RoomTopPanel;
import com.galmeto.meshow.room.overlay2.RoomPanelListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class DanmuSwitchView extends RoomTopPanel<RoomPanelListener> {
    private ImageView danmuButton;
    private View scaleButton;

    /**
     * Starts true. The button's background is only set to match it on enableDanmu or on a click.
     */
    private boolean danmuOpened;

    private RoomPanelListener danmuListener;

    public DanmuSwitchView() {
        this.danmuOpened = true;
    }

    /**
     * Forces the open state regardless of the current one. danmuButton is assigned in bind, so
     * this must run after bind.
     */
    public void enableDanmu() {
        danmuOpened = true;
        danmuButton.setBackgroundResource(R.drawable.kk_hori_danmu_opened_selector);
        if (danmuListener != null) {
            danmuListener.setVisible(danmuOpened);
        }
    }

    @Override
    public void bind(View container, final RoomPanelListener listener) {
        super.bind(container, listener);
        // Kept for enableDanmu; the click handlers use the listener parameter, which is the same
        // object.
        danmuListener = listener;
        danmuButton = (ImageView) container.findViewById(R.id.btn_danmu);
        scaleButton = container.findViewById(R.id.btn_scale);

        danmuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Flips first so that the background and setVisible both see the new state.
                danmuOpened = !danmuOpened;
                if (danmuOpened) {
                    danmuButton.setBackgroundResource(R.drawable.kk_hori_danmu_opened_selector);
                } else {
                    danmuButton.setBackgroundResource(R.drawable.kk_hori_danmu_closed_selector);
                }
                if (listener != null) {
                    listener.setVisible(danmuOpened);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
            	if (listener != null) {
                    listener.refresh();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
