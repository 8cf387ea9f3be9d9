/*
 * Uploads one local file at a time to Qiniu cloud storage and forwards completion and progress to
 * an UploadListener. Each upload call stores the path, token, key and an optional listener in
 * fields. doUpload then builds the UploadManager on first use, with an automatically chosen zone,
 * and hands it the file. The handlers read the listener field when callbacks fire, so a
 * setListener call made before or during an upload redirects them.
 */
package com.galmeto.kkcommon.upload;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploader {

    UploadManager uploadManager;

    private void initManager(){
        // The manager is created once per instance and reused for later uploads.
        if (uploadManager == null) {
            Configuration config = new Configuration.Builder()
                    // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                    .zone(AutoZone.autoZone)
                    .build();
            uploadManager = new UploadManager(config);
        }
    }

    String filePath;
    String token;
    String key;


    public QiniuUploader upload(String filePath, String token, String key){
        // Passing null keeps whatever listener was set earlier.
        upload(filePath, token, key, null);
        return this;
    }

    public QiniuUploader upload(String filePath, String token, String key, UploadListener listener){
        if (listener != null){
            this.listener = listener;
        }
        this.filePath = filePath;
        this.token = token;
        this.key = key;
        doUpload();
        return this;
    }

    public QiniuUploader setListener(UploadListener listener){
        this.listener = listener;
        return this;
    }

    private void doUpload(){

        initManager();

        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if(info.isOK()){
                    if (listener!=null){
                        // On success, a response without a key is replaced by a new object holding
                        // only the key, so listeners can read it.
                        if (!response.has("key")){
                            response = new JSONObject();
                            try {
                                response.put("key", key);
                            } catch (JSONException e) {
                                // ignored
                            }
                        }
                        listener.onSuccess(response);
                    }
                }else {
                    if (listener!=null){
                        listener.onFailure(response);
                    }
                }
            }

        };

        UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Progress at or below 1% is not reported; above that the fraction is truncated to
                // a percent, e.g. 0.456 becomes 45 out of 100.
                if(percent > .01){
                    int progress = (int)(100 * percent);
                    if (listener!=null){
                        listener.onProgress(progress, 100);
                    }
                }
            }
        };

        UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
            @Override
                public boolean isCancelled() {
                    // Never signals cancellation, so an upload started here runs until it
                    // completes or fails.
                    return false;
                }
        };

        // No custom parameters, no MIME type and no CRC check; only the progress and cancellation
        // handlers are supplied.
        UploadOptions uploadOptions = new UploadOptions(
                null
                , null
                , false
                , upProgressHandler
                , upCancellationSignal
        );

        File file = new File(filePath);
        uploadManager.put(file, key, token, upCompletionHandler, uploadOptions);


    }

    public interface UploadListener{
        void onSuccess(JSONObject response);
        void onFailure(JSONObject response);
        void onProgress(int progress, int total);
    }
    UploadListener listener;
}
