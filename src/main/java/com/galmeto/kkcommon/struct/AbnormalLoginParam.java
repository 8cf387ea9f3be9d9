package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * 异常登录处理
 *
 */
public class AbnormalLoginParam implements Serializable {
    public long userId;
    /** 账号 */
    public String account;
    /** 密码 */
    public String password;
    /** 登陆类型 */
    public int loginType;
    /** 是否手动 */
    public boolean manual;
    /** 手机号码 */
    public String phoneNum;
    /** 验证码 */
    public String verifyCode;

    /**
     * The text holds every field, password and verifyCode included. Wherever this string is logged
     * or stored holds them as well.
     */
    @Override
    public String toString() {
        return "abnormalLoginParam{" +
                "account='" + account + '\'' +
                ", pwd='" + password + '\'' +
                ", loginType=" + loginType +
                ", isManual=" + manual +
                ", phoneNum='" + phoneNum + '\'' +
                ", userId=" + userId +
                ", verifyCode='" + verifyCode + '\'' +
                '}';
    }

    /** True when password holds the magic-built "up" of the account (sent as is otherwise). */
    public boolean encrypted;
    /** The server's verify hint and key of an abnormal login (LoginParser2). */
    public String verifyHint;
    public String verifyKey;
}
