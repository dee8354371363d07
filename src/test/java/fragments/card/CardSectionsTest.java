/*
 * Drives the card sections of the app through Robolectric, using the real activities, fragments
 * and add dialogs, and checks both the lists on screen and the records in the shared StubServer
 * store. Each test opens a screen, presses the add menu item, fills the dialog's form and presses
 * OK, then polls with Wait.until until the list and the store agree. The screens post much of
 * their work with a delay, so the helpers keep moving the main looper's clock: later() inside wait
 * conditions, and shown() before fragments are looked up. The row, menuItem and confirm helpers
 * reach a list row's popup menu and its confirmation dialog the way a tap would. Late-reply cases
 * use LateReply to fail a request around the moment the screen is left, and then check that the
 * store is unchanged.
 */
package fragments.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fragments.allergies.AllergiesMildFragment;
import fragments.allergies.AllergiesModerateFragment;
import fragments.allergies.AllergiesVeryMildFragment;
import fragments.allergies.AllergiesVerySevereFragment;
import fragments.card.dialogs.AddAllergyDialog;
import fragments.card.dialogs.AddDeviceDialog;
import fragments.card.dialogs.AddDrugDialog;
import fragments.card.dialogs.AddHealthMatterDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import models.objectModel.DeviceStatusModel;

import lifebee.stub.Store;
import lifebee.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import rc.lifebee.AllergiesDashboard;
import rc.lifebee.CardsDetailActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.LateReply;
import rc.lifebee.testing.Shown;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

