/*
 * Share payload for a web page: message type, text, subtitle, image and link.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UserShareWebBean {
    public String pushMsgType;
    public String text;
    public String subTitle;
    public String imageUrl;
    public String link;
}
