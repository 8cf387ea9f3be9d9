/*
 * Response bean of six int switches, one per message category. GONE 0 and VISIBLE 1 name the two
 * values for them.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UserMsgShowSituation extends BaseResponse {
    public static final int GONE = 0;
    public static final int VISIBLE = 1;

    public int recommendedMsg;
    public int praiseNotice;
    public int commentNotice;
    public int generalSysMsg;
    public int actorSysMsg;
    public int userSysMsg;
}
