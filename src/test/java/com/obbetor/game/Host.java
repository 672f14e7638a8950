package com.obbetor.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.platform.GPlatform;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.standin.Accounts;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the example host under Robolectric: starts GameActivity, sends GPlatform messages, and opens each
 * screen that the SDK starts, as Android would.
 */
public class Host {
    /** The classes whose static state a run changes: each run starts from their first values. */
    private static final String[] STATEFUL = ("com.u8.sdk.plugin.U8Share com.u8.sdk.plugin.U8User com.u8.sdk.plugin.U8Pay "
            + "com.u8.sdk.U8SDK com.u8.sdk.SDKTools com.u8.sdk.PluginFactory com.obbetor.platform.GPlatform com.obbetor.JGContext com.obbetor.JGUIBase "
            + "com.obbetor.lifecycle.GLifeCycle com.obbetor.sdk.GSdk com.obbetor.JGGame com.xy.common.util.XYUtils "
            + "com.xy.common.xysdk.ThemeManager com.xy.common.xysdk.util.FileUtil com.xy.common.xysdk.util.TouTiaoUtils "
            + "com.xy.common.xysdk.util.UCUtils com.xy.common.xysdk.util.StringUtils com.xy.common.xysdk.util.Foreground "
            + "com.xy.common.xysdk.ui.XYUserAgreementPrivacyActivity com.xy.common.xysdk.ui.XYRealNameCenter "
            + "com.xy.common.xysdk.ui.DownloadUpActivity com.xy.common.xysdk.ui.XYPayCenter com.xy.common.xysdk.ui.XYLoginCenter "
            + "com.xy.common.xysdk.ui.Dialog.PropagandaDialog com.xy.common.xysdk.ui.XYFloatBall "
            + "com.xy.common.xysdk.ui.XYPayDialogActivity com.xy.common.xysdk.ui.BaseControlActivity "
            + "com.xy.common.xysdk.ui.XYFloatingItems com.xy.common.xysdk.ui.dtoast.DToast com.xy.common.xysdk.XYSdk "
            + "com.xy.common.XYSdk com.xy.common.xysdk.network.NetworkCenter com.xy.common.xysdk.version.ApkDownLoad "
            + "com.xy.common.xysdk.data.XYTheme com.xy.common.data.XYConfig com.xy.common.data.ChannelConfig "
            + "com.xy.common.data.Constant com.xy.common.xysdk.util.XYHandler com.ys.floatingitem.h com.ys.floatingitem.r").split(" ");
    private static Map<Field, Object> firstValues;

    public final ActivityController<GameActivity> controller;
    public final GameActivity game;
    /** Every Activity opened so far, the game first. */
    public final List<Activity> screens = new ArrayList<Activity>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers =
            new HashMap<Activity, ActivityController<? extends Activity>>();
    /** The screen that started each one for a result. */
    private final Map<Activity, Activity> starters = new HashMap<Activity, Activity>();

    private Host(ActivityController<GameActivity> controller) {
        this.controller = controller;
        this.game = controller.get();
        screens.add(game);
    }

    public static Host start() {
        reset();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        Host host = new Host(controller);
        host.pump();
        return host;
    }

    /**
     * Gives the SDK's static fields their first values again (Robolectric keeps them between tests). A field that
     * first held one of the SDK's own objects or an empty collection gets a new one of that class.
     */
    public static void reset() {
        try {
            if (firstValues == null) {
                firstValues = new HashMap<Field, Object>();
                for (String name : STATEFUL) {
                    for (Field f : Class.forName(name).getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            firstValues.put(f, f.get(null));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> e : firstValues.entrySet()) {
                Object v = e.getValue();
                if (v != null && (v.getClass().getName().startsWith("com.xy.") || v instanceof java.util.Collection
                        || v instanceof Map)) {
                    java.lang.reflect.Constructor<?> c = v.getClass().getDeclaredConstructor();
                    c.setAccessible(true);
                    v = c.newInstance();
                }
                e.getKey().set(null, v);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A logged-in game without the login screens: the game asks for the login ("Login"), then the account (made on
     * the backend stand-in when new) ends it as a login screen would, and the game gets its "Login" result.
     */
    public XYUserInfo login(String account, String password) {
        Accounts.Account a = Accounts.find(account);
        if (a == null) {
            a = Accounts.register(account, password);
        }
        final int results = game.results.size();
        askLogin();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        XYUserInfo user = new XYUserInfo();
        user.id = a.id;
        user.token = a.token;
        user.account = account;
        user.password = password;
        user.type = "0";
        user.status = "0";
        XYLoginCenter.instance().loginSuccess(game, user);
        waitFor(() -> game.results.size() > results, 5000);
        return user;
    }

    /**
     * The game's "Login", until the SDK has started its login screen (not opened yet); false when it did not
     * within 5 s.
     */
    public boolean askLogin() {
        GPlatform.getInstance().receiveMessage("Login", null);
        for (long end = System.currentTimeMillis() + 5000; XYLoginCenter.callback == null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** The game's message to the SDK; the handler's answer comes back. */
    public JSONObject send(String name, JSONObject message) {
        JSONObject answer = GPlatform.getInstance().receiveMessage(name, message);
        pump();
        return answer;
    }

    /** Runs what the main thread has queued and opens each Activity started meanwhile. */
    public void pump() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                return;
            }
            if (intent.getComponent() == null) {
                System.out.println("[intent] " + intent);
            } else {
                open(intent);
            }
        }
    }

    /** Opens the Activity that intent names. */
    public Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            controllers.put(activity, controller);
            for (Activity screen : screens) {
                ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(intent)) {
                    starters.put(activity, screen);
                }
            }
            screens.add(activity);
            System.out.println("[screen] " + cls.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends each finished screen as Android would: its result goes back to the screen that asked for it, then it is
     * destroyed.
     */
    public void closeFinished() {
        for (Activity screen : new ArrayList<Activity>(screens)) {
            if (screen.isFinishing() && controllers.containsKey(screen)) {
                Activity starter = starters.remove(screen);
                if (starter != null) {
                    shadowOf(starter).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                            shadowOf(screen).getResultIntent());
                }
                controllers.remove(screen).pause().stop().destroy();
            }
        }
        pump();
    }

    /** Pumps until cond holds or timeoutMs pass (background requests answer on the main thread). */
    public boolean waitFor(java.util.concurrent.Callable<Boolean> cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                pump();
                if (cond.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest Activity that is not finishing. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** The newest dialog's texts, or "" when none shows. */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The newest toast's text: of the SDK's own toast view, or of a plain toast ("" for none). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
    }

    /** The first view of type cls in the newest showing dialog, or null. */
    public static <T extends View> T find(Class<T> cls) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), cls);
    }

    public static <T extends View> T find(View view, Class<T> cls) {
        return cls.cast(first(view, cls::isInstance));
    }

    /** The first view under view (itself included) that test accepts, or null. */
    public static View first(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under root, joined by " | ". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append(sb.length() == 0 ? "" : " | ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
