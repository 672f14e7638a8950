/*
 * Robolectric tests of the gift screen. Each test logs a player in through Host against a StandIn
 * backend started for that test. It opens the gift list with XYLoginCenter.getGift and reads or
 * taps rows by building their views from the list's adapter. The first test follows a successful
 * claim into the record list and copies the code to the clipboard. The second test seeds an
 * earlier claim in GiftEndpoints.claims and checks that both refusals leave the bag list and the
 * claims as they were. open must run before row, because row reads the list field that open sets.
 */
package com.xy.common.xysdk.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.game.Host;
import com.xy.common.xysdk.data.Adapter.GiftBagAdapter;
import com.xy.common.xysdk.data.Adapter.GiftReceiveAdapter;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.standin.GiftEndpoints;
import com.xy.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.obbetor.game.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private StandIn standIn;
    private Host host;
    private XYUserInfo user;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The backend is started anew in each setUp and stopped in tearDown, and the game and its
        // login below talk to it.
        standIn = StandIn.start();
        host = Host.start();
        // user.id is the key under which GiftEndpoints.claims keeps this player's claimed codes,
        // which the tests read and seed.
        user = host.login("player1", "secret1");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private void open() {
        // The activity is on top only after the pump. Its adapter is set later, once the backend
        // has answered, hence the wait of up to 5000 ms.
        XYLoginCenter.instance().getGift(host.game);
        host.pump();
        XYGiftActivity gift = (XYGiftActivity) host.top();
        list = gift.findViewById(gift.getResources().getIdentifier("xy_lv_list", "id", gift.getPackageName()));
        assertTrue(host.waitFor(() -> list.getAdapter() != null, 5000));
    }

    /** The row's texts, and a tap on its button. */
    private String row(int position, boolean tap) {
        // Each call asks the adapter for a fresh row view (convertView null), so the texts reflect
        // the adapter's current data, whichever adapter the list holds by then.
        android.view.View row = list.getAdapter().getView(position, null, list);
        if (tap) {
            Host.find(row, Button.class).performClick();
        }
        // Host.texts joins the row's texts with " | ", as the expected strings show.
        return Host.texts(row);
    }

    @Test
    public void aClaimedGiftsCodeShowsInTheRecordAndIsCopied() {
        open();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("示例游戏 | 手机绑定礼包 | 领取", row(0, false));
        assertEquals("示例游戏 | 新手礼包 | 领取", row(1, true));
        // A successful claim replaces the list's adapter with GiftReceiveAdapter, so position 0 is
        // now the claimed record.
        assertTrue(host.waitFor(() -> list.getAdapter() instanceof GiftReceiveAdapter, 5000));
        assertEquals("领取成功", toast());
        // The code is taken from what GiftEndpoints stored for this user under g1, so the test
        // need not know how codes are made.
        String code = GiftEndpoints.claims.get(user.id).get("g1");
        assertEquals("示例游戏 | 新手礼包 | " + code + " | 复制", row(0, true));
        host.pump();
        ClipboardManager clipboard = (ClipboardManager) host.game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制", toast());
    }

    @Test
    public void aGiftAlreadyClaimedOrNeedingAPhoneIsRefusedWithItsMessage() {
        // The map is a LinkedHashMap copy because singletonMap is immutable. The later size check
        // on this same map shows that no second g1 claim was written.
        Map<String, String> mine = new LinkedHashMap<String, String>(Collections.singletonMap("g1", "G1OLDCODE"));
        GiftEndpoints.claims.put(user.id, mine);
        open();
        row(1, true);
        // g1 is already claimed, so the refusal message comes and the adapter stays
        // GiftBagAdapter.
        assertTrue(host.waitFor(() -> toast().equals("您已领取过该礼包"), 5000));
        assertTrue(list.getAdapter() instanceof GiftBagAdapter);
        assertEquals(1, mine.size());

        row(0, true);
        // player1 has no bound phone, so the phone-only gift is refused and no g2 code is
        // recorded.
        assertTrue(host.waitFor(() -> toast().equals("绑定手机后才能领取本礼包哦~"), 5000));
        assertNull(GiftEndpoints.claims.get(user.id).get("g2"));
        // There were two taps but one receiveGift call, so one of the refusals was decided without
        // a request to the backend.
        assertEquals(1, standIn.calls.stream().filter(c -> c.path.equals("/sdkv2/cdk/receiveGift")).count());
    }
}
