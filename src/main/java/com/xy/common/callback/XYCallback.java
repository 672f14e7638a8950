/*
 * Result of an XY SDK call: a Bundle on success, or an error code with a message.
 */
package com.xy.common.callback;

import android.os.Bundle;

public interface XYCallback {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
