package com.xy.common.xysdk.data;

/**
 * One item of the float-ball menu: its drawable id, its label and its tag (1 to 7).
 */
public class FloatBean {
    public int icon;
    public String name;
    public int tag;
}
