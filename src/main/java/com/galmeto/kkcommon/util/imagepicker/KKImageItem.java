/*
 * Turns a string that is either a Uri or a plain file path into a KKImageItem. It fills the mime
 * type, the video flag, the width and height or the duration, and a content Uri where one can be
 * resolved. getMimeType derives the type from the file extension for the plain-path branch.
 */
package com.galmeto.kkcommon.util.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.utils.PBitmapUtils;

/**
 * Builds an ImageItem from a bare path string. When the mime type comes back null, only the path is set on the
 * returned item.
 */
public class KKImageItem extends ImageItem {
    public static KKImageItem createImageItem(Context context, String path) {
        KKImageItem item = new KKImageItem();
        item.path = path;
        if (item.isUriPath()) {
            Uri uri = Uri.parse(path);
            item.setUriPath(uri.toString());
            // The context is cast to Activity, so on the Uri branch callers must pass an Activity
            // or the cast throws.
            item.mimeType = PBitmapUtils.getMimeTypeFromUri((Activity)context, uri);
            if (item.mimeType != null && item.isImage()) {
                item.setVideo(MimeType.isVideo(item.mimeType));
                if (item.isImage()) {
                    // The returned array is read as width at index 0 and height at index 1.
                    int[] size = PBitmapUtils.getImageWidthHeight(context, uri);
                    item.width = size[0];
                    item.height = size[1];
                }
            }
        } else {
            // Example: "/sdcard/a.jpg" yields extension "jpg" and mime "image/jpeg". That makes
            // isImage true, so an image content Uri and the pixel size are looked up.
            item.mimeType = getMimeType(path);
            if (item.mimeType != null) {
                item.setVideo(MimeType.isVideo(item.mimeType));
                Uri uri;
                if (item.isImage()) {
                    uri = PBitmapUtils.getImageContentUri(context, path);
                    int[] size = PBitmapUtils.getImageWidthHeight(path);
                    item.width = size[0];
                    item.height = size[1];
                } else {
                    uri = PBitmapUtils.getVideoContentUri(context, path);
                    // Video items get a duration instead of a width and height.
                    item.duration = PBitmapUtils.getLocalVideoDuration(path);
                }

                // When no Uri is produced, setUriPath is skipped and the item keeps only the fields set
                // above.
                if (uri != null) {
                    item.setUriPath(uri.toString());
                }
            }
        }
        return item;
    }

    public static String getMimeType(String path) {
        // With no dot, lastIndexOf returns -1 and +1 gives 0, so the whole path becomes the
        // extension. Example: "/dir.v2/file" yields "v2/file".
        String extension = path.substring(path.lastIndexOf('.') + 1);
        return MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension);
    }
}
