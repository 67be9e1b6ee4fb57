/*
 * Shows the user's lucky codes for one purchase record. The product and record ids come from the
 * launch intent, or from the saved state after recreation. A fresh start asks ShopHttpModule for
 * the codes, and the reply arrives through an EventNotifyCenter callback that fills the views. A
 * loading tip stays up until data arrives, and then the details layout replaces it. The received
 * LuckyCodeRecord is kept in a field and written to the saved state, so a recreated activity
 * redraws from it without sending a new request.
 */
package com.welvavan.go.ui.record;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.LuckyCodeRecord;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;

import java.util.List;

public class SnatchNoActivity extends Activity
{
    /***
     * 保存状态时存放 LuckyCodeRecord 的 KEY
     * */
    public static final String RESOURCE_DATA_KEY = "resource_data";

    /**
     * Bundle keys that carry the ids across recreation. The product id is read from the launch
     * intent under this same key, but the record id arrives there as "history_id".
     */
    private static final String PRODUCT_ID_KEY = "sb_product_id";
    private static final String RECORD_ID_KEY = "record_id";

    /**
     * Last successful reply. It is null until one arrives, and it is written to the saved state as
     * is.
     */
    private LuckyCodeRecord myNumberInfo;
    private int productId;
    private int recordId;

    private Context mContext;

    private TitleBar titleBar;
    private TextView loadingTip;
    private LinearLayout checkNoLayout;
    private TextView productNameView, productPeriodView, luckyNumView, joinTimeView, myNumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snatch_no);
        // Registered before the request below is sent, and removed again in onDestroy.
        EventNotifyCenter.add(RequestCodes.class, numberCallback);

        mContext = this;

        if(savedInstanceState == null)
        {
            // A missing extra defaults to 0, and that 0 is then sent in the request unchanged.
            recordId = getIntent().getIntExtra("history_id", 0);
            productId = getIntent().getIntExtra(PRODUCT_ID_KEY, 0);
        }
        else
        {
            recordId = savedInstanceState.getInt(RECORD_ID_KEY);
            productId = savedInstanceState.getInt(PRODUCT_ID_KEY);
        }
        initTitleBar();
        // Must run before showMyNumber, because that method writes to the views found here.
        initViews();

        // Only a fresh start sends the request. After recreation the saved record is redrawn
        // instead; if none was saved, the loading tip set up in initViews stays visible.
        if(savedInstanceState == null)
        {
            // 请求购买记录信息
            ShopHttpModule.getInstance().requestSnatchRecordCodes(productId, recordId);
        }
        else
        {
            //恢复数据
            myNumberInfo = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
            if(myNumberInfo != null)
                showMyNumber(myNumberInfo);
        }
    }

    private void initTitleBar()
    {
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView title = ((TextView) titleBar.findViewById(R.id.header_title));
        title.setText("夺宝号码");
        title.setTextColor(getResources().getColor(R.color.text_color_dd));

        ImageView backIcon = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backIcon.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backIcon.getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SnatchNoActivity.this.finish();
            }
        });
    }

    private void initViews()
    {
        loadingTip = (TextView) findViewById(R.id.tv_loading_tip);
        // Starting state: the tip is visible and the details are hidden, until showMyNumber swaps
        // them.
        loadingTip.setVisibility(View.VISIBLE);

        checkNoLayout = (LinearLayout) findViewById(R.id.ll_check_no);
        checkNoLayout.setVisibility(View.GONE);

        productNameView = (TextView) findViewById(R.id.tv_product_name);
        productPeriodView = (TextView) findViewById(R.id.tv_product_period);
        luckyNumView = (TextView) findViewById(R.id.tv_product_luckynum);
        joinTimeView = (TextView) findViewById(R.id.tv_join_time);
        myNumberView = (TextView) findViewById(R.id.tv_my_number);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // myNumberInfo can still be null here, and onCreate checks for that when it restores.
        outState.putParcelable(RESOURCE_DATA_KEY, myNumberInfo);
        outState.putInt(PRODUCT_ID_KEY, productId);
        outState.putInt(RECORD_ID_KEY, recordId);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(numberCallback);
    }

    private CallbackHandler numberCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 519)
        public void onRecvMyNumber(boolean result, LuckyCodeRecord data, String msg)
        {
            // On failure the current display is left as it is. A toast appears only when the
            // network is down or the server sent a non-empty message; otherwise nothing is shown.
            if(result)
            {
                myNumberInfo = data;
                showMyNumber(myNumberInfo);
            }
            else
            {
                // /有无网络
                if(!NetworkUtils.isNetworkAvailable(mContext))
                {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
                else if(!StringUtils.empty(msg))
                {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    private void showMyNumber(LuckyCodeRecord myNumberInfo)
    {
        checkNoLayout.setVisibility(View.VISIBLE);
        loadingTip.setVisibility(View.GONE);

        productNameView.setText(myNumberInfo.productName);
        productPeriodView.setText("期号 : " + myNumberInfo.productPeriod);
        luckyNumView.setText(myNumberInfo.luckyNumber);
        // The int is joined with an empty string so that setText receives text; a bare int would
        // be read as a resource id.
        joinTimeView.setText(myNumberInfo.buyCount + "");

        // Joins the codes with two spaces between them and none after the last. For example, codes
        // [a, b, c] give "a  b  c". The loop stops one short so the last code can be appended
        // without a separator.
        List<String> myNumbers = myNumberInfo.codes;
        StringBuilder numbers = new StringBuilder();
        for(int i = 0; i < myNumbers.size() - 1; i++)
        {
            numbers.append(myNumbers.get(i));
            numbers.append("  ");
        }
        numbers.append(myNumbers.get(myNumbers.size() - 1));
        myNumberView.setText(numbers.toString());
    }
}
