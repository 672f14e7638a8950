package com.xy.a.a;

import android.content.Context;

import com.xy.common.xysdk.widget.toast.ToastUtil;

/**
 * Error tip of the QR-code login (XYLoginThemeActivity): shown as ToastUtil's error toast.
 */
public class b {

    public static void a(Context context, String msg) {
        ToastUtil.showTipChoice(context, msg, 2);
    }
}
