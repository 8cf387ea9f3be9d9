package com.galmeto.meshow.room.UI.common.managers;

import android.view.View;

import com.galmeto.meshow.room.overlay2.WaterMarkView;

/**
 * The vertical room's watermark (room id and date), shown when a room loads and hidden on a room
 * switch, as WaterMarkView does.
 */
public class WaterMarkManager extends WaterMarkView {

    public WaterMarkManager(View rootView) {
        super(rootView);
    }
}
