/*
 * Shows a side-by-side comparison of three COVID vaccines for adults, fetched from the server once
 * the screen opens. onCreate binds three parallel sets of views (name, company, dosage, efficacy,
 * mechanism, adverse effects and a flag image) and then calls getCovidVaccineList. That method
 * posts an asynchronous request, and its callback writes the first three entries of the returned
 * list into the three view sets. An empty list shows the no-data label instead. A response flagged
 * as an inactive profile is broadcast over RxBus.
 */
package rc.lifebee;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import models.responseModel.CovidVaccineList;
import models.responseModel.CovidVaccineListResponse;

import rc.lifebee.activeandroid.Cache;
import rc.lifebee.activeandroid.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class CovidVaccineActivity extends BaseActivity {
    TextView textView;
    RecyclerView recyclerView;
    ImageView imageButton;
    /**
     * The unsuffixed view set shows the first list entry, the _2 set the second and the _3 set the
     * third. The advice_* fields display the adverse-effect text, not advice.
     */
    TextView username_adult, company_name, advice_txt, mechanism_txt, efficacy_txt, dosage_txt;
    ImageView imageButton_2;
    TextView username_adult_2, company_name_2, advice_txt_2, mechanism_txt_2, efficacy_txt_2, dosage_txt_2;
    ImageView imageButton_3;
    TextView username_adult_3, company_name_3, advice_txt_3, mechanism_txt_3, efficacy_txt_3, dosage_txt_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_vaccine);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above. The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Empty-state label, made visible only when the server returns an empty vaccine list.
        textView = findViewById(R.id.nodata);
        setTitle(getString(R.string.vaccines_compare));
        recyclerView = findViewById(R.id.covid_vaccine_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(CovidVaccineActivity.this, R.drawable.divider));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // This vertical, non-reversed manager replaces the one set a few lines above, so it is the
        // one the list actually uses. The divider drawable is drawn between rows.
        recyclerView.setLayoutManager(layoutManager);


        // Flag image slots, one per compared vaccine, filled by Picasso in the response callback.
        imageButton = findViewById(R.id.imageButton_1);
        imageButton_2 = findViewById(R.id.imageButton_2);
        imageButton_3 = findViewById(R.id.imageButton_3);

        username_adult = findViewById(R.id.username_adult);
        company_name = findViewById(R.id.company_name);

        username_adult_2 = findViewById(R.id.username_adult_2);
        company_name_2 = findViewById(R.id.company_name_2);

        username_adult_3 = findViewById(R.id.username_adult_3);
        company_name_3 = findViewById(R.id.company_name_3);


        dosage_txt = findViewById(R.id.dosage_txt);
        dosage_txt_2 = findViewById(R.id.dosage_txt_2);
        dosage_txt_3 = findViewById(R.id.dosage_txt_3);

        efficacy_txt = findViewById(R.id.efficacy_txt);
        efficacy_txt_2 = findViewById(R.id.efficacy_txt_2);
        efficacy_txt_3 = findViewById(R.id.efficacy_txt_3);

        mechanism_txt = findViewById(R.id.mechanism_txt);
        mechanism_txt_2 = findViewById(R.id.mechanism_txt_2);
        mechanism_txt_3 = findViewById(R.id.mechanism_txt_3);

        advice_txt = findViewById(R.id.advice_txt);
        advice_txt_2 = findViewById(R.id.advice_txt_2);
        advice_txt_3 = findViewById(R.id.advice_txt_3);

        // Called last so that every field the callback writes to is already bound. A response
        // arriving before these lookups would hit null views.
        getCovidVaccineList();
    }

    /**
     * Required override; this screen ignores time-set callbacks.
     */
    @Override
    public void onTimeSet(long id, long idName) {

    }

    /**
     * Loads the vaccine list for adults and fills the three comparison cards. The work is
     * asynchronous, so the views only change when Retrofit calls back.
     */
    public void getCovidVaccineList() {
        // When offline, the method returns silently with no toast, and the layout keeps its
        // default contents.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        // The adult flag is sent as the string "1", not as a number or boolean.
        map.put("is_adult", "1");
        // The request is enqueued and Retrofit delivers the callbacks on Android's main thread.
        // That is why the callback can touch views directly.
        Api.getInstance().getApiMethods().getVaccineCovid(map).enqueue(new Callback<CovidVaccineListResponse>() {
            @Override
            public void onResponse(Call<CovidVaccineListResponse> call, Response<CovidVaccineListResponse> response) {
                // Non-2xx responses are ignored, with no message and no retry.
                if (response.isSuccessful()) {
                    CovidVaccineListResponse covidVaccineListResponse = response.body();
                    // Logs the whole parsed response serialized back to JSON with Gson, at error
                    // level.
                    Log.e("Covid list", "Covid List response " + new Gson().toJson(covidVaccineListResponse));
                    // Both conditions must hold: the status string must be exactly "success" and
                    // the data list must be present. Any other case falls through to the
                    // inactive-profile check on the message.
                    if (covidVaccineListResponse.getStatus().equals("success") && covidVaccineListResponse.getData() != null) {
                        List<CovidVaccineList> vaccineList = covidVaccineListResponse.getData();
                        Log.e("Covid list", "Covid List " + vaccineList.size());
                        // For an empty list, the no-data label replaces the list area and no card
                        // is filled.
                        if (vaccineList.size() == 0) {
                            textView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The first entry fills the first card.
                            CovidVaccineList vaccineList1 = vaccineList.get(0);
                            username_adult.setText(vaccineList1.getName());
                            company_name.setText(vaccineList1.getCompany());
                            dosage_txt.setText(vaccineList1.getDosage());
                            // From API 24 (N) onward, the two-argument fromHtml with compact mode
                            // is used. Older devices take the single-argument form. The same split
                            // is repeated for every HTML field below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                efficacy_txt.setText(Html.fromHtml(vaccineList1.getEfficiency(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                efficacy_txt.setText(Html.fromHtml(vaccineList1.getEfficiency()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                mechanism_txt.setText(Html.fromHtml(vaccineList1.getMechanismAction(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                mechanism_txt.setText(Html.fromHtml(vaccineList1.getMechanismAction()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                advice_txt.setText(Html.fromHtml(vaccineList1.getAdverseEffect(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                advice_txt.setText(Html.fromHtml(vaccineList1.getAdverseEffect()));
                            // The flag path is appended to the API base URL the app uses after
                            // every backslash-slash pair in it is removed. The bundled india drawable is
                            // shown while loading and again if the load fails.
                            Picasso.with(Cache.getContext()).load(Api.baseUrl() + vaccineList1.getFlagUrl().replace("\\/", ""))
                                    .placeholder(R.drawable.india).error(R.drawable.india)
                                    .into(imageButton);

                            // The second entry fills the second card, field for field like the
                            // first.
                            if (vaccineList.size() < 2) return;
                            CovidVaccineList vaccineList2 = vaccineList.get(1);
                            username_adult_2.setText(vaccineList2.getName());
                            company_name_2.setText(vaccineList2.getCompany());
                            dosage_txt_2.setText(vaccineList2.getDosage());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                efficacy_txt_2.setText(Html.fromHtml(vaccineList2.getEfficiency(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                efficacy_txt_2.setText(Html.fromHtml(vaccineList2.getEfficiency()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                mechanism_txt_2.setText(Html.fromHtml(vaccineList2.getMechanismAction(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                mechanism_txt_2.setText(Html.fromHtml(vaccineList2.getMechanismAction()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                advice_txt_2.setText(Html.fromHtml(vaccineList2.getAdverseEffect(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                advice_txt_2.setText(Html.fromHtml(vaccineList2.getAdverseEffect()));
                            Picasso.with(Cache.getContext()).load(Api.baseUrl() + vaccineList2.getFlagUrl().replace("\\/", ""))
                                    .placeholder(R.drawable.india).error(R.drawable.india)
                                    .into(imageButton_2);

                            // The third entry fills the third card, which completes the
                            // comparison.
                            if (vaccineList.size() < 3) return;
                            CovidVaccineList vaccineList3 = vaccineList.get(2);
                            username_adult_3.setText(vaccineList3.getName());
                            company_name_3.setText(vaccineList3.getCompany());
                            dosage_txt_3.setText(vaccineList3.getDosage());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                efficacy_txt_3.setText(Html.fromHtml(vaccineList3.getEfficiency(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                efficacy_txt_3.setText(Html.fromHtml(vaccineList3.getEfficiency()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                mechanism_txt_3.setText(Html.fromHtml(vaccineList3.getMechanismAction(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                mechanism_txt_3.setText(Html.fromHtml(vaccineList3.getMechanismAction()));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                advice_txt_3.setText(Html.fromHtml(vaccineList3.getAdverseEffect(), Html.FROM_HTML_MODE_COMPACT));
                            else
                                advice_txt_3.setText(Html.fromHtml(vaccineList3.getAdverseEffect()));
                            Picasso.with(Cache.getContext()).load(Api.baseUrl() + vaccineList3.getFlagUrl().replace("\\/", ""))
                                    .placeholder(R.drawable.india).error(R.drawable.india)
                                    .into(imageButton_3);
                        }
                    } else if (covidVaccineListResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                        // Broadcasts the "inactiveUser" event when the server's message equals the
                        // inactive-profile string resource.
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            // Network failures are ignored; the screen keeps whatever it showed before.
            @Override
            public void onFailure(Call<CovidVaccineListResponse> call, Throwable t) {
            }
        });
    }


    /**
     * The toolbar up arrow behaves like the back button. The event is still passed to the
     * superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        int id = mi.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(mi);
    }
}
