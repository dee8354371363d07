package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import fragments.changepassword.ChangePasswordDialog;

import java.util.List;
import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;

import models.objectModel.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

/**
 * Editing the profile (the state picked from the server's list) updates the account and the
 * stored user; an empty first name is refused. Changing the password: mismatched new passwords
 * and a wrong current password are refused, the right one changes it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private Store.Account account;

    @Before
    public void setUp() {
        account = TestAccounts.signedIn("edit");
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndOnTheDevice() {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText firstName = activity.findViewById(R.id.etFirstName);
        assertEquals("Maya", firstName.getText().toString());
        AutoCompleteTextView state = activity.findViewById(R.id.etStateNat);
        Wait.until(() -> state.getAdapter() != null);

        firstName.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("First name cannot be empty", firstName.getError().toString());

        firstName.setText("Meera");
        ((EditText) activity.findViewById(R.id.etCity)).setText("Thrissur");
        state.setText("Ker");
        Wait.until(() -> state.getAdapter().getCount() == 1);
        // the user taps the one suggestion
        ListView suggestions = new ListView(activity);
        suggestions.setAdapter(state.getAdapter());
        state.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals("Kerala", state.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_save);

        Wait.until(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Meera", account.user.get("first_name"));
        assertEquals("Thrissur", account.user.get("city"));
        assertEquals(stateId("Kerala"), String.valueOf(account.user.get("state")));
        UserModel stored = new Select().from(UserModel.class).executeSingle();
        assertEquals("Meera", stored.getFirstName());
        assertEquals("Kerala", stored.getState());
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongCurrentPassword() {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        activity.findViewById(R.id.btnChnagePass).performClick();
        ShadowLooper.idleMainLooper();
        ChangePasswordDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ChangePasswordDialog) dialog = (ChangePasswordDialog) f;
        EditText current = dialog.requireView().findViewById(R.id.etExistingPass);
        EditText newPass = dialog.requireView().findViewById(R.id.etNewPass);
        EditText confirm = dialog.requireView().findViewById(R.id.etConfPass);

        newPass.setText("newpass1");
        confirm.setText("newpass2");
        dialog.requireView().findViewById(R.id.btnChnagePassSubmit).performClick();
        assertEquals("Passwords do not match", confirm.getError().toString());

        confirm.setText("newpass1");
        current.setText("wrong-one");
        dialog.requireView().findViewById(R.id.btnChnagePassSubmit).performClick();
        Wait.until(() -> current.getError() != null);
        assertEquals("Incorrect password", current.getError().toString());
        assertTrue(StubServer.shared().store.checkPassword(account, "secret1"));

        current.setText("secret1");
        dialog.requireView().findViewById(R.id.btnChnagePassSubmit).performClick();
        ChangePasswordDialog shown = dialog;
        Wait.until(() -> !shown.isAdded());
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.shared().store.checkPassword(account, "newpass1"));
    }

    @SuppressWarnings("unchecked")
    private static String stateId(String name) {
        for (Object o : (List<Object>) StubServer.shared().store.master("states.json")) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (name.equals(s.get("name"))) return StubServer.text(s.get("id"));
        }
        throw new AssertionError(name);
    }
}
