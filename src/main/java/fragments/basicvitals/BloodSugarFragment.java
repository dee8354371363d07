/*
 * Shows the locally stored lab results for test id 1, refreshes them from the server, and lets the
 * user delete an entry or open the add and chart screens. onViewCreated binds the local
 * ActiveAndroid rows through loadResults, and only on a first creation (no saved state) calls
 * getResults. A successful fetch goes to saveData, which replaces this test's rows, marks each
 * saved master row with sync status 1, and reloads the list. Tapping an item stores it alone in
 * the removed field, and sync posts its result id, deleting the local master row once the server
 * confirms.
 */
package fragments.basicvitals;

import adapters.basicvitals.TestAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.basicvitals.dialogs.AddBloodTestDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.TestMasterModel;
import models.objectModel.TestsModel;
import models.responseModel.BaseResponse;
import models.responseModel.LabResultsResponse;

import rc.lifebee.GraphActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class BloodSugarFragment extends BaseFragment {

    /**
     * Value filtered in the testId column, sent as test_master_id and passed to GraphActivity.
     */
    public static final String TEST_ID = "1";
    RecyclerView recyclerView;
    /**
     * Starts as an empty list, so the adapter still gets a list if the query in loadResults
     * throws.
     */
    List<TestMasterModel> list = new ArrayList<>();
    /**
     * Holds the entries of the latest delete request; sync's callback keeps its own reference to
     * the list it sent.
     */
    List<TestMasterModel> removed = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blood_sugar,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for the options menu callbacks below to run.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(),R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Local rows are bound first; the server is asked only when savedInstanceState is null.
        // onSaveInstanceState always puts a value in the bundle, so recreating the fragment reuses
        // the stored rows without a new request.
        loadResults();
        if (savedInstanceState == null)
            getResults();
    }

    public void loadResults(){
        // Any exception from these queries is caught and ignored; list then keeps its earlier
        // contents and is still bound below.
        try {
            list = new Select().from(TestMasterModel.class).where("testId = ? ",TEST_ID).orderBy("id ASC").execute();
            for (TestMasterModel model:list) {
                // Child rows are matched by resultId only, not by test id.
                List<TestsModel> testsModelList = new Select().from(TestsModel.class).where("resultId = ?",model.getResultId()).execute();
                model.setTestResults(testsModelList);
            }
        }catch (Exception e){}

        // A new adapter is built on every load.
        setLListView(list);
    }

    public void getResults(){
        // Offline calls return without a request or a message.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())return;
        HashMap<String,Object> map = new HashMap<>();
        map.put("auth_key",AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("test_master_id",TEST_ID);
        Call<LabResultsResponse> call = Api.getInstance().getApiMethods().getLabResults(map);
        call.enqueue(new Callback<LabResultsResponse>() {
            @Override
            public void onResponse(Call<LabResultsResponse> call, Response<LabResultsResponse> response) {
                // On success the server list replaces local data. A body message equal to the
                // inactive_profile text publishes inactiveUser on RxBus; unlike the other
                // refreshes in this document, other failure messages are not shown.
                if(response.isSuccessful() && response.body().isSuccess()){
                    saveData(response.body().getData());
                }else if (response.body() != null && isAdded()) {
                    if(response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<LabResultsResponse> call, Throwable t) {
                // Network failures are only logged, and the local rows stay on screen.
                t.printStackTrace();
            }
        });
    }

    /**
     * Deletes every master row with testId 1 together with the TestsModel rows sharing each
     * resultId, then saves the server rows inside one transaction. For example, two old rows and
     * four new ones leave four.
     */
    private void saveData(List<TestMasterModel> data){
        List<TestMasterModel> oldModels = new Select().from(TestMasterModel.class).where("testId = ?",TEST_ID).execute();
        for (TestMasterModel model:oldModels) {
            // Only resultId selects the children here; saveData below never sets a test id on
            // them.
            List<TestsModel> testsModelList = new Select().from(TestsModel.class).where("resultId = ?",model.getResultId()).execute();
            for (TestsModel testsModel:testsModelList) {
                testsModel.delete();
            }
            model.delete();
        }
        try {
            ActiveAndroid.beginTransaction();
            for (TestMasterModel model:data){
                for (TestsModel resultModel: model.getTestResults()) {
                    resultModel.setResultId(model.getResultId());
                    resultModel.save();
                }
                // Each row saved from the server is stored with sync status 1.
                model.setSyncStatus(1);
                model.save();
            }
            // If this is not reached, endTransaction discards the inserts; the finally block
            // always ends the transaction.
            ActiveAndroid.setTransactionSuccessful();
        }finally {
            ActiveAndroid.endTransaction();
        }//end of transaction
        // Reloads from the database so the list shows the stored rows.
        loadResults();
    }

    private void setLListView(List<TestMasterModel> data) {
        TestAdapter adapter = new TestAdapter(data);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                // A new one-element list per tap, so the request names exactly one result.
                removed = new ArrayList<>();
                removed.add((TestMasterModel) item);
                sync();
            }

            @Override
            public void onEdit(Object item) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is shared with the other vitals screens.
        inflater.inflate(R.menu.menu_basic_vitals,menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_add:
                addBloodTestResults();
                break;
            case R.id.action_chart:
                openGraph();
                break;
            case R.id.action_sync:
                // When offline, only the toast has an effect; getResults repeats the check and
                // sends nothing.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
                    toast(getString(R.string.no_data_connection));
                }//end of network check
                getResults();
                break;

        }
        // The return value is taken from the superclass even for handled items.
        return super.onOptionsItemSelected(item);
    }

    private void openGraph() {
        Intent intent = new Intent(getContext(), GraphActivity.class);
        // GraphActivity reads the test id from the extra "id".
        intent.putExtra("id",TEST_ID);
        startActivity(intent);
    }

    private void addBloodTestResults() {
        AddBloodTestDialog dialog = new AddBloodTestDialog();
        // Opened as a child dialog of this fragment.
        dialog.show(getChildFragmentManager(),"");
    }

    /**
     * Sends the result ids of removed under the key removed via addLabResults; a successful reply
     * deletes those master rows locally without reloading the adapter.
     */
    public void sync(){
        HashMap<String,Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        ArrayList<String> ids = new ArrayList<>();
        final List<TestMasterModel> sent = removed;
        for (TestMasterModel testsModel: sent){
            ids.add(testsModel.getResultId());
        }
        map.put("removed", ids);
        // Logs the ids sent, as a string.
        Log.d("sdkfjwerrk", "sync: "+ids.toString());
        Api.getInstance().getApiMethods().addLabResults(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body().isSuccess()){
                    for (TestMasterModel testsModel:sent){
                        testsModel.delete();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // On failure nothing is deleted locally.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writing any value guarantees a non-null bundle on recreation, which is what
        // onViewCreated checks to skip the server refresh.
        outState.putBoolean("data",true);
        super.onSaveInstanceState(outState);
    }
}
