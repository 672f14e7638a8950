package com.xy.common.xysdk.data;

/**
 * Answer of checkVip; no field of it is read.
 */
public class Vip {
}
