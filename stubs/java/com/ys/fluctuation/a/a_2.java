/*
 * Stand-in for a small debug logger of the "fluctuation" library (com.ys.fluctuation, not served):
 * c(key, value) logs the pair.
 */
package com.ys.fluctuation.a;

import android.util.Log;

public class a_2 {
    public static void c(String key, String value) {
        Log.d("fluctuation", key + ": " + value);
    }
}
