/*
 * Positions the entrance view room_entrance_ll by its top margin, which defaults to 83 dp in
 * pixels and follows the rank bar when that bar reports a positive bottom edge. Each change stores
 * the margin first and then posts the layout update to the main thread. While isAllowBack()
 * reports true, neither the margin nor the view changes.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;
import android.util.Log;

public class PkEntranceManager extends BasePanel {
    private static final String TAG = "gc";

    private View entranceView;
    private int entranceTopMargin = AppUtils.dpToPxApp(83f);


    public PkEntranceManager(View root) {
        // A null root leaves entranceView null, and every later refresh then does nothing.
        if (root != null) {
            entranceView = root.findViewById(R.id.room_entrance_ll);
        }
    }

    /**
     * 在主线程把当前的topMargin刷新到PK入口
     */
    private void refreshEntranceLocation() {
        runOnMainThread(() -> {
            // Both conditions are checked again when the posted task runs, because state may
            // change after posting.
            if (entranceView != null && !KKCommonApplication.getInstance().isAllowBack()) {
                Log.d(TAG, "refreshPkEntranceLocation  mEntranceTopMargin = " + entranceTopMargin);
                // The cast needs the view's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) entranceView.getLayoutParams();
                if (params != null) {
                    params.topMargin = entranceTopMargin;
                    entranceView.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        resetTopMargin();
    }


    /**
     * top2lineBottom 大于0时用它作为pk入口的topMargin
     */
    public void onRankBarShown(int top2lineBottom) {
        Log.d(TAG, "onStartRankBarShown  top2lineBottom = " + top2lineBottom);
        // For example, 0 is ignored and the last margin stays, while 120 sets a top margin of 120
        // px.
        if (top2lineBottom > 0 && !KKCommonApplication.getInstance().isAllowBack()) {
            entranceTopMargin = top2lineBottom;
            refreshEntranceLocation();
        }
    }


    public void resetTopMargin() {
        Log.d(TAG, "resetPkEntranceTopMargin  ");
        if (KKCommonApplication.getInstance().isAllowBack()) return;
        entranceTopMargin = AppUtils.dpToPxApp(83f);
        refreshEntranceLocation();
    }

}
