/*
 * Share payload for a post: message type, actor id and profile, text, subtitle, image, media type
 * and post id.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UserShareDynamicBean {
    public String pushMsgType;
    public long actorId;
    public String portrait;
    public int gender;
    public String text;
    public String subTitle;
    public String imageUrl;
    public int mediaType; //图片 or 视频
    public long newsId;
}
