// Stand-in for the Qiniu SDK uploader: puts the file, with its upload token, to the backend
// replacement under its key on a worker thread (LocalUpload) and reports progress and the outcome
// to the handlers on the main thread.
package com.qiniu.android.storage;

import upload.LocalUpload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public final class UploadManager {

    private final Configuration config;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler complete,
            final UploadOptions options) {
        if (TextUtils.isEmpty(token) || file == null || !file.isFile()) {
            finish(complete, key, new ResponseInfo(-4, TextUtils.isEmpty(token) ? "no token" : "file not found"), null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpProgressHandler progress = options != null ? options.progressHandler : null;
                final UpCancellationSignal cancel = options != null ? options.cancellationSignal : null;
                try {
                    LocalUpload.Answer a = LocalUpload.post(file, key, "UpToken " + token, config.timeoutMs,
                            new LocalUpload.Progress() {
                                @Override
                                public void sent(final long bytes, final long total) {
                                    if (cancel != null && cancel.isCancelled()) {
                                        throw new IllegalStateException("cancelled by the caller");
                                    }
                                    if (progress != null && total > 0) {
                                        main.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.progress(key, (double) bytes / total);
                                            }
                                        });
                                    }
                                }
                            });
                    JSONObject body = null;
                    try {
                        body = new JSONObject(a.body);
                    } catch (JSONException e) {
                        // a body that is not JSON carries no fields
                    }
                    finish(complete, key, new ResponseInfo(a.status, a.status == 200 ? null : a.body), body);
                } catch (IOException | RuntimeException e) {
                    finish(complete, key, new ResponseInfo(cancel != null && cancel.isCancelled() ? -2
                            : ResponseInfo.NetworkError, String.valueOf(e.getMessage())), null);
                }
            }
        }, "qiniu-upload").start();
    }

    private void finish(final UpCompletionHandler complete, final String key, final ResponseInfo info,
            final JSONObject response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                complete.complete(key, info, response != null ? response : new JSONObject());
            }
        });
    }
}
