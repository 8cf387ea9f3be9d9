/*
 * Maps a media URL and type to a cache file named after the URL's hashCode, and downloads missing
 * files through DownloadManager2. Each download is written to a temp path and renamed to the cache
 * path on completion, so an existing cache path is taken as complete. A per-URL callback map keeps
 * this instance from queuing a second download for a URL already in flight.
 */
package com.galmeto.kkcommon.sns.download;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;
import java.util.HashMap;

public class MediaFileCache {

    /**
     * Guarded by synchronizing on the map itself; the key is the URL, and the value is the most
     * recently registered callback, which may be null.
     */
    HashMap<String, MediaFileCache.Callback2> callbacks = new HashMap<String, MediaFileCache.Callback2>();

    /**
     * 按类型 2（视频）下载 类型：1：图片 2：视频 3：apng
     */
    public String downloadVideo(String url) {
        return download(url, 2);
    }

    /**
     * 获取临时下载地址 靠hash值生成新路径 1：图片 2：视频 3：apng
     */
    public String getTempPath(String url, int type) {
        String path = "";
        switch (type) {
            case 1:
                path = CommonConfig.pictureCacheDir + "OOXX_tmp.jpg";
                break;
            case 2:
                path = CommonConfig.videoCacheDir + "OOXX_tmp.mp4";
                break;
            case 3:
                path = CommonConfig.apngCacheDir + "OOXX_tmp.png";
                break;
        }
        // hashCode can be negative, and different URLs can share a hash and therefore a file; for
        // example, a hash of 12345 with type 2 gives videoCacheDir + "12345_tmp.mp4".
        String hash = "" + url.hashCode();
        path = path.replace("OOXX", hash);
        return path;
    }

    /**
     * 获取文件地址并下载
     */
    @Nullable
    public String download(String url, int type) {
        // Returns the cached path when the file is already there; otherwise it starts a download
        // and returns null.
        return downloadWithCallback(url, type, null);
    }

    public String downloadWithCallback(String url, int type, MediaFileCache.Callback2 callback2) {
        final String mCachedPath = getCachePath(url, type);
        DebugLog.verbose("hsw", "file download start path= " + mCachedPath);
        File file = new File(mCachedPath);
        // A cache hit calls the callback at once on the calling thread and starts no download.
        if (file.exists()) {
            if (callback2 != null) {
                callback2.onSuccess(mCachedPath);
            }
            return mCachedPath;
        }
        synchronized (callbacks) {
            // When the URL is already pending, the new callback replaces the old one, which will
            // never be called, and no second task is queued.
            boolean pending = callbacks.containsKey(url);
            callbacks.put(url, callback2);
            if (pending) {
                return null;
            }
        }
        final String tempPath = getTempPath(url, type);
        final File tempFile = new File(tempPath);
        // A leftover temp file from an earlier attempt is removed before the new transfer writes
        // to the same path.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        final DownloadTask task = new DownloadTask(url, tempPath, new DownloadTask.DownloadListener2() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(String downloadUrl, long reason) {

            }

            // Runs on the manager's worker thread, so callbacks arrive there. The manager deletes
            // the temp file on any transfer error, so a missing temp file here means failure.
            @Override
            public void onComplete(String downloadUrl, String path) {
                DebugLog.verbose("hsw", "file download success path= " + path);
                File tempFile = new File(tempPath);
                File file = new File(mCachedPath);
                if (tempFile.exists()) {
                    tempFile.renameTo(file);
                    // Only the callback currently registered for this URL is notified, and the
                    // entry is then removed.
                    MediaFileCache.Callback2 registered;
                    synchronized (callbacks) {
                        registered = callbacks.remove(url);
                    }
                    if (registered != null) {
                        registered.onSuccess(mCachedPath);
                    }
                } else {
                    MediaFileCache.Callback2 registered;
                    synchronized (callbacks) {
                        registered = callbacks.remove(url);
                    }
                    if (registered != null) {
                        registered.onFailure();
                    }
                }
            }
        });
        // If a task with the same URL is already queued, startDownload returns null and this
        // task's listener never runs.
        DownloadManager2.getInstance().startDownload(task);
        // A new download always returns null; the result arrives through the callback.
        return null;
    }

    /**
     * Same naming as getTempPath without the "_tmp" suffix; for example, type 1 with a hash of
     * 12345 gives pictureCacheDir + "12345.jpg".
     */
    public String getCachePath(String url, int type) {
        String path = "";
        switch (type) {
            case 1:
                path = CommonConfig.pictureCacheDir + "OOXX.jpg";
                break;
            case 2:
                path = CommonConfig.videoCacheDir + "OOXX.mp4";
                break;
            case 3:
                path = CommonConfig.apngCacheDir + "OOXX.png";
                break;

        }
        String hash = "" + url.hashCode();
        path = path.replace("OOXX", hash);
        return path;
    }


    public interface Callback2 {
        void onSuccess(String path);

        void onFailure();
    }
}
