/*
 * Decides, for a pager built on SelectedViewPager, whether a horizontal drag over a nested
 * ViewPager or HorizontalScrollView goes to that child or to this pager. ViewPager asks canScroll
 * about the views under the touch, and returning true leaves the drag with the child.
 */
package com.welvavan.go.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.welvavan.framework.base.widget.pager.SelectedViewPager;

public class InterceptViewPager extends SelectedViewPager
{
	private int mTouchSlop;
	private float mInitialMotionX;
	private float mInitialMotionY;

	public InterceptViewPager(Context context)
	{
		super(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
	}

	public InterceptViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
	}

	@Override
	protected boolean canScroll(View scrollView, boolean checkV, int dx, int x, int y)
	{
		boolean handle = true;

		if (scrollView != this && scrollView instanceof ViewPager)
		{
			// When the nested pager is on its first page and the drag is toward earlier pages, the
			// outer pager takes the drag.
			if (((ViewPager) scrollView).getCurrentItem() == 0 && dx > 0)
			{
				handle = false;
			}
			else if (((ViewPager) scrollView).getAdapter() != null)
			{
				// perWidth is the number of pages visible at once. With a page width of 0.5,
				// perWidth is 2; with 5 pages and the current item at 3, 5-1-3-2 gives -1, so a
				// drag toward later pages goes to this pager.
				int perWidth = (int) (1 / ((ViewPager) scrollView).getAdapter().getPageWidth(0));
				if (((ViewPager) scrollView).getAdapter().getCount() - 1 - ((ViewPager) scrollView)
						.getCurrentItem() - perWidth < 0 && dx < 0)
				{
					handle = false;
				}
			}
		}
		else if (scrollView != this && scrollView instanceof HorizontalScrollView)
		{
			// A child that can still scroll in the drag's direction keeps the drag.
			if (ViewCompat.canScrollHorizontally(scrollView, -1) && dx > 0
					|| ViewCompat.canScrollHorizontally(scrollView, 1) && dx < 0)
			{
				handle = true;
			}
			else
			{
				// A child that cannot scroll in the drag's direction falls back to the default
				// check.
				handle = super.canScroll(scrollView, checkV, dx, x, y);
			}
		}
		else
		{
			handle = super.canScroll(scrollView, checkV, dx, x, y);
		}
		return handle;
	}
}
