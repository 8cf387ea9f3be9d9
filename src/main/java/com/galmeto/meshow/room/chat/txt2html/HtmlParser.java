package com.galmeto.meshow.room.chat.txt2html;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Turns a server message written in simple HTML (font colours, bold, line breaks, images through
 * the image getter) into styled text. Text that its markup does not colour gets defaultColor
 * (an RGB value; it is drawn opaque).
 */
public class HtmlParser {

    public static CharSequence parse(String text, Html.ImageGetter imageGetter, int defaultColor) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Spanned html = Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        SpannableStringBuilder out = new SpannableStringBuilder(html);
        // The markup's colours are applied again after the default one, so they are drawn over it.
        ForegroundColorSpan[] own = out.getSpans(0, out.length(), ForegroundColorSpan.class);
        int[] starts = new int[own.length];
        int[] ends = new int[own.length];
        for (int i = 0; i < own.length; i++) {
            starts[i] = out.getSpanStart(own[i]);
            ends[i] = out.getSpanEnd(own[i]);
            out.removeSpan(own[i]);
        }
        out.setSpan(new ForegroundColorSpan(0xFF000000 | defaultColor), 0, out.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        for (int i = 0; i < own.length; i++) {
            out.setSpan(own[i], starts[i], ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
