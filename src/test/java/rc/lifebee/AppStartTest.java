package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import fragments.registration.SignInFragment;

import lifebee.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import utils.LifeBeeApplication;

/**
 * The app starts: the application is LifeBeeApplication, and the manifest's launcher activity
 * (sign-in) is resumed with its sign-in form shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndLauncherShowsSignIn() throws Exception {
        StubServer.startShared();
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LifeBeeApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SignInActivity.class, launcher);

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        ShadowLooper.idleMainLooper();
        SignInActivity activity = (SignInActivity) controller.get();
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
        assertTrue(shown instanceof SignInFragment);
        View login = activity.findViewById(R.id.btnLogin);
        assertTrue(login.isShown());
        assertTrue(activity.findViewById(R.id.etUserName).isShown());
    }
}
