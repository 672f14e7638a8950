/*
 * Callback for JSON requests that keeps the caller's Context. A failed request shows one shared
 * network-error toast and, when that Context is a BaseControlActivity, closes its loading dialog.
 */
package com.xy.common.xysdk.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.ui.BaseControlActivity;
import com.xy.common.xysdk.widget.toast.ToastUtil;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

public class XYJsonCallback<T> extends JsonCallback<T> {
    private Context context;
    public XYJsonCallback(TypeToken<T> typeToken,Context context) {
        super(typeToken);
        this.context = context;
    }


    /**
     * Does nothing here; success handling comes from anonymous subclasses that override this, as
     * BaseControlActivity does.
     */
    @Override
    public void onSuccess(Response<T> response) {

    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // A null context skips both the toast and the dismissal, but the parent's error handling
        // still runs first.
        if(context != null){
            ToastUtil.showTipChoice(context, "网络异常，请检查网络连接", 2);
            if(context instanceof BaseControlActivity){
                ((BaseControlActivity)context).dismissLoading();
            }
        }

    }
}
