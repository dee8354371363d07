package utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Builds a date picker that reports the chosen date as a "year-month-day" string through the
 * setCalenderDate callback.
 */
public class DatePickerClass {

    static DatePickerDialog picker;
    String day_s, month_s;

    static Context context;
    static setCalenderDate mSetCalenderDate;

    /**
     * The context and callback are held in static fields, so each call replaces the ones stored by
     * the previous call, for every instance.
     */
    public static DatePickerClass getInstance(Context context, setCalenderDate setCalenderDate) {
        mSetCalenderDate = setCalenderDate;
        DatePickerClass.context = context;
        return new DatePickerClass();
    }

    public DatePickerDialog getDatePicker() {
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
                        // DatePicker months start at 0, so one is added; for example, a
                        // monthOfYear of 2 becomes 3.
                        int j = monthOfYear + 1;
                        if (monthOfYear < 10) {
                            month_s = j + "";
                        } else
                            month_s = j + "";
                        // Days below 10 get a leading zero, so day 5 becomes "05" and a date comes
                        // out as "2024-3-05".
                        if (dayOfMonth < 10) {
                            day_s = "0" + dayOfMonth;
                        } else
                            day_s = dayOfMonth + "";

                        mSetCalenderDate.setCalenderDates(year + "-" + month_s + "-" + day_s
                        );
                    }
                }, year, month, day);

        // Dates after the current moment cannot be selected.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        return picker;
    }

    public interface setCalenderDate {
        public void setCalenderDates(String date);
    }


}
