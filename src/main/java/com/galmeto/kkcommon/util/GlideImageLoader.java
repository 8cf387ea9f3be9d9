/*
 * Plugs Glide into XPopup's image loader interface. Display is handed to
 * GlideImageUtil.loadPlaceholderImage, and file requests ask Glide for the loaded file.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public class GlideImageLoader implements XPopupImageLoader {
    @Override
    public void loadImage(int position, @NonNull Object url, @NonNull ImageView imageView) {
        GlideImageUtil.loadPlaceholderImage(imageView.getContext(), url, imageView);
    }

    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object url) {
        try {
            // get() blocks the calling thread until Glide has the file. Any failure or
            // interruption ends in a null return.
            return Glide.with(context).asFile().load(url).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
