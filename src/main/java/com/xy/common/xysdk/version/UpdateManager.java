/*
 * Checks a server for a newer version of the host game and, when one exists, clears old packages
 * and opens DownloadUpActivity with the download URL and MD5. checkUpdate(gameid, gameType) sends
 * the HTTP request on a worker thread and posts the parsed result to mHandler. mHandler compares
 * version codes, notifies the update callback and, when no update is needed, releases the login
 * center's init latch. The no-argument checkUpdate() instead fetches the token app's address and
 * asks the Activity for storage permissions. Download progress and results reach callers through
 * DownloadFileListener, which ApkDownLoad invokes.
 */
package com.xy.common.xysdk.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.ui.DownloadUpActivity;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.xy.common.xysdk.util.AppInfoUtil;
import com.xy.common.xysdk.util.HttpUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.MetaUtils;
import com.xy.common.xysdk.util.PreferenceUtil;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.XYConstants;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来检测更新
 *
 */
public class UpdateManager {
    // 新版本的状态码

    public static final int HANDLER_GET_VERSION_SUCCESS = 1;
    public static final int HANDLER_GET_VERSION_FAILURE = 2;
    /**
     * The Activity's onRequestPermissionsResult must check for this request code before it starts
     * the token app download.
     */
    private static final int REQUEST_DOWNLOAD_PERMISSIONS = 0x1003;

    // 下载新版本的接口地址
    private static final String APK_DOWNLOAD_URL = "https://www.gamesdk.example/mgsdk/version/getApkUrl";
    private static final String TEST_APK_DOWNLOAD_URL = "https://interface.gamesdk.example/mgsdk/version/getApkUrl";
    // 上下文
    private Context mContext;

    // 当前已是最新版本时是否提示用户
    private boolean mIsShowLatest = false;

    /**
     * 如果有更新则弹对话框提示用户
     *
     * @param context        上下文
     * @param isShowLatest   如果当前是最后版本是否提示用户
     */
    public UpdateManager(Context context, boolean isShowLatest) {
        mContext = context;

        // This flag controls only the toast that mHandler shows when no newer version exists.
        mIsShowLatest = isShowLatest;
    }

    /**
     * For the token app's download; see checkUpdate().
     */
    public UpdateManager(Context context) {
        this(context, false);
    }


    /**
     * 检测是否有新版本
     */

