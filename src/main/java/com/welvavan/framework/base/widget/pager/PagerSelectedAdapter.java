/*
 * Passes ViewPager's primary-item callback on to PagerFragment.dispatchSelected. setPrimaryItem
 * remembers the last page object and notifies only when a different object becomes primary.
 */
package com.welvavan.framework.base.widget.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are PagerFragments. A subclass makes the page for a position by
 * overriding getPagerFragment or createFragment (both names are in use); getItem asks
 * getPagerFragment, which by default asks createFragment. The page that becomes the selected one
 * is told through PagerFragment.onSelected.
 */
public abstract class PagerSelectedAdapter extends FragmentPagerAdapter {

    /**
     * Compared by identity, because the pager can call setPrimaryItem again for the page that is
     * already primary.
     */
    private Object selectedPage;

    public PagerSelectedAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public PagerFragment getItem(int position) {
        return getPagerFragment(position);
    }

    public PagerFragment getPagerFragment(int position) {
        return createFragment(position);
    }

    public PagerFragment createFragment(int position) {
        // The default yields null, so a subclass overrides this or getPagerFragment to supply the
        // pages.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The identity check makes repeated calls with the same page do nothing. A page that is
        // not a PagerFragment still becomes the remembered one but is not notified.
        if (object != selectedPage) {
            selectedPage = object;
            if (object instanceof PagerFragment) {
                ((PagerFragment) object).dispatchSelected(position);
            }
        }
    }
}
