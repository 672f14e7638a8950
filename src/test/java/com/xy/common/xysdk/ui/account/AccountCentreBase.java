package com.xy.common.xysdk.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.standin.Accounts;
import com.xy.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in game with the backend stand-in, and the player's taps on the account centre's screens. */
abstract class AccountCentreBase {
    StandIn standIn;
    Host host;

    @Before
    public void startTheGame() throws Exception {
        standIn = StandIn.start();
        host = Host.start();
    }

    @After
    public void stopTheBackend() {
        standIn.stop();
    }

    /** A logged-in player whose account has this bound phone ("" for none). */
    Accounts.Account login(String account, String password, String mobile) {
        Accounts.Account a = Accounts.register(account, password);
        a.mobile = mobile;
        host.login(account, password);
        return a;
    }

    /** The account centre, as the float-ball menu opens it, once the user's status has come. */
    Activity openAccountCentre() {
        XYLoginCenter.instance().accountManagement(host.game);
        host.pump();
        final Activity centre = host.top();
        assertTrue(host.waitFor(() -> text(centre, "xyyou_tv_uid").startsWith("UID"), 5000));
        return centre;
    }

    static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourcesId.getResourcesId(activity, "id", id));
    }

    static String text(Activity activity, String id) {
        return String.valueOf(((android.widget.TextView) view(activity, id)).getText());
    }

    void tap(Activity activity, String id) {
        view(activity, id).performClick();
        host.pump();
    }

    void type(Activity activity, String id, String text) {
        View v = view(activity, id);
        ((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(0))).setText(text);
    }

    /** Taps, then pumps until cond holds (the backend's answers come on the main thread). */
    void tapUntil(Activity activity, String id, java.util.concurrent.Callable<Boolean> cond) {
        view(activity, id).performClick();
        assertTrue(id, host.waitFor(cond, 5000));
    }

    /** Taps the view of the newest dialog (without opening the screens that this starts). */
    static void tapDialog(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName())).performClick();
        idle();
    }

    /** Runs the main thread's work without opening the screens it started. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
