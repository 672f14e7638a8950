/*
 * Converts dp sizes to pixels and reports the screen's pixel size.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // plus 0.5 gives 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The screen's size in pixels, under "Width" and "Height".
     */
    public static Bundle getResilution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Bundle bundle = new Bundle();
        bundle.putInt("Width", dm.widthPixels);
        bundle.putInt("Height", dm.heightPixels);
        return bundle;
    }
}
