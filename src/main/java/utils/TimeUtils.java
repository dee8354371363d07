/*
 * Formats and parses dates and times with a fixed set of patterns, and computes ages and
 * intervals. The formatters are shared static SimpleDateFormat instances built with the default
 * locale when the class loads. Each parsing method returns null instead of throwing when the text
 * does not match its pattern.
 */
package utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * Accepted unit names for findTheNumberBetween.
     */
    public static final String HOURS = "hours";
    public static final String MINUTES = "minutes";
    public static final String DAYS = "days";

    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static DateFormat dateTimeFormat12 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Uses a 12-hour clock with the locale's AM/PM marker, so a quarter past three in the
     * afternoon formats as "03:15 PM" in English.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    private static DateFormat timeFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * MMMM prints the full month name in the default locale.
     */
    private static DateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    public static String getTodayDateTime() {
        Date date = new Date();
        return dateTimeFormat.format(date);
    }

    public static String getTodayDate() {
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getDate(Date date) {
        return dateFormat.format(date);
    }


    public static Date getDateTime(String dateTime) {
        try {
            return dateTimeFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date getDateTime12(String dateTime) {
        try {
            return dateTimeFormat12.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMonthNYear(Date date) {
        return monthYearFormat.format(date);
    }


    public static Date getDate(String date) {
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTime(Date date) {
        return timeFormat.format(date);
    }

    /**
     * Only the time fields are parsed, so the returned Date falls on the epoch day in the default
     * time zone. Compare it only with other values parsed the same way.
     */
    public static Date getTime(String time) {
        try {
            return timeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTime24(Date date) {
        return timeFormat24.format(date);
    }

    public static Date getTime24(String time) {
        try {
            return timeFormat24.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getTimeStamp() {
        // Creates a new formatter on each call. The pattern yields a 14-digit string running from
        // year to seconds with no separators.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * Returns the whole years since the given yyyy-MM-dd date, or 0 for a future or unparseable
     * date. The year difference drops by one when this year's birthday has not come yet: a birth
     * in month 7 when now is month 5, or a birth on day 20 of the current month when today is the
     * 10th.
     */
    public static int calculateAge(String dateOfBirth) {
        int age = 0;
        try {
            Date date = dateFormat.parse(dateOfBirth);
            Calendar now = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(date);
            if (dob.after(now)) {
                return 0;
            }
            int year1 = now.get(Calendar.YEAR);
            int year2 = dob.get(Calendar.YEAR);
            age = year1 - year2;
            int month1 = now.get(Calendar.MONTH);
            int month2 = dob.get(Calendar.MONTH);
            if (month2 > month1) {
                age--;
            } else if (month1 == month2) {
                int day1 = now.get(Calendar.DAY_OF_MONTH);
                int day2 = dob.get(Calendar.DAY_OF_MONTH);
                if (day2 > day1) {
                    age--;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    /**
     * TimeUnit.convert truncates toward zero, so 90 minutes gives 1 for HOURS and 90 for MINUTES,
     * and -90 minutes gives -1 hour. DAYS counts whole 24-hour spans rather than calendar days,
     * and an unknown type returns 0.
     */
    public static int findTheNumberBetween(String type, Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        int difference = 0;
        switch (type) {
            case HOURS:
                difference = (int) TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
                break;
            case MINUTES:
                difference = (int) TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
                break;
            case DAYS:
                difference = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                break;
        }
        return difference;
    }
}
