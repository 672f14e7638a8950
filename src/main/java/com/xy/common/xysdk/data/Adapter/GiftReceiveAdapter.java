/*
 * List adapter for received-gift items. It uses the same row layout, theme styling and
 * Glide-rounded icon as the gift-code list, but has no red dot. Tapping the state button posts a
 * Message to the XYHandler singleton, with what set to the constructor's type and the item stored
 * under the Bundle key "bundle". The handler must read this key rather than "gift".
 */
package com.xy.common.xysdk.data.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xy.common.xysdk.data.GiftReceiveListBean;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.TestView;
import com.xy.common.xysdk.util.XYHandler;
import com.xy.common.xysdk.widget.GlideRoundImageView;

import java.util.List;

public class GiftReceiveAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared across getView calls and valid only inside the current call.
     */
    ViewHolder holder = null;
    private final List<GiftReceiveListBean.Gift> mList;
    /**
     * Copied into Message.what so the handler can tell taps from this list apart from other lists.
     */
    private final int mType;

    public GiftReceiveAdapter(Context context, List<GiftReceiveListBean.Gift> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listener captures this row's item.
        final  GiftReceiveListBean.Gift bean = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // This layout's dot view is never looked up here, so it keeps whatever visibility the
            // layout gives it.
            convertView = LayoutInflater.from(mContext).inflate(ResourcesId.getResourcesId(mContext, "layout", "xyyou_item_gift_tail"), null);
            holder.gameName = convertView.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_game_name"));
            holder.giftName = convertView.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_tv_giftbag_name"));
            holder.giftCode = convertView.findViewById(ResourcesId.getResourcesId(mContext, "id", "tv_giftbag"));
            holder.icon = convertView.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_iv_goftbag_icon"));
            holder.isRedemption = convertView.findViewById(ResourcesId.getResourcesId(mContext, "id", "xy_bt_giftbag_state"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.gameName.setText(bean.gameName);
        holder.giftName.setText(bean.giftName);
        holder.giftCode.setText(bean.giftCode);
        holder.isRedemption.setText(bean.isRedemption);
        BordUtils.customtextview(holder.gameName, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(holder.giftName, XYTheme.buttonSize, XYTheme.primaryColor);
        BordUtils.customtextview(holder.giftCode, XYTheme.giftSize, XYTheme.secondaryColor);
        // Button text colour comes from each item's btTextColor.
        BordUtils.customtextview(holder.isRedemption, XYTheme.buttonSize, bean.btTextColor);
        holder.isRedemption.setBackground(BordUtils.getBoder(mContext, XYTheme.mainColor, XYTheme.inputRadius));
        Glide.with(mContext).load(bean.icon).apply(RequestOptions.bitmapTransform(new GlideRoundImageView(mContext, 10))).into(holder.icon);
        holder.isRedemption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // The item is stored under "bundle"; GiftReceiveListBean.Gift must be Serializable
                // for this call to compile.
                bundle.putSerializable("bundle", bean);
                message.what = mType;
                message.setData(bundle);
                XYHandler.getInstance().sendMessage(message);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView gameName;
        TextView giftName;
        TestView giftCode;
        ImageView icon;
        Button isRedemption;
    }
}
