/*
 * One group member profile whose equality and hash depend only on userId, so entries with the same
 * id collapse in sets.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class GroupMemberInfo {

    /**
     * 用户ID
     */
    public long userId;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 角色 1:成员 2:家族成员，不是任何角色 3:管理员
     */
    public int identity;
    /**
     * //用户性别
     */
    public int gender;
    /**
     * //直播类型，1 直播横屏 , 4直播竖屏
     */
    public int liveType;
    /**
     *家天使横竖屏
     */
    public int screenType;
    /**
     * 大头像
     */
    public String portrait;
    /**
     * 小头像
     */
    public String smallPortrait;
    /**
     * 个人介绍
     */
    public String desc;
    /**
     * 在线状态：1:在线，0:离线
     */
    public int active;
    /**
     * 地理位置
     */
    public int city;
    /**
     * 房间类型，值1为URL房间，值2为普通房间。仅当active为1时有效。
     */
    public int roomSource;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets a subclass instance equal a GroupMemberInfo with the same
        // userId.
        if (!(o instanceof GroupMemberInfo)) return false;
        GroupMemberInfo that = (GroupMemberInfo) o;
        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes userId and returns 31 plus its Long hash; userId 7 gives 38.
        return Objects.hash(userId);
    }
}
