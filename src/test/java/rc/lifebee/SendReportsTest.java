/*
 * Robolectric tests for the report screens, run through the app's Api client against the shared
 * StubServer. setUp signs in, points AppPrefs.filePath at external storage and saves one Vitamin D
 * result dated now, so every report has that result. storeTestsMenu() and storeBloodSugar() add
 * more data through the same Api calls the screens use, and each call is checked to succeed. Tests
 * then tick sections and tests on LbReportsActivity, fill in SendReportDialog and read back what
 * the server stored, with mails taken from the outbox collection. Several tests end by waiting for
 * the last reply, so that no reply lands in the next test.
 */
package rc.lifebee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.Api;
import fragments.dialogs.HomeLabsProfileSelectionDialog;
import fragments.dialogs.VaccineProfileSelectionDialog;
import fragments.sendreports.SendReportDialog;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.objectModel.MenuTestsModel;
import rc.lifebee.testing.Daytime;
import rc.lifebee.testing.Shown;
import rc.lifebee.testing.Wait;
import utils.AppPrefs;

/**
 * Sending reports against the API stand-in — choosing sections and tests and e-mailing
 * the report the stand-in builds, downloading it, auto-send settings, the profile choices and the
 * weekly report settings; an empty e-mail or an empty choice is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SendReportsTest {

    /** Results are dated "now" and report periods count back from today. */
    @Rule
    public final Daytime daytime = new Daytime();

    private Context context;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        account = LabsTestSupport.signIn(context);
        // Where reports are saved (AppPrefs reads it once per class loader; each test has its own).
        AppPrefs.filePath = android.os.Environment.getExternalStorageDirectory().getPath();
        // A Vitamin D result of today, saved as AddTestResultDialog saves it.
        HashMap<String, Object> result = new HashMap<>();
        result.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        result.put("test_id", "102");
        result.put("test_result", "32");
        result.put("test_date", new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a", Locale.US).format(new Date()));
        // execute() makes the call synchronously, so the result is stored before any screen opens.
        // The date uses a 12-hour clock with an AM/PM marker, and Locale.US fixes how that marker
        // is spelled.
        assertTrue(Api.getInstance().getApiMethods().saveTest(result).execute().body().isSuccess());
    }

    /** The tests menu of the login reply, stored as SignInFragment stores it (CommonTestFragment lists it). */
    private void storeTestsMenu() throws Exception {
        HashMap<String, Object> login = new HashMap<>();
        // Logging in again with the account's credentials returns the tests menu; the login name
        // is built from account.id.
        login.put("user_name", "asha" + account.id + "@example.com");
        login.put("password", "secret1");
        for (MenuTestsModel test : Api.getInstance().getApiMethods().login(login).execute().body().getTestsModel())
            if (!test.getName().equals(context.getString(R.string.basic_vitals))) test.save();
    }

    /** A blood sugar (FBS) result days ago, as the lab results screen sends it. */
    private void storeBloodSugar(int daysAgo, String fbs) throws Exception {
        Calendar when = Calendar.getInstance();
        // daysAgo 0 dates the reading now; 40 puts it well outside a one-week period.
        when.add(Calendar.DAY_OF_MONTH, -daysAgo);
        HashMap<String, Object> reading = new HashMap<>();
        reading.put("id", "1");
        reading.put("value", fbs);
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("test_date", new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a", Locale.US).format(when.getTime()));
        entry.put("test_results", Collections.singletonList(reading));
        HashMap<String, Object> body = new HashMap<>();
        body.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        // Each call sends one entry holding one reading.
        body.put("data", Collections.singletonList(entry));
        assertTrue(Api.getInstance().getApiMethods().addLabResults(body).execute().body().isSuccess());
    }

    private LbReportsActivity openReports() {
        return Robolectric.buildActivity(LbReportsActivity.class).setup().get();
    }

    private static void tick(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle() after the click lets any dialog or list update the click posted run.
        idle();
    }

    /** Ticks a test of MoreTestFragment once the server's list is shown. */
    private static void tickMoreTest(LbReportsActivity activity, int position) {
        RecyclerView tests = activity.moreTestFragment.requireView().findViewById(R.id.recyclerView);
        // The server's list of more tests has five rows once loaded; ticking before then would
        // reach for a row that does not exist yet.
        Wait.until(() -> count(tests) == 5);
        row(tests, position).findViewById(R.id.checkBox).performClick();
    }

    private static SendReportDialog openSendDialog(LbReportsActivity activity) {
        activity.findViewById(R.id.btnSend).performClick();
        return waitForDialog(activity, SendReportDialog.class);
    }

    private List<Map<String, Object>> mails() {
        return records(account, "outbox");
    }

    @Test
    public void reportOfChosenTestsIsMailed() throws Exception {
        storeTestsMenu();
        // There are two readings, 95 today and 140 forty days ago; with the one-week period, only
        // 95 should reach the report.
        storeBloodSugar(0, "95");
        storeBloodSugar(40, "140");
        LbReportsActivity activity = openReports();
        tick(activity, R.id.cbInfo);
        tick(activity, R.id.cbLab);
        tickMoreTest(activity, 1);
        // A common test (the login's tests menu): Blood sugar.
        RecyclerView common = activity.commonTestFragment.requireView().findViewById(R.id.recyclerView);
        assertEquals("Blood sugar", rowText(common, 0));
        row(common, 0).findViewById(R.id.checkBox).performClick();

        SendReportDialog dialog = openSendDialog(activity);
        View form = dialog.requireView();
        // mailoption chooses sending by e-mail.
        form.findViewById(R.id.mailoption).performClick();
        ((Spinner) form.findViewById(R.id.ddtimefrequency)).setSelection(1);   // One Week
        idle();
        ((TextView) form.findViewById(R.id.txtEmail)).setText("doctor@example.com");
        form.findViewById(R.id.btnOk).performClick();

        Wait.until(() -> mails().size() == 1);
        // The mail's text is the report the server built from the chosen sections and tests.
        String report = (String) mails().get(0).get("text");
        assertEquals("doctor@example.com", mails().get(0).get("email"));
        assertTrue(report, report.contains("Name: Asha Kumar"));
        assertTrue(report, report.contains("Vitamin D"));
        assertTrue(report, report.contains(": 32 ng/mL"));
        // The period start is today minus 7 days, formatted as yyyy-MM-dd.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        assertTrue(report, report.contains("Period: since " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(weekAgo.getTime())));
        // The 140 reading is older than a week, so it is left out.
        assertTrue(report, report.contains("Blood sugar\n") && report.contains(": FBS 95 mg/dl") && !report.contains("FBS 140"));
        // The toast follows the server's reply, after the mail is stored.
        Wait.until(() -> "Report sent to doctor@example.com".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportIsDownloadedWhereTheAppKeepsIt() throws Exception {
        LbReportsActivity activity = openReports();
        tick(activity, R.id.cbLab);
        tickMoreTest(activity, 1);
        SendReportDialog dialog = openSendDialog(activity);
        // whatappoption downloads the report instead of mailing it.
        dialog.requireView().findViewById(R.id.whatappoption).performClick();
        dialog.requireView().findViewById(R.id.btnOk).performClick();

        // The file is expected under the fixed name .GGREPORTpdf in the folder setUp set.
        File file = new File(AppPrefs.filePath, ".GGREPORTpdf");
        Wait.until(() -> "Report downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(file, AppPrefs.getInstance(context).getREPORT_DOWNLOAD());
        String report = Shown.pdfText(file);
        assertTrue(report, report.contains("Vitamin D") && report.contains("32 ng/mL"));
        // Downloading sends no mail; the file is then offered through a chooser intent.
        assertTrue(mails().isEmpty());
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    @Test
    public void autoSendSettingIsAddedEditedAndDeleted() {
        CustomReportsActivity custom = Robolectric.buildActivity(CustomReportsActivity.class).setup().get();
        shadowOf(custom).clickMenuItem(R.id.action_add);
        // The add menu of CustomReportsActivity opens LbReportsActivity with fromProfile set to
        // true.
        Intent add = nextStarted(custom);
        assertTrue(add.getBooleanExtra("fromProfile", false));

        // Opened with that intent, OK saves an auto-send setting and finishes with RESULT_OK
        // instead of sending a report.
        LbReportsActivity activity = Robolectric.buildActivity(LbReportsActivity.class, add).setup().get();
        tick(activity, R.id.cbInfo);
        SendReportDialog dialog = openSendDialog(activity);
        View form = dialog.requireView();
        ((Spinner) form.findViewById(R.id.ddtimefrequency)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.cbActive)).setChecked(true);
        ((TextView) form.findViewById(R.id.txtEmail)).setText("doctor@example.com");
        idle();
        form.findViewById(R.id.btnOk).performClick();
        Wait.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<String, Object> saved = records(account, "send_reports").get(0);
        // In this form, spinner position 1 is stored as "MONTHLY", and the ticked active box as
        // user_status "1".
        assertEquals("MONTHLY", saved.get("send_type"));
        assertEquals("1", saved.get("user_status"));
        assertEquals("Asha Kumar", saved.get("candidate_name"));

        // Handing the result back to the custom screen makes it reload its list.
        shadowOf(custom).receiveResult(add, Activity.RESULT_OK, null);
        RecyclerView list = custom.findViewById(R.id.recyclerView);
        Wait.until(() -> count(list) == 1);
        assertTrue(rowText(list, 0), rowText(list, 0).contains("Frequency Monthly") && rowText(list, 0).contains("Status Active"));

        // Edit: the setting comes back ticked and filled; weekly this time.
        row(list, 0).findViewById(R.id.imageButton).performClick();
        // The row's popup menu offers edit and delete.
        choosePopupItem(R.id.action_edit);
        Intent edit = nextStarted(custom);
        LbReportsActivity editing = Robolectric.buildActivity(LbReportsActivity.class, edit).setup().get();
        // The edit intent brings back the ticked sections and the saved address.
        assertTrue(((CheckBox) editing.findViewById(R.id.cbInfo)).isChecked());
        SendReportDialog again = openSendDialog(editing);
        assertEquals("doctor@example.com", ((TextView) again.requireView().findViewById(R.id.txtEmail)).getText().toString());
        ((Spinner) again.requireView().findViewById(R.id.ddtimefrequency)).setSelection(0);
        // Position 0 is saved as "WEEKLY".
        idle();
        again.requireView().findViewById(R.id.btnOk).performClick();
        Wait.until(editing::isFinishing);
        assertEquals("WEEKLY", records(account, "send_reports").get(0).get("send_type"));
        // The edit updates the same setting; no second record is added.
        assertEquals(1, records(account, "send_reports").size());

        row(list, 0).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_delete);
        // confirm() accepts the delete prompt.
        confirm();
        Wait.until(() -> records(account, "send_reports").isEmpty());
        // the delete reply reloads the list before the test ends (no reply is left to a later test)
        Wait.until(() -> count(list) == 0);
    }

    @Test
    public void homeLabAndVaccineProfilesAreChosenForTheReport() throws Exception {
        HashMap<String, Object> sub = new HashMap<>();
        // One subtest id, "101", is enough to make a home lab profile; its id is then read back
        // from the store.
        sub.put("id", "101");
        HashMap<String, Object> test = new HashMap<>();
        test.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        test.put("user_testname", "Morning BP");
        test.put("subtestname", java.util.Collections.singletonList(sub));
        assertTrue(Api.getInstance().getApiMethods().addHomeLabTest(test).execute().body().isSuccess());
        String testId = String.valueOf(records(account, "home_labs").get(0).get("id"));
        HashMap<String, Object> member = new HashMap<>();
        member.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        member.put("name", "Meera");
        member.put("dob", "2019-04-02");
        member.put("gender", "F");
        // One vaccine member is added, so the vaccine profile list has one row.
        assertTrue(Api.getInstance().getApiMethods().addVaccineMember(member).execute().body().isSuccess());

        LbReportsActivity activity = openReports();
        tick(activity, R.id.cbHomeLabProfiles);
        HomeLabsProfileSelectionDialog homeLabs = waitForDialog(activity, HomeLabsProfileSelectionDialog.class);
        RecyclerView profiles = homeLabs.requireView().findViewById(R.id.listVaccineProfiles);
        Wait.until(() -> count(profiles) == 1);
        assertEquals("Morning BP", rowText(profiles, 0));
        // Ticked, unticked and ticked again, the profile is chosen once.
        CheckBox profile = row(profiles, 0).findViewById(R.id.cbProfile);
        // Three clicks leave the box ticked, and the saved selection holds the profile's id only
        // once.
        profile.performClick();
        profile.performClick();
        profile.performClick();
        homeLabs.requireView().findViewById(R.id.btnNext1).performClick();
        idle();
        assertArrayEquals(new String[]{testId}, AppPrefs.getInstance(context).getSelectedHomeLabsProfiles());

        tick(activity, R.id.cbVaccineProfiles);
        VaccineProfileSelectionDialog vaccines = waitForDialog(activity, VaccineProfileSelectionDialog.class);
        // Cancel closes the dialog and unticks the vaccine box again.
        vaccines.requireView().findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(((CheckBox) activity.findViewById(R.id.cbVaccineProfiles)).isChecked());
        // Ticked again, a profile is chosen.
        tick(activity, R.id.cbVaccineProfiles);
        VaccineProfileSelectionDialog chosen = waitForDialog(activity, VaccineProfileSelectionDialog.class);
        RecyclerView members = chosen.requireView().findViewById(R.id.listVaccineProfiles);
        Wait.until(() -> count(members) == 1);
        assertEquals("Meera", rowText(members, 0));
        row(members, 0).findViewById(R.id.cbProfile).performClick();
        // Next saves the chosen member's id in AppPrefs, and the box stays ticked.
        chosen.requireView().findViewById(R.id.btnNext1).performClick();
        idle();
        String memberId = String.valueOf(records(account, "vaccine_members").get(0).get("id"));
        assertArrayEquals(new String[]{memberId}, AppPrefs.getInstance(context).getSelectedVaccineProfiles());
        assertTrue(((CheckBox) activity.findViewById(R.id.cbVaccineProfiles)).isChecked());

        SendReportDialog dialog = openSendDialog(activity);
        dialog.requireView().findViewById(R.id.mailoption).performClick();
        ((TextView) dialog.requireView().findViewById(R.id.txtEmail)).setText("doctor@example.com");
        dialog.requireView().findViewById(R.id.btnOk).performClick();
        Wait.until(() -> mails().size() == 1);
        String report = (String) mails().get(0).get("text");
        // Both chosen profiles appear in the mailed report.
        assertTrue(report, report.contains("Morning BP") && report.contains("VACCINE PROFILES\nMeera\n"));
        // the reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> "Report sent to doctor@example.com".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weeklyReportSettingsAreSavedAndSentAtOnce() {
        Intent intent = new Intent(context, WeeklyReportConfig.class).putExtra("checkValueWeeklyReport", "0");
        // The screen's own load is answered before the user acts: answered after the save, its
        // reply would hold the saved setting and could reach the next test's screen.
        StubServer server = StubServer.shared();
        // The original handler is kept so that it can be wrapped now and restored afterwards.
        StubServer.Handler load = server.route("getWeekyReportConfig");
        AtomicBoolean loaded = new AtomicBoolean();
        server.on("getWeekyReportConfig", r -> {
            // The wrapper answers as the original does and then marks the load as answered.
            Object reply = load.handle(r);
            loaded.set(true);
            return reply;
        });
        WeeklyReportConfig config;
        try {
            config = Robolectric.buildActivity(WeeklyReportConfig.class, intent).setup().get();
            Wait.until(loaded::get);
        } finally {
            // The original handler is put back even if opening the screen fails.
            server.on("getWeekyReportConfig", load);
        }
        // The e-mail field is filled from the account's login address.
        assertEquals("asha" + account.id + "@example.com", ((TextView) config.findViewById(R.id.etEmail)).getText().toString());
        ((CheckBox) config.findViewById(R.id.cbWeeklyReport)).setChecked(true);
        ((Spinner) config.findViewById(R.id.spinnerDay)).setSelection(4);
        // Position 4 is saved as "Friday", and position 0, below, as "Monday".
        config.findViewById(R.id.btnSave).performClick();
        Wait.until(() -> !records(account, "weekly_report_config").isEmpty());
        Map<String, Object> saved = records(account, "weekly_report_config").get(0);
        assertEquals("Friday", saved.get("week_day"));
        assertEquals("1", saved.get("weekly_report_needed"));
        // The AppPrefs flag changes once the save reply has been handled.
        Wait.until(() -> "1".equals(AppPrefs.getInstance(context).getWeeklyReportNeeded()));

        // Opened again, the saved setting is shown; a change updates the same setting.
        WeeklyReportConfig again = Robolectric.buildActivity(WeeklyReportConfig.class, intent).setup().get();
        Spinner day = again.findViewById(R.id.spinnerDay);
        // Opened again, the screen shows the saved day and ticked box once its own load has been
        // answered.
        Wait.until(() -> day.getSelectedItemPosition() == 4 && ((CheckBox) again.findViewById(R.id.cbWeeklyReport)).isChecked());
        day.setSelection(0);
        again.findViewById(R.id.btnSave).performClick();
        Wait.until(() -> "Monday".equals(records(account, "weekly_report_config").get(0).get("week_day")));
        // There is still one record, because the second save changes the same setting.
        assertEquals(1, records(account, "weekly_report_config").size());

        // Counting toasts before Send now lets the end of the test wait for the reply's toast.
        int toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.btnSendNow).performClick();
        Wait.until(() -> mails().size() == 1);
        // The mail is of kind "Weekly report" and includes the Vitamin D result saved in setUp.
        assertEquals("Weekly report", mails().get(0).get("kind"));
        assertTrue((String) mails().get(0).get("text"), ((String) mails().get(0).get("text")).contains("Vitamin D"));
        // the reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void emptyChoiceAndEmptyEmailAreRefused() {
        LbReportsActivity activity = openReports();
        activity.findViewById(R.id.btnSend).performClick();
        // With no section ticked, Send shows a toast and opens nothing.
        assertEquals("Please select at least one item for the report", ShadowToast.getTextOfLatestToast());

        tick(activity, R.id.cbLab);
        activity.findViewById(R.id.btnSend).performClick();
        // With Lab ticked but no test chosen, a different toast is shown and no send dialog is
        // added.
        assertEquals("Please select at least one test", ShadowToast.getTextOfLatestToast());
        assertTrue(LabsTestSupport.find(activity.getSupportFragmentManager(), SendReportDialog.class) == null);

        tickMoreTest(activity, 1);
        SendReportDialog dialog = openSendDialog(activity);
        dialog.requireView().findViewById(R.id.mailoption).performClick();
        // With e-mail chosen and the address empty, OK puts an error on the field and keeps the
        // dialog open.
        dialog.requireView().findViewById(R.id.btnOk).performClick();
        assertEquals("Invalid e-mail address", ((TextView) dialog.requireView().findViewById(R.id.txtEmail)).getError().toString());
        assertTrue(dialog.isAdded());
        // Even after idling, no mail has been stored.
        idle();
        assertTrue(mails().isEmpty());
    }
}
