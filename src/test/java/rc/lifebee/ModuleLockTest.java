/*
 * Robolectric tests that lock the card module from the main menu and then open it through the
 * password dialog; a wrong password is refused both times. setUp signs in an account, calls
 * TestAccounts.nextStarted() and grants the module to that account. Lock state is checked on both
 * sides: the account's moduleLock map in the server store and ModuleLockModel.getLockStatus() on
 * the phone. confirmLockOfTheCard() and find() walk the menu and dialogs that both tests share.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import fragments.dialogs.LockUnlockDialog;
import fragments.dialogs.UnLockDialog;

import lifebee.stub.Purchases;
import lifebee.stub.Store;
import lifebee.stub.StubServer;

import models.objectModel.ModuleLockModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rc.lifebee.testing.LateReply;
import rc.lifebee.testing.MainMenu;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

import utils.AppPrefs;

/**
 * Locking a module from the main menu (the user's password confirms it) and opening the locked
 * module with the password; a wrong password is refused both times.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleLockTest {

    /**
     * The server-side account; its moduleLock map shows whether the server stored the lock.
     */
    private Store.Account account;

    @Before
    public void setUp() {
        account = TestAccounts.signedIn("lock");
        TestAccounts.nextStarted();
        // The grant is keyed by the auth key that sign-in saved in AppPrefs, so it has to run
        // after signedIn().
        Purchases.grantModules(StubServer.shared().store, AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getAuthKey(), "life_bee_card");
    }

    @Test
    public void lockAModuleAndOpenItWithThePassword() {
        MainMeuActivity menu = MainMenu.open();
        UnLockDialog confirm = confirmLockOfTheCard(menu);
        EditText password = confirm.requireView().findViewById(R.id.etUnlockPass);
        password.setText("wrong");
        // A wrong password leaves an error on the field, and the server still has the module
        // unlocked.
        confirm.requireView().findViewById(R.id.btnOk).performClick();
        Wait.until(() -> password.getError() != null);
        assertEquals("Invalid password", password.getError().toString());
        assertEquals(false, account.moduleLock.get("life_bee_card"));

        password.setText("secret1");
        // With the right password the lock is set on the server and locally, and the menu finishes
        // and starts a new menu in its place.
        confirm.requireView().findViewById(R.id.btnOk).performClick();
        Wait.until(menu::isFinishing);
        assertEquals(true, account.moduleLock.get("life_bee_card"));
        assertTrue(ModuleLockModel.getLockStatus().isLifeBeeCard());
        assertEquals(MainMeuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The locked tile asks for the password before the card opens.
        MainMeuActivity locked = MainMenu.open();
        MainMenu.tile(locked, R.string.life_bee_card).performClick();
        // Idling after the tile click lets the dialog be shown; no activity starts until the
        // password is checked.
        ShadowLooper.idleMainLooper();
        UnLockDialog unlock = find(locked, UnLockDialog.class);
        assertFalse(shadowOf(locked).getNextStartedActivity() != null);
        EditText unlockPassword = unlock.requireView().findViewById(R.id.etUnlockPass);
        unlockPassword.setText("nope");
        unlock.requireView().findViewById(R.id.btnOk).performClick();
        Wait.until(() -> unlockPassword.getError() != null);
        unlockPassword.setText("secret1");
        unlock.requireView().findViewById(R.id.btnOk).performClick();
        // A one-element array lets the lambda keep the intent. getNextStartedActivity() removes
        // the intent from the queue, so the first non-null result has to be stored there.
        final Intent[] started = new Intent[1];
        Wait.until(() -> (started[0] = shadowOf(locked).getNextStartedActivity()) != null);
        // Once unlocked, the card opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** OK, then Cancel before the server answers: the lock the server made is kept on the phone too. */
    @Test
    public void lockAnsweredAfterTheDialogIsCancelledIsKept() {
        MainMeuActivity menu = MainMenu.open();
        UnLockDialog confirm = confirmLockOfTheCard(menu);
        ((EditText) confirm.requireView().findViewById(R.id.etUnlockPass)).setText("secret1");
        // OK sends the request and Cancel closes the dialog, and only then does the
        // update_module_lock_setting reply arrive.
        LateReply.afterLeaving("update_module_lock_setting", StubServer.shared().route("update_module_lock_setting"),
                () -> confirm.requireView().findViewById(R.id.btnOk).performClick(),
                () -> confirm.requireView().findViewById(R.id.btnCancel).performClick());
        // Even so, the phone's lock status follows the server's reply, and the menu is not
        // restarted as it is after a normal OK.
        assertTrue(ModuleLockModel.getLockStatus().isLifeBeeCard());
        assertEquals(true, account.moduleLock.get("life_bee_card"));
        assertFalse(menu.isFinishing());
    }

    /** Ticks the LifeBee card in the lock menu and saves: the password dialog that confirms it. */
    private static UnLockDialog confirmLockOfTheCard(MainMeuActivity menu) {
        shadowOf(menu).clickMenuItem(R.id.action_lock);
        // Each click is followed by idling the main looper, so the dialog it shows is added before
        // find() looks for it.
        ShadowLooper.idleMainLooper();
        LockUnlockDialog choose = find(menu, LockUnlockDialog.class);
        ((CheckBox) choose.requireView().findViewById(R.id.cbLifeBeeCard)).setChecked(true);
        choose.requireView().findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        return find(menu, UnLockDialog.class);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Only added fragments count, so a dialog that is being removed is skipped; the first
        // match is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        // With no match, the test fails with the dialog type's name.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
