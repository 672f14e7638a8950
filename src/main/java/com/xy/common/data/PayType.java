package com.xy.common.data;

/**
 * Answer of getPayChannel; no field of it is read.
 */
public class PayType {
}
