/*
 * Checks that an existing account signs in end to end against the shared stub server, with local
 * storage and the opened activity checked afterwards. setUp starts the server, keeps its Store and
 * installs LoopbackImages on the application. Each test then makes its own account under a
 * time-derived name, since the Store is shared. The first test signs in through TestAccounts and
 * inspects the rows written locally, then builds the activity sign-in started and waits for the
 * profile photo. The second drives the sign-in form's validation and the forgot-password dialog,
 * capturing System.out to read the new password the server prints.
 */
package fragments.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import lifebee.stub.Store;
import lifebee.stub.StubServer;

import models.objectModel.MenuTestsModel;
import models.objectModel.ModuleLockModel;
import models.objectModel.Permissions;
import models.objectModel.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rc.lifebee.MainMeuActivity;
import rc.lifebee.R;
import rc.lifebee.SignInActivity;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.LoopbackImages;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

import utils.AppPrefs;

/**
 * A returning user signs in: the user, permissions, module locks and tests master are stored and
 * the main menu opens with the user's name and photo. The sign-in form refuses empty fields; the
 * forgotten password dialog sets a new password (refusing an empty number).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInReturningUserTest {

    /**
     * The shared server's Store, used to make accounts and to check auth keys and passwords
     * directly, without going through the app.
     */
    private Store store;

    @Before
    public void setUp() {
        // The server is shared across tests, so accounts from earlier tests stay in the Store;
        // that is why each test picks a fresh user name.
        StubServer.startShared();
        store = StubServer.shared().store;
        LoopbackImages.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void returningUserSignsInToTheMainMenu() throws Exception {
        // The remainder is 0 to 999999; for example nanoTime 123456789012 gives "maya789012".
        String user = "maya" + System.nanoTime() % 1000000;
        Store.Account account = TestAccounts.create(user, "secret1");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A blank 40 by 30 PNG; its width of 40 is what the wait below checks to tell the loaded
        // photo from the placeholder.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The uploaded file's reference is put on the account's user record before sign-in, so the
        // sign-in response carries the photo.
        account.user.put("user_image", store.putFile("photo.png", photo.toByteArray(), "image/png"));
        String authKey = TestAccounts.signIn(user, "secret1");

        // The auth key returned by sign-in must lead back to this very account in the Store.
        assertEquals(account, store.byAuthKey(authKey));
        // executeSingle expects exactly one stored user row after sign-in.
        UserModel stored = new Select().from(UserModel.class).executeSingle();
        assertEquals(user, stored.getUserName());
        assertEquals("Maya", stored.getFirstName());
        assertEquals(String.valueOf(account.id), stored.getUserId());
        assertNotNull(Permissions.getPermissions());
        // A fresh account has the LifeBee card off in both its permissions and its module locks.
        assertFalse(Permissions.getPermissions().isLifeBeeCard());
        assertFalse(ModuleLockModel.getLockStatus().isLifeBeeCard());
        List<MenuTestsModel> tests = new Select().from(MenuTestsModel.class).execute();
        assertFalse(tests.isEmpty());

        // The intent sign-in started is reused to build the menu, so the menu gets the same
        // extras.
        Intent next = TestAccounts.nextStarted();
        assertEquals(MainMeuActivity.class.getName(), next.getComponent().getClassName());
        MainMeuActivity menu = Robolectric.buildActivity(MainMeuActivity.class, next).setup().get();
        assertEquals(user, ((TextView) menu.findViewById(R.id.tvUser)).getText().toString());
        // the profile photo is loaded from the stand-in in place of the placeholder
        ImageView shown = menu.findViewById(R.id.imgProfile);
        // Only a loaded bitmap 40 pixels wide passes, so the check keeps failing while the
        // placeholder is still shown.
        Wait.until(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40,
                Duration.ofMillis(50)); // Picasso hands its results over in batches 200 ms apart
    }

    @Test
    public void emptyFieldsAreRefusedAndForgotPasswordSetsANewOne() {
        // Marks the first run as done so SignInActivity opens on the sign-in form.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setIsFirst(); // a later launch
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.etUserName);
        EditText password = activity.findViewById(R.id.etPassword);
        // Validation checks the user name first, so with both fields empty only the name gets an
        // error; the password error appears only once a name is typed.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("User name cannot be empty", name.getError().toString());
        name.setText("someone");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("Password cannot be empty", password.getError().toString());
        // Neither refused attempt may log the user in.
        assertFalse(AppPrefs.getInstance(activity).isLoggedIn());

        String user = "ravi" + System.nanoTime() % 1000000;
        Store.Account account = TestAccounts.create(user, "oldpass1");
        activity.findViewById(R.id.btnForgot).performClick();
        // Runs the pending fragment transaction so the dialog exists before it is looked up.
        ShadowLooper.idleMainLooper();
        Fragment signIn = activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
        // The dialog is held by the sign-in fragment's child manager, where it is the first
        // fragment.
        ForgotDialog forgot = (ForgotDialog) signIn.getChildFragmentManager().getFragments().get(0);
        EditText number = forgot.requireView().findViewById(R.id.etUserName);
        // An empty number is refused on the dialog itself.
        forgot.requireView().findViewById(R.id.btnOk).performClick();
        assertEquals("Mobile number cannot be empty", number.getError().toString());

        // The stand-in prints the new password on its console, as the SMS would carry it.
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush is on so the printed line reaches the buffer at once; the finally block
        // restores System.out even if the wait fails.
        System.setOut(new PrintStream(console, true));
        try {
            number.setText(String.valueOf(account.user.get("mobile")));
            forgot.requireView().findViewById(R.id.btnOk).performClick();
            // The dialog removes itself only after the reset request succeeds.
            Wait.until(() -> !forgot.isAdded());
        } finally {
            System.setOut(out);
        }
        assertEquals("A new password has been sent to your registered mobile number", ShadowToast.getTextOfLatestToast());
        // The reset must invalidate the old password.
        assertFalse(store.checkPassword(account, "oldpass1"));
        // Extracts the printed password: "New password for ravi42: x7Kq" gives group 1 "x7Kq",
        // since \S+ stops at whitespace.
        Matcher sent = Pattern.compile("New password for " + user + ": (\\S+)").matcher(console.toString());
        assertTrue(sent.find());
        // Signing in with the extracted password proves it is the account's new password.
        assertEquals(account, store.byAuthKey(TestAccounts.signIn(user, sent.group(1))));
    }
}
