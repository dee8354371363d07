/*
 * One RecyclerView holds the results, and its adapter is swapped rather than updated. onCreate
 * sets an adapter over the sets carried in the intent; each onResume may replace it with one over
 * the server's reply. testId is resolved once in onCreate and keys both the fetch and every
 * delete. Delete events arrive through EventBus subscribers, one per row model, and both go
 * through deleteResults. Any parsed delete reply triggers getResults, so the list is reloaded from
 * the server afterwards. A fetch reply carrying the inactive-profile message is forwarded on RxBus
 * as "inactiveUser".
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapters.RecentHomeLabsResultAdapter;
import adapters.homelabs.HomeLabsResultsAdapter;
import api.Api;
import fragments.homelabs.HomeRecentLabsFilterDialog;
import models.objectModel.HomeLabResultModel;
import models.objectModel.RecentHomelabsData;
import models.objectModel.RecentHomelabsDataData;
import models.responseModel.BaseResponse;
import models.responseModel.HomeLabsResultResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

/**
 * The recorded result sets of one home lab test, passed as "test_details" (a RecentHomelabsData;
 * its id also as "testId"). The sets the recent list carried are shown at once
 * (RecentHomeLabsResultAdapter); whenever the screen shows they are fetched again
 * (hmelab_user_valuelist) into HomeLabsResultsAdapter. The menu records new results
 * (AddHomeLabsResultActivity) or opens the per-test filter (HomeRecentLabsFilterDialog); a set
 * deleted in either list is sent to delete_hme_user_entries.
 */
public class RecentHomeLabsResultsActivity extends BaseActivity {

    /**
     * Each load sets a new adapter on this view instead of changing the data of the current one.
     */
    RecyclerView recyclerView;
    TextView tvNoData;
    /**
     * Required. Without it the activity finishes during onCreate. It is also handed unchanged to
     * the add screen and the filter dialog.
     */
    RecentHomelabsData recentModel;
    /**
     * Falls back to recentModel's id when the extra is absent, so requests carry a test id even
     * when only the parcelable was passed.
     */
    String testId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_home_labs_results);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recentModel = getIntent().getParcelableExtra("test_details");
        testId = getIntent().getStringExtra("testId");
        // Calling finish() in onCreate makes the platform go straight to onDestroy, so onResume
        // and getResults never run without a model.
        if (recentModel == null) {
            finish();
            return;
        }
        if (testId == null) testId = recentModel.getId();
        getSupportActionBar().setTitle(recentModel.getTitle());

        recyclerView = findViewById(R.id.recyclerView);
        tvNoData = findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));

        // A null data list becomes an empty one, so the adapter and the empty check need no null
        // case. With no passed sets, tvNoData shows until a fetch says otherwise.
        List<RecentHomelabsDataData> passed = recentModel.getData() == null ? new ArrayList<RecentHomelabsDataData>() : recentModel.getData();
        recyclerView.setAdapter(new RecentHomeLabsResultAdapter(passed));
        tvNoData.setVisibility(passed.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs on every resume, not only once, so returning from
        // AddHomeLabsResultActivity shows the newly added results.
        getResults();
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    public void getResults() {
        // When offline it returns silently and keeps whatever list is already shown.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("test_id", testId);
        Api.getInstance().getApiMethods().getHomeLabTestResults(map).enqueue(new Callback<HomeLabsResultResponse>() {
            @Override
            public void onResponse(Call<HomeLabsResultResponse> call, Response<HomeLabsResultResponse> response) {
                // Only a successful HTTP reply with a parsed body and its success flag set
                // replaces the list.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    List<HomeLabResultModel> data = response.body().getData();
                    recyclerView.setAdapter(new HomeLabsResultsAdapter(data));
                    tvNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<HomeLabsResultResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * EventBus chooses the subscriber by the class of the posted object, so each row model type
     * gets its own overload. Both reduce the event to the row id.
     */
    @Subscribe
    public void onDelete(HomeLabResultModel model) {
        deleteResults(model.getId());
    }

    @Subscribe
    public void onDelete(RecentHomelabsDataData model) {
        deleteResults(model.getId());
    }

    /**
     * Sends the row id together with testId, so the server gets both the entry and the test it
     * belongs to.
     */
    private void deleteResults(String id) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", id);
        map.put("test_id", testId);
        Api.getInstance().getApiMethods().deleteHomeLabTestResult(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Any parsed body counts as finished: its message is shown whether or not the
                // delete succeeded. The list is then fetched again, so it shows the server's
                // state.
                if (response.isSuccessful() && response.body() != null) {
                    toast(response.body().getMessage());
                    getResults();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed call always shows no_data_connection, whatever the real cause was.
                t.printStackTrace();
                toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_lab_results, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, still reaches super through the return below the switch.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                Intent intent = new Intent(this, AddHomeLabsResultActivity.class);
                // The "from" extra is set to "recent", and the same test parcelable is passed
                // under the key this activity was started with.
                intent.putExtra("from", "recent");
                intent.putExtra("test_details", recentModel);
                startActivity(intent);
                break;
            case R.id.action_filter:
                HomeRecentLabsFilterDialog dialog = new HomeRecentLabsFilterDialog();
                Bundle args = new Bundle();
                // The dialog gets the test under the same "test_details" key that the activity
                // itself reads.
                args.putParcelable("test_details", recentModel);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "HomeRecentLabsFilterDialog");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
