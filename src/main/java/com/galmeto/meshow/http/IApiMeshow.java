/*
 * Declares the Retrofit endpoints for the gateway test path: a GET and a POST, each with and
 * without a signature. The methods marked with the need_sign:true header send their parameter as a
 * query value. Both POST variants send a request body built beforehand.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.okhttp.bean.PlaceholderBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns a Call that has not been sent yet, and MeshowApiClient enqueues it.
 */
public interface IApiMeshow {

    /**
     * 测试接口1 RestFul  GET，不需要签名
     */
    @GET("galmeto-spring-cloud-gateway-api/test/get")
    Call<PlaceholderBean> getRestTest();

    /**
     * 测试接口2 RestFul  GET，需要签名
     */
    @Headers("need_sign:true")
    @GET("galmeto-spring-cloud-gateway-api/test/get")
    Call<PlaceholderBean> getRestTestWithSign(@Query("parameter") String paramValue);

    /**
     * 测试接口3 RestFul  POST，不需要签名
     */
    @POST("galmeto-spring-cloud-gateway-api/test/post")
    Call<PlaceholderBean> postTest(@Body RequestBody content);


    /**
     * 测试接口4 RestFul  POST，需要签名
     */
    @Headers("need_sign:true")
    @POST("galmeto-spring-cloud-gateway-api/test/post")
    Call<PlaceholderBean> postTestWithSign(@Query("parameter") String paramValue,
                                           @Body RequestBody content);


}
