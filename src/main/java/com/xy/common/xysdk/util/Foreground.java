/*
 * Registered once as lifecycle callbacks, it records the activity most recently resumed and
 * forgets it on pause, so getCurrentActivity answers from that single shared field.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows which of the app's activities is in the foreground.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;
    /**
     * Held strongly until that activity pauses.
     */
    private Activity current;

    public static void init(Application application) {
        // Only the first call registers; later calls, even with another Application, do nothing.
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    /**
     * The resumed activity, or null when none is (or init has not run).
     */
    static Activity getCurrentActivity() {
        return instance == null ? null : instance.current;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the recorded one, so a late pause of another
        // activity cannot erase the current one.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
