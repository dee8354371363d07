/*
 * Shows the user's home lab tests, each with its sub-tests, with the server as the source and the
 * local database as the list's backing store. A fetch is posted through `Api.getHomeLabs`, and its
 * result comes back as a `HomeLabsResponse` event to `onHomeLabsResponse`. A successful result
 * replaces both local tables, then `loadHomeLabs` reads them back and rebuilds the adapter.
 * Editing an item opens `CreateTestActivity` for a result, and a successful return triggers a
 * fresh fetch. Deletion arrives as a `HomeLabModel` event and is sent to the server.
 */
package rc.lifebee;

import adapters.homelabs.HomeLabsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.HashMap;
import java.util.List;

import models.objectModel.HomeLabModel;
import models.objectModel.SubTest;
import models.responseModel.BaseResponse;
import models.responseModel.HomeLabsResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DbTables;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class HomeLabsActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_labs);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_labs));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.divider));

        recyclerView.addItemDecoration(mDividerItemDecoration);
        getHomeLabs();
    }

    /**
     * Sub-tests are not stored inside their parent row. Each one is joined back by matching its
     * MasterId column to the parent's MId, with one query per lab.
     */
    private void loadHomeLabs() {
        List<HomeLabModel> homeLabModels = new Select().from(HomeLabModel.class).execute();
        for (HomeLabModel homeLabModel : homeLabModels) {
            List<SubTest> subTests = new Select().from(SubTest.class).where("MasterId = ? ", homeLabModel.getMId()).execute();
            homeLabModel.setSubTests(subTests);
        }
        setListView(homeLabModels);
    }

    private void setListView(List<HomeLabModel> homeLabsList) {
        // A new adapter is built on every load, so the list shows exactly the rows just read.
        // Plain clicks do nothing; only edit opens the test form.
        HomeLabsAdapter homeLabsAdapter = new HomeLabsAdapter(homeLabsList, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {

            }

            @Override
            public void onEdit(Object object) {
                createTest((HomeLabModel) object);
            }
        });
        recyclerView.setAdapter(homeLabsAdapter);
        homeLabsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void getHomeLabs() {
        // When offline, no request is sent and nothing is shown to the user from here. Callers
        // that need a message, such as the sync action, show it themselves.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getHomeLabs(map);
    }

    /**
     * Subscribed handler for the result of `Api.getHomeLabs`. A failed result is not saved, and
     * one whose message equals the inactive-profile string is published as "inactiveUser".
     */
    @Subscribe
    public void onHomeLabsResponse(HomeLabsResponse homeLabsResponse) {
        dismissProgressDialog();
        if (homeLabsResponse.isSuccess()) {
            saveData(homeLabsResponse.getData());
        } else {
            if (homeLabsResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            }
        }
    }

    /**
     * Local data is replaced wholesale: both tables are emptied, then every lab and sub-test from
     * the response is written inside one transaction. Each sub-test gets its parent's MId as
     * MasterId before saving, which is the link `loadHomeLabs` relies on. `endTransaction` runs in
     * finally, so the writes are committed only if `setTransactionSuccessful` was reached.
     */
    private void saveData(List<HomeLabModel> data) {
        DbTables.deleteTable("homeLab");
        DbTables.deleteTable("subTest");
        try {
            ActiveAndroid.beginTransaction();
            for (HomeLabModel model : data) {
                for (SubTest subTest : model.getSubTests()) {
                    subTest.setMasterId(model.getMId());
                    subTest.save();
                }
                model.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        loadHomeLabs();
    }

    @Override
    public void onTimeSet(long milliseconds1, long milliseconds2) {

    }

    /**
     * Receives a model to delete from the event bus and sends its MId as the id. The local tables
     * and the list are left unchanged until the next fetch.
     */
    @Subscribe
    public void onDelete(HomeLabModel model) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", model.getMId());
        Api.getInstance().getApiMethods().deleteHomeLabTest(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The progress dialog is dismissed in both callbacks, so it closes whether the
                // call succeeds or fails.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    toast(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                toast(getString(R.string.no_data_connection));
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_sync:
                // The offline toast is shown here because `getHomeLabs` itself returns silently
                // when offline.
                if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }
                getHomeLabs();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void createTest(HomeLabModel model) {
        Intent intent = new Intent(this, CreateTestActivity.class);
        if (model != null) {
            // The model goes under the extra key "8" and "from" is "home". Request code 1212 is
            // matched in `onActivityResult`.
            intent.putExtra("8", model);
        }
        intent.putExtra("from", "home");
        startActivityForResult(intent, 1212);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the form started with 1212 re-fetches the list. Any other
        // result leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 1212) {
            System.out.println("Sysnked");
            getHomeLabs();
        }
    }
}
