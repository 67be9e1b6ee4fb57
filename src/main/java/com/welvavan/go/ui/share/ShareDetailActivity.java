/*
 * Shows one shared post read-only: its title, author, date, product details, text and up to six
 * images. The post comes from the "share_info" intent extra, or from saved state after recreation,
 * and is saved again in onSaveInstanceState. onCreate sets up the title bar, finds the views, then
 * binds the data. That order is needed because binding writes into fields that initViews fills.
 * Images go into six fixed image views, chosen by their position in the post's url list.
 */
package com.welvavan.go.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.share.ShareInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ShareDetailActivity extends Activity {
    private static final String RESOURCE_DATA_KEY = "resource_data";
    private Context mContext;
    private ShareInfo shareInfo;

    private TitleBar titleBar;
    private TextView shareTitleText;
    private TextView shareTimeText;
    private TextView nickText;
    private TextView shareDescText;
    private TextView productNameText;//商品名
    private TextView productPeriodText;//期号
    private TextView joinTimeText;//参与次数
    private TextView luckyNumberText;//幸运号
    private TextView exposeTimeText;//揭晓日期

    private SimpleDraweeView shareImage1;
    private SimpleDraweeView shareImage2;
    private SimpleDraweeView shareImage3;
    private SimpleDraweeView shareImage4;
    private SimpleDraweeView shareImage5;
    private SimpleDraweeView shareImage6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        mContext = this;
        // A fresh start reads the post from the intent, while a recreated activity reads the copy
        // stored under RESOURCE_DATA_KEY.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            shareInfo = (ShareInfo) intent.getParcelableExtra("share_info");
        } else {
            shareInfo = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
        }

        initTitleBar();
        initViews();
        bindData();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView titleView = (TextView) titleBar.findViewById(R.id.header_title);
        titleView.setText("晒单详情");
        titleView.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backIcon = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backIcon.setImageResource(R.drawable.btn_nav_back_selector2);
        // The listener goes on the icon's parent, so the whole left area of the title bar closes
        // the screen.
        View backSource = (View) backIcon.getParent();
        backSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // load views
    private void initViews() {
        shareTitleText = (TextView) findViewById(R.id.tv_share_title);
        nickText = (TextView) findViewById(R.id.tv_nick);
        shareTimeText = (TextView) findViewById(R.id.tv_share_time);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        productPeriodText = (TextView) findViewById(R.id.tv_product_period);
        joinTimeText = (TextView) findViewById(R.id.tv_join_time);
        luckyNumberText = (TextView) findViewById(R.id.tv_lucky_number);
        exposeTimeText = (TextView) findViewById(R.id.tv_expose_time);
        shareDescText = (TextView) findViewById(R.id.tv_share_desc);

        shareImage1 = (SimpleDraweeView) findViewById(R.id.iv_1);
        shareImage2 = (SimpleDraweeView) findViewById(R.id.iv_2);
        shareImage3 = (SimpleDraweeView) findViewById(R.id.iv_3);
        shareImage4 = (SimpleDraweeView) findViewById(R.id.iv_4);
        shareImage5 = (SimpleDraweeView) findViewById(R.id.iv_5);
        shareImage6 = (SimpleDraweeView) findViewById(R.id.iv_6);
    }

    // bind data to views
    private void bindData() {
        // With no post, every view keeps its layout default and no image is loaded.
        if (shareInfo != null) {
            shareTitleText.setText(shareInfo.shareTitle);

            nickText.setText(shareInfo.userName);
            shareTimeText.setText(shareInfo.shareDate);
            productNameText.setText(shareInfo.productName);
            // Adding "" turns the numbers into Strings, so setText(CharSequence) is used and the
            // value is not read as a resource id.
            productPeriodText.setText(shareInfo.productPeriod + "");
            joinTimeText.setText(shareInfo.buyNumberCount + "");
            luckyNumberText.setText(shareInfo.randomNumber + "");
            exposeTimeText.setText(shareInfo.announcedTime);
            shareDescText.setText(shareInfo.shareContent);

            loadImages();
        }

    }

    // show the image when the url is not empty
    private void loadImage(SimpleDraweeView iv, String url) {
        // Visibility is only ever set to VISIBLE here, so an image view whose url is empty stays
        // in its layout state.
        if (!StringUtils.empty(url)) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageURI(Uri.parse(url));
        }
    }

    // load image
    private void loadImages() {
        List<String> imageUrls = shareInfo.images;
        // An empty list returns before get(0) is reached.
        if (imageUrls.size() == 0) {
            return;
        }
        // Positions 0 to 2 are read as far as the list goes.
        loadImage(shareImage1, imageUrls.get(0));
        if (imageUrls.size() > 1) {
            loadImage(shareImage2, imageUrls.get(1));
        }
        if (imageUrls.size() > 2) {
            loadImage(shareImage3, imageUrls.get(2));
        }
        // The fourth to sixth views are filled only when the size is exactly 4, 5 or 6, up to that
        // count. For example, size 5 fills iv_4 and iv_5 and leaves iv_6 untouched.
        if (imageUrls.size() == 4) {
            loadImage(shareImage4, imageUrls.get(3));
        } else if(imageUrls.size() == 5) {
            loadImage(shareImage4, imageUrls.get(3));
            loadImage(shareImage5, imageUrls.get(4));
        } else if(imageUrls.size() == 6) {
            loadImage(shareImage4, imageUrls.get(3));
            loadImage(shareImage5, imageUrls.get(4));
            loadImage(shareImage6, imageUrls.get(5));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the post so onCreate can rebind it after recreation without the intent.
        outState.putParcelable(RESOURCE_DATA_KEY, shareInfo);
    }
}
