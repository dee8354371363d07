/*
 * Drives the health orbits screens end to end under Robolectric, checking what each step leaves in
 * the database, the shadow alarm manager, the notification manager, toasts and the
 * started-activity queue. Each test opens HealthOrbitsActivity through fromOrbits, which picks a
 * spinner position and presses a button. It then builds the screen from the returned intent and
 * feeds a chosen time by calling onTimeSet directly instead of going through a picker. The alarms
 * helper and the app field give every test the same application context, whose shadow collects
 * started activities and scheduled alarms. setUp signs in before each test.
 */
package rc.lifebee.healthorbits_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import fragments.healthorbits.AddCustomTakeBreakDialog;
import fragments.healthorbits.AddCustomTakeDrinkDialog;
import models.objectModel.CustomTakeBreakModel;
import models.objectModel.DefaultBreakRecordModel;
import models.objectModel.DefaultDrinkRecordModel;
import models.objectModel.DefaultTakeBreakModel;
import models.objectModel.DefaultTakeDrinkModel;
import rc.lifebee.NotificationPopupActivity;
import rc.lifebee.R;
import rc.lifebee.ToolsTesting;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.Daytime;
import rc.lifebee.testing.Shown;
import rc.lifebee.testing.Wait;
import utils.AppPrefs;
import utils.TimeUtils;

