/*
 * Lists the vaccines for one family member by age group and sends the user's updates back to the
 * server. onCreate reads the member and filters from the intent and asks Api for the vaccine list.
 * That answer arrives as an EventBus VaccineListResponse, after which a second request fetches
 * COVID vaccines, and the period spinner is built only when that request succeeds. Choosing a
 * spinner entry sets tImeModels and ageId, or covidModels for the "Covid" entry, and shows the
 * matching grid. updateData then posts whichever set is currently selected, and onResume repeats
 * the fetch each time the screen comes back.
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

public class VaccineEditListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * vaccineType decides conducted_by and whether a Covid entry can appear; adult only controls
     * the planner button; userFilter is sent as period_years, where "1", "2" and "3" select last,
     * current and upcoming year and any other value gives the unfiltered view.
     */
    String vaccineType, adult, userFilter;
    RecyclerView recyclerView, recyclerView_covid;
    Spinner spinnerPeriod;
    VaccineUserModel userModel;
    /**
     * The age group picked in the spinner; updateData sends its vaccine list, so a non-Covid
     * spinner selection must have happened before Update is pressed.
     */
    VaccineTImeModel tImeModels;
    View btnUpdate, btnPlanner;
    TextView text_empty, text;
     /**
      * Set only when the Covid entry is selected; updateData sends this list as covid_vaccines.
      */
     List<CovidVaccineModelItem> covidModels;
    String ageId;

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
        recyclerView_covid = findViewById(R.id.recyclerView_covid);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 2);
        recyclerView_covid.setLayoutManager(layoutManager1);

        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView_covid.addItemDecoration(dividerItemDecoration1);

        spinnerPeriod = findViewById(R.id.spinnerPeriod);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnPlanner = findViewById(R.id.btnPlanner);
        text_empty = findViewById(R.id.text_empty);
        text = findViewById(R.id.text);
        btnUpdate.setOnClickListener(this);
        btnPlanner.setOnClickListener(this);
        // The planner button is shown only when no "adult" extra was passed.
        if(adult ==null)btnPlanner.setVisibility(View.VISIBLE);
        else btnPlanner.setVisibility(View.GONE);

        // A known filter value shows a period heading and makes linearLayout INVISIBLE, so its
        // space is still reserved; null or any other value shows linearLayout with no heading.
        if (userFilter == null) {
            text.setText("");
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        }
        else
        if (userFilter.equals("1")) {
            text.setText("Last Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        } else if (userFilter.equals("2")) {
            text.setText("Current Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        } else if(userFilter.equals("3")) {
            text.setText( "Upcoming Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        } else {
            text.setText("");
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        }

        // Without a member nothing is fetched, the title stays "vaccines" and both grids stay
        // empty.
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
                Intent intent = new Intent(this, VaccineChartActivity.class);
                intent.putExtra("vaccineUser", userModel);
                startActivity(intent);
                break;
        }
    }

    /**
     * Spinner labels follow finalModelsArr index by index, so a position maps straight back to an
     * age group. "Covid" is appended last, and only for ADULT with coviddata true, which keeps
     * those indexes valid: three age groups plus Covid give positions 0 to 2 for the groups and 3
     * for Covid.
     */
    private void setSpinner(List<VaccineTImeModel> finalModelsArr, List<CovidVaccineModelItem> covidmodel, boolean coviddata) {
        List<String> timeModels = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (VaccineTImeModel item : finalModelsArr) {
            items.add(item.getName());
        }
        if(vaccineType.equals("ADULT")) {
            if(coviddata)
                items.add("Covid");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        spinnerPeriod.setAdapter(adapter);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matching is done on the label text, so the appended Covid entry is never looked
                // up in finalModelsArr.
                String text = parent.getItemAtPosition(position).toString();
                if (text.equals("Covid")) {
                    covidModels=covidmodel;
                    setCovidListView(covidmodel);
                } else
                {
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

    /**
     * Swaps visibility so only the COVID grid shows, with Update; the adapter and covidModels refer
     * to the same list object.
     */
    private void setCovidListView(List<CovidVaccineModelItem> models) {
        CovidVaccinesAdapter vaccinesAdapter = new CovidVaccinesAdapter(this, models, vaccineType);
        recyclerView_covid.setAdapter(vaccinesAdapter);
        recyclerView.setVisibility(View.GONE);
        recyclerView_covid.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the regular grid. An empty list hides Update and, for filters "1" to "3", puts a
     * period message in text_empty and hides relativeLayout2. A non-empty list shows Update and
     * hides linearLayout for those filters, and otherwise shows it.
     */
    private void setListView(List<VaccineModel> models) {
        recyclerView_covid.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        VaccinesAdapter vaccinesAdapter = new VaccinesAdapter(this, models);
        recyclerView.setAdapter(vaccinesAdapter);
        if (models.isEmpty()) {
            btnUpdate.setVisibility(View.GONE);
            if (userFilter == null)
                text.setText("");
            else if (userFilter.equals("1")) {
                text_empty.setText("No Vaccine for Last Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            } else if (userFilter.equals("2")) {
                text_empty.setText("No Vaccine for Current Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            } else if(userFilter.equals("3")) {
                text_empty.setText( "No Vaccine for Next Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            } else {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }
        } else {
            btnUpdate.setVisibility(View.VISIBLE);
            if (userFilter == null) {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }
            else if (userFilter.equals("1")) {
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            }
            else if (userFilter.equals("2")) {
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            } else if(userFilter.equals("3"))
            {
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            }
            else {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows the progress dialog that onVaccineResponse dismisses. conducted_by is "2" for NIP, "1"
     * for IAP and "0" for anything else; adult members are sent to getVaccineFilterList and others
     * to getVaccineList, and onVaccineResponse handles the resulting VaccineListResponse event.
     */
    private void getVaccineList() {

        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> param = new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        param.put("member_id", userModel.getVid());
        param.put("period_years", userFilter);
        param.put("gender", userModel.getGender());
        param.put("dob", userModel.getDob());
        if (vaccineType.equals("NIP"))
            param.put("conducted_by", "2");
        else if (vaccineType.equals("IAP"))
            param.put("conducted_by", "1");
        else
            param.put("conducted_by", "0");

        param.put("adult_type", userModel.isAdult() ? "1" : "0");

        String adultType = userModel.isAdult() ? "1" : "0";
        if (adultType.equals("1"))
            Api.getInstance().getVaccineFilterList(param);
        else
            Api.getInstance().getVaccineList(param);
    }

    private void getCovidVaccineList() {

        HashMap<String, Object> param = new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        param.put("member_id", userModel.getVid());

        Api.getInstance().getApiMethods().getCovidVaccineList(param).enqueue(new Callback<CovidVaccineModel>() {
            @Override
            public void onResponse(Call<CovidVaccineModel> call, Response<CovidVaccineModel> response) {
                if (response.isSuccessful()) {
                    Log.e("Covid response", "Covid Response " + new Gson().toJson(response.body()));
                    if (response.body().getData() != null) {
                        List<CovidVaccineModelItem> models = response.body().getData();
                        models.size();
                    } else {
                        if (response.body().getMessage().equals(getString(R.string.inactive_profile)))
                            RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<CovidVaccineModel> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The progress dialog is dismissed before any check, so it closes whatever the outcome. With a
     * non-empty age-group list the COVID list is requested next, and setSpinner runs once that call
     * ends, offering Covid only when it gave data; an empty list leaves the screen unchanged.
     */
    @Subscribe
    public void onVaccineResponse(VaccineListResponse response) {
        dismissProgressDialog();
        if (response.isSuccess() && response.getData() != null) {
            List<VaccineTImeModel> models = response.getData();
            if (models.size() != 0) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
                param.put("member_id", userModel.getVid());

                Api.getInstance().getApiMethods().getCovidVaccineList(param).enqueue(new Callback<CovidVaccineModel>() {
                    @Override
                    public void onResponse(Call<CovidVaccineModel> call, Response<CovidVaccineModel> response) {
                        if (response.isSuccessful()) {
                            Log.e("Covid response", "Covid Response " + new Gson().toJson(response.body()));
                            if (response.body().getData() != null) {
                                List<CovidVaccineModelItem> covidmodels = response.body().getData();

                                if (models.size() != 0) {
                                    setSpinner(models,covidmodels,true);
                                }
                            } else {
                                setSpinner(models, null, false);
                                if (response.body().getMessage().equals(getString(R.string.inactive_profile)))
                                    RxBus.publish("inactiveUser");
                            }
                        } else {
                            setSpinner(models, null, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<CovidVaccineModel> call, Throwable t) {
                        setSpinner(models, null, false);
                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // When the reply is not a success with data, an inactive_profile message publishes
            // "inactiveUser" on RxBus.
            if (response.getMessage().equals(getString(R.string.inactive_profile)))
                RxBus.publish("inactiveUser");
        }
    }

    @Override
    public void onTimeSet(long startTime, long endTime) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Branches on the spinner's current label. For "Covid" it posts covidModels to
     * addCovidVaccineDetails; otherwise it posts the selected age group's vaccine list with
     * age_id, gender, dob and adult_type to addVaccineDetails. Both paths dismiss the progress
     * dialog on a response or a failure.
     */
    private void updateData() {

        if (spinnerPeriod.getSelectedItem() == null) return;
        if (spinnerPeriod.getSelectedItem().toString().equals("Covid")) {
            showProgressDialog(getString(R.string.please_wait));
            HashMap<String, Object> param = new HashMap<>();
            param.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
            param.put("member_id", userModel.getVid());
            param.put("covid_vaccines", covidModels);
            Log.e("updateData", param.toString() + " ");

            Api.getInstance().getApiMethods().addCovidVaccineDetails(param).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        toast(response.body().getMessage());
                    }
                    else{
                        toast("Please try again");
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                }
            });
        }
else {
            showProgressDialog(getString(R.string.please_wait));
            HashMap<String, Object> param = new HashMap<>();
            param.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
            param.put("member_id", userModel.getVid());
            param.put("gender", userModel.getGender());
            param.put("dob", userModel.getDob());
            param.put("adult_type", userModel.isAdult() ? "1" : "0");
            param.put("vaccine_id", tImeModels.getVaccinelist());
            param.put("age_id", ageId);
            Log.e("updateData", param.toString() + " ");

            Api.getInstance().getApiMethods().addVaccineDetails(param).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        if (getString(R.string.inactive_profile).equals(response.body().getMessage()))
                            RxBus.publish("inactiveUser");
                        else
                            toast(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * onResume also runs right after onCreate, so the list is requested again on first start and
     * on every return, for example after VaccineChartActivity closes; recyclerView is non-null
     * whenever onCreate has run. Without a member, as in onCreate, nothing is fetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (recyclerView != null && userModel != null)
            getVaccineList();
    }
}
