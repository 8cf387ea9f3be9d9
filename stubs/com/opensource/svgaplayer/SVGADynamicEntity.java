// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): images, texts and drawers that
// replace a movie's named image slots when an SVGADrawable draws.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class SVGADynamicEntity {
    final Map<String, Boolean> hidden = new HashMap<>();
    final Map<String, Bitmap> images = new HashMap<>();
    final Map<String, String> texts = new HashMap<>();
    final Map<String, TextPaint> textPaints = new HashMap<>();
    final Map<String, StaticLayout> layoutTexts = new HashMap<>();
    final Map<String, BiFunction<Canvas, Integer, Boolean>> drawers = new HashMap<>();

    public void setHidden(boolean value, String forKey) {
        hidden.put(forKey, value);
    }

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
        textPaints.put(forKey, textPaint);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        layoutTexts.put(forKey, layoutText);
    }

    /** The drawer gets the slot's canvas and the frame index. */
    public void setDynamicDrawer(BiFunction<Canvas, Integer, Boolean> drawer, String forKey) {
        drawers.put(forKey, drawer);
    }

    public void clearDynamicObjects() {
        hidden.clear();
        images.clear();
        texts.clear();
        textPaints.clear();
        layoutTexts.clear();
        drawers.clear();
    }
}
