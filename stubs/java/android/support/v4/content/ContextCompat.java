/*
 * Stand-in for the Android support library's ContextCompat (support-v4, served only as an AAR):
 * the members this project calls, handed on to the framework.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
