/*
 * Sends a request to another backend when it carries a urlName header naming an entry of
 * ServerDomain.getServerMap. The scheme, host and port then come from that domain's current URL,
 * while the path and query are kept. The header is stripped whenever it is present, so it never
 * reaches the server. Without the header, or with an unknown name, the request goes out unchanged.
 */
package com.galmeto.kkcommon.okhttp;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlInterceptor implements Interceptor {

    /**
     * Only names in this map resolve, so a header naming any other domain is logged and ignored.
     */
    private ArrayMap<String,ServerDomain> serverMap = ServerDomain.getServerMap();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();

        HttpUrl oldUrl = oldRequest.url();

        Request.Builder builder = oldRequest.newBuilder();

        DebugLog.info("BaseUrlInterceptor", "host=" + oldUrl.host() + ",port=" + oldUrl.port());
        List<String> headers = oldRequest.headers("urlName");
        if (headers != null && headers.size() > 0) {
            // Removed before any lookup, so even unmatched names are not sent.
            builder.removeHeader("urlName");
            String urlName = headers.get(0);
            DebugLog.info("BaseUrlInterceptor", "urlName => " + urlName);
            if (!TextUtils.isEmpty(urlName)) {
                String oldUrlName = oldUrl.host();
                ServerDomain domain = serverMap.get(urlName);
                if(domain != null) {
                    String realServerUrl = domain.getUrl();

                    if (!TextUtils.isEmpty(realServerUrl) && !domain.getUrl().equals(oldUrlName)) {
                        DebugLog.info("BaseUrlInterceptor", realServerUrl + " 替换 " + oldUrlName);
                        HttpUrl newBaseUrl = HttpUrl.parse(realServerUrl);

                        HttpUrl url = oldUrl.newBuilder()
                                .scheme(newBaseUrl.scheme())
                                .host(newBaseUrl.host())
                                .port(newBaseUrl.port())
                                .build();

                        return chain.proceed(builder.url(url).build());
                    }
                }else {
                    DebugLog.debug("BaseUrlInterceptor", "no urlName => " + urlName);
                }
            }
        }

        return chain.proceed(builder.build());
    }
}
