package com.galmeto.kkcommon.util.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.c_2;
import com.ypx.imagepicker.utils.a_2;

/**
 * Builds an ImageItem from a bare path string. When f comes back null, only n is set on the
 * returned item.
 */
public class KKImageItem extends ImageItem {
    public static ImageItem createImageItem(Context context, String path) {
        ImageItem item = new ImageItem();
        item.n = path;
        if (item.B()) {
            Uri uri = Uri.parse(path);
            item.c(uri.toString());
            // This branch casts context to Activity, so a plain application Context throws
            // ClassCastException here.
            item.f = a_2.a((Activity)context, uri);
            if (item.f != null && item.x()) {
                item.b(c_2.c(item.f));
                if (item.x()) {
                    int[] size = a_2.a(context, uri);
                    item.b = size[0];
                    item.c = size[1];
                }
            }
        } else {
            item.f = getMimeType(path);
            if (item.f != null) {
                item.b(c_2.c(item.f));
                Uri uri;
                if (item.x()) {
                    uri = a_2.a(context, path);
                    int[] size = a_2.a(path);
                    item.b = size[0];
                    item.c = size[1];
                } else {
                    uri = a_2.b(context, path);
                    item.e = a_2.b(path);
                }

                // When no Uri is produced, c() is skipped and the item keeps only the fields set
                // above.
                if (uri != null) {
                    item.c(uri.toString());
                }
            }
        }
        return item;
    }

    public static String getMimeType(String path) {
        // With no '.', lastIndexOf gives -1, so the whole path becomes the extension. "photo.jpg"
        // gives "jpg", but "dir.v2/file" gives "v2/file". A null path throws here.
        String extension = path.substring(path.lastIndexOf('.') + 1);
        return MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension);
    }
}
