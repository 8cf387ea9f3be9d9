/*
 * Holder for a video special effect already on disk: it returns the given path, has loops 1 and
 * gift id 0, and no music path.
 */
package com.galmeto.kkcommon.room.gift.animation;

public class SpecialVideoPlayHolder extends VideoPlayHolder {

    private String resPath;
    
    public SpecialVideoPlayHolder(String resPath) {
        super(0, 0, 1, "", "");
        this.resPath = resPath;
    }

    @Override
    public GiftType getType() {
        return GiftType.special_video;
    }

    @Override
    public String getFileName() {
        return resPath;
    }

    @Override
    public String getMusicPath() {
        return null;
    }
}
