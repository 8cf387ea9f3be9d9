/*
 * Retrofit service interface whose paths resolve against the ServerDomain.DOMAIN_API_OPEN base URL
 * set in RetrofitManager; each method returns an unstarted Call.
 */
package com.galmeto.kkcommon.okhttp.rest;

import com.galmeto.kkcommon.okhttp.bean.OauthCodeBean;
import com.galmeto.kkcommon.okhttp.bean.PlaceholderBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IApiRestful {

    @GET("galmeto-spring-cloud-gateway-api/test/get")
    Call<PlaceholderBean> getRestTest();

    /**
     * The need_sign header asks SignInterceptor to add a Signature header computed over the path,
     * the headers and the query parameters such as this one.
     */
    @Headers("need_sign:true")
    @GET("galmeto-spring-cloud-gateway-api/test/get")
    Call<PlaceholderBean> getRestTestWithSign(@Query("parameter") String firstParameter);

    @GET("openplatform/oauth/getOpenplatformCode")
    Call<OauthCodeBean> goOAuth(@Query("appId") String appId);

    @POST("galmeto-spring-cloud-gateway-api/test/post")
    Call<PlaceholderBean> postTest(@Body RequestBody req);

    /**
     * For non-GET requests the signature also covers the body, passed through AppUtils.md5Hex.
     */
    @Headers("need_sign:true")
    @POST("galmeto-spring-cloud-gateway-api/test/post")
    Call<PlaceholderBean> postTestWithSign(@Query("parameter") String firstParameter, @Body RequestBody requestBody);
}
