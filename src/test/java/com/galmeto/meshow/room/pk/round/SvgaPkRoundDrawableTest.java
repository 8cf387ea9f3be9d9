package com.galmeto.meshow.room.pk.round;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/** PK round banner: the season's round number and date range fill the movie's slots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SvgaPkRoundDrawableTest {

    static class Slots extends SVGADynamicEntity {
        final List<String> keys = new ArrayList<>();

        @Override
        public void setDynamicImage(Bitmap bitmap, String forKey) {
            keys.add(forKey);
        }

        @Override
        public void setDynamicDrawer(BiFunction<Canvas, Integer, Boolean> drawer, String forKey) {
            keys.add(forKey);
        }
    }

    private List<String> fill(int round) {
        Slots slots = new Slots();
        // The gift player hands the drawable to the callback it was given (ValueCallback).
        ValueCallback<SVGADrawable> callback = new SvgaPkRoundDrawable(round, 1_600_000_000_000L, 1_600_600_000_000L);
        callback.accept(new SVGADrawable(new SVGAVideoEntity(), slots));
        return slots.keys;
    }

    @Test
    public void twoDigitRoundFillsBothDigitsAndTheDateRange() {
        assertEquals("[position0, position1, position2]", fill(23).toString());
    }

    @Test
    public void oneDigitOrOutOfRangeRoundsFillFewerDigits() {
        assertEquals("[position0, position2]", fill(5).toString());
        assertEquals("[position2]", fill(100).toString());
    }
}
