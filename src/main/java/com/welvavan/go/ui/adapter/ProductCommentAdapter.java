/*
 * Shows a product's comments as rows with avatar, nickname, address and comment text. setComments
 * adds or replaces entries and asks for a redraw, and getView reuses rows through CommentHolder to
 * bind one ProductComment each.
 */
package com.welvavan.go.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.ProductComment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {

    /**
     * The activity passed in, kept only to build the inflater.
     */
    private Context mContext;

    private List<ProductComment> comments;

    private LayoutInflater mInflater;

    public ProductCommentAdapter(Activity context) {
        comments = new ArrayList<ProductComment>();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * When EmptyUtils.empty reports the input empty, nothing changes, even with clear set, and no
     * redraw is requested, so an empty page leaves the current comments on screen.
     */
    public void setComments(List<ProductComment> comments, boolean clear) {
        if (!EmptyUtils.empty(comments)) {
            if (clear) {
                this.comments.clear();
            }

            this.comments.addAll(comments);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentHolder holder;
        if (convertView == null) {
            holder = new CommentHolder();
            // Inflated without a parent and then tagged with its holder, so later calls for a
            // reused row skip the lookups.
            convertView = mInflater.inflate(R.layout.item_product_comment, null);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.joinCount = (TextView) convertView.findViewById(R.id.join_count);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        // getItem returns the list entry itself, so this cast always matches.
        ProductComment comment = (ProductComment) getItem(position);
        holder.avatar.setImageURI(Uri.parse(comment.icon));
        holder.nickname.setText(comment.nick);
        holder.address.setText(comment.address);
        // The comment text goes into the view held as joinCount.
        holder.joinCount.setText(comment.comment);

        return convertView;
    }

    /**
     * Views of one comment row, found once per inflated row and kept in its tag.
     */
    private class CommentHolder {
        public SimpleDraweeView avatar;
        public TextView nickname;
        public TextView address;
        public TextView joinCount;
        public TextView time;
    }

    /**
     * The adapter always reports itself non-empty, whatever getCount returns.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
