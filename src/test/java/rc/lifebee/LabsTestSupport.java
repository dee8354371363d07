package rc.lifebee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;
import rc.lifebee.testing.Shown;
import rc.lifebee.testing.TestAccounts;

/**
 * Shared steps of the lab, report and home-lab tests: a signed-in account on the API stand-in and
 * small ways to reach what a user taps (dialogs, popup menus, list rows).
 */
final class LabsTestSupport {
    private LabsTestSupport() {
    }

    /** A verified account on the stand-in, signed in on the phone (auth key and user row). */
    static Store.Account signIn(Context context) {
        return TestAccounts.onPhone((a, user) -> {
            a.user.put("user_id", String.valueOf(a.id));
            a.user.put("first_name", "Asha");
            a.user.put("last_name", "Kumar");
            a.user.put("email_address", "asha" + a.id + "@example.com");
            user.userId = String.valueOf(a.id);
            user.loginId = String.valueOf(a.id);
            user.firstName = "Asha";
            user.lastName = "Kumar";
            user.emailAddress = "asha" + a.id + "@example.com";
        });
    }

    static java.util.List<Map<String, Object>> records(Store.Account a, String collection) {
        return StubServer.shared().store.records(a, collection);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown dialog fragment of the type, in the activity or any of its fragments. */
    static <T extends DialogFragment> T waitForDialog(FragmentActivity activity, Class<T> type) {
        return Shown.dialog(activity.getSupportFragmentManager(), type);
    }

    static Object find(FragmentManager fm, Class<?> type) {
        return Shown.find(fm, type);
    }

    /**
     * Picks an item of the popup menu the last tap opened (a framework or AndroidX PopupMenu: both
     * show their items in a list in a popup window).
     */
    static void choosePopupItem(int itemId) {
        idle();
        PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = window == null ? null : listIn(window.getContentView());
        if (items == null) throw new AssertionError("no popup menu shown");
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("menu item not shown");
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Presses the positive button of the latest platform alert dialog (a delete confirmation). */
    static void confirm() {
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The message of the latest alert dialog shown. */
    static String alertMessage() {
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** All texts shown in a list row, joined by single spaces. */
    static String rowText(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : text(holder.itemView);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and returns the view of a row, to tap it or what it holds. */
    static View row(RecyclerView list, int position) {
        rowText(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v) {
        return Shown.text(v);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
