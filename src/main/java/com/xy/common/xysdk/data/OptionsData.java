package com.xy.common.xysdk.data;

/**
 * Answer of getSideOptionsList; no field of it is read.
 */
public class OptionsData {
}
