/*
 * Stand-in for the floating-item library's location listener (com.ys.floatingitem, not served):
 * told the item's window position (px) after a drag has settled.
 */
package com.ys.floatingitem;

public interface m {
    void onLocationChanged(int x, int y);
}
