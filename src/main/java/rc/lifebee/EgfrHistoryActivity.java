/*
 * Shows the signed-in user's eGFR history in a list, fetched from the server with the stored auth
 * key. onCreate builds the toolbar and views, then at once requests the unfiltered history. Later,
 * two date fields filled through one shared date picker and a submit icon trigger a second,
 * filtered request to the same endpoint. The isFromDate flag is the only state linking a
 * date-field click to onDateSet, so it is set before the dialog opens. Both requests handle the
 * response the same way: close the progress dialog, toggle the empty-state label, and replace the
 * list adapter.
 */
package rc.lifebee;

import adapters.egfr.EgfrHistoryAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.EgfrModel;
import models.responseModel.EgfrResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.TimeUtils;
import utils.views.DividerItemDecoration;

/*This activity loads all the Egfrs of the user and displays in the list.

It also provides filter option according to the date. The filter button
displays the list according to the start and end date selected by the user.*/

public class EgfrHistoryActivity extends BaseActivity implements View.OnClickListener, DatePickerCallback {

    protected ImageView ivSubmit;
    protected RecyclerView listEgfr;
    protected TextView tvFromDate;
    protected TextView tvToDate;
    protected TextView tvNoData;

    /**
     * Records which date field opened the picker. Both fields share one dialog and one callback,
     * so onDateSet reads this flag: true sends the chosen date to tvFromDate and false sends it to
     * tvToDate.
     */
    boolean isFromDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_egfr_history);


        /***  setting the toolbar*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.history_egfr));

        // initView must run before showFullHistory, because the response callback writes to
        // tvNoData and listEgfr, and those views are only looked up in initView.
        initView();
        showFullHistory();
    }

    private void initView() {
        tvFromDate = findViewById(R.id.tvFromDate);
        tvFromDate.setOnClickListener(this);
        tvToDate = findViewById(R.id.tvToDate);
        tvToDate.setOnClickListener(this);
        listEgfr = findViewById(R.id.listEgfr);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        listEgfr.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.divider));
        listEgfr.addItemDecoration(itemDecoration);
        ivSubmit = findViewById(R.id.ivSubmit);
        ivSubmit.setOnClickListener(this);

        tvNoData = findViewById(R.id.tvNoData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSubmit:
                filterHistory();
                break;

            case R.id.tvFromDate:
                // The flag is set before the dialog is shown so that the later onDateSet callback
                // knows which field to fill.
                isFromDate=true;
                DatePickerFragmentDialog
                        .newInstance()
                        .show(getSupportFragmentManager(), "");
                break;

            case R.id.tvToDate:
                isFromDate=false;
                DatePickerFragmentDialog
                        .newInstance()
                        .show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Required by DatePickerCallback. This screen only picks dates, so time selections are
     * ignored.
     */
    @Override
    public void onTimeSet(long millis, long millis1) {

    }

    @Override
    public void onDateSet(long millis){
        // TimeUtils.getDate formats the picked millisecond value into display text. That displayed
        // text is exactly what filterHistory later sends as start_date or end_date.
        if (isFromDate)
            tvFromDate.setText(TimeUtils.getDate(new Date(millis)));
        else
            tvToDate.setText(TimeUtils.getDate(new Date(millis)));
    }


    /** filtering the list according to the provided date. */

    private void filterHistory() {
        // Clearing the adapter first removes the old rows even when validation fails or the
        // response is unusable. In those cases the list stays empty.
        listEgfr.setAdapter(null);
        String fromDate = tvFromDate.getText().toString();

        // Each empty date puts an error on its own field and returns before any network call. The
        // from date is checked first, so when both are empty only the from field shows an error.
        if (fromDate.isEmpty()) {
           tvFromDate.setError(String.format(getString(R.string.cannot_be_empty),
                   getString(R.string.from_date)));
            return;
        }

        String toDate = tvToDate.getText().toString();

        if (toDate.isEmpty()) {
            tvToDate.setError(String.format(getString(R.string.cannot_be_empty),
                    getString(R.string.to_date)));
            return;
        }

        // The progress dialog is shown only after validation passes, so the early returns above
        // never leave it open.
        showProgressDialog("please wait...");
        String auth_key = AppPrefs.getInstance(getApplicationContext()).getAuthKey();

        // This is the same request as showFullHistory plus filter=true and the two dates. The
        // dates are passed as displayed text, with no check of their order.
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "GET");
        map.put("auth_key", auth_key);
        map.put("filter", true);
        map.put("start_date", fromDate);
        map.put("end_date", toDate);

        Api.getInstance().getApiMethods().getEgfrHistory(map).enqueue(new Callback<EgfrResponse>() {
            @Override
            public void onResponse(Call<EgfrResponse> call, Response<EgfrResponse> response) {

                // Every path through onResponse and onFailure closes the progress dialog. The list
                // is replaced only when both the HTTP call and the body's success flag succeed.
                if (response != null && response.isSuccessful()) {

                    if (response.body().isSuccess()) {
                        dismissProgressDialog();

                        List<EgfrModel> egfrs = response.body().getData().getEgfrs();

                        // A null or empty list shows the no-data label, but the adapter is still
                        // created with that same list.
                        if(egfrs!=null && !egfrs.isEmpty())
                            tvNoData.setVisibility(View.GONE);
                        else
                            tvNoData.setVisibility(View.VISIBLE);

                        EgfrHistoryAdapter adapter = new EgfrHistoryAdapter(getApplicationContext(),egfrs);
                        listEgfr.setAdapter(adapter);
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<EgfrResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }


    /** showing full history of the egfrs. */

    private void showFullHistory() {

        // Unlike filterHistory, this method does not clear the list first. The adapter is set only
        // once a successful response arrives.
        showProgressDialog("please wait...");

        String auth_key = AppPrefs.getInstance(getApplicationContext()).getAuthKey();

        // Without the filter key and the two dates, the endpoint is asked for the whole history.
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", auth_key);
        map.put("action", "GET");

        Api.getInstance().getApiMethods().getEgfrHistory(map).enqueue(new Callback<EgfrResponse>() {
            @Override
            public void onResponse(Call<EgfrResponse> call, Response<EgfrResponse> response) {

                if (response != null && response.isSuccessful()) {

                    if (response.body().isSuccess()) {
                        dismissProgressDialog();
                        List<EgfrModel> egfrs = response.body().getData().getEgfrs();

                        if(egfrs!=null && !egfrs.isEmpty())
                            tvNoData.setVisibility(View.GONE);
                        else
                            tvNoData.setVisibility(View.VISIBLE);

                        EgfrHistoryAdapter adapter = new EgfrHistoryAdapter(getApplicationContext(), egfrs);
                        listEgfr.setAdapter(adapter);
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<EgfrResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // onCreate enabled the toolbar's up arrow, which reports android.R.id.home. It is
            // handled here as a back press.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
