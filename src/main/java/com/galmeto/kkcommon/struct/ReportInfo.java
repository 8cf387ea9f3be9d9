package com.galmeto.kkcommon.struct;

import android.os.Build;

/** A report of a user in a room: who, where, why (reason), its screenshot and extra text. */
public class ReportInfo {
    public String extra;
    public String nickname;
    public int reason;
    public long roomId;
    public long userId;
    private String imageUrl;

    /** 1: a report with a screenshot (the screen can be captured), 2: a report without. */
    public int getReportType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 2;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The same user, room and reason make the same key: one report of it is enough. */
    public String getReportKey() {
        return userId + "_" + roomId + "_" + reason;
    }

    /** Whom the report names: 1 the room's actor, 2 another user on the room's stage. */
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
