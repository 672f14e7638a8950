/*
 * Each getter passes one fixed dp size to DensityUtil.dip2px, so the result scales with the
 * device's density.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

/**
 * The fixed sizes the SDK's hand-built dialogs use, in pixels for the screen.
 */
public class DimensUtils {

    /**
     * At density 3.0 this is 45 pixels, the same as get45dp at density 1.0.
     */
    public static int get15dp(Context context) {
        return DensityUtil.dip2px(context, 15);
    }

    public static int get20dp(Context context) {
        return DensityUtil.dip2px(context, 20);
    }

    public static int get30dp(Context context) {
        return DensityUtil.dip2px(context, 30);
    }

    public static int get45dp(Context context) {
        return DensityUtil.dip2px(context, 45);
    }

    public static int get60dp(Context context) {
        return DensityUtil.dip2px(context, 60);
    }

    public static int get200dp(Context context) {
        return DensityUtil.dip2px(context, 200);
    }

    /**
     * At density 2.0: 308 × 2.0 = 616, plus 0.5, truncated back to 616 pixels.
     */
    public static int get308dp(Context context) {
        return DensityUtil.dip2px(context, 308);
    }
}
