/*
 * Runs one HTTP GET for a subclass-built URL, parses the body with the parser from createResult,
 * and hands itself to CallbackRegistry so the result reaches callbacks. Failures become numeric
 * codes kept in resultCode, which getResult stamps onto the parser with the request id. The task
 * type bits, read by TaskFlags, decide whether dialogs or toasts appear on the top activity, and a
 * retry dialog resubmits this task through TaskDispatcher.
 */
package com.galmeto.kkcommon.sns.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;

@NBSInstrumented
public abstract class HttpTask<T extends JsonParser> implements Runnable, AppUtils.RetryListener, Cloneable {

    /**
     * run moves a task from new to running, and to done once a body is read; isCanceled compares
     * against the canceled value.
     */
    public static int STATE_NEW = 0;

    public static int STATE_RUNNING = 1;

    public static int STATE_CANCELED = 2;

    public static int STATE_DONE = 3;

    ResultCallback2<T> callback;

    /**
     * -1 until a connection attempt: openConnection sets 0, 103, 90, 91 or 92, and a parsed body
     * replaces it with the parser's code.
     */
    private long resultCode = -1;

    private int state = STATE_NEW;

    private String mode;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Equality and hashCode use only the class and request id, so two tasks of one class with
        // the same id count as equal.
        if (getClass() != o.getClass()) return false;
        HttpTask httpTask = (HttpTask) o;
        return getRequestId() == httpTask.getRequestId();
    }

    public ResultCallback2<T> getCallback() {
        return callback;
    }

    @Override
    public int hashCode() {
        return getRequestId();
    }

    public synchronized boolean isCanceled() {
        return state == STATE_CANCELED;
    }

    abstract public String buildUrl();

    protected String tag = HttpTask.class.getSimpleName();


    protected int connectTimeout=15000;

    protected int readTimeout=15000;

    protected T result;

    public T getResult() {
        if (this.result == null) {
            // Created lazily when no response was parsed, such as after a failed connection, so
            // callbacks still get a parser carrying the failure code.
            this.result = createResult();
        }
        if (this.result == null) {
            return null;
        }

        this.result.setType(getRequestId());
        this.result.setResultCode(this.resultCode);
        return this.result;
    }

    abstract public T createResult();

    //need to override
    abstract public int getRequestId();

    /**
     * 是否允许调用
     */
    protected boolean isResultAllowed() {
        // With the default excluded list {0}, a successful parse skips onResult, while any other
        // code, for example 92, reaches it.
        long[] exClude = getExcludedCodes();
        for (long ex : exClude) {
            if (this.resultCode == ex) {
                return false;
            }
        }
        return true;
    }


    private String readStream(InputStream inStream) throws IOException {
        BufferedReader reader;
        StringBuffer sb;
        String line;
        // No charset is given, so the platform default decodes the body, and readLine drops line
        // breaks, so a body split over lines arrives joined.
        reader = new BufferedReader(new InputStreamReader(inStream));
        try {
            sb = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            // Closing the reader also closes the connection's input stream.
            reader.close();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retry dialog button: the same task object is submitted again through TaskDispatcher.
        TaskDispatcher.getInstance().submit(this);
    }

    @Override
    public void run() {
        if (!isCanceled()) {
            state = STATE_RUNNING;

            String url = buildUrl();

            // An empty URL returns here, before the callback and the removeTask call below.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            try {
                // Decoding only affects the log line; the URL is opened undecoded.
                DebugLog.info(tag, "=======>httptask connect encode url==" + URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            InputStream inStream = openConnection(url);

            DebugLog.info(tag, "=======>connect rc = " + resultCode);

            // No stream means openConnection already set a failure code; state stays running in
            // this branch.
            if (inStream == null || isCanceled()) {
                // 显示网络错误对话框
                showRetryDialog();
            } else {
                try {
                    String jsonStr = readStream(inStream);
                    handleResponse(jsonStr);

                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure is mapped to 92, the same code as a generic connection
                    // failure.
                    resultCode = 92;
                }

                if (state != STATE_DONE) {
                    state = STATE_DONE;
                }

            }

            // With the default needsRetry of false, every task reaching here is passed to
            // CallbackRegistry, successful or not.
            boolean isRetrying = needsRetry();
            if (!isRetrying) {
                CallbackRegistry.getInstance().submitTask(this);
            }
        }
        TaskDispatcher.getInstance().removeTask(this);
    }

    public void handleResponse(String responseContent) {
        // A new parser per response; its parse return becomes resultCode and is written back onto
        // the parser.
        result = createResult();
        resultCode = result.parse(responseContent);

        result.setResultCode(this.resultCode);
        DebugLog.infoIfNotEmpty(tag, responseContent);
        if (isResultAllowed()) {
            onResult(result);
        }
    }

    @Override
    protected HttpTask clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares callback and result with this
        // task.
        HttpTask clone = (HttpTask) super.clone();
        return clone;
    }

    /**
     * 默认得到错误信息
     */
    public String getErrorMessage(T result) {
        return ErrorCodes.getMessage(result.getResultCode());
    }

    /**
     * Returns the body stream only for status 200; any other status disconnects and returns null.
     * SocketTimeoutException is not a SocketException, so its own catch is reached and gives 91.
     */
    private synchronized InputStream openConnection(String url) {

        InputStream inStream = null;
        HttpURLConnection httpConn;
        int responseCode = 0;
        try {
            URL serverUrl = new URL(url);
            httpConn = (HttpURLConnection) NBSInstrumentation.openConnection(serverUrl.openConnection());

            httpConn.setRequestMethod("GET");
            httpConn.setConnectTimeout(connectTimeout);
            httpConn.setReadTimeout(readTimeout);
            httpConn.setRequestProperty("Charset", "utf-8");
            // getContentType is null by default, so no Content-Type header is sent unless a
            // subclass supplies one.
            if (getContentType() != null) httpConn.setRequestProperty("Content-Type", getContentType());

            DebugLog.info(this.tag, "connect...");
            long time = System.currentTimeMillis();
            httpConn.connect();
            DebugLog.info(this.tag, "connect complete->" + (System.currentTimeMillis() - time));

            responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConn.getInputStream();

                DebugLog.info(this.tag, "getInputStream ->" + (System.currentTimeMillis() - time));
                this.resultCode = 0;
            } else {
                DebugLog.debug(tag, "status error----->" + responseCode);
                this.resultCode = 103;
                httpConn.disconnect();
            }

        } catch (SocketException se) {
            this.resultCode = 90;
            se.printStackTrace();
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            this.resultCode = 91;
        } catch (IOException e) {
            e.printStackTrace();
            this.resultCode = 92;
        } catch (Exception e) {
            e.printStackTrace();
            this.resultCode = 92;
        }
        return inStream;
    }


    public String getMode() {
        return mode;
    }

    /**
     * When true, CallbackRegistry posts the callback to the main looper instead of calling it on
     * the delivering thread.
     */
    public boolean isSilent() {
        return false;
    }

    public String getContentType() {
        return null;
    }

    /**
     * The context argument is ignored in both context constructors.
     */
    public HttpTask(Context context, ResultCallback2<T> resultCallback) {
        this(resultCallback);
    }

    public HttpTask(Context context) {
        this();
    }

    /**
     * This constructor, also reached from the context-and-callback one, is the only place mode
     * becomes single; the other two leave it null, so CallbackRegistry broadcasts those tasks.
     */
    public HttpTask(ResultCallback2<T> resultCallback) {
        this();
        this.mode = "single";

        this.callback = resultCallback;
    }

    public HttpTask() {
        // tag is reset to the runtime class's simple name, used in the log lines.
        tag = getClass().getSimpleName();
    }

    /**
     * A bit field read by TaskFlags. 0 hides errors, so no dialogs or toasts are shown.
     */
    public int getTaskType() {
        return 0;
    }

    public boolean needsRetry() {
        return false;
    }

    /**
     * Shows only a retry dialog, and only for types that show errors and have bit 4 set.
     */
    public void showRetryDialog() {
        Activity topACtivity = KKCommonApplication.getInstance().getTopActivity();
        // Posted to the top activity's looper; nothing is shown when errors are hidden or no live
        // activity is on top.
        if (!TaskFlags.hidesErrors(getTaskType()) && topACtivity != null && !topACtivity.isFinishing()) {
            Handler handler = new Handler(topACtivity.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (TaskFlags.showsRetryDialog(HttpTask.this.getTaskType())) {
                            AppUtils.showRetryOnlyDialog(topACtivity, ErrorCodes.getMessage(resultCode), HttpTask.this);
                        }
                    } catch (Exception e) {
                        DebugLog.debug("hsw", "not a ui context for request=" + HttpTask.this.buildUrl());
                    }
                }
            });
        }
    }

    /**
     * Chooses one reaction in order: code 20001006 opens the update dialog, an error ErrorCodes
     * treats as unknown opens the unknown-error dialog, 30001005 the invalid-token dialog,
     * 30001007 starts login, and otherwise the type bits pick a toast, an info dialog or a retry
     * dialog. For type 1, bit 2 is clear so the toast is used; for type 3 it is set, so the info
     * dialog is used.
     */
    protected void onResult(T result) {
        Activity topActivity = KKCommonApplication.getInstance().getTopActivity();
        if (TaskFlags.hidesErrors(getTaskType()) || topActivity == null || topActivity.isFinishing()) {
            return;
        }

        Handler mainHandler = new Handler(topActivity.getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (resultCode == 20001006) {
                        AppUtils.showUpdateDialog(topActivity);

                    } else if (ErrorCodes.isUnknownError(resultCode, getErrorMessage(result))) {
                        AppUtils.showUnknownErrorDialog(topActivity, getErrorMessage(result),
                                getRequestId());

                    } else if (resultCode == 30001005) {
                        DebugLog.debug("INVALID_TOKEN", "HTTP_INVALID_TOKEN type = " + HttpTask.this.result.getType());
                        AppUtils.showLoginInvalidDialog(topActivity, AppUtils.getStringRes(R.string.app_name),
                                AppUtils.getStringRes(R.string.kk_error_http_invalid_token), false);

                    } else if (resultCode == 30001007) {
                        AppUtils.startLogin();
                    } else if (TaskFlags.showsToast(getTaskType())) {
                        AppUtils.showShortToast(getErrorMessage(result));
                    } else if (TaskFlags.showsInfoDialog(getTaskType())) {
                        AppUtils.showInfoDialog(topActivity, getErrorMessage(result));
                    } else if (TaskFlags.showsRetryDialog(getTaskType())) {
                        AppUtils.showRetryOnlyDialog(topActivity, getErrorMessage(result), HttpTask.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Subclasses can add codes here to keep onResult, and so the error UI, from running for them.
     */
    public long[] getExcludedCodes() {
        return new long[]{0};
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public static class TaskFlags {

        /**
         * Set bits: 1 shows errors at all, 2 turns the toast off, 4 offers a retry dialog, and 8
         * allows the info dialog even when bit 2 is clear.
         */
        public static boolean showsRetryDialog(int type) {
            return (type & 4) == 4;
        }

        /**
         * Bit 1 clear means errors are hidden, so the default type 0 shows nothing.
         */
        public static boolean hidesErrors(int type) {
            return (type & 1) == 0;
        }

        public static boolean showsInfoDialog(int type) {
            // Type 3 has bit 2 set, so showsToast is false and this returns true.
            return !showsToast(type) || (type & 8) == 8;
        }

        public static boolean showsToast(int type) {
            return (type & 2) == 0;
        }
    }

}
