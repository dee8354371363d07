/*
 * Lists the user's recent home lab tests in an adapter that is rebuilt on every load, and keeps
 * the list current by loading in onResume and again after each delete. getRecentLabs replaces the
 * list field with the server's data and calls setListView, which also toggles the no-data label.
 * onDelete is an EventBus subscriber that sends the delete request and then reloads. When the
 * server replies with the inactive-profile message, that is forwarded on RxBus as "inactiveUser".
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

import adapters.RecentHomeLabsAdapter;
import api.Api;
import models.objectModel.RecentHomeLabsModel;
import models.objectModel.RecentHomelabsData;
import models.responseModel.BaseResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

/**
 * Recent home labs: each of the user's home lab tests with the date of its latest results
 * (get_latest_homelab_test_results), refreshed whenever the screen shows. A row opens the test's
 * results (RecentHomeLabsResultsActivity); its menu edits the test (CreateTestActivity) or deletes
 * it (the adapter posts it on the EventBus, and onDelete sends delete_hmelablist).
 */
public class HomeRecentLabsActivity extends BaseActivity {

    RecyclerView recyclerView;
    TextView tvNoData;
    /**
     * Starts empty so onCreate can show the no-data state before the first reply.
     */
    List<RecentHomelabsData> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_recent_labs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.recent_home_labs));
        recyclerView = findViewById(R.id.recyclerView);
        tvNoData = findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));
        // An empty adapter is set first, so the label shows until onResume's load returns.
        setListView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate also refreshes the list after returning from
        // the edit screen.
        getRecentLabs();
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    public void getRecentLabs() {
        // Without a network the current list stays as it is, with no message; the sync item shows
        // the toast for that case.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getApiMethods().getRecentHomeLabs(map).enqueue(new Callback<RecentHomeLabsModel>() {
            @Override
            public void onResponse(Call<RecentHomeLabsModel> call, Response<RecentHomeLabsModel> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // The field is replaced by the reply's list, not merged with it.
                    list = response.body().getData();
                    setListView(list);
                } else if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<RecentHomeLabsModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void setListView(List<RecentHomelabsData> data) {
        // A new adapter on each load, so no row state carries over between loads.
        recyclerView.setAdapter(new RecentHomeLabsAdapter(data, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {

            }

            @Override
            public void onEdit(Object model) {
                Intent intent = new Intent(HomeRecentLabsActivity.this, CreateTestActivity.class);
                intent.putExtra("from", "recent");
                // The row model travels as an intent extra; "from" set to "recent" is sent
                // alongside it.
                intent.putExtra("result", (RecentHomelabsData) model);
                startActivity(intent);
            }
        }));
        tvNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A test the user confirmed deleting in the list.
     */
    @Subscribe
    public void onDelete(RecentHomelabsData model) {
        // Checked before the request; with no network the item stays in the list.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", model.getId());
        Api.getInstance().getApiMethods().deleteHomeLabTest(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Any successful HTTP reply with a body shows its message and reloads, even when
                // the server reports that the delete failed, so the list always reflects the
                // server's state afterwards.
                if (response.isSuccessful() && response.body() != null) {
                    toast(response.body().getMessage());
                    getRecentLabs();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_sync:
                // Shows the toast when offline but still calls getRecentLabs, which then returns
                // at once.
                if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) toast(getString(R.string.no_data_connection));
                getRecentLabs();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
