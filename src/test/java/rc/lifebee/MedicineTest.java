/*
 * Robolectric tests that drive the medicine screens end to end against the in-process store: the
 * three-page add flow, a hand-typed temporary medicine, doctor suggestions with the antibiotic
 * warning, input checks, stopping, deleting and restoring, dose reminders through AlarmManager and
 * notifications, and mailing the list. Each test signs in first, because records are read and
 * written per account. Data is either seeded into a collection with medicine() before dashboard()
 * is built, so the dashboard's sync finds it, or created by walking the screens. Assertions then
 * read the store with records(), or watch the map medicine() returned for the status changes the
 * app makes.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.MedTesting.*;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import fragments.dialogs.EmailMedicinesDialog;
import fragments.dialogs.SuggestDrugDialog;
import fragments.homelabs.ComingUpDrugsDialog;
import fragments.medicine.ActiveMedicineFragment;
import fragments.medicine.HistoryMedicineFragment;
import fragments.medicine.TempMedicineFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lifebee.stub.Store;
import models.objectModel.DrugDbModel;
import rc.lifebee.activeandroid.query.Select;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** The medicine dashboard, its medicines, doses, reminders and the medicine mail. */
@RunWith(RobolectricTestRunner.class)
public class MedicineTest {

    /**
     * Held as a JUnit rule, so it applies around each test method; several tests below derive
     * today's date and dose times from the clock.
     */
    @org.junit.Rule
    public final rc.lifebee.testing.Daytime daytime = new rc.lifebee.testing.Daytime();

    /**
     * Formats the current date as yyyy-MM-dd under Locale.ROOT, so the digits stay ASCII whatever
     * the default locale is. This is the form the screens store in from_date and to_date.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime());
    }

    /** A dashboard entry as the stand-in keeps it (what save_medicine_dashboard stores). */
    static Map<String, Object> medicine(Store.Account a, String collection, String drugId, String generic, String brand,
                                        String category, String time, String from, String to) {
        // A LinkedHashMap keeps keys in insertion order, so the record's fields stay in the order
        // they are written here.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("drug_id", drugId);
        // generic_id and category_id reuse drugId, so medicines seeded with the same id share a
        // category. The antibiotic test depends on its seeded course having category "2".
        m.put("generic_id", drugId);
        m.put("category_id", drugId);
        m.put("generic_name", generic);
        m.put("brand_name", brand);
        m.put("category", category);
        m.put("dosage", "1");
        m.put("dosage_unit", "1");
        m.put("form", "Tablet");
        // period follows the To date: "0000-00-00" means no end date and gives "1", while any real
        // date gives "2". For example, today() to "0000-00-00" stores "1", and "2020-01-01" to
        // "2020-01-07" stores "2".
        m.put("period", to.equals("0000-00-00") ? "1" : "2");
        m.put("doctor_name", "Dr. Rao");
        m.put("food_period", "2");
        m.put("from_date", from);
        m.put("to_date", to);
        m.put("intervals", "Every day");
        m.put("alert_status", "1");
        m.put("status", "1");
        m.put("active_status", "1");
        // time_arr, dosage_arr and unit_arr are parallel lists with one entry each, so every
        // seeded medicine has exactly one dose a day at the given time.
        m.put("time_arr", Arrays.asList(time));
        m.put("dosage_arr", Arrays.asList("1"));
        m.put("unit_arr", Arrays.asList("1"));
        // The record goes into the given collection of the signed-in account. Callers keep the
        // returned map and later check it for the app's changes, such as active_status or status
        // becoming "0".
        return store().insert(a, collection, m);
    }

    static MedicineDashBoardActivity dashboard() {
        // setup() runs create, start and resume. runStartedServices() then runs the services the
        // dashboard started, so its sync has happened before any list is read.
        MedicineDashBoardActivity dashboard = Robolectric.buildActivity(MedicineDashBoardActivity.class).setup().get();
        runStartedServices();
        return dashboard;
    }

