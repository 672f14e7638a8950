/*
 * Opens a download page in a WebView with JavaScript enabled and a bridge object named JS. When
 * the page calls appDownload, the app either launches the installed com.xy.mobiletoken package or
 * starts an UpdateManager check, then reports the click through StringUtils.openisclick using the
 * code from the intent. When a permission request returns, the APK download is started through
 * ApkDownLoad if the read permissions are granted.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.common.xysdk.version.ApkDownLoad;
import com.xy.common.xysdk.version.UpdateManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.util.AutomaticInstallation;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.toast.ToastUtil;

public class XYHelpActivity extends BaseControlActivity {

    private ImageView iv_query_back;
    private TextView xyyou_tv_title;
    private ApkDownLoad mApkDownLoad;
    private WebView mWebView;
    /**
     * Read from the intent extra "10001" and passed as the event argument of openisclick; it is
     * null if the extra is absent.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesId.getResourcesId(this, "layout", "activity_xyhelp"));

        xyyou_tv_title = (TextView) findViewById(ResourcesId.getResourcesId(this, "id", "xyyou_tv_title"));
        iv_query_back =  (ImageView) findViewById(ResourcesId.getResourcesId(this, "id", "iv_query_back"));
        mWebView = (WebView) findViewById(ResourcesId.getResourcesId(this,"id","wb_app_download"));

        initDatas();

    }

    @Override
    public void initDatas() {
        code = getIntent().getStringExtra("10001");

        initWebView();

        setListeners();
    }

    @Override
    public void setListeners() {
        iv_query_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(this.getFilesDir().getAbsolutePath() + "qqqq");
        webSettings.setJavaScriptEnabled(true);

        // saveData sets storage and the app cache path again, this time to getCacheDir. Because it
        // runs after the lines above, its path is the one in effect.
        saveData(webSettings);
        newWin(webSettings);
        // Page script can call only the @JavascriptInterface methods of this object, through the
        // global name JS.
        mWebView.addJavascriptInterface(new JSInterface(this,mWebView), "JS");

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl("https://token.sdk.example/Lpage/index.html");
    }


    private void saveData(WebSettings webSettings) {
        // 开启Dom Storage 功能，允许Javascript操作Dom Storage
        webSettings.setDomStorageEnabled(true);
        // 开启Database Storage API功能,注意：localStorage 本地储存也是数据库存储的一种，JavaScript在
        // 浏览器上进行的与Cookies类似的数据保存
        // Web Storage 提供的存储解决方案是所有浏览器都可访问
        webSettings.setDatabaseEnabled(true);
        // 开启Application Cache功能
        webSettings.setAppCacheEnabled(true);
        // 设置Application Caches 的保存路径，注意：只有开启了Application Cache功能后才有效
        webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());

    }

    /**
     * 窗口相关设置
     */
    private void newWin(WebSettings webSettings) {
        // 不开启多窗口支持
        webSettings.setSupportMultipleWindows(false);
        // 设置这个webview允许通过javascript打开窗口。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Only passes progress on to the default client and adds no behaviour of its own.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

    }

    //与js交互时用到的方法，在js里直接调用的
    public class JSInterface{
        protected Activity activity;
        private WebView mWebView;
        public JSInterface(Activity activity, WebView mWebView) {
            this.activity = activity;
            this.mWebView = mWebView;
        }

        /**
         * Called by page script as JS.appDownload() and hands straight over to getCode.
         */
        @JavascriptInterface
        public void appDownload(){
            getCode();
        }

        @JavascriptInterface
        public void iosToast(){
            ToastUtil.showTipChoice(XYHelpActivity.this,"当前为安卓设备，请选择【安卓下载】",1);
        }
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // When the package is installed, it is launched and a CodeClick event is reported.
        // Otherwise UpdateManager.checkUpdate runs instead.
        if (AutomaticInstallation.getInstance().isAvilible(this,"com.xy.mobiletoken")) {
            AutomaticInstallation.launchApp(this,"com.xy.mobiletoken");
            StringUtils.openisclick(this,"1", XYSdk.userInfo.id,"CodeClick","1");
        } else {
            UpdateManager mCheckVersion = new UpdateManager(this);
            mCheckVersion.checkUpdate();
        }
        // Both paths then report the code event, with an empty uid when there is no user or id.
        // Any exception is printed and not thrown on.
        try {
            if (XYSdk.userInfo != null && XYSdk.userInfo.id != null) {
                StringUtils.openisclick(this,"1", XYSdk.userInfo.id,code,"1");
            }else {
                StringUtils.openisclick(this,"1","",code,"1");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (StringUtils.hasPermissions(this, StringUtils.permissionsREAD)) {
            if (mApkDownLoad == null) {
                mApkDownLoad = new ApkDownLoad(this, StringUtils.downloadUrl, "示例超V通", "", StringUtils.fileMd5);
            }
            mApkDownLoad.execute();
        }else {
            ToastUtil.showTipChoice(this,"授权失败",2);
        }
    }
}
