/*
 * Describes a resource request keyed by file path and type, with optional size, tag, context and
 * an UploadListener, plus an UploadManager2 state that starts at STAND_BY. Equality needs a
 * non-null key on this side, equal keys and equal types.
 */
package com.galmeto.kkcommon.sns.download;

import android.content.Context;

import com.galmeto.kkcommon.upload2.UploadListener;

public class DownloadRequest {
    private String key;
    private int type;   //资源类型
    private Long size; //资源大小
    private Object tag;
    private Context context;        //上下文
    public UploadListener listener;    //进度条监听
    private UploadManager2.UploadState state;    //上传状态


    public DownloadRequest(String filePath, int type) {
        this.key = filePath;
        this.type = type;
        this.state = UploadManager2.UploadState.STAND_BY;
    }

    /**
     * Package-private; isCanceled reports true only after this sets CANCELED.
     */
    void setState(UploadManager2.UploadState s) {
        state = s;
    }

    public void setData(Object data) {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Long getSize() {
        return size;
    }

    public Context getContext() {
        return context;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadRequest) {
            DownloadRequest taskRequest = (DownloadRequest) obj;
            // The same path with a different type counts as a different request.
            if (key != null && this.key.equals(taskRequest.getKey()) && this.type == taskRequest.getType()) {
                return true;
            }
        }
        return false;
    }

    boolean isCanceled() {
        return state == UploadManager2.UploadState.CANCELED;
    }
}
