package com.xy.common.xysdk.data;

/**
 * An encrypted result: o is the AES cipher text of the JSON, t the time it was made with.
 */
public class EData {
    public String o;
    public String t;
}
