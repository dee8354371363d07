/*
 * Shows one member's vaccines for a chosen period, split into those not yet taken and those taken,
 * and posts an update for them. onCreate reads the intent extras and, when a member model is
 * present, calls getVaccineList, which sends the filter request and returns. onVaccineResponse,
 * subscribed for VaccineListResponse events, closes the progress dialog and passes the periods to
 * setSpinner. setSpinner fills the spinner and both grids and stores the first period and its id
 * in tImeModels and ageId, which updateData later sends. The userFilter extra is the period code,
 * and it also decides which headers, grids and empty messages are visible.
 */
package rc.lifebee;

import adapters.vaccine.VaccinesGridAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

public class VaccineListFilterActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView, recyclerViewTaken;
    LinearLayout vaccine_taken_layout;
    Spinner spinnerPeriod;
    /**
     * vaccineType picks conducted_by in getVaccineList. userFilter is both the period code sent to
     * the server and the switch for the header texts: "1", "2" and "3" label last, current and
     * upcoming year, and null or any other value shows the plain layout.
     */
    String vaccineType, adult, userFilter;
    VaccineUserModel userModel;
    TextView text, text_empty, recommenrded_empty, taken_empty;
    /**
     * Together with ageId, holds the first period of the last non-empty response. setSpinner sets
     * both and updateData reads them, so they stay null until such a response has arrived.
     */
    VaccineTImeModel tImeModels;

    View btnUpdate;
    String ageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_list_filter);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.vaccines));
        vaccineType = getIntent().getStringExtra("vaccine");
        adult = getIntent().getStringExtra("adult");
        userFilter = getIntent().getStringExtra("userFilter");

        vaccine_taken_layout = findViewById(R.id.vaccine_taken_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerViewTaken = (RecyclerView) findViewById(R.id.recyclerView_taken);
        // Both grids use two columns and the same divider drawable, but each gets its own layout
        // manager and decoration, because a RecyclerView layout manager can be attached to only
        // one RecyclerView.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(VaccineListFilterActivity.this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        GridLayoutManager linearLayoutManagerTaken = new GridLayoutManager(this, 2);
        recyclerViewTaken.setLayoutManager(linearLayoutManagerTaken);
        DividerItemDecoration itemDecorationTaken = new DividerItemDecoration(ContextCompat.getDrawable(VaccineListFilterActivity.this, R.drawable.divider));
        recyclerViewTaken.addItemDecoration(itemDecorationTaken);


        spinnerPeriod = findViewById(R.id.spinnerPeriod);

        btnUpdate = findViewById(R.id.btnUpdate);

        text_empty = findViewById(R.id.text_empty);
        taken_empty = findViewById(R.id.taken_empty);
        recommenrded_empty = findViewById(R.id.recommenrded_empty);
        text = findViewById(R.id.text);

        btnUpdate.setOnClickListener(this);

        // Only null or an unknown code keeps linearLayout visible. The three period codes hide it,
        // and code "1" also hides the suggestion text.
        if (userFilter == null) {
            text.setText("");
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        } else if (userFilter.equals("1")) {
            text.setText("Last Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_suggsest).setVisibility(View.INVISIBLE);
        } else if (userFilter.equals("2")) {
            text.setText("Current Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        } else if (userFilter.equals("3")) {
            text.setText("Upcoming Year Vaccine");
            findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        } else {
            text.setText("");
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
        }


        // Without a vaccineUser extra no request is made and the grids stay empty, since
        // getVaccineList reads the member's id, gender, date of birth and adult flag from this
        // model.
        userModel = getIntent().getParcelableExtra("vaccineUser");
        if (userModel != null) {
            getSupportActionBar().setTitle(userModel.getName());
            getVaccineList();
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpdate) {
            updateData();
        }
    }

    /**
     * Example: periods P1 with [A taken, B not taken] and P2 with [C not taken] give spinner
     * entries "P1" and "P2", a not-taken grid of B and C, and a taken list of A. tImeModels
     * becomes P1.
     */
    private void setSpinner(List<VaccineTImeModel> list) {

        List<VaccineModel> NotTakenList = new ArrayList<>();
        List<VaccineModel> TakenList = new ArrayList<>();
        List<String> vacc = new ArrayList<>();
        for (VaccineTImeModel vt : list) {
            vacc.add((vt.getName()));
        }
        ArrayAdapter<String> adapterVacc = new ArrayAdapter<>(VaccineListFilterActivity.this,
                android.R.layout.simple_spinner_dropdown_item, vacc);
        spinnerPeriod.setAdapter(adapterVacc);
        // onVaccineResponse returns before calling here when the list is empty, so index 0 exists.
        tImeModels = list.get(0);
        ageId = tImeModels.getId();
        // split every period's vaccines into taken and not yet taken
        for (int i = 0; i < list.size(); i++) {
            List<VaccineModel> NotTakenList_temp = new ArrayList<>();
            List<VaccineModel> NotTakenList_temp2 = new ArrayList<>();
            List<VaccineModel> TakenList_temp = new ArrayList<>();
            List<VaccineModel> withoutlist = new ArrayList<>();
            List<VaccineModel> vaccinelist = list.get(i).getVaccinelist();
            List<VaccineModel> withoutlist_temp = list.get(i).getVaccineWithoutlist();
            for (int j = 0; j < vaccinelist.size(); j++) {
                if (vaccinelist.get(j).isTaken()) {
                    TakenList_temp.add(vaccinelist.get(j));
                } else {
                    NotTakenList_temp.add(vaccinelist.get(j));
                }
            }
            NotTakenList.addAll(NotTakenList_temp);
            TakenList.addAll(TakenList_temp);
        }
        // The not-taken grid is filled for every period code. The taken grid, its title and both
        // per-grid empty messages appear only for the current-year code "2".
        setListView(NotTakenList);

        if ("2".equals(userFilter))
            findViewById(R.id.title_vacc).setVisibility(View.VISIBLE);
        if (TakenList.size() != 0 && "2".equals(userFilter)) {
            setListViewTaken(TakenList);
            vaccine_taken_layout.setVisibility(View.VISIBLE);
            findViewById(R.id.title_vacc).setVisibility(View.VISIBLE);
        }
        if (NotTakenList.isEmpty() && "2".equals(userFilter)) {
            recommenrded_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        if (TakenList.isEmpty() && "2".equals(userFilter)) {
            taken_empty.setVisibility(View.VISIBLE);
            recyclerViewTaken.setVisibility(View.GONE);
        }

        // btnUpdate is hidden when there are no vaccines and shown otherwise.
        if (NotTakenList.isEmpty() && TakenList.isEmpty()) {
            btnUpdate.setVisibility(View.GONE);
            // With nothing in either list, codes "1" to "3" show a period-specific message in
            // text_empty and hide relativeLayout2. Null or another code keeps linearLayout visible
            // instead.
            if (userFilter == null) {
                text.setText("");
            } else if (userFilter.equals("1")) {
                text_empty.setText("No Vaccine for Last Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            } else if (userFilter.equals("2")) {
                text_empty.setText("No Vaccine for Current Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            } else if (userFilter.equals("3")) {
                text_empty.setText("No Vaccine for Next Year");
                text_empty.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            } else {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }
        } else {
            // With at least one vaccine, the three period codes hide linearLayout, while null or
            // another code shows it with an empty header.
            btnUpdate.setVisibility(View.VISIBLE);
            if (userFilter == null) {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            } else if (userFilter.equals("1")) {
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            } else if (userFilter.equals("2")) {
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            } else if (userFilter.equals("3")) {
                findViewById(R.id.linearLayout).setVisibility(View.GONE);
            } else {
                text.setText("");
                findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            }
        }
    }


    private void setListView(List<VaccineModel> list) {
        VaccinesGridAdapter adapter = new VaccinesGridAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    private void setListViewTaken(List<VaccineModel> list) {
        VaccinesGridAdapter adapter = new VaccinesGridAdapter(list);
        recyclerViewTaken.setAdapter(adapter);
    }

    /**
     * Opens the progress dialog that onVaccineResponse closes. Example: vaccineType "IAP" sends
     * conducted_by "1", "NIP" sends "2", and any other value sends "0". adult_type is "1" for
     * adults and "0" otherwise.
     */
    private void getVaccineList() {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("member_id", userModel.getVid());
        map.put("period_years", userFilter);
        map.put("gender", userModel.getGender());
        map.put("dob", userModel.getDob());
        if (vaccineType.equals("NIP"))
            map.put("conducted_by", "2");
        else if (vaccineType.equals("IAP"))
            map.put("conducted_by", "1");
        else
            map.put("conducted_by", "0");
        map.put("adult_type", !userModel.isAdult() ? "0" : "1");
        Api.getInstance().getVaccineFilterList(map);
    }

    /**
     * On success with an empty list it returns without touching the views, so the grids keep what
     * they showed before. On failure, only the inactive-profile message has an effect: it
     * publishes "inactiveUser" on RxBus, and other messages are dropped.
     */
    @Subscribe
    public void onVaccineResponse(VaccineListResponse model) {
        dismissProgressDialog();
        if (model.isSuccess() && model.getData() != null) {
            List<VaccineTImeModel> list = model.getData();
            if (list.size() == 0) {
                return;
            }
            setSpinner(list);
        } else {
            if (model.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long remainingMillis, long elapsedMillis) {

    }

    /**
     * Sends the vaccine list of the period held in tImeModels, with ageId as age_id, plus the
     * member fields. It depends on setSpinner having set both values.
     */
    private void updateData() {
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("member_id", userModel.getVid());
        map.put("gender", userModel.getGender());
        map.put("dob", userModel.getDob());
        map.put("adult_type", !userModel.isAdult() ? "0" : "1");
        map.put("vaccine_id", tImeModels.getVaccinelist());
        map.put("age_id", ageId);
        // The log copy drops auth_key so the logged map has no auth key, while the request map
        // still sends it.
        HashMap<String, Object> logMap = new HashMap<>(map);
        logMap.remove("auth_key");
        Log.e("updateData", logMap.toString() + " ");

        // The dialog closes on both response and failure. On success, a body with the
        // inactive-profile message publishes "inactiveUser" and any other message is shown as a
        // toast. An unsuccessful status or an empty body shows nothing.
        Api.getInstance().getApiMethods().addVaccineDetails(map).enqueue(new Callback<BaseResponse>() {
            @Override

            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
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
                // A network failure only logs the trace and closes the dialog; the user sees no
                // message.
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }
}
