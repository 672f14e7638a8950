/*
 * Stand-in for the captcha service's event type (com.dingxiang.mobile.captcha, a captcha service
 * that is not rebuilt here): the outcomes DXCaptchaView reports.
 */
package com.dingxiang.mobile.captcha;

public enum DXCaptchaEvent {
    DXCAPTCHA_SUCCESS,
    DXCAPTCHA_FAIL
}
