/*
 * Hosts three tabs of purchase records (all, pending and revealed) in a view pager linked to a
 * sliding tab strip. Each tab holds a SnatchRecordFragment built for one record type, and each
 * fragment does its own loading. The record type from the launch intent, or from the saved state
 * after recreation, picks the tab shown first. A callback is registered with EventNotifyCenter in
 * onCreate and removed in onDestroy.
 */
package com.welvavan.go.ui.record;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.SpellbuyRecordList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.widget.InterceptViewPager;
import com.welvavan.go.widget.PagerSlidingTabStrip;

/***
 * 夺宝记录
 * */
public class SnatchRecordActivity extends FragmentActivity
{
    /***
     * 传递数据的KEY
     * */
    public static final String RESOURCE_DATA_KEY = "resource_data";

    /**
     * Bundle key that keeps recordType across recreation.
     */
    private static final String TYPE = "type";

    /** 夺宝记录类型:0 全部 10 进行中 20 已揭晓 */
    private int recordType;

    private InterceptViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snatch_record);

        EventNotifyCenter.add(RequestCodes.class, recordCallback);
        if(savedInstanceState == null)
        {
            // A missing extra gives 0, and pageIndexForType then maps that value to a tab.
            recordType = this.getIntent().getIntExtra("snatch_record_type", 0);
        }
        else
        {
            recordType = savedInstanceState.getInt(TYPE);
        }

        initTitleBar();

        viewPager = (InterceptViewPager) this.findViewById(R.id.home_content);
        viewPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager())
        {
            @Override
            public PagerFragment createFragment(int position)
            {
                // The position fixes the record type: 0 is all, 1 is pending and 2 is revealed.
                // This order must match getPageTitle and pageIndexForType. Any other position
                // returns null.
                PagerFragment fragment = null;
                switch(position)
                {
                    case 0:
                        fragment = SnatchRecordFragment.newInstance(Navigator.SNATCH_RECORD_TYPE_ALL);
                        break;
                    case 1:
                        fragment = SnatchRecordFragment.newInstance(Navigator.SNATCH_RECORD_TYPE_PENDING);
                        break;
                    case 2:
                        fragment = SnatchRecordFragment.newInstance(Navigator.SNATCH_RECORD_TYPE_DONE);
                        break;
                }
                return fragment;
            }

            /** 菜单总数 */
            @Override
            public int getCount()
            {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                CharSequence result = null;
                switch(position)
                {
                    case 0:
                        result = "全部";
                        break;
                    case 1:
                        result = "进行中";
                        break;
                    case 2:
                        result = "已揭晓";
                        break;
                    // Positions outside 0 to 2 fall back to the adapter's default title.
                    default:
                        result = super.getPageTitle(position);
                        break;
                }
                return result;
            }
        });
        // Opens on the tab for the record type. For example, SNATCH_RECORD_TYPE_PENDING opens tab
        // 1.
        viewPager.setCurrentItem(pageIndexForType(recordType));
        // A limit of 2 keeps both neighbours of any tab alive. With only three tabs, all three
        // fragments stay created while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        tabStrip.setTextColorResource(R.color.text_color);
        // dipToPx converts 15 dp into pixels for the strip's text size.
        tabStrip.setTextSize(DensityUtils.dipToPx(this, 15));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.text_color_green));
        tabStrip.setIndicatorTextColor(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.white));
        tabStrip.setShouldExpand(true);

        // Linked only after the pager has its adapter and current item set.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the type is saved here; each fragment saves its own list.
        outState.putInt(TYPE, recordType);
    }

    /**
     * Maps a record type to its tab position. ALL gives 0 and PENDING gives 1; every other value,
     * including DONE and unknown types, gives 2.
     */
    private int pageIndexForType(int type)
    {
        switch(type)
        {
            case Navigator.SNATCH_RECORD_TYPE_ALL: return 0;
            case Navigator.SNATCH_RECORD_TYPE_PENDING: return 1;
            default: return 2;
        }
    }

    private void initTitleBar()
    {
        titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView title = ((TextView) titleBar.findViewById(R.id.header_title));
        title.setText("夺宝记录");
        title.setTextColor(getResources().getColor(R.color.text_color_dd));

        ImageView backIcon = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backIcon.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backIcon.getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SnatchRecordActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(recordCallback);
    }

    /**
     * Listens for message 513 for as long as the activity lives; the handler takes no action.
     */
    private CallbackHandler recordCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onReceiveSnatchRecord(boolean result, SpellbuyRecordList data, String msg, int type, int requestStart)
        {
        }
    };

    /**
     * Adds the record total to the title of the tab that matches type. For example, a total of 5
     * for the pending type sets tab 1 to "进行中(5)", and a total of 0 restores the plain title. Any
     * type other than the three known ones changes nothing.
     */
    private void updateTabTitles(SpellbuyRecordList data, int type)
    {
        switch(type)
        {
            case Navigator.SNATCH_RECORD_TYPE_ALL:
                if(data.total == 0)
                    tabStrip.setTabTitle(0, "全部");
                else
                    tabStrip.setTabTitle(0, "全部(" + data.total + ")");
                break;
            case Navigator.SNATCH_RECORD_TYPE_PENDING:
                if(data.total == 0)
                    tabStrip.setTabTitle(1, "进行中");
                else
                    tabStrip.setTabTitle(1, "进行中" + "(" + data.total + ")");
                break;
            case Navigator.SNATCH_RECORD_TYPE_DONE:
                if(data.total == 0)
                    tabStrip.setTabTitle(2, "已揭晓");
                else
                    tabStrip.setTabTitle(2, "已揭晓" + "(" + data.total + ")");
                break;
        }
    }
}
