package rc.lifebee;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.Api;
import fragments.basicvitals.dialogs.AddTestResultDialog;
import models.objectModel.MoreTestModel;
import models.responseModel.BaseResponse;
import models.responseModel.MoreTestResultResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppPrefs;
import utils.LbTableRow;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

/**
 * Results of one of the "more" tests, passed as the "test_details" extra (a MoreTestModel). The
 * results come from getmoretest_details; the menu adds a result (AddTestResultDialog, which calls
 * getTestResults back on success), opens the trend graph or refreshes; a row's menu deletes it.
 */
public class MoreTestActivity extends BaseActivity {

    RecyclerView recyclerView;
    TextView tvNoData;
    MoreTestModel moreTestModel;
    List<MoreTestModel> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_test);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        moreTestModel = getIntent().getParcelableExtra("test_details");
        if (moreTestModel == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(moreTestModel.getTestName());

        recyclerView = findViewById(R.id.recyclerView);
        tvNoData = findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));
        setListView(results);
        getTestResults();
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    /**
     * Loads the stored results of this test; offline the list stays as it is.
     */
    public void getTestResults() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("test_id", moreTestModel.getTestId());
        Api.getInstance().getApiMethods().getMoreTestResult(map).enqueue(new Callback<MoreTestResultResponse>() {
            @Override
            public void onResponse(Call<MoreTestResultResponse> call, Response<MoreTestResultResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    results = response.body().getData() == null ? new ArrayList<MoreTestModel>() : response.body().getData();
                    setListView(results);
                } else if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<MoreTestResultResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void setListView(List<MoreTestModel> data) {
        recyclerView.setAdapter(new ResultsAdapter(data));
        tvNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void deleteResult(MoreTestModel model) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", model.getResultId());
        map.put("test_id", moreTestModel.getTestId());
        Api.getInstance().getApiMethods().deleteTest(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    toast(response.body().getMessage());
                    if (response.body().isSuccess()) getTestResults();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                toast(getString(R.string.no_data_connection));
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_basic_vitals, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                AddTestResultDialog dialog = new AddTestResultDialog();
                Bundle args = new Bundle();
                args.putParcelable("test_details", moreTestModel);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "AddTestResultDialog");
                break;
            case R.id.action_chart:
                Intent intent = new Intent(this, GraphActivity.class);
                intent.putExtra("test_details", moreTestModel);
                startActivity(intent);
                break;
            case R.id.action_sync:
                if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
                    toast(getString(R.string.no_data_connection));
                }
                getTestResults();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One table per result: date and value with the test's unit.
     */
    class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ViewHolder> {
        private final List<MoreTestModel> list;

        ResultsAdapter(List<MoreTestModel> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MoreTestModel model = list.get(position);
            String unit = model.getTestUnit() != null ? model.getTestUnit() : moreTestModel.getTestUnit();
            holder.tableLayout.removeAllViews();
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(getString(R.string.test_date_and_time), model.getTest_date()));
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(getString(R.string.result),
                    model.getValue() + (unit == null ? "" : " " + unit)));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TableLayout tableLayout;
            LbTableRow lbTableRow;

            ViewHolder(View itemView) {
                super(itemView);
                tableLayout = itemView.findViewById(R.id.tableLayout);
                lbTableRow = new LbTableRow(itemView.getContext());
                itemView.findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int position = getAdapterPosition();
                        if (position < 0) return;
                        PopupMenu popup = new PopupMenu(v.getContext(), v);
                        popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem.getItemId() == R.id.action_delete) confirmDelete(list.get(position));
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            }
        }
    }

    private void confirmDelete(final MoreTestModel model) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(String.format(getString(R.string.delete_confirmation1), moreTestModel.getTestName()))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.delete), (dialog, which) -> deleteResult(model))
                .show();
    }
}
