package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * The loading dialog shown over the foreground activity while an XYHttpUtils request runs.
 */
public class YpfUtils {
    private static Dialog progress;

    public static void showProgress(NetWorkAction action) {
        Activity activity = Foreground.getCurrentActivity();
        if (activity == null || activity.isFinishing() || (progress != null && progress.isShowing())) {
            return;
        }
        progress = DialogUtils.createLoadingDialog(activity, null);
        progress.show();
    }

    public static void dismissProgress() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            progress = null;
        }
    }
}
