/*
 * Turns a click anywhere on the given root view into a refresh request. The constructor installs a
 * click listener that calls the listener's onRefresh. The room-loaded and destroy hooks do
 * nothing, so the binder holds no state to clean up.
 */
package com.galmeto.meshow.room.overlay;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.meshow.room.overlay2.RefreshListener;
import com.galmeto.meshow.room.overlay2.BasePanel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ClickCallbackBinder extends BasePanel {

    public ClickCallbackBinder(Context context, View root, final com.galmeto.meshow.room.overlay2.RefreshListener listener) {

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The listener may be null; then a click only passes through the instrumentation
                // enter and exit calls and nothing is refreshed.
                if (listener != null) {
                    listener.onRefresh();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onRoomLoaded(RoomInfo3 info) {
        //ignore
    }

    @Override
    public void destroy() {
        //ignore
    }
}
