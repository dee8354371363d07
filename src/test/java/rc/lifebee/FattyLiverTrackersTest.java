/*
 * Robolectric tests that drive the fatty liver, COVID, serum biomarker, lab investigation and
 * imaging screens through their real activities, dialogs and fragments, with api.Api answered by
 * StubServer, whose Store is read back to check what each form sent. Every test gets its account
 * in signIn, opens screens with intents from tracker, and steps through forms with helpers
 * (trackerForm, answerSymptom, answer, type, row) that idle the main looper after each click so
 * posted work runs. Wait.until polls for replies that arrive asynchronously. Some tests swap a
 * StubServer route with server.on and put the saved handler back in a finally block, and LateReply
 * delivers replies after a screen is destroyed. The default locale is captured per test instance
 * and restored in restoreLocale, because two tests switch it to German.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import adapters.FattyLiverDetailsAdapter;
import api.Api;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import fragments.AddBiomarkImageDialog;
import fragments.lifestreams.ImagingFragment;
import fragments.lifestreams.InvestigationFragment;
import fragments.lifestreams.SerumBiomarkerFragment;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.responseModel.PreviousCorvidDetailsResponse;
import rc.lifebee.lifestreams.AddDiseasesBaseActivity;
import rc.lifebee.testing.CameraApp;
import rc.lifebee.testing.LateReply;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;
import rc.lifebee.vaccinefragment.FattyLiverImagingDetailsPage;
import utils.AppPrefs;

/**
 * The fatty liver and COVID trackers, serum biomarkers (scores computed from the
 * entered values), lab investigations and imaging against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FattyLiverTrackersTest {

    /**
     * Records here are read with store.records(account, table); the isEmpty checks, the single-row
     * counts and every get(0) assume the account starts each test without records in that table.
     */
    private Store store;
    private Store.Account account;
    /**
     * JUnit builds a new instance for each test method, so this holds the default locale as it was
     * when that test started.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Runs before every test, so each test has a fresh account and its own reference to the shared
     * store before any screen is built.
     */
    @Before
    public void signIn() {
        account = TestAccounts.withAuthKey();
        store = StubServer.shared().store;
    }

    /**
     * Undoes the Locale.setDefault(Locale.GERMANY) calls, which would otherwise carry comma
     * decimals into tests that expect dots.
     */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The controller is kept so that pause().resume() can later bring the history screen back with
     * the new entry.
     */
    @Test
    public void fattyLiverSymptomsAreRecordedWithTheirRiskAndListed() {
        ActivityController<FattyLiverdetailActivity> controller = Robolectric.buildActivity(FattyLiverdetailActivity.class,
                tracker(FattyLiverdetailActivity.class, 8, "0")).setup();
        FattyLiverdetailActivity history = controller.get();
        // The add menu item only starts the add screen; the started intent is handed to
        // trackerForm, which builds that activity itself.
        shadowOf(history).clickMenuItem(R.id.action_add);
        View form = trackerForm(shadowOf(history).getNextStartedActivity());

        // The scores in these comments, 2 + 3 + 3, make up the stored totalScore of 8; the alcohol
        // and diabetes answers contribute nothing to it.
        answerSymptom(form, 1); // tiredness: some days (2)
        answerSymptom(form, 1); // discomfort: mild (3)
        answerSymptom(form, 1); // waist: 90 to 102 cm (3)
        answerSymptom(form, 2); // alcohol: daily
        answer(form, 0); // diabetes, then the entry is sent
        // The risk text fills in only after the save's reply arrives, so the test waits for any
        // text before comparing it.
        TextView result = form.findViewById(R.id.totalvalue);
        Wait.until(() -> result.getText().length() > 0);
        assertEquals("You are in high risk", result.getText().toString());
        Map<String, Object> stored = store.records(account, "fatty_liver_tracker").get(0);
        // totalScore is compared through Number with a 0.001 tolerance, so an integer or a
        // floating value both pass, while risk_category must equal the Integer 3 exactly.
        assertEquals(8.0, ((Number) stored.get("totalScore")).doubleValue(), 0.001);
        assertEquals(3, stored.get("risk_category"));

        // The test relies on pausing and resuming the history screen to reload its list, which
        // should then hold the one entry and show the details view.
        controller.pause().resume();
        RecyclerView list = history.findViewById(R.id.symtompsdetails);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, history.findViewById(R.id.details).getVisibility());
    }

    /**
     * Reaches the COVID tracker through the life streams chooser dialog instead of a prepared
     * intent, then follows the entry into DiseasesActivity and back to its detail.
     */
    @Test
    public void covidChooserLeadsToSymptomsScoredAndListed() {
        LifeStreamsActivity streams = Robolectric.buildActivity(LifeStreamsActivity.class).setup().get();
        streams.findViewById(R.id.corvidbtn).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The symptom tracker card and the English option must both be chosen before btnOk starts
        // CoronadetailActivity.
        chooser.findViewById(R.id.symtrackparent).performClick();
        chooser.findViewById(R.id.english).performClick();
        chooser.findViewById(R.id.btnOk).performClick();
        ActivityController<CoronadetailActivity> controller = Robolectric.buildActivity(CoronadetailActivity.class,
                shadowOf(streams).getNextStartedActivity()).setup();
        CoronadetailActivity history = controller.get();
        shadowOf(history).clickMenuItem(R.id.action_add);
        View form = trackerForm(shadowOf(history).getNextStartedActivity());

        // Fever (5) plus frequent cough (6) gives the totalScore of 11 asserted below;
        // breathlessness, contact and the last answer add nothing.
        answerSymptom(form, 1); // fever (5)
        RecyclerView patterns = form.findViewById(R.id.pattern);
        // Position 1 of the pattern list is the phlegm option, which is saved as the cough's
        // pattern, the second symptom, index 1 in clinicalSymptoms.
        row(patterns, 1).findViewById(R.id.button).performClick(); // cough with phlegm
        answerSymptom(form, 1); // frequent (6)
        answerSymptom(form, 0); // breathlessness: none
        answerSymptom(form, 1); // contact: no
        answer(form, 2); // none of these conditions, then the entry is sent
        // Nothing on the form shows the score here, so the test waits for the record to appear in
        // the store.
        Wait.until(() -> !store.records(account, "covid_tracker").isEmpty());
        Map<String, Object> stored = store.records(account, "covid_tracker").get(0);
        assertEquals(11.0, ((Number) stored.get("totalScore")).doubleValue(), 0.001);
        assertEquals("With phlegm", ((Map<?, ?>) ((List<?>) stored.get("clinicalSymptoms")).get(1)).get("pattern"));
        // the reply enables Finish, which closes the form
        View finish = form.findViewById(R.id.btnOk);
        // Finish stays disabled until the reply arrives, so clicking it before this wait would do
        // nothing.
        Wait.until(finish::isEnabled);
        finish.performClick();
        assertTrue(((Activity) form.getContext()).isFinishing());

        controller.pause().resume();
        TextView score = history.findViewById(R.id.total);
        Wait.until(() -> score.getText().length() > 0);
        // The history screen labels the score of 11 with this category text.
        assertEquals("Mild - Medical Care needed", score.getText().toString());

        // the COVID history in DiseasesActivity; its row opens CoronadetailActivity with the entry
        DiseasesActivity diseases = Robolectric.buildActivity(DiseasesActivity.class,
                tracker(DiseasesActivity.class, 7, "1")).setup().get();
        // The single row's tvHelpName carries the entry's date, which must match the date string
        // the store holds.
        RecyclerView rows = diseases.findViewById(R.id.diseaseList);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        String date = ((TextView) row(rows, 0).findViewById(R.id.tvHelpName)).getText().toString();
        assertEquals(stored.get("date"), date);
        // Clicking the row starts CoronadetailActivity, whose header (patientname) shows that same
        // date.
        row(rows, 0).performClick();
        CoronadetailActivity detail = Robolectric.buildActivity(CoronadetailActivity.class,
                shadowOf(diseases).getNextStartedActivity()).setup().get();
        RecyclerView entries = detail.findViewById(R.id.symtompsdetails);
        Wait.until(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 1);
        assertEquals(date, ((TextView) detail.findViewById(R.id.patientname)).getText().toString());
        // After the click the list shows the entry's symptoms in order, one per row, so position 1
        // is the cough, with its name and pattern joined by a newline.
        row(entries, 0).performClick(); // the entry's symptoms
        ShadowLooper.idleMainLooper();
        assertEquals("Cough\nWith phlegm", ((TextView) row(entries, 1).findViewById(R.id.tvHelpName)).getText().toString());
    }

    /** On a phone set to German (comma decimals) the COVID tracker's answers are sent and scored. */
    @Test
    public void covidTrackerIsSentOnACommaDecimalLocale() {
        // German formats decimals with a comma; the same answers as in the English run must still
        // be sent and give 11.
        Locale.setDefault(Locale.GERMANY);
        CoronadetailActivity history = Robolectric.buildActivity(CoronadetailActivity.class,
                tracker(CoronadetailActivity.class, 7, "1")).setup().get();
        shadowOf(history).clickMenuItem(R.id.action_add);
        View form = trackerForm(shadowOf(history).getNextStartedActivity());
        answerSymptom(form, 1); // fever (5)
        row(form.findViewById(R.id.pattern), 1).findViewById(R.id.button).performClick(); // cough with phlegm
        answerSymptom(form, 1); // frequent (6)
        answerSymptom(form, 0); // breathlessness: none
        answerSymptom(form, 1); // contact: no
        answer(form, 2); // none of these conditions, then the entry is sent
        // The reply enables btnOk, so once it is enabled the record is present to be read.
        Wait.until(() -> form.findViewById(R.id.btnOk).isEnabled());
        assertEquals(11.0, ((Number) store.records(account, "covid_tracker").get(0).get("totalScore")).doubleValue(), 0.001);
    }

    /** On a phone set to German (comma decimals) the fatty liver tracker's answers are sent and rated. */
    @Test
    public void fattyLiverTrackerIsSentOnACommaDecimalLocale() {
        // Same answers as fattyLiverSymptomsAreRecordedWithTheirRiskAndListed (2 + 3 + 3 = 8)
        // under a comma-decimal default.
        Locale.setDefault(Locale.GERMANY);
        FattyLiverdetailActivity history = Robolectric.buildActivity(FattyLiverdetailActivity.class,
                tracker(FattyLiverdetailActivity.class, 8, "0")).setup().get();
        shadowOf(history).clickMenuItem(R.id.action_add);
        View form = trackerForm(shadowOf(history).getNextStartedActivity());
        answerSymptom(form, 1); // tiredness: some days (2)
        answerSymptom(form, 1); // discomfort: mild (3)
        answerSymptom(form, 1); // waist: 90 to 102 cm (3)
        answerSymptom(form, 2); // alcohol: daily
        answer(form, 0); // diabetes, then the entry is sent
        TextView result = form.findViewById(R.id.totalvalue);
        Wait.until(() -> result.getText().length() > 0);
        assertEquals("You are in high risk", result.getText().toString());
        assertEquals(8.0, ((Number) store.records(account, "fatty_liver_tracker").get(0).get("totalScore")).doubleValue(), 0.001);
    }

    @Test
    public void serumBiomarkersGiveComputedScores() {
        ActivityController<SerumBiomarkersActivity> controller = Robolectric.buildActivity(SerumBiomarkersActivity.class,
                tracker(SerumBiomarkersActivity.class, 10, "4")).setup();
        SerumBiomarkersActivity list = controller.get();
        shadowOf(list).clickMenuItem(R.id.action_add);
        // The add intent is kept because two add screens are built from it: one destroyed early,
        // one used.
        Intent adding = shadowOf(list).getNextStartedActivity();
        // the form closed before its questions arrive: their late reply is dropped, not built on
        List<ActivityController<AddDiseasesBaseActivity>> left = new ArrayList<>();
        // The first step builds the form, which asks for its questions; the second destroys it
        // before LateReply lets that reply through, and the test continues only if nothing fails.
        LateReply.afterLeaving("getSerumBiomarkersTests", StubServer.shared().route("getSerumBiomarkersTests"),
                () -> left.add(Robolectric.buildActivity(AddDiseasesBaseActivity.class, adding).setup()),
                () -> left.get(0).pause().stop().destroy());

        ActivityController<AddDiseasesBaseActivity> adder = Robolectric.buildActivity(AddDiseasesBaseActivity.class, adding).setup();
        AddDiseasesBaseActivity add = adder.get();
        View form = ((SerumBiomarkerFragment) fragment(add)).requireView();
        TextView ok = form.findViewById(R.id.btnOk);
        // The button reads NEXT only once the questions have loaded and the form is built on them.
        Wait.until(() -> ok.getText().toString().equals("NEXT"));

        // Field ids here are plain numbers given by the form. BMI follows from these two: 72 /
        // (1.70 × 1.70) = 72 / 2.89 = 24.913, shown with two decimals as 24.91.
        type(form, 1, "170"); // height
        type(form, 2, "72"); // weight
        assertEquals("24.91", ((EditText) form.findViewById(3)).getText().toString()); // BMI follows
        // 45 is the first factor of the FIB-4 product worked out below.
        type(form, 4, "45");
        type(form, 5, "0"); // no impaired fasting glucose
        type(form, 6, "4"); // albumin
        // The first click goes on to the next page of values; the second tries to save.
        ok.performClick();
        // no value of any score yet: the stand-in refuses the result
        ok.performClick();
        // The refusal arrives as a toast, and nothing may be stored for it.
        Wait.until(() -> "Enter the values needed for at least one score".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.records(account, "serum_biomarkers").isEmpty());

        // These three values are enough for APRI and FIB-4, so this save is accepted.
        type(form, 10, "50"); // AST
        type(form, 11, "40"); // ALT
        type(form, 12, "200"); // platelets
        // the user leaves the form before the save's reply: the result is still stored and the
        // late reply breaks nothing
        LateReply.afterLeaving("addFattyLiverSerumBiomarker", StubServer.shared().route("addFattyLiverSerumBiomarker"),
                ok::performClick, () -> adder.pause().stop().destroy());
        // Only one record exists, because the earlier save was refused.
        Map<String, Object> stored = store.records(account, "serum_biomarkers").get(0);
        // APRI = (50 / 40) / 200 x 100; FIB-4 = 45 x 50 / (200 x sqrt 40)
        assertEquals("0.63 - indeterminate", stored.get("ast_platelet_result"));
        assertEquals("1.78 - indeterminate", stored.get("fib_4_result"));
        // a result without MAFLD and HOMA-IR summaries (as from before they were scored)
        stored.remove("mafld_result");
        stored.remove("homa_ir_result");

        controller.pause().resume();
        // After the resume the list is expected to hold the one saved result.
        RecyclerView rows = list.findViewById(R.id.symtompsdetails);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The click goes to tvHelpName inside the row, not to the row itself, to open
        // SerumDetailPage.
        row(rows, 0).findViewById(R.id.tvHelpName).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        SerumDetailPage page = Robolectric.buildActivity(SerumDetailPage.class, open).setup().get();
        // The detail page prefixes each summary with "- ".
        assertEquals("- 0.63 - indeterminate", ((TextView) page.findViewById(R.id.four_title)).getText().toString());
        // NAFLD shows; the missing MAFLD and HOMA-IR hide only their own lines
        assertEquals("- -1.67 - advanced fibrosis unlikely (F0-F2)", ((TextView) page.findViewById(R.id.first_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.na_fatty_lay).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ma_fatty_lay).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.homa_ir_lay).getVisibility());
        // and with MAFLD and HOMA-IR but no NAFLD summary, the other way round
        page = Robolectric.buildActivity(SerumDetailPage.class, new Intent(open).putExtra("nafldResult", (String) null)
                .putExtra("mafldResult", "criteria met - fatty liver with metabolic risk")
                .putExtra("homoHrResult", "2.96 - insulin resistance")).setup().get();
        // The page built from a copy of open with nafldResult set to null and the MAFLD and
        // HOMA-IR extras filled must hide only the NAFLD line.
        assertEquals(View.GONE, page.findViewById(R.id.na_fatty_lay).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ma_fatty_lay).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.homa_ir_lay).getVisibility());
    }

    @Test
    public void labInvestigationIsSavedAndShown() {
        // Kept as a controller so pause().resume() can reload the investigation list after the
        // save.
        ActivityController<InvestigationdetailActivity> controller = Robolectric.buildActivity(InvestigationdetailActivity.class,
                tracker(InvestigationdetailActivity.class, 8, "3")).setup();
        InvestigationdetailActivity list = controller.get();
        shadowOf(list).clickMenuItem(R.id.action_add);
        ActivityController<AddDiseasesBaseActivity> adder = Robolectric.buildActivity(AddDiseasesBaseActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        View form = ((InvestigationFragment) fragment(adder.get())).requireView();
        TextView ok = form.findViewById(R.id.btnOk);
        // NEXT marks the form as loaded and ready for typing.
        Wait.until(() -> ok.getText().toString().equals("NEXT"));
        type(form, 1, "160");
        type(form, 2, "64");
        // 64 / (1.60 × 1.60) = 64 / 2.56 = 25 exactly; this form shows it as 25.0, with one
        // decimal, unlike the serum form's two.
        assertEquals("25.0", ((EditText) form.findViewById(3)).getText().toString());
        // Field 12 is on the page after NEXT, so this click must come before typing into it.
        ok.performClick();
        // The save below goes through LateReply with the form destroyed before its reply; the
        // store still gets exactly one record.
        type(form, 12, "35"); // AST
        // the user leaves the form before the save's reply: the result is still stored and the
        // late reply breaks nothing
        LateReply.afterLeaving("addFattyLiverLabTestInvestigation", StubServer.shared().route("addFattyLiverLabTestInvestigation"),
                ok::performClick, () -> adder.pause().stop().destroy());
        assertEquals(1, store.records(account, "investigations").size());

        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.symtompsdetails);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.tvHelpName).performClick();
        // The detail page is started through the application context, so the intent is taken from
        // the application's shadow, not the list activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InvestigationListDetailPage page = Robolectric.buildActivity(InvestigationListDetailPage.class, open).setup().get();
        String table = text(page.findViewById(R.id.tableLayout));
        // The flattened table text is the failure message, so a miss shows what the page did hold.
        assertTrue(table, table.contains("AST (U/L)") && table.contains("35"));
    }

    /**
     * Unchecked casts are needed to edit the config reply, a nested map from Gson.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void imagingBiomarkerResultIsSavedAndShown() {
        StubServer server = StubServer.shared();
        // The real config handler is kept so each swapped route can be put back.
        StubServer.Handler config = server.route("getImagingBiomarkerConfigInfo");
        ActivityController<FattyLiverImagingDialogActivity> controller = Robolectric.buildActivity(FattyLiverImagingDialogActivity.class,
                tracker(FattyLiverImagingDialogActivity.class, 10, "4")).setup();
        FattyLiverImagingDialogActivity list = controller.get();
        // with the dropdowns not loaded (their config failing) an empty form is refused as usual
        AtomicInteger failed = new AtomicInteger();
        // Every config request fails and is counted, so the dialog opens with no dropdown data.
        server.on("getImagingBiomarkerConfigInfo", r -> {
            failed.incrementAndGet();
            throw new IllegalStateException("config unavailable");
        });
        try {
            shadowOf(list).clickMenuItem(R.id.action_add);
            // The check is for exactly 7 failed calls; if the count passed 7 between polls the
            // wait would not end.
            Wait.until(() -> failed.get() == 7);
            // Assumes the dialog is the first fragment in the manager at this point.
            View bare = ((AddBiomarkImageDialog) list.getSupportFragmentManager().getFragments().get(0)).requireView();
            bare.findViewById(R.id.btnOk).performClick();
            assertEquals("Fields can't be empty", ShadowToast.getTextOfLatestToast());
            bare.findViewById(R.id.btnCancel).performClick();
        } finally {
            server.on("getImagingBiomarkerConfigInfo", config);
        }

        // On this server TAT "High" scores 2, where the ultrasound list scores 1 at that position.
        server.on("getImagingBiomarkerConfigInfo", r -> {
            // LONG_OR_DOUBLE keeps whole numbers as Long instead of Gson's default Double; the
            // toJson then fromJson round trip yields a new map, so editing it leaves config's own
            // data untouched.
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            Map<String, Object> reply = gson.fromJson(gson.toJson(config.handle(r)), Map.class);
            ((Map<String, Object>) ((List<?>) ((Map<?, ?>) reply.get("data")).get("total_fat_area_tat")).get(2)).put("score", "2");
            return reply;
        });
        // The second dialog loads its dropdowns from the modified reply.
        shadowOf(list).clickMenuItem(R.id.action_add);
        ShadowLooper.idleMainLooper();
        AddBiomarkImageDialog dialog = null;
        // The last matching fragment is taken, so a dialog left from the first attempt is not
        // picked.
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (f instanceof AddBiomarkImageDialog) dialog = (AddBiomarkImageDialog) f;
        assertNotNull(dialog);
        View form = dialog.requireView();
        Spinner tat = form.findViewById(R.id.tatDropdown);
        Spinner sat = form.findViewById(R.id.satDropdown);
        Spinner vat = form.findViewById(R.id.vatDropdown);
        // All four spinners must have adapters, meaning every config reply has been applied,
        // before the route is restored.
        Wait.until(() -> tat.getAdapter() != null && ((Spinner) form.findViewById(R.id.ultraDropdown)).getAdapter() != null
                && sat.getAdapter() != null && vat.getAdapter() != null);
        // Restored only after loading, so the modified reply served just this dialog.
        server.on("getImagingBiomarkerConfigInfo", config);

        form.findViewById(R.id.btnOk).performClick();
        // An untouched form is refused before any request is made.
        assertEquals("Fields can't be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etName4)).setText("140");
        // Worked total: TAT High 2 + SAT Normal 0 + VAT below 100 cm2 0 + ultrasound Grade 2 2 =
        // 4, asserted as total_score.
        tat.setSelection(2); // High (2)
        ((EditText) form.findViewById(R.id.etDeviceDescription2)).setText("180"); // SAT value
        sat.setSelection(1); // Normal (0)
        ((EditText) form.findViewById(R.id.etDeviceDescription4)).setText("95"); // VAT value
        vat.setSelection(1); // Below 100 cm2 (0)
        ((Spinner) form.findViewById(R.id.ultraDropdown)).setSelection(3); // Grade 2 (2)
        // a server error on saving is told and the form stays for another try
        StubServer.Handler save = server.route("addFattyLiverImagingBiomarkerResult");
        server.on("addFattyLiverImagingBiomarkerResult", r -> {
            throw new IllegalStateException("server down");
        });
        try {
            form.findViewById(R.id.btnOk).performClick();
            // The save is asynchronous, so the test waits for the error toast rather than checking
            // at once.
            Wait.until(() -> list.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.on("addFattyLiverImagingBiomarkerResult", save);
        }
        // After the failed save nothing is stored and the dialog is still added, so the same form
        // can be sent again.
        assertTrue(store.records(account, "imaging_biomarkers").isEmpty());
        assertTrue(dialog.isAdded());
        // The second click goes to the real handler and must store the result.
        form.findViewById(R.id.btnOk).performClick();
        Wait.until(() -> !store.records(account, "imaging_biomarkers").isEmpty());
        Map<String, Object> stored = store.records(account, "imaging_biomarkers").get(0);
        assertEquals("140", stored.get("tat_total_fat_area"));
        assertEquals("180", stored.get("sat_subcutanous_fat_area"));
        assertEquals("95", stored.get("vat_visceral_fat_area"));
        assertEquals("2", stored.get("ultrasound_score"));
        // 2 + 0 + 0 + 2 = 4, stored as the Integer 4, while the separate scores are kept as
        // strings such as "2".
        assertEquals(4, stored.get("total_score"));

        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.symtompsdetails);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.tvHelpName).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FattyLiverImagingDetailsPage page = Robolectric.buildActivity(FattyLiverImagingDetailsPage.class, open).setup().get();
        // The detail page writes the TAT value after a colon, so only the ending is checked.
        assertTrue(((TextView) page.findViewById(R.id.tatreulttv)).getText().toString().endsWith(":140"));
    }

    /**
     * Builds the list adapter by hand, without a screen, to check its row binding and the activity
     * its click starts.
     */
    @Test
    public void fattyLiverHistoryRowOpensItsDetail() {
        // LinkedHashMap keeps key order as inserted; scores are doubles as a JSON reply would give
        // them.
        Map<String, Object> symptom = new LinkedHashMap<>();
        symptom.put("name", "Tiredness");
        symptom.put("score", 2.0);
        symptom.put("pattern", "During the day");
        symptom.put("range", "Some days");
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("is_dailychecker", "1");
        rec.put("date", "2024-03-01 09:30:00");
        rec.put("totalScore", 2.0);
        rec.put("clinicalSymptoms", new ArrayList<>(Arrays.asList(symptom)));
        // Inserted straight into the store so getFattyLiverList returns it without filling in the
        // form.
        store.insert(account, "fatty_liver_tracker", rec);

        // the history list as FattyLiverDetailsAdapter shows it; its row opens FattydetailActivity
        List<Object> history = new ArrayList<>();
        // The auth key comes from AppPrefs, which holds the signed-in account's key; on failure
        // history stays empty and the wait below does not end.
        Api.getInstance().getFattyLiverList(AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getAuthKey(), "Eng",
                new Api.ApiResponseModified() {
                    @Override
                    public void OnResponseObtained(boolean success, Object response) {
                        if (success) history.addAll((List<?>) response);
                    }
                });
        Wait.until(() -> !history.isEmpty());
        // The list holds whatever Api returned; the double cast only satisfies the constructor's
        // type and checks nothing at runtime.
        @SuppressWarnings({"unchecked", "rawtypes"})
        RecyclerView.Adapter adapter = new FattyLiverDetailsAdapter(RuntimeEnvironment.getApplication(),
                (ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails>) (ArrayList<?>) history, "Eng", "0");
        // A parent with a layout manager is given so createViewHolder can inflate the row outside
        // any activity.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // View type 0 is the only one asked for here.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("2024-03-01 09:30:00", ((TextView) holder.itemView.findViewById(R.id.tvHelpName)).getText().toString());
        // The adapter starts the detail through the application context, so its intent is read
        // from the application's shadow.
        holder.itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FattydetailActivity.class.getName(), open.getComponent().getClassName());

        FattydetailActivity detail = Robolectric.buildActivity(FattydetailActivity.class, open).setup().get();
        RecyclerView rows = detail.findViewById(R.id.symtompsdetails);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("2024-03-01 09:30:00", ((TextView) detail.findViewById(R.id.patientname)).getText().toString());
        // After the click the list shows the entry's symptoms, one per row: the name and pattern
        // in tvHelpName, the range in tvHelpNumber.
        row(rows, 0).performClick(); // the entry's symptoms
        ShadowLooper.idleMainLooper();
        assertEquals("Tiredness\nDuring the day", ((TextView) row(rows, 0).findViewById(R.id.tvHelpName)).getText().toString());
        assertEquals("Some days", ((TextView) row(rows, 0).findViewById(R.id.tvHelpNumber)).getText().toString());
    }

    @Test
    public void imagingFormSavesALabResult() {
        // Starts the add screen directly, so the imaging form is shown without a list screen
        // behind it.
        AddDiseasesBaseActivity add = Robolectric.buildActivity(AddDiseasesBaseActivity.class,
                tracker(AddDiseasesBaseActivity.class, 11, "5")).setup().get();
        View form = ((ImagingFragment) fragment(add)).requireView();
        TextView ok = form.findViewById(R.id.btnOk);
        Wait.until(() -> ok.getText().toString().equals("NEXT"));
        // Field 12 is on the page after NEXT.
        ok.performClick(); // on to the lab values
        type(form, 12, "35");
        ok.performClick();
        Wait.until(() -> !store.records(account, "investigations").isEmpty());
        // Values are stored in a map keyed by the field id as a string.
        assertEquals("35", ((Map<?, ?>) store.records(account, "investigations").get(0).get("values")).get("12"));
        // A successful save finishes the form and starts InvestigationdetailActivity.
        Wait.until(add::isFinishing);
        // Taking this intent here also empties the application's queue, which the assertNull at
        // the end depends on.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InvestigationdetailActivity.class.getName(), next.getComponent().getClassName());

        // the user leaves the next form before the save's reply: the result is still stored, and
        // the late reply opens nothing and breaks nothing
        ActivityController<AddDiseasesBaseActivity> left = Robolectric.buildActivity(AddDiseasesBaseActivity.class,
                tracker(AddDiseasesBaseActivity.class, 11, "5")).setup();
        // A second form, built from a fresh tracker intent, is destroyed before its save's reply.
        View again = ((ImagingFragment) fragment(left.get())).requireView();
        TextView save = again.findViewById(R.id.btnOk);
        Wait.until(() -> save.getText().toString().equals("NEXT"));
        save.performClick();
        type(again, 12, "40");
        // The click sends the save; the form is destroyed before LateReply lets the reply through.
        LateReply.afterLeaving("addFattyLiverLabTestInvestigation", StubServer.shared().route("addFattyLiverLabTestInvestigation"),
                save::performClick, () -> left.pause().stop().destroy());
        assertEquals(2, store.records(account, "investigations").size());
        // Null means the late reply started no activity once the form was gone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void biomarkerImageIsPickedAndUploaded() throws IOException {
        // A real 8 × 8 PNG in the app's files directory gives the upload a readable file.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "liver.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Static, so the provider built by Robolectric reads what the test sets here.
        Gallery.path = picture.getPath();
        // Registered under MediaStore.AUTHORITY, so media queries from the form are answered by
        // Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

        FattyLiverImagingDialogActivity list = Robolectric.buildActivity(FattyLiverImagingDialogActivity.class,
                tracker(FattyLiverImagingDialogActivity.class, 10, "4")).setup().get();
        shadowOf(list).clickMenuItem(R.id.action_add);
        ShadowLooper.idleMainLooper();
        AddBiomarkImageDialog dialog = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (f instanceof AddBiomarkImageDialog) dialog = (AddBiomarkImageDialog) f;
        View form = dialog.requireView();
        ((EditText) form.findViewById(R.id.etName)).setText("Grade 1 fatty liver");
        // Ultrasound details without an image are refused through the imageerror1 view, not a
        // toast.
        form.findViewById(R.id.btnOk).performClick(); // ultrasound details without the image: refused
        assertEquals(View.VISIBLE, form.findViewById(R.id.imageerror1).getVisibility());

        // a photo cancelled in the camera leaves no image, so the details are still refused
        CameraApp.install(list);
        // In the chooser that opens, position 0 is the camera and position 1 the gallery.
        form.findViewById(R.id.tvDevicePic1).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Idling two seconds covers the 1.5 s delay before the camera intent starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera starts after 1.5 s
        Intent shot = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A cancelled capture returns no data, so no image is set.
        shadowOf(list).receiveResult(shot, Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.imageerror1).getVisibility());

        // a gallery picture whose path is not given is passed over
        Gallery.path = null;
        // With Gallery.path null the cursor's one row holds null, so the picked picture has no
        // path.
        form.findViewById(R.id.tvDevicePic1).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Idling lets the chooser's click start the pick intent before it is read.
        ShadowLooper.idleMainLooper();
        // Gallery ignores the URI, so the trailing ids only have to form a media URI.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8")));
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.imageerror1).getVisibility());
        Gallery.path = picture.getPath();

        form.findViewById(R.id.tvDevicePic1).performClick();
        // This time Gallery.path points to the prepared file.
        androidx.appcompat.app.AlertDialog chooser =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1); // from the gallery
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowLooper.idleMainLooper();
        // The field shows the path the provider's cursor gave back.
        assertEquals(picture.getPath(), ((TextView) form.findViewById(R.id.tvDevicePic1)).getText().toString());

        form.findViewById(R.id.btnOk).performClick();
        Wait.until(() -> !store.records(account, "imaging_biomarkers").isEmpty());
        Map<String, Object> stored = store.records(account, "imaging_biomarkers").get(0);
        assertEquals("Grade 1 fatty liver", stored.get("ultrasound_details"));
        // Only a non-empty upload value is checked, not its content.
        assertTrue(String.valueOf(stored.get("ultrasound_image")).length() > 0);
        // the reply closes the form before the test ends (no reply is left to a later test)
        AddBiomarkImageDialog sent = dialog;
        // dialog is reassigned above, so this effectively final copy lets the lambda use it.
        Wait.until(() -> !sent.isAdded());
    }

    @Test
    public void imagingRecordsAreListedAndDeleted() {
        // Inserted straight into the store so the list loads it on opening.
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("imaging_name", "Liver ultrasound");
        rec.put("imaging_type", "1");
        rec.put("imaging_type_name", "Ultrasound");
        rec.put("result", "Grade 1 fatty liver");
        rec.put("description", "Done at the district hospital");
        store.insert(account, "imaging_results", rec);

        // The imaging list is reached through two chooser dialogs, each with its card picked
        // before btnOk.
        LifeStreamsActivity streams = Robolectric.buildActivity(LifeStreamsActivity.class).setup().get();
        streams.findViewById(R.id.fattyLiverbtn).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.imaging_card).performClick();
        chooser.findViewById(R.id.btnOk).performClick(); // on to the imaging chooser
        AlertDialog imagingChooser = (AlertDialog) ShadowDialog.getLatestDialog();
        imagingChooser.findViewById(R.id.imaging_card).performClick();
        imagingChooser.findViewById(R.id.btnOk).performClick();
        FattyLiverImagingActivity imaging = Robolectric.buildActivity(FattyLiverImagingActivity.class,
                shadowOf(streams).getNextStartedActivity()).setup().get();
        RecyclerView rows = imaging.findViewById(R.id.listImaging);
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("Liver ultrasound", ((TextView) row.findViewById(R.id.tv_devicelName)).getText().toString());
        assertEquals("Ultrasound", ((TextView) row.findViewById(R.id.tv_deviceCategory)).getText().toString());
        // The delete button asks first; confirm presses its positive button.
        row.findViewById(R.id.imageButton).performClick();
        confirm();
        // Both waits are needed: the record leaves the store and then the list shows tvNoData.
        Wait.until(() -> store.records(account, "imaging_results").isEmpty());
        Wait.until(() -> imaging.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- helpers

    /** The gallery's media provider: every picture resolves to the one file prepared by the test. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and shared by every test and provider instance; each test that depends on it sets
         * it first.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * URI, selection, arguments and sort are ignored: each query gets one row holding path.
         * MatrixCursor requires the row length to match the projection, so callers must ask for
         * exactly one column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG.
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Presses the positive button of the confirmation shown. */
    private static void confirm() {
        // The confirmation may come from either AlertDialog class, so both are handled.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler and any work it posts run before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the intent that opens a tracker screen, carrying category, language "Eng" and the
     * SelectedOption string.
     */
    private static Intent tracker(Class<? extends Activity> activity, int category, String option) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("category", category)
                .putExtra("Lang", "Eng").putExtra("SelectedOption", option);
    }

    /** Starts the add screen of a tracker (text-to-speech first) and waits for its symptoms. */
    private static View trackerForm(Intent add) {
        // When the form is not there after setup, it waits on text-to-speech; the test fires the
        // last instance's init listener with SUCCESS, then idles so the fragment is added.
        AddDiseasesBaseActivity activity = Robolectric.buildActivity(AddDiseasesBaseActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper();
        if (fragmentOrNull(activity) == null) {
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            ShadowLooper.idleMainLooper();
        }
        View form = fragment(activity).requireView();
        TextView name = form.findViewById(R.id.symptomname);
        // The first symptom's name marks the questions as loaded; fragment fails first if no form
        // was shown.
        Wait.until(() -> name.getText().length() > 0);
        return form;
    }

    /** Picks an option of the symptom or question shown, then goes on. */
    private static void answerSymptom(View form, int option) {
        // The assertion accepts three outcomes: the question changed, the total score layout is
        // showing, or btnOk is disabled while a send is pending. On failure the message gives the
        // question it stayed on and the latest toast.
        TextView name = form.findViewById(R.id.symptomname);
        String before = name.getText().toString();
        row(form.findViewById(R.id.rannge), option).findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("stayed on " + before + ": " + ShadowToast.getTextOfLatestToast(),
                !before.equals(name.getText().toString()) || form.findViewById(R.id.totalscorelayout).getVisibility() == View.VISIBLE
                        || !form.findViewById(R.id.btnOk).isEnabled());
    }

    /** Picks an option of the last question and goes on (which sends the entry). */
    private static void answer(View form, int option) {
        // Unlike answerSymptom it checks nothing, since the last answer sends the entry and the
        // callers wait for its result.
        row(form.findViewById(R.id.rannge), option).findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fails the test with "no form shown" instead of returning null.
     */
    private static Fragment fragment(FragmentActivity activity) {
        Fragment f = fragmentOrNull(activity);
        assertNotNull("no form shown", f);
        return f;
    }

    /**
     * Returns whatever fragment sits in fragContainer, or null when none has been added yet.
     */
    private static Fragment fragmentOrNull(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    /**
     * Idling after setText lets text watchers' posted work run, such as the BMI field filling in.
     */
    private static void type(View form, int id, String value) {
        EditText field = form.findViewById(id);
        assertNotNull("no field " + id, field);
        field.setText(value);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idling 50 ms lets a pending layout run; if the holder is still missing, the failure message
     * gives the list's size and how many rows are shown out of how many items.
     */
    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out (" + rv.getWidth() + "x" + rv.getHeight() + ", "
                + rv.getChildCount() + " of " + (rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount()) + " shown)", holder);
        return holder.itemView;
    }

    /**
     * Walks the views depth first and appends each TextView's text with a newline, so a table
     * flattens to one searchable string.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
