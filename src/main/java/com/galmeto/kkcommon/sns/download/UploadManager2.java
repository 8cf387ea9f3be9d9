/*
 * Runs one background worker that takes upload requests from a shared queue, finds a destination
 * URL for each, and sends the file as a multipart POST. Type 4 tasks use a fixed crash URL; every
 * other type first fetches a URL from a JSON endpoint (fetchUploadUrl, then parseUploadUrl).
 * Progress goes to a Handler as PercentRunnable objects, and every branch of the loop posts a 204
 * event on EventBus2 with a status code and then removes the task. When the queue is empty the
 * worker waits on its lock, and a notify on that lock (notifyUploadThread) makes it check the
 * queue again.
 */
package com.galmeto.kkcommon.sns.download;

import android.os.Handler;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.UploadParser;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Queue;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads queued files one by one on a background thread and reports the result of each task as an event.
 */
@Deprecated
public class UploadManager2 {
    private static final String LOG_TAG = "Uploadmanager";
    private UploadThread uploadThread;

    /**
     * Task states. The shown code sets only GETTING_URL, before a task's destination is resolved.
     */
    public enum UploadState {
        STAND_BY, GETTING_URL, UPLOADING, CANCELED, FAILED, SUCCESS
    }

    ;

    /**
     * The single shared instance, created by the first getInstance call.
     */
    private static UploadManager2 instance;

    /**
     * Read only by the worker, which peeks the head and removes it by reference once its result
     * event is posted.
     */
    private Queue<DownloadRequest> taskQueue;
    /**
     * A Handler made with no arguments binds to the Looper of the thread that runs the
     * constructor. The first getInstance call must therefore come from a thread with a Looper, and
     * progress runnables run on that thread.
     */
    private Handler handler;

    /**
     * The worker starts here, so the first getInstance call already has a running thread that may
     * block in wait.
     */
    private UploadManager2() {
        taskQueue = new LinkedBlockingQueue<DownloadRequest>();
        handler = new Handler();
        uploadThread = new UploadThread();
        uploadThread.start();
    }

    /**
     * notify needs the monitor of uploadThread.lock, so the call is made inside the synchronized
     * block. If the worker is not waiting, the notify is lost, but the worker looks at the queue
     * again before it next waits.
     */
    private void notifyUploadThread() {
        try {
            synchronized (uploadThread.lock) {
                if (Thread.holdsLock(uploadThread.lock)) {
                    DebugLog.info(LOG_TAG, "mUploadThread notify");
                    uploadThread.lock.notify();
                }
            }
        } catch (Exception e) {
            DebugLog.debug(LOG_TAG, "mDownloadThread Exception");
            e.printStackTrace();
        }
    }

    public static UploadManager2 getInstance() {
        if (null == instance) {
            instance = new UploadManager2();
        }
        return instance;
    }

    /**
     * A task being uploaded stays referenced by the worker and finishes normally; its later remove
     * call finds nothing to remove. The notify makes an idle worker see the emptied queue and wait
     * again.
     */
    public void clearTasks() {
        if (null != taskQueue) {
            taskQueue.clear();
        }
        notifyUploadThread();
    }

    class UploadThread extends Thread {

        /**
         * The loop condition. The worker keeps processing for as long as this stays false.
         */
        private boolean stopRequested = false;

        /**
         * The monitor the worker waits on while the queue is empty; notifyUploadThread notifies
         * it.
         */
        public Object lock = new Object();

