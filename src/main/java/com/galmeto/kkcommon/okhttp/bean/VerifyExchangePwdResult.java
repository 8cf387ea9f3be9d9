package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * state is an int code, and 0 is also the default of an unset field.
 */
@Keep
public class VerifyExchangePwdResult extends BaseResponse {
    //0 成功 、 1 密码错误、2 已被锁定，退出页面、3 后续所有操作
    //均提示"您的账号已有设置密码更新记录，请联系客服修改密码"
    public int state;
    //锁定时长
    public long remainTime;
}
