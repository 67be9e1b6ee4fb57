/*
 * Lists shared posts, each row showing the author's avatar and name, the share date, title,
 * product name and period, the text, and up to three images. setShares fills the list, getView
 * inflates or reuses a row and calls bindShare, and each row's click handler is set again on every
 * bind.
 */
package com.welvavan.go.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.go.R;
import com.welvavan.go.bean.share.ShareInfo;
import com.welvavan.go.ui.Navigator;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for shared posts. Clicking a row opens that share in Navigator.startShareDetail.
 */
public class ShareGloryAdapter extends BaseAdapter {
    /**
     * Context for inflation, the dialog and the Navigator call made when a row is tapped.
     */
    private Activity activity;

    /**
     * Created once in the constructor and changed in place by setShares.
     */
    private List<ShareInfo> shares;

    private LoadingDialog dialog;
    private LayoutInflater mInflater;

    public ShareGloryAdapter(Activity activity) {
        shares = new ArrayList<ShareInfo>();
        this.activity = activity;
        dialog = new LoadingDialog(this.activity);
        mInflater = LayoutInflater.from(this.activity);
    }

    /**
     * isRefresh true replaces the list, false appends the next page. For example, 20 shown plus 10
     * appended gives 30. A null list throws from addAll.
     */
    public void setShares(List<ShareInfo> shares, boolean isRefresh) {
        if (isRefresh) {
            this.shares.clear();
        }
        this.shares.addAll(shares);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shares == null ? 0 : shares.size();
    }

    @Override
    public Object getItem(int position) {
        return getShare(position);
    }

    /**
     * Indexes the list directly, so a position outside 0 to getCount() - 1 throws.
     */
    public ShareInfo getShare(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position and does not stay with a share after a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareGloryHolder holder = null;

        // Final so the click listener can open this share.
        final ShareInfo share = getShare(position);

        if (convertView == null) {
            holder = new ShareGloryHolder();
            convertView = mInflater.inflate(R.layout.listitem_share_glory, null);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.shareTime = (TextView) convertView.findViewById(R.id.tv_share_time);
            holder.shareTitle = (TextView) convertView.findViewById(R.id.tv_share_title);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.productPeriod = (TextView) convertView.findViewById(R.id.tv_product_period);
            holder.shareDesc = (TextView) convertView.findViewById(R.id.tv_share_desc);
            holder.shareImage1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_share1);
            holder.shareImage2 = (SimpleDraweeView) convertView.findViewById(R.id.iv_share2);
            holder.shareImage3 = (SimpleDraweeView) convertView.findViewById(R.id.iv_share3);

            // The holder is stored in the tag so a reused row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ShareGloryHolder) convertView.getTag();
        }

        bindShare(holder, share);

        // Set on every bind so a reused row opens its current share rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startShareDetail(activity, share);
            }
        });

        return convertView;
    }

    /**
     * Fills one row from a share. share.images must be non-null, since its size is read directly.
     */
    private void bindShare(final ShareGloryHolder holder, final ShareInfo share) {
        // The avatar and images are set when a non-empty URL exists. Otherwise the image view is
        // cleared, so a recycled row shows nothing of the previous share.
        if (share != null) {
            String userFace = share.userFace;
            if (!EmptyUtils.empty(userFace)) {
                holder.avatar.setImageURI(Uri.parse(userFace));
            } else {
                holder.avatar.setImageURI((Uri) null);
            }
            holder.nick.setText(share.userName);
            holder.shareTime.setText(share.shareDate);
            holder.shareTitle.setText(share.shareTitle);
            holder.productName.setText(share.productName);
            // The period is shown after a fixed label prefix.
            holder.productPeriod.setText("期号 : " + share.productPeriod);
            holder.shareDesc.setText(share.shareContent);

            // Up to three images are shown; a missing entry counts as an empty URL.
            String image1 = share.images.size() > 0 ? share.images.get(0) : null;
            // For example, with two images image1 and image2 are set and image3 is null, so a
            // reused row that once showed three images now shows only two.
            String image2 = share.images.size() > 1 ? share.images.get(1) : null;
            String image3 = share.images.size() > 2 ? share.images.get(2) : null;
            holder.shareImage1.setImageURI(EmptyUtils.empty(image1) ? null : Uri.parse(image1));
            holder.shareImage2.setImageURI(EmptyUtils.empty(image2) ? null : Uri.parse(image2));
            holder.shareImage3.setImageURI(EmptyUtils.empty(image3) ? null : Uri.parse(image3));
        }
    }

    /**
     * Views of one share row, found once at inflation; static, so it holds no reference to the
     * adapter.
     */
    private static class ShareGloryHolder {
        SimpleDraweeView avatar;
        TextView nick;
        TextView shareTime;
        TextView shareTitle;
        TextView productName;
        TextView productPeriod;
        TextView shareDesc;
        SimpleDraweeView shareImage1;
        SimpleDraweeView shareImage2;
        SimpleDraweeView shareImage3;
    }

}
