/*
 * Builds and shows custom toast views through DToast. The tip helpers all funnel into one private
 * show routine, which inflates a tip layout, optionally sets a status icon, sets the text and
 * displays it centered. showLogin builds a separate login toast anchored near the top of the
 * screen. Layouts, ids and icons are looked up by name at runtime through ResourcesId and
 * ThemeManager, so those names must exist in the host resources. A null context or null content
 * makes each show path return without showing anything, and exceptions from DToast are printed,
 * not thrown.
 */
package com.xy.common.xysdk.widget.toast;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.ui.dtoast.DToast;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.ResourcesId;

/**
 * Toast统一管理类。
 *
 */
public class ToastUtil {

    public static final String img_correct = "xyyou2_correct";

    /**
     * Throwing here stops creation even through reflection, so the class can only be used through
     * its static methods.
     */
    private ToastUtil() {

        throw new UnsupportedOperationException("不能被实例化");
    }

    /**
     * Inflates the shared tip layout and gives its container a background built by BordUtils. It
     * then sets the icon and text and shows the toast for the long duration at the given gravity,
     * with zero x and y offsets.
     */
    private static void show(Context context, String img, String content, int gravity, int iconType, int yOffSet) {
        if (context == null) {
            return;
        }
        if (content == null) {
            return;
        }

        View view = View.inflate(context, ResourcesId.getResourcesId(context, "layout", "xyyou_dialog_tip"), null);
        LinearLayout lly = (LinearLayout) view.findViewById(ResourcesId.getResourcesId(context, "id", "lly_tip_dialog"));
        lly.setBackground(BordUtils.getBoder(context, "#b3000000", 5.0F));
        ImageView img_tip_dialog = (ImageView) view.findViewById(ResourcesId.getResourcesId(context, "id", "img_tip_dialog"));
        Log.i("=====", "xOffset" + iconType);
        // The icon: 1 exclamation, 2 error, 3 correct
        if (iconType == 1) {
            img_tip_dialog.setImageBitmap(ThemeManager.getBitmap(context, "xyyou2_exclamation_point.png"));
        } else if (iconType == 2) {
            img_tip_dialog.setImageBitmap(ThemeManager.getBitmap(context, "xyyou2_error.png"));
        } else if (iconType == 3) {
            img_tip_dialog.setImageBitmap(ThemeManager.getBitmap(context, "xyyou2_correct.png"));
        }
        // Any other iconType, such as the 0 passed by showTip and show, sets no bitmap here and
        // leaves whatever image the layout itself defines.
        TextView tv = (TextView) view.findViewById(ResourcesId.getResourcesId(context, "id", "tv_tip_dialog"));
        tv.setText(content);

        // Any exception DToast raises while building or showing the toast is caught and printed,
        // so callers never receive it.
        try {
            DToast.make(context).setView(view).setGravity(gravity, 0, 0).showLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the login-success toast from its own layout, styling the text through BordUtils with
     * the theme's button size before setting it.
     */
    public static void showLogin(Context context, String content) {
        if (context == null) {
            return;
        }
        if (content == null) {
            return;
        }

        View view = View.inflate(context, ResourcesId.getResourcesId(context, "layout", "xyyou_toast_loginsucc"), null);
        TextView tv = (TextView) view.findViewById(ResourcesId.getResourcesId(context, "id", "xyyou_tv_tip_toast"));

        RelativeLayout rl_layout_toast = (RelativeLayout) view.findViewById(ResourcesId.getResourcesId(context, "id", "xyyou_rl_layout_toast"));
        int orientation = context.getResources().getConfiguration().orientation;
        // In landscape the container is fixed at 350dp wide; in portrait it keeps the width its
        // layout defines.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl_layout_toast.getLayoutParams().width = DensityUtil.dip2px(context, 350.0F);
        }

        BordUtils.customtextview(tv, XYTheme.buttonSize, "#333333");
        tv.setText(content);

        try {
            // Anchored top-center and pushed 5dp down from the top edge, unlike the centered tips.
            DToast.make(context).setView(view).setGravity(Gravity.TOP | Gravity.CENTER, 0, DensityUtil.dip2px(context, 5.0F)).showLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTip(Context context, String content) {
        show(context, img_correct, content, Gravity.CENTER, 0, 0);
    }

    public static void showTip(Context context, String img, String content) {
        show(context, img, content, Gravity.CENTER, 0, 0);
    }

    public static void showTipChoice(Context context, String content, int iconType) {
        show(context, img_correct, content, Gravity.CENTER, iconType, 0);
    }

    public static void show(Context context, String content) {
        show(context, img_correct, content, Gravity.CENTER, 0, 0);
    }

    public static void showNetworkError(Context context) {
        // iconType 2 selects the error bitmap in show, so network failures always appear with that
        // image.
        showTipChoice(context, "网络异常，请检查网络连接", 2);
    }

    /**
     * 取消某个Activity的Toast
     */
    public static void cancelActivityToast(Activity activity) {
        // Delegates to DToast, which cancels the toasts it tracks for this activity.
        DToast.cancelActivityToast(activity);
    }

    public static void cancelAll() {
        DToast.cancel();
    }

}
