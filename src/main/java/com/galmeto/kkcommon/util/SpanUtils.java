package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last. With a
 * TextView, create() also puts the text on it (and makes links clickable).
 */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private int end;
    private boolean hasClick;

    public SpanUtils() {
        this(null);
    }

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    private SpanUtils piece(CharSequence text) {
        start = builder.length();
        builder.append(text == null ? "" : text);
        end = builder.length();
        return this;
    }

    private SpanUtils style(Object span) {
        if (end > start) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpanUtils append(CharSequence text) {
        return piece(text);
    }

    public SpanUtils appendLine() {
        return piece("\n");
    }

    /** A blank of the given width in pixels. */
    public SpanUtils appendSpace(int widthPx) {
        piece(" ");
        return style(new SpaceSpan(widthPx));
    }

    public SpanUtils appendImage(Bitmap bitmap) {
        return appendImage(bitmap, ImageSpan.ALIGN_BOTTOM);
    }

    /** align: ImageSpan.ALIGN_BOTTOM (0), ALIGN_BASELINE (1) or ALIGN_CENTER (2). */
    public SpanUtils appendImage(Bitmap bitmap, int align) {
        Drawable d = new BitmapDrawable(AppUtils.getAppContext().getResources(), bitmap);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return appendDrawable(d, align);
    }

    public SpanUtils appendImage(int drawableRes) {
        return appendImage(drawableRes, ImageSpan.ALIGN_BOTTOM);
    }

    public SpanUtils appendImage(int drawableRes, int align) {
        Drawable d = AppUtils.getAppContext().getResources().getDrawable(drawableRes);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return appendDrawable(d, align);
    }

    private SpanUtils appendDrawable(Drawable d, int align) {
        piece("\uFFFC");
        return style(new ImageSpan(d, align));
    }

    public SpanUtils setForegroundColor(int color) {
        return style(new ForegroundColorSpan(color));
    }

    public SpanUtils setBackgroundColor(int color) {
        return style(new BackgroundColorSpan(color));
    }

    public SpanUtils setBold() {
        return style(new StyleSpan(Typeface.BOLD));
    }

    /** The size in pixels. */
    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    /** The size in dp when isDp is set, else in pixels. */
    public SpanUtils setFontSize(int size, boolean isDp) {
        return style(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setClickSpan(ClickableSpan span) {
        hasClick = true;
        return style(span);
    }

    /** The text built; with a TextView it is also shown there. */
    public SpannableStringBuilder create() {
        if (textView != null) {
            textView.setText(builder);
            if (hasClick) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setHighlightColor(0);
            }
        }
        return builder;
    }

    /** Takes the given width and draws nothing. */
    static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }
}