        @Override
        public void run() {
            while (!stopRequested) {// loop when is running
                DebugLog.info(LOG_TAG, "mTaskQueue.size===>" + taskQueue.size());
                if (!taskQueue.isEmpty()) {
                    // peek rather than poll keeps the task at the head during its upload. It
                    // leaves the queue only after its 204 event is posted.
                    DownloadRequest task = taskQueue.peek();
                    task.setState(UploadState.GETTING_URL);
                    String url = null;
                    // Crash uploads skip the URL request and also skip the size parameter when the
                    // connection is opened.
                    if (task.getType() == 4) {
                        url = UrlBuilder.getCrashUploadUrl();
                    } else {
                        url = fetchUploadUrl(task);
                    }

                    DebugLog.warn(LOG_TAG, "getUploadUrl=>" + url);
                    // A null URL means fetchUploadUrl failed or the JSON had no usable url. That
                    // case ends with status 4010008 at the else branch below.
                    if (null != url) {
                        String path = task.getKey();
                        if (null != path) {
                            File f = new File(path);
                            if (f.exists()) {
                                // A cancel seen before connecting posts status 80 and drops the
                                // task. No 203 start event is sent.
                                if (task.isCanceled()) {
                                    DebugLog.debug(LOG_TAG, "upload task canceled-" + task.getKey());
                                    EventBus2.getInstance().post(
                                            new MessageEvent(204, 80L, 0, null, null, task));
                                    taskQueue.remove(task);
                                    continue;
                                }
                                // Event 203 marks the start of the transfer and comes before the
                                // connection is opened.
                                EventBus2.getInstance().post(
                                        new MessageEvent(203, 0L, 0, null, null, task));

                                // A random UUID serves as the multipart boundary, so the separator
                                // is unlikely to occur inside the file bytes.
                                String BOUNDARY = UUID.randomUUID().toString(); // boundary
                                long state = 0L;
                                DataOutputStream out = null;
                                InputStream fis = null;
                                HttpURLConnection conn = null;
                                InputStream inputStream = null;
                                try {
                                    if (task.getType() == 4) {
                                        conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
                                    } else {
                                        // The size is added with "&", so it extends a query string
                                        // that the fetched URL already carries.
                                        conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url + "&size=" + f.length()).openConnection());
                                    }

                                    conn.setReadTimeout(25000);
                                    conn.setConnectTimeout(25000);
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);
                                    conn.setUseCaches(false);
                                    conn.setRequestMethod("POST");
                                    conn.setRequestProperty("Charset", "utf-8");
                                    // This sets a JVM-wide system property and affects later
                                    // HttpURLConnection use in the whole process, not just this
                                    // request.
                                    System.setProperty("http.keepAlive", "false");
                                    conn.setRequestProperty("connection", "close");
                                    conn.setRequestProperty("Content-Type",
                                            "multipart/form-data;" + "boundary=" + BOUNDARY);

                                    StringBuffer strBuf = new StringBuffer();
                                    strBuf.append("--").append(BOUNDARY).append("\r\n");
                                    strBuf.append("Content-Disposition: form-data; name=\"inputFile\"; filename=\"")
                                            .append(f.getName()).append("\"\r\n");
                                    strBuf.append("Content-Type: ").append("application/octet-stream")
                                            .append("; charset= ").append("utf-8").append("\r\n");
                                    strBuf.append("\r\n");
                                    // Header length + file length + closing trailer. With a
                                    // 36-character UUID the trailer is 2 + 2 + 36 + 4 = 44
                                    // characters. The sum is passed as the chunk size, so a body
                                    // of int size goes out in one chunk.
                                    long requestLength = strBuf.length() + f.length()
                                            + ("\r\n" + "--" + BOUNDARY + "--\r\n").length();
                                    conn.setChunkedStreamingMode((int) requestLength);

                                    out = new DataOutputStream(conn.getOutputStream());

                                    // write head(form data...)
                                    out.write(strBuf.toString().getBytes());

                                    // write file content
                                    fis = new FileInputStream(f);
                                    byte[] buffer = new byte[4096];
                                    int count = 0;
                                    int length;
                                    // An empty file makes the first read return -1, so the loop
                                    // never divides by a zero total.
                                    int total = (int) f.length();
                                    while ((length = fis.read(buffer)) != -1) {
                                        // If the task is canceled mid-stream, the loop stops with
                                        // status 80 and the closing boundary is not written.
                                        if (task.isCanceled()) {
                                            state = 80L;
                                            break;
                                        }

                                        // Every chunk checks for mounted external storage. When it
                                        // is missing, the IOException thrown below gives status
                                        // 92.
                                        if (AppUtils.isExternalStorageMounted()) {
                                            out.write(buffer, 0, length);
                                            out.flush();

                                            count += length;
                                            // The count is widened to long before multiplying by
                                            // 100, so large files don't overflow int. Example:
                                            // 4096 of 10000 bytes gives 409600 / 10000 = 40.
                                            int percent = (int) ((long) count * 100 / total);
                                            DebugLog.info(LOG_TAG, "upload-" + count + "/" + total);
                                            // Progress is posted only for tasks with a tag. Each
                                            // chunk queues a new runnable on the handler's thread.
                                            if (null != handler && null != task.getTag()) {
                                                PercentRunnable runnable = new PercentRunnable(task.getContext(),
                                                        percent, task.getTag());
                                                handler.post(runnable);
                                            }
                                        } else {
                                            DebugLog.debug(LOG_TAG, "no_sdcard");
                                            throw new IOException("no_sdcard");
                                        }
                                    }

                                    // The response is read even after a cancel. A non-zero parse
                                    // result then replaces the 80, while a zero result stores the
                                    // photo but keeps 80.
                                    if (task.isCanceled()) {
                                        state = 80L;
                                    } else {
                                        out.write("\r\n".getBytes());
                                        out.write(("--" + BOUNDARY + "--\r\n").getBytes());
                                        out.flush();
                                    }
                                    DebugLog.warn(LOG_TAG, "end upload file:" + task.getKey());
                                    DebugLog.warn(LOG_TAG, "upload status ->" + state);
                                    // read response and parse data
                                    DebugLog.warn(LOG_TAG, ">>>>>>get server info");
                                    long getState = System.currentTimeMillis();
                                    inputStream = conn.getInputStream();
                                    UploadParser parser = new UploadParser(task.getType());
                                    // A zero result counts as success and turns the parser result
                                    // into a Photo. Any other value becomes the task's status.
                                    long rc = SnsResponseParser.parseResult(inputStream, parser);
                                    if (rc == 0L) {
                                        Photo data = new Photo(parser.getResult());
                                        // Setting extra to the local path lets event receivers
                                        // match the returned photo to the file that was sent.
                                        data.extra = task.getKey();
                                        DebugLog.info(LOG_TAG, "getPhoto=" + data);
                                        task.setData(data);
                                    } else {
                                        state = rc;
                                    }
                                    parser.clear();
                                    DebugLog.info(LOG_TAG, ">>get server info complete,time="
                                            + (System.currentTimeMillis() - getState));

                                } catch (MalformedURLException e) {
                                    state = 93L;
                                    e.printStackTrace();
                                } catch (SocketException s_e) {
                                    state = 90L;
                                    s_e.printStackTrace();
                                } catch (SocketTimeoutException e) {
                                    state = 91L;
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    state = 92L;
                                    e.printStackTrace();
                                } finally {
                                    // Each close has its own try, so a failure closing one stream
                                    // does not stop the others from being closed.
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        if (fis != null) {
                                            fis.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (inputStream != null) {
                                            inputStream.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Both branches post the same 204 event. Receivers tell success
                                // from failure only by the state value, where 0 means success.
                                if (state != 0L) {// handle fail
                                    EventBus2.getInstance().post(
                                            new MessageEvent(204, state, 0, null,
                                                    null, task));
                                    taskQueue.remove(task);
                                } else {// handle success
                                    EventBus2.getInstance().post(
                                            new MessageEvent(204, state, 0, null,
                                                    null, task));
                                    taskQueue.remove(task);
                                }
                                // continue skips the fallback event below, which only the
                                // null-path and missing-file cases reach.
                                continue;
                            }
                        }
                        // Reached when the task has no path or the file does not exist, and
                        // reported with status 3.
                        EventBus2.getInstance().post(
                                new MessageEvent(204, 3L, 0, null, null, task));
                        taskQueue.remove(task);
                    } else {
                        EventBus2.getInstance().post(
                                new MessageEvent(204, 4010008L, 0, null, null, task));
                        taskQueue.remove(task);
                    }

                } else {// wait when mTaskQueue is empty
                    DebugLog.warn(LOG_TAG, "===>TaskThread Wait");
                    // Waiting happens only after the queue was seen empty. A spurious wakeup just
                    // leads back to the loop, which checks the queue again.
                    synchronized (lock) {
                        try {
                            lock.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DebugLog.warn(LOG_TAG, "===>TaskThread Wake up");
                    }
                }
            }
        }
    }

