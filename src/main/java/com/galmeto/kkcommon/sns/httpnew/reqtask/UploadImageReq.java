/*
 * Request for an upload URL built from an image type, a file path and whether that file is a
 * video. An UploadTokenParser parses the reply.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.UploadTokenParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.imagepicker.KKImageItem;
import com.ypx.imagepicker.bean.ImageItem;

public class UploadImageReq extends TypeOneTask<UploadTokenParser> {
    /**
     * The constructor always replaces the -1 default with the given type.
     */
    private int imageType = -1;
    private String imagePath;
    private boolean isLoaded;

    public UploadImageReq(Context context, int type, String path,
                          ResultCallback2<UploadTokenParser> callback) {
        super(context, callback);
        imageType = type;
        imagePath = path;
        // Whether the file is a video is read once here, at construction, and not when the URL is
        // built later.
        ImageItem item = KKImageItem.createImageItem(context,path);
        // path must yield an ImageItem, since isVideo is called on the result at once, inside the
        // constructor.
        isLoaded = item.isVideo();
    }

    @Override
    public String buildUrl() {
        // The flag named isLoaded holds the video check. It goes third, after the type and the
        // path.
        return UrlBuilder.getUploadTokenUrl(imageType,imagePath,isLoaded);
    }

    @Override
    public UploadTokenParser createResult() {
        return new UploadTokenParser();
    }

    @Override
    public int getRequestId() {
        return 52080101;
    }
}
