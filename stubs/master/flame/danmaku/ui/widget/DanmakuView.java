// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): a view that runs its own clock
// once prepared and started, and scrolls each added item from the right edge to the left on the first
// free line, drawn by the context's cache stuffer; it reports prepared, shown items and clock ticks
// to its callback.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private DanmakuContext danmakuContext;
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean drawingCache;
    private long baseTime;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakuContext = context;
        IDanmakus initial = parser == null ? null : parser.getDanmakus();
        if (initial != null) {
            items.addAll(initial.items());
        }
        prepared = true;
        post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start() {
        start(0);
    }

    public void start(long position) {
        started = true;
        paused = false;
        baseTime = SystemClock.uptimeMillis() - position;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        if (prepared && !started) {
            start();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            baseTime += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            invalidate();
        }
    }

    public void stop() {
        started = false;
        paused = false;
        removeAllDanmakus(true);
    }

    public void release() {
        stop();
        prepared = false;
        callback = null;
    }

    public void clear() {
        invalidate();
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (danmakuContext != null) {
            for (BaseDanmaku item : items) {
                danmakuContext.getCacheStuffer().release(item);
            }
        }
        items.clear();
        invalidate();
    }

    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - baseTime;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null || danmakuContext == null) {
            return;
        }
        int max = danmakuContext.getMaximumVisibleSize();
        if (max > 0 && items.size() >= max) {
            return;
        }
        danmakuContext.getCacheStuffer().prepare(item, false);
        items.add(item);
        invalidate();
    }

    /** Lines are counted from the top; a line is free once the last item on it has fully entered. */
    private int freeLine(BaseDanmaku item, int width) {
        int maxLines = danmakuContext.getMaximumLines(item.getType());
        int lineCount = maxLines > 0 ? maxLines : Math.max(1, (int) (getHeight() / Math.max(1f, item.paintHeight)));
        for (int line = 0; line < lineCount; line++) {
            boolean free = true;
            for (BaseDanmaku other : items) {
                if (other != item && other.line == line && other.left + other.paintWidth > width) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return line;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || danmakuContext == null) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        int width = getWidth();
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity * danmakuContext.getScaleTextSize());
        for (Iterator<BaseDanmaku> it = items.iterator(); it.hasNext(); ) {
            BaseDanmaku item = it.next();
            if (item.time > now) {
                continue;
            }
            if (item.line < 0) {
                danmakuContext.getCacheStuffer().measure(item, paint, false);
                item.line = freeLine(item, width);
                if (item.line < 0) {
                    item.time = now + 200;
                    continue;
                }
                item.time = now;
            }
            float progress = (now - item.time) / (float) Math.max(1, item.duration);
            item.left = width - progress * (width + item.paintWidth);
            if (item.left + item.paintWidth < 0) {
                danmakuContext.getCacheStuffer().release(item);
                it.remove();
                continue;
            }
            danmakuContext.getCacheStuffer().drawDanmaku(item, canvas, item.left, item.line * item.paintHeight, paint);
            if (!item.shown) {
                item.shown = true;
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
        }
        if (items.isEmpty()) {
            if (callback != null) {
                callback.drawingFinished();
            }
        } else if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