    static RecyclerView list(androidx.fragment.app.Fragment fragment) {
        // getView() is non-null only once the fragment's view exists, so call this after the
        // dashboard has shown that fragment.
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void addAMedicineInThreeSteps() {
        Store.Account account = signIn();

        // Page 1: find the drug.
        AddMedicinePage1 page1 = Robolectric.buildActivity(AddMedicinePage1.class).setup().get();
        AutoCompleteTextView search = page1.findViewById(R.id.etSearchDrug);
        search.requestFocus();
        search.setText("parac");
        // Filtering finishes after setText returns, so the test waits until exactly one suggestion
        // for "parac" is listed before picking position 0.
        until(() -> search.getAdapter().getCount() == 1);
        pickSuggestion(search, 0);
        // Picking the suggestion fills the generic name from the chosen drug.
        assertEquals("Paracetamol", ((TextView) page1.findViewById(R.id.tvGenericName)).getText().toString());
        click(page1.getWindow().getDecorView(), R.id.btnNext1);

        // Page 2: one dose of 1 mg at 21:30, a tablet, no end date.
        AddMedicinePage2 page2 = start(AddMedicinePage2.class, nextStarted(page1));
        View root2 = page2.getWindow().getDecorView();
        // The time field opens a time picker, answered with 21:30, which is later stored as
        // "21:30" in time_arr.
        click(root2, R.id.tvDrugTime);
        pickTime(21, 30);
        type(root2, R.id.etDrugDosage, "1");
        // btnAddView turns the chosen time and dosage into a row in holder; one child means one
        // dose.
        click(root2, R.id.btnAddView);
        assertEquals(1, ((android.widget.LinearLayout) page2.findViewById(R.id.holder)).getChildCount());
        type(root2, R.id.etFormType, "Tablet");
        click(root2, R.id.btnNext2);
        // The main looper is advanced by a second, so anything page 2 posted to run within that
        // time has run before nextStarted reads the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Page 3: from today, every day, with reminders.
        AddMedicinePage3 page3 = start(AddMedicinePage3.class, nextStarted(page2));
        View root3 = page3.getWindow().getDecorView();
        type(root3, R.id.etPeriod, "Every day");
        type(root3, R.id.etDoctorsName, "Dr. Rao");
        click(root3, R.id.tvFromDate);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed on unchanged, the same numbering a DatePicker
        // uses.
        pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        click(root3, R.id.btnOk);
        // The save is answered asynchronously and page 3 finishes after it, so records are read
        // only once it is finishing.
        until(page3::isFinishing);

        List<Map<String, Object>> stored = records(account, "medicine_dashboard");
        assertEquals(1, stored.size());
        Map<String, Object> m = stored.get(0);
        assertEquals("Paracetamol", m.get("generic_name"));
        assertEquals(Arrays.asList("21:30"), m.get("time_arr"));
        assertEquals(Arrays.asList("1"), m.get("dosage_arr"));
        assertEquals(today(), m.get("from_date"));
        // No To date was picked, so the stored to_date is "0000-00-00".
        assertEquals("0000-00-00", m.get("to_date"));
        assertEquals("Dr. Rao", m.get("doctor_name"));
        // After saving, page 3 opens the dashboard.
        assertEquals(MedicineDashBoardActivity.class.getName(), nextStarted(page3).getComponent().getClassName());

        // The dashboard lists it among the active medicines.
        MedicineDashBoardActivity dashboard = dashboard();
        // The new record reaches the active list through the dashboard's sync; rows() is given a
        // count of 1.
        RecyclerView active = rows(list(fragment(dashboard, ActiveMedicineFragment.class)), 1);
        assertEquals("Paracetamol", rowText(active, 0, R.id.tv_drugName));
        // The dosage "1" is shown together with its unit as "1mg".
        assertEquals("1mg", rowText(active, 0, R.id.tvDrugDosage));
    }

    @Test
    public void suggestAMissingDrugOrAddItByHandAsATemporaryMedicine() {
        Store.Account account = signIn();
        AddMedicinePage1 page1 = Robolectric.buildActivity(AddMedicinePage1.class).setup().get();
        View root1 = page1.getWindow().getDecorView();
        AutoCompleteTextView search = page1.findViewById(R.id.etSearchDrug);
        search.requestFocus();
        search.setText("Ayur tonic");
        // The typed name matches no drug, and the test waits for the suggest link to become
        // visible.
        until(() -> page1.findViewById(R.id.tvSuggestDrug).getVisibility() == View.VISIBLE);

        // Suggest it for the drug list (an empty name is refused).
        click(root1, R.id.tvSuggestDrug);
        SuggestDrugDialog suggest = dialog(page1, SuggestDrugDialog.class);
        EditText name = suggest.getView().findViewById(R.id.etDrugName);
        // The dialog opens with the search text already in it.
        assertEquals("Ayur tonic", name.getText().toString());
        // A name of one space counts as empty: Submit sets an error on the field instead of
        // sending.
        name.setText(" ");
        click(suggest.getView(), R.id.btnSubmit);
        assertNotNull(name.getError());
        name.setText("Ayur tonic");
        click(suggest.getView(), R.id.btnSubmit);
        // A valid name is sent and the dialog is removed afterwards; one drug_suggestions record
        // then holds the name.
        until(() -> !suggest.isAdded());
        assertEquals("Ayur tonic", records(account, "drug_suggestions").get(0).get("drug_name"));

        // Or add it by hand: page 1 (typed names), page 2, page 3, stored as a temporary medicine.
        click(root1, R.id.tvSuggestDrug);
        // addTemp in a fresh suggest dialog leads to AddMedicinePage1Temp, which keeps the typed
        // search text and takes the names by hand.
        click(dialog(page1, SuggestDrugDialog.class).getView(), R.id.addTemp);
        AddMedicinePage1Temp typed = start(AddMedicinePage1Temp.class, nextStarted(page1));
        View rootT = typed.getWindow().getDecorView();
        assertEquals("Ayur tonic", ((TextView) typed.findViewById(R.id.etSearchDrug)).getText().toString());
        type(rootT, R.id.tvGenericName, "Ashwagandha");
        type(rootT, R.id.tvBrandName, "Herbal");
        type(rootT, R.id.tvCategory, "Tonic");
        click(rootT, R.id.btnNext1);
        // From here the flow uses the same page 2 and page 3 as for a listed drug.
        AddMedicinePage2 page2 = start(AddMedicinePage2.class, nextStarted(typed));
        View root2 = page2.getWindow().getDecorView();
        click(root2, R.id.tvDrugTime);
        pickTime(20, 0);
        type(root2, R.id.etDrugDosage, "5");
        click(root2, R.id.btnAddView);
        type(root2, R.id.etFormType, "Syrup");
        click(root2, R.id.btnNext2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AddMedicinePage3 page3 = start(AddMedicinePage3.class, nextStarted(page2));
        View root3 = page3.getWindow().getDecorView();
        type(root3, R.id.etPeriod, "Every night");
        click(root3, R.id.tvFromDate);
        Calendar now = Calendar.getInstance();
        pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        click(root3, R.id.btnOk);
        until(page3::isFinishing);

        // The hand-typed medicine is saved in medicine_temp, and medicine_dashboard stays empty.
        assertTrue(records(account, "medicine_dashboard").isEmpty());
        Map<String, Object> m = records(account, "medicine_temp").get(0);
        assertEquals("Ashwagandha", m.get("generic_name"));
        assertEquals("Herbal", m.get("brand_name"));
        assertEquals(Arrays.asList("20:00"), m.get("time_arr"));
        assertEquals(today(), m.get("from_date"));
    }

    @Test
    public void doctorChosenFromTheSearchAndTheAntibioticShieldWarns() {
        Store.Account account = signIn();
        // The first course has no end date and runs now. The second is a past course whose doctor
        // name is changed after seeding, so the doctor list holds two different names.
        medicine(account, "medicine_dashboard", "2", "Amoxicillin", "Mox", "Antibiotic", "09:00", today(), "0000-00-00");
        medicine(account, "medicine_dashboard", "2", "Amoxicillin", "Mox", "Antibiotic", "09:00", "2020-01-01", "2020-01-07")
                .put("doctor_name", "Dr. Menon");
        // Azithromycin gets category id "2", the same category id the seeded Amoxicillin records
        // took from their drug id.
        DrugDbModel azithromycin = new DrugDbModel();
        azithromycin.setDrugId("5");
        azithromycin.setGenericId("5");
        azithromycin.setCategoryId("2");
        azithromycin.setGenericName("Azithromycin");
        azithromycin.setBrandName("Azee");
        azithromycin.setPeriod("1");
        azithromycin.setTimeArr(Arrays.asList("08:00"));
        azithromycin.setDosageArr(Arrays.asList("1"));
        azithromycin.setUnitArr(Arrays.asList("1"));
        // Page 3 is opened directly with the extras page 2 passes on, so pages 1 and 2 are
        // skipped.
        Intent toPage3 = new Intent(RuntimeEnvironment.getApplication(), AddMedicinePage3.class)
                .putExtra("data", azithromycin).putExtra("type", "");
        AddMedicinePage3 page3 = start(AddMedicinePage3.class, toPage3);
        View root = page3.getWindow().getDecorView();

        // The doctors named before are offered; typing narrows them, and one is picked.
        AutoCompleteTextView doctor = page3.findViewById(R.id.etDoctorsName);
        // The adapter is set only once the doctor names have loaded, so the wait checks for null
        // first. The two names come from the two seeded records.
        until(() -> doctor.getAdapter() != null && doctor.getAdapter().getCount() == 2);
        doctor.setText("rao");
        // The lowercase "rao" still leaves one match, so the filter does not depend on case.
        until(() -> doctor.getAdapter().getCount() == 1);
        doctor.setListSelection(0);
        // Selecting position 0 and completing puts the full doctor name into the field.
        doctor.performCompletion();
        assertEquals("Dr. Rao", doctor.getText().toString());

        // Starting a second antibiotic while one runs is warned about, not blocked.
        type(root, R.id.etPeriod, "Every day");
        click(root, R.id.tvFromDate);
        Calendar now = Calendar.getInstance();
        pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Picking the From date is what shows the warning, an appcompat AlertDialog.
        until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView warning = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(warning.getText().toString().startsWith("You are already on an antibiotic course (Amoxicillin)"));
        // The neutral button closes the warning and leaves the form as it is, so OK can still
        // save.
        pressLatestDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        click(root, R.id.btnOk);
        until(page3::isFinishing);
        // Index 2: the two seeded records come first, so the new one is the third.
        Map<String, Object> stored = records(account, "medicine_dashboard").get(2);
        assertEquals("Azithromycin", stored.get("generic_name"));
        assertEquals("Dr. Rao", stored.get("doctor_name"));
    }

    @Test
    public void aMedicineWithoutDrugOrDoseTimeIsRefused() {
        signIn();
        AddMedicinePage1 page1 = Robolectric.buildActivity(AddMedicinePage1.class).setup().get();
        // Next with an empty search sets an error on the field and starts no activity.
        click(page1.getWindow().getDecorView(), R.id.btnNext1);
        assertNotNull(((EditText) page1.findViewById(R.id.etSearchDrug)).getError());
        assertTrue(shadowOf(page1).peekNextStartedActivity() == null);

        // Page 2 is opened directly with an empty DrugDbModel, skipping page 1.
        Intent toPage2 = new Intent(RuntimeEnvironment.getApplication(), AddMedicinePage2.class)
                .putExtra("data", new models.objectModel.DrugDbModel()).putExtra("type", "");
        AddMedicinePage2 page2 = start(AddMedicinePage2.class, toPage2);
        type(page2.getWindow().getDecorView(), R.id.etDrugDosage, "1");
        // A dosage is typed but no time is added with btnAddView, so Next is refused with a toast
        // and page 3 is not started.
        click(page2.getWindow().getDecorView(), R.id.btnNext2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page2.getString(R.string.cannot_time_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(page2).peekNextStartedActivity() == null);
    }

    @Test
    public void viewStopDeleteAndRestoreMedicines() {
        Store.Account account = signIn();
        // The temporary record has an empty drug id and lives in medicine_temp, so the active list
        // shows only the two dashboard records.
        Map<String, Object> paracetamol = medicine(account, "medicine_dashboard", "1", "Paracetamol", "Crocin", "Analgesic", "08:00", today(), "0000-00-00");
        Map<String, Object> amoxicillin = medicine(account, "medicine_dashboard", "2", "Amoxicillin", "Mox", "Antibiotic", "09:00", today(), "0000-00-00");
        Map<String, Object> typed = medicine(account, "medicine_temp", "", "Ayur tonic", "Herbal", "Tonic", "07:00", today(), "0000-00-00");
        MedicineDashBoardActivity dashboard = dashboard();
        ActiveMedicineFragment activeFragment = fragment(dashboard, ActiveMedicineFragment.class);
        RecyclerView active = rows(list(activeFragment), 2);

        // View and stop the first.
        row(active, 0).performClick();
        // Tapping a row starts the details screen for that medicine.
        Intent details = nextStarted(dashboard);
        DrugDetailsActivity view = start(DrugDetailsActivity.class, details);
        assertEquals("Paracetamol", ((TextView) view.findViewById(R.id.tvGenericName)).getText().toString());
        click(view.getWindow().getDecorView(), R.id.btnStop);
        // confirm() accepts the confirmation that Stop asks for.
        confirm();
        until(view::isFinishing);
        // Stopping sets active_status to "0" on the stored record; the record itself stays.
        assertEquals("0", paracetamol.get("active_status"));

        // Delete the second from the list.
        row(active, 1).findViewById(R.id.ivDeleteMedicine).performClick();
        confirm();
        // Deleting sets status to "0" and keeps the record, which is what lets it be restored
        // below.
        until(() -> "0".equals(amoxicillin.get("status")));

        // History: completed and deleted, and a deleted one can be restored.
        runStartedServices();
        until(() -> new Select().from(DrugDbModel.class).where("status = ?", "0").execute().size() == 1);
        HistoryMedicineFragment historyFragment = fragment(dashboard, HistoryMedicineFragment.class);
        RecyclerView history = list(historyFragment);
        Spinner chooser = historyFragment.getView().findViewById(R.id.spnrStatusChooser);
        // Chooser position 1 lists the stopped medicine and position 0 the deleted one, each
        // checked as the list's only row.
        chooser.setSelection(1);
        until(() -> "Paracetamol".equals(onlyName(history)));
        chooser.setSelection(0);
        until(() -> "Amoxicillin".equals(onlyName(history)));
        // Undo on the deleted row sets its status back to "1".
        row(history, 0).findViewById(R.id.ivUndoMedicine).performClick();
        until(() -> "1".equals(amoxicillin.get("status")));

        // Temporary medicines: view and delete.
        RecyclerView temp = rows(list(fragment(dashboard, TempMedicineFragment.class)), 1);
        assertEquals("Ayur tonic", rowText(temp, 0, R.id.tv_drugName));
        row(temp, 0).performClick();
        DrugDetailsActivityTemp tempView = start(DrugDetailsActivityTemp.class, nextStarted(dashboard));
        click(tempView.getWindow().getDecorView(), R.id.btnDelete);
        confirm();
        until(tempView::isFinishing);
        // Deleting a temporary medicine removes its record from medicine_temp, unlike the status
        // flag used for dashboard medicines.
        assertTrue(records(account, "medicine_temp").isEmpty());
    }

    /** The drug name of the list's only row (null while it holds another count). */
    private static String onlyName(RecyclerView list) {
        // Returns null while the adapter is missing or holds another count, so an until() polling
        // this keeps waiting instead of failing.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() != 1) return null;
        // rows(list, 1) gets the single row laid out, so a view holder can exist for position 0.
        rows(list, 1);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // The holder can still be null before layout; null then means "not yet" to the caller.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_drugName)).getText().toString();
    }

    @Test
    public void doseRemindersAndATakenDose() throws Exception {
        Store.Account account = signIn();
        // The dose is set 30 minutes ahead so its alarm lies in the future, and both the day and
        // the time come from that one instant. Example: at 10:05 the dose is 10:35 on today's
        // date.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 30);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(later.getTime());
        String time = new SimpleDateFormat("HH:mm", Locale.ROOT).format(later.getTime());
        Map<String, Object> m = medicine(account, "medicine_dashboard", "3", "Metformin", "Glycomet", "Antidiabetic", time, day, "0000-00-00");
        MedicineDashBoardActivity dashboard = dashboard();
        rows(list(fragment(dashboard, ActiveMedicineFragment.class)), 1);

        // The reminder is set for the dose time.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        // The trigger time, formatted as HH:mm, must equal the dose time, so the reminder is set
        // to the dose minute.
        long due = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        assertEquals(time, new SimpleDateFormat("HH:mm", Locale.ROOT).format(due));

        // Coming up today.
        assertEquals(today(), day);
        shadowOf(dashboard).clickMenuItem(R.id.action_coming_up);
        ComingUpDrugsDialog comingUp = dialog(dashboard, ComingUpDrugsDialog.class);
        RecyclerView upcoming = rows(comingUp.getView().findViewById(R.id.recyclerView), 1);
        assertNotNull(upcoming);

        // The alarm fires: AlarmPublisher posts the reminder, whose tap opens the popup.
        Application app = RuntimeEnvironment.getApplication();
        // Sending the alarm's PendingIntent does what the alarm firing would do; idling the main
        // looper delivers it.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The expected text is the alarm_medicine_message string filled in with the drug name.
        String message = app.getString(R.string.alarm_medicine_message, "Metformin");
        assertEquals(message, shadowOf(shown).getContentText().toString());
        // Sending contentIntent acts as a tap on the notification; the activity it starts is read
        // from the application's queue.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        NotificationPopupActivity popup = start(NotificationPopupActivity.class, popupIntent);
        assertEquals(message, ((TextView) popup.findViewById(R.id.tvMessage)).getText().toString());
        // Taken closes the popup and logs one dose_log record with action "taken".
        click(popup.getWindow().getDecorView(), R.id.btnTaken);
        until(popup::isFinishing);
        List<Map<String, Object>> doses = records(account, "dose_log");
        assertEquals(1, doses.size());
        assertEquals("taken", doses.get(0).get("action"));
    }

    /** The user adds a medicine taken from tomorrow to tomorrow+3 at 08:00: each day gets one one-shot reminder, none repeating past the To date. */
    @Test
    public void aFixedCourseSetsOneShotRemindersUntilItsEnd() {
        signIn();
        DrugDbModel metformin = new DrugDbModel();
        metformin.setDrugId("3");
        metformin.setGenericId("3");
        metformin.setGenericName("Metformin");
        // Period "2" is the kind of course that has a To date, as in medicine().
        metformin.setPeriod("2");
        metformin.setTimeArr(Arrays.asList("08:00"));
        AddMedicinePage3 page3 = start(AddMedicinePage3.class, new Intent(RuntimeEnvironment.getApplication(), AddMedicinePage3.class)
                .putExtra("data", metformin).putExtra("type", ""));
        View root = page3.getWindow().getDecorView();
        type(root, R.id.etPeriod, "Every day");
        Calendar now = Calendar.getInstance();
        // The first dose is the day after today at 08:00, matching the dose time.
        // GregorianCalendar is lenient, so day + 1 rolls over: on 31 January it gives 1 February.
        Calendar dose = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1, 8, 0);
        click(root, R.id.tvFromDate);
        pickDate(dose.get(Calendar.YEAR), dose.get(Calendar.MONTH), dose.get(Calendar.DAY_OF_MONTH));
        // To is From plus 3 days, so the course spans From, From+1, From+2 and the To day.
        Calendar to = (Calendar) dose.clone();
        to.add(Calendar.DATE, 3);
        click(root, R.id.tvToDate);
        pickDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        click(root, R.id.btnOk);
        until(page3::isFinishing);

        // The dashboard's sync lists the medicine once it has scheduled the reminders: one a day,
        // from From up to the day before To (as LbAlarmManager plans a course), none repeating.
        rows(list(fragment(dashboard(), ActiveMedicineFragment.class)), 1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarms are copied and then sorted by trigger time, so they can be walked
        // day by day.
        List<ScheduledAlarm> set = new ArrayList<>(shadowOf(alarms).getScheduledAlarms());
        Collections.sort(set);
        // There are three alarms, at 08:00 on From, From+1 and From+2; the To day itself gets
        // none. For a From of the 10th and a To of the 13th, that is the 10th, 11th and 12th.
        assertEquals(3, set.size());
        for (ScheduledAlarm alarm : set) {
            // An interval of 0 means a one-shot alarm; a repeating one would keep firing after the
            // course ends.
            assertEquals(0, alarm.getIntervalMs());
            // Each alarm must fall at 08:00 on the next day in turn; dose moves forward one day
            // per loop.
            assertEquals(dose.getTimeInMillis(), alarm.getTriggerAtMs());
            dose.add(Calendar.DATE, 1);
        }
    }

    @Test
    public void emailTheMedicineList() {
        Store.Account account = signIn();
        medicine(account, "medicine_dashboard", "4", "Amlodipine", "Amlong", "Antihypertensive", "08:00", today(), "0000-00-00");
        MedicineDashBoardActivity dashboard = dashboard();
        shadowOf(dashboard).clickMenuItem(R.id.action_email);
        EmailMedicinesDialog dialog = dialog(dashboard, EmailMedicinesDialog.class);
        View root = dialog.getView();

        // Text that is not an e-mail address sets an error and sends nothing.
        type(root, R.id.etRecieverEmail, "not-an-address");
        click(root, R.id.btnOk);
        assertNotNull(((EditText) root.findViewById(R.id.etRecieverEmail)).getError());

        type(root, R.id.etRecieverEmail, "doctor@clinic.example.com");
        click(root, R.id.btnOk);
        // After confirm() accepts the prompt, the valid address is sent and the mail shows up as
        // an outbox record.
        confirm();
        until(() -> !records(account, "outbox").isEmpty());
        Map<String, Object> mail = records(account, "outbox").get(0);
        assertEquals("doctor@clinic.example.com", mail.get("email"));
        // The body lists the seeded medicine by name.
        assertTrue(String.valueOf(mail.get("body")).contains("Amlodipine"));
        // the reply closes the dialog before the test ends (no reply is left to a later test)
        until(() -> !dialog.isAdded());
    }
}
