package com.xy.common;

import com.xy.common.data.XYConfigJson;

/**
 * Holds the SDK config that XYUtils.getConfig fetches from the backend.
 */
public class XYSdk {
    private static final XYSdk instance = new XYSdk();

    public XYConfigJson config;

    public static XYSdk getInstance() {
        return instance;
    }
}
