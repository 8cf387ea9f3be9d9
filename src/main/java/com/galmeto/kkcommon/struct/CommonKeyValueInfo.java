/*
 * Holds one keyed config entry made of a key, a version, a description and a typed list of values;
 * the constants are known key names. equals and hashCode use all four fields, so two entries match
 * only when the version and the whole list agree.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Objects;

@Keep
public class CommonKeyValueInfo<T> {
    /**
     * 房间里微信好友标识
     */
    public static final String FRIEND_ROOM_FRAME = "friendFrame";
    /**
     * 好友房间主播头上的配置内容
     */
    public static final String FRIEND_ROOM_HAT = "friendRoomHat";
    /**
     * 加好友标识
     */
    public static final String FRIEND_ROOM_MAKE_FRIEND = "newFriendRoomMakeFriend";
    /**
     * 被pk方自己分数条件动画
     */
    public static final String PK_ANIMATION = "pkanimation";
    /**
     * pk分数条件语音播报
     */
    public static final String PK_VOICE = "pkvoice";
    /**
     * 其他视频的变清晰弹窗
     */
    public static final String HAPPY_PK_VIDEO = "happyPKVideo";

    /**
     * 房间内打招呼文本配置
     */
    public static final String ROOM_QUICK_CHAT_REVIEW = "chatQuickReview";

    /**
     * 首充礼包配置
     */
    public static final String KEY_FIRST_CHARGE_CONFIG = "roomPaymentConfigInfo";

    /**
     * key
     */
    public String key;
    /**
     * 版本号
     */
    public long version;
    /**
     * 描述
     */
    public String describe;
    public List<T> value;


    @Override
    public int hashCode() {
        // version is boxed by Objects.hash, and the list's own hashCode depends on its elements
        // and their order.
        return Objects.hash(key, version, describe, value);

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof lets subclasses match, and the type argument is never checked, so the value
        // lists are compared by List.equals alone.
        if (!(obj instanceof CommonKeyValueInfo)) {
            return false;
        }
        CommonKeyValueInfo<?> otherKey = (CommonKeyValueInfo<?>) obj;
        return version == otherKey.version
                && Objects.equals(key, otherKey.key)
                && Objects.equals(describe, otherKey.describe)
                && Objects.equals(value, otherKey.value);
    }
}
