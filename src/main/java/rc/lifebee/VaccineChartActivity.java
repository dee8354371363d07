/*
 * The vaccine planner of one member: two tabs over the same "vaccineUser" extra, the doses
 * already recorded (YourVaccineListFragment) and the member's vaccine card page
 * (YourVaccineWebviewFragment). Both fragments read the member from this activity's intent.
 */
package rc.lifebee;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import models.objectModel.VaccineUserModel;

import rc.lifebee.vaccinefragment.YourVaccineListFragment;
import rc.lifebee.vaccinefragment.YourVaccineWebviewFragment;

public class VaccineChartActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_chart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar would not return the
        // toolbar's bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.your_vaccines));

        // The member is read here only for the subtitle; a missing extra or name leaves the
        // subtitle unset.
        VaccineUserModel member = getIntent().getParcelableExtra("vaccineUser");
        if (member != null && member.getName() != null) {
            getSupportActionBar().setSubtitle(member.getName());
        }

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager.setAdapter(new ChartPagerAdapter(getSupportFragmentManager()));
        // Tabs take their count and titles from the adapter, so getCount and getPageTitle decide
        // what the tab row shows.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class ChartPagerAdapter extends FragmentPagerAdapter {

        ChartPagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen is resumed; the other page's fragment
            // stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the pager needs a fragment it does not already hold; position 0
            // gives the list and every other position, here only 1, the card page.
            return position == 0 ? new YourVaccineListFragment() : new YourVaccineWebviewFragment();
        }

        @Override
        public int getCount() {
            // Must agree with the two-way choices in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.vaccines_taken : R.string.vaccine_chart);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow acts like Back, and the item still goes on to super for the return
            // value.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty: this screen makes no use of the from and to values.
     */
    @Override
    public void onTimeSet(long from, long to) {
    }
}
