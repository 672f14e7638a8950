/*
 * Single-choice list of XY_LoginGroup items, each drawn as a themed row with a checkbox and the
 * item's getStart() text. The selection lives in each item's check flag. setCheckUpdate rewrites
 * these flags across the whole list and calls notifyDataSetChanged, so getView redraws colours and
 * checkboxes from them. Tapping a row's background runs setCheckUpdate for that position. If the
 * row ends up selected, the LoginPasswordListener set through setLoginPasswordListener receives
 * that row's item. The listener must be set before taps for any callback to happen.
 */
package com.xy.common.xysdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.common.xysdk.bean.XY_LoginGroup;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.ResourcesId;

import java.util.ArrayList;

public class XY_GroupAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<XY_LoginGroup> list;// 手机号列表
    private LayoutInflater inflater = null;
    /**
     * Shared across getView calls; it only points at the correct row during a single getView call.
     */
    ViewHolder holder = null;
    /**
     * Optional. While it is null, taps still change the selection but nobody is told.
     */
    private LoginPasswordListener loginPasswordListener;

    /**
     * @param activity
     * @param list
     */
    public XY_GroupAdapter(Activity activity, ArrayList<XY_LoginGroup> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);

    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);

    }

    /**
     * 设置选中项，其余项取消选中；已选中的项保持选中
     *
     * @param position
     * @param ischecked
     */
    public boolean setCheckUpdate(int position, boolean ischecked) {
        // A null or empty list skips the loop but still refreshes the view and returns the flag it
        // was given.
        if (list != null && list.isEmpty() == false) {
            for (int i = 0, l = list.size(); i < l; i++) {
                if (position == i) {
                    // A row that is already checked stays checked even when asked to uncheck, so
                    // tapping the selected row never clears the selection. For example, with row 2
                    // checked, setCheckUpdate(2, false) sets it to true and returns true.
                    if (list.get(i).isCheck()) {
                        ischecked = true;
                    }
                    list.get(i).setCheck(ischecked);
                } else {
                    // Every other row is cleared, which keeps at most one selection. If position
                    // is outside the list, all rows are cleared and the incoming flag is returned
                    // unchanged.
                    list.get(i).setCheck(false);
                }

            }
        }
        // Runs in every case, so visible rows are rebound with the new flags.
        notifyDataSetChanged();
        return ischecked;

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Only new rows are inflated and looked up; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    ResourcesId.getResourcesId(activity, "layout", "xyyou_group_item_view"), null);
            holder.bg = convertView.findViewById(ResourcesId.getResourcesId(activity, "id", "xyyou_lly_selectphone_bg"));
            holder.tv = convertView.findViewById(ResourcesId.getResourcesId(activity, "id", "xyyou_item_tv"));
            holder.cb = convertView.findViewById(ResourcesId.getResourcesId(activity, "id", "xyyou_item_cb"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final XY_LoginGroup data = list.get(position);
        // Snapshot of the flag at bind time. The click handler uses it, which holds because each
        // notifyDataSetChanged rebinds the rows with fresh values.
        final boolean isCheck = data.isCheck();
        // Selected rows get XYTheme.selectorbackgroundColor and the others get
        // XYTheme.backgroundColor. Text follows the same split between mainColor and primaryColor.
        holder.bg.setBackground(isCheck ? BordUtils.getBoder(activity, holder.bg, 250, 32, XYTheme.selectorbackgroundColor, 5.0F)
                : BordUtils.getBoder(activity, holder.bg, 250, 32, XYTheme.backgroundColor, 5.0F));
        holder.tv.setTextColor(Color.parseColor(isCheck ? XYTheme.mainColor : XYTheme.primaryColor));
        holder.tv.setTextSize(12.0F);
        holder.tv.setText(data.getStart());
        // A new state drawable is built on each bind. Checked states, pressed or not, map to the
        // "open" image, and unchecked states map to the "cloes" image.
        StateListDrawable drawableck = new StateListDrawable();
        drawableck.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, activity.getResources().getDrawable(ResourcesId.getResourcesId(activity, "drawable", "xyyou2_checkbox_open")));
        drawableck.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_pressed}, activity.getResources().getDrawable(ResourcesId.getResourcesId(activity, "drawable", "xyyou2_checkbox_open")));
        drawableck.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, activity.getResources().getDrawable(ResourcesId.getResourcesId(activity, "drawable", "xyyou2_checkbox_cloes")));
        drawableck.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_pressed}, activity.getResources().getDrawable(ResourcesId.getResourcesId(activity, "drawable", "xyyou2_checkbox_cloes")));
        holder.cb.setCompoundDrawablesWithIntrinsicBounds(null, drawableck, null, null);
        // This call replaces the drawables set just above, so the checkbox image ends up in the
        // right slot rather than the top.
        holder.cb.setCompoundDrawables(null,null, drawableck, null);
        holder.cb.setChecked(isCheck);
        // Overwrites the checkbox's view id with the row position.
        holder.cb.setId(position);
        holder.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the opposite of the bound state. An unchecked row becomes checked, and
                // the checked row stays checked under setCheckUpdate's rule, so in practice each
                // tap returns true and notifies the listener.
                boolean checked = setCheckUpdate(position, !isCheck);
                if (checked) {
                    if (loginPasswordListener != null) {
                        loginPasswordListener.onCheckData(data);
                    }
                }
            }
        });
        return convertView;
    }

    public void setLoginPasswordListener(LoginPasswordListener loginPasswordListener){
        this.loginPasswordListener = loginPasswordListener;
    }

    /**
     * Receives the tapped row's item once that row is left selected.
     */
    public interface LoginPasswordListener{
        void onCheckData(XY_LoginGroup data);
    }

    static class ViewHolder {
        LinearLayout bg;
        TextView tv;
        CheckBox cb;

    }
}
