/*
 * Pairs a bitmap with an int index; toString calls bitmap.toString(), so it needs bitmap to be
 * non-null.
 */
package com.galmeto.kkcommon.room.common;

import android.graphics.Bitmap;

public class BitmapItem {
    public Bitmap bitmap;
    public int index;

    @Override
    public String toString() {
        return "[" + bitmap.toString() + "," + index + "]";
    }
}
