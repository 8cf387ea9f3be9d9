/*
 * Mutable state for one upload. The caller sets context, bizType, fileName and listener, and
 * UploadManager2 fills in the rest from server replies as the steps run.
 */
package com.galmeto.kkcommon.upload2;

import android.content.Context;

public class UploadTask {
    public int cloudId;
    public Context context;
    public String fileName;
    public UploadListener listener;
    public int uploadMode;  // 上传方式的参数
    public int uploadType;//上传域名的参数
    public String thumbWidth;
    public String thumbHeight;
    public String domain;
    public String thumbPath;
    public String uploadId;
    public String uploadToken;
    public String shortUrl;
    public String storageBucket;
    public String uploadRegion;
    public int bizType;
    public int pictureWidth;
    public int pictureHeight;


    public UploadTask(Context context, int bizType, String fileName, UploadListener listener) {
        this.context = context;
        this.fileName = fileName;
        this.listener = listener;
        this.bizType = bizType;
    }

    /**
     * A null listener makes the later UploadManager2 callbacks skip the listener.
     */
    public void release() {
        context = null;
        listener = null;
    }
}
