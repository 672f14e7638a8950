/*
 * Stand-in for the captcha service's view (com.dingxiang.mobile.captcha; the service itself is not
 * rebuilt). It shows one plain control, a button the player taps to complete the check. After
 * startToLoad(listener), a tap gives DXCAPTCHA_SUCCESS with a map holding "token" =
 * "dx:" + the app id given to init + ":" + a random UUID; the backend stand-in accepts tokens of that
 * form for its app id. Without an app id the tap gives DXCAPTCHA_FAIL with an empty map.
 */
package com.dingxiang.mobile.captcha;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DXCaptchaView extends FrameLayout {
    private String appId;
    private DXCaptchaListener listener;
    private final Button button;

    public DXCaptchaView(Context context) {
        this(context, null);
    }

    public DXCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        button = new Button(context);
        button.setText("点击完成验证");
        button.setEnabled(false);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void init(String appId) {
        this.appId = appId;
    }

    /** The service's display options; the plain control has none to apply. */
    public void initConfig(Map<String, Object> config) {
    }

    /** The stand-in shows no web page, so the client is not used. */
    public void setWebViewClient(WebViewClient client) {
    }

    /** Makes the control ready; its outcome goes to listener. */
    public void startToLoad(DXCaptchaListener listener) {
        this.listener = listener;
        button.setEnabled(true);
    }

    public void destroy() {
        listener = null;
        button.setEnabled(false);
    }

    private void complete() {
        if (listener == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(appId)) {
            listener.handleEvent(null, DXCaptchaEvent.DXCAPTCHA_FAIL, result);
            return;
        }
        result.put("token", "dx:" + appId + ":" + UUID.randomUUID());
        listener.handleEvent(null, DXCaptchaEvent.DXCAPTCHA_SUCCESS, result);
    }
}
