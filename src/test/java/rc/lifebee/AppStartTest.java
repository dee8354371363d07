/*
 * Drives the app's start under Robolectric: each test starts the stub server, resolves the
 * package's launch intent and builds that activity, then checks which screen ends up in front. On
 * a first launch, sign-in is expected to finish at once and start the help pages. The test then
 * pages through every help page with Next and presses Finish, after which the first-launch flag
 * must read false and sign-in must show its form. The other test calls setIsFirst before
 * launching, so the launcher itself has to stay resumed with the form. The launch and
 * assertSignInFormShown helpers idle the main looper so that posted work has run before anything
 * is checked.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import fragments.registration.SignInFragment;

import lifebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import utils.AppPrefs;
import utils.LifeBeeApplication;

/**
 * The app starts: the application is LifeBeeApplication and the manifest's launcher is sign-in. On
 * the first launch it hands over to the help pages, whose Finish opens sign-in; later launches
 * show the sign-in form straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchShowsTheHelpPagesThenSignIn() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Activity launched = launch();
        // On a first launch the launcher is expected to hand over and call finish, which
        // isFinishing reports.
        assertTrue(launched.isFinishing());
        Intent help = shadowOf(launched).getNextStartedActivity();
        assertEquals(HelpScreenActivity.class.getName(), help.getComponent().getClassName());

        // The help screen is built from the exact intent sign-in started, so any extras sign-in
        // put on it reach the help screen.
        HelpScreenActivity pages = Robolectric.buildActivity(HelpScreenActivity.class, help).setup().get();
        ViewPager pager = pages.findViewById(R.id.viewpager);
        TextView next = pages.findViewById(R.id.btnNext);
        int count = pager.getAdapter().getCount();
        assertTrue(count > 1);
        assertEquals(pages.getString(R.string.next), next.getText().toString());
        // Starting at 1 clicks Next count-1 times: with 4 pages the pager moves to 1, 2 and 3 and
        // stops on the last page, where the button must then read Finish.
        for (int i = 1; i < count; i++) {
            next.performClick();
            // Idle so the page change posted to the main looper has run before the current item is
            // read.
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals(pages.getString(R.string.finish), next.getText().toString());
        assertEquals(View.GONE, pages.findViewById(R.id.btnSkip).getVisibility());

        // On the last page the same button closes the help pages instead of paging.
        next.performClick();
        assertTrue(pages.isFinishing());
        assertFalse(AppPrefs.getInstance(app).getIsFirst());
        Intent signIn = shadowOf(pages).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertSignInFormShown(Robolectric.buildActivity(SignInActivity.class, signIn).setup().get());
    }

    @Test
    public void aLaterLaunchShowsSignIn() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LifeBeeApplication);
        AppPrefs.getInstance(app).setIsFirst();
        Activity launched = launch();
        assertEquals(SignInActivity.class, launched.getClass());
        // RESUMED shows that setup ran create, start and resume without the activity handing over
        // to another screen.
        assertTrue(((SignInActivity) launched).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
        assertSignInFormShown((SignInActivity) launched);
    }

    /** Starts the API stand-in and the manifest's launcher activity. */
    private static Activity launch() throws Exception {
        StubServer.startShared();
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage reads the manifest's launcher entry, so the test follows the
        // manifest rather than a fixed class; null would mean no launcher is declared.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SignInActivity.class, launcher);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // Lets any start or finish that the launcher posts during creation run before the caller
        // inspects it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void assertSignInFormShown(SignInActivity activity) {
        ShadowLooper.idleMainLooper();
        // The sign-in fragment must actually be attached in the contentPanel container, not merely
        // created.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
        assertTrue(shown instanceof SignInFragment);
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
        assertTrue(activity.findViewById(R.id.etUserName).isShown());
    }
}
