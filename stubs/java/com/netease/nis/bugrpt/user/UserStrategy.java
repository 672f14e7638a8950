/*
 * Stand-in for the NetEase crash-report SDK's user strategy (com.netease.nis.bugrpt, not served):
 * the app version and the report app id, read from the app (versionName, meta-data BUGRPT_APPID).
 */
package com.netease.nis.bugrpt.user;

import android.content.Context;

import com.netease.nis.bugrpt.util.AppInfo;

public class UserStrategy {

    public String getAppVersion(Context context) {
        return AppInfo.getVersionName(context);
    }

    public String getAppID(Context context) {
        return AppInfo.getAppId(context);
    }
}