/**
 * Card sections kept as records, each added through its dialog against the API stand-in: an
 * allergy (listed under its severity, in the card and in the allergies dashboard's tabs, a drug
 * allergy named through the drug search), health matters (major and minor), drugs and devices
 * (named through the device search); an empty name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSectionsTest {

    /**
     * Shared StubServer store, read back per account to see what the screens actually saved.
     */
    private Store store;
    /**
     * Signed-in account whose records each test reads; set again before every test.
     */
    private Store.Account account;

    @Before
    public void setUp() {
        // The account is signed in before any activity is built, so the screens send its
        // credentials with their requests.
        account = TestAccounts.signedIn("sect");
        store = StubServer.shared().store;
        TestAccounts.nextStarted();
    }

    @Test
    public void allergyIsAddedAndListedUnderItsSeverity() {
        // cardMenu 0 puts an AllergiesVerySevereFragment into the container, as the cast on the
        // next line needs.
        CardsDetailActivity detail = openSection(0);
        AllergiesVerySevereFragment allergies = (AllergiesVerySevereFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        // The dialog is a child of the section fragment, not of the activity, so it is looked up
        // in that fragment's child manager.
        AddAllergyDialog add = shown(allergies.getChildFragmentManager(), AddAllergyDialog.class);
        View form = add.requireView();
        // The category spinner fills in later than the form; pressing OK before it has more than
        // one entry would check a form that is not ready.
        Spinner category = form.findViewById(R.id.spinnerCategory);
        // the list is set half a second after it arrives
        Wait.until(() -> later() && category.getAdapter() != null && category.getAdapter().getCount() > 1);

        // An empty name is refused on the field itself, before any request, so nothing has reached
        // the store yet.
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Allergy name cannot be empty", ((EditText) form.findViewById(R.id.etAllergyName)).getError().toString());

        category.setSelection(1);
        ((EditText) form.findViewById(R.id.etAllergyName)).setText("Peanuts");
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.serve);
        form.findViewById(R.id.btnOk).performClick();

        // The severe list fills through a reply, so its count is polled rather than read at once.
        RecyclerView severe = allergies.requireView().findViewById(R.id.recyclerView_severe);
        Wait.until(() -> severe.getAdapter() != null && severe.getAdapter().getItemCount() == 1);
        // This is the first and only allergy record for a new account, so index 0 is the one just
        // saved.
        Map<String, Object> stored = store.records(account, "allergies").get(0);
        assertEquals("Peanuts", stored.get("allergie_name"));
        assertEquals("4", String.valueOf(stored.get("severity_range")));
        // wait out the other severity lists' delayed reload
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void healthMatterIsAddedUnderMajor() {
        CardsDetailActivity detail = openSection(2);
        // cardMenu 2 opens the major health matters section.
        HealthMattersFragment matters = (HealthMattersFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        AddHealthMatterDialog add = addHealthMatter(detail, matters);
        View form = add.requireView();
        Spinner diseases = form.findViewById(R.id.spinnerDiseases);

        ((Spinner) form.findViewById(R.id.spinnerCategory)).setSelection(1);
        // Category 1 loads its own disease list into the second spinner, where Hypertension sits
        // at position 1.
        assertEquals("Hypertension", diseases.getAdapter().getItem(1));
        diseases.setSelection(1);
        ((EditText) form.findViewById(R.id.etDescription)).setText("Since 2015, on tablets");
        // The save sends the description along with the category and disease ids read from the two
        // spinners.
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView major = matters.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> major.getAdapter() != null && major.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "health_info").get(0);
        assertEquals("Since 2015, on tablets", stored.get("description"));
        // Category position 1 is stored as 1, but disease position 1 is stored with master id 2,
        // so the stored disease id is not the spinner position.
        assertEquals("1", String.valueOf(stored.get("category")));
        assertEquals("2", String.valueOf(stored.get("health_matters_master_id")));
        // The row shows the disease's name, not the stored id.
        assertTrue(Shown.text(row(major, 0)).contains("Hypertension"));

        // Another one, refused after the section is left, breaks nothing.
        View again = addHealthMatter(detail, matters).requireView();
        ((Spinner) again.findViewById(R.id.spinnerCategory)).setSelection(1);
        ((Spinner) again.findViewById(R.id.spinnerDiseases)).setSelection(1);
        ((EditText) again.findViewById(R.id.etDescription)).setText("Checked monthly");
        // The add_health_info handler throws a Refusal; the OK click sends the second request and
        // the section fragment is removed, and the two steps are passed to LateReply separately.
        LateReply.afterLeaving("add_health_info", r -> {
            throw new StubServer.Refusal("Could not save the health matter");
        }, () -> again.findViewById(R.id.btnOk).performClick(),
                () -> detail.getSupportFragmentManager().beginTransaction().remove(matters).commitNow());
        // Still only the first record, so the refused add stored nothing, and reaching this line
        // shows that nothing threw.
        assertEquals(1, store.records(account, "health_info").size());
    }

    /**
     * The user picks disease "Other", types "X" as its name, leaves the description empty and
     * presses OK: only the description error shows, the dialog stays and no "Other" request is sent.
     */
    @Test
    public void otherHealthMatterWithoutDescriptionIsRefusedBeforeAnyRequest() {
        CardsDetailActivity detail = openSection(2);
        HealthMattersFragment matters = (HealthMattersFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        AddHealthMatterDialog add = addHealthMatter(detail, matters);
        View form = add.requireView();
        Spinner diseases = form.findViewById(R.id.spinnerDiseases);

        ((Spinner) form.findViewById(R.id.spinnerCategory)).setSelection(1);
        // Position 7 of category 1's disease list is Other, which this test needs for the extra
        // name field.
        diseases.setSelection(7);
        assertEquals("Other", diseases.getSelectedItem());
        ((EditText) form.findViewById(R.id.etOthers)).setText("X");
        form.findViewById(R.id.btnOk).performClick();
        // Lets any delayed work run, so that a request or dialog posted after the click would show
        // up in the checks below.
        later();

        assertEquals("Description cannot be empty", ((EditText) form.findViewById(R.id.etDescription)).getError().toString());
        // The Other name was filled in, so only the description carries an error.
        assertNull(((EditText) form.findViewById(R.id.etOthers)).getError());
        // A refused form leaves the dialog open for another try.
        assertTrue(add.isAdded());
        // nothing ("please wait", "X added") is shown over the form, and the stand-in got no suggestion
        assertSame(add.getDialog(), ShadowDialog.getLatestDialog());
        assertTrue(store.records(account, "health_matter_suggestions").isEmpty());
    }

    @Test
    public void allergiesDashboardListsADrugAllergyFoundBySearchUnderItsSeverity() {
        AllergiesDashboard dashboard = Robolectric.buildActivity(AllergiesDashboard.class).setup().get();
        ViewPager pager = dashboard.findViewById(R.id.viewpager);
        // Five severity tabs, indexed from 0 (Very mild) to 4 (Very severe).
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Very severe", pager.getAdapter().getPageTitle(4).toString());
        // Lets the pager build its pages before page 0's fragment is fetched.
        ShadowLooper.idleMainLooper();
        // instantiateItem returns the fragment the pager already holds for position 0, so the add
        // dialog opens under the page that is on screen.
        AllergiesVeryMildFragment veryMild = (AllergiesVeryMildFragment) pager.getAdapter().instantiateItem(pager, 0);
        shadowOf(dashboard).clickMenuItem(R.id.action_add);
        View form = shown(veryMild.getChildFragmentManager(), AddAllergyDialog.class).requireView();
        Spinner category = form.findViewById(R.id.spinnerCategory);
        // This dashboard's spinner waits for exactly four categories; the fourth, at index 3,
        // switches the name field to drug search.
        Wait.until(() -> later() && category.getAdapter() != null && category.getAdapter().getCount() == 4);

        // the fourth category (drugs) searches the name among the drugs
        category.setSelection(3);
        // Lets the category change attach the drug search adapter to the name field.
        ShadowLooper.idleMainLooper();
        AutoCompleteTextView name = form.findViewById(R.id.etAllergyName);
        name.setText("amoxi");
        // Typing amoxi filters the drug search down to one suggestion.
        Wait.until(() -> name.getAdapter() != null && name.getAdapter().getCount() == 1);
        // Picking goes through the adapter's filter and item listener, so the drug's ids are kept
        // as well as its text.
        pick(name, 0);
        assertEquals("Amoxicillin", name.getText().toString());
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.very_mild);
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView list = veryMild.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "allergies").get(0);
        assertEquals("Amoxicillin", stored.get("allergie_name"));
        // Both generic_id and drug_id come from the picked suggestion, not from the typed text.
        assertEquals("2", String.valueOf(stored.get("generic_id")));
        // the picked drug's own id is stored with the allergy
        assertEquals("2", String.valueOf(stored.get("drug_id")));
        // The very_mild radio button gives severity_range 1, the lowest, against 4 for serve in
        // the first test.
        assertEquals("1", String.valueOf(stored.get("severity_range")));
        // wait out the other tabs' delayed reload
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * The user deletes a moderate allergy and leaves the dashboard before the server fails the
     * delete: the late error reply breaks nothing and the allergy stays stored.
     */
    @Test
    public void allergyDeleteFailingAfterTheDashboardIsLeftBreaksNothing() throws Exception {
        // The record is put straight into the store before the dashboard opens, so the moderate
        // page finds it on its first load.
        Map<String, Object> dust = new java.util.LinkedHashMap<>();
        dust.put("allergie_name", "Dust");
        // Severity Moderate with range 3 is what lands the record in the tab at index 2.
        dust.put("severity", "Moderate");
        dust.put("severity_range", "3");
        dust.put("category", "1");
        store.insert(account, "allergies", dust);
        ActivityController<AllergiesDashboard> screen = Robolectric.buildActivity(AllergiesDashboard.class).setup();
        ViewPager pager = screen.get().findViewById(R.id.viewpager);
        // Moving to page 2 makes the pager build the moderate page, which is then fetched below.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        AllergiesModerateFragment moderate = (AllergiesModerateFragment) pager.getAdapter().instantiateItem(pager, 2);
        RecyclerView list = moderate.requireView().findViewById(R.id.recyclerView);
        // the list is loaded a second after the page is shown
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, java.time.Duration.ofMillis(200));

        // The delete is answered through the add_allergy route here; its handler throws, and the
        // delete is started before the screen is paused, stopped and destroyed.
        LateReply.afterLeaving("add_allergy", r -> {
            throw new IllegalStateException("database down");
        }, () -> {
            menuItem(row(list, 0), R.id.action_delete);
            confirm();
        }, () -> screen.pause().stop().destroy());
        // The allergy is still stored, so the failed delete removed nothing.
        assertEquals(1, store.records(account, "allergies").size());
    }

    @Test
    public void allergyCategoriesArrivingAfterTheDashboardIsLeftBreakNothing() {
        // A list holds the controller because a lambda can only capture an effectively final
        // local; index 0 is the screen that gets left.
        List<ActivityController<AllergiesDashboard>> screen = new ArrayList<>();
        // the first page asks; the second page's request waits behind it
        LateReply.afterLeaving("get_allergies_category", StubServer.shared().route("get_allergies_category"),
                () -> screen.add(Robolectric.buildActivity(AllergiesDashboard.class).setup()),
                () -> screen.get(0).pause().stop().destroy());

        // the categories arrive while the pages are shown, and the user leaves within the half
        // second a page waits before building its category list: nothing breaks
        AllergiesVeryMildFragment.allergeyCategoryData = null;
        // Both pages keep their categories in static fields shared by every instance; setting them
        // to null lets the wait below see a fresh arrival rather than data left by the first
        // screen.
        AllergiesMildFragment.allergeyCategoryData = null;
        ActivityController<AllergiesDashboard> left = Robolectric.buildActivity(AllergiesDashboard.class).setup();
        Wait.until(() -> AllergiesVeryMildFragment.allergeyCategoryData != null && AllergiesMildFragment.allergeyCategoryData != null);
        // The screen is left as soon as the categories arrive, within the half second before the
        // page builds its list.
        left.pause().stop().destroy();
        // 600 ms runs the pages' 500 ms delayed work after the screen is gone; reaching the end
        // without an exception is the check.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void drugIsAddedEditedAndDeleted() {
        // The section is not chosen through cardMenu; the drugs fragment is put into the container
        // directly.
        CardsDetailActivity detail = Robolectric.buildActivity(CardsDetailActivity.class).setup().get();
        DrugsFragment drugs = new DrugsFragment();
        // commitNow makes the fragment's view exist at once, so requireView on the next lines
        // works.
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.container, drugs).commitNow();
        // the list is shown again when the stand-in's list arrives
        RecyclerView list = drugs.requireView().findViewById(R.id.recyclerView);
        // The list gets a new adapter once the reply is shown, so a changed adapter marks that the
        // load has finished.
        RecyclerView.Adapter<?> cached = list.getAdapter();
        Wait.until(() -> list.getAdapter() != cached);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        // The dialog becomes a child of the drugs fragment after the add menu item is clicked.
        AddDrugDialog add = shown(drugs.getChildFragmentManager(), AddDrugDialog.class);
        View form = add.requireView();

        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Name cannot be empty", ((EditText) form.findViewById(R.id.etDrugName)).getError().toString());

        ((EditText) form.findViewById(R.id.etDrugName)).setText("Metformin");
        ((EditText) form.findViewById(R.id.etDrugDosage)).setText("500 mg");
        ((Spinner) form.findViewById(R.id.drug_category)).setSelection(1);
        // Sets the dose time as the time picker's callback would; the text it writes is read back
        // next, so the exact format does not matter here.
        add.onTimeSet(new java.util.GregorianCalendar(2030, 0, 1, 8, 0).getTimeInMillis(), 0);
        String time = ((TextView) form.findViewById(R.id.tvDrugTime)).getText().toString();
        // btnAddView adds the chosen time to the drug before saving, so the stored time is the
        // text read above.
        form.findViewById(R.id.btnAddView).performClick();
        form.findViewById(R.id.btnOk).performClick();

        // The dialog must also be gone, so that shown() below finds the edit dialog and not this
        // one.
        Wait.until(() -> list.getAdapter().getItemCount() == 1 && !add.isAdded());
        Map<String, Object> stored = store.records(account, "drugs").get(0);
        assertEquals("Metformin", stored.get("drug_name"));
        // Category position 1 is stored as 2, one more than the position, unlike the health matter
        // categories.
        assertEquals("2", stored.get("category"));
        assertEquals(time, stored.get("time"));

        // edit: the dialog opens with the drug's values
        menuItem(row(list, 0), R.id.action_edit);
        // Only one AddDrugDialog is added at this point, so shown() returns the edit dialog.
        AddDrugDialog editing = shown(drugs.getChildFragmentManager(), AddDrugDialog.class);
        View edit = editing.requireView();
        assertEquals("Metformin", ((EditText) edit.findViewById(R.id.etDrugName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etDrugDosage)).setText("1000 mg");
        // tapping the drug's time row and picking 09:00 changes that row's time
        edit.findViewById(R.id.etDrugTime).performClick();
        // Lets the time picker dialog opened by the click become the latest dialog.
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting hour 9 and minute 0 on the picker is stored as 09:00 AM, a 12-hour clock with a
        // marker.
        picker.updateTime(9, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The adapter is replaced again when the edited list arrives, which marks the end of the
        // edit.
        RecyclerView.Adapter<?> before = list.getAdapter();
        edit.findViewById(R.id.btnOk).performClick();
        Wait.until(() -> list.getAdapter() != before && !editing.isAdded());
        // Editing updates the record in place rather than adding a second one.
        assertEquals(1, store.records(account, "drugs").size());
        assertEquals("1000 mg", store.records(account, "drugs").get(0).get("dosage"));
        assertEquals("09:00 AM", store.records(account, "drugs").get(0).get("time"));

        // Delete goes through the row's popup menu and its confirmation dialog.
        menuItem(row(list, 0), R.id.action_delete);
        confirm();
        Wait.until(() -> store.records(account, "drugs").isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void deviceFoundBySearchIsAddedListedAndDeleted() {
        CardsDetailActivity detail = openSection(1);
        // cardMenu 1 opens the devices section.
        DevicesFragment devices = (DevicesFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        // the status and field strength lists arrive with the device list
        Wait.until(() -> !new Select().from(DeviceStatusModel.class).execute().isEmpty());
        shadowOf(detail).clickMenuItem(R.id.action_add);
        View form = shown(devices.getChildFragmentManager(), AddDeviceDialog.class).requireView();

        // Pressing OK with an empty name puts the error on the search field itself.
        form.findViewById(R.id.btnOk).performClick();
        AutoCompleteTextView name = form.findViewById(R.id.etName);
        assertEquals("Device name cannot be empty", name.getError().toString());

        name.setText("knee");
        // Typing knee filters the device search down to one suggestion.
        Wait.until(() -> name.getAdapter().getCount() == 1);
        pick(name, 0);
        assertEquals("Knee implant", name.getText().toString());
        // the suggestion sets (and locks) the field strength: 3 T
        assertFalse(form.findViewById(R.id.spinrFieldStrength).isEnabled());
        ((Spinner) form.findViewById(R.id.device_category)).setSelection(1);
        ((EditText) form.findViewById(R.id.etDeviceDescription)).setText("Right knee, 2019");
        // Lets the category and description changes settle before the save reads the form.
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView list = devices.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "devices").get(0);
        assertEquals("Knee implant", stored.get("name"));
        // Field strength 3 comes from the picked suggestion, not from the locked spinner; category
        // position 1 is stored as 1.
        assertEquals("3", stored.get("field_strength_id"));
        assertEquals("1", stored.get("category_id"));
        View row = row(list, 0);
        // The row shows the category and status by name, resolved from the ids the store keeps.
        assertEquals("Implant", ((TextView) row.findViewById(R.id.tv_deviceCategory)).getText().toString());
        assertEquals("Working", ((TextView) row.findViewById(R.id.tv_deviceStatus)).getText().toString());

        // A device row's button leads straight to the delete confirmation, with no popup menu in
        // between.
        row.findViewById(R.id.imageButton).performClick();
        confirm();
        Wait.until(() -> store.records(account, "devices").isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void minorHealthMatterIsAddedListedAndDeleted() {
        CardsDetailActivity detail = Robolectric.buildActivity(CardsDetailActivity.class).setup().get();
        // Like the drugs test, the minor section is put into the container directly, with no
        // cardMenu.
        HealthMattersMinorFragment minor = new HealthMattersMinorFragment();
        detail.getSupportFragmentManager().beginTransaction().replace(R.id.container, minor).commitNow();
        View form = addHealthMatter(detail, minor).requireView();

        ((Spinner) form.findViewById(R.id.spinnerCategory)).setSelection(2);
        ((EditText) form.findViewById(R.id.etDescription)).setText("Seasonal asthma");
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView list = minor.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("2", String.valueOf(store.records(account, "health_info").get(0).get("category")));

        // Delete through the popup menu and confirmation, then wait until both the store and the
        // list are empty.
        menuItem(row(list, 0), R.id.action_delete);
        confirm();
        Wait.until(() -> store.records(account, "health_info").isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    /** Opens the add dialog of a health matters section once its list of diseases has come. */
    private static AddHealthMatterDialog addHealthMatter(CardsDetailActivity detail, Fragment section) {
        // The shared add menu item opens the dialog of whichever section is in the container.
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddHealthMatterDialog add = shown(section.getChildFragmentManager(), AddHealthMatterDialog.class);
        Spinner diseases = add.requireView().findViewById(R.id.spinnerDiseases);
        // The disease list is set with a delay, so each poll advances the clock through later()
        // until the spinner has entries.
        Wait.until(() -> later() && diseases.getAdapter() != null && diseases.getAdapter().getCount() > 0);
        return add;
    }

    /** Lets the main looper's clock move on (for work the screens post with a delay). */
    private static boolean later() {
        // Each call moves the main looper's clock on 50 ms, so a 500 ms delay is passed after
        // about ten polls.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Always true, so it can come first in a wait condition and move the clock on before the
        // rest is checked.
        return true;
    }

    /** Picks suggestion i of a name field's search list as a tap on it does: text, then listener. */
    private static void pick(AutoCompleteTextView field, int i) {
        // A throwaway ListView acts as the parent view passed to the item listener; the listener
        // reads only the position and id here.
        ListView suggestions = new ListView(field.getContext());
        suggestions.setAdapter(field.getAdapter());
        // The text is set through the filter's convertResultToString, which is how the field shows
        // a chosen item's text.
        field.setText(((Filterable) field.getAdapter()).getFilter().convertResultToString(field.getAdapter().getItem(i)));
        // Position and id are both i, which matches an adapter whose item ids are their positions.
        field.getOnItemClickListener().onItemClick(suggestions, null, i, i);
        // Runs work the listener posted, such as locking the field strength.
        ShadowLooper.idleMainLooper();
    }

    /** The laid-out row at a position of a list. */
    private static View row(RecyclerView list, int position) {
        // An exact 720 by 4000 pixel measure and layout make the RecyclerView bind its rows;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses an item of a row's edit/delete menu. */
    private static void menuItem(View row, int item) {
        // The row's image button opens its popup menu.
        row.findViewById(R.id.imageButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the item found by id, as a tap on that item would
        // do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Presses the positive button of the confirmation shown. */
    private static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by the confirmation run.
        ShadowLooper.idleMainLooper();
    }

    /**
     * cardMenu picks the section the detail screen shows: 0 allergies, 1 devices and 2 major
     * health matters in this file.
     */
    private static CardsDetailActivity openSection(int cardMenu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardsDetailActivity.class).putExtra("cardMenu", cardMenu);
        CardsDetailActivity detail = Robolectric.buildActivity(CardsDetailActivity.class, intent).setup().get();
        // Runs work the screen posted during setup, such as its first list request.
        ShadowLooper.idleMainLooper();
        return detail;
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        // Runs pending fragment transactions, since a dialog shown with show() is only added once
        // the main looper runs.
        ShadowLooper.idleMainLooper();
        // Returns the first fragment of the type in the manager's list; a stale dialog of the same
        // type could come first.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        // Fails by name when the dialog never appeared.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
