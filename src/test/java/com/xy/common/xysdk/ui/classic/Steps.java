package com.xy.common.xysdk.ui.classic;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.standin.Accounts;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's steps on the login screens of these tests. */
class Steps {
    Host host;

    /** A new start of the game, whose Login has started its login screen (not opened yet). */
    void askLogin() {
        host = Host.start();
        assertTrue(host.askLogin());
    }

    /** The class name of the login screen that the game's Login started. */
    static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
    }

    /** Closes the started theme screen (another part's) unopened. */
    static void skipStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    void assertLogin(String account) {
        assertTrue(host.waitFor(() -> host.game.results.stream().anyMatch(r -> r.startsWith("Login")), 5000));
        assertEquals(Accounts.find(account).id, XYLoginCenter.instance().getLoginUser().id);
        assertTrue(host.top() == host.game);
    }

    static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Types into the edit field id, or into the code view id. */
    static void type(Activity a, String id, String text) {
        Host.find(view(a, id), EditText.class).setText(text);
    }

    void click(Activity a, String id) {
        view(a, id).performClick();
        host.pump();
    }
}
