/*
 * Shows the user agreement, the privacy policy or the anti-addiction notice in a WebView, chosen
 * by the "code" intent extra. onCreate stores that choice in the type field and sets up the title
 * bar; setWebview applies the WebView settings and loads the URL for type from XYSdk.settings.
 * switchBt restyles the two tab buttons and calls setWebview again. The chrome client keeps
 * pending upload callbacks in static fields until onActivityResult delivers the picked image. Both
 * the back icon and onDestroy tear the WebView down and null it, so only the first teardown runs.
 */
package com.xy.common.xysdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.ys.fluctuation.a.a_2;

/**
 * 玩家用户协议
 */
public class XYUserAgreementPrivacyActivity extends BaseControlActivity {

    WebView webview;
    private XYUserAgreementPrivacyActivity mContext;
    private String url;
    private int type;
    /**
     * type starts at 0, so a missing or unknown code loads the user agreement.
     */
    private ImageView xyyou_iv_back;
    private RelativeLayout xyyou_rl_payquery_title;
    private LinearLayout xy_lly_lefttitle_head;
    private TextView xyyou_tv_title;
    private Button xy_lefttitle_head;
    private Button xy_righttitle_head;

    /**
     * Every override except the SSL one only calls super, so loading follows WebView defaults.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Never continue over an invalid certificate
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    };

    public static final int FILE_CHOOSER_REQUEST_CODE = 12202;
    /**
     * These static callbacks outlive the activity instance; each is cleared after it receives a
     * value, so a second chooser result cannot reach the same callback twice.
     */
    static ValueCallback<Uri> mUploadMessage;
    static ValueCallback<Uri[]> mUploadCallbackAboveL;
    public static final int CONFIG_LATEST_GIFTBAG = 0;// 获取最新礼包序列信息
    public static final int CONFIG_GETTHERECORD = 1;


