/*
 * Draws like AppCompatImageView, except that it skips drawing when its drawable is a
 * BitmapDrawable whose bitmap is already recycled. Any exception thrown while drawing is caught
 * and printed instead of leaving onDraw.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.widget.AppCompatImageView;

public class SafeImageView extends AppCompatImageView {

    public SafeImageView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (null == getDrawable() || !(getDrawable() instanceof BitmapDrawable) || !((BitmapDrawable)getDrawable()).getBitmap().isRecycled()){
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
