/*
 * Robolectric tests that drive the diary, fertility, mapper, clinical-card and life-stream
 * selection screens through their real views, then check what reached the server's record store
 * and what the follow-up screens show. Before each test, signIn prepares one account and keeps the
 * Store from StubServer.shared(), which the tests read by account and collection name. The tests
 * click and type, then idle the main looper or poll with Wait.until wherever a reply arrives
 * later. Most diary tests use the two helpers in order: diaryForm opens an empty diary's add form,
 * and savedAndOpened waits for the record, lists it and opens its details.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.testing.Shown.first;
import static rc.lifebee.testing.Shown.row;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Arrays;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fertility.FertilityCalendar1;
import fragments.dialogs.LifeStreamsSelectionDialog;
import fragments.lifestreams.CoughFragment;
import fragments.lifestreams.FeverFragment;
import fragments.lifestreams.HeadacheFragment;
import fragments.lifestreams.PainFragment;
import fragments.lifestreams.Women2Fragment;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import rc.lifebee.lifestreams.AddDiseasesBaseActivity;
import rc.lifebee.lifestreams.CoughDetailsActivity;
import rc.lifebee.lifestreams.FeverDetailsActivity;
import rc.lifebee.lifestreams.HeadacheDetailsActivity;
import rc.lifebee.lifestreams.PainDetailsActivity;
import rc.lifebee.lifestreams.Women2DetailsActivity;
import rc.lifebee.testing.LateReply;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;
import telmeno.FertilityAdvancedActivity;
import telmeno.OvulationDateDialog;
import utils.AppPrefs;

/**
 * Life streams against the API stand-in — a symptom diary entry (pain with its "Other"
 * relief), the fever graph, the fertility calendar and ovulation tracker, the mapper and the
 * clinical card page.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeStreamsTest {

    @Rule public final rc.lifebee.testing.Daytime daytime = new rc.lifebee.testing.Daytime();

    /**
     * Server-side records read back by account and collection name; the same Store object is
     * shared by every test through StubServer.shared().
     */
    private Store store;
    private Store.Account account;
    /**
     * Auth key the app holds in its preferences after sign-in; the clinical card and booking page
     * URLs must end with it.
     */
    private String authKey;

    @Before
    public void signIn() {
        // Signs in first and reads the key from AppPrefs afterwards, so the key matches the
        // account just prepared by TestAccounts.withAuthKey().
        account = TestAccounts.withAuthKey();
        store = StubServer.shared().store;
        authKey = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getAuthKey();
    }

    @Test
    public void painEntryWithOtherReliefIsSavedListedAndShown() {
        // Category extra 3 selects the pain diary, whose add form hosts a PainFragment.
        DiseasesActivity diary = Robolectric.buildActivity(DiseasesActivity.class,
                intent(DiseasesActivity.class).putExtra("category", 3)).setup().get();
        // The empty-state note shows only after the list has loaded; waiting for it makes the
        // later row count of exactly one meaningful.
        Wait.until(() -> diary.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        shadowOf(diary).clickMenuItem(R.id.action_add);
        // The add menu only starts the form activity; Robolectric records the intent, so the test
        // builds the form from it by hand.
        Intent add = shadowOf(diary).getNextStartedActivity();
        AddDiseasesBaseActivity form = Robolectric.buildActivity(AddDiseasesBaseActivity.class, add).setup().get();
        // The form shows the category's fragment in fragContainer; a ClassCastException here means
        // category 3 opened some other form.
        View pain = ((PainFragment) form.getSupportFragmentManager().findFragmentById(R.id.fragContainer)).requireView();

        ((EditText) pain.findViewById(R.id.etHours)).setText("1");
        ((EditText) pain.findViewById(R.id.etDuration)).setText("30");
        ((EditText) pain.findViewById(R.id.etAffectedArea)).setText("Lower back");
        ((Spinner) pain.findViewById(R.id.spinrReliefby)).setSelection(5); // "Others"
        // Idling lets the spinner's selection listener run, which makes the free-text relief field
        // visible for position 5.
        ShadowLooper.idleMainLooper();
        EditText other = pain.findViewById(R.id.etReliefByOthers);
        assertEquals(View.VISIBLE, other.getVisibility());

        // "Others" without its text is refused
        pain.findViewById(R.id.btnOk).performClick();
        // Pressing OK with Others chosen and an empty text must leave an error on that field
        // instead of sending anything.
        assertNotNull(other.getError());
        other.setText("Yoga");
        pain.findViewById(R.id.btnOk).performClick();
        // Saving goes to the server asynchronously, so poll until the record exists before reading
        // it.
        Wait.until(() -> !store.records(account, "life_streams").isEmpty());
        Map<String, Object> stored = store.records(account, "life_streams").get(0);
        assertEquals("3", stored.get("category"));
        // Duration is stored in total minutes: 1 hour and 30 minutes gives 1 × 60 + 30 = 90.
        assertEquals("90", stored.get("duration"));
        // Spinner position 5 is sent as relief_id 6, one above the zero-based position.
        assertEquals("6", stored.get("relief_id"));
        assertEquals("Yoga", stored.get("relief_id_other"));

        // A fresh diary activity loads the list again; it must now hold exactly the one entry just
        // saved.
        DiseasesActivity list = Robolectric.buildActivity(DiseasesActivity.class,
                intent(DiseasesActivity.class).putExtra("category", 3)).setup().get();
        RecyclerView rows = list.findViewById(R.id.diseaseList);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        // The row click starts the details activity through the application, so the intent is
        // taken from the application's shadow rather than the activity's.
        Intent open = shadowOf(list.getApplication()).getNextStartedActivity();
        PainDetailsActivity details = Robolectric.buildActivity(PainDetailsActivity.class, open).setup().get();
        // For an Other relief the details screen shows the typed text instead of a relief name.
        assertEquals("Yoga", ((TextView) details.findViewById(R.id.tvReliefBy)).getText().toString());
        assertEquals("Lower back", ((TextView) details.findViewById(R.id.tvAffectedArea)).getText().toString());
    }

    @Test
    public void feverCoughHeadacheAndWomenEntriesAreSavedListedAndShown() {
        // Category 1 opens the fever form; the date and time it prefills are left as they are.
        View fever = diaryForm(1, FeverFragment.class);
        ((EditText) fever.findViewById(R.id.etTempValue)).setText("101.2");
        fever.findViewById(R.id.btnOk).performClick();
        FeverDetailsActivity feverDetails = savedAndOpened(1, FeverDetailsActivity.class);
        assertEquals("101.2", ((TextView) feverDetails.findViewById(R.id.tvTemperature)).getText().toString());

        View cough = diaryForm(4, CoughFragment.class);
        ((Spinner) cough.findViewById(R.id.spinrCoughType)).setSelection(1); // wet
        ((Spinner) cough.findViewById(R.id.spinrSeverity)).setSelection(2); // severe
        // Only the Pain and Blood buttons are clicked, so Fever keeps its default and must be
        // stored as N.
        cough.findViewById(R.id.rbPainYes).performClick(); // Pain and Blood ticked, Fever not
        cough.findViewById(R.id.rbBloodYes).performClick();
        cough.findViewById(R.id.btnOk).performClick();
        CoughDetailsActivity coughDetails = savedAndOpened(4, CoughDetailsActivity.class);
        // anyMatch is used because the fever record saved earlier in this test also sits in
        // life_streams.
        assertTrue(store.records(account, "life_streams").stream().anyMatch(r -> "4".equals(r.get("category"))
                && "N".equals(r.get("fever")) && "Y".equals(r.get("pain")) && "Y".equals(r.get("blood"))));
        // The details screen joins the ticked symptoms with a bare comma, Pain before Blood.
        assertEquals("Pain,Blood", ((TextView) coughDetails.findViewById(R.id.tvOtherSymptoms)).getText().toString());
        // Cough type position 1 and severity position 2 are shown as their labels, not as numbers.
        assertEquals("Wet (with phlegm)", ((TextView) coughDetails.findViewById(R.id.tvCoughType)).getText().toString());
        assertEquals("Severe", ((TextView) coughDetails.findViewById(R.id.tvSeverity)).getText().toString());

        View headache = diaryForm(2, HeadacheFragment.class);
        ((Spinner) headache.findViewById(R.id.spinrHeadacheType)).setSelection(4); // "Others"
        // Idling lets the headache type listener reveal etTypeOthers before the form is submitted.
        ShadowLooper.idleMainLooper();
        ((EditText) headache.findViewById(R.id.etDuration)).setText("45");
        ((EditText) headache.findViewById(R.id.etAffectedArea)).setText("Forehead");
        headache.findViewById(R.id.btnOk).performClick(); // "Others" without its text is refused
        EditText otherType = headache.findViewById(R.id.etTypeOthers);
        assertNotNull(otherType.getError());
        otherType.setText("Thunderclap");
        headache.findViewById(R.id.btnOk).performClick();
        // As with pain relief, the typed Other text replaces the type name on the details screen.
        HeadacheDetailsActivity headacheDetails = savedAndOpened(2, HeadacheDetailsActivity.class);
        assertEquals("Thunderclap", ((TextView) headacheDetails.findViewById(R.id.tvHeadacheType)).getText().toString());
        assertEquals("Forehead", ((TextView) headacheDetails.findViewById(R.id.tvAffectedArea)).getText().toString());

        // Category 6 opens the Women2 form; both spinners are changed from their first positions.
        View women = diaryForm(6, Women2Fragment.class);
        ((Spinner) women.findViewById(R.id.spnrPainSeverity)).setSelection(3);
        ((Spinner) women.findViewById(R.id.spnrBleedSeverity)).setSelection(1);
        women.findViewById(R.id.btnOk).performClick();
        Women2DetailsActivity womenDetails = savedAndOpened(6, Women2DetailsActivity.class);
        // Women's severities are shown as the raw spinner positions 3 and 1, unlike cough
        // severity, which is shown as a label.
        assertEquals("3", ((TextView) womenDetails.findViewById(R.id.tvPainSeverity)).getText().toString());
        assertEquals("1", ((TextView) womenDetails.findViewById(R.id.tvBleedSeverity)).getText().toString());
    }

    /** The user saves a headache and leaves the form before the reply: stored, and the late reply breaks nothing. */
    @Test
    public void headacheSavedWhileTheFormIsLeftIsStored() {
        // Category 2 is the headache diary; no empty-state wait is done here before pressing add.
        DiseasesActivity diary = Robolectric.buildActivity(DiseasesActivity.class,
                intent(DiseasesActivity.class).putExtra("category", 2)).setup().get();
        shadowOf(diary).clickMenuItem(R.id.action_add);
        // The controller is kept so the form can later be taken through pause, stop and destroy.
        ActivityController<AddDiseasesBaseActivity> form = Robolectric.buildActivity(AddDiseasesBaseActivity.class,
                shadowOf(diary).getNextStartedActivity()).setup();
        // Idling lets the form commit its fragment before the fragment's view is read.
        ShadowLooper.idleMainLooper();
        View headache = form.get().getSupportFragmentManager().findFragmentById(R.id.fragContainer).requireView();
        ((EditText) headache.findViewById(R.id.etDuration)).setText("45");
        ((EditText) headache.findViewById(R.id.etAffectedArea)).setText("Forehead");
        // The first action presses OK and the second tears the form down; LateReply pairs them
        // with the life_streams route so the reply comes back to a form that is already destroyed.
        LateReply.afterLeaving("life_streams", StubServer.shared().route("life_streams"),
                () -> headache.findViewById(R.id.btnOk).performClick(),
                () -> form.pause().stop().destroy());
        // Passing means the record reached the server and nothing thrown while handling the late
        // reply failed the test.
        assertFalse(store.records(account, "life_streams").isEmpty());
    }

    /** The user types a lone "." as the fever temperature (date and time filled in) and presses OK: an error on the field, nothing stored. */
    @Test
    public void feverTemperatureOfALoneDotIsRefusedOnTheField() {
        View fever = diaryForm(1, FeverFragment.class);
        // The date and time are filled in by the form itself, so the temperature is the only field
        // that can be refused.
        assertFalse(((TextView) fever.findViewById(R.id.tvDate)).getText().toString().isEmpty());
        assertFalse(((TextView) fever.findViewById(R.id.tvTime)).getText().toString().isEmpty());
        EditText temperature = fever.findViewById(R.id.etTempValue);
        temperature.setText(".");
        fever.findViewById(R.id.btnOk).performClick();
        // String.valueOf turns a missing error into the text null, so the test fails with a
        // readable mismatch rather than a NullPointerException.
        assertEquals("Invalid temperature range", String.valueOf(temperature.getError()));
        // Idling after the refusal lets any request that was sent anyway go out before the store
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(store.records(account, "life_streams").isEmpty());
    }

    /** The user enters pain lasting 1.5 hours and 30 minutes and presses OK: refused with a toast, not stored as 30 minutes. */
    @Test
    public void painHoursWithDecimalsAreRefusedNotDropped() {
        // Category 3 gives the pain form; hours are given a decimal while the minutes are whole.
        View pain = diaryForm(3, PainFragment.class);
        ((EditText) pain.findViewById(R.id.etHours)).setText("1.5");
        ((EditText) pain.findViewById(R.id.etDuration)).setText("30");
        pain.findViewById(R.id.btnOk).performClick();
        // a refusal toasts at once; an entry sent instead toasts when its reply has come back
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal message names both fields, even though only the hours value holds a decimal.
        assertEquals("Enter whole numbers for hours and duration", ShadowToast.getTextOfLatestToast());
        // An empty store shows the 1.5 was not truncated or dropped into a 30-minute record.
        assertTrue(store.records(account, "life_streams").isEmpty());
    }

    @Test
    public void feverDiaryOpensItsGraph() {
        DiseasesActivity pain = Robolectric.buildActivity(DiseasesActivity.class,
                intent(DiseasesActivity.class).putExtra("category", 3)).setup().get();
        // The pain diary hides the chart item, while the fever diary below shows it.
        assertFalse(shadowOf(pain).getOptionsMenu().findItem(R.id.action_chart).isVisible());

        DiseasesActivity fever = Robolectric.buildActivity(DiseasesActivity.class,
                intent(DiseasesActivity.class).putExtra("category", 1)).setup().get();
        assertTrue(shadowOf(fever).getOptionsMenu().findItem(R.id.action_chart).isVisible());
        shadowOf(fever).clickMenuItem(R.id.action_chart);
        // The chart item starts GraphActivity, checked only by its class name on the recorded
        // intent.
        assertEquals(GraphActivity.class.getName(),
                shadowOf(fever).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cycleDatesGivePredictedOvulationDays() {
        FertilityCalendar1 calendar = Robolectric.buildActivity(FertilityCalendar1.class).setup().get();
        TextView periodDate = calendar.findViewById(R.id.tvPeriodDate);

        // no period date: refused
        calendar.findViewById(R.id.btnSave).performClick();
        // Saving with no period date puts an error on the date view and sends nothing.
        assertNotNull(periodDate.getError());
        assertTrue(store.records(account, "fertility").isEmpty());

        periodDate.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the date view opens a DatePickerDialog, taken as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 2024, 2, 1 is the first of March 2024.
        picker.updateDate(2024, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen date is written back as day-month-year, 01-03-2024.
        assertEquals("01-03-2024", periodDate.getText().toString());
        ((EditText) calendar.findViewById(R.id.etCycleLength)).setText("30");
        calendar.findViewById(R.id.btnSave).performClick();
        Wait.until(() -> !store.records(account, "fertility").isEmpty());
        // The cycle length reaches the server as the string 30, not as a number.
        assertEquals("30", store.records(account, "fertility").get(0).get("cycle_length"));
        TextView predictions = calendar.findViewById(R.id.tvPredictions);
        // The predictions are written only after the save's reply, so wait until the view has
        // text.
        Wait.until(() -> predictions.getText().length() > 0);
        // next period 31-03-2024, ovulation 14 days before it, fertile from five days before
        assertTrue(predictions.getText().toString().contains("Fertile days: 12-03-2024 to 18-03-2024"));
        assertTrue(predictions.getText().toString().contains("Ovulation day: 17-03-2024"));

        // A new calendar activity must restore both the date and the cycle length from the saved
        // record.
        FertilityCalendar1 again = Robolectric.buildActivity(FertilityCalendar1.class).setup().get();
        TextView restored = again.findViewById(R.id.tvPeriodDate);
        Wait.until(() -> "01-03-2024".equals(restored.getText().toString()));
        assertEquals("30", ((EditText) again.findViewById(R.id.etCycleLength)).getText().toString());
    }

    @Test
    public void ovulationEntryIsJudgedFertileAndListed() {
        // The controller is kept so the same history activity can later be paused and resumed to
        // reload its list.
        ActivityController<FertilityAdvancedActivity> controller = Robolectric.buildActivity(FertilityAdvancedActivity.class).setup();
        FertilityAdvancedActivity history = controller.get();
        Wait.until(() -> history.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        shadowOf(history).clickMenuItem(R.id.action_add);
        ShadowLooper.idleMainLooper();
        // The add menu shows an OvulationDateDialog fragment; first() picks it out of all attached
        // fragments.
        OvulationDateDialog dialog = first(history.getSupportFragmentManager().getFragments(), OvulationDateDialog.class);
        View form = dialog.requireView();

        form.findViewById(R.id.tvDate).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December, so the entry is for 30-12-2024, chosen so the fertile days cross
        // into the next year.
        date.updateDate(2024, 11, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.tvTime).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker is set to 07:15, which must be stored in that same zero-padded form.
        time.updateTime(7, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) form.findViewById(R.id.etTemerature)).setText("97.6");
        ((Spinner) form.findViewById(R.id.spinnerMucous)).setSelection(5); // egg white
        form.findViewById(R.id.btnOk).performClick();

        Wait.until(() -> !store.records(account, "life_streams").isEmpty());
        Map<String, Object> stored = store.records(account, "life_streams").get(0);
        // Ovulation entries go into life_streams under category 5.
        assertEquals("5", stored.get("category"));
        // A status of 1 is the judgement that the list later shows as the fertile_day string.
        assertEquals("1", stored.get("ovulation_status"));
        assertEquals("07:15", stored.get("time"));
        // the progress dialog is an AlertDialog too: wait for the reply's alert after it
        Wait.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        // Taken only after the progress dialog has been replaced by the reply's alert.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // the four fertile days run from the entered day over the turn of the year
        assertTrue(shadowOf(alert).getMessage().toString().contains("02-01-"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the alert starts FertilityAdvancedActivity again, and the intent is read from
        // the history activity's shadow.
        assertEquals(FertilityAdvancedActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // The restarted activity is never built; instead the existing one is paused and resumed,
        // which the test relies on to reload its list.
        controller.pause().resume();
        RecyclerView list = history.findViewById(R.id.listOvulation);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The single row's status must read as the app's fertile_day string resource.
        assertEquals(history.getString(R.string.fertile_day),
                ((TextView) row(list, 0).findViewById(R.id.tvStatus)).getText().toString());
    }

    /** The user enters a lone "." as the temperature and presses OK: refused on the field, no crash. */
    @Test
    public void ovulationTemperatureOfALoneDotIsRefusedOnTheField() {
        FertilityAdvancedActivity history = Robolectric.buildActivity(FertilityAdvancedActivity.class).setup().get();
        Wait.until(() -> history.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        shadowOf(history).clickMenuItem(R.id.action_add);
        ShadowLooper.idleMainLooper();
        OvulationDateDialog dialog = first(history.getSupportFragmentManager().getFragments(), OvulationDateDialog.class);
        View form = dialog.requireView();
        ((TextView) form.findViewById(R.id.tvDate)).setText("30-12-2024");
        ((TextView) form.findViewById(R.id.tvTime)).setText("07:15");
        EditText temperature = form.findViewById(R.id.etTemerature);
        temperature.setText(".");
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Enter a valid Temperature", String.valueOf(temperature.getError()));
        // The dialog must stay attached after a refusal so the user can correct the field.
        assertTrue(dialog.isAdded());
        ShadowLooper.idleMainLooper();
        // Idling first lets any request sent anyway show up before the store is checked.
        assertTrue(store.records(account, "life_streams").isEmpty());
    }

    @Test
    public void mappedItemShowsInTheMonthGrid() {
        ActivityController<MapperActivity> controller = Robolectric.buildActivity(MapperActivity.class).setup();
        MapperActivity mapper = controller.get();
        shadowOf(mapper).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(mapper).getNextStartedActivity();
        AddMapperActivity form = Robolectric.buildActivity(AddMapperActivity.class, add).setup().get();
        Spinner category = form.findViewById(R.id.spinnerCategory);
        // The category spinner starts on Fever, so the saved item is a Fever one without any
        // choice being made.
        assertEquals("Fever", category.getSelectedItem());
        form.findViewById(R.id.btnPickColor).performClick();
        // The colour picker is an AppCompat AlertDialog, not the android.app one imported at the
        // top of this class.
        androidx.appcompat.app.AlertDialog colours = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker without a choice keeps its starting colour, which is what
        // color_code is checked against.
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.btnOk).performClick();
        Wait.until(() -> !store.records(account, "mapper").isEmpty());
        // other_value carries the category name; the month grid's message later begins with it.
        assertEquals("Fever", store.records(account, "mapper").get(0).get("other_value"));
        assertEquals("#ffb8cd04", store.records(account, "mapper").get(0).get("color_code"));
        // The add form finishes itself once the save has succeeded.
        Wait.until(form::isFinishing);

        // Pausing and resuming the mapper makes it load the month again, now including the saved
        // item.
        controller.pause().resume();
        GridView grid = mapper.findViewById(R.id.calendar);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Grid index of today: weekday of the 1st minus 1 gives the leading cells, plus today's
        // day of the month minus 1. Example: 1st on a Wednesday (DAY_OF_WEEK 4), today the 10th: 3
        // + 9 = 12.
        int today = first.get(Calendar.DAY_OF_WEEK) - 1 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // The click is repeated inside the wait because the cell may get its item only after the
        // reply; getView with no view to reuse builds a fresh cell on each try, and the wait ends
        // once the day's alert message begins with Fever at.
        Wait.until(() -> {
            grid.getAdapter().getView(today, null, grid).findViewById(R.id.calendar_day_gridcell).performClick();
            ShadowLooper.idleMainLooper();
            return ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Fever at ");
        });
    }

    @Test
    public void clinicalCardOpensFromTheFattyLiverChooserAndShowsTheStoredScores() throws Exception {
        Map<String, Object> entry = new java.util.LinkedHashMap<>();
        entry.put("date", "2024-03-01 09:30:00");
        entry.put("totalScore", 8.0);
        entry.put("risk_category", 3);
        // The score is put straight into the server's fatty_liver_tracker collection, so the card
        // page has a row to render.
        store.insert(account, "fatty_liver_tracker", entry);
        LifeStreamsActivity streams = Robolectric.buildActivity(LifeStreamsActivity.class).setup().get();
        streams.findViewById(R.id.fattyLiverbtn).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with no option ticked only toasts Select Option and starts nothing.
        chooser.findViewById(R.id.btnOk).performClick();
        assertEquals("Select Option", ShadowToast.getTextOfLatestToast());
        chooser.findViewById(R.id.clinical_card).performClick();
        chooser.findViewById(R.id.btnOk).performClick();
        // After clinical_card is ticked, OK starts ReferClinicalCardWebView.
        Intent open = shadowOf(streams).getNextStartedActivity();
        assertEquals(ReferClinicalCardWebView.class.getName(), open.getComponent().getClassName());

        ReferClinicalCardWebView card = Robolectric.buildActivity(ReferClinicalCardWebView.class, open).setup().get();
        WebView page = card.findViewById(R.id.webView);
        // The card URL is the lifebee.api.url system property, then the page path, then the auth
        // key, joined as plain text.
        assertEquals(System.getProperty("lifebee.api.url") + "fatty_liver_clinical_card/" + authKey,
                shadowOf(page).getLastLoadedUrl());
        // The loaded URL is fetched over a real connection; the \A delimiter makes next() return
        // the whole body as one string.
        try (java.util.Scanner html = new java.util.Scanner(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
            // A totalScore of 8.0 must be rendered as score 8, and risk_category 3 as High risk of
            // fatty liver.
            assertTrue(html.useDelimiter("\\A").next().contains("2024-03-01 09:30:00: score 8 - High risk of fatty liver"));
        }

        // The booking page takes its base URL from the recenthomelabs extra.
        CalenderWebView calendar = Robolectric.buildActivity(CalenderWebView.class,
                intent(CalenderWebView.class).putExtra("recenthomelabs", "http://127.0.0.1/booking")).setup().get();
        // The page adds /0/ and the auth key to that base URL.
        assertEquals("http://127.0.0.1/booking/0/" + authKey,
                shadowOf((WebView) calendar.findViewById(R.id.calender_web_view)).getLastLoadedUrl());
    }

    @Test
    public void lifeStreamSelectionPostsTheTickedTypes() {
        LifeStreamsActivity host = Robolectric.buildActivity(LifeStreamsActivity.class).setup().get();
        // The selection dialog is shown directly on a LifeStreamsActivity host, not opened from
        // that screen's buttons.
        LifeStreamsSelectionDialog dialog = new LifeStreamsSelectionDialog();
        dialog.show(host.getSupportFragmentManager(), "select");
        ShadowLooper.idleMainLooper();
        // The collector's list is kept in a local so it can still be checked after the collector
        // is unregistered.
        Collector subscriber = new Collector();
        List<Object> posted = subscriber.items;
        // Registered before any Next press, so every list posted by the dialog is captured.
        EventBus.getDefault().register(subscriber);
        View view = dialog.requireView();
        view.findViewById(R.id.btnNext1).performClick();
        // Next with nothing ticked only toasts; the check below shows nothing was posted.
        assertEquals("Select atleast one lifestream type", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.isEmpty());
        view.findViewById(R.id.cbFever).performClick();
        view.findViewById(R.id.cbCough).performClick();
        view.findViewById(R.id.btnNext1).performClick();
        // The default EventBus is shared by the whole process, so the collector is removed before
        // the assertion and later posts cannot reach it.
        EventBus.getDefault().unregister(subscriber);
        // Posted lists are flattened into items, so ticking fever then cough must give exactly
        // these two names, in that order.
        assertEquals(Arrays.asList("fever", "cough"), posted);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the empty diary of a category, presses add and returns the form of the fragment shown. */
    private static View diaryForm(int category, Class<? extends Fragment> type) {
        DiseasesActivity diary = Robolectric.buildActivity(DiseasesActivity.class,
                intent(DiseasesActivity.class).putExtra("category", category)).setup().get();
        // A category that already holds records never shows the empty note, so this wait would not
        // be met.
        Wait.until(() -> diary.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        shadowOf(diary).clickMenuItem(R.id.action_add);
        AddDiseasesBaseActivity form = Robolectric.buildActivity(AddDiseasesBaseActivity.class,
                shadowOf(diary).getNextStartedActivity()).setup().get();
        // Idling lets the form commit its fragment so findFragmentById can see it.
        ShadowLooper.idleMainLooper();
        Fragment shown = form.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
        // The failure message is the fragment's toString, so a wrong fragment, or null, is named
        // when the check fails.
        assertTrue(String.valueOf(shown), type.isInstance(shown));
        return shown.requireView();
    }

    /** Waits for the entry of a category to be stored, lists the diary and opens the entry's details. */
    private <T extends android.app.Activity> T savedAndOpened(int category, Class<T> details) {
        // Categories are stored as strings, so the number is compared through String.valueOf.
        Wait.until(() -> store.records(account, "life_streams").stream()
                .anyMatch(r -> String.valueOf(category).equals(r.get("category"))));
        DiseasesActivity list = Robolectric.buildActivity(DiseasesActivity.class,
                intent(DiseasesActivity.class).putExtra("category", category)).setup().get();
        RecyclerView rows = list.findViewById(R.id.diseaseList);
        // Exactly one row is expected, so each category can be saved only once per test.
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).performClick();
        Intent open; // skips the diary the saving form opened
        // Takes started intents one by one until one targets the details class; if none is left,
        // open is null and the assertion below fails.
        do open = shadowOf(list.getApplication()).getNextStartedActivity();
        while (open != null && !details.getName().equals(open.getComponent().getClassName()));
        assertNotNull("no " + details.getSimpleName() + " opened", open);
        // The details activity is built from the matching intent so it shows the entry that was
        // clicked.
        return Robolectric.buildActivity(details, open).setup().get();
    }

    /** Receives the lists posted on the EventBus. */
    public static class Collector {
        /**
         * Filled by onList on the bus's posting thread; the test reads it after unregistering.
         */
        final List<Object> items = new ArrayList<>();

        /**
         * Only events that are ArrayLists reach this method; each list's elements are appended, so
         * several posts would run together.
         */
        @Subscribe
        public void onList(ArrayList<?> list) {
            items.addAll(list);
        }
    }

    /**
     * Explicit intent for an activity class, based on the application context so it can be built
     * outside any activity.
     */
    private static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }
}
