/*
 * Robolectric tests that drive the SDK bridge through the example host. Each test calls
 * Host.start(), which first resets the SDK's static fields to the values they had when first read,
 * builds GameActivity and runs its queued work. A test then sends GPlatform messages through
 * Host.send or reads the singletons directly. Its checks look at what Robolectric records: log
 * lines, started activities, permission requests and the PostingWebView shadow of a dialog's
 * WebView.
 */
package com.obbetor.bridge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.obbetor.IJGGameMessage;
import com.obbetor.JGContext;
import com.obbetor.JGGame;
import com.obbetor.PermissionUtils;
import com.obbetor.game.GameActivity;
import com.obbetor.game.Host;
import com.obbetor.game.PostingWebView;
import com.obbetor.platform.GPlatform;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class BridgeTest {

    @Test
    public void startLoadsTheChannelAndItsPlugins() {
        Host.start();
        // GPlatform's size counts the handlers the configured channel registered;
        // anUnknownChannelRegistersNoHandler shows it empty when the channel is unknown.
        assertEquals(14, GPlatform.getInstance().size());
        assertEquals("https://sdk.example", U8SDK.getInstance().getSDKParams().getString("sdk_domain"));
        assertTrue(U8User.getInstance().isSupport("login"));
    }

    @Test
    public void lifecycleReachesU8SDK() {
        Host host = Host.start();
        // setup() inside Host.start already ran create, start and resume, so this chain makes each
        // of the seven callbacks fire at least once; onRestart comes only from restart().
        host.controller.pause().stop().restart().start().resume().pause().stop().destroy();
        for (String event : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"}) {
            // A match needs both fragments in the same log message, so this event name has to
            // appear in a line that also names U8SDK.java.
            assertTrue(event, logged("U8SDK.java; ", "; " + event + " ]"));
        }
    }

    @Test
    public void deviceAnswersAtOnce() throws Exception {
        // The device info is the handler's return value from receiveMessage, so no pump or result
        // callback is needed to read it.
        JSONObject device = Host.start().send("Device", null);
        assertEquals(android.os.Build.MODEL, device.getString("model"));
        assertTrue(device.getString("osv").startsWith("android-"));
        assertTrue(device.getInt("res_w") > 0 && device.getInt("res_h") > 0);
    }

    @Test
    public void customNeedsAHead() throws Exception {
        Host host = Host.start();
        // Both Custom messages answer null; only the log tells them apart, and it shows success
        // once the body has a "Head" key.
        assertNull(host.send("Custom", new JSONObject("{\"a\":1}")));
        assertFalse(logged("", "custom: success"));
        assertNull(host.send("Custom", new JSONObject("{\"Head\":\"Ping\"}")));
        assertTrue(logged("", "custom: success"));
    }

    @Test
    public void updateSendsUpdateBack() {
        Host host = Host.start();
        assertNull(host.send("Update", null));
        // Update answers null at once, and its result arrives through the Receiver as "Update {}",
        // an empty JSON object, after Host.send pumps the main looper.
        assertEquals(Arrays.asList("Update {}"), host.game.results);
    }

    @Test
    public void requestUrlPostsTheParamInAWebDialog() throws Exception {
        Host.start().send("RequestURL", new JSONObject("{\"Url\":\"https://example.org/q\",\"Param\":\"a=1&b=2\"}"));
        // Host.find searches only the newest showing dialog, so the WebView must sit in a dialog
        // and not in an Activity.
        WebView web = Host.find(WebView.class);
        assertNotNull(web);
        PostingWebView shadow = Shadow.extract(web);
        assertEquals("https://example.org/q", shadow.postedUrl);
        assertEquals("a=1&b=2", shadow.postedBody);
    }

    @Test
    public void theSharedContextIsTheApplications() {
        Host.start();
        JGContext context = JGContext.getInstance();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), context.getPackageName());
        // commit() writes synchronously, so the read from the application's preferences sees the
        // value at once.
        context.getSharedPreferences("jg", 0).edit().putString("k", "v").commit();
        assertEquals("v", RuntimeEnvironment.getApplication().getSharedPreferences("jg", 0).getString("k", null));
        // FLAG_ACTIVITY_NEW_TASK is what Android requires when the starting context is not an
        // Activity. The recorded intent lands on the application's shadow.
        context.startActivity(new Intent(context, GameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(GameActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsAreAskedThenGranted() {
        Host host = Host.start();
        // With nothing granted, the first call returns false and requests the three permissions
        // under the given request code 7.
        assertFalse(PermissionUtils.isCameraPermission(host.game, 7));
        ShadowActivity.PermissionsRequest request = shadowOf(host.game).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"), Arrays.asList(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        assertTrue(PermissionUtils.isCameraPermission(host.game, 7));
    }

    @Test
    public void anUnknownChannelRegistersNoHandler() throws Exception {
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // The channel meta-data is changed before Host.start, so the SDK reads "NoSuchChannel"
        // when it loads the channel.
        info.metaData = new Bundle(info.metaData);
        info.metaData.putString("channel", "NoSuchChannel");
        Host.start();
        assertTrue(GPlatform.getInstance().isEmpty());
    }

    @Test
    public void loginWithABodyIsTheSameLogin() throws Exception {
        Host host = Host.start();
        final List<String> calls = new ArrayList<String>();
        // The dynamic proxy records the name of every listener method called. Its lambda returns
        // the Boolean from add, and void methods ignore that value.
        JGGame.getInstance().setListener((IJGGameMessage) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IJGGameMessage.class}, (proxy, method, args) -> calls.add(method.getName())));
        host.send("Login", null);
        host.send("Login", new JSONObject("{\"type\":\"auto\"}"));
        assertEquals(Arrays.asList("SDKLogin", "SDKLogin"), calls);
    }

    /**
     * Returns true when any single logged message contains both fragments. An empty part1
     * therefore matches on part2 alone.
     */
    private static boolean logged(String part1, String part2) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(part1) && item.msg.contains(part2)) {
                return true;
            }
        }
        return false;
    }
}
