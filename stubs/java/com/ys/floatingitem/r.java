/*
 * Stand-in for the floating-item library's shared state (com.ys.floatingitem, not served). The
 * fields are read and written by the project's float-ball code: a = item on the right side,
 * b = menu of two rows, e = menu expanded, f = landscape; l, m, n, o = docked at the top, bottom,
 * right, left edge (set by the item after each drag); c, d = the tags of the ball and the menu view;
 * g, h, i, j, k, p, q, r = sizes and positions in px kept by that code. a(Context) and b(Context)
 * give the screen width and height in px.
 */
package com.ys.floatingitem;

import android.content.Context;

public class r {
    public static boolean a, b, e, f, l, m, n, o;
    public static final Object c = "floatingitem:ball";
    public static final Object d = "floatingitem:menu";
    public static int g, h, i, j, k, p, q, r;

    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
