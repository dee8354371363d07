/*
 * Shows allergies in five tabs, one fragment per severity level from very mild to very severe, in
 * a ViewPager linked to a TabLayout. Tab titles come from a string array and are matched to the
 * fragments by position. Leaving the screen, whether by the back key or the toolbar arrow, also
 * finishes the activity held in CardsDetailActivity.activity.
 */
package rc.lifebee;

import adapters.ViewPagerAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fragments.BaseFragment;
import fragments.allergies.AllergiesMildFragment;
import fragments.allergies.AllergiesModerateFragment;
import fragments.allergies.AllergiesSevereFragment;
import fragments.allergies.AllergiesVeryMildFragment;
import fragments.allergies.AllergiesVerySevereFragment;
import fragments.card.dialogs.AddHealthMatterDialog;

import java.util.ArrayList;

public class AllergiesDashboard extends BaseActivity {
    private static final String TAG = "HealthMattersDashBoardActivity";


    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * The fragments are created with the activity, and the order in which setupViewPager adds them
     * sets the tab order.
     */
    AllergiesVeryMildFragment allergiesVeryMildFragment = new AllergiesVeryMildFragment();
    AllergiesMildFragment allergiesMildFragment = new AllergiesMildFragment();
    AllergiesModerateFragment allergiesModerateFragment = new AllergiesModerateFragment();
    AllergiesSevereFragment allergiesSevereFragment = new AllergiesSevereFragment();
    AllergiesVerySevereFragment allergiesVerySevereFragment = new AllergiesVerySevereFragment();


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_health_matters);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.allergies);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager (ViewPager viewPager) {
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(allergiesVeryMildFragment);
        fragmentList.add(allergiesMildFragment);
        fragmentList.add(allergiesModerateFragment);
        fragmentList.add(allergiesSevereFragment);
        fragmentList.add(allergiesVerySevereFragment);
        // Titles are paired with the fragments by index, so entry 0 of allergies_dash_titles
        // labels the very-mild tab; the array needs at least five entries.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, getResources().getStringArray(R.array.allergies_dash_titles));
        viewPager.setAdapter(adapter);
    }


    private void addHealthInfo () {
        AddHealthMatterDialog dialog = new AddHealthMatterDialog();
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onTimeSet (long millis1, long m2) {

    }

    /**
     * This relies on CardsDetailActivity.activity being set, because it is finished without a null
     * check.
     */
    @Override
    public void onBackPressed () {
        super.onBackPressed();
        CardsDetailActivity.activity.finish();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The detail activity is finished here, and then onBackPressed runs, which calls
                // finish on it again and closes this screen.
                CardsDetailActivity.activity.finish();
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
