/*
 * Scrolls a horizontal strip of marquee items on a GLSurfaceView. append lays each item to the
 * right of the previous one and extends scrollEnd. onDrawFrame moves scrollX left by a fixed step
 * per frame until the strip has passed, then repeats or recycles everything and fires the end
 * callback. All item, offset and scroll state is guarded by lock, because appends and width
 * updates can arrive while the GL thread draws.
 */
package com.galmeto.kkcommon.room.flyway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MarqueeRenderer implements MarqueeController, ItemListener {
    private static final float itemGap = 40 * CommonConfig.density;

    private final String tag = MarqueeRenderer.class.getSimpleName();
    /**
     * Static, so every renderer shares it. onSurfaceChanged sets it, and append falls back to
     * CommonConfig.minScreenHeight while it is still 0; it divides every width conversion.
     */
    private static float screenWidth; //total width of the marquee on screen
    private float backgroundAlpha = 0.f;
    /**
     * Guards items, offset, scrollX, scrollEnd and currentPage between callers and the GL thread.
     */
    private Object lock = new Object();    //for multithread synchronization
    private int loopCount = 1;          //how many times repeat the marquee before dismiss it

    private float scrollX;        //current position of marquee text container
    private float scrollEnd;      //final x of marquee text container
    private float offset = 0;   // next text's x position
    private int currentPage = 0;    //has repeated how many times

    private List<MarqueeItem> items;
    private GLSurfaceView surfaceView;

    private MarqueeView.MarqueeListener listener;

    public MarqueeRenderer(GLSurfaceView gLSurfaceView, Context context) {

        surfaceView = gLSurfaceView;
        items = new ArrayList<>();
        // Scroll positions start at 1; onDrawFrame fires the start callback only while scrollX
        // equals 1 on the first page.
        scrollX = scrollEnd = 1;
    }

    @Override
    public void append(MarqueeItem item) {
        synchronized (lock) {
            DebugLog.warn(tag, "appendItem:" + item.toString());
            item.setListener(this);
            float itemWidth = item.getWidth();
            DebugLog.info(tag, "itemWidth = " + itemWidth);
            // Widths are converted by dividing by half the screen width, so a zero width would
            // make scrollEnd infinite.
            if (screenWidth == 0) {
                DebugLog.debug(tag, "appendItem but width = 0");
                screenWidth = CommonConfig.minScreenHeight;
            }
            // Worked example, width 1080 and density 2 (gap 80): a first item 270 wide adds 270 /
            // 540 = 0.5, so scrollEnd is 1.5. A second item 190 wide adds 270 / 540 = 0.5 and is
            // placed at x = 350.
            if (offset == 0) {          //first item
                this.scrollEnd += itemWidth / (screenWidth / 2);
            } else {
                this.scrollEnd += (itemWidth + itemGap) / (screenWidth / 2);
            }

            DebugLog.info(tag, "oglEnd = " + scrollEnd);
            item.setX(offset); //next text is at right of previous's left

            offset += itemWidth + itemGap;

            items.add(item);

            if (items.size() > 0 && surfaceView != null) {
                // Continuous rendering starts with the first append; clear and the end of the last
                // loop switch back to rendering on demand.
                surfaceView.setRenderMode(surfaceView.RENDERMODE_CONTINUOUSLY);
            }
        }
    }

    @Override
    public void reloadItems() {
        synchronized (lock) {
            for (MarqueeItem item : items) {
                item.reloadTexture();
            }
        }
    }

    /**
     * memory of the items are released
     */
    @Override
    public void clear() {
        // Resets positions and recycles items but leaves currentPage unchanged.
        synchronized (lock) {
            DebugLog.warn(tag, "clear");
            if (surfaceView != null) {
                surfaceView.setRenderMode(surfaceView.RENDERMODE_WHEN_DIRTY);
            }
            for (MarqueeItem item : items) {
                item.recycle();
            }
            items.clear();

            offset = 0;
            scrollX = scrollEnd = 1;
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();
            gl.glClearColor(0.0f, 0.0f, 0.0f, backgroundAlpha);

            if (items.size() > 0) {

                // start and listener callback
                if (this.scrollX == 1 && currentPage == 0 && listener != null) {
                    listener.onMarqueeStart(null);
                }

                gl.glTranslatef(scrollX, 0.0f, 0.0f);
                // 0.006 per frame in the same units as scrollEnd, so scroll speed depends on frame
                // rate.
                scrollX -= 0.006f;

                // end and callback
                if (-this.scrollX > this.scrollEnd) {
                    // Repeats restart from scrollX 1 with currentPage above 0, so onMarqueeStart
                    // fires only once per run.
                    if (currentPage < (this.loopCount - 1)) {
                        currentPage++;
                        if (listener != null) {
                            listener.onMarqueeRepeat(currentPage);
                        }
                        this.scrollX = 1;

                    } else {
                        if (surfaceView != null) {
                            surfaceView.setRenderMode(surfaceView.RENDERMODE_WHEN_DIRTY);
                        }
                        if (listener != null) {
                            listener.onMarqueeEnd();
                        }
                        // Items are recycled and removed on the GL thread, so the draw loop below
                        // finds the list empty.
                        for (MarqueeItem item : items) {
                            item.recycle();
                        }
                        items.clear();

                        offset = 0;
                        scrollX = scrollEnd = 1;
                        currentPage = 0;
                    }
                }

                for (MarqueeItem item : items) {
                    item.draw(gl);
                }

                if (loopCount == 1) {
                    // extend the end so the strip keeps covering the screen
                    float overLen = 1 - this.scrollX - (this.scrollEnd - 1 + itemGap / (screenWidth / 2));
                    if (overLen > 0) {
                        this.offset += overLen * (screenWidth / 2);
                        this.scrollEnd += overLen;
                    }
                }
            }
        }
    }

    //need reload all items
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        DebugLog.debug(tag, "onSurfaceChanged " + width + " x " + height);
        // Sets the width used to convert pixel widths into scroll units for all later appends and
        // updates.
        screenWidth = width;
        gl.glOrthof(-width / 2, width / 2, -height / 2, height / 2, 1.0f, -1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // reload items
        synchronized (lock) {
            for (MarqueeItem item : items) {
                item.reloadTexture();
            }
        }
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        DebugLog.debug(tag, "onSurfaceCreated");
        // Setup our settings
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0.0f, 0.0f, 0.0f, backgroundAlpha);
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Rows of uploaded bitmaps are read on 2-byte boundaries.
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
        // Source alpha plus destination gives additive blending wherever blending is enabled.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }

    @Override
    public ArrayList<MarqueeItem> getItems() {
        // Returns the live list, not a copy; items is assigned in the constructor and never set to
        // null.
        return null == items ? new ArrayList<MarqueeItem>() : (ArrayList<MarqueeItem>) items;
    }

    @Override
    public void setListener(MarqueeView.MarqueeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemUpdate(MarqueeItem item, float delta) {

        DebugLog.warn(tag, delta + " onUpdate " + item.toString());

        synchronized (lock) {
            boolean neesUpdate = false;
            float newX = 0;    //initial value not important here
            for (MarqueeItem each : items) {
                if (!neesUpdate && each.equals(item)) {
                    neesUpdate = true;
                    newX = each.getX() + each.getWidth() + itemGap;
                    continue;
                }
                if (neesUpdate) {
                    each.setX(newX);
                    newX += each.getWidth() + itemGap;
                }
            }
            this.offset += delta;
            this.scrollEnd += delta / (screenWidth / 2);
        }

    }
}
