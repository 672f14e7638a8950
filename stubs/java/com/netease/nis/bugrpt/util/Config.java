/*
 * Stand-in for the NetEase crash-report SDK's settings (com.netease.nis.bugrpt, not served): where
 * reports go. A placeholder host; HttpUtil sends through NetworkConfig.resolve, so the xy.server
 * setting points it at this machine with the path kept.
 */
package com.netease.nis.bugrpt.util;

public class Config {
    public static final String REPORT_URL = "https://bugrpt.example/bugrpt/report";
}
