/*
 * Shows lab results for test id "2" in a list, using a local ActiveAndroid copy that is filled
 * from the server and read back for display. On a fresh view it draws whatever is already stored
 * and then asks the server. A successful reply goes to saveData, which wipes this test's local
 * rows, writes the new ones in one transaction and calls loadResults to rebuild the adapter.
 * Tapping a row sends its result id to the server under "removed" and, if the server succeeds,
 * deletes that row locally. The menu opens an add dialog, repeats the fetch or opens a graph
 * screen keyed by the same id.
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
import fragments.basicvitals.dialogs.AddLipidTestDialog;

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

public class LipidsFragment extends BaseFragment {

    /**
     * Used as the testId filter in every local query, as test_master_id in the server request and
     * as the graph screen's "id" extra.
     */
    public static final String TEST_ID = "2";
    RecyclerView recyclerView;
    /**
     * Master rows last read by loadResults, each with its TestsModel children attached.
     */
    List<TestMasterModel> list;
    /**
     * Rows whose result ids the next sync call sends; every tap replaces it with a fresh
     * one-element list, so a tap sends exactly one id.
     */
    List<TestMasterModel> removed = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lipids, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(horizontalDecoration);

        // Stored rows are drawn first, so the list is filled before the network reply arrives, or
        // without one.
        loadResults();

        // Only a first creation asks the server; a recreated fragment gets a non-null bundle
        // (onSaveInstanceState always puts a flag) and shows local data only.
        if (savedInstanceState != null) {
        } else {
            getResults();
        }
    }

    /**
     * Returns silently when offline; callers that want the user told must do it themselves, as the
     * sync menu item does.
     */
    public void getResults() {

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }


        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        postMap.put("test_master_id", TEST_ID);

        Api.getInstance().getApiMethods().getLabResults(postMap).enqueue(new Callback<LabResultsResponse>() {
            @Override
            public void onResponse(Call<LabResultsResponse> call, Response<LabResultsResponse> response) {
                // On success the local data for this test is replaced; otherwise, if the server's
                // message equals the inactive-profile string, an "inactiveUser" event is published
                // on RxBus.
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
     * Master rows come back in ascending id order, then one extra query per row fetches its
     * TestsModel rows by resultId; the finished list replaces the adapter.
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
     * A new adapter is built on each call, so every reload swaps the whole list; a row tap starts
     * removal and onEdit does nothing.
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
     * Old rows are deleted before, and outside, the transaction below; children go before their
     * master so none remain under a deleted resultId.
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

            // Each child takes its parent's resultId before saving so loadResults can find it
            // again; e.g. a master with resultId "15" and three results stores three TestsModel
            // rows with resultId "15".
            for (TestMasterModel s : list) {
                for (TestsModel f : s.getTestResults()) {
                    f.setResultId(s.getResultId());
                    f.save();
                }

                s.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // Redraws the list from the rows just written.
        loadResults();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_basic_vitals, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call below, whose result is returned.
        switch (item.getItemId()) {
            case R.id.action_add:
                addLipidTest();
                break;

            case R.id.action_sync:
                // Shows a toast when offline; getResults is still called but stops at its own
                // network check.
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

    private void addLipidTest() {
        AddLipidTestDialog dialog = new AddLipidTestDialog();
        dialog.show(getChildFragmentManager(), "");
    }


    /**
     * Posts the auth key and the result ids in removed to addLabResults; only a successful reply
     * deletes those rows from the local database.
     */
    public void sync() {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        List<String> list = new ArrayList<>();
        final List<TestMasterModel> sent = removed;

        for (TestMasterModel s : sent) {
            list.add(s.getResultId());
        }

        postMap.put("removed", list);

        Api.getInstance().getApiMethods().addLabResults(postMap).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    for (TestMasterModel s : sent) {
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
        // Any value here makes the saved bundle non-null, which tells onViewCreated to skip the
        // server fetch.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
