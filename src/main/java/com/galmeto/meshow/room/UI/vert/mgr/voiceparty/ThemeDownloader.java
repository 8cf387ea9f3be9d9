/*
 * Downloads voice-party theme videos into a shared cache directory through one process-wide
 * instance, naming each file from its URL's hash so the same URL always maps to the same file.
 * downloadTheme first asks okdownload's StatusUtil whether that file is already complete and, if
 * so, reports success at once without a task. Otherwise it builds a task and either starts it or,
 * when the task is already tracked, attaches one more listener to it. downloadingTasks and the
 * UnifiedListenerManager are shared by every caller, and each caller's TriCallback receives the
 * theme id, the end cause and the file path at most once.
 */
package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.callback.TriCallback;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.util.ObjectUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ThemeDownloader {

    private static final String TAG = "i1";

    /**
     * Keyed by task.getId(). Entries are removed when a task ends.
     */
    private ConcurrentHashMap<Integer, DownloadTask> downloadingTasks = new ConcurrentHashMap<Integer, DownloadTask>();

    /**
     * Fans okdownload callbacks for a task id out to every listener attached to that id, which
     * lets several callers wait on one running download.
     */
    private UnifiedListenerManager downloader = new UnifiedListenerManager();

    private ThemeDownloader() {
    }

    /**
     * Holder idiom: instance is created on the first getInstance call during class initialisation,
     * which the JVM performs once and thread-safely.
     */
    private static class SingletonHolder {
        private static ThemeDownloader instance = new ThemeDownloader();
    }

    public static ThemeDownloader getInstance() {
        return ThemeDownloader.SingletonHolder.instance;
    }

    //注: 下载文件后缀为mp4
    public void downloadTheme(final VoicePartyThemeInfo themeInfo, final TriCallback<Integer, EndCause, String> downloadListener) {
        Log.d(TAG, "downloadTheme themeInfo = " + themeInfo + "  downloadListener = " + downloadListener);
        // A null theme or an empty URL returns without invoking the callback at all.
        if (themeInfo != null && !TextUtils.isEmpty(themeInfo.resourceUrl)) {
            StatusUtil.Status status = StatusUtil.getStatus(themeInfo.resourceUrl, getDownloadDir(), getThemeFileName(themeInfo.resourceUrl));
            Log.d(TAG, "downloadTheme status = " + status);
            if (status == StatusUtil.Status.COMPLETED) {
                // The file is already complete on disk, so the callback runs synchronously on the
                // caller's thread with COMPLETED and the directory string joined directly to the
                // file name.
                ObjectUtils.ifNotEmpty(downloadListener, callback -> callback.accept(themeInfo.id, EndCause.COMPLETED, getDownloadDir() + getThemeFileName(themeInfo.resourceUrl)));
            } else {
                DownloadTask.Builder builder = new DownloadTask.Builder(themeInfo.resourceUrl, getDownloadDir(), getThemeFileName(themeInfo.resourceUrl));
                // If the file turns out to be complete by the time the task runs, okdownload ends
                // it as COMPLETED without fetching it again.
                builder.setPassIfAlreadyCompleted(true);
                // Progress callbacks are throttled to at most one per 100 ms, and all callbacks
                // are posted to the main thread, so taskEnd below runs on the UI thread.
                builder.setMinIntervalMillisCallbackProcess(100);
                builder.setAutoCallbackToUIThread(true);
                DownloadTask task = builder.build();

                // Each call gets its own listener carrying that call's theme id and callback, so
                // callers waiting on the same URL still each receive their own theme id.
                ThemeDownloadListener taskListener = new ThemeDownloadListener(themeInfo.id, downloadListener) {
                    @Override
                    public void taskStart(@NonNull DownloadTask task) {
                        Log.d(TAG, "downloadTheme taskStart task = " + task);
                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                        Log.d(TAG, "downloadTheme taskEnd task = " + task + " cause = " + cause + " realCause = " + realCause + " getCallback() = " + getListener());
                        // contains on a ConcurrentHashMap is the legacy method that searches the
                        // values, so this looks for the task object among the stored tasks;
                        // removal uses its id key.
                        if (downloadingTasks.contains(task)) {
                            downloadingTasks.remove(task.getId());
                        }
                        ObjectUtils.ifNotEmpty(getListener(), callback -> callback.accept(getThemeId(), cause, getDownloadDir() + task.getFilename()));
                        // After reporting, the listener drops its callback so it holds no
                        // reference to it and cannot invoke it a second time.
                        clearListener();
                    }
                };
                // Task already tracked: attaching adds this caller's listener to the running
                // download, so both the earlier and this caller get taskEnd.
                if (downloadingTasks.contains(task)) {
                    //任务已经在下载的情况
                    Log.d(TAG, "downloadTheme mDownloadingList has contains this task");
                    downloader.attachListener(task, taskListener);
                } else {
                    Log.d(TAG, "downloadTheme mDownloadingList not contains this task and start download");
                    downloadingTasks.put(task.getId(), task);
                    // Detaching first clears any listeners still registered under this id, so only
                    // this call's listener is attached when the new task is enqueued.
                    downloader.detachListener(task.getId());
                    downloader.enqueueTaskWithUnifiedListener(task, taskListener);
                }
            }
        }
    }

    /**
     * Same status lookup as downloadTheme without starting anything; a null theme or empty URL
     * yields UNKNOWN.
     */
    public StatusUtil.Status getThemeStatus(VoicePartyThemeInfo themeInfo) {
        if (themeInfo != null && !TextUtils.isEmpty(themeInfo.resourceUrl)) {
            return StatusUtil.getStatus(themeInfo.resourceUrl, getDownloadDir(), getThemeFileName(themeInfo.resourceUrl));
        }
        return StatusUtil.Status.UNKNOWN;
    }


    /**
     * Abstract because DownloadListener2 leaves taskStart and taskEnd to subclasses; this base
     * only carries the theme id and a clearable callback.
     */
    public static abstract class ThemeDownloadListener extends com.liulishuo.okdownload.core.listener.DownloadListener2 {
        private TriCallback<Integer, EndCause, String> listener;
        private int themeId;

        public ThemeDownloadListener(int themeId, TriCallback<Integer, EndCause, String> listener) {
            this.themeId = themeId;
            this.listener = listener;
        }

        public TriCallback<Integer, EndCause, String> getListener() {
            return listener;
        }

        public int getThemeId() {
            return themeId;
        }

        public void clearListener() {
            this.listener = null;
        }
    }

    /**
     * Example: "abc".hashCode() is 96354, giving "96354.mp4"; a negative hash keeps its minus
     * sign, and a null or empty URL gives "".
     */
    public static String getThemeFileName(String themeUrl) {
        return !TextUtils.isEmpty(themeUrl) ? themeUrl.hashCode() + ".mp4" : "";
    }

    /**
     * Read from CommonConfig on every call, so a changed cache directory applies to later lookups
     * and tasks.
     */
    public static String getDownloadDir() {
        return CommonConfig.hatCacheDir;
    }
}
