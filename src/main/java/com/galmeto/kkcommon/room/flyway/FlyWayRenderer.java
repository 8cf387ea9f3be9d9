/*
 * Scrolls queued marquee items across an OpenGL surface from right to left. append stores items in
 * the shared ItemQueue singleton. On the GL thread, onDrawFrame takes one item at a time as
 * currentItem and moves it left from offset 1 each frame; the item's type decides when it is
 * recycled for the next one or the end is reported. Types 0 and 1 pass once, while types 2 to 5
 * restart up to type times depending on the next item's timestamp. One lock guards the queue,
 * currentItem and the offsets across append, clear, reloadItems and every frame.
 */
package com.galmeto.kkcommon.room.flyway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.DebugLog;

import com.galmeto.kkcommon.room.flyway.MarqueeView.MarqueeListener;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FlyWayRenderer implements GLSurfaceView.Renderer,
        MarqueeController, ItemListener {

    private static final String TAG = FlyWayRenderer.class.getSimpleName();
    /**
     * Static, so every renderer and MarqueeView.updateViewWidth share one value. It starts from
     * CommonConfig.fallbackScreenHeight, the constructor replaces it with the display width only
     * when it is 0, and onSurfaceChanged sets it to the surface width.
     */
    public static int screenWidth = CommonConfig.fallbackScreenHeight;

    /**
     * offsetX is the item's x translation and is 1 at the start of every pass; the start check
     * below tests for exactly 1. endX is where the item has fully left, and it is recomputed per
     * item.
     */
    private float offsetX = 1f, endX;
    private static float backgroundAlpha = 0;
    /**
     * Only the low 24 bits are read as RGB; with this value each channel masks to 0, and with
     * backgroundAlpha at 0 the clear colour is transparent.
     */
    private long bgColor = 0xFFFFFFFF99000000L;
    private float bgRed = ((bgColor >> 16) & 0xFF) / 255f;
    private float bgGreen = ((bgColor >> 8) & 0xFF) / 255f;
    private float bgBlue = (bgColor & 0xFF) / 255f;

    private MarqueeItem currentItem;
    private int loopCount;
    private Object lock;
    private MarqueeListener listener;

    /**
     * Stays true until onItemReady has fired for the current pass; it is reset on every new item
     * and every restart.
     */
    boolean startNotified = true;

    public FlyWayRenderer(Context context) {
        lock = new Object();

        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    private MarqueeItem pollNextItem() {
        offsetX = 1f;
        loopCount = 0;
        startNotified = true;

        MarqueeItem item = null;

        if (ItemQueue.getInstance().size() > 0) {
            item = ItemQueue.getInstance().removeFirst();
            // endX is the item width in half-screen units, negated, minus 1. A 300 px item on a
            // 1080 px screen gives -300/540 - 1 ≈ -1.556, so at 0.008 per frame one pass from 1
            // takes about 320 frames.
            endX = -(float) item.getWidth() / ((float) screenWidth / 2) - 1f;
            DebugLog.info(TAG, "oglEnd = " + endX);
        }

        DebugLog.warn(TAG, "getNextItem : " + item);

        return item;
    }

    long rateWindowStart = 0;
    int frameCount = 0;

    /**
     * Counts frames in 5-second windows and logs the integer average per second; for example, 300
     * frames log 60.
     */
    private void logFrameRate() {
        if (rateWindowStart == 0) {
            rateWindowStart = System.currentTimeMillis();
            frameCount = 0;
        }
        if (System.currentTimeMillis() - rateWindowStart > 5000) {
            DebugLog.verbose("mqv", "fly way rate=" + frameCount / 5);
            rateWindowStart = System.currentTimeMillis();
            frameCount = 0;
        } else
            frameCount++;
    }

    @Override
    public void append(MarqueeItem item) {
        synchronized (lock) {
            DebugLog.verbose(TAG, ">>appendItem:" + item.toString());

            // Registering as the item's listener routes its updates to onItemUpdate, which
            // recomputes endX.
            item.setListener(this);

            DebugLog.warn(TAG, "------------------before added------------------");
            logQueue();
            DebugLog.warn(TAG, "----------------------------------------------");

            ItemQueue.getInstance().add(item);
            // The queue is re-sorted only when StatisticsSwitch.environment is 1.
            if (StatisticsSwitch.environment == 1)
                ItemQueue.getInstance().sortItems();

            DebugLog.warn(TAG, "------------------after sort------------------");
            logQueue();
            DebugLog.warn(TAG, "----------------------------------------------");
        }
    }

    @Override
    public void reloadItems() {
        synchronized (lock) {
            if (currentItem != null)
                currentItem.reloadTexture();
        }
    }

    public MarqueeItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void clear() {
        // Recycles the shown item, empties the shared queue and resets the position state, so the
        // next frame takes the idle path.
        synchronized (lock) {
            DebugLog.warn(TAG, "clear");
            if (currentItem != null)
                currentItem.recycle();
            currentItem = null;
            endX = -1f;
            offsetX = 1;
            loopCount = 0;
            ItemQueue.getInstance().clear();
        }
    }

    protected void logQueue() {
        ItemQueue.getInstance().forEachItem(new ItemQueue.ItemVisitor() {
            @Override
            public void visit(MarqueeItem item) {
                DebugLog.info(TAG, "|" + item.toString());
            }
        });
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        // The whole frame runs under the lock; any exception is caught and logged, which ends only
        // that frame.
        synchronized (lock) {
            try {
                logFrameRate();

                int remainQueueSize = ItemQueue.getInstance().getItems().size();

                // With nothing shown or queued, the surface is cleared to transparent and the
                // frame ends; gl is null-checked only on this path.
                if (remainQueueSize <= 0 && currentItem == null) {
                    if (gl != null) {
                        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                        gl.glLoadIdentity(); // 清除矩阵
                        gl.glClearColor(0f, 0f, 0f, 0f);
                    }
                    return;
                }

                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                gl.glLoadIdentity();
                // Without a network the clear colour is black; both branches use backgroundAlpha.
                if (KKCommonApplication.getInstance().hasNetwork()) {
                    gl.glClearColor(bgRed, bgGreen, bgBlue, backgroundAlpha);
                } else {
                    gl.glClearColor(0f, 0f, 0f, backgroundAlpha);
                }

                if (currentItem == null) {
                    // 取出队列的第一个
                    currentItem = pollNextItem();

                    remainQueueSize = ItemQueue.getInstance().getItems().size();
                    DebugLog.warn(TAG, ">>>>>>onMarqueeStart:" + currentItem);
                }


                // offsetX equals 1 only on the first frame of a pass, before the decrement below,
                // so with loopCount 0 onMarqueeStart fires once per new item.
                if (offsetX == 1f) {
                    if (listener != null && loopCount == 0) {
                        listener.onMarqueeStart(currentItem);
                    }
                }

                // view position
                gl.glTranslatef(offsetX, 0f, 0f);

                // The step is applied per frame, so the scroll speed follows the frame rate.
                offsetX -= 0.008f; // speed

                // draw view
                currentItem.draw(gl);

                int type = currentItem.getType();
                float targetX;

                // type 0 travels two more units before the next item starts
                if (type == 0)
                    targetX = endX + 2f;
                else
                    targetX = endX;

                // Example with endX -1.556: while items wait, type 0 is replaced once offsetX
                // drops below 0.444, and type 1 once it drops below -1.556. The return means the
                // end check below runs only when the queue is empty.
                if (type == 0 || type == 1) {
                    // move to end and show next
                    if (remainQueueSize > 0) {
                        if (offsetX < targetX) {
                            currentItem.recycle();
                            currentItem = pollNextItem();
                            remainQueueSize = ItemQueue.getInstance().getItems()
                                    .size();
                        }
                        return;
                    }

                    // no more item
                    if (offsetX < endX) {
                        // The last item has gone, so the state returns to its idle values and the
                        // listener hears onMarqueeEnd.
                        currentItem.recycle();
                        currentItem = null;

                        offsetX = 1;
                        loopCount = 0;
                        endX = -1f;

                        if (listener != null) {
                            listener.onMarqueeEnd();
                        }
                    }
                } else if (type == 2
                        || type == 3
                        || type == 4
                        || type == 5) {

                    // show delay
                    if (((double) offsetX - -0.4) < 0.1 && startNotified) {
                        // Reached once offsetX + 0.4 < 0.1, that is, offsetX below -0.3;
                        // startNotified limits onItemReady to the first such frame of each pass.
                        if (listener != null)
                            listener.onItemReady(currentItem);
                        startNotified = false;
                    }

                    // Nothing is decided until the first pass has gone past -1.
                    if (offsetX < -1f || loopCount > 0) {
                        long currentItemTime = currentItem.getTimestamp();
                        remainQueueSize = ItemQueue.getInstance().getItems().size();
                        boolean hasNext = remainQueueSize > 0;
                        // True only if a queued item exists and is stamped later than the current
                        // one.
                        boolean isNextInTimeSpan = hasNext
                                && (currentItemTime < ItemQueue.getInstance()
                                .first().getTimestamp());

                        //loopCount 表示在屏幕上滑动的次数 type 表示在屏幕上滑动最大次数
                        if (isNextInTimeSpan && (loopCount > 2 || (loopCount == 2 && offsetX < endX + 2f))) {
                            // Leaves early for a later-stamped item after more than two restarts,
                            // or on the third pass once offsetX falls below endX + 2.
                            currentItem.recycle();
                            currentItem = pollNextItem();
                            remainQueueSize = ItemQueue.getInstance().getItems()
                                    .size();

                            return;
                        }

                        // loop when next item delay
                        if ((offsetX < endX && loopCount < 1)
                                || ((offsetX < endX + 2f && loopCount == 1)
                                || (offsetX < 1f && loopCount >= 2)) && isNextInTimeSpan
                                || (!isNextInTimeSpan && offsetX < endX)) {

                            // By Java precedence, the restart condition reads: the first pass is
                            // beyond endX; or, with a later item waiting, the second pass is
                            // beyond endX + 2 or any later pass is below 1; or, with no later
                            // item, any pass is beyond endX. A restart puts the item back at 1 and
                            // counts the pass.
                            offsetX = 1;
                            loopCount++;
                            startNotified = true;

                            // type is the most passes an item gets; for type 3, the third restart
                            // finishes it, and then the next item is taken or the marquee ends.
                            if (loopCount >= type) {
                                if (remainQueueSize > 0) {
                                    DebugLog.warn(TAG, "valueType " + type + " move to end and get more item ,and show next");

                                    currentItem.recycle();
                                    currentItem = pollNextItem();
                                    remainQueueSize = ItemQueue.getInstance()
                                            .getItems().size();
                                } else {
                                    DebugLog.warn(TAG, "valueType " + type + " move to end and no more item , >>>>>marquee complete");
                                    currentItem.recycle();
                                    currentItem = null;

                                    offsetX = 1;
                                    loopCount = 0;
                                    startNotified = true;
                                    endX = -1f;

                                    if (listener != null)
                                        listener.onMarqueeEnd();
                                }
                            }
                        }
                    }
                } else {
                    // Other types are only logged; no branch here replaces such an item.
                    DebugLog.debug(TAG, "uncache maxMarqueeCount:" + type);
                }
            } catch (Exception e) {
                DebugLog.debug("mqv", "Fly way onDrawFrame error e="
                        + e.toString());
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        DebugLog.debug(TAG, "onSurfaceChanged " + width + " x " + height);
        // Updates the shared screenWidth, so endX values computed afterwards use the new width;
        // the current item's texture is then reloaded under the lock.
        screenWidth = width;
        gl.glOrthof(-width / 2, width / 2, -height / 2, height / 2, 1f, -1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT); // 刷新屏幕
        gl.glMatrixMode(GL10.GL_PROJECTION); // 设置投影矩阵
        gl.glLoadIdentity(); // 清除矩阵

        synchronized (lock) {
            if (currentItem != null)
                currentItem.reloadTexture();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        DebugLog.debug(TAG, "onSurfaceCreated");
        //close Dither
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        if (KKCommonApplication.getInstance().hasNetwork()) {
            gl.glClearColor(bgRed, bgGreen, bgBlue, backgroundAlpha);
        } else {
            gl.glClearColor(0, 0, 0, backgroundAlpha);
        }
        gl.glShadeModel(GL10.GL_SMOOTH); // 控制明暗处理

        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
        //Additive blending 加法混合
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }

    @Override
    public ArrayList<MarqueeItem> getItems() {
        return ItemQueue.getInstance().getItems();
    }

    @Override
    public void setListener(MarqueeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemUpdate(MarqueeItem item, float progress) {
        synchronized (lock) {
            if (currentItem != null) {
                DebugLog.warn(TAG, "onUpdate " + item.toString());
                // Uses currentItem's width whichever item reported the update, and does nothing
                // when no item is shown.
                endX = -(float) currentItem.getWidth() / ((float) screenWidth / 2) - 1f;
            }
        }
    }
}
