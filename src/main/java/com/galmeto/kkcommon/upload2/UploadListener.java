/*
 * Callbacks by which UploadManager2 reports an upload's progress, success or failure.
 */
package com.galmeto.kkcommon.upload2;

import org.json.JSONObject;

public interface UploadListener {
    void onSuccess(JSONObject json);

    void onFailure(Throwable throwable, JSONObject error);

    void onProgress(int position, int length, JSONObject json);
}
