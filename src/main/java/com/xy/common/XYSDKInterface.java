/*
 * Abstract base for the XY SDK as a host sees it: setup, update check, account and role calls,
 * recharge, and the Activity lifecycle and input callbacks, each of which takes the host's
 * Activity. Results come back through an XYCallback, and role, order and setup details go in as a
 * Bundle. initApplication has a body, and onResume, onDestroy, onBackPressed and onKeyDown have
 * empty bodies; every other method is abstract and must be implemented.
 */
package com.xy.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.common.callback.XYCallback;
import com.xy.common.util.XYUtils;

/**
 * The calls a host makes on the XY SDK: its init, the account and pay requests and the Activity lifecycle.
 */
public abstract class XYSDKInterface {

    /**
     * Reads the channel settings of params before the SDK itself starts.
     */
    public void initApplication(Application application, Boolean isAgreePrivacy, Bundle params, XYCallback callback) {
        // An override of initApplication that does not call super skips this channel-settings
        // step.
        XYUtils.initChannelConfig(params);
    }

    /**
     * checkUpdate, init, login, recharge and the logout and switch calls report back only through
     * the XYCallback passed in.
     */
    public abstract void checkUpdate(Activity activity, XYCallback callback);

    public abstract void init(Activity activity, Boolean isAgreePrivacy, Bundle params, XYCallback callback);

    public abstract void login(Activity activity, XYCallback callback);

    public abstract void recharge(Activity activity, Bundle params, XYCallback callback);

    public abstract void registerInfo(Activity activity, Bundle params);

    public abstract void createRoleInfo(Activity activity, Bundle params);

    public abstract void loadGameInfo(Activity activity, Bundle params);

    public abstract void upgradeRoleInfo(Activity activity, Bundle params);

    public abstract void floatBallLogout(Activity activity, XYCallback callback);

    public abstract void floatBallSwitchAccount(Activity activity, XYCallback callback);

    public abstract void switchAccount(Activity activity, XYCallback callback);

    public abstract void logout(Activity activity, XYCallback callback);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onStart(Activity activity);

    /**
     * U8SDK forwards both onResume and onDestroy to this class, so an implementation that keeps
     * their empty default bodies ignores those events.
     */
    public void onResume(Activity activity) {
    }

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public void onDestroy(Activity activity) {
    }

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public void onBackPressed(Activity activity) {
    }

    public void onKeyDown(Activity activity, int keyCode, KeyEvent event) {
    }

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);
}