    /**
     * mHits[0] holds the time of the last handled back press and mHits[1] the current one;
     * onKeyDown compares them to tell a single press from a quick second press.
     */
    long[] mHits = new long[2];// 实现双击功能

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Orientation follows the game activity's orientation, read before the layout is set.
        StringUtils.isLandScape = StringUtils.getOrentaionLandscape(StringUtils.gameActivity);
        if (StringUtils.isLandScape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(ResourcesId.getResourcesId(this, "layout", "xyyou_activity_useragreementprivacy"));

        webview = (WebView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_useragreementprivacy_webview"));
        Intent intent = getIntent();


        String code = intent.getStringExtra("code");
        xyyou_rl_payquery_title = (RelativeLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_rl_payquery_title"));
        xyyou_tv_title = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_useragreementprivacytitle"));//标题
        xyyou_iv_back = (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_iv_useragreementprivacy_back"));//返回键

        xy_lly_lefttitle_head = (LinearLayout) findViewById(ResourcesId.getResourcesId(this, "id", "xy_lly_lefttitle_head"));//按钮
        xy_lefttitle_head = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xy_lefttitle_head"));//按钮
        xy_righttitle_head = (Button) findViewById(ResourcesId.getResourcesId(this, "id", "xy_righttitle_head"));//按钮

        TextView privacy_prompt = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_privacy_prompt"));
        // Code "1" shows the agreement/privacy tab buttons and the prompt and keeps type 0; code
        // "2" hides both and selects the notice; any other code changes no visibility.
        if (TextUtils.equals(code, "1")) {

            xyyou_tv_title.setText("用户协议及隐私协议");
            xy_lly_lefttitle_head.setVisibility(View.VISIBLE);
            privacy_prompt.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals(code, "2")) {

            xy_lly_lefttitle_head.setVisibility(View.GONE);
            xyyou_tv_title.setText("关于防止未成年人沉迷游戏的通知");
            privacy_prompt.setVisibility(View.GONE);
            type = 2;

        }


        xyyou_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The view is detached from its parent before destroy, and webview is set to null
                // so the later onDestroy check skips a second teardown.
                if (webview != null) {
                    webview.clearHistory();

                    ((ViewGroup) webview.getParent()).removeView(webview);
                    webview.loadUrl("about:blank");
                    webview.stopLoading();
                    webview.setWebChromeClient(null);
                    webview.setWebViewClient(null);
                    webview.destroy();
                    webview = null;
                }
                finish();
            }
        });





        xy_lefttitle_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchBt(0);
            }
        });
        xy_righttitle_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchBt(1);
            }
        });

        setWebview();


        // Starts with the left tab looking selected, which matches type 0; switchBt repeats this
        // styling in both directions.
        BordUtils.customtextview(xy_lefttitle_head, XYTheme.buttonSize, XYTheme.buttonColor);
        xy_lefttitle_head.setBackground(BordUtils.getBoder(this, xy_lefttitle_head, 0, 0, XYTheme.mainColor, 0f));
        BordUtils.customtextview(xy_righttitle_head, XYTheme.buttonSize, XYTheme.mainColor);
        xy_righttitle_head.setBackground(BordUtils.getBoder(this, xy_righttitle_head, 0, 0, 1, XYTheme.mainColor, XYTheme.transparent, 0f, 0f, 0f, 0f));


    }

    // 0: 用户协议, 1: 隐私协议
    protected void switchBt(int i) {
        switch (i) {
            case 0:

                type = 0;
                BordUtils.customtextview(xy_lefttitle_head, XYTheme.buttonSize, XYTheme.buttonColor);
                xy_lefttitle_head.setBackground(BordUtils.getBoder(this, xy_lefttitle_head, 0, 0, XYTheme.mainColor, 0f));
                BordUtils.customtextview(xy_righttitle_head, XYTheme.buttonSize, XYTheme.mainColor);
                xy_righttitle_head.setBackground(BordUtils.getBoder(this, xy_righttitle_head, 0, 0, 1, XYTheme.mainColor, XYTheme.transparent, 0f, 0f, 0f, 0f));
                setWebview();
                break;
            case 1:
                type = 1;
                BordUtils.customtextview(xy_righttitle_head, XYTheme.buttonSize, XYTheme.buttonColor);
                xy_righttitle_head.setBackground(BordUtils.getBoder(this, xy_righttitle_head, 0, 0, XYTheme.mainColor, 0f));
                BordUtils.customtextview(xy_lefttitle_head, XYTheme.buttonSize, XYTheme.mainColor);
                xy_lefttitle_head.setBackground(BordUtils.getBoder(this, xy_lefttitle_head, 0, 0, 1, XYTheme.mainColor, XYTheme.transparent, 0f, 0f, 0f, 0f));
                setWebview();
                break;
        }
    }

    /**
     * Reapplies every setting each time it runs, then clears the page and loads the URL for the
     * current type.
     */
    @SuppressLint("JavascriptInterface")
    private void setWebview() {

        WebSettings webSetings = webview.getSettings();

        webSetings.setSupportZoom(true);
        //将图片调整到适合webview的大小
        // 缩放至屏幕的大小


        webSetings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSetings.setLoadWithOverviewMode(true);
        webSetings.setUseWideViewPort(true);
        webSetings.setDefaultTextEncodingName("utf-8");
        webSetings.setLoadsImagesAutomatically(true);

        webSetings.setDomStorageEnabled(true);
        webSetings.setDatabaseEnabled(true);
        webSetings.setAppCacheEnabled(true);
        webSetings.setAllowFileAccess(true);
        webSetings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSetings.setJavaScriptEnabled(true);

        // JELLY_BEAN_MR1 is API 17, the same bound as the "> JELLY_BEAN" check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

            webSetings.setAllowFileAccessFromFileURLs(false);

            webSetings.setAllowUniversalAccessFromFileURLs(false);
        }


        webview.addJavascriptInterface(new JSInterface(), "JS");
        // saveData later sets the app cache path to the cache directory, so this files-directory
        // path does not stay in effect.
        webSetings.setAppCachePath(getFilesDir().getAbsolutePath());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int densityDpi = dm.densityDpi;
        // Only densities of exactly 120, 160 and 240 dpi set a default zoom; any other density
        // keeps the WebView default.
        if (densityDpi == 120) {
            webSetings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 160) {
            webSetings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 240) {
            webSetings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        saveData(webSetings);
        newWin(webSetings);
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(webViewClient);


        // The blank page is loaded first so the previous document is cleared even when settings is
        // null and nothing else loads.
        webview.loadUrl("about:blank");
        a_2.c("url", url);


        // Without settings there is no URL to load, so the view stays on the blank page.
        if (XYSdk.settings == null)
            return;

        // Type 2 is set only for code "2" and cannot be reached through switchBt.
        if (type == 0) {
            webview.loadUrl(XYSdk.settings.agreementUrl);//用户协议
        } else if (type == 1) {
            webview.loadUrl(XYSdk.settings.privacyUrl);//用户隐私
        } else if (type == 2) {
            webview.loadUrl(XYSdk.settings.fcmurl);//沉迷游戏
        }


    }


    class JSInterface {

    }


    /**
     * Called after the settings in setWebview, so its cache path overrides the earlier one.
     */
    private void saveData(WebSettings webSettings) {
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        String appCachePath = getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
    }


    /**
     * 多窗口的问题
     */
    private void newWin(WebSettings webSettings) {
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    }


    /**
     * The first back press, or one coming at least 1000 ms after the last handled one, goes back
     * in page history without cache and is consumed. A press within 1000 ms closes the screen.
     * Example: a press at 5000 ms with mHits[0]=0 gives 5000 ≥ 1000, so it records 5000 and goes
     * back; a press at 5400 ms gives 400, so the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHits[1] = SystemClock.uptimeMillis();
            if (mHits[1] - mHits[0] >= 1000) {
                mHits[0] = mHits[1];
                if (webview.canGoBack()) {
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webview.goBack();
                }
                return true;
            }
            super.onBackPressed();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each of the three openFileChooser overloads stores a single-Uri callback; onShowFileChooser
     * stores the Uri[] callback and returns true, taking over the request. All four open the same
     * image picker.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity(XYUserAgreementPrivacyActivity.this);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity(XYUserAgreementPrivacyActivity.this);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity(XYUserAgreementPrivacyActivity.this);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            openImageChooserActivity(XYUserAgreementPrivacyActivity.this);
            return true;
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        // Only this screen's request code is handled, and only while a Uri[] callback is pending.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picked items come through ClipData; if the intent also has a data
                // string, that single Uri replaces the ClipData array. Example: two items and no
                // data string give a two-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }

            }
        }
        // A cancel or empty result passes null, which still completes the pending request before
        // the callback is cleared.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            Uri result = null;
            if (data != null && resultCode == RESULT_OK)
                result = data.getData();
            // The array callback takes priority; the single-Uri callback only receives
            // data.getData() when no array callback is pending.
            if (null != mUploadCallbackAboveL) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        }
    }

    /**
     * Requests any openable image through a system chooser; the result returns to onActivityResult
     * under FILE_CHOOSER_REQUEST_CODE.
     */
    public static void openImageChooserActivity(Activity mctx) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mctx.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_REQUEST_CODE);

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The null check skips the teardown when the back icon already destroyed the view.
        if (webview != null) {
            webview.clearHistory();

            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.loadUrl("about:blank");
            webview.stopLoading();
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.destroy();
            webview = null;
        }


    }


}
