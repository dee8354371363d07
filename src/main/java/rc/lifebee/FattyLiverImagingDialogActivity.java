/*
 * Shows the user's list of fatty-liver biomarker imaging results fetched from the server, and lets
 * the user add an entry through a dialog or delete one through an EventBus event. retrieveData
 * runs on every onResume: it first puts the screen into a "Retrieving data" state, then its
 * callback stores the list in previousCorvidDetailsList and either fills the RecyclerView through
 * displayData and displayData1 or shows the no-data text. The views are looked up into fields in
 * onCreate, or again in dataRefresh, so every other method depends on one of those having run. A
 * delete calls the server and, when the response is successful, runs retrieveData again so the
 * list matches the server.
 */
package rc.lifebee;

import adapters.FattyLiverBiomarkAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;

import fragments.AddBiomarkImageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import models.responseModel.BaseResponse;
import models.responseModel.ConfigDataFattyLiverBioMarkImaging;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class FattyLiverImagingDialogActivity extends BaseActivity {
    TextView latUpdatedDateTextView;
    CardView detailsCardView;
    TextView totalScoreTextView;
    RecyclerView symptompRecyclerViewlist;
    /**
     * Holds the first item of the last fetched list; both display methods set it.
     */
    ConfigDataFattyLiverBioMarkImaging.Datum previousCorvidDetails;
    TextView noDataTextView;
    boolean isSymptomsShown = false;
    ScrollView covidInfoScrollView;
    /**
     * Stays null until a fetch succeeds, and is only overwritten on success, so a failed fetch
     * keeps the previous list.
     */
    ArrayList<ConfigDataFattyLiverBioMarkImaging.Datum> previousCorvidDetailsList = null;
    /**
     * Copied from the "Lang" extra; "Eng" selects the English label, and any other value selects
     * the non-English one.
     */
    private String selectedLanForCovid = null;
    private String selectedOptionType = null;

    /**
     * Binds the layout's views into fields and sets up the toolbar and date label; data is loaded
     * later by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fattyliver_imaging_biomark_lidt);
        Toolbar toolbar = findViewById(R.id.toolbar);
        detailsCardView = findViewById(R.id.details);
        noDataTextView = findViewById(R.id.nodata);
        latUpdatedDateTextView = findViewById(R.id.update);
        symptompRecyclerViewlist = findViewById(R.id.symtompsdetails);
        // Closing the info panel brings the details card back, or the no-data text when there
        // are no records.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCovidInfo();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fattyliver Biomark Imaging");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        totalScoreTextView = findViewById(R.id.total);
        noDataTextView.setVisibility(View.GONE);

        covidInfoScrollView = findViewById(R.id.moreinfotext);
        // The "Lang" extra must be present, because equals is called on it just below.
        selectedLanForCovid = getIntent().getStringExtra("Lang");
        selectedOptionType = getIntent().getStringExtra("SelectedOption");
        if (selectedLanForCovid.equals("Eng")) {
            latUpdatedDateTextView.setText("Last updated date  ");
        } else {
            latUpdatedDateTextView.setText("\u0d05\u0d35\u0d38\u0d3e\u0d28\u0d02 \u0d05\u0d2a\u0d4d\u0d21\u0d47\u0d31\u0d4d\u0d31\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d24  \u0d24\u0d40\u0d2f\u0d24\u0d3f");
        }
    }

    /**
     * A Datum shows the card and list and hides the info panel; anything else, null included,
     * hides both and shows "no details" unless the info panel is open.
     */
    private void displayData(Object o) {
        if (o instanceof ConfigDataFattyLiverBioMarkImaging.Datum) {
            detailsCardView.setVisibility(View.VISIBLE);
            symptompRecyclerViewlist.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            previousCorvidDetails = (ConfigDataFattyLiverBioMarkImaging.Datum) o;
            covidInfoScrollView.setVisibility(View.GONE);
            TextView dateTextView = findViewById(R.id.patientname);
            TextView view = (TextView) findViewById(R.id.dateofbirth);
            view.setText("");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            symptompRecyclerViewlist.setLayoutManager(linearLayoutManager);
            // The adapter receives the whole previousCorvidDetailsList, so the argument only
            // chooses the branch and the stored item.
            displayList(symptompRecyclerViewlist);

        } else {
            detailsCardView.setVisibility(View.GONE);
            symptompRecyclerViewlist.setVisibility(View.GONE);
            noDataTextView.setText(getString(R.string.no_details_found));
            // check if covid info is  already showing
            if (covidInfoScrollView.getVisibility() == View.GONE)
                noDataTextView.setVisibility(View.VISIBLE);
            else
                noDataTextView.setVisibility(View.GONE);

        }
    }

    /**
     * Re-inflating the layout replaces every view, so each field is looked up again before
     * retrieveData touches it.
     */
    public void dataRefresh() {

        setContentView(R.layout.fattyliver_imaging_biomark_lidt);
        Toolbar toolbar = findViewById(R.id.toolbar);
        detailsCardView = findViewById(R.id.details);
        noDataTextView = findViewById(R.id.nodata);
        latUpdatedDateTextView = findViewById(R.id.update);
        symptompRecyclerViewlist = findViewById(R.id.symtompsdetails);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCovidInfo();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fattyliver Biomark Imaging");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        totalScoreTextView = findViewById(R.id.total);
        noDataTextView.setVisibility(View.GONE);
        covidInfoScrollView = findViewById(R.id.moreinfotext);
        selectedLanForCovid = getIntent().getStringExtra("Lang");
        selectedOptionType = getIntent().getStringExtra("SelectedOption");
        if (selectedLanForCovid.equals("Eng")) {
            latUpdatedDateTextView.setText("Last updated date  ");
        } else {
            latUpdatedDateTextView.setText("\u0d05\u0d35\u0d38\u0d3e\u0d28\u0d02 \u0d05\u0d2a\u0d4d\u0d21\u0d47\u0d31\u0d4d\u0d31\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d24  \u0d24\u0d40\u0d2f\u0d24\u0d3f");
        }
        // Reloads the list into the new views.
        retrieveData();
    }


    /**
     * Writes the given item's creation value into the patientname view; retrieveData calls it
     * right after displayData with the same item.
     */
    private void displayData1(Object o) {
        if (o instanceof ConfigDataFattyLiverBioMarkImaging.Datum) {
            previousCorvidDetails = (ConfigDataFattyLiverBioMarkImaging.Datum) o;
            TextView dateTextView = findViewById(R.id.patientname);
            dateTextView.setText("" + previousCorvidDetails.getCreatedOn());
        }
    }

    /**
     * Builds a new adapter over the shared list field on each call and clears isSymptomsShown.
     */
    private void displayList(RecyclerView symptompRecyclerViewlist) {
        isSymptomsShown = false;
        symptompRecyclerViewlist.setAdapter(new FattyLiverBiomarkAdapter(previousCorvidDetailsList, this));

    }


    /**
     * EventBus calls this with a Datum posted elsewhere; only its id is used.
     */
    @Subscribe
    public void onDelete(ConfigDataFattyLiverBioMarkImaging.Datum resultid) {
        Log.e("Resultdeteled", "Id " + resultid.getId());
        deleteSerumBiomaters(resultid.getId());
    }


    /**
     * With no network it shows a toast and returns without sending a request.
     */
    void deleteSerumBiomaters(String resultid) {

        if (!NetWorkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }


        // The server identifies the user by auth_key and the row by result_id.
        HashMap<String, Object> param = new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(getApplicationContext()).getAuthKey());
        param.put("result_id",resultid);
        Api.getInstance().getApiMethods().deleteBioMarkImaging(param).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Only a successful response triggers the toast and reload; other responses leave
                // the screen as it is, and a failed call shows the no-connection toast.
                if (response.isSuccessful()) {
                    toast(response.body().getMessage());
                    retrieveData();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                toast(getString(R.string.no_data_connection));
            }
        });


    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_investigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes through onBackPressed, which opens LifeStreamsActivity; add opens the entry
     * dialog. Both cases still return the superclass result.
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

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the info panel. When it closes, the no-data text depends on how many items the
     * adapter holds.
     */
    private void checkCovidInfo() {
        if (covidInfoScrollView.getVisibility() == View.VISIBLE) {
            covidInfoScrollView.setVisibility(View.GONE);
            try {
                // With no adapter set, requireNonNull throws, and the catch shows the no-data text
                // and hides the card.
                if (Objects.requireNonNull(symptompRecyclerViewlist.getAdapter()).getItemCount() > 0) {
                    noDataTextView.setVisibility(View.GONE);
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                }
                detailsCardView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                noDataTextView.setVisibility(View.VISIBLE);
                detailsCardView.setVisibility(View.GONE);

                e.printStackTrace();
            }
        } else {
            // Only the panel section for the selected language stays visible.
            if (selectedLanForCovid.equals("Eng")) {
                findViewById(R.id.malinfo).setVisibility(View.GONE);
            } else {
                findViewById(R.id.enginfo).setVisibility(View.GONE);

            }
            detailsCardView.setVisibility(View.GONE);
            covidInfoScrollView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);


        }
    }

    /**
     * Required by BaseActivity; this screen takes no action on a time selection.
     */
    @Override
    public void onTimeSet(long longDate, long longTime) {

    }

    /**
     * Reloads on every return to the foreground, including the first start after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        retrieveData();
    }

    /**
     * Resets the views to a loading state, then asks the server for the result list in the current
     * language.
     */
    public void retrieveData() {
        detailsCardView.setVisibility(View.GONE);
        symptompRecyclerViewlist.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText("Retrieving data");

        // Re-reads the language so the request uses the current intent extra.
        selectedLanForCovid = getIntent().getStringExtra("Lang");

        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        Api.getInstance().getFattyLiverSerumBiomarkerResultDetails(authKey, selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object itemsList) {
                Log.d("testtestl", "OnResponseObtained: " + success);

                if (success) {
                    // Unchecked raw cast; the callback's object is treated as a list of Datum.
                    previousCorvidDetailsList = (ArrayList) itemsList;

                }

                Log.d("aukyewqjetesttt", "OnResponseObtained: " + new Gson().toJson(previousCorvidDetailsList));

                // With three items, displayData binds an adapter over all three and displayData1
                // writes the first item's creation value; with zero items, the card and list are
                // hidden.
                if (previousCorvidDetailsList != null) {
                    if (previousCorvidDetailsList.size() > 0) {
                        FattyLiverImagingDialogActivity.this.displayData(previousCorvidDetailsList.get(0));
                        FattyLiverImagingDialogActivity.this.displayData1(previousCorvidDetailsList.get(0));
                    } else {
                        detailsCardView.setVisibility(View.GONE);
                        symptompRecyclerViewlist.setVisibility(View.GONE);
                        noDataTextView.setVisibility(View.VISIBLE);
                        noDataTextView.setText(getString(R.string.no_details_found));
                    }
                } else {
                    detailsCardView.setVisibility(View.GONE);
                    symptompRecyclerViewlist.setVisibility(View.GONE);
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText(getString(R.string.no_details_found));
                }


            }
        });
    }

    /**
     * Shows the add dialog with an empty fragment tag.
     */
    private void addDisease() {
        new AddBiomarkImageDialog().show(getSupportFragmentManager(), "");


    }


    /**
     * After the default back handling, LifeStreamsActivity is always started and this activity
     * finished, so back always lands there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(FattyLiverImagingDialogActivity.this, LifeStreamsActivity.class));
        finish();


    }
}
