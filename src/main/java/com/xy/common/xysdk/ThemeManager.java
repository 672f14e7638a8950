package com.xy.common.xysdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The theme's images: the asset themeName + file name (for example "default/xyyou2_checked.png").
 * A theme that lacks an image falls back to the default theme's one.
 */
public class ThemeManager {
    private static final String DEFAULT_THEME = "default/";

    /** The theme folder with its trailing "/", set by FileUtil.readFileToXYTheme. */
    public static String themeName = DEFAULT_THEME;

    /** The image, or null when neither the theme nor the default theme has it. */
    public static Bitmap getBitmap(Context context, String file) {
        InputStream in = open(context, themeName + file);
        if (in == null && !DEFAULT_THEME.equals(themeName)) {
            in = open(context, DEFAULT_THEME + file);
        }
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Drawable getDrawable(Context context, String file) {
        Bitmap bitmap = getBitmap(context, file);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static InputStream open(Context context, String path) {
        try {
            return context.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }
}
