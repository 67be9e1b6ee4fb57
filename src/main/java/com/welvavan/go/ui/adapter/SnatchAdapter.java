/*
 * Lays products out two per list row to form a two-column grid: row n shows product 2n on the left
 * and 2n+1 on the right. getCount rounds the product count up to whole rows, and getView binds the
 * left cell through getProduct and the right cell from the next index, or hides it. bindItem shows
 * sold-out state and progress, and sets two click actions: the add button puts the product in the
 * cart through ShopHttpModule and records it with StatisticsApp, and a cell tap opens the product
 * detail.
 */
package com.welvavan.go.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.SpellbuyProduct;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.ui.Navigator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvavan.sdk.login.AccountMgr;

import java.util.ArrayList;
import java.util.List;

public class SnatchAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Flat product list; the paired row layout is worked out from indexes on each call, not
     * stored.
     */
    private List<SpellbuyProduct> products;

    private LayoutInflater mInflater;

    public SnatchAdapter(Activity activity) {
        products = new ArrayList<SpellbuyProduct>();
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * clear true replaces the products, false appends them. Row pairing is recomputed, so an odd
     * count before appending moves later products across columns.
     */
    public void setProducts(List<SpellbuyProduct> products, boolean clear) {
        if (clear) {
            this.products.clear();
        }

        this.products.addAll(products);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (products.size() == 0){
            return 0;
        }
        // Rounds up so an odd product gets its own row. For example, 5 products give (5 + 1) / 2 =
        // 3 rows and 4 give 2.
        return (products.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    /**
     * position is a row index, so this returns the row's left product; getItem therefore never
     * yields the right one.
     */
    public SpellbuyProduct getProduct(int position) {
        return products.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SnatchHolder holder;
        if (convertView == null) {
            holder = new SnatchHolder();
            convertView = mInflater.inflate(R.layout.listitem_product, null);

            // Left and right cells of one row have separate view ids, which are found once and
            // kept in the two item holders.
            holder.leftItem.itemView = convertView.findViewById(R.id.good_item);
            holder.leftItem.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar1);
            holder.leftItem.title = (TextView) convertView.findViewById(R.id.snatch_title);
            holder.leftItem.progressPercent = (TextView) convertView.findViewById(R.id.snatch_progress_percent);
            holder.leftItem.progressBar = (ProgressBar) convertView.findViewById(R.id.snatch_progressbar);
            holder.leftItem.addButton = (TextView) convertView.findViewById(R.id.snatch_add);

            holder.rightItem.itemView = convertView.findViewById(R.id.good_item2);
            holder.rightItem.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar2);
            holder.rightItem.title = (TextView) convertView.findViewById(R.id.snatch_title2);
            holder.rightItem.progressPercent = (TextView) convertView.findViewById(R.id.snatch_progress_percent2);
            holder.rightItem.progressBar = (ProgressBar) convertView.findViewById(R.id.snatch_progressbar2);
            holder.rightItem.addButton = (TextView) convertView.findViewById(R.id.snatch_add2);

            convertView.setTag(holder);
        } else {
            holder = (SnatchHolder) convertView.getTag();
        }

        bindItem(holder.leftItem, getProduct(position));

        // For example, with 5 products row 2 has left index 4, and 5 > 5 is false, so the right
        // cell gets null. INVISIBLE keeps that cell's space, so the left cell does not spread
        // across the row.
        if (products.size() > position * 2 + 1) {
            bindItem(holder.rightItem, products.get(position * 2 + 1));
        } else {
            bindItem(holder.rightItem, null);
        }

        return convertView;
    }

    private void bindItem(SnatchHolder.SnatchItemHolder holder, final SpellbuyProduct product) {
        if (product == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            // Remaining stock is the price minus units bought. For example, 100 - 100 = 0 marks
            // the product sold out, and only exactly 0 counts as sold out.
            final int remainCount = product.productPrice - product.currentBuyCount;
            if (remainCount == 0) {
                holder.addButton.setText("已被抢光");
                holder.addButton.setBackgroundColor(Color.parseColor("#eeeeee"));
            } else {
                holder.addButton.setText("加入清单");
                holder.addButton.setBackgroundResource(R.drawable.bg_button_white_red_selector2);
            }
            // Set explicitly because a reused right cell may have been hidden for a missing
            // product.
            holder.itemView.setVisibility(View.VISIBLE);

            holder.avatar.setImageURI(Uri.parse(product.headImage));
            holder.title.setText(product.productName);
            // computeProgress is called twice with the same product, so the text and the bar show
            // the same value.
            holder.progressPercent.setText(computeProgress(product) + "%");
            holder.progressBar.setProgress(computeProgress(product));

            // Checks login first and sold-out second. remainCount is the value captured at bind
            // time, not re-read on click.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AccountMgr.getInstance().isLogin()) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.please_login_first),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (remainCount == 0) {
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.product_sell_out),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            ShopHttpModule.getInstance().addProductToCart(
                                    product.spellbuyProductId, product.singlePrice);
                            StatisticsApp.trackAddCart(product.spellbuyProductId);
                        }
                    }

                }
            });

            // The product is kept on the cell view as well as captured by the listener below.
            holder.itemView.setTag(product);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A spellbuyLimit of 0 passes the remaining stock as the buy count, otherwise
                    // the limit. For example, price 100 with 30 bought gives 70, and a limit of 5
                    // gives 5.
                    int buyCount = product.spellbuyLimit == 0 ? product.productPrice
                            - product.currentBuyCount : product.spellbuyLimit;
                    Navigator.startGoodsActivity(activity, product.productId, product.spellbuyProductId,
                            product.singlePrice, buyCount, product.detailUrl, 0);
                    StatisticsApp.trackProductDetail(product.spellbuyProductId);
                }
            });
        }

    }

    /**
     * Gives the percent bought, cut down to a whole number, but at least 1 once anything is
     * bought. For example, 3 of 500 gives 0.6, cut to 0 and raised to 1, and 250 of 500 gives 50.
     */
    private int computeProgress(final SpellbuyProduct product) {
        int progress = (int) ((float) product.currentBuyCount / (float) product.productPrice * 100);
        if (product.currentBuyCount > 0 && progress < 1) {
            progress = 1;
        }
        return progress;
    }

    private void animateToCart(SnatchHolder.SnatchItemHolder holder) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        int[] positions = new int[2];
        holder.avatar.getLocationInWindow(positions);

        AnimationSet set = new AnimationSet(activity, null);
        TranslateAnimation translateAnimation = new TranslateAnimation(positions[0], width / 2, positions[1],
                height - DisplayUtils.dipToPx(activity, 10));

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);

        set.addAnimation(translateAnimation);
        set.setDuration(500);
        holder.avatar.startAnimation(set);
    }

    /**
     * Holds the two cells of one row; the constructor creates both item holders so getView can
     * fill their fields at once.
     */
    private static class SnatchHolder {
        SnatchItemHolder leftItem;
        SnatchItemHolder rightItem;

        public SnatchHolder() {
            leftItem = new SnatchItemHolder();
            rightItem = new SnatchItemHolder();
        }

        /**
         * Views of one product cell, shared in form by the left and right cells.
         */
        private static class SnatchItemHolder {
            View itemView;
            SimpleDraweeView avatar;
            TextView title;
            TextView progressPercent;
            ProgressBar progressBar;
            TextView addButton;
        }
    }
}
