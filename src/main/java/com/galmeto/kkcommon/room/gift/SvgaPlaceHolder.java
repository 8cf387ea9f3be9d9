/*
 * Gson-mapped description of one item to place into an SVGA animation: its kind (TYPE_PIC or
 * TYPE_TXT), the content value, and width, height, length and corner radius. All of these are read
 * from "content..." JSON keys.
 */
package com.galmeto.kkcommon.room.gift;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SvgaPlaceHolder {
    public static int TYPE_PIC = 1;
    public static int TYPE_TXT = 2;

    @SerializedName("contentType")
    public int type;

    @SerializedName("content")
    public String value;

    @SerializedName("contentWidth")
    public int width;

    @SerializedName("contentHeight")
    public int height;

    @SerializedName("contentLength")
    public int showLength;

    @SerializedName("contentRadius")
    public int radius;


    /**
     * These two fields have no SerializedName, so Gson matches them by their field names.
     */
    public String textColor;
    public int textSize;
}
