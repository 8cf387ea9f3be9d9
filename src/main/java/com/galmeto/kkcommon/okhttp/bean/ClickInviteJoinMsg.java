/*
 * Response to an invite-to-join click; status takes the named values JOINED 1 and SEND 2.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class ClickInviteJoinMsg extends BaseResponse {
    public static final int  SEND=2;
    public static final int JOINED=1;

    public int status;//状态
}
