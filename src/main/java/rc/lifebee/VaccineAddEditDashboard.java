/*
 * Shows the vaccines already recorded for one member in two two-column grids: regular vaccines,
 * and COVID doses that have been taken. The member comes from the "vaccineUser" intent extra, and
 * its getVid() value is sent as member_id in two independent list requests. Each request's
 * callback fills its own grid, so either may arrive first. The lists are requested in onCreate and
 * again in every onResume, which refreshes the grids after returning from the add and edit
 * screens. The add and edit buttons each ask for confirmation before opening the next screen with
 * the same member and vaccine type.
 */
package rc.lifebee;

import adapters.vaccine.VaccinesAlreadyGridAdapter;
import adapters.vaccine.VaccinesCovidAlreadyGridAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.VaccineAlreadyModel;
import models.objectModel.VaccineTImeModel;
import models.objectModel.VaccineUserModel;
import models.responseModel.CovidVaccineModel;
import models.responseModel.CovidVaccineModelItem;
import models.responseModel.VaccineFullListResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class VaccineAddEditDashboard extends BaseActivity {

    Button btnAddVaccine;
    Button btnEditVaccine;
    String adult;
    VaccineUserModel userModel;
    RecyclerView recyclerView;
    RecyclerView recyclerView_covid;
    TextView text_empty;
    String ageId;
    TextView text;
    String userFilter;
    VaccineTImeModel tImeModels;
    /**
     * The ADULT default is replaced in onCreate by the "vaccine" extra, which is null when the
     * caller did not set it; the value is only forwarded to the add and edit screens.
     */
    String vaccineType = "ADULT";
    /**
     * Reads the same "vaccineUser" extra as userModel: userModel drives the list requests, while
     * this copy is forwarded to the next screens.
     */
    VaccineUserModel vaccineUserModel;

    Spinner spinnerPeriod;

    @Override
    public void onTimeSet(long startTime, long endTime) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addedit_dashboard_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.add_vaccines_home));

        vaccineType = getIntent().getStringExtra("vaccine");
        vaccineUserModel = getIntent().getParcelableExtra("vaccineUser");

        btnAddVaccine = (Button) findViewById(R.id.btnAddVaccine);
        btnEditVaccine = (Button) findViewById(R.id.btnEditVaccine);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView_covid = (RecyclerView) findViewById(R.id.recyclerView_covid);
        text_empty = (TextView) findViewById(R.id.text_empty);

        spinnerPeriod = (Spinner) findViewById(R.id.spinnerPeriod);

        GridLayoutManager grid = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(grid);
        DividerItemDecoration divider = new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        // The COVID grid gets its own manager and decoration because a LayoutManager instance can
        // be attached to only one RecyclerView.
        GridLayoutManager grid_covid = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView_covid.setLayoutManager(grid_covid);
        DividerItemDecoration divider_covid = new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerView_covid.addItemDecoration(divider_covid);

        // Assigns userModel and fetches only when the extra is present; getVaccineList
        // dereferences userModel, so it must be set before that method runs.
        if ((userModel = getIntent().getParcelableExtra("vaccineUser")) != null)
            getVaccineList();

        btnEditVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertNew;
                alertNew = new AlertDialog.Builder(VaccineAddEditDashboard.this);

                alertNew.setTitle(getString(R.string.confirm));
                alertNew.setMessage(getString(R.string.edit_vaccine_confirmation));
                alertNew.setNegativeButton(getString(R.string.cancel), null);
                alertNew.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(VaccineAddEditDashboard.this, VaccineEditListActivity.class);
                        intent.putExtra("vaccineUser", vaccineUserModel);
                        // The "adult" extra is always the fixed string ADULT, while "vaccine"
                        // carries whatever type this screen received.
                        intent.putExtra("adult", "ADULT");
                        intent.putExtra("vaccine", vaccineType);
                        startActivity(intent);
                    }
                });
                alertNew.show();
            }
        });


        btnAddVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertNew;
                alertNew = new AlertDialog.Builder(VaccineAddEditDashboard.this);
                alertNew.setTitle(getString(R.string.confirm));
                alertNew.setMessage(getString(R.string.add_vaccine_confirmation));
                alertNew.setNegativeButton(getString(R.string.cancel), null);
                alertNew.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button has a null listener, so only OK opens the filter
                        // screen for adding; the extras match the edit flow so both screens
                        // receive the same member and type.
                        Intent intent = new Intent(VaccineAddEditDashboard.this, VaccineListAddFilterActivity.class);
                        intent.putExtra("vaccineUser", vaccineUserModel);
                        intent.putExtra("adult", "ADULT");
                        intent.putExtra("vaccine", vaccineType);
                        startActivity(intent);
                    }
                });
                alertNew.show();

            }
        });

    }


    /**
     * Sends two requests without waiting for either, both keyed by the stored auth key and the
     * member's getVid(). Views change only inside the callbacks, with no progress dialog and no
     * ordering between the two results.
     */
    void getVaccineList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getApplicationContext()).getAuthKey());
        params.put("member_id", userModel.getVid());
        Api.getInstance().getApiMethods().getVaccineAlreadyList(params).enqueue(new Callback<VaccineFullListResponse>() {
            @Override
            public void onResponse(Call<VaccineFullListResponse> call, Response<VaccineFullListResponse> response) {
                if (response.isSuccessful()) {
                    VaccineFullListResponse resposne = response.body();
                    // A failed result whose message equals the inactive_profile string publishes
                    // inactiveUser on RxBus; any other failure leaves the grid as it was.
                    if (resposne.isSuccess() && resposne.getData() != null) {

                        List<VaccineAlreadyModel> vaccines = resposne.getData();
                        // An empty list hides the grid instead of installing an empty adapter, so
                        // the grid stays hidden until a later response has items.
                        if (vaccines.size() != 0) {
                            setListView(vaccines);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else if (resposne.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<VaccineFullListResponse> call, Throwable t) {
                // Network failures are posted on EventBus as the Throwable itself; this screen
                // shows nothing for them.
                EventBus.getDefault().post(t);
            }
        });

        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        params2.put("member_id", userModel.getVid());
        Api.getInstance().getApiMethods().getCovidVaccineList(params2).enqueue(new Callback<CovidVaccineModel>() {
            @Override
            public void onResponse(Call<CovidVaccineModel> call, Response<CovidVaccineModel> response) {
                if (response.isSuccessful()) {
                    Log.e("Covid response", "Covid Response " + new Gson().toJson(response.body()));
                    if (response.body().getData() != null) {
                        List<CovidVaccineModelItem> vaccines = response.body().getData();
                        // When the server returns no items at all, setSpinnerCovid receives the
                        // empty list, so the COVID grid is cleared and hidden.
                        if (vaccines.size() != 0) {
                            List<CovidVaccineModelItem> covidVaccineModelItemList = new ArrayList<>();
                            // Keeps only doses whose isTaken() is true. For example, three
                            // returned items with one taken leave a one-item list; with none taken
                            // the list is empty and the COVID grid is hidden.
                            for (int i = 0; i < vaccines.size(); i++) {
                                if (vaccines.get(i).isTaken()) {
                                    covidVaccineModelItemList.add(vaccines.get(i));
                                }
                            }
                            setSpinnerCovid(covidVaccineModelItemList);
                        } else {
                            setSpinnerCovid(vaccines);
                        }
                    } else if (response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<CovidVaccineModel> call, Throwable t) {
                // Unlike the first request, a failure here is shown directly as a toast with the
                // exception's message.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new adapter on each call, so every refresh redraws the grid from the new list;
     * visibility is restored because an earlier empty response may have hidden the grid.
     */
    private void setListView(List<VaccineAlreadyModel> vaccines) {
        VaccinesAlreadyGridAdapter adapter = new VaccinesAlreadyGridAdapter(vaccines);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the COVID grid, not a spinner; the grid is visible only when at least one taken dose
     * remains after filtering.
     */
    private void setSpinnerCovid(List<CovidVaccineModelItem> vaccines) {
        VaccinesCovidAlreadyGridAdapter adapter = new VaccinesCovidAlreadyGridAdapter(vaccines);
        recyclerView_covid.setAdapter(adapter);

        if (!vaccines.isEmpty()) {
            recyclerView_covid.setVisibility(View.VISIBLE);
        } else {
            recyclerView_covid.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Up navigation closes this screen, and the call still falls through to the superclass
            // handler.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // recyclerView is assigned in onCreate, which always runs before onResume, so the lists
        // are requested again on every resume when a member was given, including right after the
        // first onCreate request.
        if (recyclerView != null && userModel != null)
            getVaccineList();
    }

}
