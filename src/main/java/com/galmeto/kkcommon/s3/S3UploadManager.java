/*
 * Uploads a local file to an S3 bucket through the shared TransferUtility and turns transfer
 * events into S3UploadCallback calls. uploadWithCallback stores the path and key, gets the
 * TransferUtility from S3ClientFactory if it is not held yet, and then startUpload starts the
 * transfer and attaches the one listener kept in a field. The listener looks up the observer by id
 * to put its key into a JSON object. It reports COMPLETED as success, FAILED or onError as
 * failure, and scales progress to 0–100.
 */
package com.galmeto.kkcommon.s3;

import android.text.TextUtils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class S3UploadManager {

    public static final String LOG_TAG = S3UploadManager.class.getSimpleName();
    String objectKey;
    String filePath;
    S3UploadCallback callback;
    private TransferUtility transferUtility;
    private void initTransferUtility() {
        if (transferUtility == null) {
            transferUtility = S3ClientFactory.getTransferUtility(KKCommonApplication.getInstance());
        }
    }
    /**
     * Holds the start timestamp while a transfer runs; a terminal event overwrites it with the
     * elapsed milliseconds, which are only logged.
     */
    private long startTime = 0;
    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onStateChanged(int id, TransferState state) {
            DebugLog.verbose(LOG_TAG, "onStateChange state = " + state);
            // Built on every state change, but only COMPLETED and FAILED pass it on; any other
            // state is only logged.
            JSONObject jsonObject = null;
            try {
                TransferObserver transferObserver = transferUtility.getTransferById(id);
                jsonObject = new JSONObject();
                jsonObject.put("key", transferObserver.getKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (state == TransferState.COMPLETED) {
                // Example: started at 1000 ms and completed at 3500 ms, so startTime becomes 2500
                // ms.
                startTime = System.currentTimeMillis() - startTime;
                DebugLog.verbose("MeshowUploadManager", "duration = " + startTime);
                if (null != callback) {
                    callback.onSuccess(jsonObject);
                }
            } else if (state == TransferState.FAILED) {
                startTime = System.currentTimeMillis() - startTime;
                DebugLog.verbose("MeshowUploadManager", "duration = " + startTime);
                if (null != callback) {
                    callback.onFailure(jsonObject);
                }
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // The bytesTotal check avoids dividing by zero while the total size is still unknown.
            if (null != callback && bytesTotal != 0) {
                // Example: 512 of 2048 bytes gives 51200 / 2048 = 25, reported as onProgress(25,
                // 100).
                int progress = (int) ((long) bytesCurrent * 100 / bytesTotal);
                DebugLog.verbose(LOG_TAG, "onProgressChange progress = " + progress);
                callback.onProgress(progress, 100);
            }

        }

        @Override
        public void onError(int id, Exception e) {
            DebugLog.verbose(LOG_TAG, "onError e = " + e);
            // An error is reported as failure, with the same duration logging as the FAILED state.
            startTime = System.currentTimeMillis() - startTime;
            DebugLog.verbose("MeshowUploadManager", "duration = " + startTime);
            JSONObject jsonObject = null;
            try {
                TransferObserver transferObserver = transferUtility.getTransferById(id);
                jsonObject = new JSONObject();
                jsonObject.put("key", transferObserver.getKey());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (null != callback) {
                callback.onFailure(jsonObject);
            }
        }
    };

    public S3UploadManager upload(String filePath, String key) {
        // A null callback keeps the one set earlier through setCallback.
        uploadWithCallback(filePath, key, null);

        return this;
    }

    public S3UploadManager uploadWithCallback(String filePath, String key, S3UploadCallback callbackp) {
        if (callbackp != null) {
            callback = callbackp;
        }
        this.filePath = filePath;
        this.objectKey = key;

        // Must run before startUpload, which uses transferUtility directly.
        initTransferUtility();
        startUpload();
        return this;
    }
    private void startUpload() {
        DebugLog.verbose(LOG_TAG, "_upload start key = " + objectKey + " filepath = " + filePath);

        // An empty or null path returns without starting a transfer, so no callback ever fires for
        // this call.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        TransferObserver transferObserver = transferUtility.upload("kktv",
                objectKey, file);

        transferObserver.setTransferListener(transferListener);
        // Set just after the transfer is queued; terminal events subtract it to get the duration.
        startTime = System.currentTimeMillis();
    }



    public S3UploadManager setCallback(S3UploadCallback callbackp) {
        callback = callbackp;
        return this;
    }

    public interface S3UploadCallback {
        public void onProgress(int currentSize, int totalSize);

        public void onSuccess(JSONObject jsonObject);

        public void onFailure(JSONObject jsonObject);
    }
}
