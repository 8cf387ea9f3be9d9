/*
 * Adds a common header set to every request and, for requests marked with a need_sign header, a
 * Signature header. signRequest builds the signed text from the method, the encoded path, all
 * header and query parameters sorted by name, and for non-GET requests the md5Hex of the body; it
 * then passes that text to Magic.signTestSecret. Common headers are added first, so the signature
 * covers the Nonce, Timestamp and other headers of the same request.
 */
package com.galmeto.kkcommon.okhttp.rest;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.magic.Magic;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {

    private Charset charset = StandardCharsets.UTF_8;
    public final static String TAG = "d";

    private static String getAccessKey() {
        // StatisticsSwitch.isPreview picks which of the two AccessKeyId values is sent.
        if (StatisticsSwitch.isPreview) {
            return "testid";
        } else {
            return "YOUR_ACCESS_KEY_ID";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();

        // addCommonHeaders replaces every header the request had, so need_sign and any header from
        // the interface method are gone from newRequest; that is why the marker is read from the
        // original request.
        Request newRequest = addCommonHeaders(request);

        List<String> need_sign = request.headers("need_sign");
        if (need_sign != null && need_sign.size() > 0) {
            newBuilder.removeHeader("need_sign");

            newRequest = signRequest(newRequest);
        }

        return chain.proceed(newRequest);
    }

    /**
     * Shared by all threads and starting from 0 in each process, so Nonce values run 1, 2, 3…;
     * past Integer.MAX_VALUE the int wraps to negative.
     */
    static int nonce = 0;

    private Request signRequest(Request request) {
        Request.Builder newBuilder = request.newBuilder();

        Headers headers = request.headers();
        Set<String> headerKeys = headers.names();

        Set<String> queryNameSet = request.url().queryParameterNames();

        String[] paramKeys = new String[headerKeys.size() + queryNameSet.size()];
        System.arraycopy(Objects.requireNonNull(headerKeys.toArray()), 0,
                paramKeys, 0, headerKeys.size());
        if (queryNameSet.size() > 0) {
            System.arraycopy(Objects.requireNonNull(queryNameSet.toArray()), 0,
                    paramKeys, headerKeys.size(), queryNameSet.size());
        }
        // Natural String order puts uppercase first, e.g. AccessKeyId, Nonce, Timestamp, a, c, l,
        // parameter, platform, token, userId, v; a name present as both header and query appears
        // twice.
        Arrays.sort(paramKeys);

        StringBuilder paramBuilder = new StringBuilder();
        for (String paramKey : paramKeys) {
            DebugLog.verbose(TAG, "lll restful param = " + paramKey);
            paramBuilder.append(paramKey);
            paramBuilder.append("=");
            // A header value takes precedence. The first query value is used only when the header
            // is empty, and "null" is appended when neither has a value.
            String paramValue = headers.get(paramKey);
            if (TextUtils.isEmpty(paramValue)) {
                List<String> queryValues = request.url().queryParameterValues(paramKey);
                if (!queryValues.isEmpty()) {
                    paramValue = queryValues.get(0);
                }
            }
            paramBuilder.append(paramValue);
            paramBuilder.append("&");
        }
        // Drops the final "&"; the common headers always supply at least one key, so the builder
        // is never empty here.
        String signParameter = paramBuilder.substring(0, paramBuilder.length() - 1);

        StringBuilder stringSignTemp = new StringBuilder();
        String postBodyStr = "";
        // Any method other than GET, PUT or DELETE included, is labelled POST.
        if (request.method().equalsIgnoreCase("GET")) {
            stringSignTemp.append("GET");
        } else {
            stringSignTemp.append("POST");
            if (request.body() != null) {
                Buffer requestBuffer = new Buffer();
                try {
                    request.body().writeTo(requestBuffer);
                    // A body that does not look like text leaves postBodyStr empty before md5Hex.
                    if (isPlainText(requestBuffer)) {
                        postBodyStr = requestBuffer.readString(charset);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                DebugLog.verbose(TAG, "request body = " + postBodyStr);
                postBodyStr = AppUtils.md5Hex(postBodyStr);
            }
        }

        String path = request.url().encodedPath();
        DebugLog.verbose(TAG, "lll restful path = " + path);
        stringSignTemp.append(path);
        stringSignTemp.append(signParameter);

        // GET /x?parameter=1 signs "GET/x" followed by "AccessKeyId=…&Nonce=…&…&parameter=1&…"
        // with nothing after it; for POST, the md5Hex result follows the parameters.
        if (!TextUtils.isEmpty(postBodyStr)) {
            stringSignTemp.append(postBodyStr);
        }

        // Every "+" in the assembled text becomes a space before signing.
        String beforePub = stringSignTemp.toString().replace("+", " ");
        DebugLog.verbose(TAG, "before fire = " + beforePub);
        String afterFire = Magic.signTestSecret(beforePub);
        DebugLog.verbose(TAG, "after fire = " + afterFire);

        newBuilder.addHeader("Signature", afterFire);

        return newBuilder.build();
    }

    private Request addCommonHeaders(Request request) {

        Request.Builder newBuilder = request.newBuilder();
        Headers.Builder headerBuilder = new Headers.Builder();

        String accessKey = getAccessKey();

        String nonceStr;
        synchronized (SignInterceptor.class) {
            nonceStr = String.valueOf(++nonce);
        }

        // Values are read from CommonSetting and AppUtils on each request, so changes apply from
        // the next request on.
        headerBuilder.add("AccessKeyId", accessKey)
                .add("Nonce", nonceStr)
                .add("Timestamp", String.valueOf(System.currentTimeMillis()))
                .add("platform", String.valueOf(2))
                .add("a", String.valueOf(StatisticsSwitch.environment))
                .add("c", CommonSetting.getInstance().getAppsFlyerUid())
                .add("v", String.valueOf(AppUtils.getVersionCode()))
                .add("l", CommonSetting.getInstance().getLocaleString());

        // The token header is omitted when no token is stored; userId is always sent.
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getToken())) {
            headerBuilder.add("token", CommonSetting.getInstance().getToken());
        }
        headerBuilder.add("userId", String.valueOf(CommonSetting.getInstance().getCurrentUserId()));

        return newBuilder.headers(headerBuilder.build()).build();
    }

    static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Inspects at most the first 64 bytes and 16 code points. A JSON body {"a":1} passes
            // and an empty body counts as text, while a NUL byte, a control character that is not
            // whitespace, fails.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    return true;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
