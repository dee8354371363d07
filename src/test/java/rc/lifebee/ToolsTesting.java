package rc.lifebee;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import models.objectModel.UserModel;
import rc.lifebee.testing.Wait;
import utils.AppPrefs;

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
        StubServer.startShared();
        Store store = StubServer.shared().store;
        Store.Account account = store.createAccount("secret1");
        account.verified = true;
        String mobile = String.valueOf(9400000000L + System.nanoTime() % 100000000L);
        account.user.put("mobile", mobile);
        account.user.put("user_name", "tools" + account.id);
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(context);
        prefs.setAuthKey(store.newAuthKey(account));
        prefs.setLoggedIn(true);
        UserModel user = new UserModel();
        user.userName = "tools" + account.id;
        user.firstName = "Meera";
        user.lastName = "Pillai";
        user.lbCode = "LB" + account.id;
        user.homeAddress = "12 Park Road, Kochi";
        user.mobile = mobile;
        user.save();
        BaseActivity.clearUser();
        return account;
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
        final Object[] found = new Object[1];
        Wait.until(() -> (found[0] = find(fm, type)) != null);
        return type.cast(found[0]);
    }

    private static Object find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return f;
            if (f.isAdded()) {
                Object inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }
}
