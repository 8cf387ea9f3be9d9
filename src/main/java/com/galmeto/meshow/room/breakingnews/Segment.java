/*
 * Describes one drawable piece of a news line: either coloured text or a bitmap scaled to a fixed
 * height. The factory methods compute the width up front, so BreakingNewsTextView can total the
 * widths before drawing. Text segments keep height 0 and are centred using font metrics instead.
 */
package com.galmeto.meshow.room.breakingnews;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;

// 表示要绘制的一个文本段或图片段；value 是文本内容或图片，width 为其绘制宽度
public class Segment {
    public static int highlightColor = Color.parseColor("#FFD630");// 高亮显示
    public static int plainColor = Color.parseColor("#ffffff");
    public int color;
    public int height;
    public enum SegmentType {
        Bitmap, Text,
    }
    public SegmentType kind; // 类型
    public Object value;
    public int width; // 该 value 应当对应的 宽度

    public Segment(SegmentType kind) {
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
        this.color = -1;
        this.kind = kind;
    }

    public void measure(Paint paint) {
        // Only valid for text segments, because value is cast to String.
        this.width = (int) paint.measureText((String) this.value);

    }

    public static Segment createText(String text, Paint paint) {
        return createText(text, paint, plainColor);
    }

    /**
     * true selects the highlight colour and false the plain white.
     */
    public static Segment createText(String text, Paint paint, boolean isUserOnTime) {
        return createText(text, paint, isUserOnTime ? Segment.highlightColor : Segment.plainColor);
    }
    public static Segment createText(String text, Paint paint, int color) {
        Segment segment = new Segment(SegmentType.Text);
        segment.value = text;
        segment.measure(paint);
        segment.color = color;
        return segment;
    }

    public static Segment createBitmap(Bitmap bitmap) {
        Segment segment = new Segment(SegmentType.Bitmap);
        segment.height = AppUtils.dpToPx(KKCommonApplication.getInstance(),13f);
        // Keeps the aspect ratio at 13 dp tall. A 60x20 bitmap at density 3 (height 39) gets width
        // 60 / 20 * 39 = 117.
        segment.width = (int) (bitmap.getWidth() * 1f / bitmap.getHeight() * segment.height);
        segment.value = bitmap;
        return segment;
    }
}
