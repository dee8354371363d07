/*
 * Shows the locally stored lab results for test id 6 in a list, refreshes them from the server,
 * and lets the user delete an entry or open the add and chart screens. onViewCreated first binds
 * whatever the ActiveAndroid tables hold through loadResults, then getResults asks the server. On
 * success saveData replaces every local row for this test and calls loadResults again, so the list
 * always reflects the database rather than the raw response. Tapping an item puts it alone in the
 * removed field, and sync posts its result id; the local master row is deleted only after a
 * successful reply.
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
import fragments.basicvitals.dialogs.AddBasicVitalsDialog;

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

public class BasicVitalsFragment extends BaseFragment {

    /**
     * Value stored in the testId column, sent as test_master_id and handed to GraphActivity; every
     * query in this class filters on it.
     */
    public static final String TEST_ID = "6";
    RecyclerView recyclerView;
    /**
     * Rows currently bound to the adapter; each loadResults replaces the list instead of changing
     * it.
     */
    List<TestMasterModel> list = new ArrayList<>();
    /**
     * The entries of the latest delete request. sync's callback keeps its own reference to the
     * list it sent, so it deletes exactly those entries.
     */
    List<TestMasterModel> removed = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basic_vitals,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the add, chart and sync actions do
        // not appear.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(),R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Local rows are shown first so the list is filled even offline; getResults runs on every
        // view creation here and overwrites them if the server answers.
        loadResults();
        getResults();
    }

    /**
     * Reads master rows for this test in ascending id order, then attaches to each the TestsModel
     * rows that match its resultId alone; an empty table gives an empty list and an empty adapter.
     */
    public void loadResults(){
        list = new Select()
                .from(TestMasterModel.class)
                .where("testId = ? ", TEST_ID)
                .orderBy("id ASC")
                .execute();

        for (TestMasterModel model : list) {
            List<TestsModel> testsModelList =
                    new Select()
                            .from(TestsModel.class)
                            .where("resultId = ?", model.getResultId())
                            .execute();
            model.setTestResults(testsModelList);
        }
        // A new adapter is built on every load instead of notifying the old one.
        setLListView(list);
    }

    public void getResults(){
        // Returns silently when offline; the sync menu action relies on this after showing its own
        // toast.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())return;
        HashMap<String,Object> map = new HashMap<>();
        map.put("auth_key",AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("test_master_id",TEST_ID);
        Call<LabResultsResponse> call = Api.getInstance().getApiMethods().getLabResults(map);
        call.enqueue(new Callback<LabResultsResponse>() {
            @Override
            public void onResponse(Call<LabResultsResponse> call, Response<LabResultsResponse> response) {
                // On success the server list replaces local data. Otherwise, a body message equal
                // to the inactive_profile text is published as inactiveUser on RxBus, and any
                // other message is toasted.
                if(response.isSuccessful() && response.body().isSuccess()){
                    saveData(response.body().getData());
                }else if (response.body() != null && isAdded()) {
                    if(response.body().getMessage().equals(getString(R.string.inactive_profile))){
                        RxBus.publish("inactiveUser");
                    }else {
                        toast(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<LabResultsResponse> call, Throwable t) {
                // Failures are only logged, and the list keeps the local rows.
                t.printStackTrace();
            }
        });
    }

    private void setLListView(List<TestMasterModel> data) {
        TestAdapter adapter = new TestAdapter(data);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                // A fresh one-element list per tap, so each request carries exactly one result id.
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

    /**
     * Delete-then-insert. All local master rows with testId 6 are removed, along with their
     * TestsModel rows matching both resultId and testId, and then each server row and its results
     * are saved. For example, two old rows and three new ones leave exactly three.
     */
    private void saveData(List<TestMasterModel> data){
        List<TestMasterModel> oldModels = new Select().from(TestMasterModel.class).where("testId = ?",TEST_ID).execute();
        for (TestMasterModel model:oldModels) {
            List<TestsModel> testsModelList =new Select().from(TestsModel.class).where("resultId = ? AND testId = ?",model.getResultId(),TEST_ID).execute();
            for (TestsModel testsModel:testsModelList) {
                testsModel.delete();
            }
            model.delete();
        }
        // Only the inserts run inside the transaction; the deletes above run one by one before it
        // starts.
        try {
            ActiveAndroid.beginTransaction();
            for (TestMasterModel model:data){
                for (TestsModel resultModel: model.getTestResults()) {
                    // Children receive the parent's resultId and this test id so that the delete
                    // query above finds them on the next refresh.
                    resultModel.setResultId(model.getResultId());
                    resultModel.setTestId(TEST_ID);
                    resultModel.save();
                }
                model.save();
            }
            // If this call is not reached, endTransaction discards the inserts; the finally block
            // ends the transaction even when a save throws.
            ActiveAndroid.setTransactionSuccessful();
        }finally {
            ActiveAndroid.endTransaction();
        }//end of transaction
        // Reloads from the database so the adapter shows what was stored.
        loadResults();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // All three fragments inflate the same menu_basic_vitals.
        inflater.inflate(R.menu.menu_basic_vitals,menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_add:
                addBasicVitals();
                break;
            case R.id.action_chart:
                openGraph();
                break;
            case R.id.action_sync:
                // When offline, only the toast has an effect, because getResults repeats the check
                // and returns without sending a request.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
                    toast(getString(R.string.no_data_connection));
                }//end of network check
                getResults();
                break;

        }
        // The return value comes from the superclass, even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    private void openGraph() {
        Intent intent = new Intent(getContext(), GraphActivity.class);
        // GraphActivity receives the test id under the key "id".
        intent.putExtra("id",TEST_ID);
        startActivity(intent);
    }

    private void addBasicVitals() {
        AddBasicVitalsDialog dialog = new AddBasicVitalsDialog();
        // Shown as a child of this fragment, with an empty tag.
        dialog.show(getChildFragmentManager(),"");
    }

    /**
     * Posts the ids of the removed entries under the key removed through addLabResults. Only a
     * successful reply deletes the matching master rows locally; the adapter is not reloaded here.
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

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed request leaves the local rows in place.
                t.printStackTrace();
            }
        });
    }
}
