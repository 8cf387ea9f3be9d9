/*
 * Listener for the music download that follows a successful resource download, holding the same
 * holder and callbacks. Its failure path deletes the music file through the manager before
 * reporting, so fileExists later sees it missing and a new request fetches it again.
 */
package com.galmeto.kkcommon.room.gift.animation;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;

class MusicDownloadCallback extends GiftPlayManager.DownloadCallback {

    /**
     * Needed only to call deleteFile, which is an instance method of the manager.
     */
    final GiftPlayManager manager;

    MusicDownloadCallback(GiftPlayManager manager, BaseGiftAnimation resSuccessPlayHolder, ValueCallback successCallback, ValueCallback failedCallback) {
        super(resSuccessPlayHolder, successCallback, failedCallback);
        this.manager = manager;
    }

    @Override
    public void onDownloadSuccess(String downloadUrl, String savePath) {
        ObjectUtils.ifNotEmpty(getSuccessCallback(), (callback) -> callback.accept(getPlayHolder()));
    }

    @Override
    public void onDownloading(String downloadUrl, int percent) {
        DebugLog.info("GiftPlayManager", "download music onDownloading downloadUrl = " + downloadUrl + " progress = " + percent);
    }

    //音乐下载失败时仍按成功处理
    @Override
    public void onDownloadFailed(String downloadUrl) {
        manager.deleteFile(getPlayHolder().getMusicPath());
        ObjectUtils.ifNotEmpty(getSuccessCallback(), (callback) -> callback.accept(getPlayHolder()));
    }
}
