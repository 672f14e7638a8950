/*
 * Reports app start, registration and purchase events to the GDTAction SDK, and wraps each call so
 * that an exception is only printed and never reaches the caller. init must run first with the
 * application context. On Android 6 and later, the start event waits on READ_PHONE_STATE:
 * logStartAppWithPermissionRequest either logs at once or asks for the permission. The hosting
 * Activity must then pass its permission callback to onRequestPermissionsResult, which logs the
 * event or sends the user to settings. Registration also stores a pair of midnight timestamps in
 * shared preferences.
 */
package com.xy.common.xysdk.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class GDTUtils {

    /**
     * Request code given to requestPermissions, so an Activity can match it against the code it
     * receives before forwarding the result here.
     */
    public static final int REQUEST_CODE_GDT_READ_PHONE_STATE = 4353;

    public static void init(Application application, String accessId, String accessKey) {
        LogUtils.d("gdt init");
        try {
            GDTAction.init(application, accessId, accessKey);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void logStartAppWithPermissionRequest(Activity activity) {
        LogUtils.d("gdt logStartAppWithPermissionRequest");
        try {
            // Below API 23, permissions are granted at install time, so the start event is logged
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6开始需要动态申请敏感权限，如读取 READ_PHONE_STATE 权限等
                checkAndRequestPermission(activity);
            } else {
                logStartApp(activity);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static void logStartApp(Activity activity) {
        LogUtils.d("gdt logStartApp");
        try {
            GDTAction.logAction("START_APP");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void logRestartApp(Activity activity) {
    }

    public static void logRegister(Context context, String userId, String userName, String imei, String oaid) {
        LogUtils.d("gdt logRegister");
        try {
            JSONObject registerParam = new JSONObject();
            registerParam.put("uid", userId);
            registerParam.put("username", userName);
            registerParam.put("imei", imei);
            registerParam.put("oaid", oaid);
            registerParam.put("outer_action_id", userId);
            GDTAction.logAction("REGISTER", registerParam);
            // Stores "tomorrow midnight&day-after midnight" in milliseconds. Registering on a
            // Monday afternoon gives Tuesday 00:00 and Wednesday 00:00 local time.
            SharedPreferencesUtils.setParam(context, "isSecordary", String.format("%s&%s", getMillisNextEarlyMorning(0), getMillisNextEarlyMorning(24)));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void logOrder(Context context, String userId, String billNo, int orderPrice) {
        LogUtils.d("gdt logPurchase");
        try {
            JSONObject purchaseParam = new JSONObject();
            purchaseParam.put("uid", userId);
            purchaseParam.put("oid", billNo);
            // orderPrice is sent unchanged as an integer.
            purchaseParam.put("value", orderPrice);
            GDTAction.logAction("PURCHASE", purchaseParam);
            LogUtils.d("gdt purchaseParam = " + purchaseParam.toString());
            LogUtils.d("gdt logOrder");
            JSONObject orderParam = new JSONObject();
            orderParam.put("outer_action_id", userId);
            // One call yields two events: PURCHASE with user, bill and value, then COMPLETE_ORDER
            // keyed only by the user id.
            GDTAction.logAction("COMPLETE_ORDER", orderParam);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @TargetApi(23)
    private static void checkAndRequestPermission(Activity activity) {
        // Only READ_PHONE_STATE is checked, so this list holds zero or one entry.
        final List<String> lackedPermission = new ArrayList<String>();
        if (!(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (lackedPermission.size() == 0) {
            logStartApp(activity);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Nothing is logged here; the start event waits for the result delivered through
            // onRequestPermissionsResult.
            activity.requestPermissions(requestPermissions, REQUEST_CODE_GDT_READ_PHONE_STATE);
        }
    }

    private static boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array never enters the loop and counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // requestCode and permissions are not consulted, so any result routed here is decided by
        // grantResults alone, and an empty array logs the start event.
        if (hasAllPermissionsGranted(grantResults)) {
            logStartApp(activity);
        } else {
            Toast.makeText(activity, "缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            // On denial, the app-details settings screen opens and the current Activity finishes,
            // so no start event is logged for this launch.
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            activity.finish();
        }
    }

    private static Long getMillisNextEarlyMorning(int nextDayNum) {

        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DAY_OF_YEAR, 1);

        // Calendar is lenient by default, so hour 24 on tomorrow's date rolls over to 00:00 of the
        // day after. A nextDayNum of 0 gives tomorrow's midnight.
        cal.set(Calendar.HOUR_OF_DAY, nextDayNum);

        cal.set(Calendar.SECOND, 0);

        cal.set(Calendar.MINUTE, 0);

        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

}
