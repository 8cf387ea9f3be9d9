/*
 * One friend's profile and live state; it is Serializable, as is FriendsListBean, which holds a
 * list of these.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FriendInfoBean implements Serializable {

    /**
     * 离线
     */
    public static final int OFFLINE = 0;
    /**
     * 在线
     */
    public static final int ONLINE = 1;
    /**
     * 房间内
     */
    public static final int ROOM = 0;
    /**
     * 对话中
     */
    public static final int CHAT = 1;


    public long userId;
    public String nickname;
    public long liveendtime;//最后观看时间(单位s)
    public String portrait;
    public int richLevel;
    public int liveType;//离线/在线
    /**
     * roomType takes ROOM 0 or CHAT 1, values that overlap OFFLINE and ONLINE but belong to a
     * different field.
     */
    public int roomType;//房间行为(room/chat)
    public int screenType;//家天使横竖屏
    public int roomSource;
    public long onlineCount;
    public int gender;
    public int actorLevel;

    /**
     * Any non-zero liveType counts as online, including values other than ONLINE.
     */
    public boolean isOnline() {
        return liveType != OFFLINE;
    }
}
