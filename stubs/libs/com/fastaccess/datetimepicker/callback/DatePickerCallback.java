/*
 * Stand-in for com.fastaccess.datetimepicker.callback.DatePickerCallback (date/time picker
 * library, not served by any Maven registry). Written from how the app's implementers use it.
 */
package com.fastaccess.datetimepicker.callback;

/**
 * Receives the date chosen in a {@link com.fastaccess.datetimepicker.DatePickerFragmentDialog}.
 * Implemented by the host activity or by the fragment whose child fragment manager showed it.
 */
public interface DatePickerCallback {

    /** @param date the chosen day at 00:00 local time, in epoch milliseconds */
    void onDateSet(long date);
}
