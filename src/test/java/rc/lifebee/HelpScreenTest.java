/*
 * Checks that the help pages, opened from the help menu after the first launch, close on their
 * final Finish without starting any other screen. The first launch is played through first, with
 * sign-in handing over to the help pages and those pages skipped, so that the later opening counts
 * as a repeat one. The recorded started activities are then cleared, so only starts caused by the
 * help menu are inspected.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Help → screens after the first launch: the help pages' Finish only closes them (sign-in is
 * opened from them on the first launch alone, see AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    @Test
    public void helpScreensFromTheHelpMenuOnlyCloseOnFinish() {
        Application app = RuntimeEnvironment.getApplication();
        // the first launch: the launcher hands over to the help pages, which are skipped
        SignInActivity launcher = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The intent sign-in started on the first launch is fed to the help pages, so they run
        // with the extras they would really receive.
        Intent first = shadowOf(launcher).getNextStartedActivity();
        Robolectric.buildActivity(HelpScreenActivity.class, first).setup().get().findViewById(R.id.btnSkip).performClick();
        // Clearing here keeps the first launch's starts from being mistaken for ones caused by the
        // help menu below.
        shadowOf(app).clearNextStartedActivities();

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.btnScreens).performClick();
        Intent screens = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpScreenActivity.class.getName(), screens.getComponent().getClassName());
        HelpScreenActivity pages = Robolectric.buildActivity(HelpScreenActivity.class, screens).setup().get();
        int count = ((androidx.viewpager.widget.ViewPager) pages.findViewById(R.id.viewpager)).getAdapter().getCount();
        // Next is clicked at most once per page, and the loop stops as soon as the activity
        // finishes. With four pages, three clicks reach the last page, where the button should
        // read Finish, and the fourth click finishes the activity.
        for (int i = 0; i < count && !pages.isFinishing(); i++) {
            pages.findViewById(R.id.btnNext).performClick();
            // Idling the main looper lets posted page changes land before the next click reads the
            // button.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(pages.isFinishing());
        assertEquals(pages.getString(R.string.finish), ((android.widget.TextView) pages.findViewById(R.id.btnNext)).getText().toString());
        // Both the application's queue and the activity's queue of started intents are checked,
        // since a start could be recorded on either.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(pages).getNextStartedActivity());
    }
}
