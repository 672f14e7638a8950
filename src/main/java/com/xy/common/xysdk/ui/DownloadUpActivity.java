/*
 * Shows a game-update dialog that either offers to download a new APK or, when a download record
 * is already stored, offers to install it. onCreate copies the download URL and expected MD5 from
 * the launching Intent into static StringUtils fields, and later code that receives no arguments
 * reads them back from there. The update path runs showUpdateDialog, then checkPermissions
 * (possibly via onRequestPermissionsResult), then startDownload, whose listener switches the same
 * dialog view between progress and install states. The install path runs downloadInstall and then
 * getDownloadClearGameList, which scans a public download folder and installs a file whose name
 * and MD5 match, or clears the record and falls back to the update dialog. A Timer rotates loading
 * tips through a Handler and is cancelled in onDestroy.
 */
package com.xy.common.xysdk.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.base.log.DebugLog;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.PreferenceUtil;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.version.ApkDownLoad;
import com.xy.common.xysdk.version.UpdateManager;
import com.xy.common.xysdk.widget.XY_SpringProgressView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view fields are shared: whichever of showUpdateDialog or downloadInstall builds the dialog
 * fills them, and the download listener and click handlers later read them.
 */
public class DownloadUpActivity  extends BaseControlActivity {
    private Context mContext;
    /**
     *
     控件定义
     */

    private RelativeLayout rl_mainUI,//#主界面
            rl_showtext,//#显示安装文本
    rl_downloading;//下载中的
    private TextView
    btn_action,//#点击下载按钮
    tv_percent,//百分比数字
    tv_content,//下载进度文本框
    tv_size,//文件大小进度文本框
    tv_title,//游戏更新标题
    tv_context;//大人久等啦 赶紧安装游戏更新!
    private View view_dialog,view_bg;
    private XY_SpringProgressView progressView;//进度条

