/*
 * Logs successful Glide loads of the end page background under EndStreamView's tag. Both callbacks
 * return false, so Glide still sets the image, or handles the failure, as it would with no
 * listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.util.DebugLog;

class ImageLoadListener implements RequestListener<Drawable> {
    ImageLoadListener(EndStreamView endStreamView) {
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource
    ) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model,
                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource
    ) {
        DebugLog.verbose(EndStreamView.TAG, "thread = " + Thread.currentThread().getName());
        // isFromCache is true only for a memory cache hit; a disk cache hit logs false.
        DebugLog.verbose(EndStreamView.TAG, "model = " + model +
                "\nisFromCache = " + (dataSource == DataSource.MEMORY_CACHE ? "true" : "false")
        );
        return false;
    }
}
