package com.obbetor.game;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.obbetor.PermissionUtils;
import com.xy.standin.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the example host, run from the command line (see README), on the backend stand-in. Each message named in -Dmessages
 * ("Name" or "Name={json}", separated by ";") goes to the SDK as the game sends it; each result, each
 * screen that opens and its texts are printed. "Permissions" asks the camera and storage permissions
 * through PermissionUtils, and the player grants them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class HostRun {

    @Test
    public void run() throws Exception {
        StandIn standIn = StandIn.start();
        System.out.println("[game] backend stand-in on " + standIn.url());
        Host host = Host.start();
        String messages = System.getProperty("messages", "");
        for (String item : messages.split(";")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            int eq = item.indexOf('=');
            String name = eq < 0 ? item : item.substring(0, eq).trim();
            JSONObject message = eq < 0 ? null : new JSONObject(item.substring(eq + 1));
            if (name.equals("Permissions")) {
                permissions(host.game);
                continue;
            }
            System.out.println("[game] -> " + name + " " + message);
            final int results = host.game.results.size();
            final int screens = host.screens.size();
            JSONObject answer = host.send(name, message);
            System.out.println("[game] answer: " + answer);
            host.waitFor(() -> host.game.results.size() > results || host.screens.size() > screens,
                    Long.getLong("wait", 3000));
            String dialog = Host.dialogTexts();
            android.webkit.WebView web = Host.find(android.webkit.WebView.class);
            if (web != null) {
                PostingWebView shadow = org.robolectric.shadow.api.Shadow.extract(web);
                System.out.println("[dialog] web page " + shadow.postedUrl + " POST " + shadow.postedBody);
            }
            if (!dialog.isEmpty()) {
                System.out.println("[dialog] " + dialog);
            }
        }
    }

    private static void permissions(Activity game) {
        boolean granted = PermissionUtils.isCameraPermission(game, 100);
        System.out.println("[game] PermissionUtils.isCameraPermission: " + granted);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        System.out.println("[game] asked: " + String.join(", ", request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] grants = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        System.out.println("[game] PermissionUtils.isCameraPermission: " + PermissionUtils.isCameraPermission(game, 100));
    }
}
