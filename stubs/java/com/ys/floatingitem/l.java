/*
 * Stand-in for the floating-item library's side listener (com.ys.floatingitem, not served): told
 * which screen side the item was dropped on after a drag.
 */
package com.ys.floatingitem;

import android.view.View;

public interface l {
    void onChangeSide(View view, boolean isRight);
}
