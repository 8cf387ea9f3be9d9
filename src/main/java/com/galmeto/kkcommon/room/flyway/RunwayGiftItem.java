package com.galmeto.kkcommon.room.flyway;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A runway (flyway) line that only carries text: a level-up or gift announcement from a room,
 * drawn as one line of text. Its id is the room it leads to; a tap on it in the room's top panel
 * shows it as breaking news.
 */
public class RunwayGiftItem extends MarqueeItem {

    private static final int DEFAULT_DURATION = 1;

    private final Object lock = new Object();
    private final int roomSource;
    private final long roomId;
    private final int screenType;
    private final int valueType;
    private final String iconUrl;
    private final long amount;
    public final String content;
    public final String groupSize;

    private Bitmap bitmap;
    private float itemWidth;
    private int bitmapWidth;
    private int bitmapHeight;
    private int textureId;
    private boolean textureReady;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;

    public RunwayGiftItem(Context context, int roomSource, long roomId, int screenType, String content,
                          int valueType, String groupSize, String iconUrl, long amount) {
        super(context, false);
        this.roomSource = roomSource;
        this.roomId = roomId;
        this.screenType = screenType;
        this.content = content == null ? "" : content;
        this.valueType = valueType;
        this.groupSize = groupSize;
        this.iconUrl = iconUrl;
        this.amount = amount;
        timestamp = System.currentTimeMillis();
        update();
    }

    public int getRoomSource() {
        return roomSource;
    }

    public int getScreenType() {
        return screenType;
    }

    public int getValueType() {
        return valueType;
    }

    /** Draws the text into the bitmap that becomes the item's texture. */
    @Override
    public void update() {
        synchronized (lock) {
            float textWidth = paint.measureText(content);
            float pad = 8 * context.getResources().getDisplayMetrics().density;
            itemWidth = textWidth + pad * 2;
            bitmapWidth = nextPowerOfTwo((int) Math.ceil(itemWidth));
            bitmapHeight = nextPowerOfTwo((int) Math.ceil(MarqueeView.ITEM_HEIGHT));
            Bitmap newBitmap = Bitmap.createBitmap(Math.max(1, bitmapWidth), Math.max(1, bitmapHeight), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = MarqueeView.ITEM_HEIGHT / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(content, pad, baseline, paint);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = newBitmap;
            textureReady = false;
        }
    }

    @Override
    protected void draw(GL10 gl) {
        synchronized (lock) {
            if (!textureReady && textureId > 0) {
                gl.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }
            if (textureId == 0) {
                if (bitmap == null || bitmap.isRecycled()) {
                    update();
                }
                vertexBuffer = createQuadBuffer(itemWidth, MarqueeView.ITEM_HEIGHT, x);
                indexBuffer = createIndexBuffer();
                float uRight = itemWidth / bitmapWidth;
                float vBottom = MarqueeView.ITEM_HEIGHT / bitmapHeight;
                texCoordBuffer = createFloatBuffer(new float[]{0, vBottom, uRight, vBottom, 0, 0, uRight, 0});
                textureId = uploadTexture(bitmap, gl);
                textureReady = true;
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }

    @Override
    public Long getId() {
        return roomId;
    }

    @Override
    protected float getWidth() {
        synchronized (lock) {
            return itemWidth;
        }
    }

    @Override
    protected void reloadTexture() {
        textureReady = false;
    }

    @Override
    public int getDuration() {
        return DEFAULT_DURATION;
    }

    @Override
    public int getLayer() {
        return valueType;
    }

    @Override
    protected void recycle() {
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            if (textureId > 0) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
            textureReady = false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RunwayGiftItem)) return false;
        RunwayGiftItem that = (RunwayGiftItem) o;
        return roomId == that.roomId && valueType == that.valueType && timestamp == that.timestamp
                && TextUtils.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return (int) (roomId ^ (roomId >>> 32)) * 31 + content.hashCode();
    }

    @Override
    public String toString() {
        return "RunwayGiftItem{roomId=" + roomId + ", content=" + content + ", valueType=" + valueType + "}";
    }
}
