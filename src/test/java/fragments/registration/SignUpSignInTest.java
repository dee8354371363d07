/*
 * Exercises SignInActivity's sign-up form, OTP dialog and sign-in form against the shared stub
 * server. setUp grants location and phone-state permissions, marks the first run done and builds
 * the activity. The helpers current, click and type idle the main looper and reach the views of
 * whichever fragment is in contentPanel. Tests read each OTP straight from the Store, then check
 * the account's verified flag and the login state in AppPrefs after each step. User names and
 * mobile numbers come from nanoTime, because the Store keeps accounts across tests.
 */
package fragments.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.Api;
import fragments.dialogs.OTPdialog;
import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.objectModel.UserModel;
import models.responseModel.SignUpResponse;
import rc.lifebee.R;
import rc.lifebee.SignInActivity;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.Shown;
import rc.lifebee.testing.Wait;
import utils.AppPrefs;

/**
 * Sign up, verify with the OTP the stand-in prints, sign in, and the refusals (wrong
 * password, wrong OTP) — through SignUpFragment, OTPdialog and SignInFragment against the API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpSignInTest {

    private Store store;
    /**
     * Rebuilt in every setUp, so each test starts on a fresh sign-in screen.
     */
    private SignInActivity activity;

    @Before
    public void setUp() {
        StubServer.startShared();
        store = StubServer.shared().store;
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so its permission checks
        // already pass when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        AppPrefs.getInstance(app).setIsFirst(); // a later launch: the first-run help pages were seen
        // setup() takes the activity through create, start and resume, so the sign-in fragment is
        // already in place.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    @Test
    public void signUpVerifyWithOtpAndSignIn() {
        String user = "asha" + System.nanoTime() % 1000000;
        // click idles the looper, so the sign-up fragment has replaced sign-in before current() is
        // called.
        click(R.id.btnSignUp);
        View form = current().requireView();

        AutoCompleteTextView country = form.findViewById(R.id.etCountry);
        // The country list arrives asynchronously; the adapter must exist before suggestions can
        // be filtered.
        Wait.until(() -> country.getAdapter() != null);
        type(form, R.id.etFirstName, "Asha");
        type(form, R.id.etLastName, "Kumar");
        type(form, R.id.etUserName, user);
        form.findViewById(R.id.etDateofBirth).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 3 means April: 7 April 1990.
        date.updateDate(1990, 3, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.tvSex).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        country.setText("India");
        // Filtering for "India" is asynchronous; wait until at least one suggestion is listed.
        Wait.until(() -> country.getAdapter().getCount() > 0);
        // Picks the first suggestion as a tap on the dropdown would.
        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(country.getAdapter());
        // Calls the field's item listener directly with a throwaway ListView on the same adapter,
        // so position 0 resolves to the first suggestion.
        country.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // Picking a suggestion fills in the dial code.
        assertEquals("+91", ((TextView) form.findViewById(R.id.etCountryCode)).getText().toString());
        type(form, R.id.etPassword, "secret1");
        type(form, R.id.etConfirmPassword, "secret1");
        // The number runs from 9000000000 to 9999999999; a remainder of 123456789 gives
        // 9123456789.
        type(form, R.id.etMobile, String.valueOf(9000000000L + System.nanoTime() % 1000000000L));
        type(form, R.id.etEmail, user + "@example.com");
        ((CheckBox) form.findViewById(R.id.poilicycheck)).setChecked(true);
        form.findViewById(R.id.btnSignUp).performClick();

        // The stand-in prints the OTP (as the SMS would carry it); it is entered in the OTP dialog.
        OTPdialog otp = Shown.dialog(activity.getSupportFragmentManager(), OTPdialog.class);
        // The OTP is read from the Store rather than from the console.
        String code = store.otpFor(user);
        assertNotNull(code);
        // The flag is set while an OTP is pending and cleared by a successful verify, which the
        // next wait relies on.
        assertTrue(AppPrefs.getInstance(activity).getISOTP_RECEIVED());
        type(otp.requireView(), R.id.etOtp, code);
        otp.requireView().findViewById(R.id.btnVerify).performClick();
        Wait.until(() -> !AppPrefs.getInstance(activity).getISOTP_RECEIVED());
        assertTrue(store.byLogin(user).verified);

        // Back on sign-in: the new account signs in, its user row is stored, its auth key kept.
        Wait.until(() -> current() instanceof SignInFragment);
        signIn(user, "secret1");
        // Sign-in is asynchronous; the auth key is read only once the logged-in flag is set.
        Wait.until(() -> AppPrefs.getInstance(activity).isLoggedIn());
        String authKey = AppPrefs.getInstance(activity).getAuthKey();
        assertEquals(store.byLogin(user), store.byAuthKey(authKey));
        assertEquals(user, new Select().from(UserModel.class).<UserModel>executeSingle().getUserName());
        // A first sign-in asks for the care option.
        Dialog care = ShadowDialog.getLatestDialog();
        assertTrue(care.isShowing());
        assertNotNull(care.findViewById(R.id.lifebeecarecard));
    }

    /**
     * The user types "India" in Country without picking it from the dropdown, fills the rest, types
     * the dial code when Sign up points at it and signs up: the account is made with India's id.
     */
    @Test
    public void aTypedCountryIsSentWithItsId() {
        String user = "meera" + System.nanoTime() % 1000000;
        click(R.id.btnSignUp);
        View form = current().requireView();
        AutoCompleteTextView country = form.findViewById(R.id.etCountry);
        Wait.until(() -> country.getAdapter() != null);
        type(form, R.id.etFirstName, "Meera");
        type(form, R.id.etLastName, "Nair");
        type(form, R.id.etUserName, user);
        form.findViewById(R.id.etDateofBirth).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1992, 5, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.tvSex).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        country.setText("India");
        // The suggestions show, but none is picked.
        Wait.until(() -> country.getAdapter().getCount() == 1);
        type(form, R.id.etPassword, "secret1");
        type(form, R.id.etConfirmPassword, "secret1");
        type(form, R.id.etMobile, String.valueOf(9000000000L + System.nanoTime() % 1000000000L));
        ((CheckBox) form.findViewById(R.id.poilicycheck)).setChecked(true);
        // Without a pick the dial code is empty: Sign up moves to it, and the user types it.
        form.findViewById(R.id.btnSignUp).performClick();
        // The first Sign up click is refused and makes the empty dial code field focusable,
        // pointing the user at it.
        TextView code = form.findViewById(R.id.etCountryCode);
        assertTrue(code.isFocusable());
        code.setText("+91");
        // With the code typed, the second click submits the form.
        form.findViewById(R.id.btnSignUp).performClick();

        Shown.dialog(activity.getSupportFragmentManager(), OTPdialog.class);
        // The typed name still reaches the server with its country id.
        assertEquals("1", store.byLogin(user).user.get("country_id"));
    }

    @Test
    public void wrongPasswordAndWrongOtpAreRefused() throws Exception {
        String user = "ravi" + System.nanoTime() % 1000000;
        // An account made through the app's client, still waiting for its OTP.
        HashMap<String, Object> data = new HashMap<>();
        data.put("first_name", "Ravi");
        data.put("user_name", user);
        data.put("password", "secret1");
        data.put("country_id", "1");
        data.put("phone_number", String.valueOf(8000000000L + System.nanoTime() % 1000000000L));
        HashMap<String, Object> body = new HashMap<>();
        // The fields are wrapped under "data", the shape signUp sends.
        body.put("data", data);
        // execute() runs the call on this thread, so the account exists before the UI steps; the
        // OTP flag in the response shows it still needs verifying.
        SignUpResponse signUp = Api.getInstance().getApiMethods().signUp(body).execute().body();
        assertTrue(signUp.getData().getOtpVerification());

        // The error view belongs to the sign-in fragment, which stays in place, so it is looked up
        // once.
        TextView error = current().requireView().findViewById(R.id.tvErrorMsg);
        signIn(user, "wrong-password");
        Wait.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid username or password", error.getText().toString());
        assertFalse(AppPrefs.getInstance(activity).isLoggedIn());

        // The right password of an unverified account opens the OTP dialog; a wrong code is refused.
        signIn(user, "secret1");
        OTPdialog otp = Shown.dialog(activity.getSupportFragmentManager(), OTPdialog.class);
        EditText code = otp.requireView().findViewById(R.id.etOtp);
        // Picks a code that surely differs from the real one: if the real OTP is 000000 it enters
        // 111111.
        code.setText(store.otpFor(user).equals("000000") ? "111111" : "000000");
        otp.requireView().findViewById(R.id.btnVerify).performClick();
        Wait.until(() -> code.getError() != null);
        assertEquals("Invalid OTP", code.getError().toString());
        assertFalse(store.byLogin(user).verified);
        assertFalse(AppPrefs.getInstance(activity).isLoggedIn());

        // Resend: the stand-in replaces the code; the old one is refused, the new one verifies.
        String old = store.otpFor(user);
        otp.requireView().findViewById(R.id.btnResend).performClick();
        Wait.until(() -> "OTP sent to your registered mobile number".equals(ShadowToast.getTextOfLatestToast()));
        String fresh = store.otpFor(user);
        assertNotEquals(old, fresh);
        // The error is cleared so the next wait sees the error from this attempt, not the one left
        // over from before.
        code.setError(null);
        code.setText(old);
        otp.requireView().findViewById(R.id.btnVerify).performClick();
        Wait.until(() -> code.getError() != null);
        assertFalse(store.byLogin(user).verified);
        code.setText(fresh);
        otp.requireView().findViewById(R.id.btnVerify).performClick();
        // A correct code closes the dialog.
        Wait.until(() -> !otp.isAdded());
        assertTrue(store.byLogin(user).verified);
    }

    /**
     * Fills the current fragment's fields and submits; callers wait for the outcome themselves.
     */
    private void signIn(String user, String password) {
        View v = current().requireView();
        type(v, R.id.etUserName, user);
        type(v, R.id.etPassword, password);
        v.findViewById(R.id.btnLogin).performClick();
    }

    private Fragment current() {
        // Idling first commits pending fragment transactions; otherwise the previous fragment
        // could still be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
    }

    private void click(int id) {
        current().requireView().findViewById(id).performClick();
        // Idling after the click lets any fragment change it started finish before the next
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
