/*
 * Carries the result of exchanging an OAuth code: a product name, logo and open-platform code
 * inside a nested Data object.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * oauthCode 换取数据结构
 */
@Keep
public class OauthCodeBean extends BaseResponse implements Serializable {

    public Data data;

    /**
     * Data is an inner class, so each instance belongs to an enclosing OauthCodeBean.
     */
    @Keep
    public class Data implements Serializable {
        public String productName;
        public String logo;
        public String openplatformCode;
    }
}
