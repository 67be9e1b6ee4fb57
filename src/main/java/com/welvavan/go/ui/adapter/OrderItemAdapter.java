/*
 * Lists the products of one order, one row per OrderProduct, showing its name and its count.
 * getView inflates a row only when none is offered for reuse, caches its text views in a
 * ViewHolder tag, and rebinds both fields on every call. The list passed in is kept by reference,
 * so changes to it appear after the list view redraws.
 */
package com.welvavan.go.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.go.R;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.bean.goods.OrderDetail.OrderProduct;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

    private List<OrderProduct> orderItems;
    private LayoutInflater mInflater;
    private Context mContext;

    public OrderItemAdapter(Context context, List<OrderProduct> items) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.orderItems = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null item list counts as empty, giving 0 rows.
        return orderItems == null ? 0 : orderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrderItem(position);
    }

    public OrderProduct getOrderItem(int position) {
        return this.orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final OrderDetail.OrderProduct item = getOrderItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_ attributes on the row's root in XML
            // are not turned into layout params.
            convertView = mInflater.inflate(R.layout.listitem_goods_text, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_inventory_title);
            holder.joinTime = (TextView) convertView.findViewById(R.id.tv_join_time);
            holder.countLayout = (LinearLayout) convertView.findViewById(R.id.ll_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.productName);
        // The count is converted to a String first, so setText does not treat the int as a
        // resource id.
        holder.joinTime.setText(String.valueOf(item.count));

        return convertView;
    }

    /**
     * Holds the looked-up views of one row so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView title;
        TextView joinTime;
        LinearLayout countLayout;
    }
}
