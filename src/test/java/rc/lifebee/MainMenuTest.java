/*
 * Robolectric tests of the main menu screen, each starting from the "tile" test account that setUp
 * signs in on the shared stub server. MainMenu.open builds the menu activity. Each tile click is
 * checked through the intent it starts, or the toast it shows in its place. The store and auth key
 * kept in setUp let a test mark the account paid before the menu opens. The logout test then runs
 * the data-clearing WorkerService job itself and waits for the local user table to empty.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import fragments.common.AboutDialog;
import fragments.dialogs.MainMenuDialog;

import lifebee.stub.Purchases;
import lifebee.stub.Store;
import lifebee.stub.StubServer;

import models.objectModel.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.healthorbits_new.HealthOrbitsActivity;
import rc.lifebee.testing.MainMenu;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

import utils.AppPrefs;
import utils.WorkerService;
import utils.views.hexagon.library.menu.HexagonMenu;

/**
 * The main menu's hexagon tiles: a module tile opens its screen only when the account has the
 * module (an unpaid account sees the renew message), help always opens; the submenu opens About;
 * logging out clears the user and returns to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Shared stub server's store, kept so a test can change this account's purchases.
     */
    private Store store;
    /**
     * Auth key saved at sign-in; it identifies the account in the store for Purchases.setPaid.
     */
    private String authKey;

    @Before
    public void setUp() {
        TestAccounts.signedIn("tile");
        store = StubServer.shared().store;
        authKey = AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getAuthKey();
        TestAccounts.nextStarted();
    }

    @Test
    public void unpaidTileShowsRenewMessageAndHelpAlwaysOpens() {
        MainMeuActivity menu = MainMenu.open();
        HexagonMenu hexagons = menu.findViewById(R.id.menu);
        // Twelve tiles, the same twelve that everyGrantedTileOpensItsModuleScreen walks through.
        assertEquals(12, hexagons.getChildCount());

        MainMenu.tile(menu, R.string.life_bee_card).performClick();
        assertEquals("please renew your subscription", ShadowToast.getTextOfLatestToast());
        // A locked tile shows the toast and starts no activity, so nothing is queued.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Help is checked on the same unpaid account: it opens without a purchase.
        MainMenu.tile(menu, R.string.help_menu).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyGrantedTileOpensItsModuleScreen() {
        // Set before MainMenu.open, so the menu is opened for an account already marked paid.
        Purchases.setPaid(store, authKey, true);
        MainMeuActivity menu = MainMenu.open();
        // Pairs of tile label and the activity class it must start; the Object[][] form is why the
        // casts below are unchecked.
        Object[][] tiles = {
                {R.string.life_bee_card, HomeActivity.class}, {R.string.matrix, LifeToolsHomeActivity.class},
                {R.string.vaccine_card, VaccineHomePeditAdultActivity.class}, {R.string.home_labs, HomeLabsHomeActivity.class},
                {R.string.send_reports, LbReportsActivity.class}, {R.string.lab_reports, LabReportsHomeActivity.class},
                {R.string.med_dashboard, MedicineDashBoardActivity.class}, {R.string.mapper, LifeStreamsActivity.class},
                {R.string.health_orbits, HealthOrbitsActivity.class}, {R.string.documents, DocumentsActivity.class},
                {R.string.help_menu, HelpActivity.class}, {R.string.subscription, SubscriptionNewActivity.class}};
        for (Object[] t : tiles) {
            MainMenu.tile(menu, (Integer) t[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own tile started.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) t[1]).getName(), started.getComponent().getClassName());
            // the module screen starts (and is closed again, so that it leaves no listeners behind)
            ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) t[1], started).setup();
            assertFalse(screen.get().isFinishing());
            // its first replies arrive before it is closed (no reply is left to a later test)
            Wait.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // Lifecycle steps in the order Android calls them; destroy alone would skip pause and
            // stop.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void submenuOpensAboutAndLogoutReturnsToSignIn() {
        MainMeuActivity menu = MainMenu.open();
        // The info button adds the submenu as a dialog fragment; idling the looper lets that
        // transaction commit before the fragment list is searched.
        menu.findViewById(R.id.btnInfo).performClick();
        ShadowLooper.idleMainLooper();
        // findFirst().get() throws if no MainMenuDialog was added, which fails the test.
        MainMenuDialog submenu = (MainMenuDialog) menu.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainMenuDialog).findFirst().get();
        submenu.requireView().findViewById(R.id.menuAbout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment about = menu.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AboutDialog).findFirst().get();
        WebView page = about.requireView().findViewById(R.id.webView);
        // The About page must load the URL held in AboutDialog.ABOUT_US.
        assertEquals(AboutDialog.ABOUT_US, shadowOf(page).getLastLoadedUrl());

        // The profile image asks for confirmation first; the positive button performs the logout.
        menu.findViewById(R.id.imgProfile).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppPrefs.getInstance(menu).isLoggedIn());
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        // After logout the menu finishes, so Back cannot return to it.
        assertTrue(menu.isFinishing());

        // the stored data is cleared by the worker service the logout started
        Intent clearing;
        // Started services are drained one by one until the intent whose "updateService" extra is
        // "clearData"; any other service started before it is skipped.
        do {
            clearing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (clearing != null && !"clearData".equals(clearing.getStringExtra("updateService")));
        WorkerService service = Robolectric.buildService(WorkerService.class, clearing).create().get();
        // onStartCommand is called directly, with start id 1, so the job runs now rather than when
        // the system would schedule it.
        service.onStartCommand(clearing, 0, 1);
        // Clearing may finish off the main thread, so the test polls until no UserModel row is
        // left.
        Wait.until(() -> new Select().from(UserModel.class).execute().isEmpty());
        // The cached user must be gone as well as the stored rows.
        assertNull(BaseActivity.getUser_2());
    }
}
