package com.obbetor.game;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.obbetor.PermissionUtils;
import com.xy.standin.Accounts;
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
 * screen that opens and its texts are printed. The player's steps go in the same list: Tap=id, Type=id:text,
 * Sms=id:phone (types the last code the backend sent to the phone). "Permissions" asks the camera and storage permissions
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
            if (name.equals("Permissions")) {
                permissions(host.game);
                continue;
            }
            if (name.equals("Tap") || name.equals("Type") || name.equals("Sms")) {
                player(host, name, item.substring(eq + 1));
                continue;
            }
            JSONObject message = eq < 0 ? null : new JSONObject(item.substring(eq + 1));
            System.out.println("[game] -> " + name + " " + message);
            final int results = host.game.results.size();
            final int screens = host.screens.size();
            JSONObject answer = host.send(name, message);
            System.out.println("[game] answer: " + answer);
            host.waitFor(() -> host.game.results.size() > results || host.screens.size() > screens,
                    Long.getLong("wait", 3000));
            show(host);
        }
    }

    /**
     * The player's steps on the screen in front (the newest dialog first): Tap=id, Type=id:text, and Sms=id:phone,
     * which types the last code the backend sent to that phone.
     */
    private static void player(Host host, String step, String arg) {
        int colon = arg.indexOf(':');
        String id = colon < 0 ? arg : arg.substring(0, colon);
        Activity top = host.top();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int res = top.getResources().getIdentifier(id, "id", top.getPackageName());
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
        if (view == null) {
            view = top.findViewById(res);
        }
        if (view == null) {
            System.out.println("[player] no view " + id + " on " + top.getClass().getSimpleName());
            return;
        }
        System.out.println("[player] " + step + " " + arg);
        if (step.equals("Tap")) {
            view.performClick();
        } else {
            String text = arg.substring(colon + 1);
            if (step.equals("Sms")) {
                text = Accounts.lastCode(text);
            }
            EditText edit = view instanceof EditText ? (EditText) view : Host.find(view, EditText.class);
            edit.setText(text);
        }
        final int results = host.game.results.size();
        final int screens = host.screens.size();
        host.waitFor(() -> host.game.results.size() > results || host.screens.size() > screens,
                Long.getLong("wait", 3000));
        show(host);
    }

    private static void show(Host host) {
        Activity top = host.top();
        System.out.println("[screen] " + top.getClass().getSimpleName() + ": " + Host.texts(top.getWindow().getDecorView()));
        android.webkit.WebView web = Host.find(android.webkit.WebView.class);
        if (web != null) {
            PostingWebView shadow = org.robolectric.shadow.api.Shadow.extract(web);
            System.out.println("[dialog] web page " + shadow.postedUrl + " POST " + shadow.postedBody);
        }
        String dialog = Host.dialogTexts();
        if (!dialog.isEmpty()) {
            System.out.println("[dialog] " + dialog);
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
