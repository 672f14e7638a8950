/*
 * Runs two Robolectric tests of the SDK's helpers, each with a fresh StandIn started before it and
 * stopped after it. The first test sends a GET request through XYHttpUtils and checks three
 * things: the loading dialog, the answer handed to the callback, and the parameter that standIn
 * recorded. It then checks that a 404 raises only a toast. The second test plants a zip as the
 * app's source APK, reads the channel and app key from it, and checks the ad value's fallback when
 * there is no metadata.
 */
package com.xy.common.xysdk.util;

import android.app.Application;
import android.app.Dialog;

import com.obbetor.game.Host;
import com.xy.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private StandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void xyHttpRequestsShowTheLoadingDialogAndHandOnTheAnswerOrTheFailure() {
        Host host = Host.start();
        new BaseAnchorImpl().init(app);
        host.controller.pause().resume();
        NetWorkAction action = new NetWorkAction();
        // The query string stays part of functionName, yet the recorded call is later looked up by
        // its path "/sdkv2/log/click" alone.
        action.functionName = "/sdkv2/log/click?t=0";
        final List<Object> answers = new ArrayList<Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        // The value mixes non-ASCII text, spaces and an ampersand, so the last check of this part
        // shows that it reached standIn whole rather than split at the '&'.
        params.put("event", "登录 & 注册");
        new XYHttpUtils<Object>((a, result) -> answers.add(result), action).doGetRequest(XYHttpUtils.HOST, params);
        // The loading dialog is already the latest dialog right after doGetRequest returns, before
        // any answer has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载中。。。", Host.dialogTexts());
        assertTrue(host.waitFor(() -> !answers.isEmpty(), 5000));
        assertTrue(String.valueOf(answers.get(0)).contains("\"errNo\":\"0\""));
        assertFalse(loading.isShowing());
        assertEquals("登录 & 注册", standIn.last("/sdkv2/log/click").get("event"));

        action.functionName = "/no/such/page?t=0";
        new XYHttpUtils<Object>((a, result) -> answers.add(result), action).doGetRequest(XYHttpUtils.HOST, params);
        assertTrue(host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("http connet failed:404", ShadowToast.getTextOfLatestToast());
        // The failed request never reached the callback, so the list still holds only the first
        // answer.
        assertEquals(1, answers.size());
    }

    @Test
    public void theChannelAndAppKeyComeFromTheApksChannelEntry() throws Exception {
        File apk = new File(app.getCacheDir(), "game.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The entries are empty, because only their names are read:
        // "META-INF/xyychannel_key7_ch42" must give app key "key7" and channel "ch42".
        for (String entry : new String[]{"META-INF/MANIFEST.MF", "META-INF/xyychannel_key7_ch42"}) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.closeEntry();
        }
        zip.close();
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("ch42", ChannelUtil.getChannel(app));
        assertEquals("key7", ChannelUtil.getAppKey(app));
        assertTrue(Utils.isNetworkAvailable(app));
        // With the package's metaData removed, getAd falls back to "-1".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("-1", EquipmentUtils.getAd(app));
    }
}
