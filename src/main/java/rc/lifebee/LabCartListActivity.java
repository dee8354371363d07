/*
 * Shows the user's requested lab tests in two tabs, active and history, fed by
 * Api.getRequestedLabTest on every resume. The first successful response creates FragmentAdapter
 * with the data. Through its callback, the adapter hands back its two fragments, and they are
 * stored here. Later successful responses push the new lists into those fragments and notify their
 * adapters instead of building a new pager adapter. A failed fetch shows an error text only if no
 * tabs have been built yet. The menu opens LabCartRequestActivity.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import api.Api;

import com.google.android.material.tabs.TabLayout;

import models.responseModel.LabListApiResponse;

import utils.AppPrefs;

public class LabCartListActivity extends BaseActivity {

    Toolbar toolbar;
    TabLayout tb;
    ViewPager view;
    /**
     * Null until the first successful response; its presence decides between creating the adapter
     * and updating the existing fragments.
     */
    FragmentPagerAdapter fm;
    TextView errorMessageTextView;
    /**
     * Set by the FragmentAdapter callback. The update branch in onResume uses these fields
     * directly, so it relies on that callback having run before a second successful response.
     */
    ActiveListFragment activeListFragment;
    OrderListFragment orderListFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_cart_list);
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        setTitle(getString(R.string.lab_cart));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tb = findViewById(R.id.tab);

        view = findViewById(R.id.viewpager);
        errorMessageTextView = findViewById(R.id.errormesgg);

        // Linked before any adapter exists; setupWithViewPager follows later adapter changes, so
        // the tabs appear once onResume sets the adapter.
        tb.setupWithViewPager(view);
        tb.setTabGravity(TabLayout.GRAVITY_FILL);
        tb.setTabMode(TabLayout.MODE_FIXED);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_purchase, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTimeSet(long startMill, long endMill) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LabCartRequestActivity reloads both lists.
        Api.getInstance().getRequestedLabTest(AppPrefs.getInstance(this).getAuthKey(), new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean status, Object object) {
                Log.d("ajsdhjkaw", "OnResponseObtained: " + status);
                if (status) {
                    // Clears the pager's child views before the adapter is set or refreshed below.
                    view.removeAllViews();
                    view.setVisibility(View.VISIBLE);
                    tb.setVisibility(View.VISIBLE);
                    errorMessageTextView.setVisibility(View.GONE);
                    // On success the result object is the response list holding both the active
                    // and the history entries.
                    LabListApiResponse.LabListResponseList labListResponse = (LabListApiResponse.LabListResponseList) object;
                    Log.d("iuwepce", "OnResponseObtained: " + labListResponse.getActiveList().size());
                    Log.d("iuwepce", "OnResponseObtained: " + labListResponse.getHistoryList().size());

                    if (fm == null) {
                        fm = new FragmentAdapter(getSupportFragmentManager(), labListResponse, new Api.ApiResponseModified() {
                            @Override
                            public void OnResponseObtained(boolean success, Object... other) {
                                activeListFragment = (ActiveListFragment) other[0];
                                orderListFragment = (OrderListFragment) other[1];
                            }
                        });
                    } else {
                        // Reuses the fragments held from the first load and refreshes their
                        // adapters in place.
                        activeListFragment.setListData(labListResponse.getActiveList());
                        orderListFragment.setListData(labListResponse.getHistoryList());
                        activeListFragment.activeListAdapter.notifyDataSetChanged();
                        orderListFragment.activeListAdapter.notifyDataSetChanged();
                    }
                    // Sets the adapter again even when it was reused, so the pager rebuilds its
                    // pages from the current fragments.
                    view.setAdapter(fm);
                } else {
                    // When earlier data is already shown, a failed refresh keeps the existing tabs
                    // and only logs.
                    if (activeListFragment == null) {
                        errorMessageTextView.setText("Unable to retrieve data");
                        view.setVisibility(View.GONE);
                        tb.setVisibility(View.GONE);
                        errorMessageTextView.setVisibility(View.VISIBLE);

                    }
                    // On failure the result object is cast to a String for the log.
                    Log.d("asjdhasjd", "OnResponseObtained: " + (String) object);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_purchase:
                // Opens the request screen; onResume reloads the lists when the user comes back.
                startActivity(new Intent(this, LabCartRequestActivity.class));
                break;
            case android.R.id.home:
                // The up arrow finishes this activity directly.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
