/*
 * Fatty liver imaging records (life streams, fatty liver tracker, imaging): the list of the
 * account's imaging results with their type and document, loaded with the imaging types so each
 * row can name its type. The add action opens AddImagingDialog, which uploads a record and calls
 * getDevices to reload; a row's delete posts the record on the EventBus and onDelete removes it on
 * the server.
 */
package rc.lifebee;

import adapters.card.ImagingAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.card.dialogs.AddImagingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.responseModel.BaseResponse;
import models.responseModel.FattyLiverImagingResponse;
import models.responseModel.ImagingCategoryItem;
import models.responseModel.ImagingCategoryList;
import models.responseModel.ImagingItem;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class FattyLiverImagingActivity extends BaseActivity {

    RecyclerView listImaging;
    TextView tvNoData;
    /**
     * Replaced only by a successful type request, so a failed one keeps the previous types (empty
     * on the first load); each new adapter receives this list.
     */
    List<ImagingCategoryItem> categories = new ArrayList<>();
    /**
     * Holds the records from the last load; showList reads it, and each successful load replaces
     * it whole.
     */
    List<ImagingItem> imagingItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fattyliver_imaging);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.fatty_imaging));

        tvNoData = findViewById(R.id.tvNoData);
        listImaging = findViewById(R.id.listImaging);
        listImaging.setLayoutManager(new LinearLayoutManager(this));
        listImaging.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));

        // The first load goes through the same chain that is used to reload after an upload or a
        // deletion.
        getDevices();
    }

    /** Loads the imaging types, then the records (named getDevices as AddImagingDialog calls it). */
    public void getDevices() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // The auth key is read once and shared by both requests of the chain.
        final String authKey = AppPrefs.getInstance(this).getAuthKey();
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", authKey);
        // Types are fetched first and records only afterwards, so the adapter is built with the
        // types already in hand.
        Api.getInstance().getApiMethods().getImagingCategoryList(params).enqueue(new Callback<ImagingCategoryList>() {
            @Override
            public void onResponse(Call<ImagingCategoryList> call, Response<ImagingCategoryList> response) {
                if (response.body() != null && response.body().getData() != null) {
                    // A missing body or missing data leaves the previous types in place.
                    categories = response.body().getData();
                }
                loadRecords(authKey);
            }

            @Override
            public void onFailure(Call<ImagingCategoryList> call, Throwable t) {
                // A failed type request still loads the records, so the list shows even when rows
                // can't name their type.
                loadRecords(authKey);
            }
        });
    }

    private void loadRecords(String authKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", authKey);
        // The progress dialog covers only the record request, not the type request before it.
        showProgressDialog(getString(R.string.please_wait));
        Api.getInstance().getApiMethods().getImagingList(params).enqueue(new Callback<FattyLiverImagingResponse>() {
            @Override
            public void onResponse(Call<FattyLiverImagingResponse> call, Response<FattyLiverImagingResponse> response) {
                dismissProgressDialog();
                FattyLiverImagingResponse body = response.body();
                // A null body ends quietly, since the dialog has already been dismissed.
                if (body == null) return;
                if (body.isSuccess()) {
                    // Null data counts as no records, which shows the empty message.
                    imagingItems = body.getData() == null ? new ArrayList<ImagingItem>() : body.getData();
                    showList();
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<FattyLiverImagingResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    private void showList() {
        if (imagingItems.isEmpty()) {
            // Clearing the adapter removes rows left from an earlier load, for example after the
            // last record is deleted.
            listImaging.setAdapter(null);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
            // A new adapter is made on every load, pairing the records with the current types.
            listImaging.setAdapter(new ImagingAdapter(imagingItems, categories));
        }
    }

    /** A record confirmed for deletion in the list. */
    @Subscribe
    public void onDelete(ImagingItem item) {
        // No progress dialog is shown for deletion; the outcome is reported only by a toast.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        // The server identifies the record by its id, sent under result_id.
        params.put("result_id", item.getId());
        Api.getInstance().getApiMethods().deleteImaging(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse body = response.body();
                if (body == null) return;
                toast(body.getMessage());
                // After a successful delete, getDevices fetches both the types and the records
                // again.
                if (body.isSuccess()) getDevices();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                // Any failure, whatever its cause, is reported as no data connection.
                toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_investigation supplies the action_add item that is handled below.
        getMenuInflater().inflate(R.menu.menu_investigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_add) {
            new AddImagingDialog().show(getSupportFragmentManager(), "AddImagingDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty: no time picking happens here, but a supertype declares this callback.
     */
    @Override
    public void onTimeSet(long from, long to) {
    }
}
