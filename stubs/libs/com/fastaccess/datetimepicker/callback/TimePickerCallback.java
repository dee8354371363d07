/*
 * Stand-in for com.fastaccess.datetimepicker.callback.TimePickerCallback (date/time picker
 * library, not served by any Maven registry). Written from how the app's implementers use it.
 */
package com.fastaccess.datetimepicker.callback;

/**
 * Receives the time chosen in a {@link com.fastaccess.datetimepicker.TimePickerFragmentDialog}.
 * Implemented by the host activity or by the fragment whose child fragment manager showed it.
 */
public interface TimePickerCallback {

    /**
     * @param time      today's date at the chosen hour and minute (seconds 0), in epoch milliseconds
     * @param timeOfDay the chosen hour and minute as milliseconds since midnight
     */
    void onTimeSet(long time, long timeOfDay);
}
