/*
 * Converts density-independent pixels to physical pixels using the application's display density,
 * rounding to the nearest pixel.
 */
package com.galmeto.statistics;

import android.net.Uri;

public class DimenUtils {

    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    public static int dpToPx(float dp) {
        return (int) (dp * AppHolder.application.getResources().getDisplayMetrics().density + 0.5f);
    }


}
