/*
 * Stand-in for the captcha service's listener (com.dingxiang.mobile.captcha, not rebuilt): told the
 * outcome; on success the map holds "token" (see DXCaptchaView for its form).
 */
package com.dingxiang.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

public interface DXCaptchaListener {
    /** webView is always null here: the stand-in shows no web page. */
    void handleEvent(WebView webView, DXCaptchaEvent event, Map<String, String> result);
}
