/*
 * Stand-in for the ByteDance AppLog SDK's configuration (com.bytedance.applog; the ad service is not
 * rebuilt): the values given, for the log.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String appName;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String aid, String appName) {
        this.aid = aid;
        this.appName = appName;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    @Override
    public String toString() {
        return "aid=" + aid + " appName=" + appName + " uriConfig=" + uriConfig + " enablePlay=" + enablePlay;
    }
}
