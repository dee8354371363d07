/*
 * Drives the drug-store screens under Robolectric against the test server. Each test signs in,
 * walks the activities and dialogs by clicking views and replaying the intents they start, then
 * reads the account's drug_orders records to check what the submitted order carried. Medicine
 * orders take their rows from running medicines saved locally by running(), and they need a
 * prescription picture. attachPrescription supplies that picture by passing a generated JPEG
 * through the crop screen and handing the crop result back. The last test seeds orders on the
 * server with order() and follows them through the home, details and attachment screens.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.MedTesting.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import fragments.dialogs.DisclaimerDrugStoreDialog;
import fragments.dialogs.ShopOptionsDialog;
import fragments.orders.ActiveOrdersFragment;
import fragments.orders.OrdersHistoryFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import lifebee.stub.Store;
import models.objectModel.DrugDbModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ordering from the drug store and following the orders. */
@RunWith(RobolectricTestRunner.class)
public class DrugStoreTest {

    @Test
    public void orderItemsFromTheDrugStore() {
        // The non-medical path: the disclaimer must be answered Yes before proceed starts the
        // orders home, and the Non-medical option opens the store with type "2". There one
        // free-text item is added as a row and submitted.
        Store.Account account = signIn();
        // Dashboard -> disclaimer -> orders -> purchase -> other items.
        MedicineDashBoardActivity dashboard = Robolectric.buildActivity(MedicineDashBoardActivity.class).setup().get();
        // clickMenuItem calls the activity's menu handler for this id directly, so no menu has to
        // be shown on screen first.
        shadowOf(dashboard).clickMenuItem(R.id.action_drug_store);
        DisclaimerDrugStoreDialog disclaimer = dialog(dashboard, DisclaimerDrugStoreDialog.class);
        ((RadioButton) disclaimer.getView().findViewById(R.id.radioYes)).setChecked(true);
        click(disclaimer.getView(), R.id.btnproceed);
        // Robolectric only records started intents and does not launch them, so the dashboard's
        // next intent is replayed into a newly built DrugOrdersHome.
        DrugOrdersHome orders = start(DrugOrdersHome.class, nextStarted(dashboard));
        shadowOf(orders).clickMenuItem(R.id.menu_purchase);
        ShopOptionsDialog options = dialog(orders, ShopOptionsDialog.class);
        click(options.getView(), R.id.btnNonMedical);
        Intent storeIntent = nextStarted(orders);
        // Type "2" selects the other-items mode of DrugStoreActivity; the medicine tests below
        // build their intent with "1" instead.
        assertEquals("2", storeIntent.getStringExtra("type"));

        DrugStoreActivity store = start(DrugStoreActivity.class, storeIntent);
        View root = store.getWindow().getDecorView();
        type(root, R.id.etSearchDrug, "Cotton roll");
        type(root, R.id.etSearchDrugComments, "2 packs");
        click(root, R.id.btnAddDrug);
        // The added item must appear as exactly one row in the added list before the order is
        // sent.
        rows(store.findViewById(R.id.addedDrugsList), 1);
        click(root, R.id.btnSubmitDrug);
        // The order reaches the server after the click returns, so the account's records are
        // polled until one appears.
        until(() -> !records(account, "drug_orders").isEmpty());

        // The search text becomes the item name and the comment text becomes its quantity, both
        // stored exactly as typed.
        Map<String, Object> order = records(account, "drug_orders").get(0);
        assertEquals("Other items", order.get("type"));
        List<?> items = (List<?>) order.get("items");
        assertEquals("Cotton roll", ((Map<?, ?>) items.get(0)).get("name"));
        assertEquals("2 packs", ((Map<?, ?>) items.get(0)).get("quantity"));
        // After a successful submit the store starts the orders home.
        assertEquals(DrugOrdersHome.class.getName(), nextStarted(store).getComponent().getClassName());
    }

