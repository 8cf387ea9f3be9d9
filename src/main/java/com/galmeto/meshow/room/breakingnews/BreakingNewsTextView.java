/*
 * Renders a breaking-news line as a horizontally scrolling strip. show asks the NewsLine for its
 * segments on the view's message queue, then measureContent sums their widths into mInitialOffset
 * and sets the scroll bounds before startScroll runs. onDraw paints every segment once into an
 * offscreen bitmap through buildBuffer, then draws that bitmap at mStartX - mScrollOffset each
 * frame and calls invalidate to ask for the next frame. Because measureContent drops the buffer,
 * the next draw rebuilds it from the new segments. StateListener is told when a line has loaded
 * and when the view has been hidden.
 */
package com.galmeto.meshow.room.breakingnews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.MarqueeTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class BreakingNewsTextView extends MarqueeTextView implements Showable {
    /**
     * Pixel gap around bitmap segments; buildBuffer and measureContent must add the same gaps, or
     * the buffer width will not match the drawn content.
     */
    public static int gapWidth = AppUtils.dpToPxApp(3f);
    NewsLine newsSource;
    private Canvas canvas;// 为了绘制图片，将bitmap当做该canvas的贴图，在canvas中做图形的绘制，绘制的图形都反映在bitmap上
    private ArrayList<Segment> segments;
    Bitmap buffer;
    private int bufferHeight;
    StateListener stateListener;
    /**
     * Counts frames spent holding the strip still after its left end passes the left edge.
     * measureContent and hideNews reset it, and the hold ends when it reaches maxFrames.
     */
    int frameCount = 0;
    int maxFrames = 100;
    private int normalSpeed;
    private int fastSpeed;

    public BreakingNewsTextView(Context context) {
        super(context);
        // Reuses the TextView's own paint, so measured text widths and drawn glyphs share one text
        // size and typeface.
        mPaint = getPaint();
        segments = new ArrayList<>();
    }

    public BreakingNewsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = getPaint();
        segments = new ArrayList<>();
    }

    public BreakingNewsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = getPaint();
        segments = new ArrayList<>();
    }

    private void clearSource() {
        newsSource = null;
    }

    public Showable setNewsSource(NewsLine newsSource) {
        this.newsSource = newsSource;
        return this;
    }

    /**
     * Draws all segments once into an offscreen bitmap that is mInitialOffset wide and as tall as
     * the view. Bitmap.createBitmap rejects a zero width or height, so this needs measured content
     * and a laid-out height.
     */
    private void buildBuffer() {
        buffer = Bitmap.createBitmap((int) mInitialOffset, bufferHeight, Bitmap.Config.ARGB_8888);
        // 画布与位图绑定到一起
        canvas = new Canvas(buffer);
        // Drawing begins 5 px in from the left edge of the buffer.
        int start = 5;
        Segment previous = null;
        for (Segment segment : segments) {
            if (segment.kind.equals(Segment.SegmentType.Text)) {
                String originalText = (String) segment.value;
                mPaint.setColor(segment.color);
                Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
                // The baseline centres the glyph box between fontMetrics.top and bottom: height
                // 40, top -30 and bottom 8 give 20 + 19 - 8 = 31. bufferHeight / 2 is integer
                // division.
                float y = bufferHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                canvas.drawText(originalText, 0, originalText.length(), start, y, mPaint);
            } else if (segment.kind.equals(Segment.SegmentType.Bitmap)) {
                mPaint.setColor(Color.WHITE);
                Bitmap bitmap = (Bitmap) segment.value;
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                int padding = gapWidth;
                // A bitmap at the start or after text gets a leading gap, while back-to-back
                // bitmaps share one gap. This matches the gapWidth * 2 or gapWidth that
                // measureContent adds.
                if (previous == null || !previous.kind.equals(Segment.SegmentType.Bitmap)) {
                    padding = gapWidth;
                } else {
                    padding = 0;
                }
                float dstLeft = start + padding * 1f;
                // The image is centred vertically using the segment's fixed height rather than the
                // bitmap's own height.
                float dstTop = (bufferHeight - segment.height) / 2;
                float dstRight = dstLeft + segment.width;
                float dstBottom = dstTop + segment.height;
                Rect dst = new Rect((int) dstLeft, (int) dstTop, (int) dstRight, (int) dstBottom);
                canvas.drawBitmap(bitmap, src, dst, mPaint);
                // Steps past the leading padding and the trailing gap; the image width itself is
                // added below, as for text.
                start += padding + gapWidth;
            }
            start += segment.width;
            previous = segment;
        }
    }

    /**
     * Text adds only its width; a bitmap adds its width plus two gaps, or one gap when it follows
     * another bitmap. With gapWidth 9, text 100 then two bitmaps of 30 give 100 + 48 + 39 = 187,
     * before the trailing 5 dp is added.
     */
    private void measureContent() {
        mInitialOffset = 0;
        frameCount = 0;
        Segment previous = null;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            mInitialOffset += segments.get(i).width;
            if (segment.kind == Segment.SegmentType.Bitmap) {
                if (previous != null && previous.kind == Segment.SegmentType.Bitmap) {
                    mInitialOffset += gapWidth;
                } else {
                    mInitialOffset += gapWidth * 2;
                }
            }
            previous = segment;
        }
        mInitialOffset += AppUtils.dpToPxApp(5f);
         mSpareOffset = getWidth();
        // The width is 0 before layout, so CommonConfig.minScreenHeight is used as the visible
        // width instead.
        if (mSpareOffset == 0) {
            mSpareOffset = CommonConfig.minScreenHeight;
        }
        // The draw x is mStartX - mScrollOffset. With a width of 1080 and content of 600, it starts
        // at 1080, at the right edge. At mMaxOffset 2280 it is -600, fully off the left edge.
        mScrollOffset = mInitialOffset;
        mStartX = mSpareOffset + mScrollOffset;
        mMaxOffset = mSpareOffset + mScrollOffset * 2;
        mBaselineY = getTextSize() + getPaddingTop();
        // Clearing the buffer makes the next onDraw rebuild it for the new segments and width.
        buffer = null;
    }

    public void setSpeeds(int normal, int fast) {
        this.normalSpeed = normal;
        this.fastSpeed = fast;
    }

    public void initView() {
        clearSource();
    }

    public void hideNews() {
        // Resetting frameCount lets the next line hold for the full maxFrames. The visibility
        // change and onHidden run later, through post.
        frameCount = 0;
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                StateListener listener = BreakingNewsTextView.this.stateListener;
                if (listener != null) {
                    listener.onHidden();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The click is only reported to the NBS instrumentation; nothing else happens on click.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int finalSpeed = normalSpeed;
        // 内容左端越过起点后先停留 maxFrames 帧，之后改用快速滚动
        if ((mStartX - mScrollOffset < 0)) {
            finalSpeed = fastSpeed;
            // While holding, mScrollOffset does not advance. After maxFrames the step becomes
            // fastSpeed, which show sets to 3 against a normal speed of 8.
            if (frameCount < maxFrames) {
                frameCount++;
                if (buffer == null) {
                    buildBuffer();
                }
                mPaint.setColor(Color.WHITE);
                // Draws at the held position plus fastSpeed. Returning here skips the advance
                // below, so the strip stays still.
                canvas.drawBitmap(buffer, mStartX - mScrollOffset + finalSpeed, 0, mPaint);
                invalidate();
                return;
            }
        }

        // Stops once the content's right end (x + mInitialOffset) is inside the right edge. With
        // width 1080 and content 2000, it stops when x drops below -920. Content of 600 stops
        // below x 480, before the hold can start.
        if (mStartX - mScrollOffset < -mInitialOffset + mSpareOffset) {
            mScrolling = false;
        }
        // Empty content draws nothing, so no zero-width buffer is ever built.
        if (mInitialOffset > 0) {
            if (buffer == null) {
                buildBuffer();
            }
            mPaint.setColor(Color.WHITE);
            canvas.drawBitmap(buffer, mStartX - mScrollOffset, 0, mPaint);
        }

        // Once mScrolling is false, no invalidate is issued here, and the strip stays at its last
        // position.
        if (mScrolling) {
            // 滚动
            mScrollOffset += finalSpeed;
            // 因为是最大偏移，所以直接重置为initial offset来开始下一轮循环即可
            if (mScrollOffset > mMaxOffset) {
                mScrollOffset = mInitialOffset;
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded for buildBuffer, which makes the bitmap as tall as the measured view.
        bufferHeight = getMeasuredHeight();
    }

    public void setBreakingNewsState(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void show() {
        // Does nothing unless a NewsLine is set.
        post(() -> {
            NewsLine applicant = newsSource;
            if (applicant != null && mPaint != null) {
                applicant.buildLines(mPaint, (ArrayList<Segment> segmentArrayList) -> {
                    // A null list keeps the previous segments.
                    if (segmentArrayList != null) {
                        segments = segmentArrayList;
                    }
                    setVisibility(VISIBLE);
                    StateListener listener1 = stateListener;
                    if (listener1 != null) {
                        listener1.onLoaded(newsSource);
                    }
                    // measureContent must set the offsets and clear the buffer before startScroll.
                    // Speeds 8 and 3 are reapplied for each new line.
                    measureContent();
                    setSpeeds(8, 3);
                    startScroll();
                });
            }
        });
    }

    public interface StateListener {
        void onLoaded(NewsLine text);

        void onHidden();
    }

}
