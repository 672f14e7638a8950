/*
 * Stand-in for the UC "Gism" SDK's event (com.gism.sdk.event; the ad service is not rebuilt): an
 * action name with key/value pairs, for the log.
 */
package com.gism.sdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomGismEvent {
    private final String action;
    private final Map<String, String> values;

    private CustomGismEvent(Builder builder) {
        action = builder.action;
        values = builder.values;
    }

    @Override
    public String toString() {
        return action + " " + values;
    }

    public static class Builder {
        private String action;
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder putKeyValue(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Builder isPaySuccess(boolean success) {
            return putKeyValue("paySuccess", String.valueOf(success));
        }

        public Builder payAmount(float amount) {
            return putKeyValue("payAmount", String.valueOf(amount));
        }

        public Builder isRegisterSuccess(boolean success) {
            return putKeyValue("registerSuccess", String.valueOf(success));
        }

        public Builder registerType(String type) {
            return putKeyValue("registerType", type);
        }

        public CustomGismEvent build() {
            return new CustomGismEvent(this);
        }
    }
}
