/*
 * Holds a session response made of a uuid, a sessionId and a type; TYPE_LOGIN (1) and TYPE_BIND
 * (2) name the type values.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class LoginWhatsAppBean extends BaseResponse {

    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_BIND = 2;

    public String uuid;

    public String sessionId;

    /**
     * 功能
     * 1 登录（未登录时）
     * 2 绑定（已登录时）
     */
    public int type;
}
