/*
 * Runs on the main thread to insert one user's view into the layout's container and size it from a
 * template region whose x, y, w and h are percentages of the video area. After sizing, it records
 * the view in userViews and triggers refreshMicLayout, but only for a user not recorded yet.
 */
package com.galmeto.meshow.room.overlay2;

import android.widget.RelativeLayout;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager.Region;

class AddViewTask implements Runnable {
    final Region region;
    final AddViewRegionCallback callback;

    AddViewTask(AddViewRegionCallback callback, Region region) {
        this.callback = callback;
        this.region = region;
    }

    @Override
    public void run() {
        // A view already in the container is left untouched; replaceView removes the view first,
        // so views re-added through it pass this check.
        if (callback.layout.container
                .indexOfChild(callback.view) >= 0) {
            return; // 已经添加过了
        }
        callback.layout.container.addView(callback.view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                callback.view.getLayoutParams();
        // Percent to pixels, e.g. region.h 50 with videoHeight 1280 gives a height of 640.
        params.height = region.h * callback.layout.videoHeight / 100;
        params.topMargin = region.y * callback.layout.videoHeight / 100;
        params.width = region.w * callback.layout.videoWidth / 100;
        params.leftMargin = region.x * callback.layout.videoWidth / 100;
        if (MicTemplateManager.getInstance().hasSpecialTemplate()) {
            // 主播视图覆盖整个 container
            if (callback.userId == callback.layout.roomInfo.getUserId()) {
                params.height = -1;
                params.width = -1;
                params.topMargin = 0;
                params.bottomMargin = 0;
            }
        }
        // Later rules override earlier ones: a joined user is pushed right by a full video width,
        // and the owner finally takes the whole video area at the origin.
        if (callback.layout.joinedUserIds.contains(callback.userId)) {
            params.leftMargin = callback.layout.videoWidth;
        }
        if (callback.layout.ownerUserId == callback.userId) {
            params.width = callback.layout.videoWidth;
            params.height = callback.layout.videoHeight;
            params.topMargin = 0;
            params.leftMargin = 0;
        }
        ImLogger.info("TEST", "addView *** " + "call freshMicLayout" + " userId=" + callback.userId);
        // Only a new entry triggers refreshMicLayout; since refreshAllViews re-adds views that are
        // already in userViews, this check stops a refresh from re-triggering itself.
        if (callback.layout.userViews.get(callback.userId) == null) {
            callback.layout.userViews.put(callback.userId, callback.view);
            ImLogger.info("TEST", "addView *** " + "call freshMicLayout");
            callback.layout.refreshMicLayout();
        }
    }
}
