package com.xy.common.xysdk.version;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * Apk更新
 *
 */

@SuppressLint("NewApi")
public class ApkDownLoad {
    /**
     * Shared by all instances and reassigned by every constructor, so the install methods and the
     * stored file name use whichever URL was constructed last.
     */
    public static String DOWNLOAD_FILE_NAME = "update.apk";
    public static final String DOWNLOAD_FOLDER_NAME = "apkDownloads";
    public static final String APK_DOWNLOAD_ID = "apkDownloadId";
    protected DownloadManager mDownloadManager;
    private CompleteReceiver mCompleteReceiver;
    private String mUrl;
    private String mNotificationTitle;
    private String mNotificationDescription;
    private String mFileMd5;

    private Context mContext;
    private Handler handler;

    /**
     * Must be set before execute(), because execute() copies the current value into the progress
     * handler; the receiver reads this field only when a broadcast arrives.
     */
    public UpdateManager.DownloadFileListener downloadFileListener;

    public ApkDownLoad(Context context, String url, String title, String description, String fileMd5) {
        this.mContext = context;
        this.mUrl = url;
        this.mNotificationTitle = title;
        this.mNotificationDescription = description;
        this.mFileMd5 = fileMd5;
        // Takes the text after the last slash, so a URL ending in /files/game_v2.apk gives
        // game_v2.apk. A URL with no slash yields the whole string, since lastIndexOf returns -1
        // and the substring starts at 0.
        DOWNLOAD_FILE_NAME = mUrl.substring(mUrl.lastIndexOf("/") + 1);
        // 获得DownloadManager对象
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // 获得下载完成的广播对象
        mCompleteReceiver = new CompleteReceiver();
        // 注册广播类型为下载完成
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Unregistered on success by either reporting path, or on failure by the poller.
        mContext.registerReceiver(mCompleteReceiver, filter);
    }

    public void execute() {
        // 检查是否已有正在下载的downloadId
        long downloadId = PreferencesUtils.getLong(mContext, APK_DOWNLOAD_ID);
        // -1 is treated as no pending download. Otherwise the earlier task is removed from the
        // DownloadManager queue and its stored id is cleared, so only one update download is
        // tracked at a time.
        if (downloadId != -1) {
            // 移除正在下载的任务
            mDownloadManager.remove(downloadId);
            // 清除downloadid
            PreferencesUtils.removeSharedPreferenceByKey(mContext, APK_DOWNLOAD_ID);
        }
        // 构造下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
        // 设置通知的标题和描述
        request.setTitle(mNotificationTitle);
        request.setDescription(mNotificationDescription);
        //设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 下载过程和下载完成后通知栏有通知消息
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 禁止显示系统下载ui
        request.setVisibleInDownloadsUi(false);
        // 设置下载文件的存放路径，同时删除掉旧版本的文件
        // 判断父文件夹是否存在
        File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        // An existing folder is removed entirely, the directory itself included, which discards
        // previously downloaded packages; a missing one is created.
        if (file.exists() && file.isDirectory()) {
            deleteDirWithFiles(file);
        }else {
            file.mkdirs();
        }
        //更新包下载路径在外部存储公共目录apkDownloads下
        request.setDestinationUri(Uri.fromFile(new File(file, DOWNLOAD_FILE_NAME)));
        // 设置文件类型，可以在下载结束后自动打开该文件
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's extension, so .apk maps to the package-archive type;
        // an unknown extension gives null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mUrl));
        request.setMimeType(mimeString);
        // 将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，
        // 通过该id可以取消任务，重启任务等等
        downloadId = mDownloadManager.enqueue(request);
//        咋们要显示进度
        PreferencesUtils.putLong(mContext, APK_DOWNLOAD_ID, downloadId);
        // Polling starts immediately with message 0, and ProgressHandler reschedules itself until
        // the status is successful or failed.
        handler = new ProgressHandler(downloadId, mDownloadManager,downloadFileListener);
        handler.sendEmptyMessage(0);
    }

