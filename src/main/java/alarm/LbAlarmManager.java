/*
 * Schedules and cancels reminder alarms through the Android AlarmManager for several reminder
 * kinds: feedback tasks, drug doses, custom and default drink or break reminders, and a daily task
 * reset. Each scheduling method first saves an AlarmRegister row and uses that row's id as the
 * PendingIntent request code, so every alarm gets its own slot. It also puts the row id into the
 * intent as "alarmId". Each row also records the model's unique task id. The cancel methods query
 * the rows by that id and rebuild matching PendingIntents to cancel them. All alarms are
 * broadcasts to AlarmPublisher, and the "alarmType" extra tells the receiver which reminder kind
 * fired.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.objectModel.CustomTakeBreakModel;
import models.objectModel.CustomTakeDrinkModel;
import models.objectModel.DefaultTakeBreakModel;
import models.objectModel.DefaultTakeDrinkModel;
import models.objectModel.DrugDbModel;
import models.objectModel.FeedbackModel;

import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.TimeUtils;

public class LbAlarmManager {

    private static final String TAG = "LbAlarmManager";
    /**
     * Sentinel "to" date on a drug model meaning the course has no end date, which sends
     * addDrugTimings to the daily repeating path.
     */
    public static final String NO_DATE = "0000-00-00";
    /**
     * Frequency type codes compared against the type argument of getRepeatingInterval; any other
     * value makes that method return 0.
     */
    private static final int HOUR = 0;
    private static final int MINUTES = 1;
    /**
     * Passed as the interval count, not as a type, so the default drink and break reminders repeat
     * every 2 hours, capped by their time span.
     */
    private static final int REPEAT_ON = 2;
    private AlarmManager alarmMgr;
    private Context context;

    public LbAlarmManager(Context context) {
        this.context = context;
        // The service is taken from the application context, so the manager does not depend on the
        // caller's lifetime.
        this.alarmMgr = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns the repeat period in milliseconds for intervalTime units, capped at the whole span
     * between the two times. For example, with HOUR, a span of 4 hours and intervalTime 2, the
     * result is 2 * 3,600,000 = 7,200,000 ms. With intervalTime 6, which is more than 4, the
     * result is the span itself, 14,400,000 ms.
     */
    private long getRepeatingInterval(Date startTime, Date endTime, int type, int intervalTime) {
        int repeatInterval = 0;

        // Both counts are always computed, but only the one that matches type is used.
        int hours = TimeUtils.findTheNumberBetween("hours", startTime, endTime);
        int minutes = TimeUtils.findTheNumberBetween("minutes", startTime, endTime);

        if (type == HOUR) {
            if (intervalTime > hours) {
                repeatInterval = hours * 60 * 60 * 1000;
            } else {
                repeatInterval = intervalTime * 60 * 60 * 1000;
            }
        } else if (type == MINUTES) {
            if (intervalTime > minutes) {
                repeatInterval = minutes * 60 * 1000;
            } else {
                repeatInterval = intervalTime * 60 * 1000;
            }
        }
        return repeatInterval;
    }

    /**
     * Cancels the alarm whose request code is id. No extras are needed, because PendingIntent
     * matching ignores extras and compares only the target component and the request code.
     */
    void cancelAlarm(int id) {
        Intent intent = new Intent(context, AlarmPublisher.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(alarmIntent);
    }

    public void cancelAlarm(FeedbackModel model) {
        // Finds every register row saved under this task's unique id. Each row stands for one
        // scheduled alarm, so multi-day tasks cancel all their daily alarms here.
        List<AlarmRegister> alarmRegister = new Select().from(AlarmRegister.class).where("uniqueAlarmId = ? ", model.getUniqueTaskId()).execute();
        for (AlarmRegister alarmId : alarmRegister) {

            Intent intent = new Intent(context, AlarmPublisher.class);
            // The row id must be the same value used as the request code when the alarm was set,
            // or cancel matches nothing.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(alarmIntent);
        }
    }

    public void cancelCustomTakeDrinkAlarm(CustomTakeDrinkModel model) {
        List<AlarmRegister> alarmRegister = new Select().from(AlarmRegister.class).where("uniqueAlarmId = ? ", model.getUniqueTaskId()).execute();
        for (AlarmRegister alarmId : alarmRegister) {
            Intent intent = new Intent(context, AlarmPublisher.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(alarmIntent);
        }
    }

    public void cancelCustomTakeBreakAlarm(CustomTakeBreakModel model) {
        List<AlarmRegister> alarmRegister = new Select().from(AlarmRegister.class).where("uniqueAlarmId = ? ", model.getUniqueTaskId()).execute();
        for (AlarmRegister alarmId : alarmRegister) {

            Intent intent = new Intent(context, AlarmPublisher.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(alarmIntent);
        }
    }

    public void cancelDefaultTakeDrinkAlarm(DefaultTakeDrinkModel model) {
        List<AlarmRegister> alarmRegister = new Select().from(AlarmRegister.class).where("uniqueAlarmId = ? ", model.getUniqueTaskId()).execute();
        for (AlarmRegister alarmId : alarmRegister) {
            Intent intent = new Intent(context, AlarmPublisher.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(alarmIntent);
        }
    }

    public void cancelDefaultTakeBreakAlarm(DefaultTakeBreakModel model) {
        List<AlarmRegister> alarmRegister = new Select().from(AlarmRegister.class).where("uniqueAlarmId = ? ", model.getUniqueTaskId()).execute();
        for (AlarmRegister alarmId : alarmRegister) {
            Intent intent = new Intent(context, AlarmPublisher.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(alarmIntent);
        }
    }

    /**
     * Sets one repeating alarm per day from startDate through endDate, each firing at startTime on
     * that day. Within a day it repeats at the frequency interval, capped by the time between
     * startTime and endTime.
     */
    public void addHealthOrbits(FeedbackModel model) {
        // The day count sets how many extra days get an alarm beyond the first.
        int difference = TimeUtils.findTheNumberBetween("days",
                TimeUtils.getDate(model.startDate),
                TimeUtils.getDate(model.endDate));
        Log.d(TAG, "Date Formate: " + model.startDate + " " + model.startTime);

        // The start date and start time are parsed together so the first alarm lands on the start
        // date itself.
        Date alarmTime = TimeUtils.getDateTime12(model.startDate + " " + model.startTime);
        long repeatInterval = getRepeatingInterval(
                TimeUtils.getTime(model.startTime),
                TimeUtils.getTime(model.endTime),
                model.getFrequencyType(),
                model.timeInterval
        );

        int days = 0;
        // The do-while loop runs difference + 1 times and always runs at least once. For example,
        // dates 3 days apart give alarms at day offsets 0, 1, 2 and 3.
        do {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(alarmTime);
            calendar.add(Calendar.DATE, days);


            AlarmRegister alarmRegister = new AlarmRegister();
            alarmRegister.alarmType = "feedData";
            alarmRegister.uniqueAlarmId = model.getUniqueTaskId();
            // The row is saved before it is used, because getId() is assigned on save and becomes
            // the request code. Reusing one id would replace the earlier alarm instead of adding a
            // new one.
            alarmRegister.save();


            Intent intent = new Intent(context, AlarmPublisher.class);
            intent.putExtra("feedId", model.getId());
            intent.putExtra("alarmType", "feedData");
            intent.putExtra("alarmId", alarmRegister.getId().intValue());
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatInterval, alarmIntent);
            days++;
        } while (days <= difference);
    }

    /**
     * Gives the drug model a fresh unique task id and saves it before scheduling, so the register
     * rows created below can be found later by cancelDrugTimings. Nothing is scheduled unless both
     * the active flag and the status flag equal "1".
     */
    public void addDrugTimings(DrugDbModel model) throws CloneNotSupportedException {
        model.setUniqueTaskId(TimeUtils.getTimeStamp());
        model.save();
        String fromDate = model.getFromDate();
        String toDate = model.getToDate();
        // With no end date, one daily repeating alarm per dose time is set instead of one-shot
        // alarms for each day.
        if (toDate.equals(NO_DATE)) {

            if (model.getActiveStatus().equals("1") && model.getStatus().equals("1")) {
                setLongTermAlarm(model);

            }

        } else {
            Date fromTime = TimeUtils.getDate(fromDate);
            Date toTime = TimeUtils.getDate(toDate);

            // In this branch the do-while runs for day offsets 0 up to difference - 1, and at
            // least once. A difference of 2 gives offsets 0 and 1.
            int difference = TimeUtils.findTheNumberBetween("days", fromTime, toTime);
            int days = 0;

            if (model.getActiveStatus().equals("1") && model.getStatus().equals("1")) {
                do {
                    for (String timeObj : model.getTimeArr()) {

                        // Only the time-of-day fields of each dose time are kept. They are copied
                        // onto the course date below, so the date part of the parsed value does
                        // not matter.
                        Date DosageTime = TimeUtils.getTime24(timeObj);
                        Calendar c1 = Calendar.getInstance();
                        c1.setTime(DosageTime);


                        int hour = c1.get(Calendar.HOUR_OF_DAY);
                        int minute = c1.get(Calendar.MINUTE);
                        int seconds = c1.get(Calendar.SECOND);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(fromTime);
                        calendar.add(Calendar.DATE, days);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, seconds);
                        // Dose moments already in the past get no alarm and no register row. This
                        // matters when a course started earlier is saved again.
                        if (calendar.compareTo(Calendar.getInstance()) < 0) {
                            continue;
                        }

                        AlarmRegister alarmRegister = new AlarmRegister();
                        alarmRegister.alarmType = "drugData";
                        alarmRegister.uniqueAlarmId = model.getUniqueTaskId();
                        alarmRegister.save();


                        Intent intent = new Intent(context, AlarmPublisher.class);
                        intent.putExtra("drugId", model.getDId());
                        intent.putExtra("alarmType", "drugData");
                        intent.putExtra("alarmId", alarmRegister.getId().intValue());


                        try {
                            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
                            // These are one-shot alarms, one for each dose on each day. Any
                            // failure while building or setting one is swallowed, and the loop
                            // goes on with the next dose.
                            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                        } catch (Exception e) {

                        }

                    }

                    days++;
                } while (days < difference);
            }

        }

    }

    /**
     * Sets one daily repeating alarm per dose time, starting on the from date at that time of day.
     * A dose time that is already past on the from date gets no alarm at all.
     */
    private void setLongTermAlarm(DrugDbModel model) {
        Date fromTime = TimeUtils.getDate(model.getFromDate());
        for (String timeObj : model.getTimeArr()) {

            Date DosageTime = TimeUtils.getTime24(timeObj);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(DosageTime);


            int hour = c1.get(Calendar.HOUR_OF_DAY);
            int minute = c1.get(Calendar.MINUTE);
            int seconds = c1.get(Calendar.SECOND);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fromTime);
            // Hour, minute and second are copied from the parsed dose time. The date fields stay
            // those of the from date.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, seconds);
            if (calendar.compareTo(Calendar.getInstance()) < 0) {
                continue;
            }

            AlarmRegister alarmRegister = new AlarmRegister();
            alarmRegister.alarmType = "drugData";
            alarmRegister.uniqueAlarmId = model.getUniqueTaskId();
            alarmRegister.save();


            Intent intent = new Intent(context, AlarmPublisher.class);
            intent.putExtra("drugId", model.getDId());
            intent.putExtra("alarmType", "drugData");
            intent.putExtra("alarmId", alarmRegister.getId().intValue());


            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);


        }
    }

    /**
     * Without a unique task id no register rows can match, so the method returns early instead of
     * querying for null.
     */
    public void cancelDrugTimings(DrugDbModel model) {

        if (model.getUniqueTaskId() == null) {
            Log.d(TAG, "cancelDrugTimings: null nu");
            return;
        }
        Log.d(TAG, "cancelDrugTimings: id " + model.getUniqueTaskId());
        List<AlarmRegister> alarmRegister = new Select().from(AlarmRegister.class).where("uniqueAlarmId = ? ", model.getUniqueTaskId()).execute();
        Log.d(TAG, "cancelDrugTimings: ");
        for (AlarmRegister alarmId : alarmRegister) {
            Intent intent = new Intent(context, AlarmPublisher.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmMgr.cancel(alarmIntent);
        }
    }

    /**
     * Sets a daily alarm at the model's time of day. It first fires today, or tomorrow if that
     * time has already passed today.
     */
    public void addCustomTakeAdrinkAlarm(CustomTakeDrinkModel model) {
        Calendar calNow = Calendar.getInstance();

        // The clone only supplies a Calendar with the same zone and locale. Its time is replaced
        // on the next line.
        Calendar calSet = (Calendar) calNow.clone();

        // Today's date is joined to the stored 12-hour time so that the before() check compares
        // full moments, not bare times.
        calSet.setTime(TimeUtils.getDateTime12(TimeUtils.getTodayDate() + " " + model.getTime()));

        if (calSet.before(calNow)) {
            //if Earlier time has passed then add one day

            calSet.add(Calendar.DATE, 1);
            Log.d(TAG, "Earlier time: ");
            Log.d(TAG, "Tomorrows date: " + calSet.getTime());


        }


        // Set Register for ID

        AlarmRegister alarmRegister = new AlarmRegister();
        alarmRegister.alarmType = "c_drinkData";
        alarmRegister.uniqueAlarmId = model.getUniqueTaskId();
        alarmRegister.save();


        Intent intent = new Intent(context, AlarmPublisher.class);
        intent.putExtra("c_takeDrink", model.getId());
        intent.putExtra("alarmType", "c_drinkData");
        intent.putExtra("alarmId", alarmRegister.getId().intValue());
        // The register row id is both the request code and the "alarmId" extra. This pairing lets
        // cancelCustomTakeDrinkAlarm find and cancel the alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);


        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

    }

    /**
     * Works the same way as addCustomTakeAdrinkAlarm, but tags the register row and the intent as
     * a custom break reminder.
     */
    public void addCustomTakeBreakAlarm(CustomTakeBreakModel model) {
        Calendar calNow = Calendar.getInstance();

        Calendar calSet = (Calendar) calNow.clone();

        calSet.setTime(TimeUtils.getDateTime12(TimeUtils.getTodayDate() + " " + model.getTime()));

        if (calSet.before(calNow)) {
            //if Earlier time has passed then add one day

            calSet.add(Calendar.DATE, 1);
            Log.d(TAG, "Earlier time: ");
            Log.d(TAG, "Tomorrows date: " + calSet.getTime());


        }

        // Set Register for ID

        AlarmRegister alarmRegister = new AlarmRegister();
        alarmRegister.alarmType = "c_breakData";
        alarmRegister.uniqueAlarmId = model.getUniqueTaskId();
        alarmRegister.save();


        Intent intent = new Intent(context, AlarmPublisher.class);
        intent.putExtra("c_takeBreak", model.getId());
        intent.putExtra("alarmType", "c_breakData");
        intent.putExtra("alarmId", alarmRegister.getId().intValue());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);


        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

    }

    /**
     * The first alarm fires at the model's date and current time. It then repeats every REPEAT_ON
     * hours, capped at the span between that time and endTime.
     */
    public void addDefaultTakeADrinkAlarm(DefaultTakeDrinkModel model) {

        Log.d(TAG, "Date Formate: " + model.getDate() + " " + model.getTime());
        Date alarmTime = TimeUtils.getDateTime12(model.getDate() + " " + model.getTime());
        // The span runs from the model's current time, not from startTime. So this must be
        // computed before setTime below overwrites the time.
        long repeatInterval = getRepeatingInterval(
                TimeUtils.getTime(model.getTime()),
                TimeUtils.getTime(model.endTime),
                HOUR,
                REPEAT_ON
        );

        Log.d(TAG, "addDefaultTakeADrinkAlarm: repting intervakl" + repeatInterval);


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(alarmTime);
        // Once the alarm moment is captured, the stored time is reset to startTime and saved.
        // Later reads of the model therefore see the start time, not the time just scheduled.
        model.setTime(model.startTime);
        model.save();

        AlarmRegister alarmRegister = new AlarmRegister();
        alarmRegister.alarmType = "d_drinkData";
        alarmRegister.uniqueAlarmId = model.getUniqueTaskId();
        alarmRegister.save();


        Intent intent = new Intent(context, AlarmPublisher.class);
        intent.putExtra("d_takeDrink", model.getId());
        intent.putExtra("alarmType", "d_drinkData");
        intent.putExtra("alarmId", alarmRegister.getId().intValue());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatInterval, alarmIntent);


    }

    /**
     * Mirrors addDefaultTakeADrinkAlarm for break reminders. Again, the interval and alarm moment
     * are read before the model's time is reset to startTime.
     */
    public void addDefaultTakeABreakAlarm(DefaultTakeBreakModel model) {

        Log.d(TAG, "Date Format: " + model.getDate() + " " + model.getTime());
        Date alarmTime = TimeUtils.getDateTime12(model.getDate() + " " + model.getTime());
        long repeatInterval = getRepeatingInterval(
                TimeUtils.getTime(model.getTime()),
                TimeUtils.getTime(model.endTime),
                HOUR,
                REPEAT_ON
        );

        Log.d(TAG, "addDefaultTakeADrinkAlarm: repting intervakl" + repeatInterval);


        Calendar calendar = Calendar.getInstance();
        calendar.setTime(alarmTime);
        model.setTime(model.startTime);
        model.save();

        AlarmRegister alarmRegister = new AlarmRegister();
        alarmRegister.alarmType = "d_breakData";
        alarmRegister.uniqueAlarmId = model.getUniqueTaskId();
        alarmRegister.save();


        Intent intent = new Intent(context, AlarmPublisher.class);
        intent.putExtra("d_takeBreak", model.getId());
        intent.putExtra("alarmType", "d_breakData");
        intent.putExtra("alarmId", alarmRegister.getId().intValue());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatInterval, alarmIntent);


    }

    /**
     * Schedules a broadcast that fires at midnight and repeats daily, tagged "clearTasks", then
     * records in preferences that this clearing alarm has been set.
     */
    public void resetTaskRecords() {

        Calendar calendar = Calendar.getInstance();
        // The start is midnight today, which has usually passed by the time this runs.
        calendar.setTime(TimeUtils.getDateTime12(TimeUtils.getTodayDate() + " " + "12:00 AM"));


        AlarmRegister alarmRegister = new AlarmRegister();
        // No unique task id is stored, so none of the cancel methods here, which all query by
        // unique id, will find this row.
        alarmRegister.alarmType = "clearTasks";
        alarmRegister.save();

        Intent intent = new Intent(context, AlarmPublisher.class);
        intent.putExtra("alarmType", "clearTasks");
        intent.putExtra("alarmId", alarmRegister.getId().intValue());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmRegister.getId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);


        long delay = AlarmManager.INTERVAL_DAY;
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                delay,
                alarmIntent);

        // The flag is set only after the alarm is registered.
        AppPrefs.getInstance(context).setClearTaskTIme(true);


    }
}
