/*
 * Hosts the drug orders screen: a toolbar with up navigation and a purchase menu item above a
 * fixed pair of tabs, active orders and order history. initView binds the toolbar, builds the
 * pager's adapter and only then links the tab strip to the pager. Tab titles come from the
 * drug_page_array resource and are passed in with the fragments.
 */
package rc.lifebee;

import adapters.ViewPagerAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fragments.BaseFragment;
import fragments.dialogs.ShopOptionsDialog;
import fragments.orders.ActiveOrdersFragment;
import fragments.orders.OrdersHistoryFragment;

import java.util.ArrayList;

public class DrugOrdersHome extends BaseActivity {
    String shopType;
    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_drug_orders_home);
        // The "type" extra is kept in shopType; it is null when the caller does not supply it.
        shopType = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    public void onTimeSet(long timeInMs, long timeInSec) {
    }

    // UI
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.drug_orders));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);
        // The adapter is installed before setupWithViewPager, so the tab strip can build its tabs
        // from the pager's pages.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Fixed mode with fill gravity spreads the two tabs evenly across the width instead of
        // letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }


    /**
     * Fragment list order sets the page order: active orders first, then history. The title array
     * is passed alongside them.
     */
    private void setupViewPager(ViewPager viewPager) {

        ArrayList<BaseFragment> fragments = new ArrayList<>();
        ActiveOrdersFragment activeOrdersFragment = new ActiveOrdersFragment();
        OrdersHistoryFragment impoOrdersFragment = new OrdersHistoryFragment();
        fragments.add(activeOrdersFragment);
        fragments.add(impoOrdersFragment);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, getResources().getStringArray(R.array.drug_page_array));
        viewPager.setAdapter(adapter);

        // Every callback is empty, so page changes trigger nothing beyond the pager's own
        // behaviour.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_purchase, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The purchase item opens a ShopOptionsDialog with no texts or listener set. Home goes
        // back, and every item is still passed to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_purchase:
                ShopOptionsDialog shopOptionsDialog = new ShopOptionsDialog();
                shopOptionsDialog.show(getSupportFragmentManager(), "");
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
