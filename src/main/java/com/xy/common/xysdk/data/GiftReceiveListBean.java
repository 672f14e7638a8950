package com.xy.common.xysdk.data;

import java.io.Serializable;
import java.util.List;

/**
 * The gifts the player has claimed, with their codes. isRedemption, btTextColor and btBackColor
 * are set on screen.
 */
public class GiftReceiveListBean {
    public List<Gift> giftList;

    public static class Gift implements Serializable {
        public String gameName;
        public String giftName;
        public String giftCode;
        public String icon;
        public String isRedemption;
        public String btTextColor;
        public String btBackColor;
    }
}
