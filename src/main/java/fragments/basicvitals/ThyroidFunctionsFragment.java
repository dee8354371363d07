/*
 * Shows the locally stored lab results for one test master id as a list. It refreshes them from
 * the server and lets a tapped row be sent for removal. Network data goes from getResults into
 * saveData, which replaces that id's rows in the ActiveAndroid tables and then calls loadResults
 * to rebuild the adapter from the database. The view is filled from the database before any
 * network call, so cached rows show while offline. The options menu opens the add dialog, opens
 * the graph screen or starts a manual refresh.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.basicvitals.dialogs.AddThyroidTestDialog;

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

public class ThyroidFunctionsFragment extends BaseFragment {


    /**
     * Serves as the local filter on the testId column, as the server's test_master_id parameter
     * and as the "id" extra passed to the graph screen.
     */
    public static final String TEST_ID="5";
    RecyclerView recyclerView;

    /**
     * Rows currently bound to the adapter; each loadResults replaces the list.
     */
    List<TestMasterModel> list;

    /**
     * Rows whose resultIds sync sends under "removed"; a tap replaces it with a one-element list.
     */
    List<TestMasterModel> removed = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thyroid_functions,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        // Cached rows appear at once, before any network reply arrives.
        loadResults();

        // Fetches only on first creation; after recreation the bundle is non-null because
        // onSaveInstanceState writes a flag, so the database rows are reused.
        if(savedInstanceState==null)
            getResults();

    }

    public void getResults(){

        // Returns silently when offline; the menu's sync action shows its own toast before calling
        // here.
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            return;

        HashMap<String, Object> parms = new HashMap<>();
        parms.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        parms.put("test_master_id",TEST_ID);

        Api.getInstance().getApiMethods().getLabResults(parms).enqueue(new Callback<LabResultsResponse>() {
            @Override
            public void onResponse(Call<LabResultsResponse> call, Response<LabResultsResponse> response) {
                // On success the returned list replaces the local rows. Otherwise, if the body's
                // message equals the inactive-profile string, "inactiveUser" is published on
                // RxBus; isAdded is checked first because getString needs an attached fragment.
                if(response.isSuccessful()&&response.body().isSuccess())
                    saveData(response.body().getData());
                else if(response.body()!=null&&isAdded()&&response.body().getMessage().equals(getString(R.string.inactive_profile)))
                    RxBus.publish("inactiveUser");
            }

            @Override
            public void onFailure(Call<LabResultsResponse> call, Throwable t) {
                // Failures are only logged, and the list keeps showing the cached rows.
                t.printStackTrace();
            }
        });

    }

    public void loadResults(){

        // Masters are read in ascending id order, then the loop attaches each master's TestsModel
        // children by matching resultId.
        list = new Select().from(TestMasterModel.class).where("testId = ? ", TEST_ID).orderBy("id ASC").execute();
        for (int i = 0; i < list.size(); i++) {
            TestMasterModel testsList = list.get(i);
            testsList.setTestResults(new Select().from(TestsModel.class).where("resultId = ?", testsList.getResultId()).execute());
        }

        setLListView(list);

    }

    /**
     * Builds a new adapter on each call instead of updating the existing one.
     */
    private void setLListView(List<TestMasterModel> list) {
        TestAdapter adapter = new TestAdapter(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                // A new list makes each tap send only the tapped row, and sync captures this
                // reference.
                removed = new ArrayList<>();
                removed.add((TestMasterModel) item);
                sync();
            }

            @Override
            public void onEdit(Object object) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void saveData(List<TestMasterModel> list) {

        // Deletes every stored master for TEST_ID and its children before inserting the server
        // copy, so local rows missing from the reply disappear; these deletes run outside the
        // transaction below.
        List<TestMasterModel> dbList = new Select().from(TestMasterModel.class).where("testId = ?", TEST_ID).execute();
        for (TestMasterModel testMasterModel : dbList) {
            List<TestsModel> dbResults = new Select().from(TestsModel.class)
                    .where("resultId = ?", testMasterModel.getResultId()).execute();
            for (TestsModel testsModel : dbResults) {
                testsModel.delete();
            }
            testMasterModel.delete();
        }

        // Inserts run in one transaction; endTransaction sits in finally so the transaction is
        // closed even if a save throws, and inserts not marked successful are rolled back.
        try {
            ActiveAndroid.beginTransaction();
            for (TestMasterModel resultModel : list) {
                for (TestsModel testsModel : resultModel.getTestResults()) {
                    // Stamps each child with its parent's resultId so that loadResults' resultId
                    // query finds it.
                    testsModel.setResultId(resultModel.getResultId());
                    testsModel.save();
                }
                resultModel.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        loadResults();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_basic_vitals, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_add:
                addThyroidTest();
                break;
            case R.id.action_chart:
                openGraph();
                break;
            case R.id.action_sync:
                // Shows the no-connection toast but still calls getResults, which makes its own
                // network check and returns.
                if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
                    toast(getString(R.string.no_data_connection));
                }
                getResults();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openGraph(){
        Intent intent = new Intent(getContext(), GraphActivity.class);
        intent.putExtra("id", TEST_ID);
        startActivity(intent);

    }

    private void addThyroidTest(){
        AddThyroidTestDialog dialog = new AddThyroidTestDialog();
        dialog.show(getChildFragmentManager(),"");
    }

    /**
     * Posts the resultIds of the rows in removed; on a successful reply it deletes those master
     * rows locally, and the visible list is not rebuilt here.
     */
    public void sync(){

        HashMap<String, Object> parms = new HashMap<>();
        parms.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        List<String> medIds = new ArrayList<>();
        // Captures the list now, so the callback deletes exactly the rows that were sent even if a
        // later tap replaces removed.
        final List<TestMasterModel> sent = removed;
        for (TestMasterModel object : sent)
            medIds.add(object.getResultId());

        parms.put("removed", medIds);

        Api.getInstance().getApiMethods().addLabResults(parms).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                if (response.isSuccessful()&&response.body().isSuccess())
                    for (TestMasterModel model : sent)
                        model.delete();

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Guarantees a saved state exists, which onViewCreated reads as "skip the network fetch".
        outState.putBoolean("data",true);
        super.onSaveInstanceState(outState);
    }
}
