/*
 * Sends the game's messages (Logout, SubmitExtraData, LogEvent) for a player logged in through
 * Host. It checks the Logout result and the requests that standIn records for role data and
 * events.
 */
package com.xy.common.xysdk.ui.login;

import com.obbetor.game.Host;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.standin.InitEndpoints;
import com.xy.standin.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game's messages about a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest extends LoginTestBase {

    @Test
    public void logoutFromTheGameComesBackAsLogout() throws Exception {
        host = Host.start();
        host.login("player1", "secret1");
        host.send("Logout", null);
        result("Logout");
        // Besides the Logout result, XYLoginCenter must no longer report a login.
        assertFalse(XYLoginCenter.instance().isLogined());
    }

    @Test
    public void roleDataReachesTheRoleLogs() throws Exception {
        host = Host.start();
        XYUserInfo user = host.login("player1", "secret1");
        // DataType 1 to 3 carry levels 5, 6 and 7 (type + 4) and ServerNumberID 3. Type 1 becomes
        // createRole with sid "3", type 2 becomes playlog with level "6", and type 3 becomes
        // updateLevel with level "7".
        for (int type = 1; type <= 3; type++) {
            host.send("SubmitExtraData", new JSONObject("{\"DataType\":" + type + ",\"RoleID\":\"r9\",\"RoleName\":\"Hero\","
                    + "\"RoleLevel\":\"" + (type + 4) + "\",\"ServerID\":\"s1\",\"ServerNumberID\":3,\"ServerName\":\"S3\","
                    + "\"MoneyNum\":0,\"VIP\":\"0\"}"));
        }
        // Only once all three role logs have arrived are the last calls for each path checked.
        assertTrue(host.waitFor(() -> InitEndpoints.roleLogs.size() == 3, 5000));
        StandIn.Call created = standIn.last("/mgsdk/account/createRole");
        assertEquals(user.id, created.get("uid"));
        assertEquals("3", created.get("sid"));
        assertEquals("r9", created.get("role_id"));
        assertEquals("Hero", created.get("role_name"));
        StandIn.Call played = standIn.last("/mgsdk/account/playlog");
        assertEquals(user.id, played.get("uid"));
        assertEquals("6", played.get("level"));
        StandIn.Call levelled = standIn.last("/mgsdk/account/updateLevel");
        assertEquals(user.id, levelled.get("uid"));
        assertEquals("3", levelled.get("sid"));
        assertEquals("7", levelled.get("level"));
    }

    @Test
    public void logEventReachesTheListener() throws Exception {
        host = Host.start();
        XYUserInfo user = host.login("player1", "secret1");
        JSONObject event = new JSONObject("{\"EventName\":\"TutorialDone\"}");
        host.send("LogEvent", event);
        // The click log must carry the event JSON exactly as sent, plus the logged-in user's id.
        assertTrue(host.waitFor(() -> standIn.last("/sdkv2/log/click") != null
                && event.toString().equals(standIn.last("/sdkv2/log/click").get("event")), 5000));
        assertEquals(user.id, standIn.last("/sdkv2/log/click").get("uid"));
    }
}
