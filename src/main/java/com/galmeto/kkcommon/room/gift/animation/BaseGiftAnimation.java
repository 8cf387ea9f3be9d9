/*
 * Abstract description of one gift animation request: gift id, version, loop count, resource url
 * and music url. Subclasses supply the format, the file name and the music path. Equality and
 * hashing use only the id and version, so two requests for the same gift version count as the same
 * animation in sets and maps, whatever their loops or urls.
 */
package com.galmeto.kkcommon.room.gift.animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 礼物动画基类
 *
 */
public abstract class BaseGiftAnimation {
    protected int giftId;
    protected long giftVersion;
    protected int loops;
    protected String resUrl;
    protected String musicUrl;

    public abstract String getMusicPath();

    /**
     * 获取礼物格式
     */
    public abstract GiftType getType();

    /**
     * 获取礼物的文件名称
     */
    public abstract String getFileName();

    public BaseGiftAnimation(int giftId, long giftVersion, int loops, String resUrl, String musicUrl) {
        this.giftId = giftId;
        this.giftVersion = giftVersion;
        this.loops = loops;
        this.resUrl = resUrl;
        this.musicUrl = musicUrl;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getLoops() {
        return loops;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj != null && obj instanceof BaseGiftAnimation) {
            BaseGiftAnimation anim = (BaseGiftAnimation) obj;
            return giftId == anim.giftId && giftVersion == anim.giftVersion;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit version into 32 bits and mixes in the id, which keeps the hash
        // consistent with equals. For example, giftId 5 and version 1 give 31 * 5 + 1 = 156.
        return 31 * giftId + (int) (giftVersion ^ (giftVersion >>> 32));
    }

    public String getResUrl() {
        return resUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "giftId: " + giftId + " giftVersion: " + giftVersion + " resUrl: "
                + resUrl + " musicUrl: " + musicUrl + " loops: " + loops;
    }
}
