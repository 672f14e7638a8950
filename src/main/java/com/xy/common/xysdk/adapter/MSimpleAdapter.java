/*
 * SimpleAdapter for a menu list that also shows or hides a red-dot image on each row.
 * SimpleAdapter binds the row from the map data. This class then reads the row's "tag" entry and
 * the global StringUtils.tips flag to decide whether the dot is visible.
 */
package com.xy.common.xysdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;

import java.util.List;
import java.util.Map;

public class MSimpleAdapter extends SimpleAdapter{
	private List<Map<String, Object>> listitem;
	private Context context ;
	public MSimpleAdapter(Context context, List<Map<String, Object>> data,
							int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.listitem = data;
		this.context = context;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = super.getView(pos, convertView, parent); //调用父类方法进行加载布局
		// Every row map must hold an Integer under "tag"; a missing key fails when it is unboxed
		// to int with a NullPointerException.
		int tag = (Integer) listitem.get(pos).get("tag");
		ImageView iv_menu_codered = view.findViewById(ResourcesId.getResourcesId(context, "id", "iv_menu_codered"));
		// Only a row with tag 3 can show the dot, and only while StringUtils.tips is true. The
		// else branch also resets recycled rows, which would otherwise keep a dot left over from
		// an earlier position.
		if(tag == 3 && StringUtils.tips) {
			iv_menu_codered.setVisibility(View.VISIBLE); //显示小红点
		}else {
			iv_menu_codered.setVisibility(View.INVISIBLE); //隐藏小红点
		}
		return view;
	}

}
