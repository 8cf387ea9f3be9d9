/*
 * Sends one statistics request and reduces the response to a status string. The constructor loads
 * a stored StatRequest for the URL from StatStore, or builds a bare one, and addParam fills its
 * parameters. sendAsync runs sendAndGetStatus on a shared pool of ten threads and delivers the
 * result to the callback. Any parameters make the request a form POST and none make it a GET; both
 * carry conditional headers built from the stored Last-Modified and ETag.
 */
package stats.http;

import android.content.Context;
import android.os.Handler;

import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.statistics.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is used to send request to web.
 */
@NBSInstrumented
public class StatSender {
    private ArrayList<Header> extraHeaders;
    private StatRequest requestInfo;
    /**
     * Static and shared by all senders; created by the first sendAsync call that is able to create
     * it.
     */
    private static Handler mainHandler = null;
    /**
     * One fixed pool of ten threads serves every sender; further sends wait in its queue.
     */
    private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(10);
    private Context context;
    private Callback2 callback;

    public interface Callback2 {
        void onResult(String msg);
    }

    public StatSender(Context context, final String galUrl) {
        this.context = context;
        initRequestInfo(galUrl);
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws on a thread without one. In
     * that case mainHandler stays null and callbacks run on the pool thread. Once created, later
     * callbacks from every sender are posted to the thread of whichever caller created it first.
     */
    static void ensureMainHandler() {
        try {
            if (mainHandler == null) {
                mainHandler = new Handler();
            }
        } catch (Exception e) {
            mainHandler = null;
        }
    }

    /** The url goes through the app's one server setting (ServerUrls.local), as its other addresses do. */
    public static StatSender create(Context context, final String url) {
        return new StatSender(context, ServerUrls.local(url));
    }

    public void sendAsync(Callback2 c) {
        ensureMainHandler();
        setCallback(c);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the network call never blocks the caller of sendAsync.
                final String status = sendAndGetStatus();
                if (callback != null) {
                    // With a handler, onResult is posted to the handler's thread; without one, it
                    // runs directly on the worker thread.
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(status);
                            }
                        });
                    } else {
                        callback.onResult(status);
                    }
                }
            }
        });
    }

    private void initRequestInfo(String url) {
        // A stored request, with its Last-Modified and ETag, takes precedence; a fresh one with
        // the given URL is made only when none is stored.
        requestInfo = StatStore.getInstance(context).load(url);
        if (requestInfo == null) {
            requestInfo = new StatRequest();
            requestInfo.setUrl(url);
        }
    }

    /**
     * Add a param to the request.
     *
     * @param key   The parameter's name.
     * @param value The parameter's value.
     */
    public void addParam(String key, String value) {
        // A repeated key replaces its earlier value; the body's field order follows HashMap
        // iteration, not insertion order.
        if (requestInfo != null)
            requestInfo.getParams().put(key, value);
    }

    /**
     * Send the request to web and get the status from the http response.
     *
     * @return "1" for HTTP 200, "0" for HTTP 403, "-1" otherwise or on failure.
     */
    public String sendAndGetStatus() {
        // Both conditional headers are enabled for this call.
        HttpResponse httpResponse = sendRequest(true, true);
        // A null response means nothing was sent (empty or "null" URL) or the request threw.
        if (httpResponse == null) {
            return "-1";
        }

        try {
            int code = httpResponse.getStatusLine().getStatusCode();
            DebugLog.debug("statistic_http", "============================== statusCode >>" + code);
            // Only 200 and 403 map to their own codes; for example 304 Not Modified, 404 or 500
            // all give "-1".
            switch (code) {
                case HttpStatus.SC_OK:
                    return "1";

                case HttpStatus.SC_FORBIDDEN:
                    return "0";

                default:
                    return "-1";
            }

        } catch (Exception e) {
            DebugLog.error("statistic_http", "Exception=" + e);
            return "-1";
        }
    }

    private HttpResponse sendRequest(boolean useFmt, boolean useEtag) {

        DebugLog.info("statistic_http", "requestHttp galurl => " + this.requestInfo);
        HttpResponse response = null;
        // A URL equal to the literal text "null" is treated the same as a missing one.
        if (this.requestInfo == null
                || StringUtils2.isEmpty(this.requestInfo.getUrl())
                || "null".equals(this.requestInfo.getUrl()))
            return null;
        try {

            // A non-empty parameter map selects a POST with a form body; an empty one selects a
            // GET.
            if (requestInfo.getParams().size() > 0) {
                HttpPost post = new HttpPost(this.requestInfo.getUrl());
                List<BasicNameValuePair> basicNameValuePair = new ArrayList<BasicNameValuePair>();
                HashMap<String, String> p = requestInfo.getParams();
                for (String key : p.keySet()) {
                    String value = p.get(key);
                    BasicNameValuePair bnvp = new BasicNameValuePair(key, value);
                    basicNameValuePair.add(bnvp);
                }

                // useFmt and useEtag control these headers only on the POST path; the GET path
                // adds them whenever a value is present.
                if (!StringUtils2.isEmpty(this.requestInfo.getLastModified())
                        && useFmt)
                    post.addHeader("If-Modified-Since",
                            this.requestInfo.getLastModified());

                if (!StringUtils2.isEmpty(this.requestInfo.getEtag())
                        && useEtag) {
                    post.addHeader("If-None-Match", this.requestInfo.getEtag());
                }

                if (extraHeaders != null) {
                    for (Header h : extraHeaders) {
                        post.addHeader(h);
                    }
                }

                // Encodes the pairs as UTF-8 form data, e.g. key "a" with value "x y" becomes
                // "a=x+y".
                UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
                        basicNameValuePair, "UTF-8");

                post.setEntity(p_entity);
                response = NetworkHelper.execute(context, post);
                if (basicNameValuePair.size() > 0) {
                    // Debug logging only: the first pair's value, in HashMap order, is split at
                    // ";" and logged piece by piece.
                    String[] units = basicNameValuePair.get(0).getValue().split(";");
                    if (DebugLog.isEnabled() && units != null) {
                        for (String u : units) {
                            DebugLog.info("statistic_http", "sendData=>" + u);
                        }
                    }
                }
            } else {
                HttpGet get = new HttpGet(this.requestInfo.getUrl());

                if (!StringUtils2.isEmpty(this.requestInfo.getLastModified()))
                    get.addHeader("If-Modified-Since",
                            this.requestInfo.getLastModified());

                if (!StringUtils2.isEmpty(this.requestInfo.getEtag())) {
                    get.addHeader("If-None-Match", this.requestInfo.getEtag());
                }

                response = NetworkHelper.execute(context, get);
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown; response stays null, so sendAndGetStatus
            // reports "-1".
            DebugLog.error("statistic_http", "requestHttp Exception=" + e);
        }

        return response;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }
}
