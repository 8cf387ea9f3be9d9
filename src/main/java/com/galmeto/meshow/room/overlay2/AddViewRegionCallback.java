/*
 * Receives a template region for one user's video view and, when the region is not null, hands the
 * view and region to an AddViewTask on the layout's main thread, where the view is actually
 * placed.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager.Region;

class AddViewRegionCallback implements MicTemplateManager.RegionCallback {
    final View view;
    final MicVideoLayout layout;
    final long userId;

    AddViewRegionCallback(MicVideoLayout layout, View view, long userId) {
        this.layout = layout;
        this.view = view;
        this.userId = userId;
    }

    @Override
    public void onRegion(Region region) {
        if (region != null) {
            layout.runOnMainThread(new AddViewTask(this, region));
        }
    }
}
