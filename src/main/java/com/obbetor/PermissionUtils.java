/*
 * Helpers for runtime permissions, image loading and a reflective change to the activity thread.
 * isCameraPermission checks the storage and camera grants and asks for them when any is missing.
 * getBitmapByPath reads an image's bounds, picks a subsampling factor from the target size and
 * decodes at that factor in RGB_565. It then hands the bitmap to compressImage, which re-encodes
 * it as JPEG at falling quality until it fits about 100 KB and decodes it back.
 */
package com.obbetor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionUtils {

    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Below Android M permissions are granted at install time, so the method returns true without
     * checking. From M on, it returns false and starts a request whenever write or camera is
     * missing; the answer arrives later in the activity's onRequestPermissionsResult with the
     * given requestCode. Read storage is not checked but is requested along with the other two.
     */
    public static boolean isCameraPermission(Activity activity, int requestCode){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write_permission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera_permission = ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);

            if (write_permission != PackageManager.PERMISSION_GRANTED
                    || camera_permission != PackageManager.PERMISSION_GRANTED
                    ) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA_AND_STORAGE,
                        requestCode);
                return false;
            }
        }
        return true;
    }

    public static Bitmap getBitmapByPath(String path,int Width,int Height){
        Bitmap bm = null;
        // f stays null if the file is missing. The early return still runs the finally block, and
        // its catch absorbs the exception that close then raises.
        FileInputStream f = null;
        try {
            File image = new File(path);
            if(!image.exists())
                return null;
            f = new FileInputStream(image);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
            // allocating pixels; both are -1 when the file cannot be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int Bit_width, Bit_height;
            Bit_width = options.outWidth;
            Bit_height = options.outHeight;
            if (Bit_width != -1 && Bit_height != -1) {
                int sample;
                // The longer side decides the factor: a 4000x3000 image with Width 800 gives
                // 4000/800 = 5. A square image, or one already within the target, keeps sample 1.
                if (Bit_width > Bit_height && Bit_width > Width)
                    sample = Bit_width / Width;
                else if (Bit_width < Bit_height && Bit_height > Height)
                    sample = Bit_height / Height;
                else
                    sample = 1;
                if (sample <= 0)
                    sample = 1;
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                // RGB_565 uses two bytes per pixel instead of four, halving memory at the cost of
                // the alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bm = BitmapFactory.decodeFile(path, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                f.close();
            } catch (Exception e) {
            }
        }
        if (bm == null)
            return null;
        return compressImage(bm);
    }

    /**
     * Quality goes 100, then 80, 70 and on down to 10, stopping at the first encoding whose
     * length/1024 is at most 100. If even quality 10 is too large, that encoding is kept. The
     * input bitmap is recycled, so callers must not use it afterwards; the returned bitmap is a
     * fresh decode of the JPEG bytes.
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        int kb=1024;
        int max_size=100;
        int min_options=20;
        while (baos.toByteArray().length / kb > max_size) {
            if (options < min_options)
                break;
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        bitmap.recycle();
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    // Suppresses the system warning dialog about hidden API usage
    public static void closeAndroidPDialog(){
        try {
            // Looks up the hidden PackageParser$Package(String) constructor and marks it
            // accessible; any failure is printed and the second block still runs.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its hidden static method and sets its
            // mHiddenApiWarningShown field to true. A missing class, method or field is printed
            // and skipped.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
