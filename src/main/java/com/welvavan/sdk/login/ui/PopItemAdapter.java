/*
 * Supplies the rows for the saved-account dropdown. Each row shows an item's account and game, and
 * a dot marks the row whose account equals the key given at construction. Rows are inflated by
 * resource name through HResources and reused through a ViewHolder stored as the view's tag.
 */
package com.welvavan.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.AccountStorage.AccountItem;
import com.welvavan.sdk.framework.base.HResources;

import java.util.List;

public class PopItemAdapter extends BaseAdapter {


    private List<AccountItem> accountItems;
    private LayoutInflater mInflater;
    private String accountKey = null;
    /**
     * Keeps the caller's list itself, so later changes to it show on the next redraw; a null key
     * marks no row.
     */
    public PopItemAdapter(Context context, List<AccountItem> list, String key) {
        super();
        this.accountItems = list;
        mInflater = LayoutInflater.from(context);
        this.accountKey = key;
    }

    @Override
    public int getCount() {
        // A null list gives an empty dropdown instead of an exception.
        return accountItems == null ? 0 : accountItems.size();
    }

    @Override
    public Object getItem(int position) {
        return accountItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Resource ids are looked up only when a row is inflated; recycled rows use the holder
        // cached in their tag.
        if (convertView == null) {
            int layId = HResources.layout("login_pop_menuitem");
            int accountViewId = HResources.id("tv_num");
            int gameViewId = HResources.id("tv_game");
            int dotViewId = HResources.id("ic_dot");
            convertView = mInflater.inflate(layId, parent, false);
            holder = new ViewHolder();
            holder.accountView = (TextView) convertView.findViewById(accountViewId);
            holder.gameView = (TextView) convertView.findViewById(gameViewId);
            holder.dotView = (ImageView) convertView.findViewById(dotViewId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountItem accountItem = (AccountItem) getItem(position);
        holder.accountView.setText(accountItem.account);
        holder.gameView.setText(accountItem.game);
        // The match is exact and case-sensitive. INVISIBLE keeps the dot's space, so the text in
        // every row stays aligned.
        if (accountKey != null && (accountKey.equals(accountItem.account))) {
            holder.dotView.setVisibility(View.VISIBLE);
        } else {
            holder.dotView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView accountView;
        TextView gameView;
        ImageView dotView;
    }
}
