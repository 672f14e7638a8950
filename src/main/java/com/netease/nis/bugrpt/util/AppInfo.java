/*
 * Reads facts about the host application from the PackageManager: a named manifest meta-data value
 * or the BUGRPT_APPID value, the display label, the version name, and the CRC32 of the APK's
 * META-INF/MANIFEST.MF entry. The CRC lookup finds the APK through the private install-path
 * helper. Each public method catches its own failures and then returns an empty string. The two
 * meta-data readers also cut values to 100 characters. The methods share no state and can be
 * called in any order.
 */
package com.netease.nis.bugrpt.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AppInfo {
    /**
     * 获取Application的Manifest元素
     *
     * @return AndroidManifest中获取的metadata数据
     */
    public static String getMetaData(Context context, String name) {
        String result = "";
        // A null context returns "" before any lookup. Non-string values go through toString, so
        // an integer meta-data value of 12345 comes back as "12345".
        if (context == null)
            return result;

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info == null || info.metaData == null)
                return result;
            Object value = info.metaData.get(name);
            if (value == null)
                return result;

            result = value.toString();
        } catch (Exception e) {
            return result;
        }
        try {
            // Cuts long values to 100 characters; a 150-character value keeps its first 100.
            if (result.length() > 100) {
                result = result.substring(0, 100);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @return apk中META-INF/MANIFEST.MF条目的CRC32
     */
    public static String getApkCrc(Context context) {
        ZipFile zipFile = null;
        try {
            // An empty path from getApkPath makes the ZipFile constructor throw. That exception is
            // caught, the finally block runs, and "" is returned.
            zipFile = new ZipFile(getApkPath(context));
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipentry = (ZipEntry) enumeration.nextElement();
                // The name must match exactly. The first match returns at once, and the finally
                // block still closes the file.
                if (zipentry.getName().compareTo("META-INF/MANIFEST.MF") == 0) {
                    // Pads to eight upper-case hex digits, so a CRC of 0x1A2B becomes "00001A2B".
                    // An unknown CRC of -1 prints as sixteen F digits.
                    return String.format("%08X", zipentry.getCrc());
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * @return 安装的应用在系统上的显示名
     */
    public static String getAppLabel(Context context) {
        String result = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                // getApplicationLabel returns a CharSequence. If it is not a String, the cast
                // throws and the catch leaves "".
                result = (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @return app版本名字符串
     */
    public static String getVersionName(Context context) {
        String result = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null when the manifest sets none, and then null is returned
            // instead of "".
            result = pinfo.versionName;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @return apk安装路径
     */
    private static String getApkPath(Context context) {
        String path = "";
        // This call sits outside the try, so a null context throws here. getApkCrc's catch absorbs
        // that exception.
        PackageManager pm = context.getPackageManager();
        try {
            String pkgName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            ApplicationInfo appinfo = info.applicationInfo;
            // sourceDir is the file path of the installed base APK.
            path = appinfo.sourceDir;
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * 获取AppId
     *
     * @return appId
     */
    public static String getAppId(Context context) {
        String result = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();

            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Works like getMetaData with the key fixed, including the 100-character cap. A null
            // context is not checked first; it throws inside the try and yields "".
            if (info == null || info.metaData == null)
                return result;
            Object appIdObj = info.metaData.get("BUGRPT_APPID");
            if (appIdObj == null)
                return result;

            result = appIdObj.toString();
        } catch (Exception e) {
            return result;
        }
        try {
            if (result.length() > 100) {
                result = result.substring(0, 100);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
