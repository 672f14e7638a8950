package com.obbetor.sdk;

import org.json.JSONObject;

/**
 * Implemented by com.obbetor.channel.<channel>, which needs a public no-arg constructor. Void
 * methods run on the UI thread, and the others run on the caller's thread.
 */
public interface IGSdk {
    void init();
    void login(JSONObject object);
    void switchLogin(JSONObject object);
    void logout(JSONObject object);
    void exit(JSONObject object);
    void pay(JSONObject object);
    void share(JSONObject object);
    void showAccountCenter(JSONObject object);
    void submitExtraData(JSONObject object);
    void requestURL(JSONObject object);
    void logEvent(JSONObject object);
    void userData(JSONObject object);
    JSONObject device(JSONObject object);
    JSONObject update(JSONObject object);
    JSONObject custom(String head,JSONObject object);
}
