package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import utils.AppPrefs;

/**
 * First-run help pages: Next walks the pages and turns into Finish on the last one (Skip hidden);
 * Finish on the first run opens sign-in and marks the help as seen, later visits just close.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

    @Test
    public void nextWalksThePagesAndFinishOpensSignInOnFirstRun() {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getIsFirst());
        HelpScreenActivity activity = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView next = activity.findViewById(R.id.btnNext);
        View skip = activity.findViewById(R.id.btnSkip);
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        assertEquals(activity.getString(R.string.next), next.getText().toString());

        for (int i = 1; i < pages; i++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals(activity.getString(R.string.finish), next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());

        next.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getIsFirst());

        // Later (from the help menu) Skip just closes the pages.
        HelpScreenActivity again = Robolectric.buildActivity(HelpScreenActivity.class).setup().get();
        again.findViewById(R.id.btnSkip).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
