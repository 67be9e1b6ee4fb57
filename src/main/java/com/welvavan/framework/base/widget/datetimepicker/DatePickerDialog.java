/*
 * Only declares the callback used to signal a changed date; the class holds no state.
 */
package com.welvavan.framework.base.widget.datetimepicker;

/**
 * Holder of the listener type the date picker views register with their controller.
 */
public class DatePickerDialog {

    /**
     * Told when the selected date of the controller changes.
     */
    public interface OnDateChangedListener {
        void onDateChanged();
    }
}