    public void checkUpdate(final String gameid, final String gameType) {
        new Thread() {
            public void run() {
                // The installed version code is sent so the server can decide whether to offer an
                // update.
                int version = AppInfoUtil.getAppVersionCode(mContext);
                String metaSource = "";
                String appid = "";
                try {
                    metaSource = MetaUtils.getSource(mContext);
                    appid = MetaUtils.getAppID(mContext);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String result = HttpUtils.sendGet(APK_DOWNLOAD_URL + "?" + "aid=" + metaSource
                        + "&appid=" + appid + "&gameid=" + gameid + "&version=" + version + "&type=" + gameType);
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject value = json.getJSONObject("result");
                        String versionCodeStr = value.getString("versionCode");
                        int versionCode;
                        // An empty versionCode becomes 0, so mHandler treats it as no update for
                        // any positive installed code.
                        if (TextUtils.isEmpty(versionCodeStr)) {
                            versionCode = 0;
                        } else {
                            versionCode = Integer.valueOf(versionCodeStr);
                        }
                        String downloadUrl = value.getString("download");
                        String versionName = value.getString("versionName");
                        Message msg = new Message();
                        msg.what = HANDLER_GET_VERSION_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putInt("versionCode", versionCode);
                        bundle.putString("versionName", versionName);
                        bundle.putString("downloadUrl", downloadUrl);
                        // fileMd5 is optional; the other three keys throw JSONException if they
                        // are absent.
                        bundle.putString("fileMd5", value.optString("fileMd5"));
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error nothing is posted to mHandler, so the latch and the
                        // callback are released here.
                        XYLoginCenter.instance().initCountDownLatch.countDown();
                        if (XYPayCenter.instance().xyUpdateCallback != null) {
                            XYPayCenter.instance().xyUpdateCallback.onUpdateStatus(false);
                        }
                    }
                } else {
                    // An empty response posts the failure message, which only re-enables the float
                    // ball; the latch and callback are released directly on this worker thread.
                    mHandler.sendEmptyMessage(HANDLER_GET_VERSION_FAILURE);
                    XYLoginCenter.instance().initCountDownLatch.countDown();
                    if (XYPayCenter.instance().xyUpdateCallback != null) {
                        XYPayCenter.instance().xyUpdateCallback.onUpdateStatus(false);
                    }
                }
            }
        }.start();
    }

    /**
     * Fetches the download address of the token app (XYConstants.PACAGE_NAME) into
     * StringUtils.downloadUrl, then asks the Activity for StringUtils.permissionsREAD; its
     * onRequestPermissionsResult downloads the app with ApkDownLoad.
     */
    public void checkUpdate() {
        new Thread() {
            public void run() {
                String result = HttpUtils.sendGet(APK_DOWNLOAD_URL + "?package=" + XYConstants.PACAGE_NAME);
                try {
                    // Any network or JSON failure, including a null result, ends the thread
                    // without asking for permissions.
                    StringUtils.downloadUrl = new JSONObject(result).getJSONObject("result").getString("download");
                    StringUtils.fileMd5 = null;
                } catch (Exception e) {
                    LogUtils.e("token app download address: " + e);
                    return;
                }
                // mContext must be an Activity here, and requestPermissions needs API 23 or later.
                final Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.requestPermissions(StringUtils.permissionsREAD, REQUEST_DOWNLOAD_PERMISSIONS);
                    }
                });
            }
        }.start();
    }

    /**
     * Passes the URL and the expected MD5 as extras to DownloadUpActivity, which performs the
     * download.
     */
    private void goDownloadActivity(String downloadUrl, String fileMd5) {
        Intent intent = new Intent(mContext, DownloadUpActivity.class);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("fileMd5", fileMd5);
        mContext.startActivity(intent);
    }

    /**
     * Created on the thread that constructs UpdateManager, whose Looper then runs this callback;
     * constructing it on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_GET_VERSION_SUCCESS:
                    Bundle bundle = msg.getData();
                    int versionCode = bundle.getInt("versionCode");
                    String downloadUrl = bundle.getString("downloadUrl");
                    String fileMd5 = bundle.getString("fileMd5");
                    // For example, installed code 5 against server code 6 starts the update, while
                    // 6 against 6 goes to the no-update branch.
                    if (AppInfoUtil.getAppVersionCode(mContext) < versionCode) {
                        //清除为更新游戏的残留游戏apk
                        clearLeftoverApks();
                        //先下载保存游戏包
                        goDownloadActivity(downloadUrl, fileMd5);
                        if (XYPayCenter.instance().xyUpdateCallback != null) {
                            XYPayCenter.instance().xyUpdateCallback.onUpdateStatus(true);
                        }
                    } else {
                        XYSdk.allowFloatBall((Activity) mContext);
                        if (mIsShowLatest) {
                            Toast.makeText(mContext, mContext.getResources().getString(ResourcesId.getResourcesId(mContext, "string", "xyyou_apk_is_lastest_tip")), Toast.LENGTH_LONG).show();
                        }
                        // Clearing the stored file name records that no downloaded package is
                        // pending.
                        PreferenceUtil.setapkFile(mContext, "");
                        // Counting down lets whatever waits on initCountDownLatch continue once no
                        // update is needed; the update branch does not count down here.
                        XYLoginCenter.instance().initCountDownLatch.countDown();
                        if (XYPayCenter.instance().xyUpdateCallback != null) {
                            XYPayCenter.instance().xyUpdateCallback.onUpdateStatus(false);
                        }
                    }
                    break;
                case HANDLER_GET_VERSION_FAILURE:
                    // Failure only re-enables the float ball, because the worker thread already
                    // released the latch and the callback.
                    XYSdk.allowFloatBall((Activity) mContext);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing by default.
            return false;
        }
    });

    /**
     * Removes entries in the apkDownloads folder that are not regular files or whose names lack
     * the file name stored after the last successful download. The stored name is reset whenever
     * something is deleted or the folder is empty or missing.
     */
    public void clearLeftoverApks() {
        String updateFileName = PreferenceUtil.getapkFile(mContext);
        File fileDirectory = Environment.getExternalStoragePublicDirectory("/" + ApkDownLoad.DOWNLOAD_FOLDER_NAME + "/");
        if (fileDirectory.exists() || fileDirectory.isDirectory()) {
            try {
                // listFiles returns null if the folder cannot be read; the resulting exception is
                // caught, which also resets the stored name.
                if (fileDirectory.listFiles().length == 0) {
                    PreferenceUtil.setapkFile(mContext, "");
                } else {
                    File[] files = fileDirectory.listFiles();
                    for (File file : files) {
                        String fileName = file.getName();
                        if (!file.isFile() || !fileName.contains(updateFileName)) {
                            file.delete();
                            PreferenceUtil.setapkFile(mContext, "");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                PreferenceUtil.setapkFile(mContext, "");
            }
        } else {
            PreferenceUtil.setapkFile(mContext, "");
        }
    }

    /**
     * Callbacks invoked by ApkDownLoad. Progress is a percentage, and the sizes are whole
     * megabytes passed as strings. Success may come from the poller or the completion receiver,
     * but failure comes only from the poller.
     */
    public interface DownloadFileListener {
        void onProgressRefresh(int progress, String currentSize, String totalSize);

        void onDownloadSuccess();

        void onDownloadFailed();
    }
}
