/*
 * Requests break-record video links through a GetBreakRecordVideoReq submitted to TaskDispatcher.
 * Each non-empty link is downloaded as an .svga file under CommonConfig.svgaCacheDir, in a daily,
 * total or love subfolder. Files already on disk are not fetched again. getFile returns the same
 * local path for a record name, so callers can locate what was downloaded.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.DownloadTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBreakRecordVideoReq;

import java.io.File;
import java.util.Objects;

public class BreakRecordManager {
    private static final String TAG = "i1";

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and the JVM's class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        public static BreakRecordManager INSTANCE = new BreakRecordManager();
    }

    public static BreakRecordManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The result is concatenated directly with "breakRecord/...", so the configured directory must
     * end with a path separator.
     */
    private static String getBaseUrl() {
        return CommonConfig.svgaCacheDir;
    }

    /**
     * Each entry's three fields are checked separately, and only non-empty links are downloaded; a
     * failed or empty result does nothing.
     */
    public void fetchBreakRecords() {
        TaskDispatcher.getInstance().submit(new GetBreakRecordVideoReq(AppUtils.getAppContext(), result -> {
            if (result.isSuccess() && result.getValue() != null && result.getValue().value != null) {
                for (GetBreakRecordVideoReq.BreakRecordVideoValue m : result.getValue().value) {
                    if (!TextUtils.isEmpty(m.breakDailyRecord))
                        downloadRecord(m.breakDailyRecord, "breakDailyRecord");
                    if (!TextUtils.isEmpty(m.breakTotalRecord))
                        downloadRecord(m.breakTotalRecord, "breakTotalRecord");
                    if (!TextUtils.isEmpty(m.loveRecord))
                        downloadRecord(m.loveRecord, "loveRecord");
                }
            }
        }));
    }

    /**
     * The record type is both the folder selector and the file name. For example,
     * "breakTotalRecord" gives svgaCacheDir + "breakRecord/total/breakTotalRecord.svga", and any
     * other non-empty name goes to the love folder. Null or empty input gives null.
     */
    private static String resolvePath(String file) {
        if (TextUtils.isEmpty(file)) return null;
        if (file.equals("breakDailyRecord")) {
            return getBaseUrl() + "breakRecord/daily/" + file + ".svga";
        } else if (file.equals("breakTotalRecord")) {
            return getBaseUrl() + "breakRecord/total/" + file + ".svga";
        } else {
            return getBaseUrl() + "breakRecord/love/" + file + ".svga";
        }
    }

    /**
     * A null or empty recordName makes requireNonNull throw NullPointerException.
     */
    public File getFile(String recordName) {
        return new File(Objects.requireNonNull(resolvePath(recordName)));
    }

    /**
     * Because each record type has one fixed path, an existing file stops any new download, even
     * when the server sends a different link.
     */
    private static void downloadRecord(String link, String file) {
        if (new File(Objects.requireNonNull(resolvePath(file))).exists()) return;
        // The listener only logs; no caller is notified of completion or failure.
        DownloadManager2.getInstance()
                .startDownload(new DownloadTask(link, resolvePath(file), new DownloadTask.DownloadListener2() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onComplete(String path, String fileName) {
                        DebugLog.verbose(TAG, "Download Success");
                    }

                    @Override
                    public void onError(String msg, long totalSize) {
                        DebugLog.verbose(TAG, "Download Failed");
                    }

                    @Override
                    public void onStart() {
                        DebugLog.verbose(TAG, "Download Start");
                    }
                }));
    }

}
