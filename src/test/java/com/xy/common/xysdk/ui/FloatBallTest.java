package com.xy.common.xysdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.standin.InitEndpoints;
import com.xy.standin.StandIn;
import com.ys.floatingitem.r;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Opens the menu (a tap on the ball) when it is closed, then taps its item at position. */
    private static void tap(int position) {
        // After an item tap the tag is back to r.c, as the first test asserts, so tap clicks g()
        // again before each item. An open menu is left as it is.
        if (XYFloatingItems.get().g().getTag() == r.c) {
            XYFloatingItems.get().g().performClick();
        }
        GridView grid = Host.find(XYFloatingItems.get().g(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Each call removes the intent from the shadow application's queue, so calls must follow the
     * order in which the taps started activities.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theBallShowsAfterLoginAndEachMenuItemOpensItsScreen() throws Exception {
        InitEndpoints.sdkConfig.put("notice", "今晚22点停服维护");
        Host host = Host.start();
        host.login("player1", "secret1");
        assertTrue(host.waitFor(() -> XYFloatingItems.get() != null && XYSdk.config != null, 5000));
        View ball = XYFloatingItems.get().g();
        assertEquals(r.c, ball.getTag());
        assertTrue(ball.isAttachedToWindow());

        ball.performClick();
        View menu = XYFloatingItems.get().g();
        assertEquals(r.d, menu.getTag());
        assertTrue(r.b);
        GridView grid = Host.find(menu, GridView.class);
        List<Object> labels = new ArrayList<Object>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"));
        }
        // Item 0 is labelled with the logged-in account's name; the order of the others fixes the
        // positions the taps below use.
        assertEquals(Arrays.asList("player1", "公告", "礼包", "客服", "助手", "首页", "刷新"), labels);

        tap(0);
        assertEquals(XYAccountManagementActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(r.c, XYFloatingItems.get().g().getTag());
        tap(1);
        assertTrue(Host.dialogTexts().contains("今晚22点停服维护"));
        tap(2);
        assertEquals(XYGiftActivity.class.getName(), started().getComponent().getClassName());
        tap(3);
        assertEquals(XYServiceActivity.class.getName(), started().getComponent().getClassName());
        tap(4);
        Intent help = started();
        assertEquals(XYHelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen receives the ball's event name under the extra key "10001".
        assertEquals("BallFunction_DownApp_Android", help.getStringExtra("10001"));
        tap(5);
        tap(6);
        assertTrue(host.waitFor(() -> standIn.last("/sdkv2/log/click") != null
                && "BallFunction_refresh".equals(standIn.last("/sdkv2/log/click").get("event")), 5000));
        assertEquals("BallFunction_home", standIn.last("/sdkv2/log/open").get("event"));
    }

    @Test
    public void fourItemsOrFewerMakeOneRowAndAWaitingPhoneGiftMarksTheGiftItem() {
        // Two entries in floatSwitchSet give a menu of two items. With four or fewer items they
        // fit one row, so the grid has 2 columns.
        InitEndpoints.settings.put("floatSwitchSet", Arrays.asList("3", "4"));
        InitEndpoints.giftTip = true;
        Host host = Host.start();
        host.login("player1", "secret1");
        assertTrue(host.waitFor(() -> XYFloatingItems.get() != null && StringUtils.tips, 5000));
        XYFloatingItems.get().g().performClick();
        host.pump();
        View menu = XYFloatingItems.get().g();
        GridView grid = Host.find(menu, GridView.class);
        assertFalse(r.b);
        assertEquals(2, grid.getNumColumns());
        assertEquals(View.VISIBLE, dot(menu, "float_menu_codered"));
        assertEquals(View.VISIBLE, dot(grid.getAdapter().getView(0, null, grid), "iv_menu_codered"));
        assertEquals(View.INVISIBLE, dot(grid.getAdapter().getView(1, null, grid), "iv_menu_codered"));
    }

    @Test
    public void anEmptyButtonListOpensTheMenuWithoutItems() {
        // An empty list still opens the menu: after the click g() carries the r.d tag and stays
        // attached to the window.
        InitEndpoints.settings.put("floatSwitchSet", new ArrayList<String>());
        Host host = Host.start();
        host.login("player1", "secret1");
        assertTrue(host.waitFor(() -> XYFloatingItems.get() != null, 5000));
        XYFloatingItems.get().g().performClick();
        host.pump();
        View menu = XYFloatingItems.get().g();
        assertEquals(r.d, menu.getTag());
        assertTrue(menu.isAttachedToWindow());
    }

    /**
     * Resolves the id name in the view's package and returns its visibility; the id must exist
     * under root.
     */
    private static int dot(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName())).getVisibility();
    }
}
