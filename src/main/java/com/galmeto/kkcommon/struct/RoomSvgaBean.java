/*
 * Describes an SVGA animation to play in a room: URL, loop count, placeholders and optional music,
 * with two helpers that read the screen and play modes.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galmeto.kkcommon.room.gift.SvgaPlaceHolder;

import java.util.List;

@Keep
public class RoomSvgaBean {

    /**
     * Gson fills this field from the JSON key mobileAnimationUrl, not animationUrl.
     */
    @SerializedName("mobileAnimationUrl")
    public String animationUrl; //影音文件
    public int loops;
    public int screenType; //屏幕模式：0-半屏；1-全屏；
    public int playType; //播放模式：1:礼物形式 2:静默形式
    public long playValue; //播放内容 playType =1 时 ,它表示礼物id
    public List<SvgaPlaceHolder> placeHolders;
    public String musicUrl; //音乐地址

    public boolean isFullScreen() {
        // Only 1 is full screen; 0 and any other value read as half screen.
        return screenType == 1;
    }

    public boolean isGiftAnimation() {
        // Only playType 1 counts, and only then is playValue a gift id.
        return playType == 1;
    }
}