    /**
     * Makes a GET request to the picture-list URL for the task's type, with 15-second timeouts. It
     * returns null on a non-200 response, an I/O failure or an unusable JSON body, and the worker
     * then reports status 4010008.
     */
    private String fetchUploadUrl(DownloadRequest task) {
        String url = null;
        try {
            String strURL = UrlBuilder.getPictureListUrl(task.getType());
            DebugLog.info(LOG_TAG, "getUploadUrl connect url = " + strURL);
            URL reqUrl = new URL(strURL);
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(reqUrl.openConnection());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Charset", "utf-8");
            DebugLog.info(LOG_TAG, "connect...");
            long currentTime = System.currentTimeMillis();
            conn.connect();
            DebugLog.info(LOG_TAG, "connect complete->" + (System.currentTimeMillis() - currentTime));
            int rc = conn.getResponseCode();
            if (rc == HttpURLConnection.HTTP_OK) {
                InputStream iStream = conn.getInputStream();
                url = parseUploadUrl(iStream);
                iStream.close();
                DebugLog.info(LOG_TAG, "getInputStream ->" + (System.currentTimeMillis() - currentTime));
            } else {
                DebugLog.debug(LOG_TAG, "status error----->" + rc);
            }
            conn.disconnect();
        } catch (java.net.SocketException e) {
            e.printStackTrace();
        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Joins all lines without separators, which is fine for JSON. A URL is returned only when
     * TagCode parses to 0 and a url key exists. For example "0" with a url gives that URL, "5" is
     * logged and gives null, and a non-numeric TagCode gives null through the
     * NumberFormatException catch.
     */
    private String parseUploadUrl(InputStream iStream) {
        String url = null;
        StringBuilder strBuf = new StringBuilder();
        Scanner scanner = new Scanner(iStream);
        while (scanner.hasNextLine()) {
            CharSequence ché = scanner.nextLine();
            strBuf.append(ché);
        }
        scanner.close();
        DebugLog.info(LOG_TAG, "url json = " + strBuf.toString());

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(strBuf.toString());
            // With no TagCode key the response is ignored and null is returned, whatever other
            // fields it has.
            if (json.has("TagCode")) {
                long rc = -1;
                try {
                    rc = Integer.parseInt(json.getString("TagCode"));

                    if (rc == 0L) {
                        if (json.has("url")) {
                            url = json.getString("url");
                        } else {
                            DebugLog.debug(LOG_TAG, "no key : url");
                        }
                    } else {
                        DebugLog.debug(LOG_TAG, "get upload url,rc = " + rc);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

}
