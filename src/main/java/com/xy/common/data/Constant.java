package com.xy.common.data;

/**
 * The current game user; recharge falls back to its server id when the host gives no "sid".
 */
public class Constant {
    public static GameUser gameUser = new GameUser();

    public static class GameUser {
        public String serverId;
    }
}
