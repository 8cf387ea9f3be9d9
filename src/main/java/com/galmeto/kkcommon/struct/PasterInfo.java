/*
 * A sticker placed on a room view, either text or picture, with position, picture size and text
 * box geometry. Identity rests on id alone: equals and hashCode use only id, and a copy
 * constructor duplicates every field.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class PasterInfo {
    // pasterInfo 可能是文字,(默认文字, 例如: 10,  说点什么)
    public int type = -1;
    // 可能是图片(图片的地址)
    public float posX = -1;
    /**
     * posX and posY, like type, start at -1 rather than 0 until a value is assigned.
     */
    public float posY = -1;
    public int id;
    public String name;
    public String url;
    public int pictureWidth;
    public int pictureHeight;
    public String defaultText;
    public int textWidth;
    public int textHeight;
    public int textLeft;
    public int textTop;

    public PasterInfo() {
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof PasterInfo) {
            // Only ids are compared, so two stickers at different positions with the same id are
            // equal; instanceof also lets subclasses match.
            return id == ((PasterInfo) obj).id;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, so a HashSet holds at most one
        // sticker per id.
        return id;
    }

    @Override
    public String toString() {
        return "type : " + type + " posX : " + posX + " posY : " + posY + " id : " + id + " url : " + url
                + " pictureWidth : " + pictureWidth + " pictureHeight : " + pictureHeight
                + " defaultText : " + defaultText + " textWidth : " + textWidth + " textHeight : " + textHeight
                + " textLeft : " + textLeft + " textTop : " + textTop;
    }

    public PasterInfo(PasterInfo info) {
        // A null source leaves the defaults: type, posX and posY at -1, other ints at 0 and
        // strings null.
        if (info == null) return;

        // Fields are copied one by one, so any field added to the class must also be added here,
        // or copies will carry its default value.
        this.type = info.type;
        this.posX = info.posX;
        this.posY = info.posY;
        this.id = info.id;
        this.name = info.name;
        this.url = info.url;
        this.pictureWidth = info.pictureWidth;
        this.pictureHeight = info.pictureHeight;
        this.defaultText = info.defaultText;
        this.textWidth = info.textWidth;
        this.textHeight = info.textHeight;
        this.textLeft = info.textLeft;
        this.textTop = info.textTop;
    }
}
