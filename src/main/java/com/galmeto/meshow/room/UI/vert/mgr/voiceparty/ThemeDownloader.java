package com.galmeto.meshow.room.UI.vert.mgr.voiceparty;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.c_2;
import com.liulishuo.okdownload.g;
import com.liulishuo.okdownload.h;
import com.liulishuo.okdownload.i.d.a_2;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.callback.TriCallback;
import com.galmeto.kkcommon.struct.VoicePartyThemeInfo;
import com.galmeto.kkcommon.util.ObjectUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton that fetches voice party theme files into the shared cache directory and
 * tracks the tasks in flight.
 */
public class ThemeDownloader {

    private static final String TAG = "i1";

    /**
     * Keyed by task.b(). Entries are removed when a task ends.
     */
    private ConcurrentHashMap<Integer, c_2> downloadingTasks = new ConcurrentHashMap<Integer, c_2>();

    private h downloader = new h();

    private ThemeDownloader() {
    }

    /**
     * Holder idiom: the instance is built lazily on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static ThemeDownloader instance = new ThemeDownloader();
    }

    public static ThemeDownloader getInstance() {
        return ThemeDownloader.SingletonHolder.instance;
    }

    //注: 下载文件后缀为mp4
    public void downloadTheme(final VoicePartyThemeInfo themeInfo, final TriCallback<Integer, a_2, String> downloadListener) {
        com.paytm.pgsdk.a_2.b(TAG, "downloadTheme themeInfo = " + themeInfo + "  downloadListener = " + downloadListener);
        // A null theme or an empty URL does nothing, and the listener is never called.
        if (themeInfo != null && !TextUtils.isEmpty(themeInfo.resourceUrl)) {
            g.a_2 status = g.b(themeInfo.resourceUrl, getDownloadDir(), getThemeFileName(themeInfo.resourceUrl));
            com.paytm.pgsdk.a_2.b(TAG, "downloadTheme status = " + status);
            // A file already COMPLETED is reported at once with its full path, and no task is
            // started. The path is the directory string and the file name joined with no separator
            // added.
            if (status == g.a_2.COMPLETED) {
                ObjectUtils.ifNotEmpty(downloadListener, callback -> callback.accept(themeInfo.id, a_2.COMPLETED, getDownloadDir() + getThemeFileName(themeInfo.resourceUrl)));
            } else {
                c_2.a_2 builder = new c_2.a_2(themeInfo.resourceUrl, getDownloadDir(), getThemeFileName(themeInfo.resourceUrl));
                builder.a(true);
                builder.a(100);
                builder.b(true);
                c_2 task = builder.a();

                // When a task ends, it leaves downloadingTasks and the caller gets the theme id,
                // the end cause and the path. The listener is then cleared, so it reports at most
                // once.
                ThemeDownloadListener taskListener = new ThemeDownloadListener(themeInfo.id, downloadListener) {
                    @Override
                    public void a(@NonNull c_2 task) {
                        com.paytm.pgsdk.a_2.b(TAG, "downloadTheme taskStart task = " + task);
                    }

                    @Override
                    public void a(@NonNull c_2 task, @NonNull a_2 cause, @Nullable Exception realCause) {
                        com.paytm.pgsdk.a_2.b(TAG, "downloadTheme taskEnd task = " + task + " cause = " + cause + " realCause = " + realCause + " getCallback() = " + getListener());
                        if (downloadingTasks.contains(task)) {
                            downloadingTasks.remove(task.b());
                        }
                        ObjectUtils.ifNotEmpty(getListener(), callback -> callback.accept(getThemeId(), cause, getDownloadDir() + task.a()));
                        clearListener();
                    }
                };
                // A task already tracked goes to the downloader with the new listener and is not
                // registered again. A new task is recorded before it is handed over.
                if (downloadingTasks.contains(task)) {
                    //任务已经在下载的情况
                    com.paytm.pgsdk.a_2.b(TAG, "downloadTheme mDownloadingList has contains this task");
                    downloader.a(task, taskListener);
                } else {
                    com.paytm.pgsdk.a_2.b(TAG, "downloadTheme mDownloadingList not contains this task and start download");
                    downloadingTasks.put(task.b(), task);
                    downloader.a(task.b());
                    downloader.c(task, taskListener);
                }
            }
        }
    }

    /**
     * Uses the same lookup as downloadTheme. A null theme or an empty URL yields UNKNOWN.
     */
    public g.a_2 getThemeStatus(VoicePartyThemeInfo themeInfo) {
        if (themeInfo != null && !TextUtils.isEmpty(themeInfo.resourceUrl)) {
            return g.b(themeInfo.resourceUrl, getDownloadDir(), getThemeFileName(themeInfo.resourceUrl));
        }
        return g.a_2.UNKNOWN;
    }


    /**
     * Carries one download's theme id and caller callback. clearListener lets the end handler drop
     * the callback after its single report.
     */
    public static abstract class ThemeDownloadListener extends com.liulishuo.okdownload.i.j.a_2 {
        private TriCallback<Integer, a_2, String> listener;
        private int themeId;

        public ThemeDownloadListener(int themeId, TriCallback<Integer, a_2, String> listener) {
            this.themeId = themeId;
            this.listener = listener;
        }

        public TriCallback<Integer, a_2, String> getListener() {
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
     * The name comes from String.hashCode, so the same URL always maps to the same file. For
     * example, "a" gives "97.mp4". Negative hashes give names like "-5.mp4", distinct URLs can
     * share a name, and an empty URL gives "".
     */
    public static String getThemeFileName(String themeUrl) {
        return !TextUtils.isEmpty(themeUrl) ? themeUrl.hashCode() + ".mp4" : "";
    }

    public static String getDownloadDir() {
        return CommonConfig.hatCacheDir;
    }
}
