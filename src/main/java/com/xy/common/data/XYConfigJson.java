package com.xy.common.data;

/**
 * The decrypted SDK config: a notice shown once in a dialog when it is not empty.
 */
public class XYConfigJson {
    public String notice;
    public String noticeTitle;
}