    @Test
    public void orderMedicinesWithAPrescriptionPicture() throws Exception {
        Store.Account account = signIn();
        // Saves one running medicine with local id "7" and drug id "1", which medicine mode lists
        // as its only row.
        running("7", "1", "Paracetamol");
        // Type "1" opens the store in medicine mode, which lists the running medicines.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugStoreActivity.class).putExtra("type", "1");
        DrugStoreActivity store = start(DrugStoreActivity.class, intent);
        View root = store.getWindow().getDecorView();
        // The running medicine is listed; its quantity is typed in its row.
        RecyclerView medicines = rows(store.findViewById(R.id.listDrugStore), 1);
        ((EditText) row(medicines, 0).findViewById(R.id.etDrugQuantity)).setText("10");
        // Focus goes into the quantity field and then to another view, as a user leaving the field
        // would, before the order is built from the rows.
        row(medicines, 0).findViewById(R.id.etDrugQuantity).requestFocus();
        root.findViewById(R.id.btnAddImage).requestFocus();

        // A medicine order with no picture is refused (see aMedicineOrderNeedsAPrescription), so
        // one is attached before submitting.
        attachPrescription(store);

        click(root, R.id.btnSubmitDrug);
        until(() -> !records(account, "drug_orders").isEmpty());
        Map<String, Object> order = records(account, "drug_orders").get(0);
        assertEquals("Medicines", order.get("type"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("items")).get(0);
        assertEquals("Paracetamol (Crocin)", item.get("name"));
        assertEquals("10", item.get("quantity"));
        // Exactly one prescription entry, matching the single cropped picture.
        assertEquals(1, ((List<?>) order.get("prescriptions")).size());
        // the reply opens the orders screen before the test ends (no reply is left to a later test)
        until(() -> {
            // getNextStartedActivity removes each intent it returns, so any earlier start is
            // consumed and skipped until the orders home shows up.
            Intent next = shadowOf(store).getNextStartedActivity();
            return next != null && DrugOrdersHome.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** With two running medicines the user types quantities 2 and 5, then removes the first row: the row left shows 5 and the order sends 5 for it. */
    @Test
    public void removingAMedicineRowKeepsTheOtherRowsQuantity() throws Exception {
        Store.Account account = signIn();
        // Two running medicines with drug ids "1" and "3" give two rows; the order must end up
        // carrying only the second one.
        running("7", "1", "Paracetamol");
        running("8", "3", "Metformin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugStoreActivity.class).putExtra("type", "1");
        DrugStoreActivity store = start(DrugStoreActivity.class, intent);
        View root = store.getWindow().getDecorView();
        RecyclerView medicines = rows(store.findViewById(R.id.listDrugStore), 2);
        // Each pair is {row index, quantity}: row 0 gets "2" and row 1 gets "5", and each is left
        // by moving focus to the add-image button before the next row is touched.
        for (String[] typed : new String[][]{{"0", "2"}, {"1", "5"}}) {
            EditText quantity = row(medicines, Integer.parseInt(typed[0])).findViewById(R.id.etDrugQuantity);
            quantity.requestFocus();
            quantity.setText(typed[1]);
            root.findViewById(R.id.btnAddImage).requestFocus();
        }

        // Removing row 0 shifts the remaining row up; the checks expect the second medicine's name
        // and its own "5" at position 0, not the removed row's "2".
        row(medicines, 0).findViewById(R.id.ivCloseDrug).performClick();
        rows(medicines, 1);
        assertEquals("Metformin", rowText(medicines, 0, R.id.drugName));
        assertEquals("5", rowText(medicines, 0, R.id.etDrugQuantity));
        // The user taps into the quantity left and then submits with a prescription picture.
        row(medicines, 0).findViewById(R.id.etDrugQuantity).requestFocus();
        attachPrescription(store);
        click(root, R.id.btnSubmitDrug);
        until(() -> !records(account, "drug_orders").isEmpty());
        List<?> items = (List<?>) records(account, "drug_orders").get(0).get("items");
        assertEquals(1, items.size());
        // Drug id "3" shows that the sent item is the second running medicine, not the removed
        // first one.
        assertEquals("3", ((Map<?, ?>) items.get(0)).get("drug_id"));
        assertEquals("5", ((Map<?, ?>) items.get(0)).get("quantity"));
        // the reply opens the orders screen before the test ends (no reply is left to a later test)
        until(() -> {
            Intent next = shadowOf(store).getNextStartedActivity();
            return next != null && DrugOrdersHome.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** A running medicine in the phone's store (active, status 1), as the dashboard sync keeps it. */
    private static void running(String id, String drugId, String genericName) {
        // Drug id and generic id get the same value, and both active status and status are set to
        // "1"; save() writes the row to the local database, where medicine mode finds it.
        DrugDbModel running = new DrugDbModel();
        running.setDId(id);
        running.setDrugId(drugId);
        running.setGenericId(drugId);
        running.setGenericName(genericName);
        running.setActiveStatus("1");
        running.setStatus("1");
        running.save();
    }

    /** Attaches a prescription photo through the crop screen, as after the camera. */
    private static void attachPrescription(DrugStoreActivity store) throws Exception {
        // A 40 by 60 JPEG is written to the activity's cache directory so the crop screen has a
        // real image file to open.
        File photo = new File(store.getCacheDir(), "prescription.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Under Robolectric this start only records a for-result intent, so the crop activity is
        // then built from that intent by the test.
        CropImage.activity(Uri.fromFile(photo)).start(store);
        Intent cropIntent = shadowOf(store).getNextStartedActivityForResult().intent;
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        // The crop screen's confirm button is found by its label through okButton, not by an id.
        okButton(crop.getWindow().getDecorView()).performClick();
        // The crop activity's result code and result intent are handed back to the store as the
        // system would deliver them; without this the store never receives the picture.
        shadowOf(store).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The store's attached-image list must then hold one row.
        rows(store.findViewById(R.id.addedImageList), 1);
    }

    /** The OK button under root (the crop screen's crop button), or null. */
    static View okButton(View root) {
        // Depth-first search: a Button whose text equals the platform's localized OK string
        // matches; otherwise a ViewGroup has its children searched in order, and the first match
        // wins.
        if (root instanceof android.widget.Button && root.getContext().getString(android.R.string.ok).equals(((android.widget.Button) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = okButton(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        // Null when nothing under root carries that label; callers click the result directly, so
        // they would then fail with a NullPointerException.
        return null;
    }

    @Test
    public void aMedicineOrderNeedsAPrescription() {
        Store.Account account = signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugStoreActivity.class).putExtra("type", "1");
        DrugStoreActivity store = start(DrugStoreActivity.class, intent);
        View root = store.getWindow().getDecorView();
        // No running medicine is saved and no picture is attached; the only item is the one typed
        // after pressing add-more.
        click(root, R.id.btnAddMoreDrugs);
        type(root, R.id.etSearchDrug, "Paracetamol");
        type(root, R.id.etSearchDrugComments, "10");
        click(root, R.id.btnAddDrug);
        click(root, R.id.btnSubmitDrug);
        until(() -> true);
        // Both checks are needed: the refused order is not recorded on the server, and the store
        // starts no other screen.
        assertTrue(records(account, "drug_orders").isEmpty());
        assertTrue(shadowOf(store).peekNextStartedActivity() == null);
    }

    @Test
    public void followActiveAndPastOrders() {
        Store.Account account = signIn();
        // A small file with an image/jpeg type is put in the server's file store; its URL becomes
        // the prescription of the active order.
        String picture = store().putFile("prescription.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, "image/jpeg");
        // One active order with a prescription and one inactive order without one; order() derives
        // type, status and status title from these arguments.
        order(account, "yes", "Paracetamol (Crocin)", "10", Arrays.asList(lifebee.stub.StubServer.shared().fileUrl(picture)));
        order(account, "no", "Cotton roll", "2 packs", Arrays.asList());

        DrugOrdersHome home = Robolectric.buildActivity(DrugOrdersHome.class).setup().get();
        // The active list must show only the order whose is_active is "yes", and the history list
        // only the other one.
        RecyclerView active = rows(fragment(home, ActiveOrdersFragment.class).getView().findViewById(R.id.listActiveOrders), 1);
        assertEquals("Medicines", rowText(active, 0, R.id.tvType));
        RecyclerView past = rows(fragment(home, OrdersHistoryFragment.class).getView().findViewById(R.id.listOrderHistory), 1);
        assertEquals("Other items", rowText(past, 0, R.id.tvType));
        assertEquals("Delivered", rowText(past, 0, R.id.btnStatus));
        // tvNoData stays hidden because the history list has a row.
        assertEquals(View.GONE, fragment(home, OrdersHistoryFragment.class).getView().findViewById(R.id.tvNoData).getVisibility());

        // View more on the active order opens its details with the order's one item line, and the
        // attachment button there opens a list holding the one prescription.
        row(active, 0).findViewById(R.id.tvViewMore).performClick();
        Intent detailsIntent = nextStarted(home);
        DrugOrderDetailsActivity details = start(DrugOrderDetailsActivity.class, detailsIntent);
        RecyclerView items = rows(details.findViewById(R.id.litstPurchaseItems), 1);
        assertEquals("Paracetamol (Crocin)", rowText(items, 0, R.id.tvItemName));
        assertEquals("10", rowText(items, 0, R.id.tvComments));

        click(details.getWindow().getDecorView(), R.id.btnAttachment);
        ViewAttachmentsActivity attachments = start(ViewAttachmentsActivity.class, nextStarted(details));
        rows(attachments.findViewById(R.id.attachmentList), 1);
    }

    /** An order as order_drugs stores it. */
    private static void order(Store.Account account, String active, String item, String quantity, List<String> prescriptions) {
        // Builds an order with a single item line; LinkedHashMap keeps the keys in insertion
        // order.
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("name", item);
        line.put("quantity", quantity);
        Map<String, Object> order = new LinkedHashMap<>();
        // Any prescription makes the order Medicines; an empty list makes it Other items.
        order.put("type", prescriptions.isEmpty() ? "Other items" : "Medicines");
        order.put("is_active", active);
        // Worked example: active "yes" gives status "1" titled Ordered; any other value, here
        // "no", gives status "4" titled Delivered, the text the history row shows.
        order.put("status", active.equals("yes") ? "1" : "4");
        order.put("status_title", active.equals("yes") ? "Ordered" : "Delivered");
        order.put("ordered_date", "2024-05-02 10:00:00");
        order.put("items", Arrays.asList(line));
        order.put("prescriptions", prescriptions);
        // order_id is derived from the id the insert assigned, so id 1 gives "LBO1"; it is put
        // into the map that insert returned.
        Map<String, Object> stored = store().insert(account, "drug_orders", order);
        stored.put("order_id", "LBO" + stored.get("id"));
    }
}
