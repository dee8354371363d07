/*
 * Shows lab results for test id "4", kept in a local ActiveAndroid store that the server
 * refreshes. When the view is created, stored rows are drawn first and, on a first creation only,
 * getResults asks the server. A successful reply is handed to saveData, which deletes every local
 * row for this test, saves the new master rows and their results in one transaction and calls
 * loadResults to redraw. A row tap puts that row alone in removed and calls sync, which tells the
 * server and deletes the row locally once the server confirms. The options menu adds a test,
 * refetches or opens the graph for this id.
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
import fragments.basicvitals.dialogs.AddLiverTestDialog;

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

public class LiverFunctionsFragment extends BaseFragment
{
    /**
     * Filters local rows by testId, is sent as test_master_id and is the "id" extra for the graph
     * screen.
     */
    public static final String TEST_ID = "4";

    RecyclerView recyclerView;
    /**
     * Rows read by the latest loadResults, each holding its TestsModel results.
     */
    List<TestMasterModel> list;

    /**
     * Holds the rows sync reports; reassigned to a one-element list on each tap.
     */
    List<TestMasterModel> removed = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_liver_functions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(horizontalDecoration);

        // Local rows are shown before any network call, so the screen has content offline.
        loadResults();

        // A restored fragment always has a non-null bundle because onSaveInstanceState puts a
        // flag, so only a first creation fetches from the server.
        if (savedInstanceState != null){

        }else {
            getResults();
        }
    }

    /**
     * Does nothing without a network; no message is shown from here.
     */
    public void getResults(){

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }


        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        postMap.put("test_master_id", TEST_ID);

        Api.getInstance().getApiMethods().getLabResults(postMap).enqueue(new Callback<LabResultsResponse>() {
            @Override
            public void onResponse(Call<LabResultsResponse> call, Response<LabResultsResponse> response) {
                // A successful body replaces the stored rows; an error body whose message matches
                // the inactive-profile string publishes "inactiveUser" on RxBus instead.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    saveData(response.body().getData());

                } else if (response.body() != null && isAdded() && response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<LabResultsResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Results are joined to their master rows by resultId with one query per master, in ascending
     * id order, and the joined list becomes a new adapter.
     */
    public void loadResults() {
        list = new Select().from(TestMasterModel.class).where("testId = ? ", TEST_ID).orderBy("id ASC").execute();

        for (TestMasterModel m : list) {
            List<TestsModel> models = new Select().from(TestsModel.class).where("resultId = ?", m.getResultId()).execute();
            m.setTestResults(models);
        }

        setLListView(list);
    }


    /**
     * Replaces the adapter, and so the whole list, on each call; only the tap action is wired,
     * onEdit is empty.
     */
    private void setLListView(List<TestMasterModel> list) {
        final TestAdapter adapter = new TestAdapter(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                removed = new ArrayList<>();
                removed.add((TestMasterModel) o);
                sync();
            }

            @Override
            public void onEdit(Object o) {

            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Every stored row for this test, with its results, is deleted before the new data is saved,
     * so the local copy holds exactly the last server reply.
     */
    private void saveData(List<TestMasterModel> list) {
        List<TestMasterModel> models = new Select().from(TestMasterModel.class).where("testId = ?", TEST_ID).execute();

        for (TestMasterModel m : models) {
            List<TestsModel> testsModels = new Select().from(TestsModel.class).where("resultId = ?", m.getResultId()).execute();
            for (TestsModel testsModel : testsModels) {
                testsModel.delete();
            }
            m.delete();
        }

        try {
            ActiveAndroid.beginTransaction();

            // Results are stamped with their master's resultId before saving, the key loadResults
            // later queries by; e.g. master "22" with two results leaves two TestsModel rows keyed
            // "22".
            for (TestMasterModel s : list) {
                for (TestsModel f : s.getTestResults()) {
                    f.setResultId(s.getResultId());
                    f.save();
                }

                s.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Always ends the transaction; writes are committed only if setTransactionSuccessful
            // ran first.
            ActiveAndroid.endTransaction();
        }

        // Redraws from the freshly saved rows.
        loadResults();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_basic_vitals, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the switch the item still goes to the superclass, whose return value is passed
        // back.
        switch (item.getItemId()) {
            case R.id.action_add:
                addLiverTest();
                break;

            case R.id.action_sync:
                // The toast only tells the user; getResults is called anyway and returns at its
                // own offline check.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }

                getResults();
                break;
            case R.id.action_chart:
                openGraph();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openGraph() {
        Intent i = new Intent(getContext(), GraphActivity.class);
        i.putExtra("id", TEST_ID);
        startActivity(i);
    }

    private void addLiverTest() {
        AddLiverTestDialog dialog = new AddLiverTestDialog();
        dialog.show(getChildFragmentManager(), "");

    }



    /**
     * Sends the auth key and a list of the result ids in removed to addLabResults; those rows are
     * deleted locally only on a successful reply.
     */
    public void sync() {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        List<String> list = new ArrayList<>();
        final List<TestMasterModel> toRemove = removed;

        for (TestMasterModel s : toRemove) {
            list.add(s.getResultId());
        }

        postMap.put("removed", list);

        Api.getInstance().getApiMethods().addLabResults(postMap).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    for (TestMasterModel s : toRemove) {
                        s.delete();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag gives a later onViewCreated a non-null bundle, so a recreated fragment does not
        // refetch.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
