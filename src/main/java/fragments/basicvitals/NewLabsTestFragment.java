/*
 * Lists custom lab results for test id "1" straight from the server, with no local copy. A first
 * creation calls getResults, whose successful reply becomes a new adapter; tapping a row asks the
 * server to delete it by id, and the edit action opens the add dialog filled with that row. Once
 * per calendar day a hint dialog is shown, tracked by a stored date string in shared preferences.
 * The menu adds a result or refetches the list.
 */
package fragments.basicvitals;

import adapters.basicvitals.LabsNewTestAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import fragments.basicvitals.dialogs.AddNewLabsTestDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.NewLabsTestData;
import models.objectModel.NewLabsTestModel;
import models.responseModel.BaseResponse;

import rc.lifebee.GraphActivity;
import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class NewLabsTestFragment extends BaseFragment {

    /**
     * Sent as test_master_id when fetching results.
     */
    public static final String TEST_ID = "1";
    RecyclerView recyclerView;

    List<NewLabsTestData> list = new ArrayList<>();
    /**
     * Each tap replaces this with a one-element list holding the tapped row.
     */
    List<NewLabsTestData> removed = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blood_sugar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(horizontalDecoration);

        // Only a first creation fetches; since nothing is stored locally, a recreated view stays
        // empty until getResults runs again from the sync item.
        if (savedInstanceState != null) {
        } else {
            getResults();
        }


        // Show the hint once per day
        SharedPreferences prefs = getContext().getSharedPreferences("PREFS_NAME", 0);
        // Today as eight digits, year then month then day, compared against the stored value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        String date=sdf.format(now);
        String lastLaunch = prefs.getString("LAST_LAUNCH_DATE", "nodate");

        // The default "nodate" never contains today's digits, so a first launch always shows the
        // hint; afterwards it shows only when the stored day differs from today.
        if (!lastLaunch.contains(date)){
            showHint();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LAST_LAUNCH_DATE",date);
            // commit writes synchronously, so the new date is stored before the method returns.
            editor.commit();

        }

    }

    public void getResults() {

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }

        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        postMap.put("test_master_id", TEST_ID);

        Api.getInstance().getApiMethods().getNewLabsTestResults(postMap).enqueue(new Callback<NewLabsTestModel>() {
            @Override
            public void onResponse(Call<NewLabsTestModel> call, Response<NewLabsTestModel> response) {
                // Success is read from the body's status string being exactly "success"; other
                // replies change nothing on screen.
                if (response.isSuccessful() && response.body().getStatus().equals("success")) {

                    setLListView(response.body().getData());

                }
            }

            @Override
            public void onFailure(Call<NewLabsTestModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * The server's list goes straight into a new adapter; a tap deletes by the row's id and an
     * edit opens the dialog for that row.
     */
    private void setLListView(List<NewLabsTestData> list) {
        final LabsNewTestAdapter adapter = new LabsNewTestAdapter(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                removed = new ArrayList<>();
                removed.add((NewLabsTestData) o);
                sync(((NewLabsTestData) o).getId());
            }

            @Override
            public void onEdit(Object o) {
                editLabTestResults((NewLabsTestData) o);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_labs, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This menu handles only add and sync; the super call below runs for every item.
        switch (item.getItemId()) {
            case R.id.action_add:
                addBloodTestResults();
                break;

            case R.id.action_sync:
                // Toasts when offline; getResults is still called and returns at its own check.
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }

                getResults();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The hint has only a cancel button, which dismisses it.
     */
    private void showHint() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.new_lab_result));

        builder.setMessage(getString(R.string.new_lab_result_msg));

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void openGraph() {
        Intent i = new Intent(getContext(), GraphActivity.class);
        i.putExtra("id", TEST_ID);
        startActivity(i);
    }


    private void addBloodTestResults() {
        AddNewLabsTestDialog addNewLabsTestDialog = new AddNewLabsTestDialog();
        addNewLabsTestDialog.show(getChildFragmentManager(), "");

    }

    /**
     * Reuses the add dialog and passes the row as a Serializable argument under "data".
     */
    private void editLabTestResults(NewLabsTestData  data) {
        AddNewLabsTestDialog addNewLabsTestDialog = new AddNewLabsTestDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        addNewLabsTestDialog.setArguments(bundle);
        addNewLabsTestDialog.show(getChildFragmentManager(), "");

    }

    /**
     * Posts the auth key and the row's id as testId to deleteCustomLabResults; the reply does not
     * change the shown list.
     */
    public void sync(String id) {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
  postMap.put("testId", id);
        Log.d("sdkfjwerrk", "sync: testId=" + id);

        Api.getInstance().getApiMethods().deleteCustomLabResults(postMap).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    for (NewLabsTestData s : removed) {
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Makes the saved bundle non-null so a recreated fragment skips the fetch in
        // onViewCreated.
        outState.putBoolean("data", true);
        super.onSaveInstanceState(outState);
    }
}
