/*
 * Contract between a date picker host and its sub-views: it gives the selected day, the allowed
 * year range and the first weekday, takes date or year changes and year taps, and registers
 * date-change listeners.
 */
package com.welvavan.framework.base.widget.datetimepicker;

interface DatePickerController {
    public abstract SimpleMonthAdapter.CalendarDay getSelectedDay();

    public abstract int getMinYear();

    public abstract int getMaxYear();

    public abstract void setDate(int year, int month, int day);

    public abstract void setYear(int year);

    public abstract void onYearTapped();

    public abstract void addOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    public abstract int getFirstDayOfWeek();
}
