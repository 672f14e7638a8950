package com.xy.common.xysdk.data;

/**
 * Answer of a QR-code pay request: the image URL of the code and its order.
 */
public class QRPayData {
    public String codeUrl;
    public String orderId;
}
