package rc.lifebee.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BiConsumer;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.objectModel.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rc.lifebee.BaseActivity;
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
        freshFileProvider();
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

    /**
     * Every test starts a fresh application with its own folders, but FileProvider keeps the roots
     * it read first in a static cache (the folders of an earlier test): they are dropped.
     */
    private static void freshFileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A verified account on the stand-in (password secret1) whose auth key the phone holds in AppPrefs. */
    public static Store.Account withAuthKey() {
        StubServer.startShared();
        freshFileProvider();
        Store store = StubServer.shared().store;
        Store.Account a = store.createAccount("secret1");
        a.verified = true;
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setAuthKey(store.newAuthKey(a));
        return a;
    }

    /**
     * withAuthKey, signed in on the phone without the sign-in screen: profile fills the account's
     * server-side user and the phone's user row; the logged-in flag goes to AppPrefs, the row is
     * saved and BaseActivity's cached user is dropped so the screens read the row.
     */
    public static Store.Account onPhone(BiConsumer<Store.Account, UserModel> profile) {
        Store.Account a = withAuthKey();
        UserModel user = new UserModel();
        profile.accept(a, user);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        user.save();
        BaseActivity.clearUser();
        return a;
    }

    /**
     * onPhone for a user known by phone: user name prefix + id and a mobile number from
     * mobileBase on the server and in the row, which also holds the name, lb code and address.
     */
    public static Store.Account onPhone(String prefix, String first, String last, String homeAddress, long mobileBase) {
        String mobile = String.valueOf(mobileBase + System.nanoTime() % 100000000L);
        return onPhone((a, user) -> {
            a.user.put("mobile", mobile);
            a.user.put("user_name", prefix + a.id);
            user.userName = prefix + a.id;
            user.firstName = first;
            user.lastName = last;
            user.lbCode = "LB" + a.id;
            user.homeAddress = homeAddress;
            user.mobile = mobile;
        });
    }

    /**
     * An account made by create with a fresh user name starting with prefix, signed in through
     * signIn, with the app's pictures kept on loopback (LoopbackImages).
     */
    public static Store.Account signedIn(String prefix) {
        StubServer.startShared();
        LoopbackImages.install(RuntimeEnvironment.getApplication());
        String user = prefix + System.nanoTime() % 1000000;
        Store.Account a = create(user, "secret1");
        signIn(user, "secret1");
        return a;
    }

    /** Signs in through SignInActivity and waits until the app has stored the session; returns the auth key. */
    public static String signIn(String userName, String password) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppPrefs.getInstance(app).setIsFirst(); // a later launch: the first-run help pages were seen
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
