/*
 * Shows pasters in a room on an overlay inflated from a ViewStub on first use. selectPasters, room
 * switches and live end post their work to the main thread through runOnMainThread. selectPasters
 * and onRoomSwitched return early while the panel is inactive; onLiveEnd and destroy do not check.
 * The PasterOverlay is built once from the inflated root and then reused. A room switch or live
 * end clears its pasters, and destroy resets it.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.room.R;
import android.util.Log;

import java.util.ArrayList;

public class PasterPanel extends BasePanel implements RoomCallbacks.RoomListener{

    protected View pasterRootView;
    protected Context context;
    protected PasterOverlay pasterView;
    protected View rootView;
    public static final String TAG = "fb";


    public PasterPanel(Context context, View targetView) {
        this.context = context;
        this.rootView = targetView;
    }

    @Override
    public void destroy() {
        // Only resets an existing overlay; nothing is inflated here.
        ObjectUtils.ifNotEmpty(pasterView, view -> {
            view.reset();
        });
    }

    public void selectPasters(ArrayList<PasterInfo> pasterInfos) {
        // Returning before the main-thread post means an inactive panel never inflates the stub.
        if (!isActive()){
            return;
        }
        Log.d(TAG, "onPasterSelect pasterInfos = " + pasterInfos);
        runOnMainThread(() -> {
            // initPasterView checks isActive again on the main thread, because the state can
            // change between posting and running.
            initPasterView();
            ObjectUtils.ifNotEmpty(pasterView, view -> view.showPasters(pasterInfos));
        });
    }

    protected void initPasterView() {
        if (!isActive()){
            return;
        }
        // A non-null pasterRootView marks inflation as done. The stub is looked up and inflated
        // only on the first call, since an inflated ViewStub leaves the view hierarchy.
        if (pasterRootView == null) {
            ((ViewStub)rootView.findViewById(R.id.stub_paster_view)).inflate();
            pasterRootView = rootView.findViewById(R.id.paster_root);
            pasterView = getPasterView();
            Log.d(TAG, "checkInit init end");
        }
    }

    /**
     * Creates the overlay lazily and only once. Returns null until the root has been inflated and
     * a context exists.
     */
    protected PasterOverlay getPasterView() {
        if (pasterView == null && context != null && pasterRootView != null) {
            pasterView = new PasterOverlay(context, pasterRootView);
        }
        return pasterView;
    }

    @Override
    public void onRoomSwitched(RoomInfo3 pre) {
        // The parent handler runs before the active check, so it is called even for inactive
        // panels.
        super.onRoomSwitched(pre);
        if (!isActive()){
            return;
        }
        runOnMainThread(()-> {
            // Clears the previous room's pasters but keeps the overlay for the next room.
            ObjectUtils.ifNotEmpty(pasterView, view -> {
                view.removeAllPasters();
            });
        });
    }

    @Override
    public void onRoomLoaded(RoomInfo3 pre) {
        if (!isActive()){
            return;
        }
    }

    @Override
    public void onLiveEnd() {
        runOnMainThread(()-> {
            ObjectUtils.ifNotEmpty(pasterView, view -> {
                view.removeAllPasters();
            });
        });
    }

    @Override
    public void onLiveStart() {

    }

    @Override
    public void clearRoomId() {

    }
}
