/*
 * A scrolling list of every year from the controller's minimum to maximum. It registers itself
 * with the controller, so each date change refreshes the rows and scrolls the selected year near
 * the middle. The adapter draws the circular indicator on the row whose year equals the selected
 * day's year and records that row as selectedView. A tap moves the indicator to the tapped row and
 * hands the parsed year to the controller. The adapter is created in init before onDateChanged
 * first runs, because onDateChanged uses it.
 */
package com.welvavan.framework.base.widget.datetimepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.framework.FrameworkResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a selectable list of years.
 */
public class YearPickerView extends ListView implements AdapterView.OnItemClickListener,
        DatePickerDialog.OnDateChangedListener{
    private final DatePickerController controller;

    private YearAdapter adapter;
    private int yearLabelHeight;
    private int animatorHeight;
    private TextViewWithCircularIndicator selectedView;

    public YearPickerView(Context context, DatePickerController controller) {
        super(context);
        this.controller = controller;
        // The listener is registered before the adapter exists, so a date change reported at this
        // point would reach onDateChanged with a null adapter.
        this.controller.addOnDateChangedListener(this);
        ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(frame);
        Resources res = context.getResources();
        animatorHeight = res.getDimensionPixelOffset(FrameworkResources.DimenRes.date_picker_view_animator_height);
        yearLabelHeight = res.getDimensionPixelOffset(FrameworkResources.DimenRes.year_label_height);
        setVerticalFadingEdgeEnabled(true);
        // The fade length is a third of one year row's height.
        setFadingEdgeLength(yearLabelHeight / 3);
        init(context);
        setOnItemClickListener(this);
        // An empty StateListDrawable replaces the list's pressed and focused highlight, so the
        // circular indicator is the only mark of selection.
        setSelector(new StateListDrawable());
        setDividerHeight(0);
        // Runs once after init so the list opens scrolled to the controller's current year.
        onDateChanged();
    }

    private static int parseYear(TextView yearView) {
        CharSequence yearText = yearView.getText();
        // Works only because init fills rows with plain decimal text; other text would throw
        // NumberFormatException.
        return Integer.valueOf(yearText.toString());
    }

    private void init(Context context) {
        List<String> yearStrings = new ArrayList<String>();
        // Both bounds are inclusive: a 1900..2100 range gives 201 rows, and the row for year Y
        // sits at position Y - minYear.
        for (int year = controller.getMinYear(); year <= controller.getMaxYear(); year++) {
            yearStrings.add(String.format("%d", year));
        }
        adapter = new YearAdapter(context, FrameworkResources.LayoutRes.year_label_text_view, yearStrings);
        setAdapter(adapter);
    }

    public int getFirstPositionOffset() {
        final View firstChild = getChildAt(0);
        return firstChild != null ? firstChild.getTop() : 0;
    }

    @Override
    public void onDateChanged() {
        adapter.notifyDataSetChanged();
        // Converts the selected year into a row position, e.g. 2015 with a minimum of 1900 becomes
        // position 115.
        scrollToYear(controller.getSelectedDay().year - controller.getMinYear());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.onYearTapped();

        final TextViewWithCircularIndicator clickedView = (TextViewWithCircularIndicator) view;
        if (clickedView != null) {
            // The indicator is only moved when a different row is tapped; tapping the current row
            // still sets the year again.
            if (clickedView != selectedView) {
                if (selectedView != null) {
                    selectedView.drawIndicator(false);
                    selectedView.requestLayout();
                }
                clickedView.drawIndicator(true);
                clickedView.requestLayout();
                selectedView = clickedView;
            }
            controller.setYear(parseYear(clickedView));
            // Rebinding the rows lets getView redraw the indicator from the controller's new
            // selected year.
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToYear(final int year) {
        // The offset puts the row's center at the middle of the animator area: a height of 270 px
        // with 60 px rows gives 135 - 30 = 105 px from the top.
        this.postSelectionFromTop(year, (animatorHeight / 2) - (yearLabelHeight / 2));
    }

    public void postSelectionFromTop(final int position, final int offset) {
        // Posting defers the selection to the message queue, after any pending layout, so it
        // applies even when called during construction.
        post(new Runnable() {
            @Override
            public void run() {
                setSelectionFromTop(position, offset);
                requestLayout();
            }
        });
    }

    private class YearAdapter extends ArrayAdapter<String> {
        public YearAdapter(Context context, int resource, List<String> years) {
            super(context, resource, years);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextViewWithCircularIndicator v = (TextViewWithCircularIndicator) super.getView(position, convertView, parent);
            v.requestLayout();
            int year = parseYear(v);

            boolean selected = controller.getSelectedDay().year == year;
            v.drawIndicator(selected);
            if (selected) {
                // Recycled views are re-evaluated on each bind, so selectedView follows whichever
                // bound row shows the selected year.
                selectedView = v;
            }

            return v;
        }
    }
}
