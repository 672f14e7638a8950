package com.xy.common.xysdk.util;

import com.xy.base.log.DebugLog;

/**
 * Reports to the Kuaishou ad tracker. Its SDK is not part of this build, so each report is
 * logged, like the stand-ins of its siblings TouTiaoUtils and UCUtils.
 */
public class KuaiShouUtils {

    /**
     * 支付回调上报
     */
    public static void pay() {
        DebugLog.log("上报kuaishou支付数据");
    }
}
