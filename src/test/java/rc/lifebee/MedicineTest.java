package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.MedTesting.*;

import android.app.AlarmManager;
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
import fragments.homelabs.ComingUpDrugsDialog;
import fragments.medicine.ActiveMedicineFragment;
import fragments.medicine.HistoryMedicineFragment;
import fragments.medicine.TempMedicineFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowToast;
import utils.NotificationReceiver;

/** Issue 15: the medicine dashboard, its medicines, doses, reminders and the medicine mail. */
@RunWith(RobolectricTestRunner.class)
public class MedicineTest {

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime());
    }

    /** A dashboard entry as the stand-in keeps it (what save_medicine_dashboard stores). */
    static Map<String, Object> medicine(Store.Account a, String collection, String drugId, String generic, String brand,
                                        String category, String time, String from, String to) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("drug_id", drugId);
        m.put("generic_id", drugId);
        m.put("category_id", drugId);
        m.put("generic_name", generic);
        m.put("brand_name", brand);
        m.put("category", category);
        m.put("dosage", "1");
        m.put("dosage_unit", "1");
        m.put("form", "Tablet");
        m.put("period", to.equals("0000-00-00") ? "1" : "2");
        m.put("doctor_name", "Dr. Rao");
        m.put("food_period", "2");
        m.put("from_date", from);
        m.put("to_date", to);
        m.put("intervals", "Every day");
        m.put("alert_status", "1");
        m.put("status", "1");
        m.put("active_status", "1");
        m.put("time_arr", Arrays.asList(time));
        m.put("dosage_arr", Arrays.asList("1"));
        m.put("unit_arr", Arrays.asList("1"));
        return store().insert(a, collection, m);
    }

    static MedicineDashBoardActivity dashboard() {
        MedicineDashBoardActivity dashboard = Robolectric.buildActivity(MedicineDashBoardActivity.class).setup().get();
        runStartedServices();
        return dashboard;
    }

    static RecyclerView list(androidx.fragment.app.Fragment fragment) {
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
        until(() -> search.getAdapter().getCount() == 1);
        pickSuggestion(search, 0);
        assertEquals("Paracetamol", ((TextView) page1.findViewById(R.id.tvGenericName)).getText().toString());
        click(page1.getWindow().getDecorView(), R.id.btnNext1);

        // Page 2: one dose of 1 mg at 21:30, a tablet, no end date.
        AddMedicinePage2 page2 = start(AddMedicinePage2.class, nextStarted(page1));
        View root2 = page2.getWindow().getDecorView();
        click(root2, R.id.tvDrugTime);
        pickTime(21, 30);
        type(root2, R.id.etDrugDosage, "1");
        click(root2, R.id.btnAddView);
        assertEquals(1, ((android.widget.LinearLayout) page2.findViewById(R.id.holder)).getChildCount());
        type(root2, R.id.etFormType, "Tablet");
        click(root2, R.id.btnNext2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Page 3: from today, every day, with reminders.
        AddMedicinePage3 page3 = start(AddMedicinePage3.class, nextStarted(page2));
        View root3 = page3.getWindow().getDecorView();
        type(root3, R.id.etPeriod, "Every day");
        type(root3, R.id.etDoctorsName, "Dr. Rao");
        click(root3, R.id.tvFromDate);
        Calendar now = Calendar.getInstance();
        pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        click(root3, R.id.btnOk);
        until(page3::isFinishing);

        List<Map<String, Object>> stored = records(account, "medicine_dashboard");
        assertEquals(1, stored.size());
        Map<String, Object> m = stored.get(0);
        assertEquals("Paracetamol", m.get("generic_name"));
        assertEquals(Arrays.asList("21:30"), m.get("time_arr"));
        assertEquals(Arrays.asList("1"), m.get("dosage_arr"));
        assertEquals(today(), m.get("from_date"));
        assertEquals("0000-00-00", m.get("to_date"));
        assertEquals("Dr. Rao", m.get("doctor_name"));
        assertEquals(MedicineDashBoardActivity.class.getName(), nextStarted(page3).getComponent().getClassName());

        // The dashboard lists it among the active medicines.
        MedicineDashBoardActivity dashboard = dashboard();
        RecyclerView active = rows(list(fragment(dashboard, ActiveMedicineFragment.class)), 1);
        assertEquals("Paracetamol", rowText(active, 0, R.id.tv_drugName));
        assertEquals("1mg", rowText(active, 0, R.id.tvDrugDosage));
    }

    @Test
    public void aMedicineWithoutDrugOrDoseTimeIsRefused() {
        signIn();
        AddMedicinePage1 page1 = Robolectric.buildActivity(AddMedicinePage1.class).setup().get();
        click(page1.getWindow().getDecorView(), R.id.btnNext1);
        assertNotNull(((EditText) page1.findViewById(R.id.etSearchDrug)).getError());
        assertTrue(shadowOf(page1).peekNextStartedActivity() == null);

        Intent toPage2 = new Intent(RuntimeEnvironment.getApplication(), AddMedicinePage2.class)
                .putExtra("data", new models.objectModel.DrugDbModel()).putExtra("type", "");
        AddMedicinePage2 page2 = start(AddMedicinePage2.class, toPage2);
        type(page2.getWindow().getDecorView(), R.id.etDrugDosage, "1");
        click(page2.getWindow().getDecorView(), R.id.btnNext2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page2.getString(R.string.cannot_time_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(page2).peekNextStartedActivity() == null);
    }

    @Test
    public void viewStopDeleteAndRestoreMedicines() {
        Store.Account account = signIn();
        Map<String, Object> paracetamol = medicine(account, "medicine_dashboard", "1", "Paracetamol", "Crocin", "Analgesic", "08:00", today(), "0000-00-00");
        Map<String, Object> amoxicillin = medicine(account, "medicine_dashboard", "2", "Amoxicillin", "Mox", "Antibiotic", "09:00", today(), "0000-00-00");
        Map<String, Object> typed = medicine(account, "medicine_temp", "", "Ayur tonic", "Herbal", "Tonic", "07:00", today(), "0000-00-00");
        MedicineDashBoardActivity dashboard = dashboard();
        ActiveMedicineFragment activeFragment = fragment(dashboard, ActiveMedicineFragment.class);
        RecyclerView active = rows(list(activeFragment), 2);

        // View and stop the first.
        row(active, 0).performClick();
        Intent details = nextStarted(dashboard);
        DrugDetailsActivity view = start(DrugDetailsActivity.class, details);
        assertEquals("Paracetamol", ((TextView) view.findViewById(R.id.tvGenericName)).getText().toString());
        click(view.getWindow().getDecorView(), R.id.btnStop);
        confirm();
        until(view::isFinishing);
        assertEquals("0", paracetamol.get("active_status"));

        // Delete the second from the list.
        row(active, 1).findViewById(R.id.ivDeleteMedicine).performClick();
        confirm();
        until(() -> "0".equals(amoxicillin.get("status")));

        // History: completed and deleted, and a deleted one can be restored.
        runStartedServices();
        until(() -> new Select().from(DrugDbModel.class).where("status = ?", "0").execute().size() == 1);
        HistoryMedicineFragment historyFragment = fragment(dashboard, HistoryMedicineFragment.class);
        RecyclerView history = list(historyFragment);
        Spinner chooser = historyFragment.getView().findViewById(R.id.spnrStatusChooser);
        chooser.setSelection(1);
        until(() -> "Paracetamol".equals(onlyName(history)));
        chooser.setSelection(0);
        until(() -> "Amoxicillin".equals(onlyName(history)));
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
        assertTrue(records(account, "medicine_temp").isEmpty());
    }

    /** The drug name of the list's only row (null while it holds another count). */
    private static String onlyName(RecyclerView list) {
        if (list.getAdapter() == null || list.getAdapter().getItemCount() != 1) return null;
        rows(list, 1);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_drugName)).getText().toString();
    }

    @Test
    public void doseRemindersAndATakenDose() {
        Store.Account account = signIn();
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
        long due = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        assertEquals(time, new SimpleDateFormat("HH:mm", Locale.ROOT).format(due));

        // Coming up today (when the dose is still today).
        if (day.equals(today())) {
            shadowOf(dashboard).clickMenuItem(R.id.action_coming_up);
            ComingUpDrugsDialog comingUp = dialog(dashboard, ComingUpDrugsDialog.class);
            RecyclerView upcoming = rows(comingUp.getView().findViewById(R.id.recyclerView), 1);
            assertNotNull(upcoming);
        }

        // The reminder fires: the popup offers to mark the dose taken.
        Intent fired = new Intent().putExtra("message", "Time to take Metformin").putExtra("id", String.valueOf(m.get("id"))).putExtra("type", 1);
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
        Intent popupIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationPopupActivity popup = start(NotificationPopupActivity.class, popupIntent);
        assertEquals("Time to take Metformin", ((TextView) popup.findViewById(R.id.tvMessage)).getText().toString());
        click(popup.getWindow().getDecorView(), R.id.btnTaken);
        until(popup::isFinishing);
        List<Map<String, Object>> doses = records(account, "dose_log");
        assertEquals(1, doses.size());
        assertEquals("taken", doses.get(0).get("action"));
    }

    @Test
    public void emailTheMedicineList() {
        Store.Account account = signIn();
        medicine(account, "medicine_dashboard", "4", "Amlodipine", "Amlong", "Antihypertensive", "08:00", today(), "0000-00-00");
        MedicineDashBoardActivity dashboard = dashboard();
        shadowOf(dashboard).clickMenuItem(R.id.action_email);
        EmailMedicinesDialog dialog = dialog(dashboard, EmailMedicinesDialog.class);
        View root = dialog.getView();

        type(root, R.id.etRecieverEmail, "not-an-address");
        click(root, R.id.btnOk);
        assertNotNull(((EditText) root.findViewById(R.id.etRecieverEmail)).getError());

        type(root, R.id.etRecieverEmail, "doctor@clinic.example.com");
        click(root, R.id.btnOk);
        confirm();
        until(() -> !records(account, "outbox").isEmpty());
        Map<String, Object> mail = records(account, "outbox").get(0);
        assertEquals("doctor@clinic.example.com", mail.get("email"));
        assertTrue(String.valueOf(mail.get("body")).contains("Amlodipine"));
    }
}
