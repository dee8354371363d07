package rc.lifebee.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import lifebee.stub.Store;
import lifebee.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rc.lifebee.R;
import rc.lifebee.SignInActivity;

import utils.AppPrefs;

/**
 * Accounts for tests: a registered, verified account with a complete profile in the API stand-in,
 * signed in through the app's own sign-in screen (so the user, permissions, module locks and auth
 * key are stored as the app stores them).
 */
public final class TestAccounts {
    private TestAccounts() {
    }

    /** A verified account (India, complete profile, care option already chosen) in the stand-in. */
    public static Store.Account create(String userName, String password) {
        StubServer.startShared();
        Store store = StubServer.shared().store;
        Store.Account a = store.createAccount(password);
        a.user.put("user_id", String.valueOf(a.id));
        a.user.put("login_id", String.valueOf(a.id));
        a.user.put("lb_code", String.format("LB%06d", a.id));
        a.user.put("user_name", userName);
        a.user.put("first_name", "Maya");
        a.user.put("last_name", "Nair");
        a.user.put("nick_name", "");
        a.user.put("dob", "1988-05-14");
        a.user.put("gender", "F");
        a.user.put("country_id", "1");
        a.user.put("country_code", "91");
        a.user.put("email_address", userName + "@example.com");
        a.user.put("mobile", String.valueOf(7000000000L + a.id));
        a.user.put("home_address", "12 Lake Road");
        a.user.put("city", "Kochi");
        a.user.put("state", "Kerala");
        a.user.put("zip", "682001");
        a.user.put("height", "165");
        a.user.put("weight", "60");
        a.user.put("blood_group", "O+");
        a.user.put("user_image", "");
        a.user.put("notification_status", "1");
        a.user.put("first_time_login", false);
        a.user.put("is_lifebee_care_needed", "0");
        a.user.put("weekly_report_needed", "0");
        a.user.put("international_user", false);
        a.verified = true;
        return a;
    }

    /** Signs in through SignInActivity and waits until the app has stored the session; returns the auth key. */
    public static String signIn(String userName, String password) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.etUserName)).setText(userName);
        ((TextView) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        Wait.until(() -> AppPrefs.getInstance(app).isLoggedIn() && activity.isFinishing());
        return AppPrefs.getInstance(app).getAuthKey();
    }

    /** The next activity the app asked to start (fails when there is none). */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        return intent;
    }
}
