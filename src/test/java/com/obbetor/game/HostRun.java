package com.obbetor.game;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.EditText;

import com.obbetor.PermissionUtils;
import com.google.gson.Gson;
import com.xy.common.xysdk.ui.XYFloatingItems;
import com.ys.floatingitem.r;
import com.xy.standin.Accounts;
import com.xy.standin.InitEndpoints;
import com.xy.standin.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the example host, run from the command line (see README), on the backend stand-in. Each item of
 * -Dmessages, separated by ";", is either a message the game sends ("Name" or "Name={json}") or a step of the
 * player: Tap=x (x a view id name, or the text or hint the view shows), Type=x:text, Sms=x:phone (types the last
 * code the backend sent to the phone), Wait=ms (time passes), Ball and Menu=n (the float ball, its n-th item),
 * Restart (the game starts again, the device's data kept), Permissions (asks the camera and storage permissions through PermissionUtils; the player grants them). Each
 * result, toast, screen and dialog is printed with its texts. -Dsettings={json} sets the backend's SDK settings
 * and -Dnotice=text its start notice before the game starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class HostRun {

    @Test
    public void run() throws Exception {
        StandIn standIn = StandIn.start();
        System.out.println("[game] backend stand-in on " + standIn.url());
        JSONObject settings = new JSONObject(System.getProperty("settings", "{}"));
        for (java.util.Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = settings.get(key);
            InitEndpoints.settings.put(key, value instanceof org.json.JSONArray ? new Gson().fromJson(value.toString(), List.class)
                    : String.valueOf(value));
        }
        InitEndpoints.notice = System.getProperty("notice", "");
        Host host = Host.start();
        String messages = System.getProperty("messages", "");
        for (String item : messages.split(";")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            int eq = item.indexOf('=');
            String name = eq < 0 ? item : item.substring(0, eq).trim();
            if (name.equals("Restart")) {
                System.out.println("[game] restarts");
                host.controller.pause().stop().destroy();
                host = Host.start();
                show(host);
                continue;
            }
            if (name.equals("Permissions")) {
                permissions(host.game);
                continue;
            }
            if (name.equals("Tap") || name.equals("Type") || name.equals("Sms")) {
                player(host, name, item.substring(eq + 1));
                continue;
            }
            if (name.equals("Wait") || name.equals("Ball") || name.equals("Menu")) {
                System.out.println("[player] " + item);
                if (name.equals("Wait")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(item.substring(eq + 1))));
                } else if (name.equals("Ball") || XYFloatingItems.get().g().getTag() == r.c) {
                    XYFloatingItems.get().g().performClick();
                }
                if (name.equals("Menu")) {
                    int position = Integer.parseInt(item.substring(eq + 1));
                    GridView grid = Host.find(XYFloatingItems.get().g(), GridView.class);
                    grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
                }
                settle(host);
                continue;
            }
            JSONObject message = eq < 0 ? null : new JSONObject(item.substring(eq + 1));
            System.out.println("[game] -> " + name + " " + message);
            final Host game = host;
            final int results = game.game.results.size();
            final int screens = game.screens.size();
            JSONObject answer = game.send(name, message);
            System.out.println("[game] answer: " + answer);
            game.waitFor(() -> game.game.results.size() > results || game.screens.size() > screens,
                    Long.getLong("wait", 3000));
            settle(game);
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
        View view = null;
        for (View root : roots(top, dialog)) {
            view = res != 0 ? root.findViewById(res) : labelled(root, id);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            System.out.println("[player] no view " + id + " on " + top.getClass().getSimpleName());
            return;
        }
        System.out.println("[player] " + step + " " + arg);
        if (step.equals("Tap")) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View
                    && !(view.getParent() instanceof android.widget.AdapterView)) {
                view = (View) view.getParent();
            }
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else {
            String text = arg.substring(colon + 1);
            if (step.equals("Sms")) {
                text = Accounts.lastCode(text);
            }
            EditText edit = view instanceof EditText ? (EditText) view : Host.find(view, EditText.class);
            edit.setText(text);
        }
        settle(host);
    }

    /** Where the player looks for a view: the newest dialog, the screen in front, then the game's other windows. */
    private static List<View> roots(Activity top, android.app.Dialog dialog) {
        List<View> roots = new ArrayList<View>();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top.getWindow().getDecorView());
        ShadowWindowManagerImpl windows = Shadow.extract(top.getWindowManager());
        roots.addAll(windows.getViews());
        return roots;
    }

    /** The view under root that shows text (or, for a field, the hint), or null. */
    private static View labelled(View root, String text) {
        return Host.first(root, v -> v instanceof TextView && v.isShown() && (text.contentEquals(((TextView) v).getText())
                || text.equals(String.valueOf(((TextView) v).getHint()))));
    }

    /** Lets the step's work run: finished screens close, then results and new screens arrive. */
    private static void settle(Host host) {
        final int results = host.game.results.size();
        final int screens = host.screens.size();
        host.closeFinished();
        host.waitFor(() -> host.game.results.size() > results || host.screens.size() > screens,
                Long.getLong("wait", 3000));
        host.closeFinished();
        show(host);
    }

    private static String lastToast = "";

    private static void show(Host host) {
        String toast = Host.toast();
        if (!toast.isEmpty() && !toast.equals(lastToast)) {
            System.out.println("[toast] " + toast);
        }
        lastToast = toast;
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
