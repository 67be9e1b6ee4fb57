/*
 * Declares the plain, mutable day value the picker views pass around. Its fields are public and
 * not checked, so any numbers are accepted.
 */
package com.welvavan.framework.base.widget.datetimepicker;

/**
 * Holder of the day type the date picker views share.
 */
public class SimpleMonthAdapter {

    /**
     * A calendar day; month is 0-based as in java.util.Calendar.
     */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
