/*
 * Keeps a downloadable model archive in CommonConfig.engineDir current and unzipped, reporting
 * progress and results to a weakly held ModelCallback. checkDownload works on the thread pool:
 * with a valid checkValueBean it calls checkFile, otherwise it requests the model config through
 * ApiManager. checkFile compares the zip's md5 with the bean, downloads when they differ, and
 * unzips when they match. After a download it checks again without auto-download, so a bad file
 * ends in failure rather than another download. Each step's state is saved as JSON in
 * STSenseME.txt so later checks skip finished work.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.StModelFileBean;
import com.galmeto.kkcommon.okhttp.bean.StModelFileBean.DownloadStatus;
import com.galmeto.kkcommon.sns.download.DownloadManager2;

import java.io.File;
import java.lang.ref.WeakReference;

public class StModelManager {
    static final String TAG = "t2";

    /**
     * Held weakly, so the caller must keep its own reference; once it is cleared or collected,
     * getCallback returns null.
     */
    private WeakReference<ModelCallback> callback;

    /**
     * Stops startDownload from starting a second download to the same zip path. It is reset in
     * both onDownloadSuccess and onDownloadFailed.
     */
    private volatile boolean downloading = false;

    public static StModelManager getInstance() {
        return StModelManager.SingletonHolder.INSTANCE;
    }

    private StModelFileBean.ValueBean readLocalValueBean() {
        // Reads the saved record; missing or unparsable content gives null.
        String localValueStr = AppUtils.readStringObject(CommonConfig.engineDir, "STSenseME.txt");
        if (TextUtils.isEmpty(localValueStr)) {
            return null;
        }
        try {
            return GsonUtil.fromJson(localValueStr, StModelFileBean.ValueBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loaded once, when getInstance first creates the singleton, and afterwards updated in memory
     * and on disk by setLocalValueBean.
     */
    StModelFileBean.ValueBean localValueBean = readLocalValueBean();

    private String getModelDir() {
        return CommonConfig.engineDir + "STSenseME";
    }

    private String getModelZipPath() {
        return CommonConfig.engineDir + "STSenseME.zip";
    }

    private static class SingletonHolder {
        public static StModelManager INSTANCE = new StModelManager();
    }

    /**
     * Holds the model description from the config request; when it has a url and md5sum,
     * checkDownload uses it directly and skips the request.
     */
    StModelFileBean.ValueBean checkValueBean;

    public void clearCallback() {
        callback = null;
    }

    private StModelManager() {

    }

    private void cancelDownload() {
        DebugLog.info(TAG, "cancelDoload");
        // Cancels by URL for both the config bean and the saved record; a bean without a URL is
        // skipped.
        if (checkValueBean != null && !TextUtils.isEmpty(checkValueBean.url)) {
            DownloadManager2.getInstance().cancelDownloadTask(checkValueBean.url);
        }
        if (localValueBean != null && !TextUtils.isEmpty(localValueBean.url)) {
            DownloadManager2.getInstance().cancelDownloadTask(localValueBean.url);
        }
    }

    private ModelCallback getCallback() {
        if (callback != null && callback.get() != null) {
            return callback.get();
        }

        return null;
    }

    private void checkFileMd5AndDownload(StModelFileBean.ValueBean valueBean, boolean needAutoDownload) {
        DebugLog.info(TAG, "checkFileMd5AndDownload valueBean = " + valueBean + " needAutoDownload = " + needAutoDownload);
        if (valueBean == null) {
            ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.failed));
            return;
        }

        File file = new File(getModelZipPath());
        // A missing zip, or a digest that differs from md5sum (compared with String.equals, so
        // letter case matters), marks the archive as stale. Its record is reset to notDownload
        // before anything else happens.
        if (!file.exists() || !AppUtils.readFileMd5(file).equals(valueBean.md5sum)) {
            //md5校验不成功，重新下载文件
            DebugLog.info(TAG, "checkFileMd5AndDownload md5 check failed");

            setLocalValueBean(valueBean, DownloadStatus.notDownload);
            // checkDownload passes true, so a stale archive is fetched. The check after a finished
            // download passes false and reports failed instead.
            if (needAutoDownload) {
                //开始下载文件
                startDownload(valueBean);
            } else {
                ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.failed));
            }
        } else {
            //md5校验成功,开始解压文件
            DebugLog.info(TAG, "checkFileMd5AndDownload md5 check success");

            File modelDir = new File(getModelDir());
            if (modelDir.exists()) {
                // An existing directory is reused only when the given bean, or the saved record for
                // the same md5sum, says the last unzip completed. Any other directory may be a
                // partial unzip and is deleted first.
                if (valueBean.status == DownloadStatus.unZipSuccess
                        || (localValueBean != null && localValueBean.status == DownloadStatus.unZipSuccess
                        && TextUtils.equals(localValueBean.md5sum, valueBean.md5sum))) {
                    //无需重新解压文件
                    DebugLog.info(TAG, "checkFileMd5AndDownload had unziped  getCallback() = " + getCallback());
                    ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.success));
                    return;
                }
                //删除已经存在的目录
                AppUtils.deleteFileOrDir(modelDir);
            }

            // On success the record becomes unZipSuccess, so later checks reuse the directory. On
            // failure the partial directory is removed and the record falls back to
            // downloadSuccess, keeping the zip so the next check unzips again without downloading.
            AppUtils.unzipFile(getModelZipPath(), getModelDir(), () -> {
                //解压成功
                DebugLog.info(TAG, "checkFileMd5AndDownload unzip success getCallback() = " + getCallback());
                setLocalValueBean(valueBean, DownloadStatus.unZipSuccess);

                ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.success));
            }, () -> {
                //解压失败,需要重新解压，保留下载文件
                AppUtils.deleteFileOrDir(modelDir);
                setLocalValueBean(valueBean, DownloadStatus.downloadSuccess);

                ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.failed));
            });
        }
    }

    public void checkDownload(ModelCallback callback) {
        DebugLog.info(TAG, "checkDownload callback = " + callback);
        // A null callback keeps the previously registered one.
        if (callback != null) {
            this.callback = new WeakReference<ModelCallback>(callback);
        }

        // The md5 check, the unzip and the config request all run on the pool, not on the calling
        // thread.
        ThreadPool.getInstance().execute(() -> {
            if (!isValueBeanValid(checkValueBean)) {
                DebugLog.info(TAG, "checkDownload mCheckValueBean not valid and getStModelConfig");
                ApiManager.getInstance().getStModelConfig(new StModelConfigCallback(this));
            } else {
                DebugLog.info(TAG, "checkDownload mCheckValueBean is valid ");
                checkFile(checkValueBean, true);
            }
        });
    }

    void checkFile(StModelFileBean.ValueBean valueBean, boolean needAutoDownload) {
        DebugLog.info(TAG, "checkFile needAutoDownload = " + needAutoDownload);
        if (!isValueBeanValid(valueBean)) {
            DebugLog.info(TAG, "checkFile valueBean not valid");
            ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.failed));
        } else {
            checkFileMd5AndDownload(valueBean, needAutoDownload);
        }
    }

    /**
     * Together with the downloading flag, synchronized lets only one download run at a time. A
     * second call while one is active returns without notifying the callback.
     */
    private synchronized void startDownload(StModelFileBean.ValueBean valueBean) {
        DebugLog.info(TAG, "startDownload valueBean = " + valueBean + " isDownloading = " + downloading + " valueBean.url = " + (valueBean != null ? valueBean.url : ""));
        if (downloading) {
            return;
        }
        if (valueBean == null || TextUtils.isEmpty(valueBean.url)) {
            ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.failed));
            return;
        }

        downloading = true;

        File file = new File(getModelZipPath());
        if (file.exists()) {
            file.delete();
        }

        DownloadManager2.getInstance().download(valueBean.url, getModelZipPath(),
                new ValueBeanDownloadListener(valueBean) {
                    @Override
                    public void onDownloadSuccess(final String downloadUrl, String downloadFilepath) {
                        DebugLog.info(TAG, "startDownload download onSuccess downloadUrl = " + downloadUrl + " downloadFilepath = " + downloadFilepath);
                        // Cleared before the check, so a later checkDownload can start a new
                        // download if this file fails its md5.
                        downloading = false;

                        checkFile(getValueBean(), false);
                    }

                    @Override
                    public void onDownloading(String downloadUrl, int progress) {
                        DebugLog.info(TAG, "startDownload onDownloading onProgress progress = " + progress + "  getCallback() = " + getCallback());
                        // Progress values from DownloadManager2 are forwarded unchanged.
                        ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onProgress(progress));
                    }

                    @Override
                    public void onDownloadFailed(String downloadUrl) {
                        DebugLog.info(TAG, "startDownload download onFailed downloadUrl = " + downloadUrl);
                        downloading = false;

                        ObjectUtils.ifNotEmpty(getCallback(), callback -> callback.onResult(DownloadResult.failed));
                    }
                });
    }

    private void setLocalValueBean(StModelFileBean.ValueBean newValueBean, DownloadStatus downloadStatus) {
        DebugLog.info(TAG, "setLocalValueBean newValueBean = " + newValueBean + " downloadStatus = " + downloadStatus + " mLocalValueBean = " + localValueBean);
        // Creates the record on first use, so a status can be saved even when nothing was on disk.
        if (localValueBean == null) {
            localValueBean = new StModelFileBean.ValueBean();
        }

        // url and md5sum are copied only from a different bean; the status changes only when a
        // non-null status is given.
        if (newValueBean != null && localValueBean != newValueBean) {
            localValueBean.url = newValueBean.url;
            localValueBean.md5sum = newValueBean.md5sum;
        }

        if (downloadStatus != null) {
            localValueBean.status = downloadStatus;
        }

        try {
            String localValueStr = GsonUtil.toJson(localValueBean);
            // A failed write is only logged. Memory then holds the new state while the file keeps
            // the old one until the next successful save.
            AppUtils.writeStringObject(localValueStr, CommonConfig.engineDir, "STSenseME.txt", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isValueBeanValid(StModelFileBean.ValueBean valueBean) {
        // Valid means both url and md5sum are non-empty: the url is needed to fetch the zip and
        // the md5sum to verify it.
        if (valueBean != null && !TextUtils.isEmpty(valueBean.url) && !TextUtils.isEmpty(valueBean.md5sum)) {
            return true;
        }

        return false;
    }

    public String getFaceVideoModelPath() {
        DebugLog.info(TAG, "getFaceVideoModelPath mLocalValueBean = " + localValueBean + " mLocalValueBean.status = " + (localValueBean != null ? localValueBean.status : "null"));
        // Returns null until the saved record says unZipSuccess; the model file name inside the
        // directory is fixed.
        if (localValueBean == null || localValueBean.status != DownloadStatus.unZipSuccess) {
            return null;
        }

        return getModelDir() + File.separator + "M_SenseME_Face_Video_5.3.3.model";
    }

    public void release() {
        // Drops the callback and cancels any download for the known model URLs.
        clearCallback();
        cancelDownload();
    }

    public enum DownloadResult {
        success,
        failed;
    }

    public interface ModelCallback {
        void onProgress(int progress);

        void onResult(DownloadResult result);
    }

    /**
     * Carries the bean a download was started for, so the success handler checks that bean and not
     * whatever checkValueBean holds by then.
     */
    private static abstract class ValueBeanDownloadListener implements DownloadManager2.DownloadListener {
        private StModelFileBean.ValueBean valueBean;

        public ValueBeanDownloadListener(StModelFileBean.ValueBean valueBean) {
            this.valueBean = valueBean;
        }

        public StModelFileBean.ValueBean getValueBean() {
            return valueBean;
        }
    }
}
