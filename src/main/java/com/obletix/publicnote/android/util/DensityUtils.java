/*
 * Converts dp to whole pixels rounding to nearest: 10dp at density 2.625 gives 26.25 + 0.5 =
 * 26.75, cast down to 26.
 */
package com.obletix.publicnote.android.util;

import android.content.Context;

/**
 * dp 与像素之间的换算
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
