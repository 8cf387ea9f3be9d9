package com.galmeto.meshow.struct;

/**
 * One guard of a room as the guard list returns it (userGuardList: userId, nickName, portrait,
 * gender, guardInfo), with the rank the guard popup sets from the ranking reply.
 */
public class UserGuardInfo {
    private long userId;
    private String name;
    private String avatar;
    private int gender;
    private UserInfoBean info;
    private int rank;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setNickName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setPortrait(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public UserInfoBean getInfo() {
        return info;
    }

    public void setGuardInfo(UserInfoBean info) {
        this.info = info;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
