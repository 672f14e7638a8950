package com.xy.common.xysdk.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbetor.game.Host;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.standin.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in and the example host, and the player's taps on the login screens. */
public abstract class LoginTestBase {
    protected StandIn standIn;
    protected Host host;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** The game starts (its settings and SDK config come in) and asks for the login. */
    protected Activity startAndLogin() {
        host = Host.start();
        assertTrue(host.waitFor(() -> XYSdk.config != null && "1".equals(XYSdk.settings.agreementSet), 5000));
        host.send("Login", null);
        assertTrue(host.waitFor(() -> host.screens.size() > 1, 5000));
        return host.top();
    }

    protected static <T extends View> T view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    protected static <T extends View> T view(View root, String id) {
        return root.findViewById(ResourcesId.getResourcesId(root.getContext(), "id", id));
    }

    protected void tap(Activity activity, String id) {
        assertTrue(id, view(activity, id).performClick());
        host.pump();
    }

    protected static void type(Activity activity, String id, String text) {
        View v = view(activity, id);
        (v instanceof EditText ? (EditText) v : Host.find(v, EditText.class)).setText(text);
    }

    /** Lets time pass on the main thread (delayed messages, count-downs). */
    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        host.pump();
    }

    /** Waits until the backend answered a request to path (n calls in all) and the answer is handled. */
    protected void answered(String path, int n) {
        assertTrue(path, host.waitFor(() -> count(path) >= n, 5000));
        host.waitFor(() -> false, 300);
    }

    protected int count(String path) {
        int n = 0;
        for (StandIn.Call call : standIn.calls) {
            n += call.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The player completes the captcha dialog's check. */
    protected void solveCaptcha() {
        Button button = Host.find(Button.class);
        assertTrue(Host.dialogTexts(), button != null && button.isEnabled());
        button.performClick();
        host.pump();
    }

    /** Waits for the game's newest result to be name; returns its JSON (null for none). */
    protected JSONObject result(String name) throws Exception {
        assertTrue(host.game.results.toString(), host.waitFor(() -> !host.game.results.isEmpty()
                && host.game.results.get(host.game.results.size() - 1).startsWith(name + " "), 8000));
        String last = host.game.results.get(host.game.results.size() - 1);
        return "null".equals(last.substring(name.length() + 1)) ? null : new JSONObject(last.substring(name.length() + 1));
    }

    /** Waits, without opening it, until an Activity of cls is started. */
    protected static Intent started(Class<?> cls) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next[0] != null && next[0].getComponent().getClassName().equals(cls.getName());
        });
        return next[0];
    }

    /** Runs the main thread, opening no screen, until cond holds (5 s at most). */
    protected static boolean idleUntil(Callable<Boolean> cond) {
        try {
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
