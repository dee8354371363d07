/*
 * Robolectric tests that drive the lab and vitals screens against the shared StubServer, with one
 * account signed in before each test. Most tests open BasicVitalsActivity with a labItem extra
 * that picks the section, open the add dialog from the menu, fill fields and press OK. They then
 * poll with Wait.until until the list shows the row, because the server reply arrives
 * asynchronously, and read what the server stored through records(account, collection). After each
 * tap that posts work, idle() runs the main looper so that dialogs, pickers and fragment
 * transactions exist before the next step reads them.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.LabsTestSupport.choosePopupItem;
import static rc.lifebee.LabsTestSupport.confirm;
import static rc.lifebee.LabsTestSupport.count;
import static rc.lifebee.LabsTestSupport.idle;
import static rc.lifebee.LabsTestSupport.nextStarted;
import static rc.lifebee.LabsTestSupport.records;
import static rc.lifebee.LabsTestSupport.row;
import static rc.lifebee.LabsTestSupport.rowText;
import static rc.lifebee.LabsTestSupport.waitForDialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.Api;
import fragments.basicvitals.dialogs.AddBasicVitalsDialog;
import fragments.basicvitals.dialogs.AddBloodTestDialog;
import fragments.basicvitals.dialogs.AddLipidTestDialog;
import fragments.basicvitals.dialogs.AddLiverTestDialog;
import fragments.basicvitals.dialogs.AddNewLabsTestDialog;
import fragments.basicvitals.dialogs.AddTestResultDialog;
import fragments.basicvitals.dialogs.AddThyroidTestDialog;
import fragments.basicvitals.dialogs.AddUrineTestDialog;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.objectModel.TestMasterModel;
import models.objectModel.TestsModel;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.LateReply;
import rc.lifebee.testing.Wait;

/**
 * Lab reports and basic vitals against the API stand-in — results of each section added
 * through its dialog, listed, edited and deleted; new lab tests; more tests; the trend graph; the
 * latest report; eGFR; and the refusals of empty values.
 */
@RunWith(RobolectricTestRunner.class)
public class LabReportsTest {

