/*
 * Shows a caller-supplied list of provinces as plain text rows, building a new TextView for each
 * row and showing its pname.
 */
package com.welvavan.go.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.go.bean.address.Province;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Province> provinces;

    public ProvinceAdapter(Context context, List<Province> provinces) {
        super();
        this.mContext = context;
        // The caller's list is kept by reference, so changes to it show once the list view
        // redraws.
        this.provinces = provinces;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Province, so callers read provinces by that index
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = new TextView(mContext);
        // Padding is in pixels; setTextSize with a bare number uses scaled pixels.
        text.setPadding(40, 20, 20, 20);
        text.setTextSize(17);
        text.setText(provinces.get(position).pname);
        return text;
    }
}
