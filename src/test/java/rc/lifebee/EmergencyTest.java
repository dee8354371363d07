/*
 * Covers the emergency contacts screen, the add and SMS dialogs, the alert popup and the helpline
 * list against the shared test server, using Robolectric's shadow SMS, location and toast support.
 * Each test signs in, and an EventLog runs from setUp to tearDown so that server replies can be
 * counted. Contacts are seeded on the server through serverContact, and the contacts screen copies
 * the server's list into local ContactsModel rows flagged isEmergency; openContacts waits for that
 * copy. Assertions then read the server's emergency_contacts and outbox records, toasts, field
 * errors, the last sent SMS and started intents.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import fragments.emergency.AddEmergencyContactDialog;
import fragments.emergency.EmergencyPopUpActivity;
import fragments.emergency.SendSMSDialog;
import lifebee.stub.Store;
import models.objectModel.ContactsModel;
import models.responseModel.BaseResponse;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.CameraApp;
import rc.lifebee.testing.Wait;

/**
 * Emergency contacts added through AddEmergencyContactDialog (multipart to
 * the stand-in), the SMS to chosen contacts (SendSMSDialog, LbSmsManager), the alert with the
 * location (EmergencyPopUpActivity, LbLocationProvider) and the helplines; with the refusals of a
 * duplicate or short number, an empty message and no chosen contact, and a cancelled alert.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    /**
     * Signed-in account whose server records each test seeds and reads.
     */
    private Store.Account account;
    /**
     * Started in setUp and stopped in tearDown; tests call await with a response class and a
     * running count, 1 after the first submit and 2 after the retry.
     */
    private EventLog events;

    @Before
    public void setUp() {
        account = ToolsTesting.signIn();
        events = EventLog.start();
    }

    @After
    public void tearDown() {
        events.stop();
    }

    /**
     * Server records in one named collection for the signed-in account.
     */
    private List<Map<String, Object>> stored(String collection) {
        return ToolsTesting.store().records(account, collection);
    }

    /**
     * Inserts an emergency contact directly on the server with relation Friend and
     * is_lifebee_contact "0"; primary is passed as "Y" or "N", the values the server stores.
     */
    private void serverContact(String name, String phone, String primary) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("name", name);
        c.put("phone_number", phone);
        c.put("relation", "Friend");
        c.put("primary_contact", primary);
        c.put("is_lifebee_contact", "0");
        ToolsTesting.store().insert(account, "emergency_contacts", c);
    }

    private static List<ContactsModel> localEmergencyContacts() {
        // Local contacts with isEmergency set to 1, filled by the contacts screen from the
        // server's list.
        return new Select().from(ContactsModel.class).where("isEmergency = ?", 1).execute();
    }

    /**
     * Builds the contacts screen and waits until the local table holds expectedLocal emergency
     * contacts and the grid has an adapter, so the copy from the server is done before the test
     * interacts.
     */
    private EmergencyContactsActivity openContacts(int expectedLocal) {
        EmergencyContactsActivity activity = Robolectric.buildActivity(EmergencyContactsActivity.class).setup().get();
        Wait.until(() -> localEmergencyContacts().size() == expectedLocal
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        return activity;
    }

    @Test
    public void emergencyContactIsAddedAndShown() {
        EmergencyContactsActivity activity = openContacts(0);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AddEmergencyContactDialog dialog = ToolsTesting.dialog(activity.getSupportFragmentManager(), AddEmergencyContactDialog.class);
        View form = dialog.requireView();
        ToolsTesting.type(form, R.id.etDescription, "Lakshmi");
        ToolsTesting.type(form, R.id.etNumber, "9847011111");
        ToolsTesting.type(form, R.id.etRelation, "Sister");
        ((CheckBox) form.findViewById(R.id.cbPrimary)).setChecked(true);
        // the photo is begun with the camera app but cancelled: the contact is saved without one
        CameraApp.install(activity);
        // Edit photo opens a chooser whose item 0 is the camera; the looper then runs two seconds
        // before the capture intent is checked.
        form.findViewById(R.id.btnEdit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The camera's cancellation is delivered straight to the dialog's onActivityResult with
        // request code 1001 and no data.
        dialog.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.btnOk).performClick();

        // Waits for the first BaseResponse, the reply to the add request.
        events.await(BaseResponse.class, 1);
        Map<String, Object> saved = stored("emergency_contacts").get(0);
        assertEquals("Lakshmi", saved.get("name"));
        assertEquals("Sister", saved.get("relation"));
        // The checked primary box is sent as "Y", and no profile_image is stored because the photo
        // was cancelled.
        assertEquals("Y", saved.get("primary_contact"));
        assertNull(saved.get("profile_image"));
        // The screen reloads the server's list into the local table and shows it first.
        Wait.until(() -> localEmergencyContacts().size() == 1);
        assertEquals("9847011111", localEmergencyContacts().get(0).getPhoneNumber());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The grid reports five items while only one contact is stored.
        assertEquals(5, grid.getAdapter().getItemCount());
    }

    @Test
    public void duplicateOrShortNumberIsRefused() {
        serverContact("Arun", "9847022222", "Y");
        EmergencyContactsActivity activity = openContacts(1);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AddEmergencyContactDialog dialog = ToolsTesting.dialog(activity.getSupportFragmentManager(), AddEmergencyContactDialog.class);
        View form = dialog.requireView();
        // A primary contact exists already, so this one cannot be made primary.
        assertFalse(form.findViewById(R.id.cbPrimary).isEnabled());
        ToolsTesting.type(form, R.id.etDescription, "Arun again");
        ToolsTesting.type(form, R.id.etRelation, "Friend");
        // A five-digit number is refused with the invalid_phone_number error on the field, and
        // nothing is sent.
        ToolsTesting.type(form, R.id.etNumber, "12345");
        form.findViewById(R.id.btnOk).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_phone_number), ((EditText) form.findViewById(R.id.etNumber)).getError().toString());
        ToolsTesting.type(form, R.id.etNumber, "9847022222");
        form.findViewById(R.id.btnOk).performClick();
        // The seeded number typed again is refused with a toast; idling afterwards lets any
        // pending work run before the check that the server still has one contact.
        assertEquals("This number is already an emergency contact", ShadowToast.getTextOfLatestToast());
        ToolsTesting.idle();
        assertEquals(1, stored("emergency_contacts").size());
    }

    /** Another device fills the last free slot: the user's new contact is refused, and pressing OK again is refused again. */
    @Test
    public void contactRefusedAtTheLimitIsRefusedAgainOnRetry() {
        // Four non-primary contacts are seeded and copied locally; a fifth is then added on the
        // server only, so the screen still sees room for one more while the server is full at
        // five.
        for (int i = 1; i <= 4; i++) serverContact("Contact " + i, "984700000" + i, "N");
        EmergencyContactsActivity activity = openContacts(4);
        serverContact("Devi", "9847000005", "N"); // added meanwhile on another device
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AddEmergencyContactDialog dialog = ToolsTesting.dialog(activity.getSupportFragmentManager(), AddEmergencyContactDialog.class);
        View form = dialog.requireView();
        ToolsTesting.type(form, R.id.etDescription, "Lakshmi");
        ToolsTesting.type(form, R.id.etNumber, "9847011111");
        ToolsTesting.type(form, R.id.etRelation, "Sister");
        form.findViewById(R.id.btnOk).performClick();
        // Each OK press reaches the server and gets the limit refusal, counted as the first and
        // then the second BaseResponse; the server stays at five contacts.
        events.await(BaseResponse.class, 1);
        assertEquals("You can add at most 5 emergency contacts", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btnOk).performClick(); // the same contact again
        events.await(BaseResponse.class, 2);
        assertEquals("You can add at most 5 emergency contacts", ShadowToast.getTextOfLatestToast());
        assertEquals(5, stored("emergency_contacts").size());
    }

    @Test
    public void smsGoesToTheChosenContacts() {
        serverContact("Arun", "9847022222", "Y");
        serverContact("Beena", "9847033333", "N");
        EmergencyContactsActivity activity = openContacts(2);
        // The send action is clicked as a view here, not through the menu.
        activity.findViewById(R.id.action_send).performClick();
        SendSMSDialog dialog = ToolsTesting.dialog(activity.getSupportFragmentManager(), SendSMSDialog.class);
        View form = dialog.requireView();
        RecyclerView list = form.findViewById(R.id.lv_emContacts);
        // Idling lays out the contact list so that its view holders exist before one is clicked.
        ToolsTesting.idle();

        form.findViewById(R.id.btnOk).performClick();
        // The empty message is refused on the text field first; with text but no contact checked,
        // a toast asks for a contact instead.
        assertEquals("Type a message", ((EditText) form.findViewById(R.id.etSmsDeatil)).getError().toString());
        ToolsTesting.type(form, R.id.etSmsDeatil, "Please call me");
        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Choose at least one contact", ShadowToast.getTextOfLatestToast());

        // The local order of the two contacts is not fixed, so the row is picked by name: if index
        // 1 holds the second seeded contact it is row 1, otherwise row 0.
        ContactsModel beena = localEmergencyContacts().get(1);
        int row = beena.getName().equals("Beena") ? 1 : 0;
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_emergencyContacts).performClick();
        form.findViewById(R.id.btnOk).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Only the checked contact's number receives the text, read from the shadow SMS manager's
        // last sent message.
        assertEquals("9847033333", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Please call me", sms.getLastSentTextMessageParams().getText());
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertSendsTheLocationToTheEmergencyContacts() {
        serverContact("Arun", "9847022222", "Y");
        Application app = RuntimeEnvironment.getApplication();
        // Location permission, an enabled GPS provider and a last known fix are set so that the
        // alert can read a position without a real location request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(9.931233);
        here.setLongitude(76.267303);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        EmergencyPopUpActivity popup = Robolectric.buildActivity(EmergencyPopUpActivity.class).setup().get();
        // Six seconds of main-looper time let the popup go on to send the alert by itself; the
        // cancel test below presses btnCancel before the same six seconds and expects nothing
        // sent.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Wait.until(() -> !stored("outbox").isEmpty());
        Map<String, Object> sms = stored("outbox").get(0);
        assertEquals("Emergency SMS", sms.get("kind"));
        // The latitude is stored as the text of the fix set above.
        assertEquals("9.931233", sms.get("lat"));
        String msg = String.valueOf(sms.get("msg"));
        assertTrue(msg, msg.startsWith("Help me My Name is Meera Pillai LB Code: LB" + account.id));
        assertTrue(msg, msg.endsWith("I'm At https://maps.google.com/?q=9.931233,76.267303"));
        // The one seeded contact's number is the whole recipient list.
        assertEquals("[9847022222]", String.valueOf(sms.get("to")));
        assertTrue(popup.isFinishing());
        // the reply's message is shown before the test ends (no reply is left to a later test)
        Wait.until(() -> app.getString(R.string.notification_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone holds a contact the server no longer has: the refused alert opens the SMS app for it. */
    @Test
    public void refusedAlertFallsBackToAnSmsToThePhonesContacts() {
        serverContact("Arun", "9847022222", "Y");
        openContacts(1); // the phone keeps the server's list
        ToolsTesting.store().remove(account, "emergency_contacts", "phone_number", "9847022222"); // removed on another device
        // The server no longer has the phone's contact, so the alert is refused and the popup
        // falls back to an SMS compose intent for the locally kept number.
        Robolectric.buildActivity(EmergencyPopUpActivity.class).setup();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        Application app = RuntimeEnvironment.getApplication();
        // The SMS intent is started on the application, so the application's shadow is polled for
        // it.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9847022222", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Help me My Name is Meera Pillai"));
    }

    @Test
    public void cancelledAlertSendsNothing() {
        serverContact("Arun", "9847022222", "Y");
        EmergencyPopUpActivity popup = Robolectric.buildActivity(EmergencyPopUpActivity.class).setup().get();
        // Cancel is pressed before the looper runs, so after six seconds the outbox must still be
        // empty.
        popup.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Emergency notification cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
        assertTrue(stored("outbox").isEmpty());
    }

    @Test
    public void helplinesAreListedAndDialled() {
        EmergencyHelpLineActivity activity = Robolectric.buildActivity(EmergencyHelpLineActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter() != null);
        // Eight helplines are listed; tapping the first one's call container starts a dial intent,
        // which only opens the dialler and needs no call permission.
        assertEquals(8, list.getAdapter().getItemCount());
        ToolsTesting.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.callContainer).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getData().toString());
    }
}
