/*
 * Backs a shopping-cart list in which each row shows a product, its remaining slots and a number
 * picker. Picker changes are written into the product's count and sent to ShopHttpModule as cart
 * updates. loadGoods fills the list, and getView inflates or reuses a row before bindItem sets its
 * text, buttons and visibility and configurePicker sets the picker's bounds and listener. In edit
 * mode rows show check boxes, and the checks are kept as product ids in a set that toggleSelect
 * changes, leaving edit mode empties, and callers read through getSelectedIds.
 */
package com.welvavan.go.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.Product;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.widget.numberpicker.HorizontalNumberPicker;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CartAdapter extends BaseAdapter {

    /**
     * Rows in display order. loadGoods changes this list without notifying, so the caller has to
     * call notifyDataSetChanged afterwards.
     */
    private ArrayList<Product> goodsList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean editMode;
    /**
     * Checked rows are keyed by spellbuyProductId rather than position, so a check follows its
     * product across reloads.
     */
    private Set<Integer> selectedIds = new HashSet<>();
    /**
     * One listener is shared by every row and every picker text field. Touching the field makes it
     * focusable so it can be typed into. Touching elsewhere on the row makes that row's field
     * non-focusable again, which relies on the row's tag being its ViewHolder. Returning false
     * leaves the event unconsumed, so normal touch handling still runs.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            } else {
                ViewHolder holder = (ViewHolder) v.getTag();
                holder.inputValue.setFocusable(false);
                holder.inputValue.setFocusableInTouchMode(false);
            }
            return false;
        }
    };

    public CartAdapter(Activity context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * When refresh is true the list is emptied first; otherwise goods are appended after the
     * current rows.
     */
    public void loadGoods(List<Product> goods, boolean refresh) {
        if (refresh) {
            goodsList.clear();
        }
        goodsList.addAll(goods);
    }

    /**
     * Leaving edit mode drops every selection, so the next edit session starts with nothing
     * checked. The redraw then shows or hides the check boxes.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        if (!edit) {
            this.selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Flips whether the product's id is in the selection, then redraws so its check box matches.
     */
    public void toggleSelect(Product product) {
        boolean select = !selectedIds.contains(product.spellbuyProductId);
        if (select) {
            this.selectedIds.add(product.spellbuyProductId);
        } else {
            this.selectedIds.remove(product.spellbuyProductId);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live set rather than a copy, so changes made by the caller change which rows
     * draw as checked.
     */
    public Set<Integer> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Does not redraw, so rows keep their old check state until the next redraw.
     */
    public void clearSelection() {
        this.selectedIds.clear();
    }

    @Override
    public int getCount() {
        return goodsList.size() == 0 ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public Product getGoods(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Product item = goodsList.get(position);
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its child views are looked up
        // once and kept in a ViewHolder stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_cart, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rly_cart_item);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.totalTime = (TextView) convertView.findViewById(R.id.tv_total_time);
            holder.remainTime = (TextView) convertView.findViewById(R.id.tv_remain_time);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item);
            holder.numberPicker = (HorizontalNumberPicker) convertView.findViewById(R.id.number_picker);
            // The text field is looked up inside the picker, so the picker's layout must contain
            // input_value_et.
            holder.inputValue = (EditText) holder.numberPicker.findViewById(R.id.input_value_et);
            holder.joinNewPeriod = (TextView) convertView.findViewById(R.id.tv_join_new_period);
            holder.buyAll = (TextView) convertView.findViewById(R.id.tv_buy_all);
            holder.noticeText = (TextView) convertView.findViewById(R.id.tv_cart_notice);

            holder.inputValue.setOnTouchListener(touchListener);
            // The row itself also gets the touch listener, which casts the row's tag to
            // ViewHolder. The tag is set on the next line, before any touch can arrive.
            convertView.setOnTouchListener(touchListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call, new or recycled, because a reused row still holds
        // the previous product's values.
        bindItem(holder, item, position);
        return convertView;
    }

    /**
     * Order matters here. The disabled check first sets buyAll visible or gone, and the edit-mode
     * check then may hide it, so in edit mode buyAll stays hidden whatever the product state.
     */
    private void bindItem(final ViewHolder holder, final Product product, final int position) {
        holder.avatar.setImageURI(Uri.parse(product.headImage));
        holder.title.setText(product.productName);
        holder.totalTime.setText("总需" + product.productPrice + "人次 ,剩余");
        // The remaining count is price minus bought, so price 100 with 70 bought shows 30. String
        // concatenation makes it text, so setText does not read the number as a resource id.
        holder.remainTime.setText(product.productPrice - product.currentBuyCount + "");
        // Listeners are replaced on every bind, so each one acts on the product now shown in the
        // row.
        holder.joinNewPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopHttpModule.getInstance().joinNewPeriod(product.spellbuyProductId);
            }
        });
        holder.buyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's value before the jump is sent as the old count. For example, price
                // 100 with 70 bought sets the count to 30. The count keeps to the picker's maximum
                // and, as typed counts do, is rounded down to a multiple of singlePrice.
                int currentValue = holder.numberPicker.getCurrentValue();
                int newValue = Math.min(product.productPrice - product.currentBuyCount, holder.numberPicker.getMaxValue());
                // For example, with singlePrice 10 and 37 remaining, 37 minus 7 gives 30. A
                // singlePrice of 1 keeps the value as it is.
                if (product.singlePrice != 1) {
                    newValue = newValue - newValue % product.singlePrice;
                }
                holder.numberPicker.setValue(newValue);
                // Storing the count on the product lets configurePicker restore it when the row is
                // bound again.
                product.count = newValue;
                ShopHttpModule.getInstance().updateProductCountInCart(product.spellbuyProductId, newValue, currentValue, product);
            }
        });
        // The picker is set up here; the checks below only show or hide it.
        this.configurePicker(holder, product, position);

        // When disabled is 1, the row takes the title bar colour, hides the picker and the buy-all
        // control, and shows the join-new-period control in their place.
        if (product.disabled == 1) {
            holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.title_bar_bg));
            holder.numberPicker.setVisibility(View.GONE);
            holder.buyAll.setVisibility(View.GONE);
            holder.joinNewPeriod.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.image_folder_selector));
            holder.numberPicker.setVisibility(View.VISIBLE);
            holder.buyAll.setVisibility(View.VISIBLE);
            holder.joinNewPeriod.setVisibility(View.GONE);
        }

        if (this.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.buyAll.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Outside edit mode, buyAll returns only for rows that are not disabled, matching the
            // branch above.
            if (product.disabled != 1) {
                holder.buyAll.setVisibility(View.VISIBLE);
            }
        }
        // The check state is set both ways, because a recycled check box may still be checked from
        // another product.
        if (this.selectedIds.contains(product.spellbuyProductId)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The notice is shown only when StringUtils.empty reports that msg is not empty; otherwise
        // the view is hidden.
        if (!StringUtils.empty(product.msg)) {
            holder.noticeText.setVisibility(View.VISIBLE);
            holder.noticeText.setText(product.msg);
        } else {
            holder.noticeText.setVisibility(View.GONE);
        }
    }

    /**
     * Limited products cap the picker at productLimit, and others cap it at what remains. The
     * minimum and the step are both singlePrice, and the bounds are set before the value.
     */
    private void configurePicker(final ViewHolder holder, final Product product, final int position) {

        holder.numberPicker.getIncrementButton().setText("＋");
        if (product.limited == 1) {
            holder.numberPicker.setMaxValue(product.productLimit);
        } else {
            holder.numberPicker.setMaxValue(product.productPrice - product.currentBuyCount);
        }
        holder.numberPicker.setMinValue(product.singlePrice);
        holder.numberPicker.setStepSize(product.singlePrice);

        // A stored count wins. With a count of 0, the picker starts at productLimit for limited
        // products and at 10 otherwise.
        if (product.count != 0) {
            holder.numberPicker.setValue(product.count);
        } else {
            if (product.limited == 1) {
                holder.numberPicker.setValue(product.productLimit);
            } else {
                holder.numberPicker.setValue(10);
            }
        }
        holder.numberPicker.updateButtonStates();
        // Each bind sets a new listener, replacing the one a recycled row had, so updates go to
        // the product now shown.
        holder.numberPicker.setOnValueChangeListener(new HorizontalNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(HorizontalNumberPicker picker, int oldVal, int val) {
                // A value of 0 falls back to oldVal, so 0 is never stored or sent.
                if (val == 0) {
                    val = oldVal;
                }
                // 数量向下取整为单价的整数倍
                int valNum = val;
                // With singlePrice 5, a typed 12 becomes 10. oldVal is sent unrounded as the
                // previous count.
                if (product.singlePrice != 1) {
                    valNum = val - val % product.singlePrice;
                }
                product.count = valNum;
                ShopHttpModule.getInstance().updateProductCountInCart(product.spellbuyProductId, valNum, oldVal, product);
            }
        });
    }

    /**
     * Caches the child views of one row so rebinding avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView avatar;
        TextView title;
        TextView totalTime;
        TextView remainTime;
        CheckBox checkBox;
        HorizontalNumberPicker numberPicker;
        EditText inputValue;
        TextView joinNewPeriod;
        TextView buyAll;
        TextView noticeText;
    }
}
