/*
 * Hosts a DXCaptcha captcha view in a fixed 300 by 200 dp dialog that cannot be cancelled. Callers
 * must call init, and optionally setListener, before the dialog is first shown, because onCreate
 * inflates the layout and initView then passes the stored app id, config and listener to the
 * captcha view and starts loading. When no listener was set, a default one only logs events.
 * Detaching the dialog from its window schedules the captcha view's destroy on the main thread.
 */
package com.xy.common.xysdk.ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.dingxiang.mobile.captcha.DXCaptchaView;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.ResourcesId;

import java.util.HashMap;
import java.util.Map;

public class CaptchaDialog extends Dialog {

    private static final String TAG = "DXCaptcha";
    private final Context mContext;
    DXCaptchaView dxCaptcha;
    DXCaptchaListener mListener;
    private String mAppID;
    private HashMap<String, Object> mConfig;
    /**
     * Default 80; the three-argument init replaces it only with values from 1 to 200.
     */
    private int mPerWidth = 80;
    private View view;

    public CaptchaDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(getContext()).inflate(ResourcesId.getResourcesId(getContext(), "layout", "dialog_captcha"), null);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // dip2px converts the fixed 300 by 200 dp size into pixels for the screen's density.
        getWindow().setLayout(DensityUtil.dip2px(mContext, 300), DensityUtil.dip2px(mContext, 200));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        dxCaptcha = (DXCaptchaView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_dxVCodeView"));

        initView();
    }


    public void init(String appId, HashMap<String, Object> config) {
        mAppID = appId;
        mConfig = config;
    }

    public void init(String appId, HashMap<String, Object> config, int perWidth) {
        mAppID = appId;
        mConfig = config;
        // Out-of-range widths are ignored: 0 or 250 keep the current value, while 150 replaces it.
        if (perWidth > 0 && perWidth <= 200) {
            mPerWidth = perWidth;
        }
    }

    /**
     * Requires init to have run first: mConfig.toString() throws NullPointerException if no config
     * was stored.
     */
    private void initView() {
        dxCaptcha.init(mAppID);
        Log.e(TAG, "config:" + mConfig.toString());
        dxCaptcha.initConfig(mConfig);

        WebView webView = new WebView(getContext());
        // resumeTimers acts on the timers of all WebViews in the process, so a throwaway WebView
        // is created just to resume them and is then destroyed.
        webView.resumeTimers();
        webView.destroy();

        /** 配置viewClient */
        dxCaptcha.setWebViewClient(new WebViewClient());

        /** 异步加载sdk ,需要自定义监听,如果没有监听外部没有调用，则使用默认 */
        if (mListener != null) {
            // The listener is read once, in onCreate, so calling setListener after the first show
            // does not reach the captcha view.
            dxCaptcha.startToLoad(mListener);
        } else {
            dxCaptcha.startToLoad(new DXCaptchaListener() {
                @Override
                public void handleEvent(WebView webView, DXCaptchaEvent
                        dxCaptchaEvent, Map map) {
                    Log.e(TAG, "DXCaptchaEvent :" + dxCaptchaEvent);
                    switch (dxCaptchaEvent) {
                        case DXCAPTCHA_SUCCESS:
                            // 验证成功，获取到token
                            Log.e(TAG, "token received: " + (map.get("token") != null));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.e(TAG, "onDetachedFromWindow");

        // Posting to the main looper runs the destroy after this detach callback returns instead
        // of inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dxCaptcha.destroy();
            }
        });

        super.onDetachedFromWindow();
    }

    public void setListener(DXCaptchaListener listener) {
        mListener = listener;
    }

}
