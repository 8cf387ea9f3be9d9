/*
 * Share payload for a live room: message type, timestamp, actor profile, texts, poster, live
 * status, room type, source, screen type and target user id. liveStatus uses the values named by
 * OFFLINE 0 and ONLINE 1.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UserShareLiveRoomBean {
    public static final int OFFLINE = 0;//offline-离线
    public static final int ONLINE = 1;//online-在线

    public String pushMsgType;
    public long timestamp;
    public long actorId;
    public String portrait;
    public int gender;
    public String text;
    public String subTitle;
    public String poster;
    public int liveStatus;//0: offline 1:online
    public int roomType;
    public int roomSource;
    public int screenType;
    public long toUserId;
}