    /**
     * Deletes files and subfolders depth first, then the directory itself. A null, missing or
     * non-directory argument is ignored, and delete results are not checked.
     */
    public void deleteDirWithFiles(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile())
                    file.delete(); // 删除所有文件
                else if (file.isDirectory())
                    deleteDirWithFiles(file); // 递规的方式删除文件夹
            }
        }
        dir.delete();// 删除目录本身
        return;
    }

    /**
     * Installs the package named by DOWNLOAD_FILE_NAME. The boolean result is dropped, so below
     * API 24 a missing or empty file is skipped without any signal.
     */
    public void install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApkDownLoad.installForN(mContext, DOWNLOAD_FILE_NAME);
        } else {
            String filePathString = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + DOWNLOAD_FOLDER_NAME + File.separator + DOWNLOAD_FILE_NAME;
            ApkDownLoad.install(mContext, filePathString);
        }
    }

    /**
     * Uses the same branching as install(), but takes an explicit file name and returns whether
     * the installer was launched; on API 24 and later this is always true.
     */
    public boolean installApk(Context context, String appName) {
        boolean isSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isSuccess = ApkDownLoad.installForN(context, appName);
        } else {
            String filePathString = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + DOWNLOAD_FOLDER_NAME + File.separator + appName;
            isSuccess = ApkDownLoad.install(context, filePathString);
        }
        return isSuccess;
    }

    /**
     * 得到下载状态，重要用该方法来判断下载是否出错了
     *
     * @param downloadManager
     * @param downloadId
     * @return
     */
    public static int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        // 用于筛选的类
        DownloadManager.Query filter = new DownloadManager.Query().setFilterById(downloadId);
        // Stays -1 when no row is found or the query throws; otherwise it is one of the
        // DownloadManager STATUS_ constants.
        int status = -1;
        Cursor c = null;
        try {
            c = downloadManager.query(filter);
            if (c != null && c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    /**
     * apk安装工具
     *
     * @param context
     * @param path
     */
    public static boolean install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(path);
        // A missing, empty or non-regular file returns false without starting any activity.
        if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
            return false;
        }
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * 适配 android 7.0
     *
     * @param context
     * @param appName
     */
    public static boolean installForN(Context context, String appName) {
        // This is the same apkDownloads path that execute() used as the download destination.
        File file = new File(Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME),
                appName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //  Android 7.0 安装未知来源应用程序新特性
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参
        // 数3  共享的文件,即apk包的file类
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // The authority must match a FileProvider declared as packageName.fileprovider;
        // getUriForFile throws if the file lies outside that provider's configured paths.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        context.startActivity(intent);
        // Returns true whether or not the file exists.
        return true;
    }

    /**
     * apk文件唯一Md5校验 工具
     *
     * @param file
     * @return
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only so the digest reads it without an explicit buffer
            // loop.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // BigInteger(1, …) treats the 16 digest bytes as a positive number, and %032x pads to
            // 32 lowercase hex digits, so a digest starting with a zero byte still yields 32
            // characters. Any failure leaves null as the result.
            value = String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }


    // 接受下载完成后的广播
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 remains the id for any other action or a missing extra, and it is compared against
            // the stored id.
            long downloadApkId = 0;
            if (TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
                downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            } else if (TextUtils.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED, intent.getAction())) {
                long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                // Only the first clicked id is checked.
                downloadApkId = ids[0];
            }
            long sharedId = PreferencesUtils.getLong(mContext, APK_DOWNLOAD_ID);
            // Broadcasts for downloads other than the one saved by execute() are ignored.
            if (downloadApkId == sharedId) {
                //获取下载状态
                int downloadStatus = queryDownloadStatus(mDownloadManager, sharedId);
                // Statuses other than success, such as failures, are left to ProgressHandler to
                // report.
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    // 将之前保存的downloadid移除
                    PreferencesUtils.removeSharedPreferenceByKey(mContext, APK_DOWNLOAD_ID);
                    // Unregistering here and stopping the poller keeps the success callback from
                    // firing a second time from the polling path.
                    mContext.unregisterReceiver(mCompleteReceiver);
                    if (handler != null) {
                        // 进度轮询不再回调下载完成
                        handler.removeCallbacksAndMessages(null);
                    }
                    //下载完成回调接口;
                    if (downloadFileListener != null) {
                        downloadFileListener.onDownloadSuccess();
                        // The file name is saved only when a listener exists;
                        // UpdateManager.clearLeftoverApks later keeps files whose names contain
                        // this stored name.
                        PreferenceUtil.setapkFile(mContext,DOWNLOAD_FILE_NAME);
                    }

                }
            }
        }
    }


    /**
     * Polls DownloadManager for one download id every 2000 ms on the handler's looper, converting
     * bytes into a percentage and whole megabytes.
     */
    private class ProgressHandler extends Handler {
        DownloadManager downloadManager;
        long downloadId;
        UpdateManager.DownloadFileListener downloadFileListener;

        public ProgressHandler(long downloadId, DownloadManager downloadManager, UpdateManager.DownloadFileListener downloadFileListener) {
            this.downloadId = downloadId;
            this.downloadManager = downloadManager;
            this.downloadFileListener = downloadFileListener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Index 0 holds the downloaded bytes, index 1 the total bytes and index 2 the status.
            int[] bytesAndStatus = getBytesAndStatus(downloadId);

            float downloadFloat = bytesAndStatus[0] * 1.0f;
            float totalFloat = bytesAndStatus[1] * 1.0f;
            // For example, 5,000,000 of 20,000,000 bytes gives 25, and the sizes become 5 and 20,
            // because megabytes here are 1000×1000 bytes.
            int progress = (int) (downloadFloat / totalFloat * 100);
            int downloadMBValue = (int) (downloadFloat / 1000 / 1000);
            int totalMBValue = (int) (totalFloat / 1000 / 1000);

            // Without a listener nothing is reported, and polling stops after this first message.
            if (downloadFileListener != null) {
             if (DownloadManager.STATUS_SUCCESSFUL == bytesAndStatus[2]) {
                // 下载完成广播不再回调
                mContext.unregisterReceiver(mCompleteReceiver);
                downloadFileListener.onDownloadSuccess();
                PreferenceUtil.setapkFile(mContext, DOWNLOAD_FILE_NAME);
                } else if (DownloadManager.STATUS_FAILED == bytesAndStatus[2]) {
                    mContext.unregisterReceiver(mCompleteReceiver);
                    downloadFileListener.onDownloadFailed();
                } else {
                    // Any other status, including 0 when the query found no row, counts as still
                    // running.
                    downloadFileListener.onProgressRefresh(progress, downloadMBValue + "", totalMBValue + "");
                    //没下载完成继续刷新progress
                    this.sendEmptyMessageDelayed(0, 2000);
                }
            }
        }

        /**
         * 根据状态返回byte
         * index 0 为downloadProgress
         * index 1 为totalBytes
         * index 2 为status
         *
         * @param id
         * @return
         */
        private int[] getBytesAndStatus(long id) {
            // These defaults are returned when the id is not found or the query throws: -1 bytes,
            // -1 total and status 0.
            int[] bytesAndStatus = new int[]{-1, -1, 0};
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            Cursor c = null;
            try {
                c = downloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    //已经下载的字节数
                    bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    //总需下载的字节数
                    bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    LogUtils.e("bytesAndStatus[0]:" + bytesAndStatus[0] + "bytesAndStatus[1]:" + bytesAndStatus[1] + "bytesAndStatus[2]:" + bytesAndStatus[2]);
                }
            } catch (Exception e) {

            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return bytesAndStatus;
        }
    }


    private void show(Context context) {
    }

}
