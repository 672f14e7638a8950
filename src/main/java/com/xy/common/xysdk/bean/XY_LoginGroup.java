package com.xy.common.xysdk.bean;

/**
 * One row of the single-choice list of XY_GroupAdapter: its text and whether it is checked.
 */
public class XY_LoginGroup {
    private final String start;
    private boolean check;

    public XY_LoginGroup(String start) {
        this.start = start;
    }

    public String getStart() {
        return start;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
