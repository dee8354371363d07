/*
 * Ovulation tracker: the basal body temperature and cervical mucus entries of the account
 * (life_streams, category 5), newest first, each marked fertile or non-fertile as
 * OvulationDateDialog judged it when it was saved. The add action opens OvulationDateDialog; after
 * a save the dialog starts this activity again with CLEAR_TOP, which brings this instance back and
 * reloads the list.
 */
package telmeno;

import adapters.fertility.OvulationAdapter;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;

import models.objectModel.OvulationModel;
import models.responseModel.OvulationResponse;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

/**
 * Keeps only its two views as state; the list is rebuilt from the server each time the screen
 * comes back to the front.
 */
public class FertilityAdvancedActivity extends BaseActivity {

    RecyclerView listOvulation;
    TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fertility_advanced);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.ovulation_history));

        tvNoData = findViewById(R.id.tvNoData);
        listOvulation = findViewById(R.id.listOvulation);
        listOvulation.setLayoutManager(new LinearLayoutManager(this));
        listOvulation.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means the list is fetched again on every
        // return, including when the dialog's CLEAR_TOP intent brings this instance back.
        loadHistory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only replaces the stored intent; the reload comes from onResume, which follows
        // onNewIntent.
        setIntent(intent);
    }

    void loadHistory() {
        // Without a connection, the old list stays on screen and only a toast is shown.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        params.put("category", String.valueOf(5));
        params.put("action", "get");
        Api.getInstance().getApiMethods().getOvulationHistory(params).enqueue(new Callback<OvulationResponse>() {
            @Override
            public void onResponse(Call<OvulationResponse> call, Response<OvulationResponse> response) {
                OvulationResponse body = response.body();
                // A missing body, as Retrofit gives for an error HTTP status, is dropped without
                // any message.
                if (body == null) return;
                if (body.isSuccess()) {
                    // Missing data or a missing list counts the same as an empty list.
                    ArrayList<OvulationModel> list = body.getData() == null ? null : body.getData().getOvulations();
                    if (list == null || list.isEmpty()) {
                        // Clearing the adapter removes rows from an earlier load before the empty
                        // notice is shown.
                        listOvulation.setAdapter(null);
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                        listOvulation.setAdapter(new OvulationAdapter(FertilityAdvancedActivity.this, list));
                    }
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<OvulationResponse> call, Throwable t) {
                t.printStackTrace();
                // A network failure shows the same toast as having no connection and leaves the
                // list unchanged.
                toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_investigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_add) {
            // The fixed tag names the dialog in the fragment manager.
            new OvulationDateDialog().show(getSupportFragmentManager(), "OvulationDateDialog");
        }
        // Both branches still fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {
    }
}
