/*
 * Uploads a local file to an OSS bucket through the Alibaba OSS Android SDK, using temporary STS
 * credentials, and reports progress and outcome through OssUploadCallback. upload and
 * uploadWithCallback store the path, key and credentials in fields, then startPutObject reads
 * those fields. It refreshes the credentials, building the shared OSSClient on first use, and
 * submits an asynchronous put. The callback field survives between calls: a null callback argument
 * keeps the one set earlier, so setCallback can be called before upload.
 */
package com.galmeto.kkcommon.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galmeto.kkcommon.KKCommonApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploadManager {
    String filePath;
    String securityToken;
    String objectKey;
    OSSClient ossClient;
    String accessKeyId;
    String secretKey;
    /**
     * Kept after the first upload so later uploads can change its credentials in place instead of
     * building a new client.
     */
    OSSStsTokenCredentialProvider credentialProvider;
    OssUploadCallback callback;


    /**
     * Passes a null callback, so this relies on a callback set earlier through setCallback or a
     * previous uploadWithCallback.
     */
    public OssUploadManager upload(String filePath,
                                   String sessionToken, String key, String accessKeyId, String secretKeyId) {

        uploadWithCallback(filePath, sessionToken, key, accessKeyId, secretKeyId, null);

        return this;
    }


    public OssUploadManager uploadWithCallback(String filePath,
                                               String sessionToken, String key, String accessKeyId, String secretKeyId,
                                               OssUploadCallback callbackp) {
        if (callbackp != null) {
            callback = callbackp;
        }

        this.filePath = filePath;
        this.securityToken = sessionToken;
        this.objectKey = key;
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKeyId;

        // The fields must be assigned before this call, because startPutObject takes no parameters
        // and reads them directly.
        startPutObject();

        return this;
    }

    private void startPutObject() {
        updateCredentials(this.accessKeyId, this.secretKey, this.securityToken);

        PutObjectRequest put = new PutObjectRequest("ukktv8", objectKey, filePath);

        // Forwards raw byte counts as the SDK reports them, unlike S3UploadManager, which reports
        // a 0–100 percentage against 100.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            	 callback.onProgress((int)currentSize, (int)totalSize);
            }
        });

        // Returns at once; the outcome arrives later in onSuccess or onFailure.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				// The result holds only the object key; put cannot throw here because the key is a
				// non-null string, so the empty catch is never reached.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("key", objectKey);
				} catch (JSONException e) {
				}
				callback.onSuccess(jsonObject);
				OSSLog.logDebug("PutObject UploadSuccess");
                OSSLog.logDebug("ETag " + result.getETag());
                OSSLog.logDebug("RequestId " + result.getRequestId());
                OSSLog.logDebug("Request body " + result.getServerCallbackReturnBody());
			}
			
			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException,
					ServiceException serviceException) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("key", objectKey);
				} catch (JSONException e) {
				}
				// Failure gets the same key-only JSON as success. Error details go only to the
				// log: the client-side stack trace, and the service error code, request id, host
				// id and raw message.
				callback.onFailure(jsonObject);
		        if (clientException != null) {
		            clientException.printStackTrace();
		        }
		
		        if (serviceException != null) {
		            OSSLog.logError("ErrorCode " + serviceException.getErrorCode());
		            OSSLog.logError("RequestId " + serviceException.getRequestId());
		            OSSLog.logError("HostId " + serviceException.getHostId());
		            OSSLog.logError("RawMessage " + serviceException.getRawMessage());
		        }
			}
		});
    }


    /**
     * Public, so callers can refresh the STS credentials between uploads; startPutObject also
     * calls it before every put.
     */
    public void updateCredentials(String accessKeyId, String secretKeyId, String token) {
        // first call builds the client; later calls only refresh the STS credentials
        if (credentialProvider == null || ossClient == null) {
        	 credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, token);

             ClientConfiguration conf = new ClientConfiguration();
             conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
             conf.setSocketTimeout(15 * 1000); // socket超时，15秒
             conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
             conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

             // Turns on SDK logging, which the OSSLog calls in the completion callbacks depend on.
             OSSLog.enableLog();

             // Uses the application instance as context, so no caller context is held by the
             // client.
             ossClient = new OSSClient(KKCommonApplication.getInstance(), "https://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
        } else {
            // Updates the provider the existing client already holds, so the next request signs
            // with the new token without a new client.
            credentialProvider.setAccessKeyId(accessKeyId);
            credentialProvider.setSecretKeyId(secretKeyId);
            credentialProvider.setSecurityToken(token);
        }


    }

    public OssUploadManager setCallback(OssUploadCallback callbackp){
    	callback = callbackp;
    	return this;
    }
    
    public interface OssUploadCallback {
        public void onProgress(int currentSize, int totalSize);

        public void onSuccess(JSONObject jsonObject);

        public void onFailure(JSONObject jsonObject);
    }
}