    /**
     * The Robolectric application, reassigned before each test and used to build intents and read
     * preferences and strings.
     */
    private Context context;
    /**
     * The signed-in account on the stub server; its collections are what the assertions read, and
     * the last test sets its verified flag to false.
     */
    private Store.Account account;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // signIn puts the user on both the stub server and the phone, so requests the screens send
        // carry an auth key that matches this account.
        account = LabsTestSupport.signIn(context);
    }

    /**
     * Builds and fully starts BasicVitalsActivity; the tests use 1 for blood sugar, 2 lipid, 3
     * kidney/urine, 4 liver, 5 thyroid, 6 more tests, 7 basic vitals and 9 new lab tests.
     */
    private BasicVitalsActivity open(int labItem) {
        Intent intent = new Intent(context, BasicVitalsActivity.class).putExtra("labItem", labItem);
        return Robolectric.buildActivity(BasicVitalsActivity.class, intent).setup().get();
    }

    private static RecyclerView list(BasicVitalsActivity activity) {
        // Idling first lets any pending fragment transaction commit; otherwise findFragmentById
        // could return null, or the fragment could have no view for requireView.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragContainer).requireView().findViewById(R.id.recyclerView);
    }

    /**
     * setText fires the field's TextWatchers, so dependent fields such as the lipid ratio update
     * just as they would when a user types.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void bloodSugarResultWithDateAndTimeIsListedAndDeleted() {
        BasicVitalsActivity activity = open(1);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AddBloodTestDialog dialog = waitForDialog(activity, AddBloodTestDialog.class);
        View form = dialog.requireView();

        form.findViewById(R.id.tvDate).performClick();
        idle();
        // The date picker is the newest dialog after the tap; pressing its OK then opens the time
        // picker, which becomes the newest dialog in turn.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the field later reads
        // 2024-03-05.
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 9:30 is formatted as a 12-hour time with seconds and an AM/PM marker, joined to the date
        // by a comma with no space.
        assertEquals("2024-03-05,09:30:00 AM", ((TextView) form.findViewById(R.id.tvDate)).getText().toString());

        type(form, R.id.etFbs, "110");
        type(form, R.id.etHba1c, "6.1");
        form.findViewById(R.id.btnOk).performClick();

        // The list is looked up only after OK; Wait.until keeps polling, because the row appears
        // once the server's reply is stored and shown.
        RecyclerView list = list(activity);
        Wait.until(() -> count(list) == 1);
        String shown = rowText(list, 0);
        assertTrue(shown, shown.contains("2024-03-05,09:30:00 AM"));
        assertTrue(shown, shown.contains("FBS 110mg/dl"));
        assertTrue(shown, shown.contains("HbA1c 6.1%"));
        // The server record for a blood sugar entry carries test_id "1"; the local query below
        // uses that same id.
        assertEquals("1", records(account, "lab_results").get(0).get("test_id"));
        // The list is what the phone stored from the server's reply.
        List<TestMasterModel> stored = new Select().from(TestMasterModel.class).where("testId = ?", "1").execute();
        assertEquals(1, stored.size());

        // The row's image button opens a popup menu; choosePopupItem picks Delete and confirm
        // presses the positive button of the confirmation.
        row(list, 0).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_delete);
        confirm();
        Wait.until(() -> records(account, "lab_results").isEmpty());
        // The list is already empty once the server record is gone, so no extra wait is needed
        // here.
        assertEquals(0, count(list));
        // the delete reply removes the phone's copy before the test ends (no reply is left to a later test)
        Wait.until(() -> new Select().from(TestMasterModel.class).where("testId = ?", "1").execute().isEmpty());
    }

    /**
     * The user picks a date but cancels the time picker, types FBS 110 and presses OK: refused, the
     * dialog stays; after picking the date and a time again, the one entry stored and listed has them.
     */
    @Test
    public void bloodSugarWithTheTimePickerCancelledIsRefused() {
        BasicVitalsActivity activity = open(1);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AddBloodTestDialog dialog = waitForDialog(activity, AddBloodTestDialog.class);
        View form = dialog.requireView();
        form.findViewById(R.id.tvDate).performClick();
        idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the time picker leaves the entry without a time, which OK must then refuse.
        idle();
        type(form, R.id.etFbs, "110");
        form.findViewById(R.id.btnOk).performClick();
        idle();
        // a message says why, and the dialog stays
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // isAdded still true means the dialog fragment was not dismissed by the refused OK.
        assertTrue(dialog.isAdded());

        form.findViewById(R.id.tvDate).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.btnOk).performClick();
        RecyclerView list = list(activity);
        // Both conditions are awaited together: the row is listed, and the dialog has closed after
        // a successful save.
        Wait.until(() -> count(list) == 1 && !dialog.isAdded());
        assertEquals(1, records(account, "lab_results").size());
        // The server stores test_date in exactly the text the form shows, comma and AM/PM
        // included.
        assertEquals("2024-03-05,09:30:00 AM", records(account, "lab_results").get(0).get("test_date"));
        assertTrue(rowText(list, 0), rowText(list, 0).contains("2024-03-05,09:30:00 AM"));
    }

    /** The user opens kidney results and leaves before the server refuses them: nothing breaks. */
    @Test
    public void kidneyResultsRefusedAfterTheScreenIsLeftBreakNothing() throws Exception {
        // The list only holds the controller, because a lambda cannot assign a local variable; the
        // third step reads it back to leave the screen.
        List<ActivityController<BasicVitalsActivity>> screen = new ArrayList<>();
        // The lab_results request is answered by throwing StubServer.Refusal; the second step
        // opens the kidney section (labItem 3) and the third pauses, stops and destroys it. The
        // test passes if nothing throws.
        LateReply.afterLeaving("lab_results", r -> {
            throw new StubServer.Refusal("No records found");
        }, () -> screen.add(Robolectric.buildActivity(BasicVitalsActivity.class,
                new Intent(context, BasicVitalsActivity.class).putExtra("labItem", 3)).setup()),
                () -> screen.get(0).pause().stop().destroy());
    }

    /** The LDL/HDL ratio follows both fields as they are typed; a lone "." waits for more. */
    @Test
    public void lipidRatioFollowsLdlAndHdlWhileTyped() {
        BasicVitalsActivity activity = open(2);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        View form = waitForDialog(activity, AddLipidTestDialog.class).requireView();
        // The ratio field is never typed into here; only the watchers on the LDL and HDL fields
        // fill it.
        TextView ratio = form.findViewById(R.id.etLdlHdlRatio);
        type(form, R.id.etHdlCholesterol, "50");
        // A lone "." is not yet a number, so no ratio is computed and the field stays empty.
        type(form, R.id.etLdlCholesterol, ".");
        assertEquals("", ratio.getText().toString());
        type(form, R.id.etLdlCholesterol, "130");
        // With LDL 130 and HDL 50, the ratio is 130 / 50 = 2.6.
        assertEquals("2.6", ratio.getText().toString());
        type(form, R.id.etHdlCholesterol, ".");
        // HDL turning into "." does not clear the ratio; the last value computed, 2.6, stays
        // shown.
        assertEquals("2.6", ratio.getText().toString());
    }

    @Test
    public void everySectionRecordsAndListsItsResults() {
        // labItem, dialog, field, value typed, row text expected, category stored
        Object[][] sections = {
                {7, AddBasicVitalsDialog.class, R.id.etBpSystole, "120", "BP systole 120mmHg", "6"},
                {2, AddLipidTestDialog.class, R.id.etCholesterol, "180", "Cholesterol 180mg/dl", "2"},
                {3, AddUrineTestDialog.class, R.id.etKidneyCreatinine, "0.9", "Creatinine 0.9mg/dl", "3"},
                {4, AddLiverTestDialog.class, R.id.etLiverSgpt, "30", "SGPT 30u/l", "4"},
                {5, AddThyroidTestDialog.class, R.id.etThyroidTsh, "2.5", "TSH 2.5uIU/ml", "5"},
        };
        // Each section gets a fresh activity and shows only its own results, so its list holds one
        // row even though earlier iterations stored records for other sections.
        for (Object[] s : sections) {
            BasicVitalsActivity activity = open((Integer) s[0]);
            shadowOf(activity).clickMenuItem(R.id.action_add);
            // The table holds plain Objects, so the dialog class needs an unchecked cast to
            // Class<DialogFragment> for waitForDialog.
            @SuppressWarnings("unchecked")
            DialogFragment dialog = waitForDialog(activity, (Class<DialogFragment>) s[1]);
            type(dialog.requireView(), (Integer) s[2], (String) s[3]);
            dialog.requireView().findViewById(R.id.btnOk).performClick();
            RecyclerView list = list(activity);
            Wait.until(() -> count(list) == 1);
            assertTrue(rowText(list, 0), rowText(list, 0).contains((String) s[4]));
            // Records accumulate across iterations; the last one in the collection is taken as the
            // record this iteration just sent.
            Map<String, Object> last = records(account, "lab_results").get(records(account, "lab_results").size() - 1);
            // The stored category need not equal the labItem: basic vitals opens with 7 but is
            // stored as "6".
            assertEquals(s[5], last.get("test_id"));
        }
        // Five records, one per section, all in the same lab_results collection.
        assertEquals(5, records(account, "lab_results").size());
    }

    @Test
    public void newLabTestIsAddedEditedAndDeleted() {
        // labItem 9 is the new-lab-test section, whose records go to custom_lab_results rather
        // than lab_results.
        BasicVitalsActivity activity = open(9);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AddNewLabsTestDialog add = waitForDialog(activity, AddNewLabsTestDialog.class);
        View form = add.requireView();
        type(form, R.id.etTextName, "Ferritin");
        type(form, R.id.etTestValues, "80");
        type(form, R.id.etTestMinValues, "20");
        type(form, R.id.etTestMaxValues, "250");
        form.findViewById(R.id.btnOk).performClick();
        RecyclerView list = list(activity);
        Wait.until(() -> count(list) == 1);
        assertTrue(rowText(list, 0), rowText(list, 0).contains("Ferritin"));

        row(list, 0).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_edit);
        AddNewLabsTestDialog edit = waitForDialog(activity, AddNewLabsTestDialog.class);
        // The same dialog class is reused for editing; its OK button then reads "Update".
        assertEquals("Update", ((TextView) edit.requireView().findViewById(R.id.btnOk)).getText().toString());
        type(edit.requireView(), R.id.etTestValues, "95");
        edit.requireView().findViewById(R.id.btnOk).performClick();
        // Two waits are needed, one for the server record and one for the list row, because each
        // changes only once the reply arrives.
        Wait.until(() -> "95".equals(records(account, "custom_lab_results").get(0).get("resultValue")));
        Wait.until(() -> rowText(list, 0).contains("95"));
        // Still one record, so the edit changed the existing entry instead of adding a second one.
        assertEquals(1, records(account, "custom_lab_results").size());

        row(list, 0).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_delete);
        confirm();
        Wait.until(() -> records(account, "custom_lab_results").isEmpty());
    }

    @Test
    public void moreTestResultIsAddedListedAndGraphed() {
        BasicVitalsActivity activity = open(6);
        RecyclerView tests = list(activity);
        // The more-tests section lists five tests, read from the server; row 1 is Vitamin D.
        Wait.until(() -> count(tests) == 5);
        assertEquals("Vitamin D", rowText(tests, 1));
        row(tests, 1).performClick();
        // Robolectric only records the started intent, so the test builds MoreTestActivity itself
        // from that intent.
        Intent opened = nextStarted(activity);
        assertEquals(MoreTestActivity.class.getName(), opened.getComponent().getClassName());

        MoreTestActivity more = Robolectric.buildActivity(MoreTestActivity.class, opened).setup().get();
        shadowOf(more).clickMenuItem(R.id.action_add);
        AddTestResultDialog dialog = waitForDialog(more, AddTestResultDialog.class);
        // The add dialog shows the name of the test it was opened for.
        assertEquals("Vitamin D", ((TextView) dialog.requireView().findViewById(R.id.tvTestName)).getText().toString());
        type(dialog.requireView(), R.id.etResult, "32");
        // Idling lets the typed result settle before OK reads it.
        idle();
        dialog.requireView().findViewById(R.id.btnOk).performClick();
        RecyclerView results = more.findViewById(R.id.recyclerView);
        Wait.until(() -> count(results) == 1);
        // The row joins the value and the test's unit: "32 ng/mL".
        assertTrue(rowText(results, 0), rowText(results, 0).contains("32 ng/mL"));

        shadowOf(more).clickMenuItem(R.id.action_chart);
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, nextStarted(more)).setup().get();
        Wait.until(() -> !graph.graphView.getSeries().isEmpty());
        // The graph's series are keyed by test name; Vitamin D holds the single value 32.
        assertEquals(Arrays.asList(32f), graph.graphView.getSeries().get("Vitamin D"));
    }

    /** Two blood sugar entries as the FBS dialog sends them, straight through the app's client. */
    private void storeBloodSugar(String date, String fbs) throws Exception {
        // The entry is built the way the FBS dialog builds it: an FBS reading plus an RBS reading
        // whose value is the text "NULL".
        TestMasterModel entry = new TestMasterModel();
        entry.setId("0");
        entry.setTestId("6");
        entry.setTestDate(date);
        TestsModel reading = new TestsModel();
        reading.setId("1");
        reading.setName("FBS");
        reading.setValue(fbs);
        reading.setUnit("mg/dl");
        TestsModel empty = new TestsModel();
        empty.setId("3");
        empty.setName("RBS");
        // The text "NULL" marks an empty reading; the graph below must leave it out.
        empty.setValue("NULL");
        entry.setTestResults(new ArrayList<>(Arrays.asList(reading, empty)));
        HashMap<String, Object> body = new HashMap<>();
        body.put("auth_key", utils.AppPrefs.getInstance(context).getAuthKey());
        body.put("data", new ArrayList<>(Arrays.asList(entry)));
        // execute() runs the call on the test thread, and the assertion requires a success reply
        // before the test goes on.
        assertTrue(Api.getInstance().getApiMethods().addLabResults(body).execute().body().isSuccess());
    }

    @Test
    public void trendGraphAndLatestReportShowTheStoredValues() throws Exception {
        // Stored out of order on purpose. By date and time the order is 95 (Feb 1), 110 (Mar 5
        // AM), 131 (Mar 5 PM).
        storeBloodSugar("2024-03-05, 06:45:00 PM", "131");
        storeBloodSugar("2024-03-05, 09:30:00 AM", "110");
        storeBloodSugar("2024-02-01, 08:00:00 AM", "95");

        BasicVitalsActivity activity = open(1);
        shadowOf(activity).clickMenuItem(R.id.action_chart);
        Intent chart = nextStarted(activity);
        // The chart intent carries the section id as a string extra, "1" for blood sugar.
        assertEquals("1", chart.getStringExtra("id"));
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, chart).setup().get();
        Wait.until(() -> !graph.graphView.getSeries().isEmpty());
        // Oldest first (an evening reading after the morning's of the same day); the empty RBS
        // reading is not plotted.
        assertEquals(Arrays.asList(95f, 110f, 131f), graph.graphView.getSeries().get("FBS"));
        // RBS has only the "NULL" reading, so it gets no series at all.
        assertNull(graph.graphView.getSeries().get("RBS"));
        // The legend lists the values in plotted order after the test name.
        assertTrue(LabsTestSupport.text(graph.legend).contains("FBS: 95, 110, 131"));

        // Opened from the life-streams fever list (no extra): the recorded temperatures.
        for (String[] fever : new String[][]{{"2024-03-06", "38.2"}, {"2024-03-05", "37.5"}}) {
            // Diary entries of category "1" are fever temperatures; they are submitted newest
            // first, and the graph must still plot them oldest first.
            HashMap<String, String> diary = new HashMap<>();
            diary.put("auth_key", utils.AppPrefs.getInstance(context).getAuthKey());
            diary.put("category", "1");
            diary.put("date", fever[0]);
            diary.put("time", "08:00");
            diary.put("value", fever[1]);
            assertTrue(Api.getInstance().getApiMethods().submitDiseaseData(diary).execute().body().isSuccess());
        }
        // Built without an intent, GraphActivity has no id extra and plots the recorded
        // temperatures instead.
        GraphActivity temperatures = Robolectric.buildActivity(GraphActivity.class).setup().get();
        Wait.until(() -> !temperatures.graphView.getSeries().isEmpty());
        // Oldest first: 37.5 from Mar 5, then 38.2 from Mar 6.
        assertEquals(Arrays.asList(37.5f, 38.2f), temperatures.graphView.getSeries().get("Temperature"));

        LabLatestReportActivity latest = Robolectric.buildActivity(LabLatestReportActivity.class).setup().get();
        RecyclerView list = latest.findViewById(R.id.recyclerView);
        // The latest report shows one row per test, holding only its newest reading: FBS 131 from
        // the evening of Mar 5.
        Wait.until(() -> count(list) == 1);
        String shown = rowText(list, 0);
        assertTrue(shown, shown.contains("FBS") && shown.contains("Result : 131") && shown.contains("2024-03-05,")
                && shown.contains("Normal Range: 70 - 100") && shown.contains("Unit : mg/dl"));
    }

    @Test
    public void egfrIsComputedSavedAndListed() {
        // Gender 2 and age 40 feed the formula; the exponent and factor used are the ones shown in
        // the comment below.
        Intent intent = new Intent(context, CalculateEgfrActivity.class).putExtra("gender", 2).putExtra("age", 40);
        CalculateEgfrActivity egfr = Robolectric.buildActivity(CalculateEgfrActivity.class, intent).setup().get();
        egfr.findViewById(R.id.tvDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // This screen formats the month without a leading zero but the day with one: "2024-3-05",
        // unlike the lab dialogs.
        assertEquals("2024-3-05", ((TextView) egfr.findViewById(R.id.tvDate)).getText().toString());
        ((TextView) egfr.findViewById(R.id.etValue)).setText("0.7");
        // With creatinine 0.7 the ratio term is 1, so the result is 144 × 0.993^40 ≈ 144 × 0.7551
        // ≈ 108.73.
        egfr.findViewById(R.id.btnCalculate).performClick();
        // 144 x (0.7 / 0.7)^-0.329 x 0.993^40
        assertEquals("108.73 mL/min/1.73m²", ((TextView) egfr.findViewById(R.id.tvResult)).getText().toString());
        // Calculating also saves the value; the server keeps it as a string rounded to two
        // decimals.
        Wait.until(() -> records(account, "egfr").size() == 1);
        assertEquals("108.73", records(account, "egfr").get(0).get("egfr"));

        EgfrHistoryActivity history = Robolectric.buildActivity(EgfrHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.listEgfr);
        Wait.until(() -> count(list) == 1);
        // The history row holds the date, a space, then the value and unit with no space between
        // them.
        assertEquals("2024-3-05 108.73mL/min/1.73m²", rowText(list, 0));
    }

    @Test
    public void emptyAndMissingValuesAreRefused() {
        // A blood sugar entry with every field empty is not sent.
        BasicVitalsActivity activity = open(1);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AddBloodTestDialog dialog = waitForDialog(activity, AddBloodTestDialog.class);
        dialog.requireView().findViewById(R.id.btnOk).performClick();
        idle();
        // With every field empty, the dialog shows this toast, stays open and sends nothing.
        assertEquals("Please fill atleast one field", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertTrue(records(account, "lab_results").isEmpty());

        // eGFR without a creatinine value, and for a profile without gender.
        Intent intent = new Intent(context, CalculateEgfrActivity.class).putExtra("gender", 1).putExtra("age", 50);
        // The date is set straight on the field so that only the missing creatinine value is left
        // to refuse.
        CalculateEgfrActivity egfr = Robolectric.buildActivity(CalculateEgfrActivity.class, intent).setup().get();
        ((TextView) egfr.findViewById(R.id.tvDate)).setText("2024-03-05");
        egfr.findViewById(R.id.btnCalculate).performClick();
        assertEquals("Creatinine value (mg/dL) cannot be empty", ((TextView) egfr.findViewById(R.id.etValue)).getError().toString());
        // When validation fails, the result area stays hidden.
        assertEquals(View.GONE, egfr.findViewById(R.id.resultContainer).getVisibility());
        CalculateEgfrActivity noGender = Robolectric.buildActivity(CalculateEgfrActivity.class,
                new Intent(context, CalculateEgfrActivity.class).putExtra("gender", 3).putExtra("age", 50)).setup().get();
        // Gender 3 is refused as soon as the screen starts: a toast asks for the gender to be
        // updated and the activity finishes.
        assertEquals(context.getString(R.string.gender_update), ShadowToast.getTextOfLatestToast());
        assertTrue(noGender.isFinishing());

        // A more-test result without a value.
        BasicVitalsActivity moreTests = open(6);
        RecyclerView tests = list(moreTests);
        Wait.until(() -> count(tests) == 5);
        // Any of the five tests will do here; row 0 is used.
        row(tests, 0).performClick();
        MoreTestActivity more = Robolectric.buildActivity(MoreTestActivity.class, nextStarted(moreTests)).setup().get();
        shadowOf(more).clickMenuItem(R.id.action_add);
        AddTestResultDialog add = waitForDialog(more, AddTestResultDialog.class);
        add.requireView().findViewById(R.id.btnOk).performClick();
        // The empty result is flagged on the field itself, and no more_test_results record is
        // created.
        assertEquals("Result cannot be empty", ((TextView) add.requireView().findViewById(R.id.etResult)).getError().toString());
        assertTrue(records(account, "more_test_results").isEmpty());

        // The test's details fail on the server; then the profile is found inactive and the user
        // is signed out.
        StubServer server = StubServer.shared();
        // The current handler is saved so the finally block can put it back; the server is shared,
        // so a handler left throwing would break later requests.
        StubServer.Handler details = server.route("getmoretest_details_with_subattibutes");
        AtomicBoolean failed = new AtomicBoolean();
        // The flag shows the request actually arrived, so the wait ends once the failure has
        // happened instead of after a fixed delay.
        server.on("getmoretest_details_with_subattibutes", r -> {
            failed.set(true);
            throw new IllegalStateException("database down");
        });
        try {
            // Pressing add again requests the test's details, which this handler now answers by
            // throwing.
            shadowOf(more).clickMenuItem(R.id.action_add);
            Wait.until(failed::get);
        } finally {
            server.on("getmoretest_details_with_subattibutes", details);
        }
        // The next request finds the profile inactive on the server, which signs the user out.
        account.verified = false;
        shadowOf(more).clickMenuItem(R.id.action_add);
        Wait.until(() -> {
            // The sign-in screen is read from the application's shadow rather than the activity's,
            // in case the sign-out starts it from the application context.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && SignInActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
