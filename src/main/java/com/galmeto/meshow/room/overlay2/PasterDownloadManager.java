/*
 * Downloads zipped entrance resources one URL at a time and gives callers the paths of the
 * unpacked files. requestDownload answers at once from disk when the resource is already unpacked;
 * otherwise it queues a DownloadItem. addToQueue starts downloadNext only when the queue goes from
 * empty to one item, and each download listener removes its item and calls downloadNext again, so
 * queued items are fetched one after another. Files live in a directory named from the URL's
 * hashCode, with the zip inside it, and the resource and audio files are found by their suffix.
 * Queue access is guarded by lock, and destroy cancels and empties the queue.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.QuadCallback;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.DownloadTask;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ZipUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class PasterDownloadManager extends BasePanel {
    private final static String TAG = "ta";
    private Context context;
    /**
     * Pending items in request order; index 0 is the one being fetched, and an item leaves when
     * its download fails, when it completes, or when the queue is cleared.
     */
    private ArrayList<DownloadItem> downloadQueue;
    /**
     * Guards downloadQueue for the adders, the download listeners and clearQueue; synchronized is
     * reentrant, so a listener can call downloadNext while already holding it.
     */
    private Object lock = new Object();

    public PasterDownloadManager(Context context) {
        downloadQueue = new ArrayList<DownloadItem>();
        this.context = context;
    }

    /**
     * Cancels the DownloadManager2 task for each queued URL and then empties the queue, all under
     * lock so no listener advances the chain partway through.
     */
    private void clearQueue() {
        DebugLog.info(TAG, "clear");
        synchronized (lock) {
            ObjectUtils.ifNotEmpty(downloadQueue, list -> {
                for (DownloadItem downloadItem : downloadQueue) {
                    DownloadManager2.getInstance().cancelDownloadTask(downloadItem.resUrl);
                }
            });
            downloadQueue.clear();
        }
    }

    /**
     * Starts downloading the head of the queue. It runs when an add finds the queue idle and after
     * each item ends. An empty queue ends the chain.
     */
    private void downloadNext() {
        DebugLog.info(TAG, "downloadNext downloadNext");
        synchronized (lock) {
            // An empty queue means there is nothing to start, so the chain stops until addToQueue
            // starts it again.
            if (downloadQueue.size() == 0) return;
            DownloadItem downloadItem = downloadQueue.get(0);
            // Leftovers from an earlier attempt at the same URL are deleted first, so the suffix
            // lookups in getResourcePath and getAudioPath later see only files from this download.
            File zipFile = new File(getZipPath(downloadItem.resUrl));
            if (zipFile.exists()) {
                zipFile.delete();
            }
            File unZipDir = new File(getResourceDir(downloadItem.resUrl));
            if (unZipDir.exists()) {
                AppUtils.deleteFileOrDir(unZipDir);
            }
            DebugLog.info(TAG, "downloadNext downloadNext downloadItem.resUrl = " + downloadItem.resUrl + " downloadItem.roomId = " + downloadItem.roomId + " downloadItem.callback = " + downloadItem.callback
                    + " zipFile.getAbsolutePath() = " + zipFile.getAbsolutePath() + " unZipDir.getAbsolutePath() = " + unZipDir.getAbsolutePath());
            DownloadTask.DownloadListener2 downloadListener2 = new DownloadTask.DownloadListener2() {
                @Override
                public void onError(String url, long errorCode) {
                    synchronized (lock) {
                        // A failed item is dropped without calling its callback, and the chain
                        // moves on to the next item.
                        downloadQueue.remove(downloadItem);
                        DebugLog.info(TAG, "NewDownloadTask.Callback onFailed call downloadNext");
                        downloadNext();
                    }
                }

                @Override
                public void onStart() {
                    DebugLog.info(TAG, "NewDownloadTask.Callback onStart()");
                }

                @Override
                public void onProgress(int progress) {
                    DebugLog.info(TAG, "NewDownloadTask.Callback onProgress()  progress = " + progress);
                }

                @Override
                public void onComplete(String url, String downloadFilepath) {
                    File zipFile = new File(downloadFilepath);
                    DebugLog.info(TAG, "NewDownloadTask.Callback onSuccess call downloadFilepath = " + downloadFilepath + " zipFile.exists() = " + zipFile.exists());
                    // The zip is unpacked into the item's resource dir; its folder and file name
                    // come from downloadFilepath rather than from getZipPath.
                    if (zipFile.exists()) {
                        boolean unzipResult = ZipUtils.unzip(zipFile.getParent() + File.separator, getResourceDir(downloadItem.resUrl), zipFile.getName());
                        // The callback fires only when unzip succeeded, a callback was given, and
                        // a file with the type's suffix now exists; the last argument is the mp3
                        // path when sound is enabled and an mp3 is found, else an empty string.
                        if (unzipResult && downloadItem.callback != null && isDownloaded(downloadItem.type, downloadItem.resUrl)) {
                            downloadItem.callback.accept(downloadItem.roomId, downloadItem.type, getResourcePath(downloadItem.type, downloadItem.resUrl), isReady(downloadItem.type, downloadItem.resUrl) ? getAudioPath(downloadItem.type, downloadItem.resUrl) : "");
                        }
                    }
                    // Whatever the unzip outcome, the finished item is removed and the next one is
                    // started.
                    synchronized (lock) {
                        downloadQueue.remove(downloadItem);
                        DebugLog.info(TAG, "NewDownloadTask.Callback onSuccess call downloadNext");
                        downloadNext();
                    }
                }
            };
            // The task writes the zip to getZipPath, e.g. <svgaEntranceDir>12345/12345.zip for a
            // URL whose hashCode is 12345.
            DownloadTask downloadTask = new DownloadTask(context,
                    downloadItem.resUrl,
                    getZipPath(downloadItem.resUrl), downloadListener2);
            DownloadManager2.getInstance().startDownload(downloadTask);
        }
    }

    /**
     * Does nothing when entrance downloads are disabled in CommonSetting, when roomId is not
     * positive, or when resUrl is empty. A resource that is already unpacked is reported to the
     * callback synchronously, with the same arguments the download listener passes; otherwise the
     * request is queued.
     */
    public void requestDownload(long roomId, Car.CarFormat type, String resUrl, QuadCallback<Long, Car.CarFormat, String, String> callback) {
        DebugLog.info(TAG, "downloadEntrance url = " + resUrl + " callback = " + callback);
        if (!CommonSetting.getInstance().isEntranceDownloadEnabled()) {
            return;
        }
        if (roomId > 0 && !TextUtils.isEmpty(resUrl)) {
            if (isDownloaded(type, resUrl)) {
                if (callback != null) {
                    callback.accept(roomId, type, getResourcePath(type, resUrl), isReady(type, resUrl) ? getAudioPath(type, resUrl) : "");
                }
                return;
            }
            DownloadItem item = new DownloadItem(roomId, type, resUrl, callback);
            addToQueue(item);
        }
    }

    /**
     * Drops null items and any URL already queued, so a second request for a URL that is still
     * pending keeps only the first request's roomId and callback. Only the add that makes the
     * queue size 1 calls downloadNext; later adds wait for the listener chain to reach them.
     */
    private void addToQueue(DownloadItem item) {
        DebugLog.info(TAG, "addToDownloadQueue downloadItem = " + item);
        if (item == null) return;
        if (isQueued(item.resUrl)) return;
        synchronized (lock) {
            downloadQueue.add(item);
            if (downloadQueue.size() == 1) {
                DebugLog.info(TAG, "addToDownloadQueue call downloadNext");
                downloadNext();
            }
        }
    }

    /**
     * True only when entrance sound is enabled in CommonSetting and an mp3 path was found in the
     * URL's resource dir.
     */
    public boolean isReady(Car.CarFormat type, String resUrl) {
        if (!CommonSetting.getInstance().isEntranceSoundEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(resUrl)) return false;
        return new File(getAudioPath(type, resUrl)).exists();
    }

    /**
     * Returns the first .mp3 that listFiles yields, in no guaranteed order. It returns an empty
     * string when the URL or type is missing, when the type is mp4, or when the directory is
     * absent or holds no mp3.
     */
    public String getAudioPath(Car.CarFormat type, String resUrl) {
        String audioPath = "";
        if (!TextUtils.isEmpty(resUrl) && type != null) {
            if (type == Car.CarFormat.mp4) return audioPath;
            File dir = new File(getResourceDir(resUrl));
            if (dir.exists()) {
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".mp3");
                    }
                });
                if (files != null && files.length > 0) {
                    audioPath = files[0].getPath();
                }
            }
        }
        return audioPath;
    }

    /**
     * Maps svga to the .svga suffix and mp4 to .mp4, and any other type gives an empty string.
     * Otherwise it returns the first file in the URL's resource dir with that suffix, or an empty
     * string if there is none.
     */
    public String getResourcePath(Car.CarFormat type, String resUrl) {
        String resourcePath = "";
        if (type != null && !TextUtils.isEmpty(resUrl)) {
            String suffix = "";
            if (type == Car.CarFormat.svga) {
                suffix = ".svga";
            } else if (type == Car.CarFormat.mp4) {
                suffix = ".mp4";
            }
            if (TextUtils.isEmpty(suffix)) return resourcePath;
            File dir = new File(getResourceDir(resUrl));
            if (dir.exists()) {
                String finalSuffix = suffix;
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(finalSuffix);
                    }
                });
                if (files != null && files.length > 0) {
                    resourcePath = files[0].getPath();
                }
            }
        }
        return resourcePath;
    }

    /**
     * The directory is keyed by resUrl.hashCode(), so a URL hashing to -42 gets
     * <svgaEntranceDir>-42/. The trailing separator lets getZipPath append a file name directly.
     */
    public String getResourceDir(String resUrl) {
        String resourceDir = "";
        if (!TextUtils.isEmpty(resUrl)) {
            resourceDir = CommonConfig.svgaEntranceDir + resUrl.hashCode() + File.separator;
        }
        return resourceDir;
    }

    public String getZipPath(String resUrl) {
        String zipPath = "";
        if (!TextUtils.isEmpty(resUrl)) {
            zipPath = getResourceDir(resUrl) + resUrl.hashCode() + ".zip";
        }
        return zipPath;
    }

    /**
     * Downloaded means a file with the type's suffix exists in the resource dir; whether the zip
     * is still present does not matter.
     */
    public boolean isDownloaded(Car.CarFormat type, String resUrl) {
        if (TextUtils.isEmpty(resUrl)) return false;
        return new File(getResourcePath(type, resUrl)).exists();
    }

    /**
     * Scans every item under lock and matches by the exact URL string, ignoring type and room.
     */
    public boolean isQueued(String resUrl) {
        if (TextUtils.isEmpty(resUrl)) return false;
        boolean isQueued = false;
        synchronized (lock) {
            for (DownloadItem i : downloadQueue) {
                if (resUrl.equals(i.resUrl)) {
                    isQueued = true;
                }
            }
        }
        return isQueued;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        DebugLog.info(TAG, "onNewRoom");
    }

    @Override
    public void clearRoomId() {
        super.clearRoomId();
    }

    /**
     * Runs the BasePanel teardown, then cancels and discards the pending downloads.
     */
    @Override
    public void destroy() {
        DebugLog.info(TAG, "destroy");
        super.destroy();
        clearQueue();
    }

    /**
     * One queued request; it keeps the room, type and callback so the listener can report the
     * unpacked paths once the download ends.
     */
    static class DownloadItem {
        long roomId;
        String resUrl;
        Car.CarFormat type;
        QuadCallback<Long, Car.CarFormat, String, String> callback;

        public DownloadItem(long roomId, Car.CarFormat type, String resUrl, QuadCallback<Long, Car.CarFormat, String, String> callback) {
            this.roomId = roomId;
            this.type = type;
            this.resUrl = resUrl;
            this.callback = callback;
        }
    }
}
