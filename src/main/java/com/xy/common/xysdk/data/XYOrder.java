package com.xy.common.xysdk.data;

/**
 * An XY order, answer of createXYOrder; no field of it is read.
 */
public class XYOrder {
}
