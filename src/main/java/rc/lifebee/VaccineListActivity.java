/*
 * Lists a member's vaccines grouped by age period and lets the user submit the period currently
 * shown. onCreate reads the type, the optional "adult" marker and the user, then requests the list
 * through the Api singleton if a user is present. The result comes back as a VaccineListResponse
 * event to the @Subscribe handler, which fills the period spinner. Each spinner selection stores
 * the chosen period in tImeModels and ageId and rebinds the grid. Update posts that stored period
 * through a Retrofit callback, so it depends on a selection having been made first.
 */
package rc.lifebee;

import adapters.vaccine.VaccinesAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.VaccineModel;
import models.objectModel.VaccineTImeModel;
import models.objectModel.VaccineUserModel;
import models.responseModel.BaseResponse;
import models.responseModel.VaccineListResponse;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class VaccineListActivity extends BaseActivity implements View.OnClickListener {
    VaccineUserModel userModel;
    RecyclerView recyclerView;
    Spinner spinnerPeriod;
    View btnPlanner, btnUpdate;
    /**
     * The currently selected age period; it is assigned only in the spinner listener and read by
     * updateData.
     */
    VaccineTImeModel tImeModels;
    String vaccineType, adult;
    String ageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.vaccines));
        // Used unchecked by getVaccineList, so it must be present whenever a user is passed.
        vaccineType = getIntent().getStringExtra("vaccine");
        adult = getIntent().getStringExtra("adult");

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);


        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        spinnerPeriod = findViewById(R.id.spinnerPeriod);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnPlanner = findViewById(R.id.btnPlanner);
        btnUpdate.setOnClickListener(this);
        btnPlanner.setOnClickListener(this);

        // The planner button appears only when no "adult" extra was sent. The list buttons of
        // VaccineFillterDashboard always send "ADULT", so the planner is hidden when this screen
        // is opened from there.
        if (adult == null) {
            btnPlanner.setVisibility(View.VISIBLE);
        } else {
            btnPlanner.setVisibility(View.GONE);
        }

        userModel = getIntent().getParcelableExtra("vaccineUser");
        // Without a user, no request is made and both the grid and the spinner stay empty.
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

    private void setSpinner(List<VaccineTImeModel> models) {
        List<VaccineTImeModel> finalModelsArr = new ArrayList<>();

        finalModelsArr = models;

        // Labels are added in the same order as models, so a spinner position indexes directly
        // back into the model list.
        List<String> list = new ArrayList<>();
        for (VaccineTImeModel vaccineStatusModel : finalModelsArr)
            list.add(vaccineStatusModel.getName());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                list);
        spinnerPeriod.setAdapter(adapter);
        // An effectively final copy is needed so the anonymous listener can capture it.
        List<VaccineTImeModel> finalModelsArr1 = finalModelsArr;
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tImeModels = finalModelsArr1.get(position);

                ageId = tImeModels.getId();
                setListView(tImeModels.getVaccinelist());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    private void setListView(List<VaccineModel> models) {
        VaccinesAdapter vaccinesAdapter = new VaccinesAdapter(this, models);
        recyclerView.setAdapter(vaccinesAdapter);
        // An empty period hides Update, since there is nothing to submit.
        if (models.isEmpty())
            btnUpdate.setVisibility(View.GONE);
        else
            btnUpdate.setVisibility(View.VISIBLE);


    }


    private void getVaccineList() {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> data = new HashMap<>();
        data.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        data.put("member_id", userModel.getVid());
        data.put("gender", userModel.getGender());
        data.put("dob", userModel.getDob());



            // conducted_by is "1" for "ADULT" and "IAP" and "2" for every other type, e.g. "NIP"
            // sends "2".
            if(vaccineType.equals("ADULT")){
                data.put("conducted_by", "1");
            }else if(vaccineType.equals("IAP")){
                data.put("conducted_by", "1");
            }else {
                data.put("conducted_by", "2");
            }

        data.put("adult_type", userModel.isAdult() ? "1" : "0");

        // This call takes no callback; its answer arrives as an event in onVaccineResponse.
        Api.getInstance().getVaccineList(data);
    }

    @Subscribe
    public void onVaccineResponse(VaccineListResponse response) {
        dismissProgressDialog();
        // Failure or missing data leaves the spinner empty. Of these cases, only the
        // inactive-profile message is acted on, by publishing "inactiveUser" on RxBus.
        if (!response.isSuccess() || response.getData() == null) {
            if (response.getMessage().equals(getString(R.string.inactive_profile))){
                RxBus.publish("inactiveUser");
            }
        }else setSpinner(response.getData());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void updateData() {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("member_id", userModel.getVid());
        map.put("gender", userModel.getGender());
        map.put("dob", userModel.getDob());
        map.put("adult_type", userModel.isAdult() ? "1" : "0");
        // Sends the whole vaccine list of the selected period rather than a single id; how it is
        // serialized is left to the Api layer.
        map.put("vaccine_id", tImeModels.getVaccinelist());
        map.put("age_id", ageId);
        // Log the request without the auth key
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("auth_key");
        Log.e("updateData", logMap.toString() + " ");

        Api.getInstance().getApiMethods().addVaccineDetails(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                // On a successful HTTP response, the inactive-profile message triggers the
                // "inactiveUser" broadcast and any other message is shown as a toast.
                if (response.isSuccessful()) {
                    if (getString(R.string.inactive_profile).equals(response.body().getMessage()))
                        RxBus.publish("inactiveUser");
                    else
                        toast(response.body().getMessage());
                }else if (response.body() != null && response.body().getMessage().equals(getString(R.string.inactive_profile))){
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A network failure only closes the dialog; the user sees no message.
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }



    @Override
    public void onTimeSet(long from, long to) {}
}
