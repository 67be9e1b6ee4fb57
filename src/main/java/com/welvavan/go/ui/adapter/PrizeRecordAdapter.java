/*
 * Shows a user's prize records, one row per BuyRecord, and picks each row's status label and
 * follow-up action from the record's status and shareStatus. setRecords fills the list, getView
 * inflates or reuses a row, and bindRecord fills it and attaches click handlers. One LoadingDialog
 * serves every row: it shows the confirm-receipt prompt and then a loading state. The adapter only
 * starts the confirmReceipt request, and within this class only dismissDialog hides that loading
 * state, so the caller closes it.
 */
package com.welvavan.go.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.BuyRecord;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.ui.Navigator;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PrizeRecordAdapter extends BaseAdapter {

    /**
     * Context for inflating rows, building the dialog, showing toasts and every Navigator call
     * made from a row.
     */
    private Activity activity;

    /**
     * Created once in the constructor and changed in place by setRecords, so the list view always
     * reads the same list object.
     */
    private List<BuyRecord> records;

    /**
     * A single dialog per adapter, shared by all rows, which is why dismissDialog can close it
     * without knowing which row opened it.
     */
    private LoadingDialog dialog;
    private LayoutInflater mInflater;

    public PrizeRecordAdapter(Activity activity) {
        records = new ArrayList<BuyRecord>();
        this.activity = activity;
        dialog = new LoadingDialog(this.activity);
        mInflater = LayoutInflater.from(this.activity);
    }

    /**
     * With isRefresh true the new records replace the old ones; with false they are appended for
     * the next page. For example, 10 shown plus 10 appended gives 20, while a refresh with 10
     * gives 10. A null list throws from addAll.
     */
    public void setRecords(List<BuyRecord> records, boolean isRefresh) {
        if (isRefresh) {
            this.records.clear();
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Hides whatever the shared dialog is showing, including the loading state set after a
     * confirm-receipt tap.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    /**
     * Indexes the list directly, so a position outside 0 to getCount() - 1 throws.
     */
    public BuyRecord getRecord(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow a record when the list is refreshed
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrizeRecordHolder holder = null;

        // Final so the row click listener below can open this record.
        final BuyRecord record = getRecord(position);

        if (convertView == null) {
            holder = new PrizeRecordHolder();
            convertView = mInflater.inflate(R.layout.listitem_prize_record, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.priceNeed = (TextView) convertView.findViewById(R.id.tv_price_need);
            holder.joinPeriod = (TextView) convertView.findViewById(R.id.tv_join_period);
            holder.luckyNumber = (TextView) convertView.findViewById(R.id.tv_lucky_number);
            holder.joinTime = (TextView) convertView.findViewById(R.id.tv_join_time);
            holder.exposeTime = (TextView) convertView.findViewById(R.id.tv_expose_time);
            holder.checkInfoButton = (Button) convertView.findViewById(R.id.btn_check_info);
            holder.shippingButton = (Button) convertView.findViewById(R.id.btn_shipping);
            holder.signStatus = (TextView) convertView.findViewById(R.id.tv_sign_status);
            holder.signDesc = (TextView) convertView.findViewById(R.id.tv_sign_desc);

            // Storing the holder in the tag lets a reused row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (PrizeRecordHolder) convertView.getTag();
        }

        bindRecord(holder, record);

        // The listener is set again on every bind so a reused row opens its current record and not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goto prize detail
                Navigator.startGoodsActivity(activity, record.productId, record.spellbuyProductId,
                        record.singlePrice, 0, record.detailUrl, 0);
            }
        });

        return convertView;
    }

    /**
     * Fills every view of the row. Because rows are reused, each status branch sets the visibility
     * of both the action button and the description, so nothing from an earlier record stays
     * visible.
     */
    private void bindRecord(final PrizeRecordHolder holder, final BuyRecord record) {

        holder.icon.setImageURI(Uri.parse(record.productImg));
        holder.title.setText(record.productName);
        // Appending "" hands setText a String; an int passed straight to setText would be read as
        // a string resource id.
        holder.priceNeed.setText(record.productPrice + "");
        holder.joinPeriod.setText(record.productPeriod + "");
        holder.luckyNumber.setText(record.luckyNumber + "");
        holder.joinTime.setText(record.buyCount + "");
        holder.exposeTime.setText(record.calcTime);

        if (record.status == 1) {
            holder.signStatus.setText("未提交收货地址");
            holder.signDesc.setVisibility(View.GONE);
            holder.shippingButton.setVisibility(View.VISIBLE);
            holder.shippingButton.setText("确认地址");
        } else if (record.status == 2) {
            holder.signStatus.setText("等待发货");
            holder.signDesc.setVisibility(View.GONE);
            holder.shippingButton.setVisibility(View.VISIBLE);
            holder.shippingButton.setText("查看物流");
        } else if (record.status == 3) {
            holder.signStatus.setText("等待收货");
            holder.signDesc.setVisibility(View.GONE);
            holder.shippingButton.setVisibility(View.VISIBLE);
            holder.shippingButton.setText("确认收货");
        } else if (record.status == 4) {
            holder.signStatus.setText("已签收");
            // Once status is 4, shareStatus picks the view: -1 and 1 show the action button, which
            // opens startShareAppend when tapped; 0 and any other value hide it and show the
            // description.
            if (record.shareStatus == -1) {
                holder.signDesc.setVisibility(View.GONE);
                holder.shippingButton.setVisibility(View.VISIBLE);
                holder.shippingButton.setText("立即晒单");
            } else if (record.shareStatus == 0) {
                holder.shippingButton.setVisibility(View.GONE);
                holder.signDesc.setVisibility(View.VISIBLE);
                holder.signDesc.setText("晒单审核中");
            } else if (record.shareStatus == 1) {
                holder.signDesc.setVisibility(View.GONE);
                holder.shippingButton.setVisibility(View.VISIBLE);
                holder.shippingButton.setText("重新晒单");
            } else {
                holder.shippingButton.setVisibility(View.GONE);
                holder.signDesc.setVisibility(View.VISIBLE);
                holder.signDesc.setText("晒单成功");
            }
        } else if (record.status == 10) {
            holder.signStatus.setText("交易完成");
            // For status 10, only shareStatus 2 shows a description. Other values hide both the
            // button and the description, since a recycled row may still show them.
            if (record.shareStatus == 2) {
                holder.shippingButton.setVisibility(View.GONE);
                holder.signDesc.setVisibility(View.VISIBLE);
                holder.signDesc.setText("已晒单");
            } else {
                holder.shippingButton.setVisibility(View.GONE);
                holder.signDesc.setVisibility(View.GONE);
            }
        } else if (record.status == 11) {
            holder.signStatus.setText("交易取消");
            holder.shippingButton.setVisibility(View.GONE);
            holder.signDesc.setVisibility(View.GONE);
        }

        // The check-info button appears only for status 3 and, like the status 2 action, opens the
        // shipping view for this record.
        holder.checkInfoButton.setVisibility(record.status == 3 ? View.VISIBLE : View.GONE);
        holder.checkInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startShippingView(activity, record.spellbuyProductId);
            }
        });

        // When there is no network, a toast is shown and no branch runs. Otherwise the branch
        // follows record.status, matching the label set above. Statuses 10 and 11 hide this
        // button, so they have no branch here.
        holder.shippingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (record.status == 1) {
                        Navigator.startConfirmAddress(activity, record.spellbuyProductId);
                    } else if (record.status == 2) {
                        Navigator.startShippingView(activity, record.spellbuyProductId);
                    } else if (record.status == 3) {
                        // For status 3, receipt is confirmed only after the user accepts the
                        // prompt. onOk turns the same dialog into a loading view and then starts
                        // the request; onCancel does nothing.
                        SpannableString message = new SpannableString(activity.getResources().getString(R.string.confirm_receipt));
                        dialog.showConfirm("", message, "确定", 0, "取消", activity.getResources().getColor(R.color.text_color_cc), true, new LoadingDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                dialog.showLoading(activity, "加载中...");
                                ShopHttpModule.getInstance().confirmReceipt(record.spellbuyProductId);
                            }
                        });
                    } else if (record.status == 4) {
                        Navigator.startShareAppend(activity, record);
                    }
                }

            }
        });

    }

    /**
     * Views of one row, found once at inflation. Being static, it holds no reference to the
     * adapter.
     */
    private static class PrizeRecordHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView priceNeed;
        TextView joinPeriod;
        TextView luckyNumber;
        TextView joinTime;
        TextView exposeTime;
        Button shippingButton;
        Button checkInfoButton;
        TextView signStatus;
        TextView signDesc;
    }
}
