/*
 * Wraps an inflated edge layout whose camera-closed cover image starts hidden and is toggled only
 * through setCameraCloseCoverVisibel.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.meshow.room.R;

public class One2OneLittleCoverView extends RelativeLayout {
    private ImageView cameraCloseCover;

    public One2OneLittleCoverView(Context context) {
        this(context, null);
    }

    public One2OneLittleCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public One2OneLittleCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.kk_one_2_one_preview_edge_layout,this);
        cameraCloseCover = (ImageView) findViewById(R.id.one2one_preivew_camera_colose_cover);
        cameraCloseCover.setVisibility(GONE);
    }

    /**
     * true makes the cover VISIBLE; false uses GONE rather than INVISIBLE, so the hidden cover
     * also stops taking layout space.
     */
    public void setCameraCloseCoverVisibel(boolean visibel) {
        if (visibel) {
            cameraCloseCover.setVisibility(VISIBLE);
        } else {
            cameraCloseCover.setVisibility(GONE);
        }
    }

}
