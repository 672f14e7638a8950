package com.xy.common.xysdk.ui.dtoast;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast with the SDK's own view. One shows at a time: a new one replaces the one before. Build
 * it with make(context).setView(view).setGravity(...) and show it with showLong(); call on the
 * main thread.
 */
public class DToast {
    private static DToast current;

    private final Context context;
    private final Toast toast;

    private DToast(Context context) {
        this.context = context;
        this.toast = new Toast(context);
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setView(View view) {
        toast.setView(view);
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void showLong() {
        cancel();
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        current = this;
    }

    /**
     * Cancels the showing toast if it was made with this activity.
     */
    public static void cancelActivityToast(Activity activity) {
        if (current != null && current.context == activity) {
            cancel();
        }
    }

    /**
     * Cancels the showing toast.
     */
    public static void cancel() {
        if (current != null) {
            current.toast.cancel();
            current = null;
        }
    }
}
