/*
 * Turns emoticon tags of the form "[x_name]" in chat text into image spans, using the PNG files in
 * the asset folder kktv/new_emo. At construction, the asset file names become one regex
 * alternation. buildSpannable wraps each match in an ApngEmoticonSpan or a StaticEmoSpan,
 * depending on which of the two lazily created instances is used. buildEditText puts scaled static
 * bitmaps into editable text. removeEmos deletes each entry of a string-array resource and keeps
 * that list softly between calls.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情动画
 */
@NBSInstrumented
public class EmoManager {
    private static EmoManager animatedInstance;
    private static EmoManager staticInstance;

    private Context context;
    private String assetDir;

    private Pattern pattern;
    /**
     * Shared by both instances and held softly, so the name list is reloaded if its memory has
     * been reclaimed.
     */
    static SoftReference<EmoNames> emoNamesRef;
    private boolean animated;

    private EmoManager(Context context, boolean animated) {
        // Stores the application context, so the long-lived instance does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        this.assetDir = "kktv/new_emo";
        this.animated = animated;
        loadPattern();
    }

    /**
     * Created on the first call and reused; the context given on later calls is ignored.
     */
    public static EmoManager getAnimated(Context context) {
        if (animatedInstance == null) {
            animatedInstance = new EmoManager(context, true);
        }
        return animatedInstance;
    }

    public static EmoManager getStatic(Context context) {
        if (staticInstance == null) {
            staticInstance = new EmoManager(context, false);
        }
        return staticInstance;
    }

    private String stripEmoTag(String emoTag) {
        if (emoTag == null) {
            return null;
        }
        return emoTag.replace("[x_", "").replace("]", "");
    }

    public String removeEmos(String text) {
        if (text == null) {
            return "";
        }

        EmoNames names = null;
        if (emoNamesRef != null) {
            names = emoNamesRef.get();
        }
        // Each name goes to replaceAll, so it is read as a regular expression, not as literal
        // text.
        if (names != null) {
            for (int i = 0; i < names.names.length; i++) {
                text = text.replaceAll(names.names[i], "");
            }
            return text;
        }

        names = new EmoNames();
        names.names = KKCommonApplication.getInstance().getResources().getStringArray(R.array.emoOriginal);
        KKCommonApplication.getInstance().getResources().getStringArray(R.array.emoNew);
        emoNamesRef = new SoftReference<EmoNames>(names);
        // Repeats the call now that the list is stored in emoNamesRef.
        return removeEmos(text);
    }

    public String toEmoRegex(String assetName) {
        if (assetName == null) {
            return null;
        }
        // For "smile.png" this yields the regex \[x_smile\], which matches the tag "[x_smile]"
        // with its brackets escaped.
        return "\\[x_" + assetName.replace(".png", "") + "\\]";
    }

    private void loadPattern() {
        DebugLog.warn("APNGEmoManager", "init");
        String[] filenames = null;
        try {
            filenames = context.getResources().getAssets().list(assetDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filenames == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (String f : filenames) {
            builder.append(toEmoRegex(f) + "|");
        }
        // Swaps the trailing "|" for ")": files a.png and b.png give (\[x_a\]|\[x_b\]).
        builder.replace(builder.length() - 1, builder.length(), ")");
        pattern = Pattern.compile(builder.toString());
    }

    public String toEmoTag(String assetName) {
        if (assetName == null) {
            return null;
        }
        return "[x_" + assetName.replace(".png", "") + "]";
    }

    public CharSequence buildSpannable(String text, int defColor) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // The default colour covers the whole text, and emoticon spans are laid over it.
        spannable.setSpan(new ForegroundColorSpan(defColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Skips matches whose bounds fall outside the text or are empty.
            if (start < 0 || start > text.length() || end < 0 || end > text.length() || end <= start) {
                continue;
            }
            String emo = text.substring(start, end);
            // Each match gets its own span object, and an animated span starts loading its image
            // when it is created.
            if (animated) {
                spannable.setSpan(new ApngEmoticonSpan(context, emo), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new StaticEmoSpan(context, emo), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public CharSequence buildEditText(int lineHeight, String text) {
        DebugLog.info("APNGEmoManager", "getEditString,height=" + lineHeight + "," + text);
        if (text == null) {
            return "";
        }
        // Builds the pattern again in case the asset listing failed at construction.
        if (pattern == null) {
            loadPattern();
        }
        float scale = CommonConfig.density;
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String str = text.substring(matcher.start(), matcher.end());
            DebugLog.warn("APNGEmoManager", "find txt->" + str);
            Bitmap temp = loadEmoBitmap(stripEmoTag(str));
            if (temp == null) {
                DebugLog.debug("APNGEmoManager", "emo bmp == null");
            } else {
                // Target height is the line height less 20 dp, and width keeps a 42:30 ratio: a
                // 90-pixel line at density 3 gives 30 by 42 pixels; at 60 pixels or less no span
                // is added and the tag stays as text.
                int targetHeight = (int) (lineHeight - 20 * scale);
                if (targetHeight > 0) {
                    float targetWidth = 42.0f * targetHeight / 30.0f;
                    temp = zoomBitmap(temp, targetWidth, targetHeight);
                    spannable.setSpan(new ImageSpan(context, temp), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    DebugLog.debug("APNGEmoManager", "editText only height = " + lineHeight);
                }
            }

        }
        return spannable;
    }

    private Bitmap zoomBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        DebugLog.info("APNGEmoManager", "zoomBitmap->w=" + targetWidth + ",h=" + targetHeight);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DebugLog.info("APNGEmoManager", "before bitmap->width=" + width + ",h=" + height);
        Matrix matrix = new Matrix();
        // Scales each axis on its own to the target size, so the bitmap's aspect ratio is not
        // kept.
        float scaleW = targetWidth / width;
        float scaleH = targetHeight / height;
        matrix.postScale(scaleW, scaleH);
        Bitmap bitmap2 = null;
        try {
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
        DebugLog.info("APNGEmoManager", "newbmp w=" + bitmap2.getWidth() + ",h=" + bitmap2.getHeight());
        return bitmap2;
    }

    public Bitmap loadEmoBitmap(String assetName) {
        DebugLog.info("APNGEmoManager", "getEmoBmp->" + assetName);
        if (assetName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetDir + "/" + assetName + ".png");
            // Any exception or OutOfMemoryError during open or decode ends in the null return
            // below; the finally block closes the stream in every case.
            return NBSBitmapFactoryInstrumentation.decodeStream(in);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Holder for the name list kept behind emoNamesRef.
     */
    static class EmoNames {
        String[] names;
    }
}
