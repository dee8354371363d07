/*
 * Drives the vaccine screens under Robolectric against the shared stub server. Tests build
 * activities from intents that carry the member ("vaccineUser") and programme ("vaccine", "adult")
 * extras, act on their views, menu items and dialogs, and then wait with Wait.until for the
 * screens or the server's per-account tables (vaccine_members, vaccines_taken, covid_doses) to
 * show the change. signIn runs before each test and sets the account and store. member and taken
 * seed records through these, and the assertions read them back. Most tests that send an update
 * note the toast count first and wait for a new toast. settle idles the main looper for half a
 * second where a screen asks for its data again on resume.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.testing.Shown.first;
import static rc.lifebee.testing.Shown.row;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fragments.vaccine.AddUserDialog;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.objectModel.UserModel;
import models.objectModel.VaccineUserModel;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

/**
 * The vaccine card against the API stand-in — members, a member's schedule, doses taken
 * (and a dose without a date refused), COVID vaccines, campaigns and support.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccineCardTest {

    /**
     * The stub server's store, read after each action to check what the screens sent; set before
     * every test.
     */
    private Store store;
    /**
     * The account of the current test. Records are inserted and read per account, so each test
     * sees only this account's members and doses.
     */
    private Store.Account account;

    @Before
    public void signIn() {
        // Runs before every test, so each test starts with an account from withAuthKey and the
        // store of the server shared by all tests.
        account = TestAccounts.withAuthKey();
        store = StubServer.shared().store;
    }

    @Test
    public void addListAndDeleteChildMember() {
        // The NIP programme extra opens the children's member list.
        VaccineCardActivity activity = Robolectric.buildActivity(VaccineCardActivity.class,
                intent(VaccineCardActivity.class).putExtra("vaccine", "NIP")).setup().get();
        settle(); // the first (empty) member list has arrived

        // The add menu item shows AddUserDialog as a fragment. Idling the main looper first lets
        // the fragment be attached before it is looked up among the activity's fragments.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        ShadowLooper.idleMainLooper();
        AddUserDialog dialog = first(activity.getSupportFragmentManager().getFragments(), AddUserDialog.class);
        View form = dialog.requireView();
        ((EditText) form.findViewById(R.id.etUserName)).setText("Anu");
        form.findViewById(R.id.tvDob).performClick();
        // The date label opens a DatePickerDialog. updateDate takes a zero-based month, so (2022,
        // 4, 10) is stored as 2022-05-10.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2022, 4, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.tvSex).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second item of the sex list (position 1) is stored as F; position 0 gives M, as the
        // adult test shows.
        sex.getListView().performItemClick(null, 1, 1);
        form.findViewById(R.id.btnOk).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The member reaches the server as a child: is_adult is "0".
        Map<String, Object> stored = store.records(account, "vaccine_members").get(0);
        assertEquals("Anu", stored.get("name"));
        assertEquals("2022-05-10", stored.get("dob"));
        assertEquals("F", stored.get("gender"));
        assertEquals("0", stored.get("is_adult"));
        View row = row(list, 0);
        assertEquals("Anu", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.findViewById(R.id.btnDelete).performClick();
        // The toast count is taken after the delete button but before the confirmation, so the
        // final wait sees the delete reply's message.
        int toasts = ShadowToast.shownToastCount();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Wait.until(() -> store.records(account, "vaccine_members").isEmpty());
        // A sync from the menu reloads the now empty list, which shows the no-data view and hides
        // the list itself.
        shadowOf(activity).clickMenuItem(R.id.action_sync);
        Wait.until(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // the delete reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void addListAndDeleteAdultMember() {
        // The ADULT programme extra opens the adult member list, which uses a different list view
        // (adult_list) from the child card.
        VaccineAdultUserList activity = Robolectric.buildActivity(VaccineAdultUserList.class,
                intent(VaccineAdultUserList.class).putExtra("vaccine", "ADULT")).setup().get();
        settle(); // the first (empty) member list has arrived

        shadowOf(activity).clickMenuItem(R.id.action_add);
        ShadowLooper.idleMainLooper();
        View form = first(activity.getSupportFragmentManager().getFragments(), AddUserDialog.class).requireView();
        ((EditText) form.findViewById(R.id.etUserName)).setText("Meera");
        form.findViewById(R.id.tvDob).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // (1990, 2, 1) with the zero-based month is 1 March 1990, stored as 1990-03-01.
        date.updateDate(1990, 2, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Position 0 of the sex list picks M.
        form.findViewById(R.id.tvSex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        form.findViewById(R.id.btnOk).performClick();
        RecyclerView list = activity.findViewById(R.id.adult_list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "vaccine_members").get(0);
        assertEquals("1990-03-01", stored.get("dob"));
        assertEquals("M", stored.get("gender"));
        // The adult screen sends is_adult as "1".
        assertEquals("1", stored.get("is_adult"));
        assertEquals("Meera", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());

        row(list, 0).findViewById(R.id.btnDelete).performClick();
        int toasts = ShadowToast.shownToastCount();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here the empty list is checked by opening the screen anew rather than by a sync.
        Wait.until(() -> store.records(account, "vaccine_members").isEmpty());
        // the screen shows no member when opened again
        VaccineAdultUserList again = Robolectric.buildActivity(VaccineAdultUserList.class,
                intent(VaccineAdultUserList.class).putExtra("vaccine", "ADULT")).setup().get();
        Wait.until(() -> again.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // the delete reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The tile's screen and its buttons: child programmes, and an adult's dashboard, current year and planner. */
    @Test
    public void scheduleScreensFromTheVaccineTile() {
        VaccineHomePeditAdultActivity home = Robolectric.buildActivity(VaccineHomePeditAdultActivity.class).setup().get();
        // The paediatric button leads to the children's programmes, whose NIP button starts the
        // member card with vaccine set to NIP.
        home.findViewById(R.id.btnPaediatic).performClick();
        VaccinesHomeActivity children = Robolectric.buildActivity(VaccinesHomeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        children.findViewById(R.id.btnNip).performClick();
        Intent card = shadowOf(children).getNextStartedActivity();
        assertEquals(VaccineCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("NIP", card.getStringExtra("vaccine"));

        // An adult with one taken dose is seeded before the adult list opens, so the list has one
        // row and the current-year and chart screens have a taken dose to show.
        VaccineUserModel adult = member("Meera", "1990-03-01", "1");
        taken(adult, "27", "12", "Td booster (every 10 years)", "2026-02-10");
        home.findViewById(R.id.btnAdult).performClick();
        VaccineAdultUserList members = Robolectric.buildActivity(VaccineAdultUserList.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = members.findViewById(R.id.adult_list);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        VaccineFillterDashboard dashboard = Robolectric.buildActivity(VaccineFillterDashboard.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        // The dashboard shows the member's dob 1990-03-01 reordered as 01-03-1990.
        assertEquals("01-03-1990", ((TextView) dashboard.findViewById(R.id.user_dob)).getText().toString());

        dashboard.findViewById(R.id.btnCurrentVaccine).performClick();
        VaccineListFilterActivity current = Robolectric.buildActivity(VaccineListFilterActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The current-year screen has a list of due vaccines and a list of taken ones. Both
        // adapters must be set before their rows are read.
        RecyclerView due = current.findViewById(R.id.recyclerView), done = current.findViewById(R.id.recyclerView_taken);
        Wait.until(() -> due.getAdapter() != null && done.getAdapter() != null);
        assertEquals("Current Year Vaccine", ((TextView) current.findViewById(R.id.text)).getText().toString());
        assertEquals("Influenza (yearly)", ((TextView) row(due, 0).findViewById(R.id.tvName)).getText().toString());
        // The taken list shows the date seeded for the Td booster.
        assertEquals("2026-02-10", ((TextView) row(done, 0).findViewById(R.id.tvDate)).getText().toString());

        // A user row whose loginId is the account's id is saved before the chart opens. clearUser
        // is called after saving it and again when the test ends.
        UserModel user = new UserModel();
        user.loginId = String.valueOf(account.id);
        user.save();
        BaseActivity.clearUser();
        dashboard.findViewById(R.id.btnYourVaccine).performClick();
        VaccineChartActivity chart = Robolectric.buildActivity(VaccineChartActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        TabLayout tabs = chart.findViewById(R.id.tabLayout);
        assertEquals("Taken", tabs.getTabAt(0).getText().toString());
        assertEquals("Vaccine chart", tabs.getTabAt(1).getText().toString());
        RecyclerView taken = chart.findViewById(R.id.recyclerView);
        Wait.until(() -> taken.getAdapter() != null);
        // The Taken tab lists the seeded dose by name.
        assertEquals("Td booster (every 10 years)", ((TextView) row(taken, 0).findViewById(R.id.tvName)).getText().toString());
        BaseActivity.clearUser();
    }

    /** The planner's "Vaccine chart" tab shows the member's vaccine card page from the stand-in. */
    @Test
    public void vaccineChartTabShowsTheRecordedDoses() throws Exception {
        // A child with a BCG dose dated the day after birth is seeded and handed to the chart
        // screen as vaccineUser.
        VaccineUserModel child = member("Ravi", "2024-01-15", "0");
        taken(child, "1", "1", "BCG", "2024-01-16");
        UserModel user = new UserModel();
        user.loginId = String.valueOf(account.id);
        user.save();
        BaseActivity.clearUser();
        VaccineChartActivity chart = Robolectric.buildActivity(VaccineChartActivity.class,
                intent(VaccineChartActivity.class).putExtra("vaccineUser", child)).setup().get();
        RecyclerView taken = chart.findViewById(R.id.recyclerView);
        Wait.until(() -> taken.getAdapter() != null); // the "Taken" tab's reply has arrived
        ((TabLayout) chart.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // Selecting the second tab loads a page into the WebView. The shadow records the last URL
        // loaded, which must start with the server address that startShared returns.
        String url = shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.startShared()));
        // The page is fetched here over HTTP. The \A delimiter makes Scanner return the whole body
        // as one token. The checked table row joins the vaccine name, its age label and the dose
        // date.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<td>BCG</td><td>At birth</td><td>2024-01-16</td>"));
        BaseActivity.clearUser();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDoseTakenIsRedatedAndRemoved() {
        // Opened without a member, the edit list stays empty.
        assertEquals(0, Robolectric.buildActivity(VaccineEditListActivity.class, intent(VaccineEditListActivity.class))
                .setup().get().<RecyclerView>findViewById(R.id.recyclerView).getChildCount());
        // The adult gets one Td booster dose dated 2015-03-01, the dose that is re-dated and then
        // removed below.
        VaccineUserModel adult = member("Meera", "1990-03-01", "1");
        taken(adult, "26", "11", "Td booster", "2015-03-01");
        // The controller is kept so the dashboard can be paused and resumed later, which makes it
        // ask for its taken doses again.
        ActivityController<VaccineAddEditDashboard> screen = Robolectric.buildActivity(VaccineAddEditDashboard.class,
                intent(VaccineAddEditDashboard.class).putExtra("vaccineUser", adult).putExtra("adult", "ADULT")
                        .putExtra("vaccine", "ADULT")).setup();
        VaccineAddEditDashboard dashboard = screen.get();
        RecyclerView shown = dashboard.findViewById(R.id.recyclerView);
        Wait.until(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
        // Edit asks for confirmation. Its positive button starts the edit list, whose intent is
        // kept so the list can be opened a second time below.
        dashboard.findViewById(R.id.btnEditVaccine).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent editing = shadowOf(dashboard).getNextStartedActivity();
        ActivityController<VaccineEditListActivity> editScreen = Robolectric.buildActivity(VaccineEditListActivity.class, editing).setup();
        VaccineEditListActivity edit = editScreen.get();
        RecyclerView grid = edit.findViewById(R.id.recyclerView);
        Wait.until(() -> grid.getAdapter() != null);
        settle(); // the list is asked for again on resume
        assertEquals("19 to 26 years", ((Spinner) edit.findViewById(R.id.spinnerPeriod)).getSelectedItem());
        // Row 1 of the grid holds the Td dose and shows its stored date.
        CheckBox td = row(grid, 1).findViewById(R.id.cbVaccine);
        assertEquals("2015-03-01", ((TextView) row(grid, 1).findViewById(R.id.tvDate)).getText().toString());

        td.performClick(); // untick, then tick with another date
        // The row is looked up again after unticking rather than reusing td. Ticking opens the
        // date picker, and (2016, 3, 2) with the zero-based month is 2016-04-02.
        row(grid, 1).findViewById(R.id.cbVaccine).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2016, 3, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.btnUpdate).performClick();
        // The same record is re-dated rather than a second one added: the first stored dose
        // carries the new date.
        Wait.until(() -> "2016-04-02".equals(store.records(account, "vaccines_taken").get(0).get("date")));
        // Pausing and resuming the kept dashboard makes it load again, so its first row shows the
        // new date.
        screen.pause().resume(); // back on the dashboard
        Wait.until(() -> "2016-04-02".equals(((TextView) row(shown, 0).findViewById(R.id.tvDate)).getText().toString()));

        row(grid, 1).findViewById(R.id.cbVaccine).performClick(); // untick: the dose is removed
        edit.findViewById(R.id.btnUpdate).performClick();
        // With the box unticked, Update removes the dose, and the dashboard then hides its list.
        Wait.until(() -> store.records(account, "vaccines_taken").isEmpty());
        screen.pause().resume(); // back on the dashboard
        Wait.until(() -> shown.getVisibility() == View.GONE);
        // both update replies' messages are shown before the test ends (no reply is left to a later test)
        Wait.until(() -> ShadowToast.shownToastCount() >= toasts + 2);
        editScreen.pause().stop().destroy(); // the list is left

        // Opened again while the COVID doses are refused: the age groups are offered, without Covid.
        StubServer server = StubServer.shared();
        // The current handlers of both routes are kept so the overrides below can wrap them and
        // the finally block can put them back.
        StubServer.Handler groups = server.route("get_prev_current_upcoming_vaccine_age_details");
        StubServer.Handler covid = server.route("get_covid_vaccine_dose_list");
        AtomicInteger listed = new AtomicInteger();
        // The wrapper calls the kept handler, empties the vaccine list of the second age group
        // (index 1) in its reply, and counts each call.
        server.on("get_prev_current_upcoming_vaccine_age_details", r -> { // the second age group comes empty
            Map<String, Object> reply = (Map<String, Object>) groups.handle(r);
            ((List<Map<String, Object>>) reply.get("data")).get(1).put("vaccinelist", new ArrayList<>());
            listed.incrementAndGet();
            return reply;
        });
        // Refusing the COVID route makes the screen build its periods from the age groups alone.
        server.on("get_covid_vaccine_dose_list", r -> {
            throw new StubServer.Refusal("COVID doses unavailable");
        });
        ActivityController<VaccineEditListActivity> again = Robolectric.buildActivity(VaccineEditListActivity.class, editing).setup();
        Spinner periods = again.get().findViewById(R.id.spinnerPeriod);
        try {
            // Two calls are expected, one on opening and one on resume.
            Wait.until(() -> listed.get() == 2); // on opening and on resume
            settle();
            // Four age groups and no Covid entry.
            assertEquals(4, periods.getCount());
            for (int i = 0; i < periods.getCount(); i++)
                assertFalse("Covid".equals(periods.getItemAtPosition(i)));

            // Back on the list with the COVID doses given, Covid is offered after the age groups.
            server.on("get_covid_vaccine_dose_list", covid);
            // Resuming makes the screen ask again with the COVID route answering, and a fifth
            // entry is added after the four age groups.
            again.pause().resume();
            Wait.until(() -> periods.getCount() == 5);
        } finally {
            // Both routes are restored even when an assertion fails, so later tests on the shared
            // server get the usual replies.
            server.on("get_prev_current_upcoming_vaccine_age_details", groups);
            server.on("get_covid_vaccine_dose_list", covid);
        }
        // The empty age group hides Update; Covid chosen after it shows Update, which stores the doses ticked.
        View update = again.get().findViewById(R.id.btnUpdate);
        RecyclerView vaccines = again.get().findViewById(R.id.recyclerView), doses = again.get().findViewById(R.id.recyclerView_covid);
        // Position 1 is the age group emptied above. Its list has no rows and Update is hidden.
        periods.setSelection(1);
        Wait.until(() -> vaccines.getAdapter() != null && vaccines.getAdapter().getItemCount() == 0, Duration.ofMillis(50));
        assertEquals(View.GONE, update.getVisibility());
        // Position 4 is Covid. Choosing it shows the COVID dose list and brings Update back.
        periods.setSelection(4);
        Wait.until(() -> doses.getVisibility() == View.VISIBLE, Duration.ofMillis(50));
        assertEquals(View.VISIBLE, update.getVisibility());
        row(doses, 0).findViewById(R.id.cbVaccine).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // (2021, 5, 1) with the zero-based month is stored as 2021-06-01.
        date.updateDate(2021, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int covidToasts = ShadowToast.shownToastCount();
        update.performClick();
        // Update stores the ticked COVID dose with its date.
        Wait.until(() -> !store.records(account, "covid_doses").isEmpty());
        assertEquals("2021-06-01", store.records(account, "covid_doses").get(0).get("date"));
        Wait.until(() -> ShadowToast.shownToastCount() > covidToasts);
    }

    @Test
    public void scheduleOfAChildShowsItsPeriodsAndOpensThePlanner() {
        VaccineUserModel child = member("Ravi", "2024-01-15", "0");
        VaccineListActivity activity = Robolectric.buildActivity(VaccineListActivity.class,
                intent(VaccineListActivity.class).putExtra("vaccineUser", child).putExtra("vaccine", "NIP")).setup().get();
        Spinner periods = activity.findViewById(R.id.spinnerPeriod);
        Wait.until(() -> periods.getAdapter() != null);
        // The first period offered is At birth, and its first vaccine row is BCG.
        assertEquals("At birth", periods.getAdapter().getItem(0));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> grid.getAdapter() != null);
        assertEquals("BCG", ((CheckBox) row(grid, 0).findViewById(R.id.cbVaccine)).getText().toString());
        // NIP leaves out the IAP-only vaccines (influenza at 6 months)
        for (int i = 0; i < periods.getAdapter().getCount(); i++)
            assertFalse("6 months".equals(periods.getAdapter().getItem(i)));

        // The planner button starts the chart screen.
        activity.findViewById(R.id.btnPlanner).performClick();
        Intent planner = shadowOf(activity).getNextStartedActivity();
        assertEquals(VaccineChartActivity.class.getName(), planner.getComponent().getClassName());
    }

    @Test
    public void recordADoseWithItsDateAndSeeItTaken() {
        VaccineUserModel child = member("Ravi", "2024-01-15", "0");
        VaccineListAddFilterActivity activity = Robolectric.buildActivity(VaccineListAddFilterActivity.class,
                intent(VaccineListAddFilterActivity.class).putExtra("vaccineUser", child).putExtra("vaccine", "NIP")
                        .putExtra("adult", "ADULT")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // The grid is read only after settling, because the resumed screen loads its list again.
        settle(); // the list is asked for again on resume

        // a dose whose date is not given is refused
        CheckBox bcg = row(grid, 0).findViewById(R.id.cbVaccine);
        // Dismissing the date picker without choosing a date shows the date-required toast and
        // leaves the box unticked.
        bcg.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.vaccine_date_required), ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) row(grid, 0).findViewById(R.id.cbVaccine)).isChecked());

        row(grid, 0).findViewById(R.id.cbVaccine).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // (2024, 0, 16) with the zero-based month is January 16, and the row shows 2024-01-16
        // before anything is sent.
        date.updateDate(2024, 0, 16);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2024-01-16", ((TextView) row(grid, 0).findViewById(R.id.tvDate)).getText().toString());
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnUpdate).performClick();
        // Update stores one dose, named BCG and carrying the chosen date.
        Wait.until(() -> !store.records(account, "vaccines_taken").isEmpty());
        assertEquals("BCG", store.records(account, "vaccines_taken").get(0).get("name"));
        assertEquals("2024-01-16", store.records(account, "vaccines_taken").get(0).get("date"));

        // A dashboard opened for the same child lists that single dose with its name and date.
        VaccineAddEditDashboard dashboard = Robolectric.buildActivity(VaccineAddEditDashboard.class,
                intent(VaccineAddEditDashboard.class).putExtra("vaccineUser", child).putExtra("vaccine", "NIP")).setup().get();
        RecyclerView taken = dashboard.findViewById(R.id.recyclerView);
        Wait.until(() -> taken.getAdapter() != null && taken.getAdapter().getItemCount() == 1);
        assertEquals("BCG", ((TextView) row(taken, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("2024-01-16", ((TextView) row(taken, 0).findViewById(R.id.tvDate)).getText().toString());
        // the update reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void covidVaccinesAreComparedAndADoseIsRecorded() {
        // The comparison screen is read only once its first name has arrived. It then names the
        // three COVID vaccines in order.
        CovidVaccineActivity compare = Robolectric.buildActivity(CovidVaccineActivity.class).setup().get();
        TextView first = compare.findViewById(R.id.username_adult);
        Wait.until(() -> first.getText().length() > 0);
        assertEquals("Covishield", first.getText().toString());
        assertEquals("Covaxin", ((TextView) compare.findViewById(R.id.username_adult_2)).getText().toString());
        assertEquals("Sputnik V", ((TextView) compare.findViewById(R.id.username_adult_3)).getText().toString());

        // An adult born in 1980 is seeded for the adult programme.
        VaccineUserModel adult = member("Meera", "1980-06-01", "1");
        VaccineListAddFilterActivity activity = Robolectric.buildActivity(VaccineListAddFilterActivity.class,
                intent(VaccineListAddFilterActivity.class).putExtra("vaccineUser", adult).putExtra("vaccine", "ADULT")
                        .putExtra("adult", "ADULT")).setup().get();
        Spinner periods = activity.findViewById(R.id.spinnerPeriod);
        // The adult programme offers two periods, and position 1 holds the COVID dose list.
        Wait.until(() -> periods.getAdapter() != null && periods.getAdapter().getCount() == 2);
        settle(); // the list is asked for again on resume
        periods.setSelection(1);
        ShadowLooper.idleMainLooper();
        RecyclerView doses = activity.findViewById(R.id.recyclerView_covid);
        Wait.until(() -> doses.getAdapter() != null);
        CheckBox dose1 = row(doses, 0).findViewById(R.id.cbVaccine);
        // The row label joins vaccine and dose, while the stored record keeps only Dose 1 under
        // vaccine_dose_name.
        assertEquals("Covishield - Dose 1", dose1.getText().toString());
        dose1.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // (2021, 5, 1) with the zero-based month is stored as 2021-06-01.
        date.updateDate(2021, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnUpdate).performClick();
        Wait.until(() -> !store.records(account, "covid_doses").isEmpty());
        Map<String, Object> stored = store.records(account, "covid_doses").get(0);
        assertEquals("Dose 1", stored.get("vaccine_dose_name"));
        assertEquals("2021-06-01", stored.get("date"));
        // the reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void campaignsAndSupportAreListed() {
        // The campaigns screen lists three campaigns with Pulse polio drive first and hides its
        // no-data text.
        VaccineCampaignsActivity campaigns = Robolectric.buildActivity(VaccineCampaignsActivity.class).setup().get();
        RecyclerView list = campaigns.findViewById(R.id.listCampaigns);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Pulse polio drive", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, campaigns.findViewById(R.id.tvNoData).getVisibility());

        // The support screen lists three contacts, and the first shows its phone number.
        VaccinesSupportActivity support = Robolectric.buildActivity(VaccinesSupportActivity.class).setup().get();
        RecyclerView contacts = support.findViewById(R.id.listSupport);
        Wait.until(() -> contacts.getAdapter() != null);
        assertEquals(3, contacts.getAdapter().getItemCount());
        assertEquals("1800-100-200", ((TextView) row(contacts, 0).findViewById(R.id.tvPhone)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent intent(Class<?> activity) {
        // An explicit intent for the activity class, with the application as the context.
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    /** A member stored on the stand-in, as the member list hands it to the next screens. */
    private VaccineUserModel member(String name, String dob, String isAdult) {
        // Inserts a member record for the account and builds the model the screens receive as
        // vaccineUser. The model's vid is the id that insert returned, read through
        // StubServer.text. Gender is M in both the record and the model, and isAdult reaches only
        // the stored record.
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("user_id", String.valueOf(account.id));
        rec.put("name", name);
        rec.put("dob", dob);
        rec.put("gender", "M");
        rec.put("is_adult", isAdult);
        Map<String, Object> stored = store.insert(account, "vaccine_members", rec);
        VaccineUserModel m = new VaccineUserModel();
        m.setVid(StubServer.text(stored.get("id")));
        m.setName(name);
        m.setDob(dob);
        m.setGender("M");
        return m;
    }

    /** A dose recorded on the stand-in for the member. */
    private void taken(VaccineUserModel member, String vaccineId, String ageId, String name, String date) {
        // member_id ties the dose to the member's vid. The vaccine and age ids are stored as the
        // caller gives them.
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("member_id", member.getVid());
        rec.put("vaccine_id", vaccineId);
        rec.put("name", name);
        rec.put("age_id", ageId);
        rec.put("date", date);
        store.insert(account, "vaccines_taken", rec);
    }

    /** Lets replies already on their way arrive. */
    private static void settle() {
        // Runs for 500 ms of wall time and idles the main looper about every 20 ms, so work posted
        // during that time is run as it arrives. An interrupt ends only the current sleep, and the
        // thread's interrupt flag is set again.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
