/*
 * Shows the customer-service web page named in the SDK settings, in the XYTheme colours, or a tip
 * when no service URL is set. onCreate adds the player's id and the game id to the page URL as
 * encoded query values. onBackPressed walks the page history before leaving, and onDestroy
 * releases the WebView.
 */
package com.xy.common.xysdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.network.NetworkConfig;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The customer-service screen: the service page of the settings (XYSdk.settings.serviceUrl) for the
 * player and the game, or a note that there is none.
 */
public class XYServiceActivity extends BaseControlActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_activity_service"));
        View titleBar = findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_service_title"));
        ImageView back = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_service_back"));
        TextView title = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_service_title"));
        TextView tip = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_service_tip"));
        webView = (WebView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_service_webview"));

        titleBar.setBackgroundColor(Color.parseColor(XYTheme.titleColor));
        BordUtils.customtextview(title, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(tip, XYTheme.accountSize, XYTheme.secondaryColor);
        back.setImageBitmap(ThemeManager.getBitmap(this, "xyyou2_gray_back.png"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null settings count the same as an empty service URL.
        String url = XYSdk.settings == null ? null : XYSdk.settings.serviceUrl;
        if (TextUtils.isEmpty(url)) {
            // In this case nothing is loaded and JavaScript stays off; onBackPressed tells this
            // case apart by the view being GONE.
            webView.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The joiner depends on whether the configured URL already has a query: "…/kf?lang=zh"
        // gets "&uid=…", while "…/kf" gets "?uid=…". With no user the uid value is empty.
        webView.loadUrl(NetworkConfig.resolve(url) + (url.contains("?") ? "&" : "?")
                + "uid=" + encode(XYSdk.userInfo == null ? null : XYSdk.userInfo.id) + "&gid=" + encode(XYSdk.gameId));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the screen only when there is none,
        // or when the tip is shown.
        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This runs in both the loaded and the tip case, before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Null becomes "", so a missing id sends an empty value, not the text "null".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
