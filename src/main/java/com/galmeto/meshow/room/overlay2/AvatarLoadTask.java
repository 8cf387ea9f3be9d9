/*
 * Runnable that DanmakuLayer.preloadAvatar posts for each remote avatar. It preloads the image
 * through Glide at 41 dp square and caches it on disk. Its AvatarLoadListener adds the message
 * once the bitmap is ready.
 */
package com.galmeto.meshow.room.overlay2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.struct.ContactInfo;
import com.galmeto.kkcommon.util.AppUtils;

class AvatarLoadTask implements Runnable {

    final DanmakuLayer owner;
    final String url;
    final int placeholder;
    final ContactInfo msg;

    AvatarLoadTask(DanmakuLayer owner, final String avatarUrl, int placeHolder, ContactInfo msg) {
        this.owner = owner;
        this.url = avatarUrl;
        this.placeholder = placeHolder;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Preload fetches without a view target, so the bitmap only reaches the layer through the
        // listener.
        GlideHelper.getGlideRequests(owner.context).asBitmap().load(url).placeholder(placeholder)
                .override(AppUtils.dpToPxApp(41), AppUtils.dpToPxApp(41)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new AvatarLoadListener(this))
                .preload(AppUtils.dpToPxApp(41), AppUtils.dpToPxApp(41));
    }
}
