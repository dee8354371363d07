package rc.lifebee;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import rc.lifebee.testing.Shown;
import rc.lifebee.testing.TestAccounts;

/**
 * Shared steps of the life-tools and health-orbits tests: a signed-in account on the API
 * stand-in, and finding a shown dialog fragment.
 */
public final class ToolsTesting {
    private ToolsTesting() {
    }

    /** A verified account on the stand-in, signed in on the phone (auth key and user row stored). */
    public static Store.Account signIn() {
        freshEventBus();
        return TestAccounts.onPhone("tools", "Meera", "Pillai", "12 Park Road, Kochi", 9400000000L);
    }

    /**
     * A new default EventBus: the bus is a static of the app's classes, which outlive a test, so
     * screens of earlier tests would otherwise still receive this test's replies.
     */
    static void freshEventBus() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Store store() {
        return StubServer.shared().store;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(android.view.View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The first shown dialog fragment of the type under fm (searching child fragments too). */
    public static <T extends DialogFragment> T dialog(FragmentManager fm, Class<T> type) {
        return Shown.dialog(fm, type);
    }
}
