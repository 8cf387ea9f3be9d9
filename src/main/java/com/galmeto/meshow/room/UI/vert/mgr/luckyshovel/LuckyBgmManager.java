/*
 * Keeps one verified copy of the lucky-shovel background music in the sound cache and reports its
 * path to waiting callers. checkDownload queues the caller and fetches the music config from the
 * API when none is held. checkFile then compares the cached file's MD5 with the config. A missing
 * or mismatched file triggers one download, after which the file is checked again without
 * downloading. Every outcome ends in notifyResult, which answers all queued callbacks at once.
 */
package com.galmeto.meshow.room.UI.vert.mgr.luckyshovel;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.callback.BiCallback;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LuckRoomBgmBean;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LuckyBgmManager {
    public enum DownloadResult {
        failed, success
    }

    private static final String TAG = "v1";

    /**
     * Callbacks wait here until the next notifyResult, which clears the list and then answers each
     * of them once.
     */
    private List<BiCallback<DownloadResult, String>> callbacks = new ArrayList<>();

    /**
     * Set by startDownload and cleared when the download finishes, fails or is cancelled; while
     * true, further downloads are refused and their callers wait in the queue.
     */
    private boolean downloading = false;

    /**
     * First entry of the fetched config; reset keeps it, so a later checkDownload reuses it
     * instead of fetching again.
     */
    private LuckRoomBgmBean.ValueBean valueBean;


    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches InstanceHolder, and
     * class initialisation makes that happen once.
     */
    private static class InstanceHolder {
        public static LuckyBgmManager INSTANCE = new LuckyBgmManager();
    }

    public static LuckyBgmManager getInstance() {
        return LuckyBgmManager.InstanceHolder.INSTANCE;
    }

    private LuckyBgmManager() {

    }

    /**
     * Cancels the transfer by its URL and drops the downloading flag so a later check can start a
     * new download; queued callbacks are not answered here.
     */
    private void cancelDownload() {
        DebugLog.info(TAG, "cancelDoload");
        if (valueBean != null && !TextUtils.isEmpty(valueBean.url)) {
            DownloadManager2.getInstance().cancelDownloadTask(valueBean.url);
            downloading = false;
        }
    }

    /**
     * No separator is inserted, so the path is the cache directory string followed directly by
     * lucky_shovel.mp3.
     */
    private String getBgmFilePath() {
        return CommonConfig.soundCacheDir + "lucky_shovel" + ".mp3";
    }

    /**
     * Both fields are required: the URL to download from and the md5sum that checkFile compares
     * against.
     */
    private boolean isValueBeanValid() {
        return valueBean != null && !TextUtils.isEmpty(valueBean.url) && !TextUtils.isEmpty(valueBean.md5sum);
    }

    /**
     * A null callback still runs the check but nothing is queued for it. With no valid config the
     * first list entry is fetched; an empty list, a null first entry or an API error answers every
     * queued callback with failed.
     */
    public void checkDownload(BiCallback<DownloadResult, String> callback) {
        DebugLog.info(TAG, "checkDownload isValueBeanValid() = " + isValueBeanValid() + " callback = " + callback);
        if (callback != null) {
            callbacks.add(callback);
        }
        if (!isValueBeanValid()) {
            ApiManager.getInstance().getRoomBgmConfig("luckyShovelBGM", new ApiCallback<LuckRoomBgmBean>() {
                @Override
                public void onSuccess(LuckRoomBgmBean obj) {
                    List<LuckRoomBgmBean.ValueBean> valueBeans = obj.value;
                    if (valueBeans != null && valueBeans.size() > 0) {
                        LuckRoomBgmBean.ValueBean bean = obj.value.get(0);
                        if (bean != null) {
                            valueBean = bean;
                            checkFile(callback, true);
                        } else {
                            notifyResult(false);
                        }
                    } else {
                        notifyResult(false);
                    }
                }

                @Override
                public void onError(long error, String msg) {
                    notifyResult(false);
                }
            });
        } else {
            checkFile(callback, true);
        }
    }

    /**
     * The callback argument is only logged and passed on; results reach callers through the queued
     * list. needAutoDownload is false after a download, so a file whose MD5 still differs fails
     * instead of downloading again.
     */
    private void checkFile(BiCallback<DownloadResult, String> callback, boolean needAutoDownload) {
        DebugLog.info(TAG, "checkFile callback = " + callback + " needAutoDownload = " + needAutoDownload);
        if (!isValueBeanValid()) {
            notifyResult(false);
            return;
        }
        File file = new File(getBgmFilePath());
        if (!file.exists() || !AppUtils.readFileMd5(file).equals(valueBean.md5sum)) {
            DebugLog.info(TAG, "checkFile failed and startDownload");
            if (needAutoDownload) {
                startDownload(valueBean.url, callback);
            } else {
                notifyResult(false);
            }
        } else {
            DebugLog.info(TAG, "checkFile success");
            notifyResult(true);
        }
    }

    /**
     * Synchronized together with the downloading flag so two checks cannot start two transfers; a
     * refused caller is answered when the running download ends. The old file is deleted first so
     * the download writes a fresh one.
     */
    private synchronized void startDownload(String url, BiCallback<DownloadResult, String> callback1) {
        DebugLog.info(TAG, "startDownload url = " + url + " isDownloading = " + downloading
                + " getBgmFilePath() = " + getBgmFilePath() + " callback1 = " + callback1);

        if (downloading) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            notifyResult(false);
            return;
        }

        downloading = true;
        File file = new File(getBgmFilePath());
        if (file.exists()) {
            file.delete();
        }
        DownloadManager2.getInstance().download(url, getBgmFilePath(), new DownloadManager2.DownloadListener() {
            @Override
            public void onDownloadSuccess(String downloadUrl, String downloadFilepath) {
                DebugLog.info(TAG, "startDownload download onSuccess downloadUrl = " + downloadUrl + " downloadFilepath = " + downloadFilepath);
                downloading = false;
                // The new file is verified against md5sum before success is reported.
                checkFile(callback1, false);
            }

            @Override
            public void onDownloading(String s, int i) {
                DebugLog.info(TAG, "startDownload onDownloading onProgress progress = " + i);
            }

            @Override
            public void onDownloadFailed(String downloadUrl) {
                DebugLog.info(TAG, "startDownload download onFailed downloadUrl = " + downloadUrl);
                downloading = false;
                notifyResult(false);
            }
        });
    }

    private void notifyResult(boolean isSuccess) {
        DebugLog.info(TAG, "notifyResult isSuccess = " + isSuccess + " mCallbackMap.size() = " + callbacks.size());
        if (callbacks != null && callbacks.size() > 0) {
            // Answering from a copy after clearing means a callback that calls checkDownload again
            // is queued for the next round instead of changing the list being looped over.
            // Example: with two callers waiting, success gives both (success, cache path) and
            // failure gives both (failed, empty string).
            List<BiCallback<DownloadResult, String>> pending = new ArrayList<>(callbacks);
            callbacks.clear();
            for (BiCallback<DownloadResult, String> callback : pending) {
                callback.accept(isSuccess ? DownloadResult.success : DownloadResult.failed, isSuccess ? getBgmFilePath() : "");
            }
        }
    }

    /**
     * Cancels any transfer and discards waiting callbacks without answering them.
     */
    public void reset() {
        cancelDownload();
        if (callbacks != null) {
            callbacks.clear();
        }
    }
}
