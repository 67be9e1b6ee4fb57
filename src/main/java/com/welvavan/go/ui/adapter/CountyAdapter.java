/*
 * Shows districts as plain text rows labelled with dname. The list is public and kept by
 * reference. getItem returns the position rather than the District.
 */
package com.welvavan.go.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.go.bean.address.District;

import java.util.List;

public class CountyAdapter extends BaseAdapter {
	
	private Context mContext;
	public List<District> counties;
	
	public CountyAdapter(Context c, List<District> counties) {
		this.mContext = c;
		this.counties = counties;
	}

	@Override
	public int getCount() {
		// The list must be non-null whenever the view asks for the count.
		return counties.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * TextView 自定义item内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built for each row and convertView is never reused. The padding is in
		// pixels and the text size is in sp.
		TextView tv = new TextView(mContext);
		tv.setPadding(40, 20, 20, 20);
		tv.setTextSize(17);
		tv.setText(counties.get(position).dname);
		return tv;
	}
}
