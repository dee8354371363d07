/*
 * Exercises the profile editing screen and its change-password dialog against the shared test
 * server, starting each test from the account that setUp signs in. Edits are typed into the real
 * views and saved through the save menu item. Results are read back from the server's copy of the
 * account and from the UserModel row in the local database. Replies arrive later, so Wait.until
 * polls the screen, toasts or server state for them. One test swaps the update_password route for
 * a failing handler and restores it in a finally block so later tests get the real one.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import fragments.changepassword.ChangePasswordDialog;

import java.io.OutputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.testing.CameraApp;
import rc.lifebee.testing.FileImageDecoder;
import rc.lifebee.testing.LateReply;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

/**
 * Editing the profile (the state picked from the server's list) updates the account and the
 * stored user; an empty first name is refused, and an empty stored date of birth does not stop
 * the screen. Changing the password: mismatched new passwords and a wrong current password are
 * refused, a server error is told, the right one changes it, also when the screen is closed before
 * the reply. A photo taken with the camera goes through the crop screen, is shown and is uploaded
 * with the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Signed in before each test by setUp; tests read its user map and check its password through
     * the server store.
     */
    private Store.Account account;

    @Before
    public void setUp() {
        account = TestAccounts.signedIn("edit");
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndOnTheDevice() {
        // The first name comes from the signed-in user's stored profile, while the state field
        // gets its adapter only after the state list has loaded, hence the wait before typing into
        // it.
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText firstName = activity.findViewById(R.id.etFirstName);
        assertEquals("Maya", firstName.getText().toString());
        AutoCompleteTextView state = activity.findViewById(R.id.etStateNat);
        Wait.until(() -> state.getAdapter() != null);

        // Saving with an empty first name sets an error on that field instead of showing the
        // success toast.
        firstName.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("First name cannot be empty", firstName.getError().toString());

        firstName.setText("Meera");
        ((EditText) activity.findViewById(R.id.etCity)).setText("Thrissur");
        // Typing "Ker" filters the loaded state list down to one suggestion, which the wait below
        // checks.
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
        // The server keeps the state as its id from states.json, while the local UserModel keeps
        // the state's name.
        assertEquals(stateId("Kerala"), String.valueOf(account.user.get("state")));
        UserModel stored = new Select().from(UserModel.class).executeSingle();
        assertEquals("Meera", stored.getFirstName());
        assertEquals("Kerala", stored.getState());

        // A state typed in full, its suggestion not tapped, is sent by its own id.
        state.setText("Goa");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The wait compares against the id for the typed name, so it passes only once this second
        // save has reached the server.
        Wait.until(() -> stateId("Goa").equals(String.valueOf(account.user.get("state"))));
    }

    /** A date of birth stored empty does not keep the screen from opening. */
    @Test
    public void profileWithAnEmptyDateOfBirthOpens() {
        // The stored date of birth is blanked before the activity is built; the test then only
        // needs the fields and the state list to load.
        UserModel user = new Select().from(UserModel.class).executeSingle();
        user.setDob("");
        user.save();
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("Maya", ((EditText) activity.findViewById(R.id.etFirstName)).getText().toString());
        AutoCompleteTextView state = activity.findViewById(R.id.etStateNat);
        Wait.until(() -> state.getAdapter() != null);
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongCurrentPassword() {
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The dialog is shown as a fragment, so the main looper is idled to finish the fragment
        // transaction before the fragment manager is searched.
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
        // The mismatch between new and confirm is reported on the confirm field.
        assertEquals("Passwords do not match", confirm.getError().toString());

        confirm.setText("newpass1");
        current.setText("wrong-one");
        dialog.requireView().findViewById(R.id.btnChnagePassSubmit).performClick();
        // The wrong current password is rejected by the server, so its error arrives later and is
        // waited for; the check below shows the original password still holds.
        Wait.until(() -> current.getError() != null);
        assertEquals("Incorrect password", current.getError().toString());
        assertTrue(StubServer.shared().store.checkPassword(account, "secret1"));

        // A server error is told, and the dialog stays for another try.
        current.setText("secret1");
        // The real handler is kept so that the finally block can put it back even if the wait
        // fails; a throwing handler left on the shared server would break later password changes.
        StubServer.Handler update = StubServer.shared().route("update_password");
        StubServer.shared().on("update_password", r -> {
            throw new IllegalStateException("database down");
        });
        try {
            dialog.requireView().findViewById(R.id.btnChnagePassSubmit).performClick();
            Wait.until(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.shared().on("update_password", update);
        }
        // After the error the dialog is still added, so the same form is submitted again, now
        // against the real handler.
        assertTrue(dialog.isAdded());

        dialog.requireView().findViewById(R.id.btnChnagePassSubmit).performClick();
        ChangePasswordDialog shown = dialog;
        // On success the dialog removes itself. A separate final reference is used because dialog
        // is reassigned above, so the lambda cannot capture it.
        Wait.until(() -> !shown.isAdded());
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.shared().store.checkPassword(account, "newpass1"));
    }

    /** The screen is closed while the new password is on its way: it is changed, and the late reply breaks nothing. */
    @Test
    public void passwordChangedWhileTheScreenIsClosedIsChanged() {
        ActivityController<EditProfileActivity> screen = Robolectric.buildActivity(EditProfileActivity.class).setup();
        AutoCompleteTextView state = screen.get().findViewById(R.id.etStateNat);
        // The screen's state list is allowed to load before the password form is opened.
        Wait.until(() -> state.getAdapter() != null);
        screen.get().findViewById(R.id.btnChnagePass).performClick();
        ShadowLooper.idleMainLooper();
        View form = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(ChangePasswordDialog.class::isInstance).findFirst().get().requireView();
        ((EditText) form.findViewById(R.id.etExistingPass)).setText("secret1");
        ((EditText) form.findViewById(R.id.etNewPass)).setText("newpass1");
        ((EditText) form.findViewById(R.id.etConfPass)).setText("newpass1");
        // The real update_password handler, the submit click and the pause, stop and destroy of
        // the screen are handed to LateReply together; the check after it shows the server still
        // applied the new password.
        LateReply.afterLeaving("update_password", StubServer.shared().route("update_password"),
                () -> form.findViewById(R.id.btnChnagePassSubmit).performClick(),
                () -> screen.pause().stop().destroy());
        assertTrue(StubServer.shared().store.checkPassword(account, "newpass1"));
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void photoTakenAndCroppedIsShownAndUploaded() throws Exception {
        // FileImageDecoder is installed as a shadow for this test only, through the Config
        // annotation above.
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // a camera app on the phone
        CameraApp.install(activity);

        // Tapping the photo opens a chooser; its first item starts the camera, which the action of
        // the started intent confirms.
        activity.findViewById(R.id.imgProfile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);   // take from camera
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // the camera writes its photo through the content URI it was handed
        try (OutputStream out = activity.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // The test writes a 40 by 60 JPEG into the EXTRA_OUTPUT URI as the camera would, then
            // reports RESULT_OK with no data, because the photo is already at that URI.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);

        // The profile screen then starts the crop screen; it is built from that intent, confirmed
        // through DrugStoreTest.okButton, and its result is handed back.
        Intent cropping = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        DrugStoreTest.okButton(crop.getWindow().getDecorView()).performClick();
        shadowOf(activity).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Drawable shown = ((ImageView) activity.findViewById(R.id.imgProfile)).getDrawable();
        assertTrue(shown instanceof BitmapDrawable);

        shadowOf(activity).clickMenuItem(R.id.action_save);
        Wait.until(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        byte[] uploaded = StubServer.shared().store.file((String) account.user.get("user_image")).bytes;
        Bitmap photo = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The uploaded file must decode to the same width and height as the drawable shown, which
        // ties the upload to the cropped photo.
        assertEquals(shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight(), photo.getWidth() + "x" + photo.getHeight());
    }

    /**
     * Looks up a state by exact name in the server's states.json list and returns its id as text
     * via StubServer.text; an unknown name fails the test with an AssertionError carrying that
     * name.
     */
    @SuppressWarnings("unchecked")
    private static String stateId(String name) {
        for (Object o : (List<Object>) StubServer.shared().store.master("states.json")) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (name.equals(s.get("name"))) return StubServer.text(s.get("id"));
        }
        throw new AssertionError(name);
    }
}
