package com.xy.common.xysdk.data;

import java.io.Serializable;
import java.util.List;

/**
 * The gifts the player can claim. isRedemption, btTextColor and btBackColor are set on screen.
 */
public class GiftBean {
    public List<Gift> giftList;

    public static class Gift implements Serializable {
        public String giftId;
        public String sid;
        public String gameName;
        public String giftName;
        public String giftCode;
        public String icon;
        /** 1 when the gift needs a bound phone. */
        public int isMobileCdk;
        public String isRedemption;
        public String btTextColor;
        public String btBackColor;
    }
}
