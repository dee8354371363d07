/*
 * Drives the home screen's personal info and card pages, its PDF report, and the card sections
 * opened from the card menu, using the real activities and dialogs under Robolectric, and checks
 * the records and files that reach the shared StubServer store. Each section test opens
 * CardsDetailActivity with a cardMenu index, presses add, checks that an empty form is refused,
 * then fills it, gives it a picture and waits until list and store agree. Pictures come from
 * picture(), an 8 by 8 PNG passed in through onActivityResult or through the file picker.
 * openCamera drives a dialog's picture chooser with a camera app installed and reports whether a
 * camera request was started. Intents started by the activity are consumed in order through
 * assertStarted and openCamera.
 */
package fragments.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import fragments.DonorCardsFragment;
import fragments.IdCardsFragment;
import fragments.card.dialogs.AddHospitalCardDialog;
import fragments.card.dialogs.AddImagingDialog;
import fragments.card.dialogs.AddInsuranceDialog;
import fragments.dialogs.AddDonorCardDialog;
import fragments.dialogs.AddIdCardDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import api.Api;
import lifebee.stub.Store;
import lifebee.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import rc.lifebee.CalculateEgfrActivity;
import rc.lifebee.CardsDetailActivity;
import rc.lifebee.CustomReportsActivity;
import rc.lifebee.DocumentViewActivity;
import rc.lifebee.EditProfileActivity;
import rc.lifebee.FattyLiverImagingActivity;
import rc.lifebee.FIlePickerActivity;
import rc.lifebee.HomeActivity;
import rc.lifebee.R;
import rc.lifebee.testing.CameraApp;
import rc.lifebee.testing.Shown;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;
import utils.AppPrefs;

