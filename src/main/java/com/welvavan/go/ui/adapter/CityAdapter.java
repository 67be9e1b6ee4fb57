/*
 * Shows cities as plain text rows, one per City, each labelled with its cname. The list is kept by
 * reference. getItem returns the position itself rather than the City.
 */
package com.welvavan.go.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.go.bean.address.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<City> cities;
	
	public CityAdapter(Context context, List<City> cities) {
		this.mContext = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return cities == null ? 0 : cities.size();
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
		// A new TextView is built on every call and convertView is ignored. The padding is in
		// pixels and the text size is in sp.
		TextView tv = new TextView(mContext);
		tv.setPadding(40, 20, 20, 20);
		tv.setTextSize(17);
		tv.setText(cities.get(position).cname);
		return tv;
	}

}
