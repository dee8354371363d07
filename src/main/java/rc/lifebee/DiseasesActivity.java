/*
 * Shows the signed-in user's saved symptom records for one category, chosen by the "category"
 * intent extra: 1 fever, 2 headache, 3 pain, 4 cough, 6 women's abdominal symptoms, 7 corvid
 * details. Category 5 opens FertilityCalendar1 instead. Records are fetched asynchronously with
 * the auth key from AppPrefs. The reply decides which adapter fills the RecyclerView, and tvNoData
 * is shown when there is nothing to list. initView must run before any fetch, because the
 * callbacks write to diseaseList and tvNoData. onResume fetches again, so records added through
 * the add screen appear on return.
 */
package rc.lifebee;

import adapters.CorvidDetailsAdapter;
import adapters.lifestreams.CoughListAdapter;
import adapters.lifestreams.FeverListAdapter;
import adapters.lifestreams.HeadacheListAdapter;
import adapters.lifestreams.PainListAdapter;
import adapters.lifestreams.WomenListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fertility.FertilityCalendar1;

import java.util.ArrayList;
import java.util.HashMap;

import models.objectModel.CoughModel;
import models.objectModel.FeverModel;
import models.objectModel.HeadacheModel;
import models.objectModel.PainModel;
import models.objectModel.WomenModel;
import models.responseModel.FeverResponseModel;
import models.responseModel.PreviousCorvidDetailsResponse;

import rc.lifebee.lifestreams.AddDiseasesBaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

/**
 * Implements TimePickerCallback only to satisfy the interface; onTimeSet has an empty body.
 */
public class DiseasesActivity extends BaseActivity implements TimePickerCallback {

