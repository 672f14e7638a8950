package com.xy.common.xysdk.data;

/**
 * A pay order, answer of createPayOrder; no field of it is read.
 */
public class OrderInfo {
}
