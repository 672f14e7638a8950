/*
 * Callback through which a caller is handed a single View on success.
 */
package com.xy.common.xysdk.Interface;

import android.view.View;

public interface FloatCallback {
    void success(View webView);

}
