/*
 * Keeps one shared list of IGLifeCycle listeners and relays activity events to each of them in the
 * order they were added. onCreate stores the activity context, runs GSdk.init, and then notifies
 * the listeners. Every later event passes that stored context along.
 */
package com.obbetor.lifecycle;

import android.content.Context;
import android.content.Intent;

import com.obbetor.platform.GPlatform;
import com.obbetor.sdk.GSdk;

import java.util.ArrayList;

/**
 * @className: GLifeCycle
 * @classDescription: 生命周期
 */
public class GLifeCycle extends ArrayList<IGLifeCycle> {
    private static final String TAG = "GLife";
    protected Context context;

    protected static GLifeCycle instance;

    /**
     * Created lazily on the first call. Every caller, including each listener's constructor,
     * shares this one list.
     */
    public static GLifeCycle getInstance() {
        if (instance == null) {
            instance = new GLifeCycle();
        }
        return instance;
    }

    /**
     * Fetching the GPlatform instance here means it exists no later than the lifecycle singleton.
     */
    private GLifeCycle() {
        //获取平台实例
        GPlatform.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void onCreate(Context activity) {
        // Stored before GSdk.init and the loop, so listeners and later events see this context.
        // Events forwarded before onCreate pass null.
        context = activity;
        //触发初始化
        GSdk.getInstance().init();
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onCreate(context);
        }
    }

    public void onDestroy() {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onDestroy(context);
        }
    }

    public void onPause() {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onPause(context);
        }
    }

    public void onResume() {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onResume(context);
        }
    }

    public void onStart() {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onStart(context);
        }
    }

    public void onStop() {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onStop(context);
        }
    }

    public void onRestart() {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onRestart(context);
        }
    }

    public void onNewIntent(Intent intent) {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onNewIntent(context, intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (IGLifeCycle igLifecycle : this) {
            igLifecycle.onActivityResult(context, requestCode, resultCode, intent);
        }
    }
}
