/*
 * Returns a redirect URL and a reward deep link from a registration request.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class RegisterPayoneerInfo extends BaseResponse {

    /**
     * 重定向url
     */
    public String redirectUrl;
    /**
     * 奖励 deep link
     */
    public String link;
}
