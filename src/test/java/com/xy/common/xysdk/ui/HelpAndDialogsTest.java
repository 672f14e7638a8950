/*
 * Robolectric tests of the SDK's help web page, the token-app download offer, the promotion dialog
 * after login, and the loading, exit and dingxiang screens. Each test runs against a StandIn
 * backend started in setUp and stopped in tearDown, and starts its own Host. The helpers find
 * dialog views by resource name, check that a click event reached the backend's log, and grant a
 * pending permission request as a player would. Permission steps keep one order: wait until the
 * activity has asked, then call grant, which feeds the answer back through
 * onRequestPermissionsResult.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.Dialog.PropagandaDialog;
import com.xy.common.xysdk.util.DialogUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.version.ApkDownLoad;
import com.xy.common.xysdk.version.PreferencesUtils;
import com.xy.standin.GiftEndpoints;
import com.xy.standin.InitEndpoints;
import com.xy.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAndDialogsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private boolean clicked(Host host, String path, String event) {
        // Polls for up to 5000 ms for a recorded call to the path whose event parameter matches.
        // Writing event.equals means a call without that parameter simply does not match.
        return host.waitFor(() -> standIn.calls.stream().anyMatch(c -> c.path.equals(path) && event.equals(c.get("event"))), 5000);
    }

    private static <T extends android.view.View> T view(Activity activity, Dialog dialog, String id) {
        // The id is resolved by name through the activity's resources and package, then looked up
        // in the dialog's own view tree rather than the activity's.
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The permissions the activity asked for, granted by the player. */
    private static ShadowActivity.PermissionsRequest grant(Activity activity) {
        // Only the most recent request is taken, so callers must first wait until it is non-null,
        // as the tests do.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permissions are granted at application level before the callback, so a permission check
        // made inside the callback sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // There is one PERMISSION_GRANTED per requested permission; for example, two permissions
        // give {GRANTED, GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request;
    }

    @Test
    public void theHelperPageDownloadsTheTokenAppThroughItsJsBridge() throws Exception {
        Host host = Host.start();
        host.login("player1", "secret1");
        // The event name passed here is the one looked for in the click log at the end of the
        // test.
        XYLoginCenter.instance().getAppHelp(host.game, "BallFunction_DownApp_Android");
        host.pump();
        XYHelpActivity help = (XYHelpActivity) host.top();
        WebView web = Host.find(help.getWindow().getDecorView(), WebView.class);
        assertEquals("https://token.sdk.example/Lpage/index.html", shadowOf(web).getLastLoadedUrl());
        // The page's bridge object is registered under the name JS. Calling its methods directly
        // plays what the page's buttons would do.
        XYHelpActivity.JSInterface js = (XYHelpActivity.JSInterface) shadowOf(web).getJavascriptInterface("JS");
        js.iosToast();
        assertEquals("当前为安卓设备，请选择【安卓下载】", Host.texts(ShadowToast.getLatestToast().getView()));

        // appDownload asks for a permission first, so the download request exists only after
        // grant.
        js.appDownload();
        assertTrue(host.waitFor(() -> shadowOf(help).getLastRequestedPermission() != null, 5000));
        grant(help);
        DownloadManager manager = (DownloadManager) help.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id stored in preferences under APK_DOWNLOAD_ID finds the queued request in the
        // shadow DownloadManager, whose URI and title are then checked.
        DownloadManager.Request request = ((ShadowDownloadManager) Shadow.extract(manager))
                .getRequest(PreferencesUtils.getLong(help, ApkDownLoad.APK_DOWNLOAD_ID));
        assertEquals(standIn.url() + "/download/" + GiftEndpoints.TOKEN_APP + ".apk", shadowOf(request).getUri().toString());
        assertEquals("示例超V通", shadowOf(request).getTitle());
        assertTrue(clicked(host, "/sdkv2/log/click", "BallFunction_DownApp_Android"));
    }

    @Test
    public void theTokenAppOfferAsksForStorageOnceItHasTheAppsAddress() {
        Host host = Host.start();
        host.login("player1", "secret1");
        // The offer dialog is shown at once, with no pump, so its texts are read straight away.
        XYLoginCenter.instance().getVDownload(host.game);
        assertEquals("未检测到安全令牌APP，是否下载安装？ | 取消 | 下载", Host.dialogTexts());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The download button closes the dialog. After the backend has given the app's address, it
        // asks for a permission with request code 0x1003.
        view(host.game, dialog, "tv_ok").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(host.waitFor(() -> shadowOf(host.game).getLastRequestedPermission() != null, 5000));
        assertEquals(0x1003, shadowOf(host.game).getLastRequestedPermission().requestCode);
        // StringUtils.downloadUrl holds the address the backend returned, built from the StandIn
        // URL and TOKEN_APP.
        assertEquals(standIn.url() + "/download/" + GiftEndpoints.TOKEN_APP + ".apk", StringUtils.downloadUrl);
        assertTrue(clicked(host, "/sdkv2/log/click", "CodeAppDown"));
    }

    @Test
    public void thePromotionShowsItsPictureAfterLoginAndOpensItsLink() throws Exception {
        // The settings must be in place before Host.start, whose start-up reads them. The wait
        // below confirms that isLoginShowWindow was taken in.
        InitEndpoints.settings.put("adPic", GiftEndpoints.picture(standIn, "ad", 0x1E6FD9));
        InitEndpoints.settings.put("adUrl", "https://www.gamesdk.example/h5/activity");
        InitEndpoints.settings.put("isLoginShowWindow", "1");
        Host host = Host.start();
        assertTrue(host.waitFor(() -> StringUtils.isLoginShowWindow, 5000));
        host.login("player1", "secret1");
        // Logging in shows the promotion dialog. Its picture arrives afterwards, hence the wait on
        // the drawable.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PropagandaDialog && dialog.isShowing());
        ImageView picture = view(host.game, dialog, "iv_prop");
        assertTrue(host.waitFor(() -> picture.getDrawable() != null, 5000));
        picture.performClick();
        // Tapping the picture starts a VIEW intent on adUrl and logs PromoJoin to /sdkv2/log/open.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.gamesdk.example/h5/activity", link.getDataString());
        assertTrue(clicked(host, "/sdkv2/log/open", "PromoJoin"));
        view(host.game, dialog, "iv_close_prop").performClick();
        // Closing must clear both the dialog and the static isShowPp flag.
        assertFalse(dialog.isShowing() || PropagandaDialog.isShowPp);

        // After the game activity is recreated, isShowWindow with "2" shows the dialog again, and
        // it must hold the new activity as mContext.
        Activity game = host.controller.recreate().get();
        XYLoginCenter.isShowWindow(game, "2");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(game, ((PropagandaDialog) ShadowDialog.getLatestDialog()).mContext);
    }

    @Test
    public void theLoadingAndExitDialogsAndTheDingxiangScreenShow() {
        Host host = Host.start();
        // A null second argument is accepted. The only check is that the dialog's image has a
        // drawable once shown.
        Dialog loading = DialogUtils.createLoadingDialog(host.game, null);
        loading.show();
        assertNotNull(Host.find(ImageView.class).getDrawable());
        loading.dismiss();
        // doLogout returns a dialog without showing it, so show is called here.
        DialogUtils.doLogout(host.game).show();
        assertEquals("退出游戏 | 进入论坛", Host.dialogTexts());
        assertNotNull(Host.find(ImageView.class).getDrawable());
        // The dingxiang activity is opened directly, and only the start of its text is checked.
        host.open(new Intent(host.game, dingxiang.class));
        assertTrue(Host.texts(host.top().getWindow().getDecorView()).startsWith("验证"));
    }
}
