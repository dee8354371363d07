/*
 * Builds a date-picker dialog that opens on today, blocks dates after today, and hands the picked
 * date as a "year-month-day" string to a callback. getInstance must supply the context and
 * callback before getDatePicker is called, because the dialog and its listener use both.
 */
package utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerClass {

    /**
     * The most recent dialog from getDatePicker; each call replaces it.
     */
    DatePickerDialog picker;
    /**
     * Written by the listener on each pick just before the callback runs.
     */
    String day_s, month_s;

    Context context;
    setCalenderDate mSetCalenderDate;

    /**
     * The context and callback are held in fields of the returned instance, so each call keeps its
     * own and does not affect other instances.
     */
    public static DatePickerClass getInstance(Context context, setCalenderDate setCalenderDate) {
        DatePickerClass instance = new DatePickerClass();
        instance.mSetCalenderDate = setCalenderDate;
        instance.context = context;
        return instance;
    }

    public DatePickerDialog getDatePicker() {
        // Calendar.getInstance gives the current time in the default time zone, and its fields
        // preselect today in the dialog.
        Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        picker = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,
                                          int year,
                                          int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months count from 0, so adding 1 gives the calendar month.
                        // Both branches leave the month without a leading zero: month index 2, day
                        // 5 in year Y yields "Y-3-05".
                        int j = monthOfYear + 1;
                        if (monthOfYear < 10) {
                            month_s = j + "";
                        } else
                            month_s = j + "";
                        // The day is padded to two digits: 5 becomes "05", 12 stays "12".
                        if (dayOfMonth < 10) {
                            day_s = "0" + dayOfMonth;
                        } else
                            day_s = dayOfMonth + "";

                        mSetCalenderDate.setCalenderDates(year + "-" + month_s + "-" + day_s
                        );
                    }
                }, year, month, day);

        // Setting the maximum date to now prevents choosing any date after today.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        return picker;
    }

    /**
     * Implemented by the caller and invoked once for each date the user confirms.
     */
    public interface setCalenderDate {
        public void setCalenderDates(String date);
    }


}
