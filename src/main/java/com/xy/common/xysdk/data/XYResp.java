package com.xy.common.xysdk.data;

/**
 * A wrapped answer (getPayChannel, createXYOrder); no field of it is read.
 */
public class XYResp<T> {
}
