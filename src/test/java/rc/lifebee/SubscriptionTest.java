/*
 * Exercises the subscription screens under Robolectric against the shared stub server through the
 * MedTesting helpers. Each test signs in, opens the plan screen (directly or through the
 * Subscription screen's Proceed button) and picks a plan by its spinner position. It then checks
 * the amount and module lists the screen shows and the orders, paid flag and permissions the
 * server holds for the account. plans is the common entry point and returns only once the plan
 * spinner offers its three entries, so later code can select positions 1 and 2. Payment is never
 * made through the screens; tests that need a paid account set it with Purchases.setPaid.
 */
package rc.lifebee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rc.lifebee.MedTesting.*;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fragments.dialogs.PaymentStatusDialog;
import fragments.dialogs.SubscriptionEmailDialog;
import fragments.subscription.SubscriptionHomeFragment;

import java.util.Map;

import lifebee.stub.Purchases;
import lifebee.stub.Store;
import models.objectModel.Permissions;
import rc.lifebee.activeandroid.query.Delete;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import rc.lifebee.testing.MainMenu;

/** Plans, the current subscription, requesting a plan and the payment status. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Opens the plan screen. A given intent, such as the one Proceed started, is replayed so its
     * extras reach the screen; a null intent builds it with Robolectric's default intent. Either
     * way it returns only once the plan spinner's adapter holds three entries, which is what lets
     * callers select positions 1 and 2 safely.
     */
    static SubscriptionNewActivity plans(Intent intent) {
        SubscriptionNewActivity screen = intent == null
                ? Robolectric.buildActivity(SubscriptionNewActivity.class).setup().get()
                : start(SubscriptionNewActivity.class, intent);
        Spinner plan = screen.findViewById(R.id.spnrPlan);
        until(() -> plan.getAdapter() != null && plan.getAdapter().getCount() == 3);
        return screen;
    }

    /**
     * Reads a TextView's text under root by id. An id not found under root gives a null view and
     * so a NullPointerException, and a view that is not a TextView gives a ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void seeThePlansAndTheCurrentSubscription() {
        signIn();
        // The plan pages and the module picker of the Subscription screen lead to the plans.
        Subscription start = Robolectric.buildActivity(Subscription.class).setup().get();
        SubscriptionHomeFragment home = (SubscriptionHomeFragment) start.getSupportFragmentManager().findFragmentById(R.id.containerHome);
        Spinner modules = home.getView().findViewById(R.id.spnrModules);
        // Ticking "Medicine Dashboard" and "Documents" in the spinner's rows.
        for (int position : new int[]{10, 9}) {
            // Each row is built straight from the spinner's adapter and its box ticked. Positions
            // 10 and 9 are the two modules named above, so reordering the adapter's modules
            // changes what gets picked.
            View row = modules.getAdapter().getView(position, null, modules);
            ((CheckBox) row.findViewById(R.id.modCheckbox)).setChecked(true);
        }
        // The summary lists Documents first although Medicine Dashboard was ticked first, so its
        // order does not follow the order of ticking.
        assertEquals("Documents, Medicine Dashboard", text(home.getView(), R.id.tvSelectedModules));
        click(home.getView(), R.id.btnProceed);

        // The intent Proceed started is replayed, so the modules picked on the home fragment reach
        // the plan screen.
        SubscriptionNewActivity screen = plans(nextStarted(start));
        View root = screen.getWindow().getDecorView();
        // Before any plan is chosen, a freshly signed-in account shows no subscription.
        assertEquals(screen.getString(R.string.no_subscription), text(root, R.id.tvSubscriptionType));

        Spinner plan = screen.findViewById(R.id.spnrPlan);
        plan.setSelection(1);   // full plan: every module, fixed amount
        until(() -> text(root, R.id.tvAmount).contains("999.00"));
        // The full plan's module list lays out twelve rows.
        rows(screen.findViewById(R.id.listModules), 12);

        plan.setSelection(2);   // module plan: the modules picked before, priced from their prices
        until(() -> text(root, R.id.tvAmount).contains("58.00"));
    }

    @Test
    public void requestAPlanAndPayStaysUnpaid() {
        // The account is kept so its stored orders, paid flag and permissions can be read after
        // the request.
        Store.Account account = signIn();
        SubscriptionNewActivity screen = plans(null);
        ((Spinner) screen.findViewById(R.id.spnrPlan)).setSelection(1);
        until(() -> text(screen.getWindow().getDecorView(), R.id.tvAmount).contains("999.00"));
        click(screen.getWindow().getDecorView(), R.id.btnSubscribe);

        // Subscribe opens the email dialog. No order is placed until an address passes the
        // dialog's check.
        SubscriptionEmailDialog email = dialog(screen, SubscriptionEmailDialog.class);
        EditText address = email.getView().findViewById(R.id.etRecieverEmail);
        click(email.getView(), R.id.btnOk);                       // empty: refused
        assertNotNull(address.getError());
        address.setText("me@home");                               // not an address: refused
        click(email.getView(), R.id.btnOk);
        assertEquals(screen.getString(R.string.invalid_email_address), address.getError().toString());
        address.setText("anil@mail.example.com");
        click(email.getView(), R.id.btnOk);

        PaymentStatusDialog status = dialog(screen, PaymentStatusDialog.class);
        assertEquals("Not paid", text(status.getView(), R.id.tvPaymentStatus));
        // The first order stored for the account is pending, and the amount shown as 999.00
        // reaches the server as the string 999.
        Map<String, Object> order = records(account, "subscription_orders").get(0);
        assertEquals("pending", order.get("status"));
        assertEquals("999", order.get("amount"));
        // Requesting a plan does not pay for it: the account stays unpaid and none of its
        // permissions is granted.
        assertFalse(account.isPaid());
        assertFalse(account.permissions().containsValue(true));
    }

    /**
     * Runs on a 360 by 640 dp screen with no density qualifier.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bothListsShowOnASmallScreen() {
        signIn();
        // Marking the account paid before the screen opens gives the held-modules list content
        // alongside the plan's list.
        Purchases.setPaid(store(), authKey(), true);
        SubscriptionNewActivity screen = plans(null);
        ((Spinner) screen.findViewById(R.id.spnrPlan)).setSelection(1);   // full plan: every module
        RecyclerView held = screen.findViewById(R.id.listSubscribedModules);
        RecyclerView plan = screen.findViewById(R.id.listModules);
        // Rows wrap their text and the screen scrolls, so every row of both lists is laid out.
        until(() -> held.getChildCount() == 12 && plan.getChildCount() == 12);
    }

    @Test
    public void paidModulesOpenFromTheMainMenu() {
        signIn();
        rc.lifebee.testing.LoopbackImages.install(org.robolectric.RuntimeEnvironment.getApplication());
        // The module lock settings the sign-in stores (nothing locked).
        new models.objectModel.ModuleLockModel().save();
        // Unpaid: the medicine dashboard tile does not open.
        MainMeuActivity menu = Robolectric.buildActivity(MainMeuActivity.class).setup().get();
        // The tile is tapped only once the menu has stored permissions.
        until(() -> Permissions.getPermissions() != null);
        MainMenu.tile(menu, R.string.med_dashboard).performClick();
        assertEquals("please renew your subscription", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast: no activity is queued to start.
        assertTrue(shadowOf(menu).peekNextStartedActivity() == null);

        // Test code marks the account paid; the module then opens.
        Purchases.setPaid(store(), authKey(), true);
        // Deleting the stored permission rows makes the wait below end only once the new menu has
        // stored fresh ones that grant the medicine dashboard. Otherwise the earlier unpaid row
        // could still be read.
        new Delete().from(Permissions.class).execute();
        MainMeuActivity paid = Robolectric.buildActivity(MainMeuActivity.class).setup().get();
        until(() -> Permissions.getPermissions() != null && Permissions.getPermissions().isMedicineDashboard());
        MainMenu.tile(paid, R.string.med_dashboard).performClick();
        // The tile now starts the medicine dashboard.
        assertEquals(MedicineDashBoardActivity.class.getName(), nextStarted(paid).getComponent().getClassName());

        // The subscription screen lists the modules held.
        SubscriptionNewActivity screen = plans(null);
        // The paid account's twelve modules are all listed as held.
        until(() -> ((RecyclerView) screen.findViewById(R.id.listSubscribedModules)).getAdapter().getItemCount() == 12);
    }
}
