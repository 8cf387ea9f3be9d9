/*
 * Fills an SVGA animation for a PK round. The round count is split into digits, whose drawables go
 * into the image slots position0 and position1. A start-to-end date range is formatted once and
 * drawn as text by a canvas callback on position2.
 */
package com.galmeto.meshow.room.pk.round;

import android.graphics.Paint;
import android.text.TextPaint;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGADrawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SvgaPkRoundDrawable implements SvgaDrawable {
    private final static String TAG = "f";

    private long startTime;
    private long endTime;
    private int roundCount;
    private TextPaint paint;

    public SvgaPkRoundDrawable(int roundCount, long startTime, long endTime) {
        this.roundCount = roundCount;
        this.startTime = startTime;
        this.endTime = endTime;
        paint = new TextPaint();
        // Centre alignment makes x = 90 in the drawer the middle of the text rather than its left
        // edge; y = 25 is the baseline.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
        paint.setColor(ResUtil.getColor2(R.color.kk_ffffff));
    }

    /**
     * Returns 0 for anything outside 0..9; getRoundNumResIds only passes single digits.
     */
    private int getRoundResId(int num) {
        switch (num) {
            case 0:
                return R.drawable.kk_pk_season_round_num_0;
            case 1:
                return R.drawable.kk_pk_season_round_num_1;
            case 2:
                return R.drawable.kk_pk_season_round_num_2;
            case 3:
                return R.drawable.kk_pk_season_round_num_3;
            case 4:
                return R.drawable.kk_pk_season_round_num_4;
            case 5:
                return R.drawable.kk_pk_season_round_num_5;
            case 6:
                return R.drawable.kk_pk_season_round_num_6;
            case 7:
                return R.drawable.kk_pk_season_round_num_7;
            case 8:
                return R.drawable.kk_pk_season_round_num_8;
            case 9:
                return R.drawable.kk_pk_season_round_num_9;
            default:
                return 0;
        }
    }

    @Override
    public void draw(SVGADrawable svgaDrawable) {
        List<Integer> roundNumResIds = getRoundNumResIds(roundCount);
        // A one-digit count fills only position0; position1 is set only for two digits.
        if (roundNumResIds != null && roundNumResIds.size() > 0) {
            svgaDrawable.getDynamicItem().setDynamicImage(AppUtils.decodeResourceBitmap(roundNumResIds.get(0)), "position0");
            if (roundNumResIds.size() > 1) {
                svgaDrawable.getDynamicItem().setDynamicImage(AppUtils.decodeResourceBitmap(roundNumResIds.get(1)), "position1");
            }
        }

        String timeRangeStr = AppUtils.getStringFormatted(R.string.kk_pk_season_range
                , AppUtils.formatMonthDayShort(startTime)
                , AppUtils.formatMonthDayShort(endTime));
        // getRoundNumResIds always returns a list, so size() here is 0 when no digit was set.
        Log.d(TAG, "invoke roundCount = " + roundCount + " roundNumResIds.size() = " + roundNumResIds.size()
        + " timeRangeStr = " + timeRangeStr);

        svgaDrawable.getDynamicItem().setDynamicDrawer((canvas, integer) -> {
            canvas.drawText(timeRangeStr, 90, 25, paint);
            return false;

        }, "position2");
    }

    // Splits the round count (0-99) into the drawable ids of its digits.
    private List<Integer> getRoundNumResIds(int roundCount) {
        List<Integer> result = new ArrayList<>();
        // Negative counts and counts of 100 or more both give an empty list, so no digit image is
        // set.
        if (roundCount < 0) {
            return result;
        } else if (roundCount < 10) {
            result.add(getRoundResId(roundCount));
        } else if (roundCount < 100) {
            // For 27, num1 is 2 and num2 is 7, which fill position0 and position1 in that order.
            int num1 = roundCount / 10;
            int num2 = roundCount % 10;
            result.add(getRoundResId(num1));
            result.add(getRoundResId(num2));
        }
        return result;
    }
}
