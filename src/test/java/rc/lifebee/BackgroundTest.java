/*
 * Tests the app's background parts under Robolectric against the stub server: the emergency
 * home-screen widget and its receiver's countdown, the manifest entries for services, receivers
 * and the file provider, the reaction to an inactive-user event, and the activity-log upload. Most
 * tests sign in with the MedTesting helper and get back the server-side account; records then
 * reads that account's tables, such as outbox or activity_log, to see what the app sent. Results
 * arrive through delayed looper tasks or other threads, so checks either move the main looper
 * clock forward with idleFor or poll with until. The widget receiver keeps its countdown in static
 * fields, so the contact helper resets them before each widget test.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.MedTesting.*;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import fragments.emergency.EmergencyPopUpActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.objectModel.ActivityLog;
import models.objectModel.ContactsModel;
import models.objectModel.DrugDbModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rc.lifebee.activeandroid.query.Select;
import utils.NetWorkUtils;
import utils.OverlayService;
import utils.WorkerService;
import widget.EmergencyCallWidget;
import widget.WidgetIntentReceiver;

/** The emergency widget, the overlay service, background work and the activity log. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void tappingTheWidgetOpensTheEmergencyScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget instantiates the provider and inflates the given layout, so the view
        // fetched next holds whatever the provider set on it.
        int id = shadowOf(widgets).createWidget(EmergencyCallWidget.class, R.layout.emergency_call_widget);
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals(app.getString(R.string.widget_emgcy_text),
                ((TextView) widget.findViewById(R.id.appwidget_text)).getText().toString());

        widget.findViewById(R.id.imgWidgetStatus).performClick();
        // The click's pending intent is delivered asynchronously, so poll for a recorded activity
        // start; peek leaves it in place for the get that follows.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(EmergencyPopUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWidgetReceiverAlertsTheEmergencyContactsWithTheLocation() throws Exception {
        Store.Account account = signIn();
        Application app = RuntimeEnvironment.getApplication();
        lathaIsAnEmergencyContactAndNoCountdownRuns();
        Map<String, Object> onServer = new java.util.LinkedHashMap<>();
        onServer.put("contact_name", "Latha");
        onServer.put("phone_number", "9400000001");
        // Server-side copy of the same contact number, which the outbox entry's to list is later
        // expected to contain.
        store().insert(account, "emergency_contacts", onServer);
        // Fine-location permission, an enabled GPS provider and a simulated fix give the receiver
        // a position; setTime to the current time keeps that fix from looking stale.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(9.9312);
        here.setLongitude(76.2673);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        // A second tap within the 5 s countdown cancels: nothing is sent.
        new WidgetIntentReceiver().onReceive(app, new Intent(widget.WidgetUtils.WIDGET_UPDATE_ACTION));
        new WidgetIntentReceiver().onReceive(app, new Intent(widget.WidgetUtils.WIDGET_UPDATE_ACTION));
        // Moves the looper clock 6 s, past the 5 s countdown, so any delayed send would already
        // have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        until(() -> true);
        assertTrue(records(account, "outbox").isEmpty());

        // One tap: after the countdown the alert goes out with the position.
        new WidgetIntentReceiver().onReceive(app, new Intent(widget.WidgetUtils.WIDGET_UPDATE_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        until(() -> !records(account, "outbox").isEmpty());
        Map<String, Object> sms = records(account, "outbox").get(0);
        // The fix at 9.9312, 76.2673 is sent as the strings "9.931200" and "76.267300", so
        // coordinates go out with six decimals.
        assertEquals("9.931200", sms.get("lat"));
        assertEquals("76.267300", sms.get("long"));
        assertEquals(Arrays.asList("9400000001"), sms.get("to"));
        // the reply's message is shown before the test ends (no reply is left to a later test)
        until(() -> app.getString(R.string.notification_sent).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // When the server does not notify them, an SMS to the contact is the fallback.
        StubServer.Handler notify = StubServer.shared().route("emergency_sms");
        // Every emergency_sms request now raises a Refusal, which stands for the server failing to
        // notify the contacts.
        StubServer.shared().on("emergency_sms", r -> {
            throw new StubServer.Refusal("SMS gateway unavailable");
        });
        try {
            new WidgetIntentReceiver().onReceive(app, new Intent(widget.WidgetUtils.WIDGET_UPDATE_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // The fallback appears as a started activity, so poll until one is recorded.
            until(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            StubServer.shared().on("emergency_sms", notify);
        }
        // The fallback opens an SMS to the contact's number through an smsto: URI.
        assertEquals("smsto:9400000001", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** No data connection when the countdown ends: an SMS to the emergency contact is opened and the widget is reset. */
    @Test
    public void withoutADataConnectionTheWidgetFallsBackToAnSms() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        lathaIsAnEmergencyContactAndNoCountdownRuns();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(EmergencyCallWidget.class, R.layout.emergency_call_widget);
        // NetWorkUtils keeps the connectivity manager it was first given, so its shadow goes offline.
        java.lang.reflect.Field manager = NetWorkUtils.class.getDeclaredField("connectivityManager");
        manager.setAccessible(true);
        // Reads the private connectivityManager field from the NetWorkUtils instance through
        // reflection and keeps its current active network so it can be restored later.
        ConnectivityManager connectivity = (ConnectivityManager) manager.get(NetWorkUtils.getInstance(app));
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            new WidgetIntentReceiver().onReceive(app, new Intent(widget.WidgetUtils.WIDGET_UPDATE_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        } finally {
            // Restored in finally so that a failure in the try block cannot leave later code
            // without a network.
            shadowOf(connectivity).setActiveNetworkInfo(connected);
        }
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9400000001", sms.getDataString());
        // After the fallback the widget shows its normal label again, which is how the reset is
        // observed.
        assertEquals(app.getString(R.string.widget_emgcy_text),
                ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_text)).getText().toString());
    }

    /** Saves Latha as an emergency contact on the phone and clears the receiver's countdown state. */
    private static void lathaIsAnEmergencyContactAndNoCountdownRuns() throws Exception {
        ContactsModel contact = new ContactsModel();
        contact.setName("Latha");
        contact.setPhoneNumber("9400000001");
        // setEmergency(1) marks the saved contact as an emergency contact; its number matches the
        // one both SMS assertions expect.
        contact.setEmergency(1);
        contact.save();
        // The receiver keeps its countdown state in static fields, which outlive a test here.
        java.lang.reflect.Field running = WidgetIntentReceiver.class.getDeclaredField("isTimedOut");
        running.setAccessible(true);
        // The field is static, so null is passed as the target; false is the state this helper
        // relies on for no running countdown.
        running.setBoolean(null, false);
    }

    @Test
    public void theOverlayServiceAndTheBackgroundPartsAreRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // getServiceInfo, getReceiverInfo and getProviderInfo throw NameNotFoundException for a
        // component the manifest does not declare, so each line checks one declaration.
        assertNotNull(pm.getServiceInfo(new ComponentName(app, OverlayService.class), 0));
        assertNotNull(pm.getServiceInfo(new ComponentName(app, WorkerService.class), 0));
        assertNotNull(pm.getReceiverInfo(new ComponentName(app, WidgetIntentReceiver.class), 0));
        assertNotNull(pm.getReceiverInfo(new ComponentName(app, utils.NotificationReceiver.class), 0));
        assertNotNull(pm.getProviderInfo(new ComponentName(app, utils.GenericFileProvider.class), 0));
        // The overlay service cannot be bound.
        assertNull(Robolectric.buildService(OverlayService.class).create().get().onBind(new Intent()));
    }

    @Test
    public void anInactiveProfileClearsTheStoredData() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        DrugDbModel drug = new DrugDbModel();
        drug.setGenericName("Paracetamol");
        drug.save();
        ContactsModel contact = new ContactsModel();
        contact.setName("Latha");
        contact.save();

        // Publishing "inactiveUser" on RxBus is expected to send the user back to sign-in, empty
        // the local tables and log the user out.
        RxBus.publish("inactiveUser");
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(SignInActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The tables are checked only after the started services have been run, so the clearing is
        // expected to happen in a service that the event starts.
        runStartedServices();
        until(() -> new Select().from(DrugDbModel.class).execute().isEmpty()
                && new Select().from(ContactsModel.class).execute().isEmpty());
        assertTrue(!utils.AppPrefs.getInstance(app).isLoggedIn());
    }

    @Test
    public void theActivityLogIsUploaded() throws Exception {
        Store.Account account = signIn();
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // A user interaction on a screen opens one ActivityLog row whose endDate is still "0".
        screen.onUserInteraction();
        List<ActivityLog> open = new Select().from(ActivityLog.class).where("endDate=?", "0").execute();
        assertEquals(1, open.size());
        // More than a second of real time passes and then 5 s of looper time before the log is
        // expected on the server.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        until(() -> !records(account, "activity_log").isEmpty());
        // After the upload the local rows are removed: the log ends up on the server and the
        // phone's table is empty.
        until(() -> new Select().from(ActivityLog.class).execute().isEmpty());
    }
}
