/*
 * Stand-in for the UC "Gism" SDK's event builders (com.gism.sdk; the ad service is not rebuilt):
 * custom, pay and register events, all built as a CustomGismEvent to be logged.
 */
package com.gism.sdk;

import com.gism.sdk.event.CustomGismEvent;

public class GismEventBuilder {

    public static CustomGismEvent.Builder onCustomEvent() {
        return new CustomGismEvent.Builder();
    }

    public static CustomGismEvent.Builder onPayEvent() {
        return new CustomGismEvent.Builder().action("pay");
    }

    public static CustomGismEvent.Builder onRegisterEvent() {
        return new CustomGismEvent.Builder().action("register");
    }
}
