/*
 * Holds one download's URL, destination path and asset package, plus a PackUnzipListener that
 * stays null until setListener is called.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.AssetPackage;

public class DownloadTask {

    private AssetPackage info;
    private String url;
    private String savePath;
    private DownloadManager2.PackUnzipListener listener;

    public DownloadTask(String url,String savePath,AssetPackage info) {
        this.url = url;
        this.savePath = savePath;
        this.info = info;
    }
    public AssetPackage getInfo() {
        return info;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getUrl() {
        return url;
    }


    public DownloadManager2.PackUnzipListener getListener() {
        return listener;
    }

    public void setListener(DownloadManager2.PackUnzipListener listener) {
        this.listener = listener;
    }
}