/**
 * The LifeBee card: the personal info page, its links and its report (a PDF), and the card
 * sections opened from the card menu (hospital cards, ID cards with the picture picked in the file
 * picker and uploaded, health insurance, donor cards, the allergy card page) and imaging records,
 * against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeBeeCardTest {

    /**
     * Shared StubServer store, where records and uploaded files are read back by key.
     */
    private Store store;
    private Store.Account account;

    /**
     * Runs before every test, so each one starts with a signed-in account.
     */
    @Before
    public void setUp() {
        account = TestAccounts.signedIn("card");
        store = StubServer.shared().store;
        TestAccounts.nextStarted();
    }

    @Test
    public void personalInfoShowsTheUserAndItsLinksOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Two pages: personal info at index 0 and the card menu at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Personal info", pager.getAdapter().getPageTitle(0).toString());
        // Lets the profile reply fill the page before its name is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Maya Nair", ((TextView) home.findViewById(R.id.tvNickName)).getText().toString());

        home.findViewById(R.id.btnEdit).performClick();
        assertStarted(home, EditProfileActivity.class);
        home.findViewById(R.id.btneGFR).performClick();
        Intent egfr = assertStarted(home, CalculateEgfrActivity.class);
        // The eGFR screen is given the profile's gender as an int extra, 2 here; 0 is the fallback
        // if the extra is absent.
        assertEquals(2, egfr.getIntExtra("gender", 0));
        home.findViewById(R.id.btnReports).performClick();
        assertStarted(home, CustomReportsActivity.class);

        // the card menu lists the eight card sections, each opening its detail screen; with no
        // hospital card yet, it first tells about them once
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Showing the card page with no hospital card yet opens this help dialog.
        android.app.AlertDialog info = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no info about hospital cards", info);
        assertEquals(home.getString(R.string.help_hospitalcards), shadowOf(info).getMessage().toString());
        info.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // Leaving the page and coming back must not show the help again: the latest dialog stays
        // the same instance.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(info, ShadowDialog.getLatestDialog());
        RecyclerView cards = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).requireView().findViewById(R.id.recyclerView);
        assertEquals(8, cards.getAdapter().getItemCount());
        // An 8000 pixel height gives all eight menu rows room to be laid out and bound.
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 720, 8000);
        // Position 4 opens the detail screen with cardMenu 4, the hospital cards section used
        // below.
        cards.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent detail = assertStarted(home, CardsDetailActivity.class);
        assertEquals(4, detail.getIntExtra("cardMenu", -1));
    }

    @Test
    public void personalReportIsDownloadedAsAPdfAndOpensInTheViewer() throws Exception {
        // where reports are saved (AppPrefs reads it once per class loader; each test has its own)
        AppPrefs.filePath = Environment.getExternalStorageDirectory().getPath();
        // The application context is needed both for AppPrefs and for granting permissions.
        Application app = RuntimeEnvironment.getApplication();
        // a blood sugar result, as the lab results screen sends it
        Map<String, Object> reading = new HashMap<>();
        // A single reading with value 95 should come back in the report as FBS 95 mg/dl.
        reading.put("id", "1");
        reading.put("value", "95");
        Map<String, Object> entry = new HashMap<>();
        // The date uses the same pattern the lab results screen sends, yyyy-MM-dd, hh:mm:ss a,
        // with the US locale.
        entry.put("test_date", new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a", Locale.US).format(new Date()));
        entry.put("test_results", Collections.singletonList(reading));
        HashMap<String, Object> body = new HashMap<>();
        body.put("auth_key", AppPrefs.getInstance(app).getAuthKey());
        body.put("data", Collections.singletonList(entry));
        // The result is posted synchronously through Retrofit's execute(), so it is stored before
        // the home screen asks for the report.
        assertTrue(Api.getInstance().getApiMethods().addLabResults(body).execute().body().isSuccess());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.perreport).performClick();
        // The report is saved under filePath with this fixed file name.
        File report = new File(AppPrefs.filePath, ".GGREPORTpdf");
        // The PDF's text is polled until it holds the reading, which shows that the download has
        // finished and the result went into the report.
        Wait.until(() -> Shown.pdfText(report).contains("FBS 95 mg/dl"));
        // AppPrefs records where the last report was downloaded.
        assertEquals(report, AppPrefs.getInstance(app).getREPORT_DOWNLOAD());

        // the download icon opens it in the PDF viewer
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage permission was granted on the line above, so the click opens the viewer
        // instead of asking for it.
        home.findViewById(R.id.download).performClick();
        // A one-element array lets the wait condition store the intent it found, since a lambda
        // cannot assign a local.
        Intent[] view = new Intent[1];
        Wait.until(() -> (view[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(DocumentViewActivity.class.getName(), view[0].getComponent().getClassName());
        // The viewer accepts the intent without finishing at once.
        assertFalse(Robolectric.buildActivity(DocumentViewActivity.class, view[0]).setup().get().isFinishing());
    }

    @Test
    public void hospitalCardIsAddedListedAndDeleted() throws Exception {
        CardsDetailActivity detail = openSection(4);
        HospitalCardsFragment cards = (HospitalCardsFragment) section(detail);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddHospitalCardDialog add = shown(cards.getChildFragmentManager(), AddHospitalCardDialog.class);
        View form = add.requireView();

        form.findViewById(R.id.btnOk).performClick();
        // The name is checked first, before the number or the picture.
        assertEquals("Hospital / clinic cannot be empty", ((EditText) form.findViewById(R.id.etName)).getError().toString());

        ((EditText) form.findViewById(R.id.etName)).setText("City Hospital");
        ((EditText) form.findViewById(R.id.etNumber)).setText("CH-2291");
        // a cancelled camera leaves no picture: OK asks for one and sends nothing
        assertNotNull(openCamera(detail, form.findViewById(R.id.tvCardPic)));
        // A cancelled result leaves the card without a picture, so the next OK shows tvErrorMsg
        // and sends nothing.
        add.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvErrorMsg).getVisibility());
        assertTrue(store.records(account, "clinic_cards").isEmpty());

        // onDateSet takes epoch milliseconds; the day is stored in yyyy-MM-dd form.
        add.onDateSet(new java.util.GregorianCalendar(2031, 0, 31).getTimeInMillis());
        // The picture path comes back in the file_path extra, as the file picker returns it.
        add.onActivityResult(1234, Activity.RESULT_OK, new Intent().putExtra("file_path", picture("card.png").getPath()));
        // an upload that fails on the way is told, and the form stays for another try
        StubServer server = StubServer.shared();
        // The real handler is kept so that the finally block can put it back for the retry.
        StubServer.Handler save = server.route("save_othercard_details");
        // This route answers with an empty list, which the app takes as a failed upload and
        // reports with the no data connection message.
        server.on("save_othercard_details", r -> new java.util.ArrayList<>());
        try {
            form.findViewById(R.id.btnOk).performClick();
            Wait.until(() -> detail.getString(R.string.no_data_connection).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The handler is put back even if the wait fails, so later requests on this route
            // still save.
            server.on("save_othercard_details", save);
        }
        // After the failure the dialog stays open with its values, so the same OK button retries.
        assertTrue(add.isAdded());
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView list = cards.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        List<Map<String, Object>> stored = store.records(account, "clinic_cards");
        assertEquals(1, stored.size());
        assertEquals("City Hospital", stored.get(0).get("clinic_name"));
        assertEquals("2031-01-31", stored.get(0).get("expiry_date"));
        // The image field holds the key of the uploaded file in the store.
        assertNotNull(store.file(String.valueOf(stored.get(0).get("image"))));

        // The measure specs of 0 are UNSPECIFIED; the layout then gives 1200 pixels, enough for
        // one row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> store.records(account, "clinic_cards").isEmpty() && list.getAdapter().getItemCount() == 0);

        // a dialog closed within the camera's launch delay starts no camera
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddHospitalCardDialog closed = shown(cards.getChildFragmentManager(), AddHospitalCardDialog.class);
        // The dialog is dismissed inside openCamera right after the camera is picked, so by the
        // end of the delay there is no request.
        assertNull(openCamera(detail, closed.requireView().findViewById(R.id.tvCardPic), closed));
    }

    @Test
    public void idCardPictureIsPickedUploadedAndListed() throws Exception {
        CardsDetailActivity detail = openSection(5);
        IdCardsFragment cards = (IdCardsFragment) section(detail);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddIdCardDialog add = shown(cards.getChildFragmentManager(), AddIdCardDialog.class);
        View form = add.requireView();

        form.findViewById(R.id.btnOk).performClick();
        // With neither type nor picture set, the form shows its general error message.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvErrorMsg).getVisibility());

        // With no room for a photo (a file stands where the pictures folder goes), the camera
        // choice starts nothing.
        File pictures = detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The pictures folder is emptied and replaced by a file of the same name, so no photo file
        // can be created there.
        for (File f : pictures.listFiles()) f.delete();
        assertTrue(pictures.delete() && pictures.createNewFile());
        try {
            // The camera choice then starts nothing.
            assertNull(openCamera(detail, form.findViewById(R.id.tvFile)));
        } finally {
            // Deleting the file lets the folder be made again for the camera call below.
            pictures.delete();
        }

        // A photo not taken (the camera is cancelled) is no picture: OK asks for one, nothing is stored.
        assertNotNull(openCamera(detail, form.findViewById(R.id.tvFile)));
        // After a cancelled camera there is still no picture, so OK below shows the error even
        // with a card type chosen.
        add.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        ((Spinner) form.findViewById(R.id.spnrCardType)).setSelection(1);
        form.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvErrorMsg).getVisibility());
        assertTrue(store.records(account, "id_cards").isEmpty());

        // the picture is chosen in the file picker, which hands its path back
        File picture = picture("aadhaar.png");
        // The picker lists the app's files, where picture() has just written aadhaar.png.
        FIlePickerActivity picker = Robolectric.buildActivity(FIlePickerActivity.class).setup().get();
        ListView files = picker.findViewById(R.id.listFiles);
        int position = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++)
            if ("aadhaar.png".equals(files.getAdapter().getItem(i))) position = i;
        // Clicks the row whose item is the file name; the picker returns that file's path and
        // finishes.
        files.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's own result code and intent are handed to the dialog as the picker's reply.
        add.onActivityResult(1234, shadowOf(picker).getResultCode(), picked);
        // The field shows the full path of the chosen file.
        assertEquals(picture.getPath(), ((TextView) form.findViewById(R.id.tvFile)).getText().toString());

        ((Spinner) form.findViewById(R.id.spnrCardType)).setSelection(1);
        // Card type position 1 is stored under the name Aadhaar card.
        form.findViewById(R.id.btnOk).performClick();
        RecyclerView list = cards.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "id_cards").get(0);
        assertEquals("Aadhaar card", stored.get("name"));
        // The uploaded file has the same length as the picture on disk.
        assertEquals(picture.length(), store.file(String.valueOf(stored.get("image"))).bytes.length);
        // The row then loads that stored picture from the server.
        waitForStoredPicture(list);

        // a dialog closed within the camera's launch delay starts no camera
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddIdCardDialog closed = shown(cards.getChildFragmentManager(), AddIdCardDialog.class);
        assertNull(openCamera(detail, closed.requireView().findViewById(R.id.tvFile), closed));
    }

    @Test
    public void healthInsuranceCardIsAddedAndListed() throws Exception {
        CardsDetailActivity detail = openSection(3);
        HealthInsuranceFragment insurance = (HealthInsuranceFragment) section(detail);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddInsuranceDialog add = shown(insurance.getChildFragmentManager(), AddInsuranceDialog.class);
        View form = add.requireView();

        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Policy name cannot be empty", ((EditText) form.findViewById(R.id.etPolicyName)).getError().toString());

        ((EditText) form.findViewById(R.id.etPolicyName)).setText("Family Health Plus");
        ((EditText) form.findViewById(R.id.etPolicyNumber)).setText("FHP-77");
        ((Spinner) form.findViewById(R.id.spnrCategory)).setSelection(1);
        // onDateSet takes epoch milliseconds, and the month given to GregorianCalendar counts from
        // 0.
        add.onDateSet(new java.util.GregorianCalendar(2030, 5, 1).getTimeInMillis());
        add.onActivityResult(1003, Activity.RESULT_CANCELED, null);
        // The picture is set through the dialog's static file field instead of through a camera
        // result.
        AddInsuranceDialog.file = picture("policy.png");
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView list = insurance.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "insurance").get(0);
        assertEquals("Family Health Plus", stored.get("policy_name"));
        // Category position 1 is stored as 1.
        assertEquals("1", stored.get("category"));
        assertEquals("2030-06-01", stored.get("expiry_date"));
        // The dialog is no longer added once the save succeeds.
        assertFalse(add.getDialog() != null && add.isAdded());
    }

    @Test
    public void donorCardIsAddedListedAndDeleted() throws Exception {
        CardsDetailActivity detail = openSection(7);
        DonorCardsFragment cards = (DonorCardsFragment) section(detail);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddDonorCardDialog add = shown(cards.getChildFragmentManager(), AddDonorCardDialog.class);
        View form = add.requireView();
        // The picture is given first so that only the missing name is reported.
        add.onActivityResult(1234, Activity.RESULT_OK, new Intent().putExtra("file_path", picture("donor.png").getPath()));
        form.findViewById(R.id.btnOk).performClick();
        // This form reports the missing name with a toast rather than a field error.
        assertEquals("Please enter donor card name", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etDonorName)).setText("Organ donor card");
        // Setting the name is enough; the picture given earlier is kept in the dialog.
        form.findViewById(R.id.btnOk).performClick();
        RecyclerView list = cards.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "donor_cards").get(0);
        assertEquals("Organ donor card", stored.get("card_name"));
        // The document field holds the key of the uploaded file in the store.
        assertNotNull(store.file(String.valueOf(stored.get("document"))));
        // the row's picture is the stored 8x8 one from the server the app is pointed at, not the placeholder
        waitForStoredPicture(list);

        // Donor rows delete through ivDelete and a confirmation, with no popup menu.
        row(list, 0).findViewById(R.id.ivDelete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> store.records(account, "donor_cards").isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void allergyCardPageShowsTheAllergyCardsAmongTheIdCards() throws Exception {
        // Two ID cards with the same picture are stored, only one of them named Allergy card.
        Map<String, Object> card = new java.util.LinkedHashMap<>();
        card.put("name", "Allergy card");
        card.put("image", store.putFile("allergy.png", new byte[]{1, 2, 3}, "image/png"));
        store.insert(account, "id_cards", card);
        card.put("name", "Passport");
        store.insert(account, "id_cards", card);

        // cardMenu 6 shows a page in a WebView instead of a list.
        CardsDetailActivity detail = openSection(6);
        WebView page = section(detail).requireView().findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page is loaded from the server the app is pointed at, whose base URL startShared
        // returns.
        assertTrue(url, url.startsWith(StubServer.startShared()));
        // The same URL is fetched directly, since the Robolectric WebView does not render pages.
        String html = new String(readAll(new java.net.URL(url).openStream()), "UTF-8");
        assertTrue(html, html.contains("Allergy card"));
        // Only allergy cards appear on the page; the other ID card is left out.
        assertFalse(html, html.contains("Passport"));
    }

    @Test
    public void imagingRecordIsAddedAndListed() throws Exception {
        FattyLiverImagingActivity imaging = Robolectric.buildActivity(FattyLiverImagingActivity.class).setup().get();
        shadowOf(imaging).clickMenuItem(R.id.action_add);
        // The imaging dialog is a child of the activity's own fragment manager, not of a section
        // fragment.
        AddImagingDialog add = shown(imaging.getSupportFragmentManager(), AddImagingDialog.class);
        View form = add.requireView();
        Spinner type = form.findViewById(R.id.device_category);
        // The type spinner gets its adapter after a reply, so it is awaited before it is used.
        Wait.until(() -> type.getAdapter() != null);

        ((EditText) form.findViewById(R.id.etName)).setText("Liver MRI");
        form.findViewById(R.id.btnOk).performClick();
        // A name alone is refused for lack of a picture, shown through imageerror.
        assertEquals(View.VISIBLE, form.findViewById(R.id.imageerror).getVisibility());

        add.onActivityResult(1234, Activity.RESULT_OK, new Intent().putExtra("file_path", picture("mri.png").getPath()));
        // Type position 2 appears in the row as MRI.
        type.setSelection(2);
        ((EditText) form.findViewById(R.id.edt_Status)).setText("Mild fat deposits");
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView list = imaging.findViewById(R.id.listImaging);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "imaging_results").get(0);
        assertEquals("Mild fat deposits", stored.get("result"));
        // The upload_doc_name field holds the key of the uploaded file in the store.
        assertNotNull(store.file(String.valueOf(stored.get("upload_doc_name"))));
        assertEquals("MRI", ((TextView) row(list, 0).findViewById(R.id.tv_deviceCategory)).getText().toString());
    }

    private static Intent openCamera(Activity activity, View pictureField) {
        // No dialog is closed, so the camera request is allowed to start.
        return openCamera(activity, pictureField, null);
    }

    /**
     * Picks the camera in a dialog's picture chooser, with a camera app on the phone, closes the
     * dialog given (if any) at once, and returns the camera request started after the launch
     * delay (null when none started).
     */
    private static Intent openCamera(Activity activity, View pictureField, androidx.fragment.app.DialogFragment closing) {
        // A camera app is installed only when nothing on the device answers the capture intent
        // yet.
        if (new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(activity.getPackageManager()) == null) {
            CameraApp.install(activity);
        }
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ; // earlier ones (the permission request)
        // The drain loop above discards earlier for-result intents, so the one read after the
        // delay comes from this click.
        pictureField.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Dismissing right after the choice tests that the delayed launch checks whether the
        // dialog is still there.
        if (closing != null) closing.dismiss();
        // Two seconds is longer than the camera's launch delay, so a request would have started by
        // now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) return null;
        // Any request that did start must be an image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        return started.intent;
    }

    /** The laid-out row at a position of a list. */
    private static View row(RecyclerView list, int position) {
        // An exact 720 by 4000 pixel measure and layout make the RecyclerView bind its rows;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the first row's picture is the stored 8x8 one (see picture), loaded from the stand-in. */
    private static void waitForStoredPicture(RecyclerView list) {
        android.widget.ImageView image = row(list, 0).findViewById(R.id.ivIdCard);
        // A width of 8 matches the bitmap written by picture(), so the placeholder image does not
        // count.
        Wait.until(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8, java.time.Duration.ofMillis(50));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        // try-with-resources closes the stream even when a read throws.
        try (java.io.InputStream input = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream; copying stops there.
            for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static CardsDetailActivity openSection(int cardMenu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardsDetailActivity.class).putExtra("cardMenu", cardMenu);
        // cardMenu picks the section shown: 3 insurance, 4 hospital cards, 5 ID cards, 6 the
        // allergy card page and 7 donor cards in this file.
        CardsDetailActivity detail = Robolectric.buildActivity(CardsDetailActivity.class, intent).setup().get();
        // Runs work the screen posted during setup, such as its first list request.
        ShadowLooper.idleMainLooper();
        return detail;
    }

    private static Fragment section(FragmentActivity activity) {
        // The section fragment is whatever sits in the detail screen's container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        // Runs pending fragment transactions, since a dialog shown with show() is only added once
        // the main looper runs.
        ShadowLooper.idleMainLooper();
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Intent assertStarted(Activity activity, Class<?> type) {
        // Takes the next started intent off the queue, so each call checks the following start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A small picture file in the app's files, as a camera or gallery would leave it. */
    private static File picture(String name) throws Exception {
        // The file goes in the app's files folder, which the file picker lists.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
