/*
 * Video gift holder: its file is videoGiftCacheDir plus id_version.mp4, so gift 7 at version 2
 * ends in 7_2.mp4. The path is empty when there is no resource URL, and it has no music path.
 */
package com.galmeto.kkcommon.room.gift.animation;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;

/**
 * VideoGift播放礼物
 */
public class VideoPlayHolder extends BaseGiftAnimation {


    public VideoPlayHolder(int giftId, long giftVersion, int loops, String resUrl, String musicUrl) {
        super(giftId, giftVersion, loops, resUrl, musicUrl);
    }


    @Override
    public GiftType getType() {
        return GiftType.video;
    }

    @Override
    public String getFileName() {
        if (TextUtils.isEmpty(resUrl)) {
            return "";
        }
        return CommonConfig.videoGiftCacheDir + giftId + "_" + giftVersion + ".mp4";
    }

    @Override
    public String getMusicPath() {
        return null;
    }
}
