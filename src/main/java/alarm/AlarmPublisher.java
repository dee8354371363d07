package alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import api.Api;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.CustomTakeBreakModel;
import models.objectModel.CustomTakeDrinkModel;
import models.objectModel.DefaultBreakRecordModel;
import models.objectModel.DefaultDrinkRecordModel;
import models.objectModel.DefaultTakeBreakModel;
import models.objectModel.DefaultTakeDrinkModel;
import models.objectModel.DrugDbModel;
import models.objectModel.FeedbackModel;
import models.responseModel.BaseResponse;

import rc.lifebee.FeedBackLoopActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppConstants;
import utils.AppPrefs;
import utils.NotificationReceiver;
import utils.TimeUtils;

/**
 * Receives every alarm LbAlarmManager sets (registered in the manifest) and turns it into a
 * notification. The "alarmType" extra tells the kind of reminder and the extra named after it the
 * reminder's row (or the medicine's DId); "alarmId" is the AlarmRegister row, which is also the
 * notification id. Tapping a medicine, drink or break notification sends its message, id and type
 * to NotificationReceiver, which opens the reminder popup; tapping a feedback-loop task opens
 * FeedBackLoopActivity on that task. An alarm whose reminder no longer exists is cancelled.
 */
public class AlarmPublisher extends BroadcastReceiver {

