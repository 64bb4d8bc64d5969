/*
 * Converts dp to pixels by the display density: with density 2.0, 16 dp gives 32 px.
 */
package com.jaltaren.loseweight.utils;

import android.content.Context;

/**
 * Screen density conversions.
 */
public class DensityUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * getDensity(context);
    }
}
