/*
 * Lists the user's auto-send report settings and lets the user add, edit or delete them. One
 * shared request map carries the auth key for every call. getReports asks the Api singleton for
 * the list, and the result comes back as an AutoReportsResponse event to onReportsResponse, which
 * rebuilds the adapter. Deleting goes through a confirmation dialog and a direct Retrofit call,
 * and a successful delete reloads the list. Adding or editing opens LbReportsActivity under
 * request code 1212, and a RESULT_OK return reloads the list.
 */
package rc.lifebee;

import adapters.reports.SendReportsAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.HashMap;
import java.util.List;

import models.objectModel.ReportsModel;
import models.responseModel.AutoReportsResponse;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class CustomReportsActivity extends BaseActivity {
    RecyclerView recyclerView;
    /**
     * Request parameters shared by listing and deleting, filled with auth_key in onCreate before
     * the first load.
     */
    HashMap<String, Object> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_reports);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.auto_send_reports));
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(CustomReportsActivity.this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        getReports();
    }

    @Override
    public void onTimeSet(long id, long idName) {

    }

    /**
     * Offline, the method returns without a toast. Otherwise it shows the dialog, which
     * onReportsResponse dismisses.
     */
    private void getReports() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        Api.getInstance().getSendReports(map);
    }

    /**
     * Event-bus handler for the report list. A failed response only dismisses the dialog and
     * leaves the old list in place.
     */
    @Subscribe
    public void onReportsResponse(AutoReportsResponse response) {
        dismissProgressDialog();
        if (response.isSuccess()) {
            setListView(response.getData());
        }
    }

    /**
     * A new adapter is built on every load. A row click asks for confirmation before deleting, and
     * the edit action opens the report in LbReportsActivity.
     */
    private void setListView(List<ReportsModel> data) {
        SendReportsAdapter reportsAdapter = new SendReportsAdapter(data);
        reportsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object Object) {
                sureToDelete((ReportsModel) Object);
            }

            @Override
            public void onEdit(Object Object) {
                gotoSendReports((ReportsModel) Object);
            }
        });
        recyclerView.setAdapter(reportsAdapter);
    }

    /**
     * The message inserts the candidate's name into the delete-confirmation string. Only the
     * positive button deletes; cancel just closes the dialog.
     */
    private void sureToDelete(final ReportsModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(R.string.delete_confirmation1), model.getCandidateName()));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onDelete(model);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Adds the report id to the shared map and calls the delete endpoint.
     */
    private void onDelete(ReportsModel model) {
        showProgressDialog(getString(R.string.please_wait));
        map.put("id", model.getId());
        Api.getInstance().getApiMethods().deleteSendReports(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                // Requires both an HTTP success and a success flag in the body before it toasts
                // the message and reloads the list.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    toast(response.body().getMessage());
                    getReports();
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_others, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {

        switch (mi.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                gotoSendReports(null);
                break;
            // When offline, a toast is shown here; the call to getReports that follows then
            // returns on its own network check.
            case R.id.action_sync:
                if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }
                getReports();
                break;
        }
        return super.onOptionsItemSelected(mi);
    }

    /**
     * A null model means adding a new report, and only edits carry the "data" extra. "fromProfile"
     * is always true from this screen.
     */
    private void gotoSendReports(ReportsModel model) {
        Intent intent = new Intent(this, LbReportsActivity.class);
        intent.putExtra("fromProfile", true);
        if (null != model)
            intent.putExtra("data", model);
        startActivityForResult(intent, 1212);
    }

    /**
     * Reloads only when the screen opened with code 1212 returns RESULT_OK, so a cancelled add or
     * edit leaves the list as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1212)
            getReports();
    }
}
