/*
 * Stand-in for com.fastaccess.datetimepicker.DateTimeBuilder (date/time picker library, not
 * served by any Maven registry). Only the options the app sets.
 */
package com.fastaccess.datetimepicker;

/**
 * Options for {@link DatePickerFragmentDialog#newInstance(DateTimeBuilder)}.
 */
public class DateTimeBuilder {

    long maxDate = -1;

    public static DateTimeBuilder newInstance() {
        return new DateTimeBuilder();
    }

    /** Latest day that can be chosen, in epoch milliseconds. */
    public DateTimeBuilder withMaxDate(long maxDate) {
        this.maxDate = maxDate;
        return this;
    }
}
