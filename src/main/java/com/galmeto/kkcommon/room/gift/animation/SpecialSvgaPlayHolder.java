/*
 * Holder for an SVGA special effect whose files are already on disk. It ignores gift id, version
 * and URLs, returns the given paths directly, and has loops set to 1.
 */
package com.galmeto.kkcommon.room.gift.animation;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.opensource.svgaplayer.SVGADrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊特效礼物
 */
public class SpecialSvgaPlayHolder extends SvgaPlayHolder {

    private String resPath;

    private String musicPath;
    
    public SpecialSvgaPlayHolder(String resPath, String musicPath, @Nullable ValueCallback<SVGADrawable> modifier) {
        // Id and version 0 with empty URLs; SvgaGiftPlayer posts its events only for a positive
        // gift id, so none are sent for these holders.
        super(0, 0, 1, "", "");
        this.resPath = resPath;
        this.musicPath = musicPath;
        // The optional modifier becomes a one-element list, which SvgaGiftPlayer applies to the
        // drawable before the animation starts.
        if (modifier != null) {
            List<ValueCallback<SVGADrawable>> modifiers = new ArrayList<>();
            modifiers.add(modifier);
            setCallbacks(modifiers);
        }
    }

    @Override
    public GiftType getType() {
        return GiftType.special_svga;
    }

    @Override
    public String getFileName() {
        return resPath;
    }

    @Override
    public String getMusicPath() {
        return musicPath;
    }
}
