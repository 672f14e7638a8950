/*
 * Shows a fixed-size confirmation dialog. Its confirm button starts a software update check
 * through UpdateManager, and its cancel button only closes it. onCreate inflates the layout, sizes
 * the window and looks up the views by resource name. It then calls initData, which styles the
 * buttons and ends by attaching the click listeners, so the views must be found before initData
 * runs. The context passed to the constructor is used for styling and by the confirm handler,
 * which casts it to Activity.
 */
package com.xy.common.xysdk.ui.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.version.UpdateManager;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;

public class GeneralPurposeDialog extends AlertDialog {
    private Context mContext;
    private View view;
    private TextView tv_cancle, tv_ok,tv_info;
    private TextView xyyou_tv_title;
    private View line_one, line_two;

    public GeneralPurposeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name through ResourcesId, so each name used here
        // must exist in the packaged resources.
        view = LayoutInflater.from(getContext()).inflate(ResourcesId.getResourcesId(getContext(), "layout", "dialog_general_purpose"), null);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is fixed at 250 by 141 dp, each converted to pixels for this context by
        // DensityUtil.dip2px.
        getWindow().setLayout(DensityUtil.dip2px(mContext,250),DensityUtil.dip2px(mContext,141));
        setCanceledOnTouchOutside(false);
        tv_cancle = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "tv_cancle"));
        tv_ok = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "tv_ok"));
        tv_info = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "tv_info"));
        line_one = view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "line_one"));
        line_two = view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "line_two"));
        initData();
    }
    public void initData()
    {

        tv_ok.setTextColor(Color.parseColor(XYTheme.mainColor));
        tv_info.setTextColor(Color.parseColor(XYTheme.primaryColor));
        tv_cancle.setTextColor(Color.parseColor(XYTheme.secondaryColor));
        // These hard-coded colors replace the theme colors just set on tv_info and tv_cancle, so
        // only tv_ok keeps a theme text color.
        tv_info.setTextColor(Color.parseColor("#333333"));
        tv_cancle.setTextColor(Color.parseColor("#666666"));
        BordUtils.customtextview(tv_ok, XYTheme.buttonSize, XYTheme.buttonColor);
        tv_ok.setBackground(BordUtils.getBoder(mContext,tv_ok,0,0,XYTheme.mainColor,0,0,0,XYTheme.UIRadius));
        setListener();
    }
    private void setListener(){
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is cast to Activity here, so the dialog must be built with an Activity
                // or this click throws ClassCastException.
                if (!StringUtils.isNetworkConnected((Activity) mContext)){
                    StringUtils.toastActivity(mContext,"请检查网络连接");
                }else {
                    dismiss();
                    UpdateManager manager = new UpdateManager(mContext);
                    // 检查软件更新
                    manager.checkUpdate();
                }
                // The CodeAppDown event is reported on every confirm tap, whether or not the
                // network check passed. It reads XYSdk.userInfo.id, so user info must be set by
                // then.
                StringUtils.openisclick(mContext,"1", XYSdk.userInfo.id,"CodeAppDown","1");
            }
        });
    }

}
