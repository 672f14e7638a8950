/*
 * Keeps process-wide static SDK state; init stores the application context, hands the Application
 * to Logger and Foreground, then marks the instance as initialised.
 */
package com.xy.common.xysdk.util;

import android.app.Application;
import android.content.Context;

public class BaseAnchorImpl {
    public static final String VERSION_NAME = "3.0.3";

    public static Context sAppContext;
    public static boolean sIsLoginSuccess;
    public static int sIsBean = 1;
    private static boolean hasInit;
    public static String mPhone = "";

    public void init(Application application) {
            sAppContext = application.getApplicationContext();
            Logger.init(application);
            Foreground.init(application);
            hasInit = true;
    }
}
