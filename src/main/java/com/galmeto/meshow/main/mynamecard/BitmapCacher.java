/*
 * Keeps decoded bitmaps for a sliding, inclusive window of integer positions and frees the ones
 * that fall outside it. prepareDecode moves the window, recycles bitmaps that drop out and queues
 * each uncached position on a background TaskQueueThread. That thread asks the Decoder for a
 * bitmap, stores it in the shared cache and posts a message to CacheHandler. The handler runs on
 * the Looper of the thread that built the cacher, and passes the bitmap back to the Decoder to
 * show. The cache map is the state both threads share, and every read and write of it locks on the
 * map.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.util.TaskQueueThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class BitmapCacher {
    /**
     * Maps a position to its decoded bitmap. It is locked on itself for every access because the
     * loader thread writes it while other threads read it and remove entries.
     */
    private HashMap<Integer, Bitmap> cache;
    private CacheHandler handler;
    private Decoder decoder;

    /**
     * Inclusive bounds of the wanted window. Both are -1 until the first prepareDecode call, and
     * that pair is what selects the first-load branch.
     */
    private int start;
    private int end;
    /**
     * Set by the loader to the position it is decoding; checked again after the decode to decide
     * whether to keep or recycle the result.
     */
    private int requested;
    /**
     * Set on the handler thread to the position whose decode-done message is being handled.
     */
    private int current;
    private TaskQueueThread<Integer> loader; //解码线程
    private ReleaseListener releaseListener;

    public BitmapCacher(Decoder decoder) {
        start = -1;
        end = -1;
        requested = -1;
        current = -1;
        this.decoder = decoder;
        cache = new HashMap<Integer, Bitmap>();
        handler = new CacheHandler(this);
        // Decoding happens on this queue's thread, not the caller's, so results have to come back
        // through the handler.
        loader = new TaskQueueThread<Integer>() {
            @Override
            public void processTask(final Integer position) {
                requested = position;//记录当前正在解码的位置

                // The window may have moved since the position was queued, so positions that are
                // now outside it are skipped without decoding.
                if (position < start || position > end) {
                    DebugLog.debug("BitmapCacher", "decode bitmap at " + position + " but it has scroll out:" + start + "->" + end);
                    return;
                }

                if (BitmapCacher.this.decoder == null) {
                    DebugLog.debug("BitmapCacher", "decode bmp but mDecoder null");
                    return;
                }

                // This call can be slow, and start, end and requested may change while it runs.
                Bitmap bitmap = BitmapCacher.this.decoder.decodeBitmap(position);
                // A result whose position no longer matches requested is recycled and not cached,
                // so that no bitmap is left unreferenced.
                if (requested != position) {//解码期间请求的位置已变化
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();//回收
                    }
                    return;
                }

                if (bitmap != null) {
                    // This lock pairs with the one in get and releaseBitmap, because the window
                    // can be changed from another thread.
                    synchronized (cache) {
                        cache.put(position, bitmap);
                    }
                    // The position travels in arg1; the handler checks it against the window
                    // again, since the window can move before the message is handled.
                    Message msg = handler.obtainMessage(CacheHandler.MSG_DECODE_DONE);
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                } else {
                    DebugLog.debug("BitmapCacher", "decode bitmap at " + position + " but failed:" + start + "->" + end);
                }
            }

            @Override
            public void onTaskResult(Integer result) {

            }
        };
    }

    /**
     * Returns null when the position was never decoded or has already been released.
     */
    public Bitmap get(int key) {
        synchronized (cache) {
            return cache.get(key);
        }
    }

    /**
     * 准备加载图片
     */
    public void prepareDecode(int min, int max) {
        // An empty or reversed range does nothing; for example, min 0 with max -1 leaves the
        // window unchanged.
        if (min > max) return;
        DebugLog.warn("BitmapCacher", "prepareDecode:" + min + "->" + max + " cur:" + start + "->" + end);

        //第一次加载
        if (start == -1 && end == -1) {
            start = min;
            end = max;
            // First load: queue every uncached position, for example 0..3 queues 0, 1, 2 and 3.
            for (int i = min; i <= max; i++) {
                if (get(i) != null) {
                    DebugLog.debug("BitmapCacher", "prepareDecode " + i + " but it has in cache already");
                } else {
                    loader.addTask(i);
                }
            }
            return;
        }

        // Taken when either bound grows. From 0..3 to 2..5, the code releases 0 and 1, finds no
        // left-side gap, then queues 4 and 5. From 2..5 to 1..6 it releases nothing and queues 1
        // and then 6.
        if (min > start || max > end) { //视图向右滑动
            int oldend = end;       //原来的尾端
            int oldstart = start;   //原来的开始端
            end = max;
            start = min;

            //释放左边图片
            for (int i = oldstart; i < min; i++) {
                releaseBitmap(i, true);
            }
            // Frees positions beyond the new right edge, from the old end down to max+1; this loop
            // runs only if max fell below the old end.
            for (int i = oldend; i > max; i--) {
                releaseBitmap(i, true);
            }

            // Fills a left extension when min moved below the old start in this branch.
            for (int i = oldstart - 1; i >= min; i--) {
                if (get(i) == null) {
                    loader.addTask(i);
                }
            }

            //加载新加入的内容
            for (int i = oldend + 1; i <= max; i++) {
                // Queues only positions past the old end, so items already in the window are not
                // decoded twice.
                if (get(i) != null) {
                    DebugLog.debug("BitmapCacher", "prepareDecode " + i + " but it has in cache already");
                } else {
                    loader.addTask(i);
                }
            }
        } else { //向左滑动
            // Here min <= start and max <= end. An identical window returns early; otherwise, for
            // example from 2..5 to 0..3, it releases 5 and 4 and then queues 1 and 0.
            if (min == start && max == end) {
                return;
            }
            int oldend = end;
            int oldstart = start;
            end = max;
            start = min;

            //释放右边图片
            for (int i = oldend; i > max; i--) {
                releaseBitmap(i, true);
            }

            //加载新增内容
            for (int i = oldstart - 1; i >= min; i--) {
                // Positions above max were released above, and positions between min and the old
                // start are queued if they are missing.
                if (get(i) != null) {
                    DebugLog.debug("BitmapCacher", "prepareDecode " + i + " but it has in cache already");
                } else {
                    loader.addTask(i);
                }
            }
        }
    }

    /**
     * 释放图片资源
     */
    private void releaseBitmap(int key, boolean notifyRelease) {
        // Removes the entry under the lock but recycles it outside the lock, and it also runs for
        // keys that were never cached, so the listener hears about every released position. It
        // runs on whichever thread calls it.
        DebugLog.info("BitmapCacher", "==>releaseBitmap" + key);
        Bitmap bmp;
        synchronized (cache) {
            bmp = cache.remove(key);
        }
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }

        // Every shown call passes true, so the listener is told each time a registered listener
        // exists.
        if (releaseListener != null && notifyRelease) {
            releaseListener.onRelease(key);
        }
    }

    public void setReleaseListener(ReleaseListener listener) {
        releaseListener = listener;
    }

    /**
     * Told each time a position is released, so the view can put back its placeholder.
     */
    public interface ReleaseListener {
        public void onRelease(int key);
    }

    /**
     * decodeBitmap is called on the loader thread and showBitmap on the handler's thread.
     */
    public interface Decoder {
        public Bitmap decodeBitmap(int position);

        public void showBitmap(Bitmap bmp, int position);
    }

    /**
     * Holds the cacher through a WeakReference, so a pending message does not keep it reachable;
     * if it has been collected, the message is dropped.
     */
    private static class CacheHandler extends Handler {
        WeakReference<BitmapCacher> owner;
        static final int MSG_DECODE_DONE = 1;

        public CacheHandler(BitmapCacher cacher) {
            owner = new WeakReference<BitmapCacher>(cacher);
        }

        /**
         * Overrides dispatchMessage rather than handleMessage, so a Runnable or Callback sent to
         * this handler is not run; only the what code is checked.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_DECODE_DONE:
                    BitmapCacher cacher = owner.get();
                    if (cacher == null) {
                        return;
                    }
                    int position = msg.arg1;
                    // Recorded before the window check, on the handler thread.
                    cacher.current = position;
                    // The window moved between decode and delivery, so the bitmap is freed and the
                    // listener is told, as if the position had scrolled out.
                    if (position < cacher.start || position > cacher.end) {
                        DebugLog.debug("BitmapCacher", "send msg on handler by " + position +
                                " but it has scroll out:" + cacher.start + "->" + cacher.end);
                        cacher.releaseBitmap(position, true);
                        return;
                    }
                    if (cacher.decoder == null) {
                        DebugLog.debug("BitmapCacher", "send msg on handler but mDecoder null");
                        return;
                    }

                    // Read again from the cache, because a release on another path may have
                    // removed it after the message was sent.
                    Bitmap bmp = cacher.get(position);
                    if (bmp != null) {
                        if (cacher.current != position) {
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            return;
                        }
                        // Hands the cached bitmap over for display; the cache still owns it and
                        // recycles it when the position is released.
                        cacher.decoder.showBitmap(bmp, position);
                    } else {
                        DebugLog.debug("BitmapCacher", "send msg on handler by " + position +
                                " but can't get bmp:" + cacher.start + "->" + cacher.end);
                    }
                    break;
            }
        }
    }

}
