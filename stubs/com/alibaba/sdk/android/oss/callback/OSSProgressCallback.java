// Stand-in for the Aliyun OSS SDK (uploads go to the backend replacement): told the bytes sent.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