    /**
     * Cycled by startTipRotation one entry every four seconds; with five entries, tipIndex runs 0
     * to 4 and then wraps back to 0.
     */
    String[] loadingTips = new String[]{"全力下载中，请耐心等待！",
            "泡杯茶的功夫，就更新八九不离十了~",
            "人生就是打怪升级、打怪升级、打怪打怪打怪…",
            "休息、休息一下~~",
            "做人呢，开心最重要，找到懂我的兄弟最开心。",};
    /**
     * Built lazily by showUpdateDialog and reused while non-null; getDownloadClearGameList sets it
     * to null so the next showUpdateDialog call inflates a fresh view.
     */
    AlertDialog dialog = null;
    private ApkDownLoad mApkDownLoad;
    /**
     * Filled from PreferenceUtil in onCreate; an empty value means no earlier download is
     * recorded.
     */
    private String apkFilePath="";
    /**
     * Static, so the value is shared by every instance of this activity; startDownload sets it and
     * onDownloadSuccess subtracts it to get the elapsed time.
     */
    private static long startTime;//下载开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are looked up by resource name at runtime through ResourcesId
        // instead of generated R constants.
        setContentView(ResourcesId.getResourcesId(this, "layout", "activity_download_up"));
        mContext = DownloadUpActivity.this;
        // Stored statically because onRequestPermissionsResult and the fallback paths in
        // getDownloadClearGameList get no arguments and read the URL and MD5 back from these
        // fields.
        StringUtils.downloadUrl = this.getIntent().getStringExtra("downloadUrl");
        StringUtils.fileMd5 = this.getIntent().getStringExtra("fileMd5");
        apkFilePath= PreferenceUtil.getapkFile(this);
        // An empty stored path leads to the download offer; any other stored value leads straight
        // to the install prompt.
        if (apkFilePath.equals("")&&apkFilePath!=null){
            showUpdateDialog(StringUtils.downloadUrl, StringUtils.fileMd5);
        }else{
            downloadInstall();
        }

    }

    /**
     * The view is inflated and styled only while dialog is null, so repeated calls reuse the same
     * views, and the tip rotation starts only when a new view is built.
     */
    private void showUpdateDialog(final String downloadUrl, final String fileMd5) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int layoutId = ResourcesId.getResourcesId(mContext, "layout", "xyyou2_update");
            view_dialog = LayoutInflater.from(mContext).inflate(layoutId, null);
            view_bg = view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_view_bg_update"));
            rl_mainUI = ((RelativeLayout) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_rl_mainUI_update")));
            rl_downloading = ((RelativeLayout) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_rl_downloading_update")));
            rl_showtext = ((RelativeLayout) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_rl_showtext_update")));
            tv_percent = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_percent_update")));
            progressView = ((XY_SpringProgressView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_progress_update")));
            tv_title = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_title_update")));
            tv_content = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_content_update")));
            TextView tv_problem = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_problem_update")));
            tv_size = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_size_update")));
            tv_context = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_context_update")));
            btn_action = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_btn_action_update")));
            // The active network type picks the message: mobile data gets a suggestion to switch
            // to WIFI first, while no network or any other type gets the plain new-version text.
            ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) mContext).getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                tv_context.setText("当前为移动网络，建议连WIFI后立即更新，畅玩新版。");
            } else {
                tv_context.setText("发现游戏新版本，立即更新即刻畅玩。");
            }
            BordUtils.getBoder(mContext, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
            rl_mainUI.setBackground(BordUtils.getBoder(mContext, rl_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
            BordUtils.customtextview(tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
            BordUtils.customtextview(tv_content, XYTheme.buttonSize, XYTheme.supportColor);
            BordUtils.customtextview(tv_context, XYTheme.accountSize, XYTheme.secondaryColor);
            BordUtils.customtextview(tv_percent, XYTheme.buttonSize, XYTheme.secondaryColor);

            BordUtils.customtextview(tv_problem, XYTheme.buttonSize, XYTheme.secondaryColor);
            BordUtils.customtextview(tv_size, XYTheme.buttonSize, XYTheme.secondaryColor);
            BordUtils.customtextview(btn_action, XYTheme.buttonSize, XYTheme.buttonColor);
            btn_action.setBackground(BordUtils.getBoder(mContext, btn_action, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
            // A maximum of 100 lets the download percentage be passed to setCurrentCount
            // unchanged.
            progressView.setMaxCount(100f);
            startTipRotation();
            tv_problem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The problem link opens the service screen and leaves this dialog as it is.
                    mContext.startActivity(new Intent(mContext, XYServiceActivity.class));
                }
            });
        }
        // The text and button handler are bound only when the dialog is not already visible, so a
        // second call while it is showing changes nothing.
        if (!dialog.isShowing()) {
            BordUtils.getBoder(mContext, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
            rl_mainUI.setBackground(BordUtils.getBoder(mContext, rl_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
            tv_title.setText("游戏更新提示");
            btn_action.setText("立即更新");
            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler captures this call's URL and MD5 rather than reading the
                    // static fields.
                    checkPermissions((Activity)mContext,downloadUrl,fileMd5);
                }
            });
            dialog.show();
            // The content view is set after show() because an AlertDialog installs its own default
            // content when first shown, which would replace a view set earlier.
            dialog.setContentView(view_dialog);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload(StringUtils.downloadUrl,StringUtils.fileMd5);
        } else {
            Toast.makeText(this, "请点击【权限管理】—> 打开【存储】等必要权限", Toast.LENGTH_LONG).show();
            // On denial the app's system details page is opened so the user can enable storage
            // there; the package URI selects this app's own page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void checkPermissions(Activity activity,String downloadUrl, String fileMd5) {
        // Below Android M, permissions are granted at install time, so the download starts without
        // a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startDownload(downloadUrl, fileMd5);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x1002);
            }
        } else {
            startDownload(downloadUrl, fileMd5);
        }
    }

    /**需要更新点击下载按钮
     * @param downloadUrl
     * @param fileMd5
     */
    private void startDownload(final String downloadUrl, final String fileMd5) {
        // Recorded before the download begins; onDownloadSuccess reports the whole-second
        // difference, for example 95,400 ms becomes 95.
        startTime = System.currentTimeMillis();
        rl_downloading.setVisibility(View.VISIBLE);
        rl_showtext.setVisibility(View.GONE);
        tv_title.setText("游戏正在更新中");
        BordUtils.getBoder(mContext, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        rl_mainUI.setBackground(BordUtils.getBoder(mContext, rl_mainUI, XYTheme.UIWidth, XYTheme.UIHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        // A new ApkDownLoad is made on every start, with a title string resolved by resource name,
        // an empty fourth argument and the expected MD5.
        mApkDownLoad = new ApkDownLoad(mContext, downloadUrl, mContext.getResources().getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_download_title")), "", fileMd5);
        mApkDownLoad.downloadFileListener = new UpdateManager.DownloadFileListener() {
            @Override
            public void onProgressRefresh(int progress, String finishSize, String totalSize) {
                LogUtils.e("progress = " + progress);
                // Progress below 10 leaves the bar and percentage untouched while the size text
                // still updates; progress 5 leaves the bar as it was, progress 42 moves it to 42
                // and shows "42%".
                if (progressView != null && progress >= 10) {
                    progressView.setCurrentCount(progress);
                    tv_percent.setText(progress + "%");
                }
                // Sizes are joined with an "M" unit suffix, so finishSize "12.5" and totalSize
                // "80" show as "12.5M/80M".
                tv_size.setText(finishSize + "M/" + totalSize + "M");
            }

            @Override
            public void onDownloadSuccess() {
                if (progressView != null) {
                    progressView.setCurrentCount(100);
                    tv_percent.setText("100%");
                }
                long endTime = System.currentTimeMillis();
                long seconds = (endTime - startTime)/1000;
                // The elapsed seconds are reported through StringUtils.openisclick as a label such
                // as "PackUpdateTime-95".
                StringUtils.openisclick(mContext,"1","","PackUpdateTime-"+seconds,"1");
                rl_downloading.setVisibility(View.GONE);
                rl_showtext.setVisibility(View.VISIBLE);
                BordUtils.getBoder(mContext, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
                rl_mainUI.setBackground(BordUtils.getBoder(mContext, rl_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
                tv_title.setText("游戏下载完毕");
                btn_action.setText("点击安装");
                // The age line is added only when settings exist and the notice is neither empty
                // nor "0"; a notice of "12" appends a line naming players aged 12 and over.
                if (XYSdk.settings != null && !TextUtils.isEmpty(XYSdk.settings.game_age_notice) && !TextUtils.equals(XYSdk.settings.game_age_notice, "0")) {
                    tv_context.setText("大人久等啦，赶紧安装更新开启新征程吧！\n本游戏适合" + XYSdk.settings.game_age_notice + "岁以上玩家");
                } else {
                    tv_context.setText("大人久等啦，赶紧安装更新开启新征程吧！");
                }
                // The action button is rebound from starting a download to installing the file
                // this ApkDownLoad fetched.
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mApkDownLoad.install();
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                // Failure goes back to the small text layout but leaves the button's handler and
                // label as they were, so when the download came from showUpdateDialog a tap runs
                // checkPermissions again.
                rl_downloading.setVisibility(View.GONE);
                rl_showtext.setVisibility(View.VISIBLE);
                BordUtils.getBoder(mContext, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
                rl_mainUI.setBackground(BordUtils.getBoder(mContext, rl_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
                tv_title.setText("游戏更新提示");
                Toast.makeText(mContext, "游戏更新下载失败，请重试", Toast.LENGTH_LONG).show();
            }
        };
        mApkDownLoad.execute();
    }


    /**
     * 加载条文本动画
     */
    int tipIndex = 0;

    /**
     * The Handler is built on the calling thread, which is the UI thread here, so the TimerTask
     * running on the Timer's own thread never touches views directly and only posts messages.
     */
    private void startTipRotation() {
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // The post-increment shows the current tip before advancing: at index 4 the last
                // tip is shown, the index becomes 5 and is reset to 0.
                tv_content.setText(loadingTips[tipIndex++]);
                if (tipIndex >= loadingTips.length) {
                    tipIndex = 0;
                }
                return false;
            }
        });
        tipTimer = new Timer();
        tipTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }, 5, 4 * 1000);
    }

    /**
     * Set by startTipRotation; stays null when only downloadInstall built the dialog, because that
     * path never starts the rotation.
     */
    Timer tipTimer;

    @Override
    protected void onDestroy() {
        if (tipTimer != null) {
            // Cancelling stops the Timer thread so it no longer posts tip updates to views of a
            // destroyed activity.
            tipTimer.cancel();
        }
        super.onDestroy();
    }

    public void getDownloadClearGameList(){
        // The stored value is matched as a substring of file names in the public "/apkDownloads/"
        // directory.
        String downloadGameListStr= PreferenceUtil.getapkFile(this);
        File file = Environment.getExternalStoragePublicDirectory("/apkDownloads/");
        // When the directory is missing, the record is cleared, the install dialog is dismissed
        // and dropped, and the update dialog is built afresh.
        if (file.exists()||file.isDirectory()) {//判断文件目录是否存在
        } else {
            System.out.println("//不存在");
            PreferenceUtil.setapkFile(this,"");
            dialog.dismiss();
            dialog = null;
            showUpdateDialog(StringUtils.downloadUrl, StringUtils.fileMd5);
            return;
        }
        // 遍历该目录下的文件对象
        File[] files = file.listFiles();
        // An empty directory takes the same fallback as a missing one.
        if(files.length==0){
            PreferenceUtil.setapkFile(this,"");
            dialog.dismiss();
            dialog = null;
            showUpdateDialog(StringUtils.downloadUrl, StringUtils.fileMd5);
        }else{
            // Each entry is checked on its own: a regular file whose name contains the stored
            // value and whose MD5 matches is installed, and any other entry is deleted and the
            // record cleared before the update dialog is shown.
            for (File fi : files) {
                String filesStr=fi.getName();
                if (fi.isFile()&&filesStr.contains(downloadGameListStr)&&matchesMd5(fi, StringUtils.fileMd5)) {
                    DebugLog.log("=="+"1234"+downloadGameListStr);
                    // installApk is called on the ApkDownLoad that downloadInstall created with
                    // empty arguments, passing the stored file name.
                    mApkDownLoad.installApk(this,downloadGameListStr);
                }else{
                    fi.delete();
                    PreferenceUtil.setapkFile(this,"");
                    dialog.dismiss();
                    dialog = null;
                    showUpdateDialog(StringUtils.downloadUrl, StringUtils.fileMd5);
                }
            }
        }
    }


    private static boolean matchesMd5(File file, String expectedMd5) {
        // An empty expected checksum returns false, so a file is never accepted without an MD5 to
        // compare against.
        if (TextUtils.isEmpty(expectedMd5)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // The file is hashed in 8 KB chunks, so large APKs are never read into memory whole.
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each digest byte becomes two lowercase hex digits, giving 32 characters; a byte
                // 0x0A becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            // The comparison ignores case and surrounding spaces, so an uppercase or padded MD5
            // from the Intent still matches.
            return sb.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (Exception e) {
            // Any failure, such as an unreadable file or no MD5 provider, counts as a mismatch, so
            // the caller deletes that entry.
            return false;
        } finally {
            if (in != null) {
                // The stream is closed in finally whatever the outcome; an error while closing is
                // ignored because the result is already decided.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**已有下载记录时显示安装对话框
     */
    private void downloadInstall() {
        // Unlike showUpdateDialog, a new dialog and view are built here every call with no null
        // check.
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int layoutId = ResourcesId.getResourcesId(mContext, "layout", "xyyou2_update");
        view_dialog = LayoutInflater.from(mContext).inflate(layoutId, null);
        view_bg = view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_view_bg_update"));
        rl_mainUI = ((RelativeLayout) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_rl_mainUI_update")));
        rl_downloading = ((RelativeLayout) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_rl_downloading_update")));
        rl_showtext = ((RelativeLayout) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_rl_showtext_update")));
        tv_percent = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_percent_update")));
        progressView = ((XY_SpringProgressView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_progress_update")));
        tv_title = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_title_update")));
        tv_content = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_content_update")));
        TextView tv_problem = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_problem_update")));
        tv_size = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_size_update")));
        tv_context = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_context_update")));
        btn_action = ((TextView) view_dialog.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_btn_action_update")));
        BordUtils.getBoder(mContext, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        rl_mainUI.setBackground(BordUtils.getBoder(mContext, rl_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        BordUtils.customtextview(tv_title, XYTheme.loginTipSize, XYTheme.primaryColor);
        BordUtils.customtextview(tv_content, XYTheme.buttonSize, XYTheme.supportColor);
        BordUtils.customtextview(tv_context, XYTheme.accountSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_percent, XYTheme.buttonSize, XYTheme.secondaryColor);

        BordUtils.customtextview(tv_problem, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(tv_size, XYTheme.buttonSize, XYTheme.secondaryColor);
        BordUtils.customtextview(btn_action, XYTheme.buttonSize, XYTheme.buttonColor);
        btn_action.setBackground(BordUtils.getBoder(mContext, btn_action, XYTheme.buttonWidth, XYTheme.buttonHeight, XYTheme.mainColor, XYTheme.buttonRadius));
        rl_downloading.setVisibility(View.VISIBLE);
        rl_showtext.setVisibility(View.GONE);
        BordUtils.getBoder(mContext, view_bg, XYTheme.bigdialogbackgroundColorWidth, XYTheme.bigdialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        // The dialog ends with the downloading panel hidden, the text panel shown and the
        // small-dialog sizing, the same state onDownloadSuccess leaves.
        rl_downloading.setVisibility(View.GONE);
        rl_showtext.setVisibility(View.VISIBLE);
        BordUtils.getBoder(mContext, view_bg, XYTheme.littledialogbackgroundColorWidth, XYTheme.littledialogbackgroundColorHeight, "xyyou2_bigdialogbackground.png");
        rl_mainUI.setBackground(BordUtils.getBoder(mContext, rl_mainUI, XYTheme.dialogWidth, XYTheme.dialogHeight, XYTheme.backgroundColor, XYTheme.UIRadius));
        tv_title.setText("游戏下载完毕");
        btn_action.setText("点击安装");
            // No age notice is added here, unlike the success callback.
            tv_context.setText("大人久等啦，赶紧安装更新开启新征程吧！");

        dialog.show();
        // Set after show() for the same reason as in showUpdateDialog.
        dialog.setContentView(view_dialog);
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("=="+apkFilePath);
                try {
                    // Any exception from the folder scan, such as a null listing from listFiles,
                    // makes the catch block start a fresh download into the current dialog.
                    if(apkFilePath!=null){
                        getDownloadClearGameList();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    startDownload(StringUtils.downloadUrl, StringUtils.fileMd5);
                    DebugLog.log("=="+e.toString());
                }

            }
        });
        // Created with empty arguments and never executed here; it gives getDownloadClearGameList
        // an object to call installApk on until startDownload replaces it.
        mApkDownLoad = new ApkDownLoad(mContext, "", "", "", "");
    }
}
