/*
 * Shows a product detail page in a pull-to-refresh bridge web view, with native buy and
 * add-to-cart controls under it. The product ids, the per-unit step (singlePrice) and the largest
 * count come from the launching intent or from saved state, and they drive a popup number picker
 * that sends a cart request through ShopHttpModule. Results arrive later as EventNotifyCenter
 * messages to cartCallbackHandler, which is registered in onCreate and removed in onDestroy.
 * Message 521 carries the add-to-cart outcome, and 1282 carries issue status that switches between
 * the buy bar and the new-issue bar.
 */
package com.welvavan.go.ui.product;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.KeyboardResizeLayout;
import com.welvavan.framework.base.widget.dialog.PopupDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.toolbox.PhoneValidator;
import com.welvavan.go.toolbox.bridgeprocessor.BridgeHandlers;
import com.welvavan.go.toolbox.jsbridge.BridgeWebView;
import com.welvavan.go.toolbox.jsbridge.BridgeWebViewClient;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.widget.PullToRefreshBridgeWebView;
import com.welvavan.go.widget.numberpicker.HorizontalNumberPicker;
import com.welvavan.sdk.login.AccountMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends Activity
{
    /**
     * Values for mode; its starting value 0 matches neither, so onAddToCart then neither finishes
     * nor toasts.
     */
    private final static int MODE_ONE_BUY = 1;
    private final static int MODE_ADD_CART = 2;

    /**
     * Always this activity, kept as a Context for the anonymous listeners.
     */
    private Activity activity;
    /**
     * Set by the one_buy and add_cart buttons before the popup opens, and read by onAddToCart to
     * choose between finishing and a toast. The popup opened from appendProduct in onCreate does
     * not set it.
     */
    private int mode = 0;
    /**
     * Null until showBuyPopup first runs, and replaced by each popup; the keyboard listener checks
     * for null.
     */
    private HorizontalNumberPicker numberPicker;

    private int sbProductId;
    /**
     * Used as the picker's minimum and step, so every purchase count is kept to a multiple of it.
     */
    private int singlePrice;
    private int maxCount;
    private String url;
    private int productId;
    /**
     * 1 opens the buy popup as soon as the screen is created; onSaveInstanceState does not store
     * it.
     */
    private int appendProduct;

    private TitleBar titleBar;
    private ProgressBar progressBar;
    private PullToRefreshBridgeWebView refreshWebView;
    private View buyContainer;
    private View newIssueContainer;
    private TextView cartRedTip;
    private Button buyButton;
    private KeyboardResizeLayout keyboardLayout;
    private PopupDialog popupDialog;

    private View newIssueButton;

    /**
     * Gets cart and issue events posted under RequestCodes; the annotated message numbers pick the
     * method, and both methods touch views, so initBuyViews must have run first.
     */
    private CallbackHandler cartCallbackHandler = new CallbackHandler()
    {

        @EventNotifyCenter.MessageHandler(message = 521)
        public void onAddToCart(boolean success, String msg, int productId)
        {
            if (success)
            {
                // productId here is the handler's argument, not the activity field; it is added to
                // the shared id collection that refreshCartBadge counts.
                PhoneValidator.getInstance().getIds().add(productId);
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);
                refreshCartBadge();
                if (mode == MODE_ONE_BUY)
                {
                    // In one-buy mode it posts event 1280 with argument 2 and closes this screen
                    // instead of showing a toast.
                    EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 2);
                    finish();
                }
                else if (mode == MODE_ADD_CART)
                {
                    Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1282)
        public void onNewIssue(final String data)
        {
            // Reads status and counts from the JSON text to choose which bottom bar shows.
            Logger.debug(GoodsActivity.this, "new issue recv %s", data);

            try
            {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject lastPeriod = jsonObject.optJSONObject("lastPeriod");
                // A missing lastPeriod reads as one with no fields, so no new-issue button shows.
                if (lastPeriod == null)
                {
                    lastPeriod = new JSONObject();
                }
                final int singlePrice = lastPeriod.optInt("singlePrice");
                // Integer.MIN_VALUE is the marker for a missing sbProductId, so a real id of 0
                // still counts as present.
                final int sbProductId = lastPeriod.optInt("sbProductId", Integer.MIN_VALUE);
                final int maxCount = lastPeriod.optInt("maxCount");
                final String url = lastPeriod.optString("url");
                final int totalCount = jsonObject.optInt("totalCount");
                final int buyedCount = jsonObject.optInt("buyedCount");
                // Status 0 with no units left gives the sold-out bar without a button; for example
                // totalCount 100 and buyedCount 100 leave 0. When both counts are missing, 0 - 0
                // also takes that branch.
                if (jsonObject.optInt("status") == 0)
                {
                    if ((totalCount - buyedCount) == 0)
                    {
                        buyContainer.setVisibility(View.GONE);
                        newIssueContainer.setVisibility(View.VISIBLE);
                        newIssueButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        buyContainer.setVisibility(View.VISIBLE);
                        newIssueContainer.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Any other status shows the new-issue bar, with its button only when
                    // lastPeriod held an sbProductId.
                    buyContainer.setVisibility(View.GONE);
                    newIssueContainer.setVisibility(View.VISIBLE);
                    if (sbProductId == Integer.MIN_VALUE)
                    {
                        newIssueButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        newIssueButton.setVisibility(View.VISIBLE);
                    }
                }

                // Set in every branch, even while the button is hidden. It relaunches this screen
                // for the outer productId field with the lastPeriod values and appendProduct 0,
                // then closes this one.
                newIssueButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Navigator.startGoodsActivity(GoodsActivity.this, productId, sbProductId,
                                singlePrice, maxCount, url, 0);
                        finish();
                    }
                });

            }
            catch (JSONException e)
            {
                // A parse failure only logs, so the bars keep their earlier visibility.
                Logger.error(GoodsActivity.this, "new issue error %s", e, new Object[0]);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before initTitleBar and initBuyViews, which look up views in this layout.
        setContentView(R.layout.activity_goods);
        EventNotifyCenter.add(RequestCodes.class, cartCallbackHandler);
        activity = this;
        popupDialog = new PopupDialog(activity);

        // A null bundle means a fresh launch, so values come from intent extras; missing ints read
        // as 0.
        if (savedInstanceState == null)
        {
            productId = getIntent().getIntExtra("productId", 0);
            sbProductId = getIntent().getIntExtra("sbProductId", 0);
            singlePrice = getIntent().getIntExtra("singlePrice", 0);
            maxCount = getIntent().getIntExtra("maxCount", 0);
            url = getIntent().getStringExtra("url");
            appendProduct = getIntent().getIntExtra("appendProduct", 0);
        }
        else
        {
            productId = savedInstanceState.getInt("productId", 0);
            sbProductId = savedInstanceState.getInt("sbProductId", 0);
            singlePrice = savedInstanceState.getInt("singlePrice", 0);
            maxCount = savedInstanceState.getInt("maxCount", 0);
            url = savedInstanceState.getString("url");
            // Always 0 here, because onSaveInstanceState never writes this key, so the popup does
            // not reopen after a restore.
            appendProduct = savedInstanceState.getInt("appendProduct");
        }

        initTitleBar();
        // Passes the fields as arguments; maxCount 0 shows the sold-out bar from the start.
        initBuyViews(sbProductId, singlePrice, maxCount);

        progressBar = (ProgressBar) findViewById(R.id.Webview_ProgressBar);
        // Matches the 0 to 100 range that WebChromeClient reports.
        progressBar.setMax(100);
        refreshWebView = (PullToRefreshBridgeWebView) findViewById(R.id.bridge_view);

        ((BridgeWebView) refreshWebView.getRefreshableView())
                .setWebViewClient(new BridgeWebViewClient((BridgeWebView) refreshWebView
                        .getRefreshableView())
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // Ends the pull-to-refresh spinner once a page has loaded.
                        GoodsActivity.this.refreshWebView.onRefreshComplete();
                        super.onPageFinished(view, url);
                    }
                });
        ((BridgeWebView) refreshWebView.getRefreshableView())
                .setWebChromeClient(new WebChromeClient()
                {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress)
                    {
                        GoodsActivity.this.progressBar.setProgress(newProgress);
                        // Hidden at 100, and nothing here shows it again for later loads.
                        if (newProgress == 100)
                        {
                            GoodsActivity.this.progressBar.setVisibility(View.GONE);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
        ((BridgeWebView) refreshWebView.getRefreshableView())
                .setHandlers(BridgeHandlers.createHandlers(this));

        ((BridgeWebView) refreshWebView.getRefreshableView()).loadUrl(url);

        if(appendProduct==1) {
            // Opens the popup in one-buy style without setting the mode field.
            showBuyPopup(MODE_ONE_BUY, sbProductId, singlePrice, maxCount);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Stores the launch values so onCreate's bundle branch can rebuild the screen.
        outState.putInt("productId", productId);
        outState.putInt("sbProductId", sbProductId);
        outState.putInt("singlePrice", singlePrice);
        outState.putInt("maxCount", maxCount);
        outState.putString("url", url);
    }

    private void initTitleBar()
    {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);

        TextView title = (TextView) titleBar.findViewById(R.id.header_title);
        title.setText("商品详情");
        title.setTextColor(getResources().getColor(R.color.text_color_dd));

        //back button
        ImageView backBtn = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backBtn.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View)backBtn.getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * The parameters hide the fields of the same names and carry the same values.
     */
    private void initBuyViews(int sbProductId, int singlePrice, int maxCount)
    {
        cartRedTip = (TextView) findViewById(R.id.tv_cart_red_tip);
        // Needs cartRedTip assigned first, because refreshCartBadge writes to it.
        refreshCartBadge();
        buyContainer = findViewById(R.id.buy_container);
        newIssueContainer = findViewById(R.id.new_issue_container);
        newIssueButton = findViewById(R.id.new_issue_btn);

        // maxCount 0 counts as sold out: the buy bar hides and the new-issue bar shows without its
        // button.
        if (maxCount == 0)
        {
            buyContainer.setVisibility(View.GONE);
            newIssueContainer.setVisibility(View.VISIBLE);
            newIssueButton.setVisibility(View.GONE);
        }

        keyboardLayout = (KeyboardResizeLayout) findViewById(R.id.keyboard_layout);
        keyboardLayout.setOnKeyboardStateListener(new KeyboardResizeLayout.OnKeyboardStateListener()
        {
            @Override
            public void onKeyboardStateChanged(boolean shown)
            {
                // When the keyboard closes after typing, rounds down to a multiple of singlePrice;
                // with singlePrice 5, a typed 23 gives 23 % 5 = 3 and becomes 20. With singlePrice
                // 1 every value is already a multiple.
                if (!shown && numberPicker != null)
                {
                    int num = numberPicker.getCurrentValue();
                    if(singlePrice != 1){
                        int n = num % singlePrice;
                        num = num - n;
                        numberPicker.setValue(num);
                    }
                }
            }
        });

        findViewById(R.id.one_buy).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Not logged in opens login and shows no popup.
                if (!AccountMgr.getInstance().isLogin())
                {
                    Navigator.startLogin(GoodsActivity.this);

                }
                else
                {
                    // maxCount 0 shows the sold-out toast instead of the popup.
                    if (maxCount == 0)
                    {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.product_sell_out),
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        mode = MODE_ONE_BUY;
                        showBuyPopup(mode, sbProductId, singlePrice, maxCount);
                    }
                }
            }
        });

        findViewById(R.id.add_cart).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!AccountMgr.getInstance().isLogin())
                {
                    Navigator.startLogin(GoodsActivity.this);
                }
                else
                {
                    if (maxCount == 0)
                    {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.product_sell_out),
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        mode = MODE_ADD_CART;
                        showBuyPopup(mode, sbProductId, singlePrice, maxCount);
                    }
                }
            }
        });

        findViewById(R.id.rly_enter_cart).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tab index 2 of the home screen, the same target the one-buy send path opens.
                Navigator.startHomeWithIndex(GoodsActivity.this, 2);
            }
        });
    }


    private void showBuyPopup(final int mode, final int sbProductId, final int singlePrice,
                              final int maxCount)
    {
        // Inflates a fresh popup view on each call, so earlier pickers and listeners are dropped.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_goods_buy_popup, null);
        view.findViewById(R.id.tv_buy_all).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets the largest count even when it is not a multiple of singlePrice; the send
                // step still rounds it down, for example 23 to 20 with singlePrice 5.
                numberPicker.setValue(maxCount);
            }
        });
        numberPicker = (HorizontalNumberPicker) view.findViewById(R.id.number_picker);
        numberPicker.setMaxValue(maxCount);
        // Minimum and step both equal singlePrice, so the picker starts at one unit and moves one
        // unit at a time.
        numberPicker.setMinValue(singlePrice);
        numberPicker.setStepSize(singlePrice);
        numberPicker.setValue(singlePrice);
        numberPicker.setOnValueChangeListener(new HorizontalNumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(HorizontalNumberPicker picker, int oldVal, int newVal)
            {
                // Rounds a changed value down to a multiple of singlePrice; with step 10, 37
                // becomes 30.
                if(singlePrice != 1)
                {
                    int n = newVal % singlePrice;
                    newVal = newVal - n;
                    picker.setValue(newVal);
                }
            }
        });

        TextView buyButton = (TextView) view.findViewById(R.id.one_buy);
        buyButton.setTextSize(17);
        // The same button is styled as a red one-buy button or a white add-to-list button, based
        // on the mode argument.
        if (mode == MODE_ONE_BUY)
        {
            buyButton.setText("一元夺宝");
            buyButton.setTextColor(Color.WHITE);
            buyButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_corner_rect_red_selector));
        }
        else if (mode == MODE_ADD_CART)
        {
            buyButton.setText("加入清单");
            buyButton.setTextColor(getResources().getColor(R.color.text_color_red_cc));
            buyButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_button_white_red_selector_radius_6));
        }
        buyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Offline, it toasts and dismisses without sending any request.
                if (!NetworkUtils.isNetworkAvailable(activity))
                {
                    Toast.makeText(activity,
                            getResources().getString(R.string.add_cart_error), Toast.LENGTH_SHORT)
                            .show();
                    popupDialog.dismiss();
                }
                else
                {
                    // Rounds again before sending, since a typed value may not have passed the
                    // change listener.
                    int num = numberPicker.getCurrentValue();
                    if(singlePrice != 1)
                    {
                        int n = num % singlePrice;
                        num = num - n;
                        numberPicker.setValue(num);
                    }
                    // The result comes back later as message 521 to onAddToCart.
                    ShopHttpModule.getInstance().addProductToCart(sbProductId, num);
                    popupDialog.dismiss();

                    if (mode == MODE_ONE_BUY)
                    {
                        // One-buy opens the home tab right after sending, without waiting for the
                        // cart result.
                        StatisticsApp.trackOneBuy(sbProductId, numberPicker.getCurrentValue());
                        Navigator.startHomeWithIndex(GoodsActivity.this, 2);
                    }
                    else
                    {
                        // Tracks the picker value after the rounding setValue above.
                        StatisticsApp.trackAddProduct(sbProductId, numberPicker.getCurrentValue());
                    }
                }
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupDialog.dismiss();
            }
        });

        popupDialog.show(view);
    }

    private void refreshCartBadge()
    {
        // Counts the same shared id collection that onAddToCart adds to.
        int size = PhoneValidator.getInstance().getIds().size();
        if (size != 0)
        {
            cartRedTip.setVisibility(View.VISIBLE);
            // Over 99 shows "..." so the badge stays short; for example, 150 ids show "..." and 7
            // show "7".
            if (size > 99)
            {
                cartRedTip.setText("...");
            }
            else
            {
                cartRedTip.setText("" + size);
            }
        }
        else
        {
            // INVISIBLE rather than GONE, so the badge keeps its layout space.
            cartRedTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the handler so later cart and issue messages no longer reach this destroyed
        // screen and its views.
        EventNotifyCenter.remove(cartCallbackHandler);
        ((BridgeWebView) refreshWebView.getRefreshableView()).unregisterAll();
    }

}