    protected FrameLayout fragContainer;
    protected RecyclerView diseaseList;
    FeverListAdapter feverListAdapter;
    static int selection;
    ArrayList<FeverModel> feverModels;
    ArrayList<HeadacheModel> headacheModels;
    ArrayList<PainModel> painModel;
    ArrayList<CoughModel> coughModels;
    protected LinearLayout spnrContainer;
    String[] diseases = {"Fever", "Headache", "Pain", "Cough","Womens1", "Womens2"};
    MenuItem addMenuButton,graphMenuButton;
    /**
     * Category from the intent. It picks the title, the fetch path and whether the chart item is
     * shown, and it is passed on to the add screen.
     */
    int selCategory;
    ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsList;
    protected TextView tvNoData;
    /**
     * Both covid values stay null unless the category is 7. addDisease forwards them to the add
     * screen either way.
     */
    private String selectedLanForCovid=null;
    private String selectedOptionType=null;
    ArrayList<WomenModel> womenModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_diseases);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no "category" extra the default of 1 applies, so the screen behaves as the fever
        // list.
        selCategory = getIntent().getIntExtra("category", 1);
        selection=0;

        initView();
        // Case 5 sets no title and loads no list here; it only launches the fertility calendar on
        // top of this screen.
        switch (selCategory) {
            case 1:
                getSupportActionBar().setTitle(getString(R.string.fever_records));
                getDiseaseList(1);
                break;
            case 2:
                getSupportActionBar().setTitle(getString(R.string.headache_records));
                getDiseaseList(2);
                break;
                case 6:
                getSupportActionBar().setTitle(getString(R.string.women_abdominal_symptoms));
                getDiseaseList(6);
                break;
            case 3:
                getSupportActionBar().setTitle(getString(R.string.pain_records));
                getDiseaseList(3);
                break;
            case 4:
                getSupportActionBar().setTitle(getString(R.string.cough_records));
                getDiseaseList(4);
                break;
            case 5:
                startActivity(new Intent(getApplicationContext(), FertilityCalendar1.class));
                break;
            case 7:
                getSupportActionBar().setTitle(getString(R.string.corvid_full));
                // The "Lang" extra becomes the language parameter of the corvid request and is
                // also handed to CorvidDetailsAdapter with the selected option.
                selectedLanForCovid=getIntent().getStringExtra("Lang");
                selectedOptionType=getIntent().getStringExtra("SelectedOption");
                getCorvidDetails();
                break;
        }


    }

    /**
     * Loads corvid records through Api.getCorvidList. On success with a non-empty list it installs
     * a CorvidDetailsAdapter and hides tvNoData. If the list is empty, null or the call fails, it
     * only shows tvNoData and leaves the current adapter in place.
     */
    private void getCorvidDetails() {

       String authKey= AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        Api.getInstance().getCorvidList(authKey, selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object response) {
                Log.d("aukyewqje", "OnResponseObtained: "+success);
                if (success){
                    // The cast relies on Api passing this list type as the response object
                    // whenever success is true.
                    previousCorvidDetailsList=(ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails>)response;
                    if (previousCorvidDetailsList!=null&&previousCorvidDetailsList.size()!=0){
                        // if previous details are found
                        tvNoData.setVisibility(View.GONE);
                        diseaseList.setAdapter(new CorvidDetailsAdapter(DiseasesActivity.this,
                                previousCorvidDetailsList,selectedLanForCovid,selectedOptionType));
                    }else{
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }else{
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Binds the views and gives the list a vertical LinearLayoutManager. This must happen before
     * any fetch callback touches diseaseList or tvNoData.
     */
    private void initView() {

        fragContainer = findViewById(R.id.fragContainer);
        diseaseList = findViewById(R.id.diseaseList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        diseaseList.setLayoutManager(llm);


        // Uses the project's own DividerItemDecoration with the divider drawable to draw
        // separators between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        diseaseList.addItemDecoration(dividerItemDecoration);

        spnrContainer = findViewById(R.id.spnr_container);

        tvNoData=findViewById(R.id.tvNoData);

    }

    /**
     * Posts a form of auth_key, category and action "get", then handles the reply in a Retrofit
     * callback. Retrofit on Android runs that callback on the main thread, so it can touch views
     * directly. The progress dialog opened here is dismissed on every path: success, server
     * refusal, HTTP error and network failure.
     */
    private void getDiseaseList(int category) {
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth_key",authKey);
        hashMap.put("category",String.valueOf(category));
        hashMap.put("action","get");
        // The same getFeverData call serves every category; only the "category" field changes. For
        // example, category 3 sends {auth_key, category:"3", action:"get"}, and the reply is read
        // through getPains().
        Api.getInstance().getApiMethods().getFeverData(hashMap).enqueue(new Callback<FeverResponseModel>() {
            @Override
            public void onResponse(Call<FeverResponseModel> call, Response<FeverResponseModel> response) {
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    // A successful HTTP status is assumed to carry a non-null body; isSuccess is
                    // the server's own flag inside that body.
                    if (response.body().isSuccess()) {
                        // Each case reads its own list from the same data object, keeps it in the
                        // matching field, and builds the matching adapter. Unknown categories fall
                        // through and leave the list unchanged.
                        switch (category) {
                            case 1:
                                feverModels = response.body().getData().getFevers();
                                if (feverModels != null && !feverModels.isEmpty()) {
                                    feverListAdapter = new FeverListAdapter(getApplicationContext(), feverModels);
                                    diseaseList.setAdapter(feverListAdapter);
                                    tvNoData.setVisibility(View.GONE);
                                } else {
                                    // Clearing the adapter removes rows from an earlier load, so
                                    // the empty message is not shown beside stale records.
                                    diseaseList.setAdapter(null);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                headacheModels = response.body().getData().getHeadacheModels();
                                if (headacheModels != null && !headacheModels.isEmpty()) {
                                    HeadacheListAdapter headacheListAdapter = new HeadacheListAdapter(getApplicationContext(), headacheModels);
                                    diseaseList.setAdapter(headacheListAdapter);
                                    tvNoData.setVisibility(View.GONE);
                                } else {
                                    diseaseList.setAdapter(null);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                                case 6:
                                womenModel = response.body().getData().getWomen();
                                if (womenModel != null && !womenModel.isEmpty()) {
                                    WomenListAdapter womenListAdapter = new WomenListAdapter(getApplicationContext(), womenModel);
                                    diseaseList.setAdapter(womenListAdapter);
                                    tvNoData.setVisibility(View.GONE);
                                } else {
                                    diseaseList.setAdapter(null);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                                painModel = response.body().getData().getPains();
                                if (painModel != null && !painModel.isEmpty()) {
                                    PainListAdapter painListAdapter = new PainListAdapter(getApplicationContext(), painModel);
                                    diseaseList.setAdapter(painListAdapter);
                                    tvNoData.setVisibility(View.GONE);
                                } else {
                                    diseaseList.setAdapter(null);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4:
                                coughModels = response.body().getData().getCoughs();
                                if (coughModels != null && !coughModels.isEmpty()) {
                                    CoughListAdapter coughListAdapter = new CoughListAdapter(getApplicationContext(), coughModels);
                                    diseaseList.setAdapter(coughListAdapter);
                                    tvNoData.setVisibility(View.GONE);
                                } else {
                                    diseaseList.setAdapter(null);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    } else {
                        dismissProgressDialog();
                        // When the server's message matches the localized inactive-profile text,
                        // the "inactiveUser" event is published on RxBus. Any other refusal only
                        // closes the dialog.
                        if(response.body().getMessage().equals(getString(R.string.inactive_profile))){
                            RxBus.publish("inactiveUser");
                        }
                    }
                } else {
                    // For a non-2xx reply, the list and empty view keep whatever they showed
                    // before.
                    dismissProgressDialog();
                }
            }
            @Override
            public void onFailure(Call<FeverResponseModel> call, Throwable t) {
                dismissProgressDialog();
            }
        });


    }


    /**
     * Inflates the add and chart items. The chart item is made visible only for the fever category
     * and opens GraphActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        addMenuButton = menu.findItem(R.id.action_add);
        graphMenuButton = menu.findItem(R.id.action_chart);
        if (selCategory==1){
            graphMenuButton.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Home acts as back. Handled items still return the superclass result, so BaseActivity sees
     * every selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                addDisease();
                break;
                case R.id.action_chart:
                    startActivity(new Intent(DiseasesActivity.this,GraphActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens AddDiseasesBaseActivity with the current category and the covid language and option,
     * which are null outside category 7. The new-task flag makes it start as a separate task.
     */
    public void addDisease() {
        Intent intent = new Intent(this, AddDiseasesBaseActivity.class);
        intent.putExtra("category", selCategory);
        intent.putExtra("Lang",selectedLanForCovid);
        intent.putExtra("SelectedOption",selectedOptionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // selCategory is never 0 after onCreate unless an explicit 0 was passed in, since the
        // extra defaults to 1.
        if(selCategory!=0) {

            // onResume runs after onCreate and again whenever the screen returns to the front,
            // such as after the add screen closes. This reload picks up new entries, reusing the
            // stored covid language for category 7.
            if (selCategory==7){
                getCorvidDetails();
            }else{
            getDiseaseList(selCategory);
            }
        }
    }


    @Override
    public void onTimeSet(long hour, long min) {

    }
}
