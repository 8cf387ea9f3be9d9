package com.galmeto.kkcommon.struct;

/** What a user card shows: whose card (type 1: the room's actor, 2: another user) in which room. */
public class UserCardInfo {
    private int type;
    private long userId;
    private long roomId;
    private String nickName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
