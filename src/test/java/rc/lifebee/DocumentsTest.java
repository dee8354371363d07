/*
 * Exercises the documents screen, both file choosers, the document and PDF viewers, insurance
 * cards and the help screen against the stub server. The files are real: pdfOnDevice copies a
 * sample PDF from the server's data folder into the Download folder of external storage. The tests
 * then compare the length or bytes of each download with its source. The UI is driven through
 * MedTesting helpers (dialog, click, type, rows, row, confirm, nextStarted, start), and results
 * are read back from the screen and from the server's stored records. confirm is called once for
 * each confirmation step a flow shows, so the number of calls has to match the flow.
 */
package rc.lifebee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.MedTesting.*;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import fragments.card.dialogs.AddInsuranceDialog;
import fragments.documents.AddFileDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import utils.AppPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import rc.lifebee.testing.LateReply;
import rc.lifebee.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Documents (upload, list, open, delete), the document viewer and the help screen.
 * A downloaded document other than a PDF opens in a viewer app through a content URI.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * Copies the same sample PDF under a new name; mkdirs returns false when the folder already
     * exists, which does no harm, but Files.copy throws FileAlreadyExistsException if the name is
     * taken.
     */
    private static File pdfOnDevice(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.copy(Paths.get("stubs/server/data/help_en.pdf"), file.toPath());
        return file;
    }

    @Test
    public void uploadListOpenAndDeleteADocument() throws Exception {
        Store.Account account = signIn();
        File pdf = pdfOnDevice("blood_report.pdf");
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        // A new account shows the no-data view once the list request has been answered, so this
        // polls rather than checking at once.
        until(() -> documents.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);

        // Add: name it, pick the file in the file chooser, upload.
        shadowOf(documents).clickMenuItem(R.id.action_add);
        AddFileDialog dialog = dialog(documents, AddFileDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.etFileName)).setText("Blood report");
        click(dialog.getView(), R.id.tvFile);
        // The chooser is built from the intent the documents screen started and is expected to
        // list one row: the PDF copied above.
        FileChooserActivity chooser = start(FileChooserActivity.class, nextStarted(documents));
        RecyclerView files = rows(chooser.findViewById(R.id.listview_file), 1);
        row(files, 0).findViewById(R.id.filename).performClick();
        // Picking a file writes its path into the dialog's static tvFile and closes the chooser.
        assertEquals(pdf.getPath(), AddFileDialog.tvFile.getText().toString());
        assertTrue(chooser.isFinishing());
        click(dialog.getView(), R.id.btnOk);

        // After OK the upload reaches the server: one record is stored and the list shows it under
        // the typed name.
        RecyclerView list = rows(documents.findViewById(R.id.listDocuments), 1);
        assertEquals("Blood report", rowText(list, 0, R.id.tvDocName));
        List<Map<String, Object>> stored = records(account, "documents");
        assertEquals(1, stored.size());

        // Open: not on the phone yet, so it is downloaded from the stand-in, then opened.
        row(list, 0).performClick();
        confirm();   // download it
        confirm();   // open it
        // Opening goes to DocumentViewActivity with a file extra pointing at the downloaded copy;
        // its length equals the source's, so the whole file was fetched.
        Intent view = nextStarted(documents);
        assertEquals(DocumentViewActivity.class.getName(), view.getComponent().getClassName());
        File downloaded = new File(view.getStringExtra("file"));
        assertEquals(pdf.length(), downloaded.length());

        // Delete.
        row(list, 0).findViewById(R.id.ivDelete).performClick();
        // Confirming the delete empties both the list and the server's documents table.
        confirm();
        until(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(records(account, "documents").isEmpty());

        // An upload answered after the screen has turned (its dialog made anew) is stored and
        // listed on the turned screen, without a crash.
        ActivityController<DocumentsActivity> turning = Robolectric.buildActivity(DocumentsActivity.class).setup();
        shadowOf(turning.get()).clickMenuItem(R.id.action_add);
        AddFileDialog upload = dialog(turning.get(), AddFileDialog.class);
        type(upload.getView(), R.id.etFileName, "Scan report");
        // Set directly instead of through the chooser; the chooser writes the same static field,
        // as shown above.
        AddFileDialog.tvFile.setText(pdf.getPath());   // as the file chooser sets it
        // LateReply gets the current add_documents handler, the click that sends the upload and
        // the recreate; afterwards the upload must be stored and listed on the recreated screen.
        LateReply.afterLeaving("add_documents", StubServer.shared().route("add_documents"),
                () -> click(upload.getView(), R.id.btnOk), turning::recreate);
        assertEquals("Scan report", records(account, "documents").get(0).get("name"));
        // turning.get() now returns the recreated activity, not the one that sent the request.
        assertEquals("Scan report", rowText(rows(turning.get().findViewById(R.id.listDocuments), 1), 0, R.id.tvDocName));
    }

    @Test
    public void aDownloadedWordDocumentOpensInAViewerApp() throws Exception {
        Store.Account account = signIn();
        // The sample PDF's bytes are stored under a .docx name with a generic content type, so
        // only the name marks it as something other than a PDF.
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/server/data/help_en.pdf"));
        Map<String, Object> doc = new java.util.LinkedHashMap<>();
        doc.put("name", "Discharge notes");
        doc.put("file_name", store().putFile("notes.docx", bytes, "application/octet-stream"));
        // document and file_name carry the same stored file reference returned by putFile.
        doc.put("document", doc.get("file_name"));
        store().insert(account, "documents", doc);
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        RecyclerView list = rows(documents.findViewById(R.id.listDocuments), 1);

        row(list, 0).performClick();
        confirm();   // download it
        confirm();   // open it
        Intent view = nextStarted(documents);
        // A document that is not a PDF goes out as ACTION_VIEW with a content URI and the
        // read-grant flag, so another app can read the file.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the viewer app reads the downloaded file through the URI
        try (java.io.InputStream in = documents.getContentResolver().openInputStream(view.getData())) {
            // Reading through the content resolver must give back exactly the stored bytes.
            assertArrayEquals(bytes, okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
        }
    }

    @Test
    public void aDocumentWithoutNameOrFileIsRefused() {
        Store.Account account = signIn();
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        shadowOf(documents).clickMenuItem(R.id.action_add);
        AddFileDialog dialog = dialog(documents, AddFileDialog.class);
        View root = dialog.getView();

        // OK with nothing filled in flags the name field first; once a name is typed, the missing
        // file is flagged on tvFile and tvErrorMsg becomes visible.
        click(root, R.id.btnOk);
        assertNotNull(((EditText) root.findViewById(R.id.etFileName)).getError());

        ((EditText) root.findViewById(R.id.etFileName)).setText("Scan");
        click(root, R.id.btnOk);
        assertNotNull(((TextView) root.findViewById(R.id.tvFile)).getError());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvErrorMsg).getVisibility());

        until(() -> true);
        // After both refusals the server must hold no document.
        assertTrue(records(account, "documents").isEmpty());
    }

    @Test
    public void documentViewerShowsAPdf() throws Exception {
        File pdf = pdfOnDevice("scan.pdf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentViewActivity.class)
                .putExtra("file", pdf.getPath());
        DocumentViewActivity viewer = Robolectric.buildActivity(DocumentViewActivity.class, intent).setup().get();
        // An existing file keeps the viewer open with the reports title; a path to a missing file
        // makes it finish during setup.
        assertTrue(!viewer.isFinishing());
        assertEquals(viewer.getString(R.string.lifebee_reports), viewer.getTitle().toString());

        // A missing file closes the viewer.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), DocumentViewActivity.class)
                .putExtra("file", new File(pdf.getParentFile(), "gone.pdf").getPath());
        assertTrue(Robolectric.buildActivity(DocumentViewActivity.class, missing).setup().get().isFinishing());
    }

    @Test
    public void aPdfInsuranceCardIsPickedUploadedAndViewed() throws Exception {
        Store.Account account = signIn();
        File pdf = pdfOnDevice("policy.pdf");
        Application app = RuntimeEnvironment.getApplication();

        // Adding a health insurance card: "Choose PDF" lists the PDFs on the phone; one is picked.
        CardsDetailActivity cards = start(CardsDetailActivity.class, new Intent(app, CardsDetailActivity.class).putExtra("cardMenu", 3));
        shadowOf(cards).clickMenuItem(R.id.action_add);
        AddInsuranceDialog add = dialog(cards, AddInsuranceDialog.class);
        click(add.getView(), R.id.tvCardPic);
        until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        FilePDFChooserActivity chooser = start(FilePDFChooserActivity.class, nextStarted(cards));
        RecyclerView pdfs = rows(chooser.findViewById(R.id.listview_file), 1);
        // The PDF chooser lists the copied file by name as its only row.
        assertEquals("policy.pdf", rowText(pdfs, 0, R.id.filename));
        row(pdfs, 0).findViewById(R.id.filename).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(pdf.getPath(), ((TextView) add.getView().findViewById(R.id.tvCardPic)).getText().toString());
        // Besides showing the path, the dialog keeps the picked file in its static file field.
        assertEquals(pdf, AddInsuranceDialog.file);

        // Saved, the card is listed; tapped, its PDF is downloaded from the stand-in and opens in the
        // PDF viewer.
        type(add.getView(), R.id.etPolicyName, "Family Health Plus");
        type(add.getView(), R.id.etPolicyNumber, "FHP-77");
        // onDateSet is called directly, which supplies the expiry without opening a date picker.
        add.onDateSet(new java.util.GregorianCalendar(2030, 5, 1).getTimeInMillis());
        click(add.getView(), R.id.btnOk);
        RecyclerView list = rows(cards.findViewById(R.id.recyclerView), 1);
        // The stored insurance record's image reference ends with the picked file name, so the PDF
        // itself was uploaded.
        assertTrue(String.valueOf(records(account, "insurance").get(0).get("image")).endsWith("policy.pdf"));
        File card = new File(AppPrefs.filePath, ".Insurancepdf");
        card.getParentFile().mkdirs();
        // Any earlier cached .Insurancepdf is removed so the viewer has to fetch the card from the
        // server rather than reuse an old copy.
        card.delete();
        row(list, 0).findViewById(R.id.iv_cadImage).performClick();
        // a second passes while the download is under way: the viewer waits for it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // No "File Not available" toast yet: a download still running must not be reported as
        // missing.
        assertNotEquals("File Not available", ShadowToast.getTextOfLatestToast());
        // Polls until the downloaded file has reached the source's full length.
        Wait.until(() -> card.length() == pdf.length());
        PDFDocumentViewActivity viewer = start(PDFDocumentViewActivity.class, nextStarted(cards));
        assertFalse(viewer.isFinishing());
        assertEquals(viewer.getString(R.string.health_insurance), viewer.getTitle().toString());
        // getREPORT_DOWNLOAD is the file the viewer shows; its bytes must equal the picked PDF.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(AppPrefs.getInstance(app).getREPORT_DOWNLOAD().toPath()));

        // Without a recorded download it says so and closes.
        AppPrefs.getInstance(app).deleteReportFile();
        // With the recorded report deleted, an intent without extras makes the viewer show the
        // toast and finish.
        assertTrue(start(PDFDocumentViewActivity.class, new Intent(app, PDFDocumentViewActivity.class)).isFinishing());
        assertEquals("File Not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpOpensTheBrochureInTheChosenLanguage() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Write access to external storage is granted before the screen is built, for the brochure
        // download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

        click(help.getWindow().getDecorView(), R.id.btnBrochure);
        android.app.AlertDialog languages = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 1 is the second language in the list; the file name LifeBee-Help-Mal.pdf and the
        // length of help_mal.pdf confirm which brochure was fetched.
        shadowOf(languages).clickOnItem(1);   // Malayalam
        confirm();                            // download the brochure
        confirm();                            // open it
        Intent view = nextStarted(help);
        assertEquals(DocumentViewActivity.class.getName(), view.getComponent().getClassName());
        File brochure = new File(view.getStringExtra("file"));
        assertEquals("LifeBee-Help-Mal.pdf", brochure.getName());
        assertEquals(new File("stubs/server/data/help_mal.pdf").length(), brochure.length());
    }

    @Test
    public void helpLinksAndChat() {
        signIn();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View root = help.getWindow().getDecorView();

        // Each link starts one activity, and nextStarted takes the recorded starts one at a time,
        // so clicks and reads must alternate in this order.
        click(root, R.id.webapp);
        assertEquals(Uri.parse("https://portal.example/user/login"), nextStarted(help).getData());
        click(root, R.id.lifebee_youtube);
        Intent video = nextStarted(help);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("www.youtube.com", video.getData().getHost());
        click(root, R.id.btnScreens);
        assertEquals(HelpScreenActivity.class.getName(), nextStarted(help).getComponent().getClassName());
        click(root, R.id.btnHelpline);
        assertEquals(EmergencyHelpLineActivity.class.getName(), nextStarted(help).getComponent().getClassName());
        click(root, R.id.ivChat);
        Intent chatIntent = nextStarted(help);
        assertEquals(ChatSupportActivity.class.getName(), chatIntent.getComponent().getClassName());

        ChatSupportActivity chat = start(ChatSupportActivity.class, chatIntent);
        View chatRoot = chat.getWindow().getDecorView();
        // Send with an empty message sets an error on the field and starts nothing.
        click(chatRoot, R.id.btnSend);   // empty: refused
        assertNotNull(((EditText) chatRoot.findViewById(R.id.etMessage)).getError());
        assertTrue(shadowOf(chat).peekNextStartedActivity() == null);

        type(chatRoot, R.id.etMessage, "My reminders do not ring");
        click(chatRoot, R.id.btnSend);
        // The typed message is carried as the text query parameter of the chat link and decodes
        // back unchanged.
        Uri whatsapp = nextStarted(chat).getData();
        assertEquals("api.whatsapp.com", whatsapp.getHost());
        assertEquals("My reminders do not ring", whatsapp.getQueryParameter("text"));
    }
}
