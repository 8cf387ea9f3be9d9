/*
 * Follows the download of one filter item for RoomBeautyFliterLayout. While progress arrives, it
 * marks the item as downloading. Only success goes further: it passes the value listener's own key
 * and the downloaded file path to onValueSelected, so the filter is applied as soon as its file is
 * ready.
 */
package com.galmeto.meshow.room.widget;

import com.galmeto.kkcommon.okhttp.bean.StFilterModelBean;
import com.galmeto.kkcommon.util.ObjectUtils;
import android.util.Log;

/**
 * The success and failure callbacks clear the item's isDownloading flag.
 */
class FilterDownloadListener extends RoomBeautyFliterLayout.DownloadCallback {

    FilterDownloadListener(RoomBeautyFliterLayout roomBeautyFliterLayout, StFilterModelBean.ValueBean item, RoomBeautyFliterLayout.FilterValueListener valueListener) {
        super(item, valueListener);
    }

    @Override
    public void onDownloadSuccess(String url, String path) {
        Log.d(RoomBeautyFliterLayout.TAG, "checkDownload onDownloadSuccess downloadUrl = " + url + " downloadFilepath = " + path);
        ObjectUtils.ifNotEmpty(getItem(), item -> item.isDownloading = false);
        // The downloaded file path goes into the argument that BeautyFilterValueListener forwards
        // as the shader name.
        ObjectUtils.ifNotEmpty(getValueListener(), valueListener -> valueListener.onValueSelected(valueListener.getKey(), path));
    }

    @Override
    public void onDownloading(String url, int progress) {
        Log.d(RoomBeautyFliterLayout.TAG, "checkDownload onDownloading downloadUrl = " + url + " progress = " + progress);
        ObjectUtils.ifNotEmpty(getItem(), item -> item.isDownloading = true);
    }

    @Override
    public void onDownloadFailed(String url) {
        Log.d(RoomBeautyFliterLayout.TAG, "checkDownload onDownloadFailed downloadUrl = " + url);
        ObjectUtils.ifNotEmpty(getItem(), item -> item.isDownloading = false);
    }
}