/**
 * Health orbits (HealthOrbitsActivity and the screens it opens): default drink and break
 * reminders scheduled and recorded, custom drink and break reminders whose alarm fires its
 * notification through AlarmPublisher and NotificationReceiver, the exercise lists from the API
 * stand-in and the breathing exercise; with the refusals of a start time already past and of a
 * time another reminder uses.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthOrbitsTest {

    /** The default screens plan slots of today only; the tests run at mid-morning local time. */
    @Rule
    public final Daytime daytime = new Daytime();

    /**
     * Set in setUp and used for system services and for the application-wide queue of started
     * activities, which also holds screens launched from adapters and dialogs.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, so every screen is built with a signed-in user.
        ToolsTesting.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens HealthOrbitsActivity with its spinner on position, presses button; the started screen. */
    private Intent fromOrbits(int position, int button) {
        // setup() takes the activity through create, start and resume, so the spinner and buttons
        // exist before the selection.
        HealthOrbitsActivity orbits = Robolectric.buildActivity(HealthOrbitsActivity.class).setup().get();
        Spinner kind = orbits.findViewById(R.id.spinr_alertlist);
        kind.setSelection(position);
        ToolsTesting.idle();
        // A button of 0 skips the click, for spinner positions whose selection alone starts a
        // screen.
        if (button != 0) orbits.findViewById(button).performClick();
        // Robolectric returns null here when nothing was started, so a wrong position or button
        // shows up as a null intent in the caller.
        return shadowOf(orbits).getNextStartedActivity();
    }

    private ShadowAlarmManager alarms() {
        // Alarms set by any screen land in this one shadow, so counts accumulate within a test.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Every text a screen shows, joined by single spaces. */
    private static String shown(Activity screen) {
        return Shown.text(screen.findViewById(android.R.id.content));
    }

    private static Calendar inMinutes(int minutes) {
        // Adds to the current time, so a negative count gives a past time; -60 gives one hour
        // before now. The Daytime rule keeps +90 on the same day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    @Test
    public void defaultDrinkRemindersAreScheduledAndADrinkIsRecorded() {
        Intent intent = fromOrbits(0, R.id.btnDefault);
        // Spinner position 0 with the default button must pass type 1; position 1 passes type 2 in
        // the break test.
        assertEquals(1, intent.getIntExtra("type", 0));
        DefaultTakeADrinkActivity drink = Robolectric.buildActivity(DefaultTakeADrinkActivity.class, intent).setup().get();
        Calendar start = inMinutes(2);
        drink.findViewById(R.id.tvChooseTime).performClick();
        // Both arguments get the same instant, two minutes ahead, so the screen sees a time later
        // than now.
        drink.onTimeSet(start.getTimeInMillis(), start.getTimeInMillis());
        ToolsTesting.idle();
        ((Spinner) drink.findViewById(R.id.spinrTimes)).setSelection(1);
        ToolsTesting.idle();
        RecyclerView slots = drink.findViewById(R.id.listDefaultTasks);
        // With the spinner at position 1 the screen plans two slots for today.
        assertEquals(2, slots.getAdapter().getItemCount());

        drink.findViewById(R.id.btnOk).performClick();
        DefaultTakeDrinkModel planned = new Select().from(DefaultTakeDrinkModel.class).executeSingle();
        assertEquals(TimeUtils.getTime(start.getTime()), planned.getStartTime());
        // One repeating alarm covers both slots: the interval below is 2 × 3,600,000 = 7,200,000
        // ms, two hours.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(2 * 3600000L, alarms().getScheduledAlarms().get(0).getIntervalMs());
        // The preferences keep the start in the 24-hour form from getTime24, while the model above
        // stores the getTime form of the same instant. pastOrTakenStartTimeIsRefused relies on
        // this list.
        assertEquals(Arrays.asList(TimeUtils.getTime24(start.getTime())), AppPrefs.getInstance(app).getSelectedDrinkAlarmTime());

        // Today's record: a row per slot; ticking one records the drink.
        RecyclerView records = drink.findViewById(R.id.listLastTasks);
        ToolsTesting.idle();
        // One record row per planned slot, matching the two slots counted above.
        assertEquals(2, records.getAdapter().getItemCount());
        View first = records.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.cbDone).performClick();
        // Only rows with taskCompleted = 1 are counted, so the unticked second slot must not
        // appear.
        List<DefaultDrinkRecordModel> recorded = new Select().from(DefaultDrinkRecordModel.class).where("taskCompleted = ?", 1).execute();
        assertEquals(1, recorded.size());
        assertEquals("Completed", ((TextView) first.findViewById(R.id.tvRecordStatus)).getText().toString());
        first.performClick();
        // The row's click starts the record view outside the activity's own shadow, so it is read
        // from the application queue.
        Intent record = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthOrbitsRecordView.class.getName(), record.getComponent().getClassName());
        String recordText = shown(Robolectric.buildActivity(HealthOrbitsRecordView.class, record).setup().get());
        // startsWith ignores whatever rows follow the heading; the full text is passed as the
        // failure message.
        assertTrue(recordText, recordText.startsWith("Health orbit records Tick a drink or a break in today's list"));
    }

    @Test
    public void defaultBreakRemindersAreScheduled() {
        Intent intent = fromOrbits(1, R.id.btnDefault);
        assertEquals(2, intent.getIntExtra("type", 0));
        DefaultTakeAbreakActivity breaks = Robolectric.buildActivity(DefaultTakeAbreakActivity.class, intent).setup().get();
        Calendar start = inMinutes(3);
        breaks.onTimeSet(start.getTimeInMillis(), start.getTimeInMillis());
        ToolsTesting.idle();
        breaks.findViewById(R.id.btnOk).performClick();
        // Saving a break creates one plan and one record row for today, with the spinner left at
        // its default.
        assertEquals(1, new Select().from(DefaultTakeBreakModel.class).<DefaultTakeBreakModel>execute().size());
        assertEquals(1, new Select().from(DefaultBreakRecordModel.class).<DefaultBreakRecordModel>execute().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        RecyclerView records = breaks.findViewById(R.id.listLastTasks);
        assertEquals(1, records.getAdapter().getItemCount());
    }

    @Test
    public void pastOrTakenStartTimeIsRefused() {
        // Built without an intent, so no type extra is present; the past-time check does not need
        // one.
        DefaultTakeADrinkActivity drink = Robolectric.buildActivity(DefaultTakeADrinkActivity.class).setup().get();
        Calendar past = inMinutes(-60);
        drink.onTimeSet(past.getTimeInMillis(), past.getTimeInMillis());
        // A refused time leaves the chooser text empty, so nothing can be saved from it.
        assertEquals("", ((TextView) drink.findViewById(R.id.tvChooseTime)).getText().toString());
        assertEquals("you can't choose a past hour", ShadowToast.getTextOfLatestToast());

        // A break starting when the drink reminders start is refused.
        Calendar start = inMinutes(5);
        // Only the preference list is written, with no drink model saved. The break screen's clash
        // check is expected to read this list.
        AppPrefs.getInstance(app).setSelectedDrinkAlarmTime(Arrays.asList(TimeUtils.getTime24(start.getTime())));
        DefaultTakeAbreakActivity breaks = Robolectric.buildActivity(DefaultTakeAbreakActivity.class).setup().get();
        breaks.onTimeSet(start.getTimeInMillis(), start.getTimeInMillis());
        ToolsTesting.idle();
        breaks.findViewById(R.id.btnOk).performClick();
        assertEquals("Same time is used in another alarm", ShadowToast.getTextOfLatestToast());
        // Neither a plan row nor an alarm may exist after the refusal.
        assertTrue(new Select().from(DefaultTakeBreakModel.class).<DefaultTakeBreakModel>execute().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void customDrinkReminderFiresItsNotification() {
        Intent intent = fromOrbits(0, R.id.btnCustom);
        CustomTakeDrinkActivity drinks = Robolectric.buildActivity(CustomTakeDrinkActivity.class, intent).setup().get();
        // No reminders yet: the add dialog opens by itself.
        AddCustomTakeDrinkDialog dialog = ToolsTesting.dialog(drinks.getSupportFragmentManager(), AddCustomTakeDrinkDialog.class);
        View form = dialog.requireView();
        ToolsTesting.type(form, R.id.etDrinkType, "Water");
        ToolsTesting.type(form, R.id.etQuantity, "250 ml");
        Calendar at = inMinutes(60);
        // One hour ahead keeps the reminder in the future and on the same day.
        dialog.onTimeSet(at.getTimeInMillis(), at.getTimeInMillis());
        form.findViewById(R.id.btnOk).performClick();
        // Saving restarts the reminder list screen.
        assertEquals(CustomTakeDrinkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // Custom reminders repeat once a day, unlike the two-hour default drink alarm.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        // Firing delivers the alarm's pending intent, which is expected to post the notification
        // once the queue is idled.
        alarms().fireAlarm(scheduled.get(0));
        ToolsTesting.idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.getAllNotifications().size());
        Notification shown = notifications.getAllNotifications().get(0);
        // The text combines type and quantity: "Water" and "250 ml" give "Time to drink Water (250
        // ml)".
        assertEquals("Time to drink Water (250 ml)", shown.extras.getString(Notification.EXTRA_TEXT));

        // Tapping it goes through NotificationReceiver to the reminder popup.
        try {
            // PendingIntent.send declares a checked CanceledException; wrapping it turns a
            // cancelled intent into a test failure.
            shown.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ToolsTesting.idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The popup receives the same message text that the notification showed.
        assertEquals("Time to drink Water (250 ml)", popup.getStringExtra("message"));
    }

    @Test
    public void customBreakIsListedAndItsTimeCannotBeTakenTwice() {
        Intent intent = fromOrbits(1, R.id.btnCustom);
        assertEquals(CustomTakeBreakActivity.class.getName(), intent.getComponent().getClassName());
        CustomTakeBreakActivity breaks = Robolectric.buildActivity(CustomTakeBreakActivity.class, intent).setup().get();
        AddCustomTakeBreakDialog dialog = ToolsTesting.dialog(breaks.getSupportFragmentManager(), AddCustomTakeBreakDialog.class);
        View form = dialog.requireView();
        ToolsTesting.type(form, R.id.etBreakType, "Stretch");
        ToolsTesting.type(form, R.id.etDuration, "5");
        Calendar at = inMinutes(90);
        dialog.onTimeSet(at.getTimeInMillis(), at.getTimeInMillis());
        form.findViewById(R.id.btnOk).performClick();
        // executeSingle returns one row; with a single save it is the break just entered.
        CustomTakeBreakModel saved = new Select().from(CustomTakeBreakModel.class).executeSingle();
        assertEquals("Stretch", saved.getBreakType());
        assertEquals(1, alarms().getScheduledAlarms().size());

        // The list screen started after saving is rebuilt from its intent to check the new row.
        Intent reopened = shadowOf(app).getNextStartedActivity();
        CustomTakeBreakActivity list = Robolectric.buildActivity(CustomTakeBreakActivity.class, reopened).setup().get();
        RecyclerView rows = list.findViewById(R.id.listCustomBreak);
        assertEquals(1, rows.getAdapter().getItemCount());
        list.findViewById(R.id.fabAddBreak).performClick();
        AddCustomTakeBreakDialog again = ToolsTesting.dialog(list.getSupportFragmentManager(), AddCustomTakeBreakDialog.class);
        ToolsTesting.type(again.requireView(), R.id.etBreakType, "Walk");
        ToolsTesting.type(again.requireView(), R.id.etDuration, "10");
        // Reusing the same Calendar gives exactly the first break's time, which must be refused.
        again.onTimeSet(at.getTimeInMillis(), at.getTimeInMillis());
        again.requireView().findViewById(R.id.btnOk).performClick();
        assertEquals("Same time is used in other alarm", ShadowToast.getTextOfLatestToast());
        // The refused dialog adds no row, so the count stays at one.
        assertEquals(1, new Select().from(CustomTakeBreakModel.class).<CustomTakeBreakModel>execute().size());
    }

    @Test
    public void exerciseVideosAndPicturesAreListed() {
        // Position 3 starts the exercises screen from the spinner selection alone, so no button is
        // pressed.
        Intent intent = fromOrbits(3, 0);
        assertEquals(4, intent.getIntExtra("fromPage", 0));
        ExercisesActivity exercises = Robolectric.buildActivity(ExercisesActivity.class, intent).setup().get();
        assertEquals("Exercises for neck pain", exercises.getSupportActionBar().getTitle().toString());
        RecyclerView videos = exercises.findViewById(R.id.listYoutubeVideos);
        RecyclerView pictures = exercises.findViewById(R.id.listImages);
        // Both adapters are set only after the exercise data arrives, so the test waits for both
        // before counting.
        Wait.until(() -> videos.getAdapter() != null && pictures.getAdapter() != null);
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals(2, pictures.getAdapter().getItemCount());
        ToolsTesting.idle();
        // The first video row opens a view intent for the video page instead of an in-app screen.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=XOu614nxCT4", play.getDataString());
        // A picture row opens ExerciseImageDetailActivity, whose text starts with the safety tip.
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ExerciseImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        String tip = shown(Robolectric.buildActivity(ExerciseImageDetailActivity.class, detail).setup().get());
        assertTrue(tip, tip.startsWith("Before you exercise Move slowly and stop if an exercise hurts."));
    }

    @Test
    public void breathingExerciseGuidesThroughThePhases() {
        Intent intent = fromOrbits(2, 0);
        BreathingExerciseActivity breathing = Robolectric.buildActivity(BreathingExerciseActivity.class, intent).setup().get();
        // The growing circle is a long view animation; under Robolectric its frames would move the
        // clock on, so animations are switched off (as the phone's developer setting does).
        try {
            // setDurationScale is static and hidden from the public SDK, so it is reached by
            // reflection and invoked with a null receiver. A scale of 0 makes animators finish at
            // once.
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            // Without the scale change the later clock steps would be unreliable, so failing to
            // set it fails the test.
            throw new AssertionError(e);
        }
        TextView phase = breathing.findViewById(R.id.tvBreathPhase);
        TextView seconds = breathing.findViewById(R.id.tvBreathSeconds);
        breathing.findViewById(R.id.btnStartBreathing).performClick();
        assertEquals("Breathe in", phase.getText().toString());
        // The first phase counts down from 4 seconds.
        assertEquals("4", seconds.getText().toString());
        // The seconds tick by; half a second past each phase's end the next one shows.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals("Hold", phase.getText().toString());
        assertEquals("7", seconds.getText().toString());
        // A further 15,000 ms carries the cycle through the rest of round one and back to its
        // first phase.
        ShadowLooper.idleMainLooper(15000, TimeUnit.MILLISECONDS);
        assertEquals("Breathe in", phase.getText().toString());
        assertEquals("Round 2 of 4", ((TextView) breathing.findViewById(R.id.tvBreathCycle)).getText().toString());
        // A second press stops the exercise and resets the button label.
        breathing.findViewById(R.id.btnStartBreathing).performClick();
        assertEquals("Start", ((TextView) breathing.findViewById(R.id.btnStartBreathing)).getText().toString());
    }
}
