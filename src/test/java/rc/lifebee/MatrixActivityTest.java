/*
 * Robolectric tests of the four matrix tools: contacts, notes, schedules and reminders. Each test
 * signs in through ToolsTesting and starts an EventLog, which tearDown stops. open reaches
 * MatrixActivity the way a user does, through a LifeToolsHomeActivity button, and starts it with
 * the intent that button produced. The tests wait on EventLog counts of reply types to know when
 * server replies have arrived. They then compare three things: the server records (stored), the
 * local ActiveAndroid rows, and the list adapter's item count.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fragments.matrix.dialogs.AddContactDialog;
import fragments.matrix.dialogs.AddNotesDialog;
import fragments.matrix.dialogs.AddReminderDialog;
import fragments.matrix.dialogs.AddScheduleDialog;
import lifebee.stub.Store;
import models.objectModel.NotesModel;
import models.objectModel.ReminderModel;
import models.responseModel.BaseResponse;
import models.responseModel.ContactsResponse;
import models.responseModel.NotesResponse;
import models.responseModel.ReminderResponse;
import models.responseModel.ScheduleResponse;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.Wait;

/**
 * The four life tools of the matrix (LifeToolsHomeActivity -> MatrixActivity): contacts,
 * notes, schedules and reminders, each added through its dialog, synced to the API stand-in and
 * listed; and the empty-field refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class MatrixActivityTest {

    /**
     * Test account signed in for this test; stored() reads its server-side records.
     */
    private Store.Account account;
    /**
     * Collects reply events; await(type, n) blocks until n replies of that type have been seen.
     */
    private EventLog events;

    @Before
    public void setUp() {
        account = ToolsTesting.signIn();
        events = EventLog.start();
    }

    @After
    public void tearDown() {
        events.stop();
    }

    /** Opens the life tool the home screen's button opens. */
    private MatrixActivity open(int button) {
        // A fresh home screen on each call, so calling open twice in one test starts a second
        // MatrixActivity.
        LifeToolsHomeActivity home = Robolectric.buildActivity(LifeToolsHomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // All four buttons open the same MatrixActivity; the intent's contents select the tool.
        assertEquals(MatrixActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MatrixActivity.class, started).setup().get();
    }

    private List<Map<String, Object>> stored(String collection) {
        // Records come back as maps keyed by the API field names, such as "name" or
        // "phone_number".
        return ToolsTesting.store().records(account, collection);
    }

    @Test
    public void contactIsAddedSyncedAndListed() {
        MatrixActivity matrix = open(R.id.btnContacts);
        assertEquals("Contacts", matrix.getSupportActionBar().getTitle().toString());
        // Waits for the list loaded on open, so the later count reflects the add rather than a
        // late load.
        events.await(ContactsResponse.class, 1);

        // The toolbar's add item is what shows the add dialog.
        shadowOf(matrix).clickMenuItem(R.id.action_add);
        AddContactDialog dialog = ToolsTesting.dialog(matrix.getSupportFragmentManager(), AddContactDialog.class);
        ToolsTesting.type(dialog.requireView(), R.id.etDescription, "Dr. Joseph");
        ToolsTesting.type(dialog.requireView(), R.id.etNumber, "9847012345");
        dialog.requireView().findViewById(R.id.btnOk).performClick();

        // The add request answers with a plain BaseResponse; the first one means the contact
        // reached the server.
        events.await(BaseResponse.class, 1);
        assertEquals(1, stored("contacts").size());
        assertEquals("Dr. Joseph", stored("contacts").get(0).get("name"));
        assertEquals("9847012345", stored("contacts").get(0).get("phone_number"));
        RecyclerView list = matrix.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noteIsAddedSyncedAndReloadedFromServer() {
        MatrixActivity matrix = open(R.id.btnNotes);
        // First NotesResponse: the load on open.
        events.await(NotesResponse.class, 1);

        shadowOf(matrix).clickMenuItem(R.id.action_add);
        AddNotesDialog dialog = ToolsTesting.dialog(matrix.getSupportFragmentManager(), AddNotesDialog.class);
        ToolsTesting.type(dialog.requireView(), R.id.etNoteTitle, "Diet");
        ToolsTesting.type(dialog.requireView(), R.id.etDescription, "Less salt, more greens");
        dialog.requireView().findViewById(R.id.btnOk).performClick();

        // After the sync the list is fetched again and replaces the local table.
        events.await(NotesResponse.class, 2);
        // The note's text is kept under "description", as typed into etDescription.
        assertEquals("Less salt, more greens", stored("notes").get(0).get("description"));
        NotesModel note = new Select().from(NotesModel.class).executeSingle();
        // The local row carries the server's id as a string, showing it came from the reload and
        // not from the form.
        assertEquals(String.valueOf(stored("notes").get(0).get("id")), note.getnId());
        RecyclerView list = matrix.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void twoSchedulesAreAddedSyncedAndReloaded() {
        MatrixActivity matrix = open(R.id.btnSchedule);
        // First ScheduleResponse: the load on open. On the second open below, the count reaches 2.
        events.await(ScheduleResponse.class, 1);

        // Each add sends the whole list again: the schedule sent before is updated, not stored twice.
        for (String[] schedule : new String[][]{{"Dr. Rao", "Eye check-up"}, {"Dr. Iyer", "Blood test"}}) {
            // Toast count taken before the add, so the wait at the end of the pass needs a new
            // toast and cannot match the previous pass's message.
            int toasts = ShadowToast.shownToastCount();
            shadowOf(matrix).clickMenuItem(R.id.action_add);
            AddScheduleDialog dialog = ToolsTesting.dialog(matrix.getSupportFragmentManager(), AddScheduleDialog.class);
            // No emergency contacts yet: the dialog says so and the schedule is for the user only.
            Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            // Closing the alert returns focus to the form underneath it.
            ShadowDialog.getLatestDialog().dismiss();
            View form = dialog.requireView();
            ToolsTesting.type(form, R.id.etDescription, schedule[0]);
            ToolsTesting.type(form, R.id.etPurpose, schedule[1]);
            // A time tomorrow, so the chosen date is never in the past.
            Calendar at = tomorrowAt(10, 30);
            // The dialog's date and time callbacks are called directly with the same millis,
            // instead of driving picker dialogs.
            dialog.onDateSet(at.getTimeInMillis());
            dialog.onTimeSet(at.getTimeInMillis(), at.getTimeInMillis());
            form.findViewById(R.id.btnOk).performClick();
            Wait.until(() -> ShadowToast.shownToastCount() > toasts
                    && "Schedule saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        }

        // Two records after two sends, so the schedule sent first was updated in place.
        assertEquals(2, stored("schedules").size());
        Map<String, Object> first = stored("schedules").get(0);
        assertEquals("Dr. Rao", first.get("doctor_name"));
        assertEquals("Eye check-up", first.get("purpose"));
        // The time part comes from tomorrowAt(10, 30): for example "... 10:30".
        assertTrue(String.valueOf(first.get("date_time")).endsWith(" 10:30"));
        // Opened again, the screen lists what the server holds.
        MatrixActivity again = open(R.id.btnSchedule);
        events.await(ScheduleResponse.class, 2);
        // The new screen lists both schedules.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void reminderIsAddedSyncedAndReloadedFromServer() {
        // For reminders the sync answers with a full ReminderResponse; the second one carries the
        // reloaded list.
        MatrixActivity matrix = open(R.id.btnReminder);
        events.await(ReminderResponse.class, 1);

        shadowOf(matrix).clickMenuItem(R.id.action_add);
        AddReminderDialog dialog = ToolsTesting.dialog(matrix.getSupportFragmentManager(), AddReminderDialog.class);
        View form = dialog.requireView();
        ToolsTesting.type(form, R.id.etPurpose, "Pay the electricity bill");
        // Typed in number_of_times, the count is stored under "item" as the text "2".
        ToolsTesting.type(form, R.id.number_of_times, "2");
        Calendar at = tomorrowAt(9, 0);
        dialog.onDateSet(at.getTimeInMillis());
        dialog.onTimeSet(at.getTimeInMillis(), at.getTimeInMillis());
        form.findViewById(R.id.btnOk).performClick();

        events.await(ReminderResponse.class, 2);
        assertEquals("Pay the electricity bill", stored("reminders").get(0).get("purpose"));
        assertEquals("2", stored("reminders").get(0).get("item"));
        ReminderModel reminder = new Select().from(ReminderModel.class).executeSingle();
        // Same id check as for notes: the local reminder row came from the server reload.
        assertEquals(String.valueOf(stored("reminders").get(0).get("id")), reminder.getsId());
        RecyclerView list = matrix.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyOrShortFieldsAreRefused() {
        MatrixActivity contacts = open(R.id.btnContacts);
        shadowOf(contacts).clickMenuItem(R.id.action_add);
        AddContactDialog contact = ToolsTesting.dialog(contacts.getSupportFragmentManager(), AddContactDialog.class);
        View form = contact.requireView();
        // OK with every field empty: the name field gets the first error.
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("First name cannot be empty", ((EditText) form.findViewById(R.id.etDescription)).getError().toString());
        ToolsTesting.type(form, R.id.etDescription, "Anu");
        // A name and a five-digit number: now the phone field is refused with the
        // invalid_phone_number string.
        ToolsTesting.type(form, R.id.etNumber, "12345");
        form.findViewById(R.id.btnOk).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_phone_number), ((EditText) form.findViewById(R.id.etNumber)).getError().toString());

        MatrixActivity notes = open(R.id.btnNotes);
        shadowOf(notes).clickMenuItem(R.id.action_add);
        AddNotesDialog note = ToolsTesting.dialog(notes.getSupportFragmentManager(), AddNotesDialog.class);
        note.requireView().findViewById(R.id.btnOk).performClick();
        assertEquals("Title cannot be empty", ((TextView) note.requireView().findViewById(R.id.etNoteTitle)).getError().toString());

        MatrixActivity reminders = open(R.id.btnReminder);
        shadowOf(reminders).clickMenuItem(R.id.action_add);
        AddReminderDialog reminder = ToolsTesting.dialog(reminders.getSupportFragmentManager(), AddReminderDialog.class);
        reminder.requireView().findViewById(R.id.btnOk).performClick();
        assertEquals("Purpose cannot be empty", ((TextView) reminder.requireView().findViewById(R.id.etPurpose)).getError().toString());

        // Runs pending work so that any request a refused form had sent would have reached the
        // server before the emptiness checks.
        ToolsTesting.idle();
        assertTrue(stored("contacts").isEmpty());
        assertTrue(stored("notes").isEmpty());
        assertTrue(stored("reminders").isEmpty());
    }

    /**
     * Current time moved one day ahead (Calendar.add carries over month and year, so 31 December
     * becomes 1 January), then set to hour:minute with seconds zeroed; milliseconds keep their
     * current value.
     */
    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c;
    }
}
