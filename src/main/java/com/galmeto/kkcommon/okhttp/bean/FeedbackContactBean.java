package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class FeedbackContactBean {
    /**
     * Two code sets share these values: problem types 1 to 4, and contact types 1 email and 2
     * phone.
     */
    public static final int TYPE_TOP_UP = 1;//充值问题
    public static final int TYPE_EMAIL = 1;//邮箱
    public static final int TYPE_APP_ERROR = 2;//APP异常
    public static final int TYPE_PHONE = 2;//手机
    public static final int TYPE_SUGGESTION = 3;//建议与意见
    public static final int TYPE_OHTER = 4;//其他问题

    /**
     * 问题类型：
     * 1、充值问题
     * 2、APP异常
     * 3、建议与意见
     * 4、其他问题
     */
    public int type;

    /**
     * 联系方式
     */
    public String contact;
}
