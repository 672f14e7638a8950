package com.xy.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.obbetor.game.Host;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.impl.XYFunction;
import com.xy.common.util.XYUtils;
import com.xy.common.xysdk.bean.XY_HistoryInfo;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.AESUtil;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.widget.XY_AccountDao;
import com.xy.standin.InitEndpoints;
import com.xy.standin.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XYInitTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void initFillsTheConfigLoadsTheThemeAndShowsTheNotice() throws Exception {
        InitEndpoints.noticeTitle = "公告";
        InitEndpoints.notice = "今晚维护";
        Host host = Host.start();
        assertTrue(host.waitFor(() -> Host.dialogTexts().contains("今晚维护"), 5000));
        assertEquals("1001", XYConfig.gameId);
        assertEquals(Build.MODEL, XYConfig.model);
        assertEquals(host.game.getPackageName(), XYConfig.packageName);
        assertEquals("#1E6FD9", XYTheme.mainColor);
        assertEquals("1001", standIn.last("/mgsdk/sdkconfig").get("gameid"));
    }

    @Test
    public void everyFiveMinutesAStaleConfigIsReportedAsTheLoginGame() throws Exception {
        Host host = Host.start();
        String uid = host.login("player1", "secret1").id;
        // Right after login no stale-config report has been sent, so the report seen later comes
        // from the timer.
        assertNull(standIn.last("/mgsdk/sdkconfig/logingame"));
        // Backdating the last SDK-config time by six minutes makes it stale. Idling the main
        // looper for five minutes then lets the periodic check run and send /logingame with the
        // logged-in uid.
        PreferenceUtils.setLastTimeOfSDKConfig(host.game, System.currentTimeMillis() - 6 * 60 * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(host.waitFor(() -> standIn.last("/mgsdk/sdkconfig/logingame") != null, 5000));
        StandIn.Call call = standIn.last("/mgsdk/sdkconfig/logingame");
        assertEquals(uid, call.get("uid"));
        assertEquals("1001", call.get("gameid"));
        assertEquals("android", call.get("etype"));
    }

    @Test
    public void aDecimalPriceGivesItsCoinsInTheXyOrder() throws Exception {
        Host.start();
        ChannelConfig.exchangeRate = 10;
        // Worked case: a price of "6.5" at an exchange rate of 10 gives 6.5 × 10 = 65 coins. The
        // order is AES-encrypted with A_KEY and the timestamp string "1700000000", and the same
        // pair decrypts it.
        String order = XYUtils.createXyOrder("10001", "s1", "o1", "6.5", "65元宝", "1700000000", XYConfig.A_KEY);
        assertEquals(65, new JSONObject(AESUtil.Decrypt(order, XYConfig.A_KEY, "1700000000")).getInt("coins"));
    }

    @Test
    public void theUpdateCheckAnswersNoUpdate() throws Exception {
        Host host = Host.start();
        final List<String> answers = new ArrayList<String>();
        // The callback may arrive later, so answers collects whichever branch fires and waitFor
        // waits until the list is not empty.
        new XYFunction().checkUpdate(host.game, new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                answers.add("update");
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add(code + " " + msg);
            }
        });
        assertTrue(host.waitFor(() -> !answers.isEmpty(), 5000));
        // A fail with code -1 and this message is how the check answers that no update is needed.
        assertEquals("-1 无需更新Apk", answers.get(0));
    }

    @Test
    public void savedAccountsComeNewestFirstWithTheirPasswordEncrypted() {
        XY_AccountDao dao = new XY_AccountDao(RuntimeEnvironment.getApplication());
        // The two inserts carry the times 1000 and 2000, so queryAll lists player2 (time 2000)
        // first.
        dao.insert(new XY_HistoryInfo("player1", "secret1", 1000L, "11", "t1", "0"));
        dao.insert(new XY_HistoryInfo("player2", "secret2", 2000L, "12", "t2", "0"));
        List<XY_HistoryInfo> all = dao.queryAll();
        assertEquals("player2", all.get(0).getPhone());
        assertEquals("secret2", all.get(0).getPassword());
        assertEquals("secret1", all.get(1).getPassword());

        // The raw row read from the account table shows that the password column ("name") does not
        // hold the plain password, while the DAO returns it decrypted.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("xy_hayden.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name FROM account WHERE phone = ?", new String[]{"player1"});
        assertTrue(cursor.moveToFirst());
        assertNotEquals("secret1", cursor.getString(0));
        cursor.close();
        db.close();

        // delete returns the count of rows removed, here 1, which leaves player2 alone.
        assertEquals(1, dao.delete("player1"));
        assertEquals(1, dao.queryAll().size());
        assertFalse(dao.queryAll().get(0).getPhone().equals("player1"));
    }

    @Test
    public void aCreatedRoleSendsTheSignedRegistration() throws Exception {
        Host host = Host.start();
        host.send("SubmitExtraData", new JSONObject("{\"DataType\":1,\"RoleID\":\"r9\",\"RoleName\":\"Hero\",\"RoleLevel\":\"1\","
                + "\"ServerID\":\"s1\",\"ServerNumberID\":3,\"ServerName\":\"S3\",\"MoneyNum\":0,\"VIP\":\"0\"}"));
        assertTrue(host.waitFor(() -> !InitEndpoints.registrations.isEmpty(), 5000));
        assertEquals("r9", InitEndpoints.registrations.get(0).get("uid"));
        assertEquals("1001", InitEndpoints.registrations.get(0).get("plat_gid"));
    }
}
