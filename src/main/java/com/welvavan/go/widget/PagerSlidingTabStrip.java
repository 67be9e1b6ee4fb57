/*
 * Draws a horizontally scrolling row of text tabs, one per ViewPager page, and paints a sliding
 * underline and divider lines over them. setViewPager registers a page-change listener that
 * records the current page and scroll fraction, then builds one TextView child per adapter page.
 * onDraw reads those two fields to place the underline between the current tab and the next. The
 * style setters change a field and either restyle the existing tabs or request a redraw;
 * setShouldExpand rebuilds the tabs because it changes their layout params. setViewPager must come
 * before notifyDataSetChanged, which reads pager without a null check.
 */
package com.welvavan.go.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page with the adapter's page title. The selected tab is
 * underlined with the indicator colour (and its text takes that colour when
 * setIndicatorTextColor(true)); tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Sole child of the scroll view, holding one TextView per page; child index equals page index,
     * which onDraw, updateTabStyles, setTabTitle and the click handlers all rely on.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Page at the left edge of a scroll in progress, or the selected page when idle.
     */
    private int currentPosition;
    /**
     * Fraction from 0 up to below 1 of the way toward page currentPosition + 1; onDraw uses it to
     * blend the two tabs' edges.
     */
    private float currentPositionOffset;

    private int textColor = Color.DKGRAY;
    /**
     * Held in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled again when set.
     */
    private int textSize;
    private int indicatorColor = Color.RED;
    private boolean indicatorTextColor;
    private int dividerColor = Color.TRANSPARENT;
    /**
     * When true, each tab gets width 0 and weight 1, so the tabs share the strip's width equally
     * instead of wrapping their text.
     */
    private boolean shouldExpand;

    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    /**
     * These three are dp values converted to pixels once in the constructor.
     */
    private final int indicatorHeight;
    private final int dividerPadding;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the view's width, so weighted tabs have space to
        // fill.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator and dividers are painted there, so
        // drawing must be turned on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // For example, density 2.0 gives a 4 px indicator, 24 px divider inset and 32 px side
        // padding per tab.
        indicatorHeight = (int) (2 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (16 * density);
        // scaledDensity includes the user's font scale, so the default 14 follows the system text
        // size setting.
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // Kept at least 1 px, so dividers stay visible on screens with density below 1.
        dividerPaint.setStrokeWidth(Math.max(1, density));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Fires many times during a drag; it only redraws, so tab text colours change at
            // onPageSelected rather than mid-scroll.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Resetting the offset puts the indicator squarely under the selected tab before
                // any further scroll callback arrives.
                currentPositionOffset = 0;
                updateTabStyles();
                invalidate();
            }
        });
        // Read before building the tabs, so the first styling pass already marks the starting
        // page.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tabs are removed first so the child count always matches the adapter; a null adapter
        // leaves an empty strip.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title still yields a tab, so tab indices stay aligned with page indices.
            addTab(i, title == null ? "" : title.toString());
        }
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the tab is built; it stays right because any change to
                // the pages goes through notifyDataSetChanged, which rebuilds every tab.
                pager.setCurrentItem(position);
            }
        });
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Tabs are added in order 0..count-1, so inserting at position is the same as appending.
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The selected tab takes the indicator colour only when indicatorTextColor is set;
            // every other tab uses textColor.
            tab.setTextColor(indicatorTextColor && i == currentPosition ? indicatorColor : textColor);
        }
    }

    public void setTabTitle(int position, String title) {
        // Positions outside the current tabs are ignored without error.
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            ((TextView) tabsContainer.getChildAt(position)).setText(title);
        }
    }

    public void setTextColorResource(int colorRes) {
        textColor = getResources().getColor(colorRes);
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        updateTabStyles();
        // The indicator is drawn in onDraw rather than by a child, so a redraw is needed besides
        // the restyle.
        invalidate();
    }

    public void setIndicatorTextColor(boolean indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
        updateTabStyles();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // With no pager there are no tabs yet; the flag is picked up when setViewPager builds
        // them.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn in the layout editor or when there are no tabs, which also keeps count
        // - 1 from going negative below.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        // min clamps a position left over after the adapter shrank, e.g. position 5 with 3 tabs
        // draws under tab 2.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // While scrolling, the indicator slides toward the next tab.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend of edges: current tab left 0, next tab left 200, offset 0.25 gives left
            // = 0.25 * 200 + 0.75 * 0 = 50.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        indicatorPaint.setColor(indicatorColor);
        // A bar indicatorHeight tall along the bottom edge of the strip.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        dividerPaint.setColor(dividerColor);
        // count - 1 dividers, one at the right edge of every tab except the last, inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }
}
