/*
 * Hosts the four main tabs in a SelectedViewPager and keeps the bottom tab bar, the pager and a
 * cart badge in step. A tab click moves the pager without animation and restyles the tabs. A swipe
 * reaches the same updateTabs through onPageSelected. Event 1280 from EventNotifyCenter does both.
 * Event 1281 redraws the cart badge from the count of ids held by PhoneValidator. Both handlers
 * are added in onCreate; onDestroy removes them and clears PhoneValidator. Back must be pressed
 * twice within two seconds to leave.
 */
package com.welvavan.go.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.toolbox.AppUpdater;
import com.welvavan.go.toolbox.PhoneValidator;
import com.welvavan.go.ui.cart.CartListFragment;
import com.welvavan.go.ui.product.ProductFragment;

public class HomeActivity extends FragmentActivity {
    /**
     * These are the bottom tab labels. updateTabs swaps their top drawables and text colours, so
     * the selected one shows the pressed look and the others the normal look.
     */
    protected TextView tabSnatch;
    protected TextView tabDiscovery;
    protected TextView tabCart;
    protected TextView tabMine;

    /**
     * The red badge over the cart tab. Only updateCartBadge sets its text and visibility.
     */
    protected TextView cartBadge;
    protected SelectedViewPager contentPager;

    /**
     * Maps each clicked id to a page index: snatch 0, discovery 1, cart 2, mine 3. The rly_
     * wrapper layouts of the discovery and cart tabs lead to the same pages as their text tabs.
     * Passing false to setCurrentItem turns off the scroll animation.
     */
    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.snatch_tab) {
                contentPager.setCurrentItem(0, false);
                updateTabs(viewId);
            } else if (viewId == R.id.discovery_tab || viewId == R.id.rly_discovery_tab) {
                contentPager.setCurrentItem(1, false);
                updateTabs(viewId);
            } else if (viewId == R.id.cart_tab || viewId == R.id.rly_cart_tab) {
                contentPager.setCurrentItem(2, false);
                updateTabs(viewId);
            } else if (viewId == R.id.mine_tab) {
                contentPager.setCurrentItem(3, false);
                updateTabs(viewId);
            }
        }
    };

    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    updateTabs(R.id.snatch_tab);
                    break;

                case 1:
                    updateTabs(R.id.discovery_tab);
                    break;

                case 2:
                    updateTabs(R.id.cart_tab);
                    break;

                case 3:
                    updateTabs(R.id.mine_tab);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Creates each page from its factory method. Positions 0 to 3 follow the same order as the
     * tabs and the indexes used in the click and event handlers. An index outside that range
     * yields null.
     */
    protected FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            PagerFragment result = null;
            switch (position) {
                case 0:
                    result = ProductFragment.newInstance();
                    break;
                case 1:
                    result = DiscoveryFragment.newInstance();
                    break;
                case 2:
                    result = CartListFragment.newInstance();
                    break;
                case 3:
                    result = MineFragment.newInstance();
                    break;
                default:
                    break;
            }

            return result;
        }

        @Override
        public int getCount() {
            // The count must stay in step with the four cases in getItem and with the indexes used
            // for the tab bar.
            return 4;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go);
        // Both handlers are registered under RequestCodes and stay registered until the matching
        // remove calls in onDestroy.
        EventNotifyCenter.add(RequestCodes.class, tabChangeHandler);
        EventNotifyCenter.add(RequestCodes.class, cartChangeHandler);
        findViewById(R.id.rly_cart_tab).setOnClickListener(tabClickListener);
        cartBadge = (TextView) findViewById(R.id.tv_cart_red_tip);
        tabSnatch = (TextView) findViewById(R.id.snatch_tab);
        tabSnatch.setOnClickListener(tabClickListener);
        tabDiscovery = (TextView) findViewById(R.id.discovery_tab);
        tabDiscovery.setOnClickListener(tabClickListener);
        tabCart = (TextView) findViewById(R.id.cart_tab);
        tabCart.setOnClickListener(tabClickListener);
        tabMine = (TextView) findViewById(R.id.mine_tab);
        tabMine.setOnClickListener(tabClickListener);

        findViewById(R.id.rly_discovery_tab).setOnClickListener(tabClickListener);
        findViewById(R.id.rly_cart_tab).setOnClickListener(tabClickListener);

        contentPager = (SelectedViewPager) findViewById(R.id.home_content);
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(pageChangeListener);
        // With four pages, a limit of 3 keeps every page within range of whichever page is shown.
        // Switching tabs therefore does not tear down the other pages once they are built.
        contentPager.setOffscreenPageLimit(3);

        AppUpdater.register(this);
    }

    /**
     * Runs when an intent is delivered to this existing instance. A currentIdx of 0 or more
     * selects that page, and -1 (the default) leaves the page as it is. A pageId above 0 is passed
     * to Navigator.startByRequestCode. Example: currentIdx 2 with no pageId shows the cart page
     * and starts nothing else.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int startIdx = intent.getIntExtra("currentIdx", -1);
        if(startIdx >= 0) {
            contentPager.setCurrentItem(startIdx, false);
        }
        int pageId = intent.getIntExtra("pageId", -1);
        if(pageId > 0) {
            Navigator.startByRequestCode(this, pageId);
        }
    }

    /**
     * Restyles all four tabs in one call. The given id gets its _pressed drawable and
     * text_color_red_bottom, and the other three get _normal and text_color_99. Any id other than
     * the four text tab ids changes nothing.
     */
    protected void updateTabs(int selectedId) {
        if (selectedId == R.id.snatch_tab) {
            tabSnatch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snatch_pressed, 0, 0);
            tabDiscovery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.discovery_normal, 0, 0);
            tabCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cart_normal, 0, 0);
            tabMine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_normal, 0, 0);
            tabSnatch.setTextColor(getResources().getColor(R.color.text_color_red_bottom));
            tabDiscovery.setTextColor(getResources().getColor(R.color.text_color_99));
            tabCart.setTextColor(getResources().getColor(R.color.text_color_99));
            tabMine.setTextColor(getResources().getColor(R.color.text_color_99));
        } else if (selectedId == R.id.discovery_tab) {
            tabSnatch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snatch_normal, 0, 0);
            tabDiscovery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.discovery_pressed, 0, 0);
            tabCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cart_normal, 0, 0);
            tabMine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_normal, 0, 0);
            tabSnatch.setTextColor(getResources().getColor(R.color.text_color_99));
            tabDiscovery.setTextColor(getResources().getColor(R.color.text_color_red_bottom));
            tabCart.setTextColor(getResources().getColor(R.color.text_color_99));
            tabMine.setTextColor(getResources().getColor(R.color.text_color_99));
        } else if (selectedId == R.id.cart_tab) {
            tabSnatch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snatch_normal, 0, 0);
            tabDiscovery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.discovery_normal, 0, 0);
            tabCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cart_pressed, 0, 0);
            tabMine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_normal, 0, 0);
            tabSnatch.setTextColor(getResources().getColor(R.color.text_color_99));
            tabDiscovery.setTextColor(getResources().getColor(R.color.text_color_99));
            tabCart.setTextColor(getResources().getColor(R.color.text_color_red_bottom));
            tabMine.setTextColor(getResources().getColor(R.color.text_color_99));
        } else if (selectedId == R.id.mine_tab) {
            tabSnatch.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.snatch_normal, 0, 0);
            tabDiscovery.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.discovery_normal, 0, 0);
            tabCart.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cart_normal, 0, 0);
            tabMine.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_pressed, 0, 0);
            tabSnatch.setTextColor(getResources().getColor(R.color.text_color_99));
            tabDiscovery.setTextColor(getResources().getColor(R.color.text_color_99));
            tabCart.setTextColor(getResources().getColor(R.color.text_color_99));
            tabMine.setTextColor(getResources().getColor(R.color.text_color_red_bottom));
        }
    }

    /**
     * Lets other screens switch tabs by posting message 1280 with an index from 0 to 3. Any other
     * index is ignored. The handler sets the styling directly and then moves the pager without
     * animation.
     */
    private CallbackHandler tabChangeHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1280)
        public void onHomeTabChanged(int tabIdx) {
            switch (tabIdx) {
                case 0:
                    updateTabs(R.id.snatch_tab);
                    contentPager.setCurrentItem(0, false);
                    break;
                case 1:
                    updateTabs(R.id.discovery_tab);
                    contentPager.setCurrentItem(1, false);
                    break;
                case 2:
                    updateTabs(R.id.cart_tab);
                    contentPager.setCurrentItem(2, false);
                    break;
                case 3:
                    updateTabs(R.id.mine_tab);
                    contentPager.setCurrentItem(3, false);
                    break;
                default:
                    break;
            }
        }
    };

    private CallbackHandler cartChangeHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1281)
        public void onCartChanged() {
            updateCartBadge();
        }
    };

    /**
     * Shows the size of PhoneValidator's id list on the badge. A size of 0 hides the badge with
     * INVISIBLE, so it still takes its place in the layout. Sizes 1 to 99 show the number, and
     * anything above 99 shows "...". Example: 7 ids give "7", and 120 ids give "...".
     */
    private void updateCartBadge() {
        final int cartSize = PhoneValidator.getInstance().getIds().size();
        if(cartSize != 0) {
            cartBadge.setVisibility(View.VISIBLE);
            if(cartSize > 99) {
                cartBadge.setText("...");
            } else {
                cartBadge.setText(cartSize + "");
            }
        } else {
            cartBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(tabChangeHandler);
        EventNotifyCenter.remove(cartChangeHandler);
        // Clearing PhoneValidator empties the list that the badge counts once the home screen is
        // destroyed.
        PhoneValidator.getInstance().clearAll();
    }

    /**
     * Time of the previous Back press in milliseconds. It is static, so the value is kept across
     * instances of this activity.
     */
    private static long lastBackPressTime;
    @Override
    public void onBackPressed() {
        // A press within 2000 ms of the previous one calls through and leaves; otherwise it only
        // shows the press_more_quit toast. The time is stored on every press, so each toast
        // restarts the window. Example: presses at 0 ms and 1500 ms leave, while presses at 0 ms
        // and 2500 ms only toast again.
        long now  = System.currentTimeMillis();
        if(lastBackPressTime + 2000 > now) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, getResources().getString(R.string.press_more_quit), Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = now;
    }

}
