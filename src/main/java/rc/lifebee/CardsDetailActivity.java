/*
 * Hosts one card-category fragment, chosen by the integer "cardMenu" intent extra, and sets the
 * screen title to match. Values 0 to 7 each map to one fragment class and one title string. The
 * toolbar's up arrow acts as back. While created, the instance is published through a static field
 * that onDestroy clears again.
 */
package rc.lifebee;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fragments.AllergyCardsFragment;
import fragments.BaseFragment;
import fragments.DonorCardsFragment;
import fragments.IdCardsFragment;
import fragments.allergies.AllergiesVerySevereFragment;
import fragments.card.DevicesFragment;
import fragments.card.HealthInsuranceFragment;
import fragments.card.HealthMattersFragment;
import fragments.card.HospitalCardsFragment;

public class CardsDetailActivity extends AppCompatActivity {


    /**
     * Points at the most recently created instance so other code can reach it statically.
     * onDestroy only nulls it while it still refers to that same instance.
     */
    public static Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_detail);
        activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without this extra no fragment is added, and the container stays as the layout defines
        // it.
        if (getIntent().hasExtra("cardMenu")) {
            // Because hasExtra already passed, the default 0 (allergies) applies only when the
            // extra is stored with a non-int type.
            int type = getIntent().getIntExtra("cardMenu", 0);

            BaseFragment fragment = null;

            // A value outside 0 to 7 matches no case, leaving fragment null and the title
            // unchanged.
            switch (type) {

                case 0:
                    fragment = new AllergiesVerySevereFragment();
                    setTitle(getString(R.string.allergies));
                    break;
                case 1:
                    fragment = new DevicesFragment();
                    setTitle(getString(R.string.devices));
                    break;
                case 2:
                    fragment = new HealthMattersFragment();
                    setTitle(getString(R.string.health_matters));
                    break;
                case 3:
                    fragment = new HealthInsuranceFragment();
                    setTitle(getString(R.string.health_insurance));
                    break;
                case 4:
                    fragment = new HospitalCardsFragment();
                    setTitle(getString(R.string.hospital_cards));
                    break;
                case 5:
                    fragment = new IdCardsFragment();
                    setTitle(getString(R.string.uid));
                    break;
                case 6:
                    fragment = new AllergyCardsFragment();
                    setTitle(getString(R.string.allergy_card));
                    break;
                case 7:
                    fragment = new DonorCardsFragment();
                    setTitle(getString(R.string.donor_card));
                    break;
            }

            // replace removes whatever fragment the container currently holds before adding the
            // chosen one.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's up arrow reports android.R.id.home. It is treated as a back press, and the
        // item is still passed on to the superclass.
        if (itemId == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The check stops an older instance finishing after a newer one was created from clearing
        // the newer one's reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
