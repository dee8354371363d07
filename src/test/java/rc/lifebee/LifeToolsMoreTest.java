/*
 * Robolectric tests for tools reached from the life-tools home menu and the health-orbits menu,
 * plus two dialogs shown directly on a host. Each test signs in through ToolsTesting first, opens
 * a screen from the intent a menu item started or shows a dialog fragment, and then drives its
 * views. The tests check the results in server collections read through stored(), in the local
 * database through Select, or in the shadows of the alarm, notification and toast services.
 * ToolsTesting.idle() and Wait.until let loads and replies land before the assertions run.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import alarm.AlarmRegister;
import alarm.LbAlarmManager;
import fragments.dialogs.HealthNearDetailListDialog;
import fragments.dialogs.SpecialCategoryDialog;
import fragments.looper.AddLooperDialog;
import lifebee.stub.Store;
import models.objectModel.FeedbackModel;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.healthorbits_new.HealthOrbitsActivity;
import rc.lifebee.testing.Daytime;
import rc.lifebee.testing.Wait;
import utils.TimeUtils;
import utils.healthnearme_models.Result;

/**
 * Life links and the insurance desk (from the life-tools menu), the feedback loop (from
 * the health-orbits menu), health near me and the special-category request; with the refusals of
 * an empty task name and empty request details.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeToolsMoreTest {

    /** The feedback task of today spans the hour around now; the tests run at mid-morning local time. */
    @Rule
    public final Daytime daytime = new Daytime();

    private Store.Account account;
    private Application app;

    @Before
    public void setUp() {
        // The account returned here is the one whose server collections stored() reads.
        account = ToolsTesting.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the collection anew on every call, so calls made after a wait see records that arrived
     * meanwhile.
     */
    private List<Map<String, Object>> stored(String collection) {
        return ToolsTesting.store().records(account, collection);
    }

    /**
     * Builds a fresh home activity on each call and returns the intent its menu item started, for
     * the test to build the target screen from.
     */
    private Intent fromLifeToolsMenu(int item) {
        LifeToolsHomeActivity home = Robolectric.buildActivity(LifeToolsHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void lifeLinksOfTheChosenCategoryOpenInTheBrowser() {
        Intent intent = fromLifeToolsMenu(R.id.action_life_links);
        LifeLinksActivity links = Robolectric.buildActivity(LifeLinksActivity.class, intent).setup().get();
        Spinner categories = links.findViewById(R.id.spinr_life_links);
        // The category spinner gets an adapter only after the categories load; four entries are
        // expected.
        Wait.until(() -> categories.getAdapter() != null);
        assertEquals(4, categories.getAdapter().getCount());
        // Idling lets the links of the first category load into the list.
        ToolsTesting.idle();
        RecyclerView list = links.findViewById(R.id.listLifeLinks);
        assertEquals(2, list.getAdapter().getItemCount());
        // The view button of the first link sends an ACTION_VIEW intent with the link as its data,
        // and the intent is read from the application's shadow.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnVIewLifeLinks).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.who.int", view.getDataString());

        // A category without links shows the no-data note.
        categories.setSelection(3);
        // Selecting 3, the last of the four categories, reloads the list; idling lets it settle
        // before the checks.
        ToolsTesting.idle();
        assertEquals(View.VISIBLE, links.findViewById(R.id.noDataContainer).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void insuranceAgentCallBackIsRequested() {
        Intent intent = fromLifeToolsMenu(R.id.action_insurance_desk);
        InsuranceAgentActivity desk = Robolectric.buildActivity(InsuranceAgentActivity.class, intent).setup().get();
        RecyclerView agents = desk.findViewById(R.id.listAgents);
        // The agent list gets its adapter only after the agents load; two agents are expected.
        Wait.until(() -> agents.getAdapter() != null);
        assertEquals(2, agents.getAdapter().getItemCount());
        ToolsTesting.idle();
        View first = agents.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Anita Menon", ((TextView) first.findViewById(R.id.tvAgentName)).getText().toString());
        // The request is sent asynchronously, so the success toast is awaited rather than checked
        // at once.
        first.findViewById(R.id.btnReqCallBack).performClick();
        Wait.until(() -> "Insurance call-back request sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The request lands in the outbox collection with the agent's id stored as a string.
        assertEquals("101", stored("outbox").get(0).get("agent_id"));
    }

    @Test
    public void feedbackTaskIsScheduledAndAnswered() {
        HealthOrbitsActivity orbits = Robolectric.buildActivity(HealthOrbitsActivity.class).setup().get();
        shadowOf(orbits).clickMenuItem(R.id.action_feedback_loop);
        Intent intent = shadowOf(orbits).getNextStartedActivity();
        FeedBackLoopActivity loop = Robolectric.buildActivity(FeedBackLoopActivity.class, intent).setup().get();

        shadowOf(loop).clickMenuItem(R.id.action_add);
        // ToolsTesting.dialog finds the AddLooperDialog that the add menu item showed.
        AddLooperDialog dialog = ToolsTesting.dialog(loop.getSupportFragmentManager(), AddLooperDialog.class);
        View form = dialog.requireView();
        // OK with no name must put the error on etName and keep the dialog open.
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Task name cannot be empty", ((EditText) form.findViewById(R.id.etName)).getError().toString());

        ToolsTesting.type(form, R.id.etName, "Evening walk");
        ToolsTesting.type(form, R.id.etFrequency, "2");
        ToolsTesting.type(form, R.id.etInterval, "1");
        // Tomorrow at 17:00 is the start; the same day at 19:00 becomes the end time below.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        day.set(Calendar.HOUR_OF_DAY, 17);
        day.set(Calendar.MINUTE, 0);
        form.findViewById(R.id.tvStartTime).performClick();
        // onTimeSet is called directly after opening the picker, with the same instant for both
        // arguments, instead of using the picker's buttons.
        dialog.onTimeSet(day.getTimeInMillis(), day.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 19);
        form.findViewById(R.id.tvEndTime).performClick();
        dialog.onTimeSet(day.getTimeInMillis(), day.getTimeInMillis());
        form.findViewById(R.id.tvStartDate).performClick();
        dialog.onDateSet(day.getTimeInMillis());
        // The start date is tomorrow; adding 2 days makes the end date three days from today, so
        // the span covers three days.
        day.add(Calendar.DATE, 2);
        form.findViewById(R.id.tvEndDate).performClick();
        dialog.onDateSet(day.getTimeInMillis());
        form.findViewById(R.id.btnOk).performClick();

        FeedbackModel task = new Select().from(FeedbackModel.class).executeSingle();
        assertEquals("Evening walk", task.getTaskName());
        // 17:00 is stored in 12-hour form as 05:00 PM.
        assertEquals("05:00 PM", task.getStartTime());
        // One reminder alarm per day, three days.
        List<AlarmRegister> alarms = new Select().from(AlarmRegister.class).where("uniqueAlarmId = ?", task.getUniqueTaskId()).execute();
        // Tomorrow to two days later covers three days, which is why three alarms are expected.
        assertEquals(3, alarms.size());
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(3, alarmManager.getScheduledAlarms().size());
        // 3600000 ms is 60 × 60 × 1000, one hour, the repeat interval checked on the first alarm.
        assertEquals(3600000L, alarmManager.getScheduledAlarms().get(0).getIntervalMs());
        RecyclerView list = loop.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // A task of today: its reminder fires (AlarmPublisher), and the notification opens the
        // screen on the task, which asks for the answer.
        Calendar now = Calendar.getInstance();
        FeedbackModel today = new FeedbackModel();
        today.setTaskName("Drink water");
        today.setFrequency(3);
        today.setFrequencyCount(3);
        today.setTimeInterval(1);
        // The start is moved back one hour and the end two hours forward from there, so the task
        // runs from an hour ago to an hour ahead and now falls inside it.
        now.add(Calendar.HOUR_OF_DAY, -1);
        today.setStartTime(TimeUtils.getTime(now.getTime()));
        now.add(Calendar.HOUR_OF_DAY, 2);
        today.setEndTime(TimeUtils.getTime(now.getTime()));
        today.setStartDate(TimeUtils.getTodayDate());
        today.setEndDate(TimeUtils.getTodayDate());
        // A nanoTime suffix keeps the id unique among tasks in the same database.
        today.setUniqueTaskId("T" + System.nanoTime());
        today.setAlarmEnabled(true);
        today.save();
        // The task is saved before its alarms are added, so the record already exists when the
        // alarm fires.
        new LbAlarmManager(app).addHealthOrbits(today);
        // The earliest scheduled alarm is fired; it must be today's, since the earlier task starts
        // tomorrow.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        ToolsTesting.idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification text puts the task name into a yes-or-no question.
        assertEquals("Have you completed Drink water? Tap to answer.", shown.extras.getString(Notification.EXTRA_TEXT));
        // send() throws a checked exception, which is rethrown as AssertionError so the test fails
        // without declaring it.
        try {
            shown.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The opened intent carries the task's unique id as its id extra.
        assertEquals(today.getUniqueTaskId(), opened.getStringExtra("id"));
        // Built only so it shows its question dialog; the activity itself is not kept.
        Robolectric.buildActivity(FeedBackLoopActivity.class, opened).setup();
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Have you completed the task \"Drink water\"?",
                ((TextView) card.findViewById(android.R.id.message)).getText().toString());
        // Answering yes updates the task in the local database.
        card.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ToolsTesting.idle();
        FeedbackModel answered = new Select().from(FeedbackModel.class).where("uniqueTaskId = ?", today.getUniqueTaskId()).executeSingle();
        // A yes answer stores score 1 and lowers the frequency count from 3 to 2, with no skip
        // counted.
        assertEquals("1", answered.getScore());
        assertEquals(2, answered.getFrequencyCount());
        assertEquals(0, answered.getSkipCount());
    }

    /** The user picks today (the day the picker opens on) as a task's start date: it is taken and shown, not refused as passed. */
    @Test
    public void aTaskCanStartToday() {
        HealthOrbitsActivity orbits = Robolectric.buildActivity(HealthOrbitsActivity.class).setup().get();
        shadowOf(orbits).clickMenuItem(R.id.action_feedback_loop);
        Intent intent = shadowOf(orbits).getNextStartedActivity();
        FeedBackLoopActivity loop = Robolectric.buildActivity(FeedBackLoopActivity.class, intent).setup().get();
        shadowOf(loop).clickMenuItem(R.id.action_add);
        AddLooperDialog dialog = ToolsTesting.dialog(loop.getSupportFragmentManager(), AddLooperDialog.class);
        // The start date view of a new task's form.
        TextView startDate = dialog.requireView().findViewById(R.id.tvStartDate);

        startDate.performClick();
        ToolsTesting.idle();
        // The picker hands over the chosen day at 00:00.
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolsTesting.idle();
        // The start date shows today's date, formatted the same way as TimeUtils.getTodayDate().
        assertEquals(TimeUtils.getTodayDate(), startDate.getText().toString());
        // No toast shown at all during this test, so no refusal was raised.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void healthNearMeShowsThePlaceAndItsDirections() {
        ArrayList<Result> places = new ArrayList<>();
        // Two places, the second with no phone value; the dialog is opened on the first by its id
        // argument.
        places.add(new Result("City Hospital", "MG Road, Kochi", "0484 2345678", null));
        places.add(new Result("Care Pharmacy", "Kaloor, Kochi", null, "https://pharmacy.example"));
        HealthNearDetailListDialog dialog = new HealthNearDetailListDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", places);
        // Both positions are given as latitude,longitude strings.
        args.putString("loc", "9.9312,76.2673");
        args.putString("position", "9.9700,76.2800");
        args.putString("id", "City Hospital");
        dialog.setArguments(args);
        LifeToolsHomeActivity host = Robolectric.buildActivity(LifeToolsHomeActivity.class).setup().get();
        // Shown on a life-tools home activity so the dialog has a host to start its directions
        // intent from.
        dialog.show(host.getSupportFragmentManager(), "");
        ToolsTesting.idle();

        View v = dialog.requireView();
        assertEquals("City Hospital", ((TextView) v.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("MG Road, Kochi", ((TextView) v.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("0484 2345678", ((TextView) v.findViewById(R.id.tvMobile)).getText().toString());
        v.findViewById(R.id.btnNavigation).performClick();
        Intent directions = shadowOf(host).getNextStartedActivity();
        // Directions use loc as the start address and position as the destination in the maps URL.
        assertEquals("http://maps.google.com/maps?saddr=9.9312,76.2673&daddr=9.9700,76.2800", directions.getDataString());
    }

    @Test
    public void specialCategoryRequestNeedsDetails() {
        LifeToolsHomeActivity host = Robolectric.buildActivity(LifeToolsHomeActivity.class).setup().get();
        SpecialCategoryDialog dialog = new SpecialCategoryDialog();
        dialog.show(host.getSupportFragmentManager(), "");
        ToolsTesting.idle();
        View v = dialog.requireView();
        // Whitespace-only details must be refused the same as an empty field.
        ToolsTesting.type(v, R.id.etDetails, "   ");
        v.findViewById(R.id.btnOk).performClick();
        assertEquals("Enter details", ((EditText) v.findViewById(R.id.etDetails)).getError().toString());

        ToolsTesting.type(v, R.id.etDetails, "Senior citizen, pension card holder");
        v.findViewById(R.id.btnOk).performClick();
        // Valid details are sent asynchronously; poll until the server has them.
        Wait.until(() -> !stored("special_requests").isEmpty());
        assertEquals("Senior citizen, pension card holder", stored("special_requests").get(0).get("details"));
        // The dialog dismisses itself once the request has been stored.
        Wait.until(() -> !dialog.isAdded());
        // Exactly one record: the refused first press sent nothing.
        assertEquals(1, stored("special_requests").size());
    }
}
