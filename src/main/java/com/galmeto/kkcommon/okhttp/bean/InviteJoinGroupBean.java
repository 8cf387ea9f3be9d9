/*
 * Holds one group invitation's push type, picture, text, invite id and member count; this class
 * does not extend BaseResponse.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 邀请入群数据bean类
 */
@Keep
public class InviteJoinGroupBean {
    public String pushMsgType;
    public String picture;
    public String text;
    public int inviteId;
    public int groupMemberNum;
}
