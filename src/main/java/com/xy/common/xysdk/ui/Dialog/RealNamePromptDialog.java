/*
 * Asks the user to complete real-name verification in a dialog that cannot be closed by a touch
 * outside or by back, and offers two buttons. Cancel either reports "0" to the login callback or
 * reinitializes StringUtils, depending on StringUtils.isFromManger. Confirm opens
 * XYRealNameActivity. Both buttons dismiss the dialog and broadcast an activity_control intent
 * with close_all set to 5. onCreate must find the views before initData sets the title and button
 * styles and attaches the listeners.
 */
package com.xy.common.xysdk.ui.Dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.ui.XYRealNameActivity;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;

public class RealNamePromptDialog extends AlertDialog {
    private Context mContext;
    private View view;
    private TextView tv_cancle, tv_ok,tv_info;
    private TextView xyyou_tv_title;
    private View line_one, line_two;

    public RealNamePromptDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the dialog_agreement layout, which initData retitles, in a fixed 250 by 141 dp
        // window.
        view = LayoutInflater.from(getContext()).inflate(ResourcesId.getResourcesId(getContext(), "layout", "dialog_agreement"), null);
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(DensityUtil.dip2px(mContext,250),DensityUtil.dip2px(mContext,141));
        setCanceledOnTouchOutside(false);
        // With setCancelable(false) the back key is ignored as well, so the user can close the
        // dialog only through the two buttons.
        setCancelable(false);
        tv_cancle = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "tv_cancle"));
        tv_ok = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "tv_ok"));
        xyyou_tv_title = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "xyyou_tv_title"));
        tv_info = (TextView) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "tv_info"));
        line_one = (View) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "line_one"));
        line_two = (View) view.findViewById(ResourcesId.getResourcesId(view.getContext(), "id", "line_two"));
        initData();
    }
    public void initData()
    {
        xyyou_tv_title.setText("实名认证");
        // Text colors here are hard-coded. Only tv_ok takes theme values, for its text style and
        // its bordered background.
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
                // When StringUtils.isFromManger is false, "0" goes to loginCallBack, and nothing
                // is reported if no callback is set. When it is true, StringUtils.init() runs
                // instead.
                if (!StringUtils.isFromManger){
                    if (StringUtils.loginCallBack != null){
                        StringUtils.loginCallBack.success("0");
                    }

                }else{
                    StringUtils.init();
                }
                dismiss();
                // The broadcast goes out after dismiss, so receivers of activity_control get
                // close_all 5 with this dialog already gone. The confirm button sends the same
                // intent.
                Intent intentClose = new Intent("activity_control");
                intentClose.putExtra("close_all",5);
                mContext.sendBroadcast(intentClose);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, XYRealNameActivity is started from mContext, and
                // the close broadcast follows the start.
                dismiss();
                // 弹出实名窗
                mContext.startActivity(new Intent(mContext,XYRealNameActivity.class));
                Intent intentClose = new Intent("activity_control");
                intentClose.putExtra("close_all",5);
                mContext.sendBroadcast(intentClose);
            }
        });
    }

}
