/*
 * Custom view that draws bitmaps side by side and, once started, scrolls them sideways by shifting
 * a horizontal offset on each frame. The constructor reads styled attributes and decodes one of
 * two inputs: an array of images with optional per-image repeat counts, or a single image scaled
 * to the window height. It then builds a random sequence of indices into the decoded list. onDraw
 * walks that sequence from currentIndex, tiling bitmaps across the clip width, then lowers offset
 * and invalidates itself to request the next frame, while onMeasure uses the tallest bitmap as the
 * view height.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@NBSInstrumented
public class ScrollingImageView extends View {
    private float speed;

    /**
     * An image with a repeat count of n appears n times in a row, so the random sequence picks it
     * n times as often; stays empty when no usable image attribute is given, which makes onDraw
     * draw nothing.
     */
    private List<Bitmap> bitmaps = Collections.emptyList();
    /**
     * Indices into bitmaps, read through bitmapAt and wrapped by its length in onDraw, so it must
     * be set whenever bitmaps is non-empty.
     */
    private int[] sequence;
    private int currentIndex = 0;
    private int maxHeight = 0;
    private Rect clipBounds = new Rect();
    /**
     * Left edge of the first drawn bitmap; it runs from 0 towards minus that bitmap's width and is
     * then folded back in onDraw.
     */
    private float offset = 0;
    private boolean started;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);
        int autoStart;
        try {

            int framesResId, imagesResId;
            int sequenceLength;
            autoStart = a.getInt(0, 0);
            speed = a.getDimension(3, 10);
            sequenceLength = a.getInt(2, 2000);
            framesResId = a.getResourceId(1, 0);
            int[] frameSequence = {};
            // Each entry of the optional frame array is how many times the image at the same index
            // is repeated.
            if (framesResId > 0) {
                frameSequence = getResources().getIntArray(framesResId);
            }
            int resType = 0;
            // In the layout editor the single-image branch is taken whatever the attribute's type.
            if (isInEditMode()) {
                resType = TypedValue.TYPE_STRING;
            } else {
                TypedValue imagesValue = a.peekValue(4);
                resType = imagesValue != null ? imagesValue.type : TypedValue.TYPE_NULL;
            }
            if (resType == TypedValue.TYPE_REFERENCE) {
                imagesResId = a.getResourceId(4, 0);
                TypedArray images = getResources().obtainTypedArray(imagesResId);
                try {
                    int totalFrames = 0;
                    for (int frameCount : frameSequence)
                        totalFrames += frameCount;
                    // Capacity covers the larger of the image count and the summed repeat counts;
                    // with images A and B and frames {3, 1} the list becomes A, A, A, B.
                    bitmaps = new ArrayList<>(Math.max(images.length(), totalFrames));
                    for (int i = 0; i < images.length(); i++) {
                        // Images past the end of the frame array, and repeat counts below 1, are
                        // added once.
                        int numRepeats = frameSequence.length > 0 && i < frameSequence.length ? Math.max(1, frameSequence[i]) : 1;
                        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),images.getResourceId(i, 0));
                        for (int count = 0; count < numRepeats; count++)
                            bitmaps.add(bitmap);
                        maxHeight = Math.max(bitmap.getHeight(), maxHeight);
                    }
                    // Each slot is an independent uniform pick from bitmaps, so with the A, A, A,
                    // B list about three quarters of the slots show A.
                    Random sequenceRandomizer = new Random();
                    sequence = new int[sequenceLength];
                    for (int i = 0; i < sequence.length; i++)
                        sequence[i] = sequenceRandomizer.nextInt(bitmaps.size());

                } finally {
                    // Recycles the image TypedArray even when decoding throws.
                    images.recycle();
                }


            } else if (resType == TypedValue.TYPE_STRING) {
                // The single image is scaled so its height equals the window height and becomes
                // the only sequence entry.
                Bitmap bmp = scaleToScreenHeight(NBSBitmapFactoryInstrumentation.decodeResource(getResources(),a.getResourceId(4, 0)));
                if (bmp != null) {
                    bitmaps = Collections.singletonList(bmp);
                    sequence = new int[] { 0 };
                    maxHeight = bitmaps.get(0).getHeight();
                } else {
                    bitmaps = Collections.emptyList();
                }
            }
        } finally {
            a.recycle();
        }
        // Zero starts scrolling right away; any other value leaves the view idle until start is
        // called.
        if (autoStart == 0) {
            start();
        }
    }
    /**
     * Scales uniformly by window height over bitmap height, so a 400 px tall image on a 1600 px
     * window is scaled by 4 both ways. Returns null for null input and recycles the source once a
     * distinct scaled copy exists, so callers must use only the returned bitmap.
     */
    public static Bitmap scaleToScreenHeight(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleHeight = ((float) CommonConfig.getWindowHeight()) / height;
        matrix.postScale(scaleHeight, scaleHeight);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (bitmap != null && !bitmap.equals(resizeBmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBmp;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null || bitmaps.isEmpty()) {
            return;
        }
        canvas.getClipBounds(clipBounds);
        int firstIndex = currentIndex;
        // Drops bitmaps that have scrolled fully out: with offset -120 and a first bitmap 100 px
        // wide, offset becomes -20 and currentIndex moves one step, wrapping at the sequence end.
        while (offset <= -bitmapAt(firstIndex).getWidth()) {
            offset += bitmapAt(firstIndex).getWidth();
            firstIndex = currentIndex = ((currentIndex + 1) % sequence.length);
        }

        float firstRightEdge = offset;
        int totalDrawn = 0;
        // Tiles rightwards from offset until the clip width is covered, taking sequence entries
        // after firstIndex modulo the sequence length.
        while (firstRightEdge < clipBounds.width()) {
            Bitmap curBmp = bitmapAt((firstIndex + totalDrawn) % sequence.length);
            float newRightEdge = firstRightEdge + curBmp.getWidth();
            canvas.drawBitmap(curBmp, adjustX(curBmp.getWidth(), firstRightEdge), 0, null);
            firstRightEdge = newRightEdge;
            totalDrawn++;
        }

        // Each frame moves by the absolute speed, and the sign only mirrors placement in adjustX;
        // invalidating from onDraw keeps the animation running while started is set.
        if (started && speed != 0) {
            offset -= Math.abs(speed);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width comes from the spec size; height is the tallest decoded bitmap, so 0 when none was
        // decoded.
        super.onMeasure(widthSpec, heightSpec);
        int width = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(width, maxHeight);
    }

    /**
     * A speed of 0 stops the offset from changing but leaves started set.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (started)
            invalidate();
    }

    private Bitmap bitmapAt(int index) {
        return bitmaps.get(sequence[index]);
    }

    /**
     * For negative speed the x position is mirrored within the clip width so tiles fill from the
     * right: clip width 1080, bitmap width 200 and originalX 0 give 880.
     */
    private float adjustX(float bitmapWidth, float originalX) {
        if (speed < 0) {
            return clipBounds.width() - bitmapWidth - originalX;
        } else {
            return originalX;
        }
    }

    /**
     * Calling it again does nothing; the first call schedules the draw, after which onDraw keeps
     * requesting frames.
     */
    public void start() {
        if (!started) {
            started = true;
            invalidate();
        }
    }
}
