// Stand-in for the Aliyun OSS SDK client: puts the file to the backend replacement under its key
// on a worker thread (LocalUpload), with the STS token, instead of the endpoint; reports progress
// and the outcome to the callbacks on that thread, as the SDK does.
package com.alibaba.sdk.android.oss;

import upload.LocalUpload;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OSSClient {

    private final String endpoint;
    private final OSSStsTokenCredentialProvider credentials;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentials, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentials = credentials;
        this.conf = conf != null ? conf : new ClientConfiguration();
    }

    public void asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(String.valueOf(request.getUploadFilePath()));
                if (!file.isFile()) {
                    callback.onFailure(request, new ClientException("file not found: " + file, null), null);
                    return;
                }
                final OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                try {
                    LocalUpload.Answer a = LocalUpload.post(file, request.getObjectKey(),
                            "OSS " + credentials.getAccessKeyId() + ":" + credentials.getSecurityToken(),
                            conf.socketTimeout, new LocalUpload.Progress() {
                                @Override
                                public void sent(long bytes, long total) {
                                    if (progress != null) {
                                        progress.onProgress(request, bytes, total);
                                    }
                                }
                            });
                    if (a.status / 100 == 2) {
                        callback.onSuccess(request, new PutObjectResult(md5(file), "", a.body));
                    } else {
                        callback.onFailure(request, null, new ServiceException(a.status, a.body));
                    }
                } catch (IOException e) {
                    callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
            }
        }, "oss-upload").start();
    }

    private static String md5(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(java.nio.file.Files.readAllBytes(file.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