    public static final String CHANNEL_ID = "lifebee_reminders";
    /**
     * The "type" handed to NotificationReceiver: the four drink/break modes of AppConstants
     * (0 to 3), a medicine dose, or a feedback-loop task.
     */
    public static final int TYPE_MEDICINE = 4;
    public static final int TYPE_TASK = 5;
    /**
     * Reminders of a feedback-loop task without a "completed" answer after which the task's
     * contacts are told by SMS (when the task has SMS enabled).
     */
    static final int SKIP_LIMIT = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        String alarmType = intent.getStringExtra(AppConstants.ALARM_TYPE);
        int alarmId = intent.getIntExtra(AppConstants.ALARM_ID, -1);
        if (alarmType == null) return;
        switch (alarmType) {
            case AppConstants.DRUG_DATA:
                onMedicine(context, alarmId, intent.getStringExtra(AppConstants.DRUG_ID));
                break;
            case AppConstants.FEED_BACK_DATA:
                onTask(context, alarmId, find(FeedbackModel.class, rowId(intent, AppConstants.FEED_ID)));
                break;
            case AppConstants.TAKE_DRINK_CUSTOM:
                onCustomDrink(context, alarmId, find(CustomTakeDrinkModel.class, rowId(intent, AppConstants.CUSTOM_TAKE_DRINK_ID)));
                break;
            case AppConstants.TAKE_BREAK_CUSTOM:
                onCustomBreak(context, alarmId, find(CustomTakeBreakModel.class, rowId(intent, AppConstants.CUSTOM_TAKE_BREAK_ID)));
                break;
            case AppConstants.TAKE_DRINK_DEFAULT:
                onDefaultDrink(context, alarmId, find(DefaultTakeDrinkModel.class, rowId(intent, AppConstants.DEFAULT_TAKE_DRINK_ID)));
                break;
            case AppConstants.TAKE_BREAK_DEFAULT:
                onDefaultBreak(context, alarmId, find(DefaultTakeBreakModel.class, rowId(intent, AppConstants.DEFAULT_TAKE_BREAK_ID)));
                break;
            case AppConstants.CLEAR_TASK_RECORDS:
                clearTaskRecords();
                break;
        }
    }

    private void onMedicine(Context context, int alarmId, String drugId) {
        DrugDbModel drug = drugId == null ? null
                : new Select().from(DrugDbModel.class).where("DId = ?", drugId).executeSingle();
        if (drug == null) {
            cancel(context, alarmId);
            return;
        }
        String message = context.getString(R.string.alarm_medicine_message, drug.getGenericName());
        post(context, alarmId, context.getString(R.string.medicine_reminder), message,
                popup(context, alarmId, message, drugId, TYPE_MEDICINE));
    }

    /**
     * LbAlarmManager.addHealthOrbits sets one repeating alarm per day of the task, registered in
     * day order; each alarm reminds on its own day only, between the task's start and end time, at
     * most frequency times, and cancels itself once its day is over.
     */
    private void onTask(Context context, int alarmId, FeedbackModel task) {
        if (task == null || !task.isAlarmEnabled) {
            cancel(context, alarmId);
            return;
        }
        Date firstDay = TimeUtils.getDate(task.startDate);
        if (firstDay == null) return;
        Calendar day = Calendar.getInstance();
        day.setTime(firstDay);
        day.add(Calendar.DATE, dayOfAlarm(task.getUniqueTaskId(), alarmId));
        String alarmDay = TimeUtils.getDate(day.getTime());
        String today = TimeUtils.getTodayDate();
        if (today.compareTo(alarmDay) > 0) {
            cancel(context, alarmId);
            return;
        }
        if (today.compareTo(alarmDay) < 0 || !withinHours(task.startTime, task.endTime)) return;

        if (!today.equals(task.remindedOn)) {
            task.remindedOn = today;
            task.frequencyCount = task.frequency;
        }
        if (task.frequencyCount <= 0) {
            task.save();
            return;
        }
        task.frequencyCount--;
        task.skipCount++;
        boolean tellContacts = task.isSmsEnabled && task.skipCount >= SKIP_LIMIT;
        if (tellContacts) task.skipCount = 0;
        task.save();

        Intent open = new Intent(context, FeedBackLoopActivity.class);
        open.putExtra("id", task.getUniqueTaskId());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent content = PendingIntent.getActivity(context, alarmId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        post(context, alarmId, task.getTaskName(),
                context.getString(R.string.alarm_task_message, task.getTaskName()), content);
        if (tellContacts) sendSkipAlert(context, task);
    }

    private void onCustomDrink(Context context, int alarmId, CustomTakeDrinkModel model) {
        if (model == null) {
            cancel(context, alarmId);
            return;
        }
        if (!model.isAlarmEnabled()) return;
        String message = context.getString(R.string.alarm_drink_message, model.getDrinkType(), model.getQuantity());
        post(context, alarmId, context.getString(R.string.take_drink), message,
                popup(context, alarmId, message, model.getUniqueTaskId(), AppConstants.TAKE_DRINK_CUSTOM_MODE));
    }

    private void onCustomBreak(Context context, int alarmId, CustomTakeBreakModel model) {
        if (model == null) {
            cancel(context, alarmId);
            return;
        }
        if (!model.isAlarmEnabled()) return;
        String message = context.getString(R.string.alarm_break_message, model.getBreakType(), model.getDruration());
        post(context, alarmId, context.getString(R.string.take_break), message,
                popup(context, alarmId, message, model.getUniqueTaskId(), AppConstants.TAKE_BREAK_CUSTOM_MODE));
    }

    /**
     * The default schedule repeats every day; outside its first to last slot nothing is shown.
     */
    private void onDefaultDrink(Context context, int alarmId, DefaultTakeDrinkModel model) {
        if (model == null) {
            cancel(context, alarmId);
            return;
        }
        if (!model.isAlarmEnabled() || !withinHours(model.getStartTime(), model.getEndTime())) return;
        String message = context.getString(R.string.alarm_default_drink_message);
        post(context, alarmId, context.getString(R.string.take_drink), message,
                popup(context, alarmId, message, model.getUniqueTaskId(), AppConstants.TAKE_DRINK_DEFAULT_MODE));
    }

    private void onDefaultBreak(Context context, int alarmId, DefaultTakeBreakModel model) {
        if (model == null) {
            cancel(context, alarmId);
            return;
        }
        if (!model.isAlarmEnabled() || !withinHours(model.getStartTime(), model.getEndTime())) return;
        String message = context.getString(R.string.alarm_default_break_message);
        post(context, alarmId, context.getString(R.string.take_break), message,
                popup(context, alarmId, message, model.getUniqueTaskId(), AppConstants.TAKE_BREAK_DEFAULT_MODE));
    }

    /**
     * The daily reset (LbAlarmManager.resetTaskRecords): every drink and break record and custom
     * reminder starts the day not done, and every task gets its full number of reminders again.
     */
    private void clearTaskRecords() {
        for (DefaultDrinkRecordModel m : new Select().from(DefaultDrinkRecordModel.class).<DefaultDrinkRecordModel>execute()) {
            m.setTaskCompleted(false);
            m.save();
        }
        for (DefaultBreakRecordModel m : new Select().from(DefaultBreakRecordModel.class).<DefaultBreakRecordModel>execute()) {
            m.setTaskCompleted(false);
            m.save();
        }
        for (CustomTakeDrinkModel m : new Select().from(CustomTakeDrinkModel.class).<CustomTakeDrinkModel>execute()) {
            m.setTaskDone(false);
            m.save();
        }
        for (CustomTakeBreakModel m : new Select().from(CustomTakeBreakModel.class).<CustomTakeBreakModel>execute()) {
            m.setTaskDone(false);
            m.save();
        }
        for (FeedbackModel m : new Select().from(FeedbackModel.class).<FeedbackModel>execute()) {
            m.frequencyCount = m.frequency;
            m.remindedOn = TimeUtils.getTodayDate();
            m.save();
        }
    }

    /**
     * Tells the task's phone number (and alternate number) through the server's health_orbits_sms
     * that the task keeps being skipped.
     */
    private void sendSkipAlert(Context context, FeedbackModel task) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        map.put("phone_number", task.getPhoneNumber());
        map.put("alternate_number", task.getAlternateNumber());
        map.put("task_name", task.getTaskName());
        map.put("msg", context.getString(R.string.alarm_task_skipped_sms, task.getTaskName(), SKIP_LIMIT));
        Api.getInstance().getApiMethods().healthOrbitsSms(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Position of alarmId among the alarms registered for the task, i.e. the day it stands for.
     */
    private static int dayOfAlarm(String uniqueTaskId, int alarmId) {
        List<AlarmRegister> alarms = new Select().from(AlarmRegister.class)
                .where("uniqueAlarmId = ?", uniqueTaskId).execute();
        int day = 0;
        for (AlarmRegister alarm : alarms) {
            if (alarm.getId() != null && alarm.getId() < alarmId) day++;
        }
        return day;
    }

    /**
     * Whether the time of day now lies from start to end ("hh:mm a"), to the minute; unreadable
     * times do not restrict.
     */
    private static boolean withinHours(String start, String end) {
        Date from = start == null ? null : TimeUtils.getTime(start);
        Date to = end == null ? null : TimeUtils.getTime(end);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (from != null && minute < minuteOfDay(from)) return false;
        return to == null || minute <= minuteOfDay(to);
    }

    private static int minuteOfDay(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /**
     * The row id an alarm carries; LbAlarmManager puts it as a Long (a Serializable extra).
     */
    private static Long rowId(Intent intent, String key) {
        Bundle extras = intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    private static <T extends Model> T find(Class<T> type, Long id) {
        if (id == null) return null;
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    private static void cancel(Context context, int alarmId) {
        if (alarmId >= 0) new LbAlarmManager(context).cancelAlarm(alarmId);
    }

    /**
     * Tapping the notification hands message, id and type to NotificationReceiver.
     */
    private static PendingIntent popup(Context context, int alarmId, String message, String id, int type) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return PendingIntent.getBroadcast(context, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void post(Context context, int notificationId, String title, String message, PendingIntent content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(content)
                .build();
        manager.notify(notificationId, notification);
    }
}
