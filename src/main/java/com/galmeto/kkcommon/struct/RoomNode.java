/*
 * A Serializable, cloneable description of a live room and its host: ids, profile, thumbnails,
 * audience counts, levels, badge and label data, event icons and live state. Identity is the room
 * id alone: equals and hashCode ignore every other field, so lists and sets treat two nodes for
 * the same room as one. A few helpers turn int flags into booleans, and clone makes a shallow
 * field copy.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class RoomNode implements Serializable, Cloneable {

    /**
     * Pinned so that nodes serialized earlier still deserialize; changing it breaks reading them
     * back.
     */
    private static final long serialVersionUID = 6821590138907028070L;

    public long userId;
    public String signature;
    public int cataId;
    public String cataName;
    public String avatar;
    public String avator48;
    public String nickName;
    public int roomMode;
    public long roomId;
    public String LiveStream;
    public String cachedFlvUrl;
    public String cachedWsUrl;
    public String modeLabelPath;
    public String roomName;
    public int curMembers;
    public int fansMembers;
    public int sex;
    public long amount;
    public String roomNick;
    public int cityId;
    public String cityName;
    public String roomTheme;
    public String roomThumb_big;
    public String roomThumb_3x4;    //主播的直播间,3:4图片,给列表用
    public String avatarBig;
    public String roomThumb_small;
    public int actorLevel;
    public int richLevel; // 贵族等级
    public long playTime;
    public int maxMembers; // 最高在线
    public String roomTitle;
    public int luckId;
    public int luckIdType; //靓号type -1 不亮 0:白色 1:黄色 (默认) 2:红色
    public int luckNewIdType; //靓号new-type -1 不亮 0:白色 1:黄色 (默认) 2:红色
    public int luckIdIsLight; //靓号类型 0: 没值 不亮 1: 金色 2: 橙色 3: 紫色 4: 蓝色 5: 绿色 6: 红色 7: 黑色 8: 灰色
    public long contribution; //贡献
    public int roomSource;
    public int loginType;
    public int isWeekStar; //主播是否是周星,0 不是，1是.
    public int isNewBeauty; //主播是否是新美女,0 不是，1是.
    public int isFollowed;
    public int isFriend;
    public int iconType;
    public int playState; // 0表示未开播,1表示开了直播, 2=回放中
    public String room_gif;
    public String room_gif_static;

    public long livestarttime;//开播时间
    public long liveendtime;//结束时间

    //进这个房间的IM私信，通知的标识
    public String enterFrom = "";
    /**
     * Under Java serialization, levelNode and videoShowInfo must themselves be Serializable
     * whenever they are set, or writing the node fails with NotSerializableException.
     */
    public LevelConfig levelNode; // 直播间守护圆环等级列表
    public int pos; //空间热门位置

    public String multiInteractRoomLabel;//空间直播入口圈圈

    // 是否有精彩视频
    public int hasVideoShow;
    //精彩推荐数据
    public UserNews videoShowInfo;

    //official
    public static final int ICON_TYPE_NONE = 0;
    /**
     * These ICON_TYPE values (0, 9, 3, 6) are the codes meant for iconType.
     */
    public static final int ICON_TYPE_HD = 9; //官方视频直播
    public static final int ICON_TYPE_BEAUTY = 3; //美女
    public static final int ICON_TYPE_WEEKSTAR = 6; //周星
    //公会房间内的新官方视频标考
    public static final int AIR_TICKET = 1; // 靓号机票

    //留存召回使用：价格
    public int price;

    public int streamType; //1为音频直播，2为视频直播

    public String actorLabelUrl; //真人请求

    //排行榜左侧标签
    public String sideLabelContent;
    public int sideLabelColor;
    public String sideLabelIcon;
    public String secondStarSideLabelIcon;


    //扭蛋机
    public String backIcon;
    public long genieLampStartTime;
    public long genieLampEndTime;
    public String genieLampIcon;
    public String redPacketIcon;
    public long redPacketStartTime;
    public long redPacketEndTime;
    public boolean isOpenGuardCar;
    //周星等级图标
    public String weeklyIconUrl;


    /**
     * Sets only roomId, which is enough for a lookup key, since equals and hashCode read nothing
     * else.
     */
    public RoomNode(long roomId) {
        this.roomId = roomId;
    }

    public RoomNode() {
    }

    public boolean isFollowed() {
        // True only for exactly 1; 0, 2 or negative values read as not followed.
        return isFollowed == 1;
    }

    public boolean isOnline() {
        // Any non-zero playState counts as online, so the replay state 2 is online too.
        return playState != 0;
    }

    public boolean isOffline() {
        // The exact complement of isOnline: only 0 is offline.
        return playState == 0;
    }

    // 是不是真人
    public boolean isActor() {
        // Only an actorTag of exactly 1 gives true.
        return actorTag == 1;
    }

    public int actorTag;

    @Override
    public boolean equals(Object obj) {
        // Because the check is instanceof, a subclass node with the same roomId compares equal,
        // and null never does.
        if (obj instanceof RoomNode) {
            return roomId == ((RoomNode) obj).roomId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same fold as Long.hashCode: roomId 12 gives 12, and 4294967297 gives 0.
        return (int) (roomId ^ (roomId >>> 32));
    }

    @Override
    public String toString() {
        return "RoomNode [avatar=" + avatar + ", roomName=" + roomName
                + ", maxMembers=" + maxMembers + ", curMembers=" + curMembers
                + ", fansMembers=" + fansMembers + ", roomId=" + roomId
                + ", sex=" + sex + ", amount=" + amount + ", roomNick="
                + roomNick + ", cityName=" + cityName + ", roomTheme="
                + roomTheme + ", roomThumb_big=" + roomThumb_big
                + ", roomThumb_3x4=" + roomThumb_3x4 + ", roomThumb_small=" + roomThumb_small
                + ", actorLevel=" + actorLevel + ", richLevel=" + richLevel + ", playTime="
                + playTime + ", userId=" + userId + ", luckId=" + luckId + ", luckIdType="
                + luckIdType + ", luckNewIdType=" + luckNewIdType + ", luckIdIsLight="
                + luckIdIsLight + ", contribution="
                + contribution + ", roomSource=" + roomSource + ", loginType="
                + loginType + ", playState=" + playState + ", isNewBeauty=" + isNewBeauty
                + ", isWeekStar=" + isWeekStar + ", signature=" + signature
                + ", roomMode=" + roomMode + ", roomIcon=" + roomIcon + ", livestarttime="
                + livestarttime + ", liveendtime=" + liveendtime + ", streamType=" + streamType
                + ", enterFrom=" + enterFrom + ", avator48=" + avator48 + "]";
    }

    public int roomIcon;

    @Override
    public RoomNode clone() {
        // Object.clone copies field values, so the copy shares its strings and its levelNode and
        // videoShowInfo objects with the original, and a change made inside one of those nested
        // objects shows in both. The class implements Cloneable, so the catch branch is not
        // expected to run; if it did, the method would return null.
        RoomNode outter = null;
        try {
            outter = (RoomNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return outter;
    }
}
