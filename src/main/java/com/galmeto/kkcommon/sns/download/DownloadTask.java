/*
 * One download job: a URL, a target path, a cancel flag and a DownloadListener2 that the manager's
 * worker thread calls. DownloadManager2 relies on equality by URL to reject duplicates, remove
 * tasks and answer hasTask. The constructor that takes a context also hands a callback to
 * AppServiceContextWrapper that adds this task as a listener.
 */
package com.galmeto.kkcommon.sns.download;

import android.content.Context;

import com.galmeto.kkcommon.activity.AppServiceContextWrapper;

public class DownloadTask implements AppServiceContextWrapper.ServiceListener {
    private String url = "";
    private String path = "";
    /**
     * 是否取消下载
     */
    private boolean cancelled;

    /**
     * 下载状态监听
     */
    DownloadListener2 listener;

    /**
     * Called from the worker thread: onError only for failures found before the transfer starts,
     * onComplete after every transfer attempt, successful or not.
     */
    public interface DownloadListener2 {
        void onStart();

        void onProgress(int percent);


        void onError(String url, long reason);

        void onComplete(String url, String path);

    }

    public DownloadTask(String url, String path, DownloadListener2 listener) {
        this.url = url;
        this.path = path;
        this.cancelled = false;
        this.listener = listener;
    }

    private Object tag;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadTask) {
            // Depends on this task's own cancel flag: once cancelled, it equals nothing, so the
            // queue's contains and remove calls with it as argument find no match.
            if (url != null && url.equals((((DownloadTask) obj).getUrl())) && !cancelled) {
                return true;
            }
        }
        return false;
    }

    //取消下载
    public void cancel() {
        // The worker reads this flag before a task starts and after each chunk it reads.
        cancelled = true;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    public DownloadTask(Context context, String url, String path, DownloadListener2 listener) {
        this(url, path, listener);
        this.context = context;
        AppServiceContextWrapper.installListener(this.context, f -> f.addListener(this));
    }

    /**
     * Installs a listener that ignores every event; hasTask uses this form as a lookup probe.
     */
    public DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
        this.cancelled = false;
        listener = new DownloadListener2() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String url, long error) {

            }

            @Override
            public void onComplete(String url, String path) {

            }
        };
    }
}
