/*
 * Drives the home lab screens end to end under Robolectric against a stub server, whose stored
 * records are read back with records(account, table). Each test signs in first. It then builds
 * state through the UI or seeds it directly with the synchronous API helpers storeHomeLabTest and
 * storeValues. Activities are opened by feeding each one the intent its predecessor started, and
 * Wait.until covers the asynchronous replies that reach lists, dialogs and toasts. Assertions
 * check both what the screens show and what the server stored, including refusals where nothing
 * may be stored.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.LabsTestSupport.alertMessage;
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
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import adapters.TriRangeWebView;
import api.Api;
import fragments.homelabs.HomeLabsFilterDialog;
import fragments.homelabs.HomeRecentLabsFilterDialog;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import rc.lifebee.testing.Daytime;
import rc.lifebee.testing.Wait;
import utils.AppPrefs;

/**
 * Home lab tests (create, edit, delete), recording and viewing their results, recent
 * results and filters, time in range with the share in range, and lab test requests — against the
 * API stand-in; a request with nothing chosen and bad entries are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLabsTest {

    /** saveReading picks today's date; the tests run at mid-morning local time. */
    @Rule
    public final Daytime daytime = new Daytime();

    /**
     * Set fresh for each test by setUp. account identifies the signed-in user whose stored records
     * every records() call reads.
     */
    private Context context;
    private Store.Account account;

    /**
     * Runs before each test, so every test starts signed in and the helpers can send the saved
     * auth key.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        account = LabsTestSupport.signIn(context);
    }

    /** A user test as CreateTestActivity sends it: a name and catalogue sub-tests. */
    private String storeHomeLabTest(String name, String... subTestIds) throws Exception {
        // Each catalogue id becomes a map with one "id" entry. For ("101", "102") the body carries
        // two such maps under subtestname.
        List<Map<String, Object>> subTests = new ArrayList<>();
        for (String id : subTestIds) {
            Map<String, Object> st = new HashMap<>();
            st.put("id", id);
            subTests.add(st);
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        body.put("user_testname", name);
        body.put("subtestname", subTests);
        // execute() calls the API synchronously, so the test is stored before any screen opens. A
        // reply that is not a success fails the test here rather than at a later, less clear step.
        assertTrue(Api.getInstance().getApiMethods().addHomeLabTest(body).execute().body().isSuccess());
        // The new test's id is read from the last home_labs record. This relies on the server
        // appending new tests at the end of the list.
        List<Map<String, Object>> tests = records(account, "home_labs");
        return String.valueOf(tests.get(tests.size() - 1).get("id"));
    }

    /**
     * Stores one set of results for testId. idValuePairs alternates sub-test id and value, so
     * ("101", "128", "102", "84") gives 101→128 and 102→84. The count must be even, or
     * idValuePairs[i + 1] throws ArrayIndexOutOfBoundsException.
     */
    private void storeValues(String testId, String... idValuePairs) throws Exception {
        List<Map<String, Object>> values = new ArrayList<>();
        for (int i = 0; i < idValuePairs.length; i += 2) {
            Map<String, Object> v = new HashMap<>();
            v.put("id", idValuePairs[i]);
            v.put("value", idValuePairs[i + 1]);
            values.add(v);
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        body.put("test_id", testId);
        body.put("sub_tests", values);
        assertTrue(Api.getInstance().getApiMethods().saveHomeLabTestResult(body).execute().body().isSuccess());
    }

    /** The check boxes of the expanded catalogue in CreateTestActivity, laid out as shown. */
    private static List<CheckBox> catalogueBoxes(CreateTestActivity activity) {
        // The adapter is only set once the catalogue has loaded; before that there are no rows to
        // find.
        Wait.until(() -> activity.expandableListAdapter != null);
        ExpandableListView list = activity.findViewById(R.id.eList);
        // Robolectric does no real layout, so the list is measured and laid out by hand at
        // 1080×4000 pixels. Without this, getChildAt finds no row views, and only rows that fit in
        // that height get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<CheckBox> boxes = new ArrayList<>();
        // Children lacking a checkBoxTaken view are skipped, so the result holds only the tick
        // boxes, in on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.checkBoxTaken);
            if (box != null) boxes.add(box);
        }
        return boxes;
    }

    /**
     * Creates a test through the catalogue screen, edits it to add a third sub-test, then deletes
     * it, checking both the server record and the list row at each step.
     */
    @Test
    public void homeLabTestIsCreatedEditedAndDeleted() {
        HomeLabsHomeActivity home = Robolectric.buildActivity(HomeLabsHomeActivity.class).setup().get();
        home.findViewById(R.id.btnAdd).performClick();
        // nextStarted(home) yields the intent that the add button started, so CreateTestActivity
        // runs with the extras the home screen gave it.
        CreateTestActivity create = Robolectric.buildActivity(CreateTestActivity.class, nextStarted(home)).setup().get();
        List<CheckBox> boxes = catalogueBoxes(create);
        assertEquals("Systolic", boxes.get(0).getText().toString());
        // The first two catalogue boxes are ticked; the row text later shows them as Systolic and
        // Diastolic.
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        ((EditText) create.findViewById(R.id.etTestName)).setText("Morning BP");
        create.findViewById(R.id.btnOk).performClick();
        Wait.until(create::isFinishing);
        // The server record is checked directly, which proves the OK button saved and did not
        // merely close the screen.
        Map<String, Object> test = records(account, "home_labs").get(0);
        assertEquals("Morning BP", test.get("user_testname"));
        assertEquals(2, ((List<?>) test.get("sub_tests")).size());

        ActivityController<HomeLabsActivity> controller = Robolectric.buildActivity(HomeLabsActivity.class).setup();
        HomeLabsActivity labs = controller.get();
        RecyclerView list = labs.findViewById(R.id.recyclerView);
        // The list fills from an asynchronous server reply, so the test waits for the single row
        // before reading it.
        Wait.until(() -> count(list) == 1);
        // The row text is the test name followed by its sub-test names, separated by commas.
        assertEquals("Morning BP Systolic, Diastolic", rowText(list, 0));

        // Edit: the test's sub-tests come ticked; the pulse is added.
        row(list, 0).findViewById(R.id.imageButton).performClick();
        // choosePopupItem picks from the overflow menu that the row's image button just opened.
        choosePopupItem(R.id.action_edit);
        Intent editIntent = nextStarted(labs);
        CreateTestActivity edit = Robolectric.buildActivity(CreateTestActivity.class, editIntent).setup().get();
        List<CheckBox> again = catalogueBoxes(edit);
        assertEquals("Morning BP", ((EditText) edit.findViewById(R.id.etTestName)).getText().toString());
        // Edit mode comes back with the stored sub-tests ticked: boxes 0 and 1 checked and box 2
        // not.
        assertTrue(again.get(0).isChecked() && again.get(1).isChecked() && !again.get(2).isChecked());
        again.get(2).performClick();
        edit.findViewById(R.id.btnOk).performClick();
        Wait.until(edit::isFinishing);
        assertEquals(3, ((List<?>) records(account, "home_labs").get(0).get("sub_tests")).size());
        // Results are not passed between separately built activities, so RESULT_OK is handed to
        // labs by hand. The wait that follows checks for the row's new text.
        shadowOf(labs).receiveResult(editIntent, Activity.RESULT_OK, null);
        Wait.until(() -> rowText(list, 0).equals("Morning BP Systolic, Diastolic, Pulse"));

        row(list, 0).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_delete);
        // The toast count is taken before confirming, so the wait at the end detects the delete
        // reply's toast and not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        confirm();
        // The delete must reach the server before the empty list is checked.
        Wait.until(() -> records(account, "home_labs").isEmpty());
        assertEquals(0, count(list));
        // the reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Seeds a two-sub-test lab test, records a value for each sub-test through the result screen,
     * and reads them back in the results dialog one sub-test at a time.
     */
    @Test
    public void resultsAreRecordedAndShownForASubTest() throws Exception {
        // The test is seeded through the API, which keeps the catalogue screen out of this test.
        storeHomeLabTest("Morning BP", "101", "102");
        HomeLabsActivity labs = Robolectric.buildActivity(HomeLabsActivity.class).setup().get();
        RecyclerView list = labs.findViewById(R.id.recyclerView);
        Wait.until(() -> count(list) == 1);
        row(list, 0).performClick();
        Intent open = nextStarted(labs);
        // A row tap passes "home" as the from extra; the recent results screen passes "recent" in
        // the next test.
        assertEquals("home", open.getStringExtra("from"));

        AddHomeLabsResultActivity add = Robolectric.buildActivity(AddHomeLabsResultActivity.class, open).setup().get();
        LinearLayout values = add.findViewById(R.id.valueContainer);
        // There is one value row per sub-test, two here.
        assertEquals(2, values.getChildCount());
        ((EditText) values.getChildAt(0).findViewById(R.id.etTestValue)).setText("128");
        ((EditText) values.getChildAt(1).findViewById(R.id.etTestValue)).setText("84");
        // Menu items are clicked through the shadow, since there is no real action bar to tap.
        shadowOf(add).clickMenuItem(R.id.action_done);
        Wait.until(add::isFinishing);
        // Both values are stored together as one record's test_results list.
        List<?> results = (List<?>) records(account, "home_lab_values").get(0).get("test_results");
        assertEquals(2, results.size());

        row(list, 0).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_results);
        // The results dialog is a fragment shown asynchronously, so the test waits for it to
        // attach.
        HomeLabsFilterDialog filter = waitForDialog(labs, HomeLabsFilterDialog.class);
        RecyclerView shown = filter.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> count(shown) == 1);
        // The dialog shows one sub-test's values at a time, starting with the first sub-test
        // (128).
        assertTrue(rowText(shown, 0), rowText(shown, 0).endsWith(": 128 mmHg"));
        ((Spinner) filter.requireView().findViewById(R.id.spinnerTests)).setSelection(1);
        // Spinner position 1 switches to the second sub-test, whose only value is 84.
        Wait.until(() -> count(shown) == 1 && rowText(shown, 0).endsWith(": 84 mmHg"));
    }

    /**
     * Seeds two result sets, then covers the recent results list, its filter, adding a third set
     * from there and deleting one.
     */
    @Test
    public void recentResultsAreListedFilteredAddedAndDeleted() throws Exception {
        // Two sets are stored in order: 128/84 first and 121/79 second.
        String testId = storeHomeLabTest("Morning BP", "101", "102");
        storeValues(testId, "101", "128", "102", "84");
        storeValues(testId, "101", "121", "102", "79");

        HomeLabsHomeActivity home = Robolectric.buildActivity(HomeLabsHomeActivity.class).setup().get();
        home.findViewById(R.id.btnRecents).performClick();
        HomeRecentLabsActivity recent = Robolectric.buildActivity(HomeRecentLabsActivity.class, nextStarted(home)).setup().get();
        RecyclerView list = recent.findViewById(R.id.recyclerView);
        Wait.until(() -> count(list) == 1);
        assertTrue(rowText(list, 0), rowText(list, 0).startsWith("Morning BP 20"));
        row(list, 0).performClick();

        RecentHomeLabsResultsActivity results = Robolectric.buildActivity(RecentHomeLabsResultsActivity.class, nextStarted(recent)).setup().get();
        RecyclerView sets = results.findViewById(R.id.recyclerView);
        // There is one row per stored result set.
        Wait.until(() -> count(sets) == 2);
        // Newest first.
        assertTrue(rowText(sets, 0), rowText(sets, 0).contains("Systolic : 121 mmHg"));
        assertTrue(rowText(sets, 1), rowText(sets, 1).contains("Diastolic : 84 mmHg"));

        shadowOf(results).clickMenuItem(R.id.action_filter);
        HomeRecentLabsFilterDialog filter = waitForDialog(results, HomeRecentLabsFilterDialog.class);
        RecyclerView filtered = filter.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> count(filtered) == 2);
        // The filter lists one sub-test's values across sets, newest first: 121, then 128.
        assertTrue(rowText(filtered, 0).endsWith(": 121 mmHg") && rowText(filtered, 1).endsWith(": 128 mmHg"));
        filter.dismiss();
        // Idling lets the dismissal finish before another menu item is clicked on the same
        // activity.
        idle();

        shadowOf(results).clickMenuItem(R.id.action_add);
        Intent addIntent = nextStarted(results);
        assertEquals("recent", addIntent.getStringExtra("from"));
        AddHomeLabsResultActivity add = Robolectric.buildActivity(AddHomeLabsResultActivity.class, addIntent).setup().get();
        LinearLayout values = add.findViewById(R.id.valueContainer);
        ((EditText) values.getChildAt(0).findViewById(R.id.etTestValue)).setText("117");
        shadowOf(add).clickMenuItem(R.id.action_done);
        Wait.until(add::isFinishing);
        assertEquals(3, records(account, "home_lab_values").size());
        // getResults is called directly to reload the list, since the add screen's result is never
        // delivered to this activity.
        results.getResults();
        Wait.until(() -> count(sets) == 3);

        // In newest-first order the rows are 117, 121 and 128, so row 2 is the first seeded set.
        // Deleting it leaves two.
        row(sets, 2).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_delete);
        confirm();
        Wait.until(() -> records(account, "home_lab_values").size() == 2);
        Wait.until(() -> count(sets) == 2);
    }

    /**
     * Records one time-in-range reading through TriRangeActivity: today's date at hour:00, the
     * spinner timing at index timing, and value. It waits for the five timings to load before
     * choosing one. Finishing must start TimeRangeActivityList, which is asserted last.
     */
    private void saveReading(int hour, int timing, String value) {
        TriRangeActivity tri = Robolectric.buildActivity(TriRangeActivity.class).setup().get();
        Spinner timings = tri.findViewById(R.id.timeInRangeText);
        Wait.until(() -> timings.getAdapter() != null && timings.getAdapter().getCount() == 5);
        tri.findViewById(R.id.tvDate).performClick();
        Calendar today = Calendar.getInstance();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to today explicitly rather than left at whatever default it opened
        // with.
        date.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the date into tvDate before the time picker
        // opens.
        idle();
        tri.findViewById(R.id.tvTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        timings.setSelection(timing);
        ((TextView) tri.findViewById(R.id.testResult)).setText(value);
        tri.findViewById(R.id.btnOk).performClick();
        Wait.until(tri::isFinishing);
        assertEquals(TimeRangeActivityList.class.getName(), nextStarted(tri).getComponent().getClassName());
    }

    /**
     * Fetches url with a plain GET and returns the whole body as one string. The \A delimiter
     * makes Scanner read everything as a single token, and an empty body gives "". Connection or
     * HTTP errors propagate as exceptions.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void timeInRangeReadingsAreSavedAndTheirShareInRangeShown() throws Exception {
        saveReading(7, 0, "110");   // fasting, target 70-130: in range
        saveReading(14, 2, "200");  // after lunch, target 70-180: out of range
        List<Map<String, Object>> stored = records(account, "time_in_range");
        assertEquals(2, stored.size());
        // Readings are listed in the order saved, and only the fasting one lies within its target.
        assertEquals("Fasting", stored.get(0).get("time_in_range_timings"));
        assertEquals(Boolean.TRUE, stored.get(0).get("in_range"));
        assertEquals(Boolean.FALSE, stored.get(1).get("in_range"));

        TimeRangeActivityList listScreen = Robolectric.buildActivity(TimeRangeActivityList.class).setup().get();
        RecyclerView list = listScreen.findViewById(R.id.recyclerView);
        Wait.until(() -> count(list) == 2);
        String first = rowText(list, 0);
        // The row carries the time, the value and the reading type with its timing.
        assertTrue(first, first.contains("07:00") && first.contains("110") && first.contains("Test :Blood glucose(Fasting)"));

        row(list, 0).findViewById(R.id.textView30).performClick();
        Intent graphIntent = nextStarted(listScreen);
        TriRangeWebView graph = Robolectric.buildActivity(TriRangeWebView.class, graphIntent).setup().get();
        String url = shadowOf((WebView) graph.findViewById(R.id.triWeb)).getLastLoadedUrl();
        // The graph page's address is built on the API base URL, which is read from the
        // Api.URL_PROPERTY system property.
        assertTrue(url, url.startsWith(System.getProperty(Api.URL_PROPERTY) + "get_time_in_range_graph/"));
        // The page is fetched from the stub server to check the share it computes: 1 of 2 readings
        // in range makes 50%.
        String page = get(url);
        assertTrue(page, page.contains("50% in range (1 of 2 readings)"));

        // Row 1 is the out-of-range after-lunch reading. Deleting it leaves 1 of 1 in range, 100%,
        // at the same URL.
        row(list, 1).findViewById(R.id.imageButton).performClick();
        choosePopupItem(R.id.action_delete);
        confirm();
        Wait.until(() -> records(account, "time_in_range").size() == 1);
        Wait.until(() -> count(list) == 1);
        assertTrue(get(url).contains("100% in range (1 of 1 readings)"));
    }

    /** Types into the search field and picks the one suggestion left. */
    private static void pick(AutoCompleteTextView field, String typed) {
        // Setting the text starts filtering. The wait requires exactly one suggestion, so list
        // index 0 can only be the intended one.
        field.setText(typed);
        Wait.until(() -> field.getAdapter() != null && field.getAdapter().getCount() == 1);
        // showDropDown creates the popup list, which setListSelection and performCompletion need.
        // Each idle lets a step settle before the next.
        field.showDropDown();
        idle();
        field.setListSelection(0);
        idle();
        field.performCompletion();
        idle();
    }

    @Test
    public void labRequestIsSentAndItsStatusFollowed() throws Exception {
        // The cart is kept as a controller, so the test can pause and resume it later to reload
        // its lists.
        ActivityController<LabCartListActivity> cart = Robolectric.buildActivity(LabCartListActivity.class).setup();
        shadowOf(cart.get()).clickMenuItem(R.id.menu_purchase);
        LabCartRequestActivity request = Robolectric.buildActivity(LabCartRequestActivity.class, nextStarted(cart.get())).setup().get();
        // Both list radios are waited on until enabled, since they are used after the asynchronous
        // load.
        Wait.until(() -> request.labListRadio.isEnabled() && request.scanListRadio.isEnabled());

        // The prescription picture, as the camera leaves it.
        File photo = new File(context.getCacheDir(), "prescription.jpg");
        // A real 20×20 JPEG at quality 90 is written, so the selected file exists and decodes as a
        // picture.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picker is bypassed: selectedFile is set and onActivityResult is called with request
        // code 1001 and RESULT_OK, after which the picture must appear as one image item.
        request.selectedFile = photo;
        request.onActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(1, request.imageAdapter.getItemCount());

        AutoCompleteTextView name = request.findViewById(R.id.lab_name_et);
        // Typing "lip" should leave one suggestion, which completes to Lipid profile.
        pick(name, "lip");
        assertEquals("Lipid profile", name.getText().toString());
        // Adding puts the picked name on the current list, and the lab counter goes from 0 to 1.
        request.findViewById(R.id.btnAddDrug).performClick();
        assertEquals("1", ((TextView) request.findViewById(R.id.labtestcounter)).getText().toString());

        // Switching to the scan list sends the next addition to the scan counter instead.
        request.findViewById(R.id.scanlist).performClick();
        pick(name, "chest");
        request.findViewById(R.id.btnAddDrug).performClick();
        assertEquals("1", ((TextView) request.findViewById(R.id.scantestcounter)).getText().toString());

        request.findViewById(R.id.submit_btn).performClick();
        Wait.until(request::isFinishing);
        assertEquals("Lab Request Send", ShadowToast.getTextOfLatestToast());
        // The stored order keeps lab tests and scans in separate lists, and its status is "0".
        Map<String, Object> order = records(account, "lab_orders").get(0);
        assertEquals("0", order.get("status"));
        assertEquals("Lipid profile", ((Map<?, ?>) ((List<?>) order.get("tests")).get(0)).get("test_name"));
        assertEquals("Chest X-ray", ((Map<?, ?>) ((List<?>) order.get("scan_list")).get(0)).get("test_name"));

        // After the reload the active tab shows one row, whose test count of 2 sums one lab test
        // and one scan.
        cart.pause().resume();
        Wait.until(() -> cart.get().activeListFragment != null && cart.get().activeListFragment.getView() != null
                && count((RecyclerView) cart.get().activeListFragment.requireView().findViewById(R.id.recyclerView)) == 1);
        RecyclerView active = cart.get().activeListFragment.requireView().findViewById(R.id.recyclerView);
        assertTrue(rowText(active, 0), rowText(active, 0).contains("Pending") && rowText(active, 0).contains("No of tests :2"));

        // The lab processes the request; the list shows the new status when next opened.
        order.put("status", "3");
        cart.pause().resume();
        Wait.until(() -> rowText(active, 0).contains("Processed"));

        // Completed, it leaves the active tab for the history tab (OrderListFragment).
        order.put("status", "4");
        // With status "4" the order drops off the active tab.
        cart.pause().resume();
        Wait.until(() -> count(active) == 0);
        // Tab 1 holds the history list, and selecting it creates the fragment's view that is read
        // next.
        cart.get().tb.getTabAt(1).select();
        idle();
        RecyclerView history = cart.get().orderListFragment.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> count(history) == 1);
        assertTrue(rowText(history, 0), rowText(history, 0).contains("Completed") && rowText(history, 0).contains("No of tests :2"));

        // A refresh that fails leaves the lists shown.
        StubServer.Handler lists = StubServer.shared().route("get_requested_lab_tests");
        StubServer.shared().on("get_requested_lab_tests", r -> {
            throw new IllegalStateException("database down");
        });
        try {
            cart.pause().resume();
            // The wait is for an entry logged under this tag, so the failing request has been
            // handled before the handler is restored.
            Wait.until(() -> !ShadowLog.getLogsForTag("asjdhasjd").isEmpty());
        } finally {
            StubServer.shared().on("get_requested_lab_tests", lists);
        }
        // The history list loaded before the failure must still be on screen.
        assertTrue(history.isShown());
    }

    /**
     * Each refusal checks both the message shown and that nothing reached the server.
     */
    @Test
    public void emptyRequestsAndBadEntriesAreRefused() throws Exception {
        // A lab request with nothing chosen.
        LabCartRequestActivity request = Robolectric.buildActivity(LabCartRequestActivity.class).setup().get();
        Wait.until(() -> request.labListRadio.isEnabled());
        request.findViewById(R.id.submit_btn).performClick();
        // Submitting with no tests chosen shows an alert instead of sending a request.
        assertEquals("Please Select Test", alertMessage());
        // Adding a test before the prescription picture.
        ((TextView) request.findViewById(R.id.lab_name_et)).setText("Ferritin");
        // Adding a test with no prescription picture is refused, and the counter stays at 0.
        request.findViewById(R.id.btnAddDrug).performClick();
        assertEquals("0", ((TextView) request.findViewById(R.id.labtestcounter)).getText().toString());
        // Idling flushes anything the clicks posted, so the empty lab_orders check is not passed
        // merely because a send is still pending.
        idle();
        assertTrue(records(account, "lab_orders").isEmpty());

        // A home lab test without a name, then without a sub-test.
        CreateTestActivity create = Robolectric.buildActivity(CreateTestActivity.class,
                new Intent(context, CreateTestActivity.class).putExtra("from", "create")).setup().get();
        // The returned boxes are unused; the call only waits for the catalogue to load before OK
        // is pressed.
        catalogueBoxes(create);
        // An empty name is caught first, as an error on the name field.
        create.findViewById(R.id.btnOk).performClick();
        assertEquals("Test name cannot be empty", ((EditText) create.findViewById(R.id.etTestName)).getError().toString());
        ((EditText) create.findViewById(R.id.etTestName)).setText("Fever watch");
        create.findViewById(R.id.btnOk).performClick();
        // With a name but no ticked sub-test, a toast refuses the save.
        assertEquals("Please select at least one test", ShadowToast.getTextOfLatestToast());
        assertTrue(records(account, "home_labs").isEmpty());

        // A body temperature below the lowest one possible is rolled back.
        storeHomeLabTest("Fever watch", "301");
        // The test's only sub-test is catalogue id 301, so the result screen has a single value
        // row.
        HomeLabsActivity labs = Robolectric.buildActivity(HomeLabsActivity.class).setup().get();
        RecyclerView list = labs.findViewById(R.id.recyclerView);
        Wait.until(() -> count(list) == 1);
        row(list, 0).performClick();
        AddHomeLabsResultActivity add = Robolectric.buildActivity(AddHomeLabsResultActivity.class, nextStarted(labs)).setup().get();
        EditText temperature = ((ViewGroup) add.findViewById(R.id.valueContainer)).getChildAt(0).findViewById(R.id.etTestValue);
        // The value is checked as it is typed, with no save: 30 is under the 35.0 floor, so a
        // toast appears and the field is emptied.
        temperature.setText("30");
        assertEquals("Temperature less than 35.0", ShadowToast.getTextOfLatestToast());
        assertEquals("", temperature.getText().toString());

        // A time-in-range reading without its value.
        TriRangeActivity tri = Robolectric.buildActivity(TriRangeActivity.class).setup().get();
        ((TextView) tri.findViewById(R.id.tvDate)).setText("5-3-2024");
        ((TextView) tri.findViewById(R.id.tvTime)).setText("7:0");
        // Date and time are set straight into their text views, skipping the pickers, so only the
        // missing value can cause the refusal.
        tri.findViewById(R.id.btnOk).performClick();
        assertTrue(((TextView) tri.findViewById(R.id.testResult)).getError() != null);
        assertTrue(records(account, "time_in_range").isEmpty());
    }
}
