/*
 * Part of the XY backend stand-in (see StandIn): the players' accounts and the SMS codes sent to phones,
 * in memory. Endpoints of every area read and change them.
 */
package com.xy.standin;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

    public static class Account {
        public final String id;
        public String account;
        public String password;
        public String mobile = "";
        public String token;
        /** The real name and ID card number the player gave; empty until then. */
        public String realName = "";
        public String idCard = "";

        Account(String id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(10000);
    private static final Random RANDOM = new Random();
    /** By account name. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** The last code sent to each phone. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

    public static void reset() {
        accounts.clear();
        smsCodes.clear();
    }

    /** A new account, or null when the name is taken. */
    public static Account register(String account, String password) {
        Account a = new Account(String.valueOf(NEXT_ID.incrementAndGet()), account, password);
        return accounts.putIfAbsent(account, a) == null ? a : null;
    }

    public static Account find(String account) {
        return account == null ? null : accounts.get(account);
    }

    public static Account byId(String id) {
        for (Account a : accounts.values()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public static Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** The account the uid and token name, or null when the token is not that account's. */
    public static Account session(String uid, String token) {
        Account a = byId(uid);
        return a != null && a.token.equals(token) ? a : null;
    }

    /** Makes and keeps a 6-digit code for the phone ("sends" it). */
    public static String sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last code sent to the phone: a test's way to read the player's SMS. */
    public static String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static boolean checkCode(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }
}
