package com.xy.common.xysdk.ui;

/**
 * The end of a payment started by XYPayCenter.startPayDialog.
 */
public interface XYPayCallback {
    void onPayComplete(String orderId);

    void onPayError(String msg);
}
