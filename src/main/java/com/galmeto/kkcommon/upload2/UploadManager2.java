/*
 * Runs an upload as a chain of asynchronous steps. upload() asks the server, through
 * TaskDispatcher, for a file URL and token and copies the reply into the UploadTask.
 * dispatchByUploadType then sends the file to one of three storage uploaders, chosen by
 * uploadType. For the picture and file uploaders with a bizType other than 17, resolveUploadTarget
 * and routeUpload report the stored file to the server, and applyUploadResult merges the URLs into
 * the server's JSON. Most end paths call the listener and then release(). The single instance and
 * its three uploaders are shared by all tasks.
 */
package com.galmeto.kkcommon.upload2;

import android.text.TextUtils;

import com.galmeto.kkcommon.oss.OssUploadManager;
import com.galmeto.kkcommon.s3.S3UploadManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.DebugParamTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ReportTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SearchVideoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.TextQueryTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UploadImageReq;
import com.galmeto.kkcommon.sns.parser.PictureIdParser;
import com.galmeto.kkcommon.sns.parser.RawResponseParser;
import com.galmeto.kkcommon.sns.parser.ResourceIdParser;
import com.galmeto.kkcommon.sns.parser.UploadTokenParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.upload.QiniuUploader;
import com.galmeto.kkcommon.util.BitmapUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager2 {
    public static final String TAG = "a";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UploadManager2 instance;

    private UploadManager2() {
    }

    /**
     * One uploader per storage kind, created with the singleton and reused by every task. Each
     * upload sets the callback again just before it starts.
     */
    private QiniuUploader ecloudUploader = new QiniuUploader();
    private OssUploadManager pictureUploader = new OssUploadManager();
    private S3UploadManager fileUploader = new S3UploadManager();

    public static UploadManager2 getInstance() {
        if (instance == null) {
            synchronized (UploadManager2.class) {
                if (instance == null) {
                    instance = new UploadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Second server step after storage: bizType 0 and 2 go to uploadWithSign, 1 goes to
     * uploadFileByServer, and all others go to requestUploadToken. It is reached only after
     * resolveUploadTarget has put a positive resource id into cloudId; e.g. bizType 3 with
     * uploadMode 1 ends in requestUploadToken.
     */
    private void routeUpload(final UploadTask task) {
        switch (task.bizType) {
            case 0:
            case 2:
                uploadWithSign(task);
                return;
            case 1:
                uploadFileByServer(task);
                return;
            default:
                requestUploadToken(task);
        }
    }

    /**
     * Sends cloudId, bizType and shortUrl. A success reply goes to applyUploadResult; a failure
     * passes the raw reply JSON to the listener and releases the task.
     */
    private void uploadWithSign(UploadTask task) {
        TaskDispatcher.getInstance().submit(new DebugParamTask(task.cloudId, task.bizType, task.shortUrl,
                new ResultCallback2<RawResponseParser>() {
                    @Override
                    public void onResult(RawResponseParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            applyUploadResult(task, parser.getJson());
                        } else {
                            if (task.listener != null) {
                                task.listener.onFailure(null, parser.getJson());
                            }
                            task.release();
                        }
                    }
                }));
    }

    /**
     * Also the direct path from resolveUploadTarget when uploadMode is not 1, so it sends only
     * bizType and shortUrl, never cloudId.
     */
    private void requestUploadToken(final UploadTask task) {
        TaskDispatcher.getInstance().submit(new ReportTask(task.bizType, task.shortUrl,
                new ResultCallback2<PictureIdParser>() {
                    @Override
                    public void onResult(PictureIdParser bean) throws Exception {

                        JSONObject json = bean.getJson();

                        if (bean.isSuccess()) {
                            applyUploadResult(task, json);
                        } else {
                            if (task.listener != null) {
                                task.listener.onFailure(null, json);
                            }
                            task.release();
                        }
                    }
                }));
    }

    /**
     * Like uploadWithSign, but the request carries cloudId and shortUrl without bizType.
     */
    private void uploadFileByServer(final UploadTask task) {
        TaskDispatcher.getInstance().submit(new TextQueryTask(task.cloudId, task.shortUrl,
                new ResultCallback2<RawResponseParser>() {
                    @Override
                    public void onResult(RawResponseParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            applyUploadResult(task, parser.getJson());
                        } else {
                            if (task.listener != null) {
                                task.listener.onFailure(null, parser.getJson());
                            }
                            task.release();
                        }
                    }
                }));
    }

    /**
     * 路由不同子域名
     */
    private void dispatchByUploadType(UploadTask task) {
        // Any uploadType other than 3, 4 or 1 starts no upload; the listener gets onFailure with
        // null JSON and the task is released.
        switch (task.uploadType) {
            // uploadType comes from the token reply in upload(): 3 selects pictureUploader, 4
            // selects fileUploader and 1 selects ecloudUploader.
            case 3:
                uploadPicture(task);
                break;
            case 4:
                uploadFile(task);
                break;
            case 1:
                uploadByEcloud(task);
                break;
            default:
                if (task.listener != null) {
                    task.listener.onFailure(null, null);
                }
                task.release();
                break;
        }
    }

    /**
     * 七牛子域名上传
     */
    private void uploadByEcloud(final UploadTask task) {
        // All three strings come from the token reply; if any is empty, the task fails before any
        // upload starts.
        if (TextUtils.isEmpty(task.shortUrl)
                || TextUtils.isEmpty(task.uploadToken)
                || TextUtils.isEmpty(task.fileName)) {
            if (task.listener != null) {
                task.listener.onFailure(null, null);
            }
            task.release();
            return;
        }

        QiniuUploader.UploadListener qiNiuListener = new QiniuUploader.UploadListener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Adds uploadType under eCloudType. Unlike the other two uploaders, this path
                    // skips resolveUploadTarget and hands the storage reply straight to the
                    // listener.
                    json.put("eCloudType", task.uploadType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (task.listener != null) {
                    task.listener.onSuccess(json);
                }
                task.release();
            }

            @Override
            public void onFailure(JSONObject json) {
                if (task.listener != null) {
                    task.listener.onFailure(null, json);
                }
                task.release();
            }

            @Override
            public void onProgress(int position, int length) {
                if (task.listener != null) {
                    // Progress is forwarded with null JSON, unlike on the picture and file paths.
                    task.listener.onProgress(position, length, null);
                }
            }
        };
        ecloudUploader.setListener(qiNiuListener);
        ecloudUploader.upload(task.fileName, task.uploadToken, task.shortUrl);
    }

    /**
     * 阿里oss子域名上传
     */
    private void uploadPicture(final UploadTask task) {
        // Requires the same three fields as uploadByEcloud.
        if (TextUtils.isEmpty(task.shortUrl)
                || TextUtils.isEmpty(task.uploadToken)
                || TextUtils.isEmpty(task.fileName)) {
            if (task.listener != null) {
                task.listener.onFailure(null, null);
            }
            task.release();
            return;
        }

        OssUploadManager.OssUploadCallback callback = new OssUploadManager.OssUploadCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // bizType 17 ends after storage with the uploader's own JSON; every other type
                // continues in resolveUploadTarget, which reaches the listener later.
                if (task.bizType != 17) {
                    resolveUploadTarget(task);
                } else {
                    if (task.listener != null) {
                        task.listener.onSuccess(json);
                    }
                    task.release();
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                if (task.listener != null)
                    task.listener.onFailure(null, json);
                task.release();
            }

            @Override
            public void onProgress(int position, int length) {
                DebugLog.info("UploadFile", "position=" + position + " length=" + length);
                // Each progress call carries the final URLs, built by plain concatenation: domain
                // "D/" plus shortUrl "a.jpg" gives "D/a.jpg". Any separator must already be in one
                // of the parts, and a null domain yields a "null" prefix.
                JSONObject json = new JSONObject();
                try {
                    json.put("thumbUrl", task.domain + task.thumbPath);
                    json.put("url", task.domain + task.shortUrl);
                    json.put("fileName", task.fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (task.listener != null) {
                    task.listener.onProgress(position, length, json);
                }
            }
        };
        pictureUploader.setCallback(callback);
        // thumbWidth and thumbHeight are the strings stored from getAccessKeyId and
        // getAccessKeySecret in upload().
        pictureUploader.upload(task.fileName, task.uploadToken, task.shortUrl, task.thumbWidth, task.thumbHeight);
    }

    /**
     * AWS子域名上传
     */
    private void uploadFile(final UploadTask task) {
        // Unlike the other two paths, no field is checked for emptiness before this upload.
        S3UploadManager.S3UploadCallback s3UploadCallback = new S3UploadManager.S3UploadCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (task.bizType != 17) {
                    // A statistics remark records the result along with shortUrl. In the bizType
                    // 17 success branch and in the failure branch, it is written only while a
                    // listener is still attached.
                    StatisticsReporter.insertRemark("debug_page", "upload_file_result", new String[]{"param", "true " + task.shortUrl});
                    resolveUploadTarget(task);
                } else {
                    if (task.listener != null) {
                        task.listener.onSuccess(jsonObject);
                        StatisticsReporter.insertRemark("debug_page", "upload_file_result", new String[]{"param", "true " + task.shortUrl});
                    }
                    task.release();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                if (task.listener != null) {
                    task.listener.onFailure(null, jsonObject);
                    StatisticsReporter.insertRemark("debug_page", "upload_file_result", new String[]{"param", "false " + task.shortUrl});
                }
                task.release();
            }

            @Override
            public void onProgress(int position, int length) {
                DebugLog.info("UploadFile", "position=" + position + " length=" + length);
                JSONObject json = new JSONObject();
                try {
                    json.put("thumbUrl", task.domain + task.thumbPath);
                    json.put("url", task.domain + task.shortUrl);
                    json.put("fileName", task.fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (task.listener != null) {
                    task.listener.onProgress(position, length, json);
                }
            }
        };

        fileUploader.setCallback(s3UploadCallback);
        // Only fileName and shortUrl are passed; uploadToken is not used on this path.
        fileUploader.upload(task.fileName, task.shortUrl);
    }

    /**
     * 资源上传
     */
    private void resolveUploadTarget(final UploadTask task) {
        // A released task (null listener), uploadType 0 or an empty shortUrl stops here. onFailure
        // is called only if the listener is still set.
        if (task == null || task.listener == null || task.uploadType == 0 || TextUtils.isEmpty(task.shortUrl)) {
            if (task != null) {
                if (task.listener != null) {
                    task.listener.onFailure(null, null);
                }
            }
            return;
        }

        // uploadMode 1 first asks the server for a resource id. A success with resId above 0 is
        // stored in cloudId and passed to routeUpload; a success with resId of 0 or less fails the
        // task just like an error reply.
        if (task.uploadMode == 1) {
            TaskDispatcher.getInstance().submit(new SearchVideoReq(task.uploadType, task.bizType, task.shortUrl,
                    new ResultCallback2<ResourceIdParser>() {
                        @Override
                        public void onResult(ResourceIdParser bean) throws Exception {
                            if (bean.isSuccess()) {
                                int resId = bean.getResId();
                                if (resId > 0) {
                                    task.cloudId = resId;
                                    routeUpload(task);
                                } else {
                                    if (task.listener != null) {
                                        task.listener.onFailure(null, bean.getJsonObject());
                                    }
                                    task.release();
                                }
                            } else {
                                if (task.listener != null) {
                                    task.listener.onFailure(null, bean.getJsonObject());
                                }
                                task.release();
                            }
                        }
                    }));
        } else {
            // Any other uploadMode skips the resource lookup.
            requestUploadToken(task);
        }
    }

    /**
     * Merges the task's values into the server reply: url is domain+shortUrl and thumbUrl is
     * domain+thumbPath. picWidth and picHeight stay 0 unless bizType was 3.
     */
    private void applyUploadResult(UploadTask task, JSONObject json) {
        DebugLog.info(TAG, "updateCommon ConfirmUpload onSuccess ");
        DebugLog.info("UploadFile", "updateCommon ConfirmUpload onSuccess ");
        try {
            json.put("url", task.domain + task.shortUrl);
            json.put("thumbUrl", task.domain + task.thumbPath);
            json.put("shortUrl", task.shortUrl);
            json.put("domain", task.domain);
            json.put("picWidth", task.pictureWidth);
            json.put("picHeight", task.pictureHeight);
        } catch (JSONException e) {
            if (task.listener != null) {
                task.listener.onFailure(null, null);
            }
            e.printStackTrace();
        }
        if (task.listener != null) {
            task.listener.onSuccess(json);
        }
        task.release();
    }

    /**
     * 入口
     */
    public void upload(UploadTask task) {
        final int bizType = task.bizType;
        final String fileName = task.fileName;
        // The first request sends context, bizType and fileName and returns where and how to store
        // the file.
        TaskDispatcher.getInstance().submit(new UploadImageReq(task.context, bizType, fileName, new ResultCallback2<UploadTokenParser>() {
            @Override
            public void onResult(final UploadTokenParser result) {
                if (result.isSuccess()) {
                    // These fields drive routing: uploadType picks the storage uploader,
                    // uploadMode decides whether resolveUploadTarget looks up a resource id, and
                    // shortUrl, domain and thumbPath build the returned URLs.
                    task.shortUrl = result.getFileUrl();
                    task.uploadToken = result.getUpToken();
                    task.storageBucket = result.getPolicy();
                    task.domain = result.getDomain();
                    task.uploadId = result.getBucket();
                    task.uploadRegion = result.getSignature();
                    task.thumbPath = result.getThumbUrl();
                    task.uploadMode = result.getResUpload();
                    task.uploadType = result.getECloudType();
                    task.thumbWidth = result.getAccessKeyId();
                    task.thumbHeight = result.getAccessKeySecret();
                    // Only bizType 3 reads the local image size; wh[0] and wh[1] become picWidth
                    // and picHeight in applyUploadResult.
                    if (bizType == 3) {
                        int[] wh = BitmapUtil.getImageSize(fileName);
                        task.pictureWidth = wh[0];
                        task.pictureHeight = wh[1];
                    }
                    dispatchByUploadType(task);
                } else {
                    if (task.listener != null) {
                        task.listener.onFailure(null, result.getJson());
                        task.release();
                    }
                }
            }
        }));
    }
}
