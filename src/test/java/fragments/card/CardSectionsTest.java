package fragments.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.allergies.AllergiesVerySevereFragment;
import fragments.card.dialogs.AddAllergyDialog;
import fragments.card.dialogs.AddHealthMatterDialog;

import java.util.Map;

import lifebee.stub.Store;
import lifebee.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rc.lifebee.CardsDetailActivity;
import rc.lifebee.R;
import rc.lifebee.testing.LoopbackImages;
import rc.lifebee.testing.TestAccounts;
import rc.lifebee.testing.Wait;

/**
 * Card sections kept as records: an allergy (listed under its severity) and a health matter
 * (under major), each added through its dialog against the API stand-in; an empty name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSectionsTest {

    private Store store;
    private Store.Account account;

    @Before
    public void setUp() {
        StubServer.startShared();
        store = StubServer.shared().store;
        LoopbackImages.install(RuntimeEnvironment.getApplication());
        String user = "sect" + System.nanoTime() % 1000000;
        account = TestAccounts.create(user, "secret1");
        TestAccounts.signIn(user, "secret1");
        TestAccounts.nextStarted();
    }

    @Test
    public void allergyIsAddedAndListedUnderItsSeverity() {
        CardsDetailActivity detail = openSection(0);
        AllergiesVerySevereFragment allergies = (AllergiesVerySevereFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddAllergyDialog add = shown(allergies.getChildFragmentManager(), AddAllergyDialog.class);
        View form = add.requireView();
        Spinner category = form.findViewById(R.id.spinnerCategory);
        // the list is set half a second after it arrives
        Wait.until(() -> later() && category.getAdapter() != null && category.getAdapter().getCount() > 1);

        form.findViewById(R.id.btnOk).performClick();
        assertEquals("Allergy name cannot be empty", ((EditText) form.findViewById(R.id.etAllergyName)).getError().toString());

        category.setSelection(1);
        ((EditText) form.findViewById(R.id.etAllergyName)).setText("Peanuts");
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.serve);
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView severe = allergies.requireView().findViewById(R.id.recyclerView_severe);
        Wait.until(() -> severe.getAdapter() != null && severe.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "allergies").get(0);
        assertEquals("Peanuts", stored.get("allergie_name"));
        assertEquals("4", String.valueOf(stored.get("severity_range")));
        // wait out the other severity lists' delayed reload
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void healthMatterIsAddedUnderMajor() {
        CardsDetailActivity detail = openSection(2);
        HealthMattersFragment matters = (HealthMattersFragment) detail.getSupportFragmentManager().findFragmentById(R.id.container);
        shadowOf(detail).clickMenuItem(R.id.action_add);
        AddHealthMatterDialog add = shown(matters.getChildFragmentManager(), AddHealthMatterDialog.class);
        View form = add.requireView();
        Spinner diseases = form.findViewById(R.id.spinnerDiseases);
        Wait.until(() -> later() && diseases.getAdapter() != null && diseases.getAdapter().getCount() > 0);

        ((Spinner) form.findViewById(R.id.spinnerCategory)).setSelection(1);
        diseases.setSelection(1);
        ((EditText) form.findViewById(R.id.etDescription)).setText("Since 2015, on tablets");
        form.findViewById(R.id.btnOk).performClick();

        RecyclerView major = matters.requireView().findViewById(R.id.recyclerView);
        Wait.until(() -> major.getAdapter() != null && major.getAdapter().getItemCount() == 1);
        Map<String, Object> stored = store.records(account, "health_info").get(0);
        assertEquals("Since 2015, on tablets", stored.get("description"));
        assertEquals("1", String.valueOf(stored.get("category")));
    }

    /** Lets the main looper's clock move on (for work the screens post with a delay). */
    private static boolean later() {
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return true;
    }

    private static CardsDetailActivity openSection(int cardMenu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardsDetailActivity.class).putExtra("cardMenu", cardMenu);
        CardsDetailActivity detail = Robolectric.buildActivity(CardsDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }
}
