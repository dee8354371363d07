/*
 * Hosts the card screen: a toolbar with up navigation and a pager of two fragments, personal
 * information and the card menu, linked to fixed-width tabs. Tab titles come from
 * `R.array.card_items_array` in the same order as the fragment list. Selecting the page at
 * position 5 checks the local database for clinic cards. If there are none and the hospital-card
 * preference is set, an info dialog appears whose OK button updates that preference. Up navigation
 * returns to the main menu.
 */
package rc.lifebee;

import adapters.ViewPagerAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fragments.BaseFragment;
import fragments.card.CardMenuFragment;
import fragments.card.PersonalInfoFragment;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.ClinicCardModel;

import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;

public class HomeActivity extends BaseActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;

    private final int STORAGE_PERMISSION_RC = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.life_bee_card));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // The adapter is set before `setupWithViewPager` so the tabs can take their titles from
        // it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void setupViewPager(ViewPager viewPager) {
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();

        CardMenuFragment homeMenuFragment = new CardMenuFragment();
        // The order here is the page order and must match the titles in `card_items_array`.
        fragmentList.add(personalInfoFragment);
        fragmentList.add(homeMenuFragment);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
                fragmentList, getResources().getStringArray(R.array.card_items_array));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==1) {
                    isCardsAvailable();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public void isCardsAvailable() {
        // Reads every stored clinic card row, though only whether the list is empty matters here.
        List<ClinicCardModel> clinicCards = new Select().from(ClinicCardModel.class).execute();
        if (clinicCards.isEmpty()) {
            if (AppPrefs.getInstance(this).getHospCardEntry()) {
                showCardAlert();
            }
        }
    }

    private void showCardAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.info);
        // The dialog cannot be cancelled, so it closes only through OK, which is where the
        // preference is written.
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(getResources().getString(R.string.help_hospitalcards));
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppPrefs.getInstance(HomeActivity.this).setHospCardEntry();
            }
        });
        builder.show();
    }

    /**
     * Same pattern as `showCardAlert`, but for the device help text; OK writes the device-entry
     * preference.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.info);
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(getResources().getString(R.string.help_device));
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppPrefs.getInstance(HomeActivity.this).setDeviceEntry();
            }
        });
        builder.show();
    }

    @Override
    public void onTimeSet(long milliseconds1, long milliseconds2) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes to the main menu through `startMainMenuActivity` rather than Back, and the
            // item still reaches the superclass.
            startMainMenuActivity();
        }
        return super.onOptionsItemSelected(item);
    }
}
