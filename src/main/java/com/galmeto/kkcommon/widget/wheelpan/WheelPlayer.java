package com.galmeto.kkcommon.widget.wheelpan;

import android.graphics.Bitmap;

/**
 * A seated player on the wheel. Players are the same when their user ids are, so a player can be
 * found with new WheelPlayer(userId).
 */
public class WheelPlayer {
    public long userId;
    public int gender;
    public String avatarUrl;
    public String name;
    public Bitmap bitmap;

    public WheelPlayer(long userId) {
        this.userId = userId;
    }

    public WheelPlayer(long userId, int gender, String avatarUrl, String name) {
        this.userId = userId;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WheelPlayer && ((WheelPlayer) o).userId == userId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(userId);
    }

    @Override
    public String toString() {
        return "WheelPlayer{userId=" + userId + ", name=" + name + ", gender=" + gender + "}";
    }
}
