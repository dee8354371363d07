/*
 * Loads a family member's vaccine schedule, shows it in a two-column grid and posts the user's
 * edits back to the server. onCreate reads the intent extras and, when a member is passed, calls
 * getVaccineList. The list result is not read there; onVaccineResponse, an event-bus subscriber
 * for VaccineListResponse, receives it, then fetches the member's Covid vaccines and builds the
 * spinner only after that second call succeeds. Picking a spinner entry swaps which grid is
 * visible and stores the selected group (tImeModels, ageId, covidModels), which updateData later
 * sends to the endpoint matching the spinner label.
 */
package rc.lifebee;

import adapters.vaccine.CovidVaccinesAdapter;
import adapters.vaccine.VaccinesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.VaccineModel;
import models.objectModel.VaccineTImeModel;
import models.objectModel.VaccineUserModel;
import models.responseModel.BaseResponse;
import models.responseModel.CovidVaccineModel;
import models.responseModel.CovidVaccineModelItem;
import models.responseModel.VaccineListResponse;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class VaccineListAddFilterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * recyclerView shows the regular vaccines and recyclerView_covid the Covid list; setListView
     * and setCovidListView each make one visible and hide the other.
     */
    RecyclerView recyclerView,recyclerView_covid;
    VaccineUserModel userModel;
    Spinner spinnerPeriod;
    View btnUpdate,btnPlanner;
    /**
     * The age group chosen in the spinner, assigned only in onItemSelected; updateData reads it,
     * so it stays null until a non-Covid entry has been selected.
     */
    VaccineTImeModel tImeModels;
    String ageId;
    /**
     * vaccineType comes from the "vaccine" extra and is compared with "NIP", "IAP" and "ADULT" by
     * calling equals on it, so it must be non-null once a member is loaded.
     */
    String vaccineType, adult;
    TextView text_empty,text;
    /**
     * "1", "2" and "3" select last, current and upcoming year and hide the period controls; null
     * or any other value keeps them visible. The same string is sent as period_years.
     */
    String userFilter;
    /**
     * Set only when the "Covid" entry is selected, and posted unchanged by updateData.
     */
    List<CovidVaccineModelItem> covidModels;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.vaccines));
        vaccineType = getIntent().getStringExtra("vaccine");
        adult = getIntent().getStringExtra("adult");
        userFilter = getIntent().getStringExtra("userFilter");
        recyclerView = findViewById(R.id.recyclerView);
        // Both grids use two columns and the same divider drawable.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.divider)
        );
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView_covid = findViewById(R.id.recyclerView_covid);
        GridLayoutManager layoutManager_covid = new GridLayoutManager(this, 2);
        recyclerView_covid.setLayoutManager(layoutManager_covid);
        DividerItemDecoration itemDecoration_covid = new DividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.divider)
        );
        recyclerView_covid.addItemDecoration(itemDecoration_covid);

        spinnerPeriod = findViewById(R.id.spinnerPeriod);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnPlanner = findViewById(R.id.btnPlanner);
        text_empty = findViewById(R.id.text_empty);
        text = findViewById(R.id.text);
        btnUpdate.setOnClickListener(this);
        btnPlanner.setOnClickListener(this);
        // The planner button appears only when no "adult" extra was passed at all, whatever its
        // value.
        if (adult == null)
            btnPlanner.setVisibility(View.VISIBLE);
        else btnPlanner.setVisibility(View.GONE);

        // Sets the header for the period filter; INVISIBLE keeps the space of linearLayout in the
        // layout, unlike the GONE used later in setListView.
        if (userFilter == null) {
            text.setText("");
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        }else
        if (userFilter.equals("1")){
            text.setText("Last Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        }
        else if (userFilter.equals("2")){
            text.setText("Current Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        }
        else if (userFilter.equals("3")){
            text.setText("Upcoming Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        }
        else {
            text.setText("");
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        }

        // Nothing is requested without a member, so the screen stays empty and both grids have no
        // adapter.
        userModel = getIntent().getParcelableExtra("vaccineUser");
        if (userModel != null) {
            getSupportActionBar().setTitle(userModel.getName());
            getVaccineList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                updateData();
                break;
            case R.id.btnPlanner:
                // The planner opens for the same member object that was passed in.
                Intent intent = new Intent(this, VaccineChartActivity.class);
                intent.putExtra("vaccineUser", userModel);
                startActivity(intent);
                break;
        }
    }

    /**
     * Overrides a BaseActivity callback with no action on this screen.
     */
    @Override
    public void onTimeSet(long startTime, long endTime) {

    }

    /**
     * Builds a spinner with at most two entries: the name of the first age group, plus "Covid" for
     * ADULT when Covid data is present. For groups [A, B] on an ADULT member the entries are ["A",
     * "Covid"], so position 0 maps to finalModelsArr.get(0) and group B is not offered.
     */
    private void setSpinner(List<VaccineTImeModel> finalModelsArr,List<CovidVaccineModelItem> covidmodel, boolean is_covid_vaccine_available) {
        List<String> itemList = new ArrayList<>();
        List<String> spinnerItemList = new ArrayList<>();
        spinnerItemList.add(finalModelsArr.get(0).getName());
        // The only caller passes true, so the Covid entry depends on vaccineType being "ADULT".
        if(vaccineType.equals("ADULT")&&is_covid_vaccine_available){
            spinnerItemList.add("Covid");
        }


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, spinnerItemList
        );

        spinnerPeriod.setAdapter(arrayAdapter);
        // Android fires onItemSelected for the initial position once the spinner is laid out, so
        // the first group's grid appears without any user action.
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The choice is made by label text, so an age group whose name is exactly "Covid"
                // would take the Covid branch.
                if(parent.getItemAtPosition(position).equals("Covid")){
                    covidModels = covidmodel;
                    setCovidListView(covidmodel);

                }else {
                    // position indexes finalModelsArr directly; this holds because the Covid
                    // entry, when present, always comes after the first group.
                    tImeModels = finalModelsArr.get(position);
                    ageId = tImeModels.getId();
                    setListView(tImeModels.getVaccinelist());

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setCovidListView(List<CovidVaccineModelItem> item) {
        // The adapter also receives vaccineType.
        CovidVaccinesAdapter adapter = new CovidVaccinesAdapter(this, item,vaccineType);
        recyclerView_covid.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        recyclerView_covid.setVisibility(View.VISIBLE);
    }

    /**
     * Besides filling the grid, toggles the update button and the empty-state views according to
     * userFilter.
     */
    private void setListView(List<VaccineModel> item) {
        recyclerView_covid.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        VaccinesAdapter adapter = new VaccinesAdapter(this, item);
        recyclerView.setAdapter(adapter);
        // An empty group hides the update button; for filters "1" to "3" it shows the matching
        // message and hides relativeLayout2, while a null filter only clears the header text.
        if (item.isEmpty()) {
            btnUpdate.setVisibility(View.GONE);
            if (userFilter == null) {
                text.setText("");
            }else
            if (userFilter.equals("1")){
                text_empty.setText("No Vaccine for Last Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            }
            else if (userFilter.equals("2")){
                text_empty.setText("No Vaccine for Current Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            }
            else if (userFilter.equals("3")){
                text_empty.setText("No Vaccine for Next Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            }
            else {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }
        } else {
            // A filled group shows the update button; filtered views remove linearLayout
            // completely, otherwise it is shown.
            btnUpdate.setVisibility(View.VISIBLE);
            if (userFilter == null) {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }else
            if (userFilter.equals("1")){
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            }
            else if (userFilter.equals("2")){
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            }
            else if (userFilter.equals("3")){
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            }
            else {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the progress dialog, which onVaccineResponse dismisses.
     */
    private void getVaccineList() {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("member_id", userModel.getVid());
        map.put("period_years", userFilter);
        map.put("gender", userModel.getGender());
        map.put("dob", userModel.getDob());
        // conducted_by maps NIP to "2", IAP to "1" and anything else, ADULT included, to "0".
        if (vaccineType.equals("NIP")) {
            map.put("conducted_by", "2");
        } else if (vaccineType.equals("IAP")) {
            map.put("conducted_by", "1");
        } else map.put("conducted_by", "0");

        map.put("adult_type", userModel.isAdult() ? "1" : "0");
        String adult_type = userModel.isAdult() ? "1" : "0";

        // adult members use the filtered list endpoint
        if (adult_type.equals("1")) {
            Api.getInstance().getVaccineFilterList(map);
        }else {
            Api.getInstance().getVaccineList(map);
        }

    }

    /**
     * Handles the list result: dismisses the dialog, and on a successful non-empty list starts the
     * Covid request, which alone decides whether the spinner and grid appear.
     */
    @Subscribe
    public void onVaccineResponse(VaccineListResponse userResponse) {
        dismissProgressDialog();
        if (userResponse.isSuccess() && userResponse.getData() != null) {

            List<VaccineTImeModel> models = userResponse.getData();
            if (models.size() != 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
                map.put("member_id", userModel.getVid());
                // Uses the same auth key and member id as the list request; only these two fields
                // are sent.
                Api.getInstance().getApiMethods().getCovidVaccineList(map).enqueue(new Callback<CovidVaccineModel>() {
                    @Override
                    public void onResponse(Call<CovidVaccineModel> call, retrofit2.Response<CovidVaccineModel> response) {
                        if (response.isSuccessful()) {
                            // Logs the whole Covid response body as JSON at error level.
                            Log.e("Covid response", "Covid Response "+new Gson().toJson(response.body()));
                            if (response.body().getData() != null) {
                                List<CovidVaccineModelItem> covidModel = response.body().getData();
                                // models is captured from the outer call and was already checked
                                // as non-empty, so this check passes whenever it is reached.
                                if (models.size() != 0){
                                    setSpinner(models,covidModel,true);
                                }
                            }else if (response.body().getMessage().equals(getString(R.string.inactive_profile))){
                                RxBus.publish("inactiveUser");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CovidVaccineModel> call, Throwable t) {
                        // A failed Covid request shows its message, and since the spinner is never
                        // built the regular list stays hidden too.
                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

            }

        }else
        if (userResponse.getMessage().equals(getString(R.string.inactive_profile))){
            RxBus.publish("inactiveUser");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateData() {

        // Without a spinner selection nothing is sent, which covers the time before both fetches
        // have finished.
        if (spinnerPeriod.getSelectedItem() == null) {
            return;
        }
        // The spinner label decides which endpoint is called, matching the rule in onItemSelected.
        if(spinnerPeriod.getSelectedItem().toString().equals("Covid")) {
            showProgressDialog(getString(R.string.please_wait));
            HashMap<String, Object> map = new HashMap<>();
            map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
            map.put("member_id", userModel.getVid());
            // Sends the Covid item list held in covidModels, as last assigned on selection.
            map.put("covid_vaccines", covidModels);
            Log.e("updateData", map.toString() + " ");
            Api.getInstance().getApiMethods().addCovidVaccineDetails(map).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    // The dialog is closed before checking status, so a non-2xx reply ends
                    // silently with no toast.
                    dismissProgressDialog();
                    // The server answers an inactive profile with HTTP 200 and that message.
                    if (response.isSuccessful() && response.body() != null) {
                        if (getString(R.string.inactive_profile).equals(response.body().getMessage()))
                            RxBus.publish("inactiveUser");
                        else
                            toast(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Failures only print a stack trace and close the dialog; the user sees no
                    // message.
                    t.printStackTrace();
                    dismissProgressDialog();
                }
            });
        }else {
            showProgressDialog(getString(R.string.please_wait));
            HashMap<String, Object> map = new HashMap<>();
            map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
            map.put("member_id", userModel.getVid());
            map.put("gender", userModel.getGender());
            map.put("dob", userModel.getDob());
            map.put("adult_type", userModel.isAdult() ? "1" : "0");
            // vaccine_id carries the whole vaccine list of the selected group, together with that
            // group's age_id.
            map.put("vaccine_id", tImeModels.getVaccinelist());
            map.put("age_id", ageId);
            Log.e("updateData", map.toString() + " ");
            Api.getInstance().getApiMethods().addVaccineDetails(map).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    // Handles the reply like the Covid save: inactive profile is broadcast, any
                    // other message is shown as a toast.
                    dismissProgressDialog();
                    // The server answers an inactive profile with HTTP 200 and that message.
                    if (response.isSuccessful() && response.body() != null) {
                        if (getString(R.string.inactive_profile).equals(response.body().getMessage()))
                            RxBus.publish("inactiveUser");
                        else
                            toast(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // As in the Covid save, a network failure is only logged and closes the
                    // dialog.
                    t.printStackTrace();
                    dismissProgressDialog();
                }
            });
        }
    }
}
