package com.welvavan.framework.base.widget.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSelectedAdapterTest {

    public static class Page extends PagerFragment {
        static final List<Integer> selected = new ArrayList<Integer>();

        @Override
        public void onSelected(int position) {
            super.onSelected(position);
            selected.add(position);
        }
    }

    @Test
    public void eitherFactoryNameMakesThePages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PagerFragment first = new PagerFragment();
        final PagerFragment second = new PagerFragment();
        PagerSelectedAdapter byCreate = new PagerSelectedAdapter(activity.getSupportFragmentManager()) {
            @Override
            public PagerFragment createFragment(int position) {
                return first;
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
        PagerSelectedAdapter byGet = new PagerSelectedAdapter(activity.getSupportFragmentManager()) {
            @Override
            public PagerFragment getPagerFragment(int position) {
                return second;
            }

            @Override
            public int getCount() {
                return 1;
            }
        };
        assertSame(first, byCreate.getItem(0));
        assertSame(second, byGet.getItem(0));
    }

    @Test
    public void selectedPageIsToldOnShowAndOnSwitch() {
        Page.selected.clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectedViewPager pager = new SelectedViewPager(activity);
        pager.setId(0x7f7f0001);
        activity.setContentView(pager);
        pager.setAdapter(new PagerSelectedAdapter(activity.getSupportFragmentManager()) {
            @Override
            public PagerFragment createFragment(int position) {
                return new Page();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        pager.measure(480, 800);
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Page.selected.size());
        assertEquals(0, (int) Page.selected.get(0));
        assertEquals(2, (int) Page.selected.get(1));
    }
}
