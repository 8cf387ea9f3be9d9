/*
 * Sizes the video cover views once at construction and reports the resulting layout params to a
 * listener. updateLayout gives both cover views the same height and top margin and makes the
 * cleanable cover visible.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class VideoCoverLayer extends BasePanel {

    public LayoutListener layoutListener;
    public View coverCleanable;
    public View coverView;

    public VideoCoverLayer(View rootView, int paddingTop, LayoutListener listener) {
        layoutListener = listener;
        coverCleanable = rootView.findViewById(R.id.video_cover_layer_cleanable);
        coverView = rootView.findViewById(R.id.video_cover_layer);
        // A paddingTop of 0 falls back to an 83dp top margin. Either way the height is density
        // times 3/4, truncated: density 2.0 gives 1.5, which becomes 1.
        if (paddingTop == 0) {
            updateLayout(0, (int) (CommonConfig.density * 3.0F / 4.0F), AppUtils.dpToPxApp(83.0f));
        } else {
            updateLayout(0, (int) (CommonConfig.density * 3.0F / 4.0F), paddingTop);
        }
    }

    public void updateLayout(int top, int height, int margin) {
        // A zero margin leaves the views untouched and fires no callback.
        if (margin == 0) {
            return;
        }
        if (coverCleanable != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverCleanable.getLayoutParams();
            // The height gets an extra 10dp, so with height 1 and 10dp equal to 20px the height
            // becomes 21px.
            params.height = height + AppUtils.dpToPxApp(10.0f);
            params.topMargin = margin;
            coverCleanable.setLayoutParams(params);
            // The same params object is given to both views, so they share height and margin.
            if (coverView != null)
                coverView.setLayoutParams(params);
            coverCleanable.setVisibility(View.VISIBLE);
            if (layoutListener != null)
                layoutListener.onLayoutChanged(params);
        }
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {

    }

    @Override
    public void destroy() {

    }

    public interface LayoutListener {
        void onLayoutChanged(RelativeLayout.LayoutParams params);
    }
}
