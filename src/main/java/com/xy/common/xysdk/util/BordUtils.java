/*
 * Builds rounded-rectangle GradientDrawable backgrounds from colour strings and dp corner radii,
 * styles text views, loads asset bitmaps and drives a password-strength indicator. Most getBoder
 * overloads delegate to the two full versions, which convert radii with DensityUtil.dip2px but use
 * stroke width as raw pixels. The strength indicator attaches a TextWatcher that strips spaces as
 * they are typed. After each change it classifies the trimmed text with an ordered list of regexes
 * and recolours three bar views and a label with XYTheme colours. An optional TextCallBack is
 * notified at the end of each watcher stage.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.common.xysdk.ThemeManager;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.widget.toast.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

public class BordUtils {

    /**
     * @param strokeWitch 线的宽度
     * @param strokeColor 线的颜色
     * @param solidColor  填充色
     * @param leftTop     左上
     * @param rightTop    右上
     * @param leftBottom  左下
     * @param rightBottom 右下
     */
    public static GradientDrawable getBoder(Context context, int strokeWitch, String strokeColor, String solidColor
            , float leftTop, float rightTop, float leftBottom, float rightBottom) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE); //矩形
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // colours must be in a form such as "#RRGGBB"; a null or empty solidColor leaves the fill
        // unset.
        if (!TextUtils.isEmpty(solidColor)) {
            gradientDrawable.setColor(Color.parseColor(solidColor));
        }
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so leftBottom goes last even though it is the third corner parameter.
        gradientDrawable.setCornerRadii(new float[]{
                DensityUtil.dip2px(context, leftTop), DensityUtil.dip2px(context, leftTop), //左上角
                DensityUtil.dip2px(context, rightTop), DensityUtil.dip2px(context, rightTop), //右上
                DensityUtil.dip2px(context, rightBottom), DensityUtil.dip2px(context, rightBottom),  //右下
                DensityUtil.dip2px(context, leftBottom), DensityUtil.dip2px(context, leftBottom)  //左下
        });

        // strokeColor is parsed only when the width is positive, so overloads that pass width 0
        // with a null or empty colour never reach parseColor.
        if (strokeWitch > 0) {
            gradientDrawable.setStroke(strokeWitch, Color.parseColor(strokeColor));  //描边
        }

        return gradientDrawable;
    }

    /**
     * @param view
     * @param width       宽
     * @param height      高
     * @param strokeWitch 线的宽度
     * @param strokeColor 线的颜色
     * @param solidColor  填充色
     * @param leftTop     左上
     * @param rightTop    右上
     * @param leftBottom  左下
     * @param rightBottom 右下
     */
    public static GradientDrawable getBoder(Context context, View view, int width, int height, int strokeWitch, String strokeColor, String solidColor
            , float leftTop, float rightTop, float leftBottom, float rightBottom) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE); //矩形
        if (!TextUtils.isEmpty(solidColor)) {
            gradientDrawable.setColor(Color.parseColor(solidColor));
        }
        gradientDrawable.setCornerRadii(new float[]{
                DensityUtil.dip2px(context, leftTop), DensityUtil.dip2px(context, leftTop), //左上角
                DensityUtil.dip2px(context, rightTop), DensityUtil.dip2px(context, rightTop), //右上
                DensityUtil.dip2px(context, rightBottom), DensityUtil.dip2px(context, rightBottom),  //右下
                DensityUtil.dip2px(context, leftBottom), DensityUtil.dip2px(context, leftBottom)  //左下
        });

        if (strokeWitch > 0) {
            gradientDrawable.setStroke(strokeWitch, Color.parseColor(strokeColor));  //描边
        }

        // The view is resized only when both width and height are non-zero, treating them as dp;
        // getLayoutParams() must return non-null here. The drawable is only returned and is not
        // set as the view's background.
        if (width != 0 && height != 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(context, width);
            layoutParams.height = DensityUtil.dip2px(context, height);
            view.setLayoutParams(layoutParams);
        }

        return gradientDrawable;
    }


    /**
     * Fill-only shortcut with one radius for all four corners; stroke width 0 keeps the null
     * stroke colour from being parsed. The strength bars use it for their filled state.
     */
    public static GradientDrawable getBoder(Context context,String solidColor, float cornor) {
        return getBoder(context,0,null,solidColor,cornor,cornor,cornor,cornor);
    }

    /**
     * Both the resize and the background change are skipped unless width and height are both
     * non-zero; any exception from loading or setting the drawable is printed and swallowed,
     * leaving the previous background.
     */
    public static void getBoder(Context context, View view, int width, int height, String drawable) {
        if (width != 0 && height != 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(context, width);
            layoutParams.height = DensityUtil.dip2px(context, height);
            view.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(drawable)){
                try {
                    view.setBackground(ThemeManager.getDrawable(context,drawable));
                }catch (Exception exception){
                    exception.printStackTrace();
                }

            }
        }
    }

    /**
     * 设置背景
     * @param context
     * @param view
     * @param drawable
     */
    public static void getBoder(Context context, View view, String drawable) {

            // Behaves like the sized overload without resizing; a null or empty name leaves the
            // background untouched.
            if (!TextUtils.isEmpty(drawable)){
                try {
                    view.setBackground(ThemeManager.getDrawable(context,drawable));
                }catch (Exception exception){
                    exception.printStackTrace();
                }

            }
    }

    /**
     * Treats name as a path inside the app's assets and returns null for an empty name or an asset
     * that cannot be opened; decodeStream itself returns null for data it cannot decode.
     */
    public static Bitmap getBitmap(Context context,String name){
        if (!TextUtils.isEmpty(name)){
            AssetManager assetManager = context.getAssets();
            InputStream is = null;
            try {
                is = assetManager.open(name);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            Bitmap bm = BitmapFactory.decodeStream(is);
            // A failure to close is only printed; the decoded bitmap is still returned.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bm;
        }
        return null;
    }


    /**
     * @param view
     * @param width       宽
     * @param height      高
     * @param solidColor  填充色
     * @param leftTop     左上
     * @param rightTop    右上
     * @param leftBottom  左下
     * @param rightBottom 右下
     */
    public static GradientDrawable getBoder(Context context, View view, int width, int height, String solidColor
            , float leftTop, float rightTop, float leftBottom, float rightBottom) {
        // Delegates with stroke width 0, so the empty stroke colour is never parsed.
        return getBoder(context,view,width,height,0,"",solidColor,leftTop,rightTop,leftBottom,rightBottom);
    }

    /**
     * @param view
     * @param width       宽
     * @param height      高
     * @param solidColor  填充色
     * @param leftTop     四个角的圆角
     */
    public static GradientDrawable getBoder(Context context, View view, int width, int height, String solidColor
            , float leftTop) {
        return getBoder(context,view,width,height,0,"",solidColor,leftTop,leftTop,leftTop,leftTop);
    }


    public static GradientDrawable getBoder(Context context, int strokeWitch, String strokeColor, String solidColor
            , float cornor) {
        return getBoder(context,strokeWitch,strokeColor,solidColor,cornor,cornor,cornor,cornor);
    }

    public static void customtextview(View view, int size, String... colors) {
        // Button and EditText both extend TextView, so Button is tested first and EditText is
        // excluded from the plain TextView branch; the order decides which branch a view takes.
        // colors must hold at least one entry, or colors[0] throws ArrayIndexOutOfBoundsException.
        // setTextSize(size) uses scaled-pixel units. Views that are not TextViews get colors[0] as
        // their background colour instead.
        if (view instanceof Button) {
            Button textView = (Button) view;
            textView.setTextColor(Color.parseColor(colors[0]));
            textView.setTextSize(size);
        } else if (view instanceof TextView && !(view instanceof EditText)) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor(colors[0]));
            textView.setTextSize(size);
        }else if (view instanceof EditText){
            EditText editText = (EditText) view;
            editText.setTextColor(Color.parseColor(colors[0]));
            // colors[1], when given, is the hint colour and is read only in this branch.
            if (colors.length > 1 && !TextUtils.isEmpty(colors[1]))
            editText.setHintTextColor(Color.parseColor(colors[1]));
            editText.setTextSize(size);
        } else {
            view.setBackgroundColor(Color.parseColor(colors[0]));
        }


    }



    /**
     * Same indicator without a callback.
     */
    public static void onTextChanged(Context mContext, EditText et_input, View level_low, View level_middle, View level_high, TextView tv_show) {
        onTextChanged(mContext, et_input, level_low, level_middle, level_high, tv_show, null);
    }

    public static void onTextChanged(Context mContext, EditText et_input, View level_low, View level_middle, View level_high, TextView tv_show, TextCallBack callBack) {

        // All three bars start in the outlined state: a 1 px supportColor stroke, transparent fill
        // and 3 dp corners.
        level_low.setBackground(getBoder(mContext, 1, XYTheme.supportColor,XYTheme.transparent, 3));
        level_middle.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
        level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));


        // Each call adds another TextWatcher, so calling this twice on one EditText makes both
        // watchers run on every edit.
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (callBack != null) {
                    callBack.beforeTextChanged();
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //判断字符串中是否存在空字符
                if (s.toString().contains(" ")) {

                    //按照空字符分裂字符串，获取到的是不包含空字符的字符数组
                    String[] parts = s.toString().split(" ");
                    // Concatenating the split parts removes every space, e.g. "ab c" becomes
                    // "abc".
                    String joined = "";
                    for (int i = 0; i < parts.length; i++) {
                        joined += parts[i];
                    }
                    // setText re-enters this watcher at once, so a nested pass runs all three
                    // stages, including the strength check and callbacks, on the space-free text.
                    // That pass finds no space and does not recurse again. The cursor then goes to
                    // start, where the edit began: typing a space after "ab" gives start 2, the
                    // end of "ab".
                    et_input.setText(joined);
                    //把EditText中的光标设置
                    et_input.setSelection(start);

                }

                if (callBack != null) {
                    callBack.onTextChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read from the EditText rather than s and trimmed, so leading or
                // trailing whitespace does not count towards the length.
                String input = et_input.getText().toString().trim();

                // Branches are tried in order and the first match wins; each pattern must match
                // the whole string, with 6 to 20 characters. Example: "123456" hits digits-only,
                // one bar, 低; "abc123" fails the three single-class patterns and lands on
                // letters-plus-digits, two bars, 中; "abc12!" fails all earlier patterns and
                // matches the last one, three bars, 高.
                if (input.length() < 6) {
                    //空或不足6位
                    LogUtils.e("===== +1");
                    // Under 6 characters, including empty, all bars return to the outlined state
                    // and the label is cleared.
                    level_low.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    level_middle.setBackground(getBoder(mContext, 1, XYTheme.supportColor,XYTheme.transparent, 3));
                    level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    tv_show.setText("");
                } else if (input.matches("^[0-9]{6,20}")) {
                    //纯数字
                    LogUtils.e("===== +2");
                    // The short getBoder form gives a filled bar with no stroke; bars above the
                    // reached level keep the outlined style.
                    level_low.setBackground(getBoder(mContext,  XYTheme.lowLevelColor, 3));
                    level_middle.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    tv_show.setText("低");
                } else if (input.matches("^[a-zA-Z]{6,20}")) {
                    //纯字母
                    LogUtils.e("===== +3");
                    level_low.setBackground(getBoder(mContext, XYTheme.lowLevelColor, 3));
                    level_middle.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    tv_show.setText("低");
                } else if (input.matches("^[! \" # $ % & \' ( ) * + , - . / : ; < = > ? @ \\[ ‘\\\\' \\] ^ _` { | } ~]{6,20}")) {
                    //纯特殊字符
                    LogUtils.e("===== +4");
                    level_low.setBackground(getBoder(mContext, XYTheme.lowLevelColor, 3));
                    level_middle.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    tv_show.setText("低");
                } else if (input.matches("^[A-Za-z0-9]{6,20}")) {
                    //字母+数字
                    LogUtils.e("===== +5");
                    level_low.setBackground(getBoder(mContext, XYTheme.lowLevelColor, 3));
                    level_middle.setBackground(getBoder(mContext, XYTheme.middleLevelColor, 3));
                    level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    tv_show.setText("中");
                } else if (input.matches("^[A-Za-z：! \" # $ % & \' ( ) * + , - . / : ; < = > ? @ \\[ ‘\\\\' \\] ^ _` { | } ~]{6,20}")) {
                    //字母+特殊字符
                    LogUtils.e("===== +6");
                    level_low.setBackground(getBoder(mContext, XYTheme.lowLevelColor, 3));
                    level_middle.setBackground(getBoder(mContext, XYTheme.middleLevelColor, 3));
                    level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    tv_show.setText("中");
                } else if (input.matches("^[0-9：：!\" # $ % & \' ( ) * + , - . / : ; < = > ? @ \\[ ‘\\\\'\\] ^ _` { | } ~]{6,20}")) {
                    //数字+特殊字符
                    LogUtils.e("===== +7");
                    level_low.setBackground(getBoder(mContext,  XYTheme.lowLevelColor, 3));
                    level_middle.setBackground(getBoder(mContext, XYTheme.middleLevelColor, 3));
                    level_high.setBackground(getBoder(mContext, 1, XYTheme.supportColor, XYTheme.transparent,3));
                    tv_show.setText("中");
                } else if (input.matches("^[A-Za-z0-9：!\" # $ % & \' ( ) * + , - . / : ; < = > ? @ \\[ ‘\\\\' \\] ^ _` { | } ~]{6,20}")) {
                    //数字+字母+特殊字符
                    LogUtils.e("===== +8");
                    level_low.setBackground(getBoder(mContext, XYTheme.lowLevelColor, 3));
                    level_middle.setBackground(getBoder(mContext, XYTheme.middleLevelColor, 3));
                    level_high.setBackground(getBoder(mContext, XYTheme.highLevelColor, 3));
                    tv_show.setText("高");
                } else if (input.length() > 5) {
                    ToastUtil.showTipChoice(mContext, "输入不符合规范", 1);
                }


                if (callBack != null) {
                    callBack.afterTextChanged();
                }

            }

        });
    }


    /**
     * Each hook runs after the watcher's own work for that stage; afterTextChanged fires even when
     * the input only produced a toast.
     */
    public interface TextCallBack {
        void beforeTextChanged();

        void onTextChanged();

        void afterTextChanged();
    }

}
