/*
 * Base for one item drawn in the scrolling marquee: it owns a text Paint and shared helpers that
 * scale a bitmap to the item height, build the direct vertex and index buffers for a textured
 * quad, and upload a bitmap as a GL texture. Subclasses supply width, drawing, texture reload and
 * recycling, which the renderer calls on its GL thread. The renderer positions items through setX
 * and is told of width changes through the ItemListener set here. Sorting uses priority only,
 * separating zero from positive values.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.util.TypedValue;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for items shown in the marquee.
 */
public abstract class MarqueeItem implements Comparable<MarqueeItem> {
    protected int type;

    protected boolean sticky;

    protected long timestamp;

    protected ItemListener listener;

    public int priority;  //0 sorts before any positive priority

    //current x on the screen
    protected float x;

    /**
     * The dp size set first is replaced by setTextSizeSp(12), which resolves sp through the
     * context's display metrics; context must be assigned before that call.
     */
    public MarqueeItem(Context context, boolean blured){
        this.context = context;
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        paint.setTextSize(AppUtils.dpToPxApp(12));
        setTextSizeSp(12);

        if(blured){
            // SOLID blur with radius 12 adds a glow outside the glyphs while keeping them opaque.
            paint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.SOLID));
        }
    }

    /**
     * Skips setTextSize when the size is unchanged.
     */
    private void setTextSizePx(float textSize){
        if(textSize != paint.getTextSize())
            paint.setTextSize(textSize);
    }

    protected abstract void draw(GL10 gl);

    public abstract Long getId();

    protected abstract float getWidth();

    protected abstract void reloadTexture();

    public abstract int getDuration();

    public abstract int getLayer();

    public abstract void update();

    protected abstract void recycle();

    public abstract boolean equals(Object o);

    public abstract String toString();

    protected Context context;

    protected Paint paint;

    public void setListener(ItemListener listener){
        this.listener = listener;
    }

    /**
     * vertical padding that centers the bitmap within the item height
     */
    protected float getVerticalPadding(Bitmap gotBmp) {
        float _paddingTopBottom;
        if(gotBmp == null) {
            _paddingTopBottom = 2 * CommonConfig.density;
        }else {

            // Worked example at density 2: item height 56, padding 4 per side, so leaveH is 48; a
            // 30 px bitmap gets (48 - 30) / 2 + 4 = 13 px top and bottom. A bitmap 48 px or taller
            // gets only the 4 px minimum.
            final float item_height = 28 * CommonConfig.density;
            final float padding_in_one_direction = 2 * CommonConfig.density;
            final float padding_in_two_direction = padding_in_one_direction * 2;
            float leaveH = item_height - padding_in_two_direction;

            float bitH = gotBmp.getHeight();
            if(leaveH > bitH) {
                _paddingTopBottom = (leaveH - bitH) / 2 + padding_in_one_direction;

            }else {
                _paddingTopBottom = padding_in_one_direction;
            }
        }
        return _paddingTopBottom;
    }

    public int getType() {
        return type;
    }


    public long getTimestamp(){
        return this.timestamp;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A fresh formatter per call renders the millisecond timestamp as hour:minute in the default
     * time zone.
     */
    protected String formatTime(long timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(timestamp);
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setTextSizeSp(float spts){
        applyTextSize(TypedValue.COMPLEX_UNIT_SP, spts);
    }

    /**
     * Only shrinks: the target height is ITEM_HEIGHT - 1, and smaller bitmaps come back as the
     * same object. Example with ITEM_HEIGHT 56: a 200 x 110 bitmap gives scaleH 55, ratio 0.5, and
     * a 100 x 55 copy; the input bitmap is not recycled here.
     */
    protected Bitmap scaleBitmap(Bitmap bit) {

        if(bit == null)
            return  null;

        float scaleW;
        float scaleH;

        Bitmap result;
        scaleH = MarqueeView.ITEM_HEIGHT;
        float bitmatH = bit.getHeight();
        float bitmatW = bit.getWidth();
        scaleH = scaleH - 1;

        DebugLog.warn("MarqueeItem", "BitmatH = " + bitmatH + ",BitmatW = " + bit.getWidth());
        DebugLog.warn("MarqueeItem", "scaleH = " + scaleH);
        if(bitmatW > 0 && bitmatH > 0 && scaleH < bitmatH) {
            DebugLog.info("MarqueeItem", "do scale");
            float ra = scaleH/bitmatH;
            scaleW = bitmatW * ra;

            Matrix matrix = new Matrix();
            matrix.postScale(ra, ra);
            //Create the final Bitmap
            result = Bitmap.createScaledBitmap(bit, (int)scaleW, (int)scaleH, true);
        } else {
            result = bit;
        }
        return result;
    }

    /**
     * Six shorts (12 bytes) describing two triangles, 0-1-2 and 1-2-3, that cover the four corners
     * laid out by createQuadBuffer. A direct buffer in native order is what GL reads from.
     */
    protected ShortBuffer createIndexBuffer() {
        int intBuffersize = (Short.SIZE / Byte.SIZE) * 6;
        ByteBuffer iBB = ByteBuffer.allocateDirect(intBuffersize);
        iBB.order(ByteOrder.nativeOrder());
        ShortBuffer buff = iBB.asShortBuffer();

        int coor[] = {0, 1, 2, 1, 2, 3};

        buff.put(new short[] { (short) coor[0], (short) coor[1],
                (short) coor[2], (short) coor[3], (short) coor[4],
                (short) coor[5], });

        // Rewind so GL reads from the first index rather than the end of the writes.
        buff.position(0);

        return buff;
    }

    /**
     * Four bytes per float; the position is reset to 0 after the put so GL reads the data from its
     * start.
     */
    protected FloatBuffer createFloatBuffer(float[] values) {
        int floatBuffersize = (Float.SIZE / Byte.SIZE) * values.length;

        ByteBuffer vbBB = ByteBuffer.allocateDirect(floatBuffersize);
        vbBB.order(ByteOrder.nativeOrder());
        FloatBuffer mFVB = vbBB.asFloatBuffer();
        mFVB.put(values);
        mFVB.position(0);
        return mFVB;
    }

    /**
     * Corners in the order bottom-left, bottom-right, top-left, top-right, spanning xOffset to
     * xOffset + width and centred vertically on 0, matching the index order above.
     */
    protected FloatBuffer createQuadBuffer(float width, float height, float xOffset) {
        float values[] = {
                xOffset                 , -height / 2,
                width + xOffset         , -height / 2,
                xOffset                 ,  height / 2,
                width + xOffset         ,  height / 2
        };

        return createFloatBuffer(values);
    }

    /**
     * Returns 0 for a null bitmap, meaning no texture. Otherwise the bitmap is recycled after
     * upload, so callers must not use it again. The new texture is left bound.
     */
    protected int uploadTexture(Bitmap bitmap, GL10 gl) {

        if (bitmap == null) {
            return 0;
        }

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int tempId = textures[0];

        //bind the newly generated texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempId);
        //upload the bitmap with linear filtering
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);
        bitmap.recycle();

        return tempId;
    }

    /**
     * Smallest power of two that is at least x, with 2 as the minimum: 100 gives 128, 64 gives 64,
     * and 0 or 1 give 2.
     */
    protected int nextPowerOfTwo(int x) {
        int n = 2;
        while (n < x)
            n = n * 2;
        return n;
    }

    /**
     * items with a positive priority sort after items with priority 0
     */
    public int compareTo(MarqueeItem another){
        // Two positive priorities compare equal, as do two zeros, and a negative priority compares
        // equal to anything.
        int result = 0;
        if(this.priority > 0 && another.priority == 0){
            result = 1;
        }else if(this.priority == 0 && another.priority > 0){
            result = -1;
        }
        return result;
    }

    public void applyTextSize(int unit, float size) {
        final Context c = context;
        final Resources r;

        // Falls back to system resources when the item has no context.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        setTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

}
