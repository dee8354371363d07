/*
 * Builds or edits a user-named home lab test, made of sub-tests ticked in an expandable checkbox
 * list. Intent extras decide the mode. A parcel under "8", or the "recent" source with a "result"
 * parcel, puts the screen in update mode for an existing test. Otherwise it creates a new test and
 * requests the full lab list. Lab lists are never returned by a call here; they arrive as
 * HomeLabListResponse events in onLabsResponse, which builds the adapter. saveTest then checks the
 * input and sends either an add or an update request, returning RESULT_OK and finishing on
 * success.
 */
package rc.lifebee;

import adapters.homelabs.ExpListViewAdapterWithCheckbox;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.HomeLabModel;
import models.objectModel.RecentHomelabsData;
import models.responseModel.BaseResponse;
import models.responseModel.HomeLabListResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class CreateTestActivity extends BaseActivity implements View.OnClickListener {

    ExpandableListView expandableListView;
    ExpListViewAdapterWithCheckbox expandableListAdapter;
    EditText etTestName;
    View btnCancel, btnSubmit;
    /**
     * Set by either setup method; it makes saveTest send an update with a test_id instead of an
     * add.
     */
    boolean isUpdate;
    HomeLabModel labModel;
    /**
     * The source screen taken from the "from" extra. "home" pairs with labModel and "recent" with
     * recentlabModel, and saveTest uses it again to choose which model's id to send.
     */
    String from = "";
    RecentHomelabsData recentlabModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_test);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_labs));

        expandableListView = findViewById(R.id.eList);
        etTestName = findViewById(R.id.etTestName);
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnOk);

        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Mode routing. With "8" present, "home" reads a HomeLabModel and any other source reads a
        // RecentHomelabsData. Without it, "recent" reads a RecentHomelabsData from "result", and
        // anything else starts a fresh test.
        if (getIntent().hasExtra("8")) {
            from = getIntent().getStringExtra("from");
            if (from.equals("home")) {
                labModel = getIntent().getParcelableExtra("8");
                Log.e("labModel", "labModel " + labModel);
                setupUpdate();
            } else {
                recentlabModel = getIntent().getParcelableExtra("8");
                Log.e("recentlabModel", "recentlabModel " + recentlabModel);
                setupUpdateRecent();
            }
        } else {
            from = getIntent().getStringExtra("from");
            if (from.equals("recent")) {
                recentlabModel = getIntent().getParcelableExtra("result");
                Log.e("recentlabModel", "recentlabModel " + recentlabModel);
                setupUpdateRecent();
            } else
                getHomeLabList();
        }
    }

    /**
     * Update mode for a test opened from the home list. It shows the test's name as title and
     * input, then requests its sub-tests by getMId.
     */
    private void setupUpdate() {
        isUpdate = true;
        getSupportActionBar().setTitle(labModel.getUserTestName());
        etTestName.setText(labModel.getUserTestName());
        modifyHomeLab(labModel.getMId());
    }

    /**
     * Same as setupUpdate, but for a test from the recent list, which is keyed by getId and titled
     * by getTitle.
     */
    private void setupUpdateRecent() {
        isUpdate = true;
        getSupportActionBar().setTitle(recentlabModel.getTitle());
        etTestName.setText(recentlabModel.getTitle());
        modifyHomeLab(recentlabModel.getId());
    }

    /**
     * Asks the Api singleton for the lab list of one existing test. The progress dialog stays up
     * until onLabsResponse dismisses it.
     */
    private void modifyHomeLab(String testId) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("test_id", testId);
        Api.getInstance().modifyHomeLabsList(map);
    }

    /**
     * Required override; this screen ignores time-set callbacks.
     */
    @Override
    public void onTimeSet(long id, long idName) {

    }

    /**
     * Cancel closes the screen without saving; OK runs the validation and save in saveTest.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnOk:
                saveTest();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        if (mi.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(mi);
    }

    /**
     * The checks run in order and each one stops the save: network, a non-empty name (shown as a
     * field error), a loaded list, and at least one ticked sub-test. Only after all of them pass
     * is the progress dialog shown.
     */
    private void saveTest() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        String testName = etTestName.getText().toString();
        if (testName.isEmpty()) {
            etTestName.setError(String.format(getString(R.string.cannot_be_empty),
                    getString(R.string.test_name)));
            return;
        }

        // The adapter is null until onLabsResponse has built the list, so saving before the list
        // loads only shows a toast.
        if (expandableListAdapter == null) {
            Toast.makeText(this, "Test unavailable", Toast.LENGTH_SHORT).show();
            return;
        }

        if (expandableListAdapter.getCheckedTests().isEmpty()) {
            toast(getString(R.string.please_select_at_least_one_test));
            return;
        }

        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("user_testname", testName);
        // The ticked sub-tests are sent as the adapter's collection, which Retrofit's map
        // serializes.
        map.put("subtestname", expandableListAdapter.getCheckedTests());
        Call<BaseResponse> call;
        // Both update branches call the same endpoint. They differ only in which model supplies
        // test_id; only "home" uses labModel, matching the routing in onCreate.
        if (isUpdate) {
            if (!from.equals("home")) {
                map.put("test_id", recentlabModel.getId());
                call = Api.getInstance().getApiMethods().updateHomeLabTestDetails(map);
            } else {
                map.put("test_id", labModel.getMId());
                call = Api.getInstance().getApiMethods().updateHomeLabTestDetails(map);
            }
        } else
            call = Api.getInstance().getApiMethods().addHomeLabTest(map);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    etTestName.getText().clear();
                    toast(response.body().getMessage());
                    // Hands the launching intent back with RESULT_OK so the caller can refresh.
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else if (response.body() != null
                        && response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                toast(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Requests all home labs for a new test. The reply comes through onLabsResponse, which also
     * dismisses the dialog.
     */
    private void getHomeLabList() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getHomeLabsList(map);
    }

    /**
     * A null list becomes empty, so the adapter always exists after a response. That lets saveTest
     * move past its adapter check to the selection check.
     */
    private void setupExpandableList(List<HomeLabModel> list) {
        if (null == list)
            list = new ArrayList<>();
        expandableListAdapter =
                new ExpListViewAdapterWithCheckbox(this, list);
        expandableListView.setAdapter(expandableListAdapter);
        // Opens the first group by default; this assumes the adapter has at least one group.
        expandableListView.expandGroup(0);
    }

    /**
     * Event-bus handler for lab list results from either request path. Any failure other than an
     * inactive profile only closes the dialog.
     */
    @Subscribe
    public void onLabsResponse(HomeLabListResponse labListResponse) {
        dismissProgressDialog();
        if (labListResponse.isSuccess()) {
            setupExpandableList(labListResponse.getData());
        } else if (labListResponse.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");
        }
    }
}
