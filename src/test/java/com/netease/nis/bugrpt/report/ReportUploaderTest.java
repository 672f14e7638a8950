package com.netease.nis.bugrpt.report;

import com.netease.nis.bugrpt.user.UserStrategy;
import com.xy.standin.GiftEndpoints;
import com.xy.standin.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import e7ff2fe5935f7b9e001c3bcba94f9672.com.dingxiang.mobile.resen.StringEncryptUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest {

    @Test
    public void theReportOfTheAppAndDeviceReachesTheReportService() throws Exception {
        StandIn standIn = StandIn.start();
        try {
            new ReportUploader(RuntimeEnvironment.getApplication()).setStrategy(new UserStrategy())
                    .setSdkVersion(new JSONObject().put("xysdk", "1.2")).run();
            assertEquals(1, GiftEndpoints.reports.size());
            Map<String, Object> report = GiftEndpoints.reports.get(0);
            assertEquals("com.obbetor.game", report.get("packagename"));
            assertEquals("Game", report.get("appname"));
            assertEquals("YOUR_BUGRPT_APPID", report.get("appkey"));
            assertEquals("1.2", ((Map<?, ?>) report.get("sdkversion")).get("xysdk"));
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void theStringProtectionStopsAtItsAbsentNativeLibrary() throws Exception {
        try {
            StringEncryptUtils._dx_data_decrypt("data", 1);
            fail();
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("7911b69"));
        }
    }
}
