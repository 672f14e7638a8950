package com.xy.common.xysdk.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's SDK settings from the backend (sdkinit/sdkSettings), read by the screens through
 * XYSdk.settings. Until the backend answers it holds these defaults: no age notice, no real-name
 * or minor limit on pay, no agreement check box, no promotion, the four basic float-ball items.
 */
public class XYSettings {
    /** Minimum player age shown on the login and update screens; "0" shows none. */
    public String game_age_notice = "0";
    /** "1": minors may not pay. */
    public String nonage_limit_pay = "0";
    /** Real-name check before paying: "0" none, otherwise required ("2": the pay fails when refused). */
    public String pay_smz = "0";
    /** Logo image URL of the login screens. */
    public String logoIconSet = "";
    /** Float-ball menu items: "1" account, "2" notice, "3" gift, "4" service, "5" helper app, "6" home, "7" refresh. */
    public List<String> floatSwitchSet = new ArrayList<String>(Arrays.asList("1", "2", "3", "4"));
    /** Float-ball icon URL. */
    public String floatIconSet = "";
    /** "0": no agreement check box on the login screen. */
    public String agreementSet = "0";
    public String agreementUrl = "";
    public String privacyUrl = "";
    /** The anti-addiction notice page. */
    public String fcmurl = "";
    /** The customer-service page (XYServiceActivity). */
    public String serviceUrl = "";
    /** The promotion picture and the page it links to. */
    public String adPic = "";
    public String adUrl = "";
    /** "1": show the promotion after a login, after a payment, when the float-ball menu opens. */
    public String isLoginShowWindow = "0";
    public String isPayShowWindow = "0";
    public String isFloatBallShowWindow = "0";
}
