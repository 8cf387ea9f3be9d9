/*
 * Downloads files one at a time on a single background worker thread, behind a process-wide
 * singleton. Callers add DownloadTask objects to a shared queue through startDownload, or through
 * download, which wraps a DownloadListener. The worker reads the head of the queue, validates it,
 * streams the URL into the task's path, and reports through the task's DownloadListener2 on the
 * worker thread. When the queue is empty, the worker sleeps on its lock until notifyThread wakes
 * it. Percent updates for tagged tasks, and the callbacks made by download, go through a
 * main-looper Handler; release clears the queue and drops that handler.
 */
package com.galmeto.kkcommon.sns.download;

import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager2 {

    /**
     * Volatile, so a thread in the unsynchronized first check of getInstance never sees a partly
     * constructed instance.
     */
    private static volatile DownloadManager2 instance = null;
    private DownloadManager2.DownloadThread downloadThread = null;
    /**
     * Shared by callers and the worker. The worker only peeks and removes a task after it
     * finishes, so the task being downloaded stays in the queue and still counts as a duplicate or
     * a target for cancelDownloadTask.
     */
    private Queue<DownloadTask> queue = null;
    /**
     * Bound to the main looper so posted work runs on the UI thread; release sets it to null,
     * after which posts are skipped.
     */
    private Handler handler = null;


    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * null check is repeated inside it.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }

        return instance;
    }

    /**
     * The first getInstance call builds the queue and handler and starts the worker, so the
     * application context from AppUtils must already be available.
     */
    private DownloadManager2() {
        queue = new LinkedBlockingQueue<>();
        handler = new Handler(AppUtils.getAppContext().getMainLooper());
        downloadThread = new DownloadManager2.DownloadThread();
        downloadThread.start();
    }

    /**
     * Clearing the queue drops pending tasks, and notifyThread wakes the worker so it finds the
     * empty queue and waits again. A transfer already running keeps its own task reference and
     * finishes.
     */
    public void release() {
        if (queue != null) {
            queue.clear();
        }
        notifyThread();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Wakes the worker if it is blocked in lock.wait(); if it is not waiting, the notify has no
     * effect, and the worker rechecks the queue under the same lock before it waits.
     */
    private void notifyThread() {
        try {
            synchronized (downloadThread.lock) {
                if (Thread.holdsLock(downloadThread.lock)) {
                    downloadThread.lock.notify();
                }
            }
        } catch (Exception e) {
            DebugLog.debug("DownloadManager", "mDownloadThread Exception");
            e.printStackTrace();
        }
    }

    public DownloadTask startDownload(DownloadTask task) {
        DebugLog.warn("DownloadManager", ">>>>>>>>>>>>>>startDownload");
        DebugLog.info("DownloadManager", "downloadUrl--->" + task.getUrl());
        DebugLog.info("DownloadManager", "downloadPath--->" + task.getPath());
        // the same task is already queued
        if (queue.contains(task)) {
            DebugLog.debug("DownloadManager", "has this download task->" + task.getUrl());
            return null;
        }
        queue.add(task);
        notifyThread();
        return task;
    }

    /**
     * Queues a download of url to path and reports it to listener on the main thread: progress,
     * then success when the file is on disk, or failure (an error before the transfer, or a
     * transfer that left no file). Returns null when the url is already queued.
     */
    public DownloadTask download(String url, String path, DownloadListener listener) {
        return startDownload(new DownloadTask(url, path, new DownloadTask.DownloadListener2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int percent) {
                post(() -> listener.onDownloading(url, percent));
            }

            @Override
            public void onError(String url, long reason) {
                // The numeric reason is dropped; the listener learns only that the download
                // failed.
                post(() -> listener.onDownloadFailed(url));
            }

            @Override
            public void onComplete(String url, String path) {
                if (new File(path).exists()) {
                    post(() -> listener.onDownloadSuccess(url, path));
                } else {
                    post(() -> listener.onDownloadFailed(url));
                }
            }
        }));
    }

    /**
     * Copies the handler to a local first, so a release that nulls the field between the check and
     * the post cannot cause a NullPointerException.
     */
    private void post(Runnable r) {
        Handler h = handler;
        if (h != null) {
            h.post(r);
        }
    }

    public interface DownloadListener {
        void onDownloadSuccess(String downloadUrl, String savePath);

        void onDownloading(String downloadUrl, int percent);

        void onDownloadFailed(String downloadUrl);
    }

    @NBSInstrumented
    class DownloadThread extends Thread {
        private boolean stopped = false;
        /**
         * Monitor shared with notifyThread: the worker waits on it and startDownload and release
         * notify it.
         */
        public Object lock = new Object();

        @Override
        public void run() {
            // stopped stays false, so this loop never exits.
            while (!stopped) {
                if (!queue.isEmpty()) { //获取任务

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    DownloadTask mTask = queue.peek();
                    // Reason codes passed to onError or held in id: 2 no external storage, 80
                    // cancelled, 93 empty or malformed URL, 91 socket timeout, 3 file not found,
                    // -1 any other exception. These early checks call onError only and never
                    // onComplete.
                    if (!AppUtils.isExternalStorageMounted()) { // no_sdcard
                        DebugLog.debug("DownloadManager", ">>no_sdcard");
                        queue.remove(mTask); //无存储卡删除任务队列
                        mTask.listener.onError(mTask.getUrl(), 2L);
                        continue;
                    }

                    if (mTask.isCancelled()) { //如果任务取消,删除任务队列
                        DebugLog.debug("DownloadManager", ">>no_sdcard");
                        queue.remove(mTask);
                        mTask.listener.onError(mTask.getUrl(), 80L);
                        continue;
                    }

                    if (TextUtils.isEmpty(mTask.getUrl())) { //下载地址为空, 删除任务队列
                        DebugLog.debug("DownloadManager", "mTask.mDownloadUrl == null");
                        queue.remove(mTask);
                        mTask.listener.onError(mTask.getUrl(), 93L);
                        continue;
                    }

                    mTask.listener.onStart();
                    File downloadFile = new File(mTask.getPath());
                    // 0 表示下载成功，其余为错误码
                    long id = 0L;
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        URL targetUrl = new URL(mTask.getUrl());
                        URLConnection connection = NBSInstrumentation.openConnection(targetUrl.openConnection()); //截取流操作
                        // Connect timeout is 15 s and read timeout is 60 s; either one raises
                        // SocketTimeoutException, which maps to code 91.
                        connection.setConnectTimeout(15 * 1000);
                        connection.setReadTimeout(60 * 1000);
                        connection.connect();
                        in = connection.getInputStream();
                        downloadFile.getParentFile().mkdirs();
                        if (downloadFile.exists()) { //删除原先下载过的同名文件
                            downloadFile.delete();
                        }
                        out = new FileOutputStream(downloadFile); //文件重新建立
                        // getContentLength returns -1 when the size is unknown; percent then stays
                        // 0 for the whole transfer.
                        long filesize = connection.getContentLength();
                        DebugLog.warn("DownloadManager", "filesize-->" + filesize);
                        byte[] b = new byte[8192];
                        int r = 0;
                        int rt = 0;
                        int percent = 0;
                        // The loop ends at end of stream or once the task is cancelled; the cancel
                        // flag is checked after each read, so a buffer read after cancel is never
                        // written.
                        while ((r = in.read(b)) > 0 && !mTask.isCancelled()) {
                            // Storage is rechecked for every chunk; if it is unmounted
                            // mid-transfer, the loop stops with code 2.
                            if (AppUtils.isExternalStorageMounted()) {
                                rt += r;
                                out.write(b, 0, r);
                                if (filesize > 0) {
                                    // Float division then truncation: for example, 4096 of 16384
                                    // bytes gives 0.25 × 100 = 25; 16383 of 16384 gives 99.99…,
                                    // truncated to 99.
                                    percent = (int) (((float) rt / filesize) * 100f);
                                }
                                DebugLog.info("DownloadManager", "downloading..." + percent + "%");
                                // Called for every chunk, even when the percent has not changed,
                                // and on the worker thread.
                                mTask.listener.onProgress(percent);
                                if (handler != null) {
                                    // Only tasks that carry a tag get a PercentRunnable on the
                                    // main thread; the tag is the view it updates.
                                    if (mTask.getTag() != null) {
                                        PercentRunnable pr = new PercentRunnable(mTask.getContext(),
                                                percent, mTask.getTag());
                                        handler.post(pr);
                                    } else {
                                        DebugLog.info("DownloadManager",
                                                "mTask.mtvPercent == null ||  mTask.getContext() == null");
                                    }
                                }
                            } else {
                                DebugLog.debug("DownloadManager", ">>no_sdcard");
                                id = 2L;
                                break;
                            }
                        }
                        // A cancel seen here sets 80 and overrides an earlier code 2 from the
                        // storage check.
                        if (mTask.isCancelled()) {
                            id = 80L;
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        id = 93L;
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        id = 91L;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        id = 3L;
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = -1L;
                    } finally {
                        // Both streams are closed on every path; a close failure is only logged
                        // and does not change id.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    DebugLog.warn("DownloadManager", "===>download complete");

                    // Any nonzero id removes the partial file, so listeners that check for the
                    // file after onComplete treat the attempt as failed.
                    if (id != 0L && downloadFile.exists()) {
                        Boolean del = downloadFile.delete();
                        DebugLog.warn("DownloadManager", ">>>>delete file when download failed-" + del);
                    }
                    // Reached for every task that got past the early checks, whether it succeeded
                    // or not; the manager does not pass id along.
                    mTask.listener.onComplete(mTask.getUrl(), mTask.getPath());
                    // The task leaves the queue only after its listener has run, so the next
                    // iteration peeks at the following task.
                    queue.remove(mTask);
                } else {
                    DebugLog.warn("DownloadManager", "===>DownloadTaskThread Wait");
                    synchronized (lock) {
                        try {
                            // Sleeps until startDownload or release calls notify. The queue is
                            // checked again under the lock, so a task added just before is not
                            // missed.
                            if (queue.isEmpty()) {
                                lock.wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DebugLog.warn("DownloadManager", "===>DownloadTaskThread Wake up");
                    }
                }
            }
        }
    }

    /**
     * Removes the first queued task with this URL before cancelling it. The order matters:
     * queue.remove calls t.equals, which returns false once t is cancelled. If the worker is
     * already transferring that task, its read loop sees the flag and stops with code 80.
     */
    public boolean cancelDownloadTask(String url) {
        DebugLog.info("DownloadManager", "download__cancelDownloadTask:" + url);
        for (DownloadTask t : queue) {
            if (t.getUrl() != null && t.getUrl().equals(url)) {
                boolean success = queue.remove(t);
                t.cancel();
                DebugLog.warn("DownloadManager", "download__cancelDownloadTask success:" + success);
                // Returns true whenever a URL matched, even if remove reported false.
                return true;
            }
        }
        DebugLog.warn("DownloadManager", "download__cancelDownloadTask failed");
        return false;
    }

    //判断是否存在下载任务
    public boolean hasTask(String key) {
        // A probe task with the key as its URL and no path; contains matches any queued task with
        // that URL.
        DownloadTask task = new DownloadTask(key, null);
        return queue.contains(task);
    }

    public void removeTask(DownloadTask key) {
        // Matches by URL through key.equals, so a cancelled key matches nothing and removes
        // nothing.
        queue.remove(key);
    }
}
