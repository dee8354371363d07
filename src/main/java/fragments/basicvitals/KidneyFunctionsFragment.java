/*
 * Lists the locally stored lab results for test id 3, keeps them in step with the server, and lets
 * the user delete an entry or open the add and chart screens. onViewCreated binds local
 * ActiveAndroid rows through loadResults and, on first creation only, calls getResults. A
 * successful response reaches saveData, which deletes this test's rows, saves the server rows in a
 * transaction, and reloads the list. Tapping an item places it alone in removed for sync, which
 * posts its result id and deletes the local master row only after the server reports success.
 */
package fragments.basicvitals;

import adapters.basicvitals.TestAdapter;

import android.content.Intent;
import android.os.Bundle;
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
import fragments.basicvitals.dialogs.AddUrineTestDialog;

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

public class KidneyFunctionsFragment extends BaseFragment {

    /**
     * Value used for the testId filter, the test_master_id request field, and the GraphActivity
     * extra.
     */
    public static final String TEST_ID = "3";
    /**
     * Null until loadResults runs; onViewCreated calls it before anything else reads this field.
     */
    List<TestMasterModel> list;
    RecyclerView recyclerView;
    /**
     * Entries of the latest delete request; the sync callback keeps its own reference to the list
     * it sent.
     */
    List<TestMasterModel> removed = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kidney_functions,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets onCreateOptionsMenu and onOptionsItemSelected take effect.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(),R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Local rows are shown first. Because onSaveInstanceState always writes to the bundle, a
        // recreated fragment has non-null state and skips the network refresh.
        loadResults();
        if (savedInstanceState == null)
            getResults();
    }

    public void loadResults(){
        // Master rows in ascending id order; each gets the TestsModel rows that share its
        // resultId. No rows gives an empty adapter.
        list = new Select().from(TestMasterModel.class).where("testId = ? ",TEST_ID).orderBy("id ASC").execute();
        for (TestMasterModel model:list) {
            List<TestsModel> testsModelList = new Select().from(TestsModel.class).where("resultId = ?",model.getResultId()).execute();
            model.setTestResults(testsModelList);
        }
        // A fresh adapter is built every time.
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
                // On success the server data replaces local rows; a failure message equal to the
                // inactive_profile text publishes inactiveUser on RxBus, and other messages are
                // not shown.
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
                // Network failures are only logged.
                t.printStackTrace();
            }
        });
    }

    /**
     * Delete-then-insert for testId 3: each old master row and the TestsModel rows with its
     * resultId are removed, then every server row and its results are saved. For example, three
     * old rows and one new one leave one.
     */
    private void saveData(List<TestMasterModel> data){
        List<TestMasterModel> oldModels = new Select().from(TestMasterModel.class).where("testId = ?",TEST_ID).execute();
        for (TestMasterModel model:oldModels) {
            List<TestsModel> testsModelList = new Select().from(TestsModel.class).where("resultId = ?",model.getResultId()).execute();
            for (TestsModel testsModel:testsModelList) {
                testsModel.delete();
            }
            model.delete();
        }
        // Only the inserts share the transaction; the deletes above run before it begins.
        try {
            ActiveAndroid.beginTransaction();
            for (TestMasterModel model:data){
                for (TestsModel resultModel: model.getTestResults()) {
                    // Children take the parent's resultId so the queries in loadResults and
                    // saveData find them; no test id is set on them.
                    resultModel.setResultId(model.getResultId());
                    resultModel.save();
                }
                model.save();
            }
            // If this is not reached, endTransaction discards the inserts; finally always ends the
            // transaction.
            ActiveAndroid.setTransactionSuccessful();
        }finally {
            ActiveAndroid.endTransaction();
        }//end of transaction
        // Reloads from the database so the adapter shows the stored rows.
        loadResults();
    }

    private void setLListView(List<TestMasterModel> data) {
        TestAdapter adapter = new TestAdapter(data);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                // A new one-element list per tap, so each request names one result.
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
                addUrineTest();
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
        // GraphActivity gets the test id under the key "id".
        intent.putExtra("id",TEST_ID);
        startActivity(intent);
    }

    private void addUrineTest() {
        AddUrineTestDialog dialog = new AddUrineTestDialog();
        // Shown as a child dialog of this fragment, with an empty tag.
        dialog.show(getChildFragmentManager(),"");
    }

    /**
     * Sends the result ids of removed under the key removed via addLabResults; a successful reply
     * deletes those master rows locally without refreshing the list.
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
        Api.getInstance().getApiMethods().addLabResults(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body().isSuccess()){
                    for (TestMasterModel testsModel:sent){
                        testsModel.delete();
                    }
                }
            }

            // A failure is ignored entirely: nothing is logged and nothing is deleted.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Any entry makes savedInstanceState non-null on recreation, which onViewCreated uses to
        // skip getResults.
        outState.putBoolean("data",true);
        super.onSaveInstanceState(outState);
    }
}
