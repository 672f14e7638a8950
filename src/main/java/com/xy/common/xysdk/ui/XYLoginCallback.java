package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.data.XYUserInfo;

/**
 * What the login screens tell the game: a login, its cancel or failure, a logout, and the float-ball
 * menu's "home" and "refresh" items.
 */
public interface XYLoginCallback {
    void onLoginSuccess(XYUserInfo userInfo);

    void onLoginCancel();

    void onLoginError(String msg);

    void indexWeb();

    void refresh();

    void onLogout();
}
