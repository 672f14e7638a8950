/*
 * Builds a report about the app and device and uploads it as a Runnable. run() asks
 * buildRequestBody for a URL-encoded body with two parameters: "head", built from the app key and
 * the static encrypt flag, and "data", the JSON report from buildReportJson. It then hands that
 * body to HttpUtil.send with Config.REPORT_URL. setStrategy must be called before run, because
 * both builders read the app version and app ID from the strategy. The setters return this so they
 * can be chained. Two helpers read and write a yyyy-MM-dd date under the "date" key in the private
 * "InitTag" preferences.
 */
package com.netease.nis.bugrpt.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.netease.nis.bugrpt.util.AppInfo;
import com.netease.nis.bugrpt.util.DeviceInfo;
import com.netease.nis.bugrpt.util.Encryptor;
import com.netease.nis.bugrpt.util.HttpUtil;
import com.netease.nis.bugrpt.util.Config;
import com.netease.nis.bugrpt.user.UserStrategy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class ReportUploader implements Runnable {
    /**
     * This flag is static, so one value applies to every instance. It chooses whether the data
     * part is encrypted, and it is also passed to HttpUtil.buildHeader.
     */
    private static boolean encrypt = true;

    private Context context = null;
    private UserStrategy strategy = null;
    /**
     * Starts as an empty object, so "sdkversion" is sent as {} unless setSdkVersion replaces it.
     */
    private JSONObject sdkVersion = new JSONObject();

    public ReportUploader(Context context) {
        this.context = context;
    }

    public final ReportUploader setSdkVersion(JSONObject version) {
        this.sdkVersion = version;
        return this;
    }

    public final ReportUploader setStrategy(UserStrategy strategy) {
        this.strategy = strategy;
        return this;
    }


    @Override
    public final void run() {
        // Exceptions from building or sending are caught here and dropped, so a failed upload
        // never reaches the thread that runs this Runnable.
        try {
            final String requestBody = buildRequestBody();
            HttpUtil.send(requestBody, Config.REPORT_URL, true);
        } catch (Exception ex) {
        }
    }

    // Compares the stored date with today's date
    private boolean isUploadedToday() {
        // The result is true only when the stored string equals today's local date in the same
        // yyyy-MM-dd pattern that saveUploadDate writes. The "" default and any exception both
        // give false.
        boolean res = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences("InitTag", Context.MODE_PRIVATE);
            String date = prefs.getString("date", "");
            Calendar calendar = Calendar.getInstance();
            res = date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()));
        } catch (Exception e) {
        }
        return res;
    }


    private void saveUploadDate() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("InitTag", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Calendar calendar = Calendar.getInstance();
            // Uses the same pattern and locale as isUploadedToday, so both strings match on the
            // same day. commit writes synchronously before returning.
            editor.putString("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()));
            editor.commit();
        } catch (Exception e) {
        }
    }


    private String buildReportJson() {
        // result is assigned only after every field has been put. Any exception during the lookups
        // therefore leaves "" after the stack trace is printed.
        String result = "";
        JSONObject reportInfo = new JSONObject();
        try {
            String appVersion = strategy.getAppVersion(context);
            String appName = AppInfo.getAppLabel(context);
            String pkgName = context.getPackageName();

            DeviceInfo deviceInfo = new DeviceInfo();
            String imei = deviceInfo.getImei(context);
            String osVersion = deviceInfo.getOsVersion();

            int screenSize = context.getResources().getConfiguration().screenLayout;
            // screenLayout packs several bit fields, and the mask keeps only the size bits. For
            // example, NORMAL (2) is below LARGE (3) and gives "phone", while LARGE or XLARGE
            // gives "Tablet".
            boolean isTablet = (screenSize & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            String device = isTablet ? "Tablet" : "phone";

            String model = deviceInfo.getModel();
            String company = DeviceInfo.getCompany();

            String macAddress = deviceInfo.getMacAddress(context);
            String networkType = DeviceInfo.getNetworkType(context);
            String operator = DeviceInfo.getCarrier(context);
            String daid = deviceInfo.getDaid(context);
            String androidId = deviceInfo.getAndroidId(context);

            String uuid = deviceInfo.getOpenUuid(context);

            reportInfo.put("appname", appName);
            reportInfo.put("appver", appVersion);
            reportInfo.put("packagename", pkgName);

            reportInfo.put("imei", imei);
            reportInfo.put("mac", macAddress);
            reportInfo.put("daid", daid);
            reportInfo.put("android_id", androidId);
            reportInfo.put("open_uuid", uuid);

            reportInfo.put("os", "Android");
            reportInfo.put("osversion", osVersion);
            reportInfo.put("device", device);
            reportInfo.put("model", model);
            reportInfo.put("company", company);
            reportInfo.put("carrier", operator);
            reportInfo.put("network", networkType);
            // Stored as a nested JSON object, not as a string.
            reportInfo.put("sdkversion", sdkVersion);

            // The whole JSON text is encrypted as one string, so the data part is either all plain
            // or all encrypted.
            if (encrypt) result = Encryptor.encrypt(reportInfo.toString());
            else result = reportInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildRequestBody() {
        String result = "";
        try {
            // Holds the two parameters that HttpUtil.encodeParams encodes as UTF-8. If any step
            // throws, for example because no strategy was set, the body stays "" and run still
            // sends it.
            final Map headerParam = new HashMap();
            final String appKey = strategy.getAppID(context);
            final String head = HttpUtil.buildHeader(appKey, encrypt);
            final String data = buildReportJson();
            headerParam.put("head", head);
            headerParam.put("data", data);
            result = HttpUtil.encodeParams(headerParam, "UTF-8");
        } catch (Exception ignored) {
        }
        return result;
    }
}
