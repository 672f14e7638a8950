/*
 * Shows a promotional image in a dialog sized for the game activity's orientation, and opens the
 * configured ad link in a browser when the image is tapped. Callers normally get it through
 * instance(), which keeps one dialog per StringUtils.gameActivity. onCreate inflates the landscape
 * or portrait layout, then initData loads XYSdk.settings.adPic, and setListener wires the image
 * and the close button and reports the PromoShow event. The public isShowPp flag is set when the
 * dialog is created and cleared by the close button. Because back and outside touches are blocked,
 * that button is the user's way out.
 */
package com.xy.common.xysdk.ui.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.GlideRoundImageView;
import com.xy.common.xysdk.widget.toast.ToastUtil;

public class PropagandaDialog extends AlertDialog {
    public Context mContext;
    private View view;
    private ImageView iv_prop;
    private ImageView iv_close_prop;
    /**
     * True from onCreate until the close button is tapped. Because it is static, it reflects the
     * most recently created dialog rather than a particular instance.
     */
    public static boolean isShowPp;
    private static PropagandaDialog instance;
    /**
     * Created lazily with whatever StringUtils.gameActivity is at the call. Later calls return that
     * same dialog while the activity stays the same, and a new one once it has changed.
     */
    public static PropagandaDialog instance(){
        // The activity is compared by reference, so any different gameActivity object, even one of
        // the same class, gets a new dialog.
        if(instance == null || instance.mContext != StringUtils.gameActivity){
            instance = new PropagandaDialog(StringUtils.gameActivity);
        }
        return instance;
    }
    public PropagandaDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Dialog calls onCreate only on the first show of an instance, so with the shared instance the
     * layout choice, the isShowPp flag and the PromoShow call happen once for each game activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read from StringUtils.gameActivity, not mContext, and is stored in the
        // shared isLandScape field before the layout is chosen. Landscape gets a window 520 dp
        // wide and portrait one 300 dp wide, both with wrap-content height.
        StringUtils.isLandScape = StringUtils.getOrentaionLandscape(StringUtils.gameActivity);
        isShowPp = true;
        if (StringUtils.isLandScape) {
            view = LayoutInflater.from(getContext()).inflate(ResourcesId.getResourcesId(getContext(), "layout", "dialog_propaganda_window_l"), null);
            getWindow().setLayout(DensityUtil.dip2px(mContext,520),LinearLayout.LayoutParams.WRAP_CONTENT);

        } else {
            view = LayoutInflater.from(getContext()).inflate(ResourcesId.getResourcesId(getContext(), "layout", "dialog_propaganda_window_p"), null);
            getWindow().setLayout(DensityUtil.dip2px(mContext,300),LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        iv_close_prop = (ImageView)view.findViewById(ResourcesId.getResourcesId(view.getContext(),"id","iv_close_prop"));
        iv_prop = (ImageView)view.findViewById(ResourcesId.getResourcesId(view.getContext(),"id","iv_prop"));
        initData();
    }
    /**
     * 加载宣传图片
     */
    public void initData() {

        // RequestOptions.bitmapTransform applies GlideRoundImageView, built with argument 0, to
        // the loaded adPic before it is shown in iv_prop.
        Glide.with(mContext).load(XYSdk.settings.adPic).apply(RequestOptions.bitmapTransform(new GlideRoundImageView(mContext,0))).into(iv_prop);
        setListener();
    }
    private void setListener(){
        iv_prop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty also treats null as empty. So any missing or empty adUrl falls
                // to the toast instead of launching an intent.
                if (XYSdk.settings.adUrl!=null && !TextUtils.isEmpty(XYSdk.settings.adUrl)){
                    openLink(XYSdk.settings.adUrl);
                    // PromoJoin is reported only after the link has been launched. It uses
                    // XYSdk.userInfo.id, which must be set.
                    StringUtils.openisclick(mContext,"0", XYSdk.userInfo.id,"PromoJoin","1");
                }else{
                    ToastUtil.showTipChoice(mContext,"暂无活动链接",2);
                }
            }
        });
        iv_close_prop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowPp = false;
                dismiss();
            }
        });
        StringUtils.openisclick(mContext,"0", XYSdk.userInfo.id,"PromoShow","1");
    }
    private void openLink(String url){
        LogUtils.i("openLink:" + url);
        Intent action = new Intent();
        action.setAction(Intent.ACTION_VIEW);
        action.setData(Uri.parse(url));
        // The intent is started from StringUtils.gameActivity rather than mContext. If no
        // installed app handles the URL, startActivity throws ActivityNotFoundException.
        StringUtils.gameActivity.startActivity(action);//启动浏览器
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallowing every back key event, both down and up, keeps the dialog open and leaves
        // isShowPp true.
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            //禁用返回按钮
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
