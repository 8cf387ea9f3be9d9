/*
 * SVGA gift holder whose cached resource and music paths are built from svgaGiftDir, gift id,
 * version and suffixes taken from GiftManager, so a new version maps to a new file. An empty URL
 * gives an empty path, which fileExists treats as missing. It also keeps the optional list of
 * drawable modifiers applied before playback.
 */
package com.galmeto.kkcommon.room.gift.animation;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.opensource.svgaplayer.SVGADrawable;

import java.util.List;

/**
 * Svga播放礼物
 */
public class SvgaPlayHolder extends BaseGiftAnimation {

    public SvgaPlayHolder(int giftId, long version, int loops, String resUrl, String musicUrl) {
        super(giftId, version, loops, resUrl, musicUrl);
    }

    //svga数据修改接口
    private List<ValueCallback<SVGADrawable>> callbacks;

    public void setCallbacks(List<ValueCallback<SVGADrawable>> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public String getMusicPath() {
        if (TextUtils.isEmpty(musicUrl)) {
            return "";
        }
        return CommonConfig.svgaGiftDir + giftId + "_" + giftVersion + GiftManager.getInstance().getMusicFileSuffix();
    }

    @Override
    public GiftType getType() {
        return GiftType.svga;
    }

    @Override
    public String getFileName() {
        if (TextUtils.isEmpty(resUrl)) {
            return "";
        }
        // For gift 12 at version 3 this is svgaGiftDir followed by 12_3 and the svga suffix.
        return CommonConfig.svgaGiftDir + giftId + "_" + giftVersion + GiftManager.getInstance().getSvgaFileSuffix();
    }

    public List<ValueCallback<SVGADrawable>> getCallbacks() {
        return callbacks;
    }
}
