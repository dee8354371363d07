package rc.lifebee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;
import utils.AppPrefs;

import java.util.List;
import java.util.Map;

/**
 * Shared steps of the documents, medicine, drug store, subscription and widget tests: a signed-in
 * account on the API stand-in, started services, shown dialogs and list rows.
 */
public final class MedTesting {
    private MedTesting() {
    }

    /** A verified account on the stand-in, signed in on the phone (auth key and user row stored). */
    public static Store.Account signIn() {
        Store.Account account = TestAccounts.onPhone("med", "Anil", "Kumar", "7 Lake Road, Kochi", 9500000000L);
        account.user.put("email", "med" + account.id + "@mail.example");
        return account;
    }

    /** Runs the main looper (50 ms of its clock at a time, so layout passes and short delays run) until condition holds; fails after 5 s. */
    public static void until(java.util.function.BooleanSupplier condition) {
        Wait.until(condition, java.time.Duration.ofMillis(50));
    }

    public static Store store() {
        return StubServer.shared().store;
    }

    public static String authKey() {
        return AppPrefs.getInstance(RuntimeEnvironment.getApplication()).getAuthKey();
    }

    public static List<Map<String, Object>> records(Store.Account account, String collection) {
        return store().records(account, collection);
    }

    /** Runs the services started so far (WorkerService jobs), as the system would. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Picks the suggestion at position of an auto-complete box, as a tap on it in the drop-down does. */
    public static void pickSuggestion(android.widget.AutoCompleteTextView box, int position) {
        android.widget.ListView list = new android.widget.ListView(box.getContext());
        list.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The activity started last by the given one (fails when none was). */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first shown dialog fragment of the type (searching child fragment managers too). */
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        until(() -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Object find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return f;
            if (type.isInstance(f) && f.isAdded() && ((DialogFragment) f).getDialog() != null) return f;
            if (f.isAdded()) {
                Object inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private static Dialog lastPressed;

    /**
     * Presses a button of the alert shown last that has that button and was not pressed before
     * (progress dialogs in between are skipped).
     */
    public static void pressLatestDialog(int which) {
        Dialog[] d = new Dialog[1];
        until(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest == null || latest == lastPressed || !latest.isShowing()) return false;
            View button = latest instanceof AlertDialog ? ((AlertDialog) latest).getButton(which)
                    : latest instanceof android.app.AlertDialog ? ((android.app.AlertDialog) latest).getButton(which) : null;
            if (button == null || button.getVisibility() != View.VISIBLE) return false;
            d[0] = latest;
            return true;
        });
        lastPressed = d[0];
        if (d[0] instanceof AlertDialog) {
            ((AlertDialog) d[0]).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d[0]).getButton(which).performClick();
        }
        until(() -> true);
    }

    public static void confirm() {
        pressLatestDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Sets the time on the time picker shown last and presses OK, as the user would. */
    public static void pickTime(int hour, int minute) {
        android.app.TimePickerDialog[] d = new android.app.TimePickerDialog[1];
        until(() -> ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog
                && (d[0] = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).isShowing());
        d[0].updateTime(hour, minute);
        d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
    }

    /** Sets the date (month 0-based) on the date picker shown last and presses OK. */
    public static void pickDate(int year, int month, int day) {
        android.app.DatePickerDialog[] d = new android.app.DatePickerDialog[1];
        until(() -> ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog
                && (d[0] = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).isShowing());
        d[0].updateDate(year, month, day);
        d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
    }

    /** The fragment of the type among the activity's fragments. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Lays the list out and returns its row views' count once it holds count rows. */
    public static RecyclerView rows(RecyclerView list, int count) {
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The text of the view with the id in the row at position of the list. */
    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
