/*
 * Glide listener for one avatar load. On success it hands the bitmap and the task's message to the
 * owning DanmakuLayer. On failure it only logs.
 */
package com.galmeto.meshow.room.overlay2;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.kkcommon.util.DebugLog;

class AvatarLoadListener implements RequestListener<Bitmap> {

    final AvatarLoadTask task;

    AvatarLoadListener(AvatarLoadTask task) {
        this.task = task;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                     boolean isFirstResource) {
        DebugLog.debug(DanmakuLayer.TAG, "Glide RequestListener onException");
        // Returning false leaves the failure to Glide's normal handling of the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        DebugLog.verbose(DanmakuLayer.TAG, "load success height = " + resource.getHeight() + " width = "
                + resource.getWidth());
        // A bitmap wider or taller than 200 px is dropped, so its message never appears. The
        // request asks for 41 dp, so at density 3 it is about 123 px and passes, while at density
        // 5 it is about 205 px and is dropped.
        if (resource.getWidth() <= 200 && resource.getHeight() <= 200) {
            task.owner.addDanmakuMessage(task.msg, resource);
        }
        return false;
    }
}
