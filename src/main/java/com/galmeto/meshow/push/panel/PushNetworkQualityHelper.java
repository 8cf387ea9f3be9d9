/*
 * Process-wide instance, created lazily through the holder-class idiom and reached with
 * getInstance. clearAll calls cancelPushTest, which only logs, and then cancelDownload.
 * cancelDownload cancels the test file's download in DownloadManager2 by its URL and cancels the
 * held task when one is set.
 */
package com.galmeto.meshow.push.panel;

import android.text.TextUtils;

import com.galmeto.kkcommon.okhttp.bean.PushTestFileBean;
import com.galmeto.kkcommon.sns.download.DownloadManager2;
import com.galmeto.kkcommon.sns.download.DownloadTask;
import android.util.Log;

public class PushNetworkQualityHelper {

    private PushTestFileBean.ValueBean testFile;
    private DownloadTask downloadTask;

    private void cancelDownload(){
        Log.d("PushNetworkQualityTestingHelper", "cancelDoload");
        // The manager call is skipped when there is no test file or its URL is empty.
        if(testFile != null && !TextUtils.isEmpty(testFile.url)){
            DownloadManager2.getInstance().cancelDownloadTask(testFile.url);
        }

        // Cancel is skipped for a task that is already cancelled.
        if(downloadTask != null && !downloadTask.isCancelled()){
            downloadTask.cancel();
        }

    }

    public static PushNetworkQualityHelper getInstance() {
        return PushNetworkQualityHelper.InstanceHolder.INSTANCE;
    }
    /**
     * INSTANCE is built only when this nested class is first used, which happens in getInstance.
     */
    private static class InstanceHolder {
        public static PushNetworkQualityHelper INSTANCE = new PushNetworkQualityHelper();
    }
    private PushNetworkQualityHelper() {

    }

    public interface TestCallback {
    }

    public synchronized void cancelPushTest() {
        Log.d("PushNetworkQualityTestingHelper", "cancelPushTest");
    }

    public void clearAll(){
        Log.d("PushNetworkQualityTestingHelper", "clear");
        cancelPushTest();
        cancelDownload();
    }

}
