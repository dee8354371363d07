/*
 * Lists the user's saved investigation records and lets the user delete one or add a new one. Each
 * onResume calls retrieveData, which fetches the records through Api.getInvestigationList using
 * the auth key and chosen language and stores them in previousCorvidDetailsList. displayData then
 * fills the card with the first record's date and shows the whole list through
 * InvestigationDetailsAdapter. A record posted on the event bus reaches onDelete, which calls
 * deleteInvestigation; on success that calls retrieveData again. An information panel
 * (covidInfoScrollView) is swapped with the details card by checkCovidInfo, the close button and
 * back.
 */
package rc.lifebee;

import adapters.InvestigationDetailsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;

import models.responseModel.BaseResponse;
import models.responseModel.InvestigationDetailsResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.lifestreams.AddDiseasesBaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class InvestigationdetailActivity extends BaseActivity {


    CardView detailsCardView;
    TextView noDataTextView;
    TextView latUpdatedDateTextView;
    TextView totalScoreTextView;
    ScrollView covidInfoScrollView;
    RecyclerView symptompRecyclerView;

    /**
     * Read by onBackPressed to choose between showing the list again and leaving the screen;
     * displayList resets it to false.
     */
    boolean isSymptomsShown = false;
    /**
     * The record shown in the card, which is always the first entry of the fetched list.
     */
    InvestigationDetailsResponse.InvestigationDetails previousCorvidDetails;
    /**
     * Null until the first successful fetch; it is replaced only on success, so a failed later
     * fetch leaves the earlier list in place.
     */
    ArrayList<InvestigationDetailsResponse.InvestigationDetails> previousCorvidDetailsList = null;
    /**
     * Language code from the "Lang" extra; "Eng" picks the English texts and any other value picks
     * the other language. It is also sent with the list request.
     */
    private String selectedLanForCovid = null;
    /**
     * Used only to pass the "SelectedOption" extra on to the add screen.
     */
    private String selectedOptionType=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.investigation_mail_lay);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        detailsCardView = (CardView) findViewById(R.id.details);
        noDataTextView = (TextView) findViewById(R.id.nodata);
        latUpdatedDateTextView = (TextView) findViewById(R.id.update);
        symptompRecyclerView = (RecyclerView) findViewById(R.id.symtompsdetails);


        // The close button hides the info panel through checkCovidInfo, as the info menu does, so
        // the no-data text comes back when no records were loaded.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCovidInfo();
            }
        });


        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.investigation_full));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        totalScoreTextView = (TextView) findViewById(R.id.total);

        // Hidden at first; onResume's retrieveData shows it again with a loading message.
        noDataTextView.setVisibility(View.GONE);

        // Looked up after the close listener is attached; that is fine because the listener only
        // reads it when clicked.
        covidInfoScrollView = (ScrollView) findViewById(R.id.moreinfotext);

        selectedLanForCovid = getIntent().getStringExtra("Lang");
         selectedOptionType = getIntent().getStringExtra("SelectedOption");

        // The launching intent must supply "Lang", because equals is called on it directly; "Eng"
        // gives the English label and any other value gives the other-language label.
        if (selectedLanForCovid.equals("Eng"))
            latUpdatedDateTextView.setText("Last updated date  ");
        else
            latUpdatedDateTextView.setText("\u0d05\u0d35\u0d38\u0d3e\u0d28\u0d02 \u0d05\u0d2a\u0d4d\u0d21\u0d47\u0d31\u0d4d\u0d31\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d24  \u0d24\u0d40\u0d2f\u0d24\u0d3f");
    }

    @Override
    public void onTimeSet(long startMill, long endMill) {

    }

    /**
     * Takes Object so that null or any other type falls into the no-data branch.
     */
    private void displayData(Object obj) {
        if (obj instanceof InvestigationDetailsResponse.InvestigationDetails) {
            detailsCardView.setVisibility(View.VISIBLE);
            symptompRecyclerView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            previousCorvidDetails = (InvestigationDetailsResponse.InvestigationDetails) obj;
            covidInfoScrollView.setVisibility(View.GONE);
            TextView nametext = (TextView) findViewById(R.id.patientname);
            // The card shows the record's creation value in the name field, and the date-of-birth
            // field is blanked.
            nametext.setText(previousCorvidDetails.getCreatedOn() + "");
            TextView ageText = (TextView) findViewById(R.id.dateofbirth);
            ageText.setText("");

            // A new layout manager is set on each call, replacing any earlier one.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            symptompRecyclerView.setLayoutManager(layoutManager);

            displayList(symptompRecyclerView);

        } else {
            detailsCardView.setVisibility(View.GONE);
            symptompRecyclerView.setVisibility(View.GONE);
            noDataTextView.setText(getString(R.string.no_details_found));
            // The no-data text is shown only while the info panel is hidden, so the two never
            // appear together.
            if (covidInfoScrollView.getVisibility() == View.GONE) {
                noDataTextView.setVisibility(View.VISIBLE);
            } else {
                noDataTextView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Binds the whole fetched list, not just the record in the card, and clears isSymptomsShown so
     * the next back press leaves the screen.
     */
    private void displayList(RecyclerView symptompRecyclerView) {
        isSymptomsShown = false;
        InvestigationDetailsAdapter investigationDetailsAdapter = new InvestigationDetailsAdapter(previousCorvidDetailsList, this);
        symptompRecyclerView.setAdapter(investigationDetailsAdapter);
    }

    /**
     * Deletes the record posted on the bus by its id.
     */
    @Subscribe
    public void onDelete(InvestigationDetailsResponse.InvestigationDetails data) {
        Log.e("Result", "Id " + data.getId());
        deleteInvestigation(data.getId());
    }

    void deleteInvestigation(String id) {
        // When offline, the user gets a toast and no request is sent.
        if (!NetWorkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> delete = new HashMap<>();
        delete.put("auth_key", AppPrefs.getInstance(getApplicationContext()).getAuthKey());
        // The record id is sent as "result_id", along with the stored auth key.
        delete.put("result_id", id);

        Api.getInstance().getApiMethods().deleteInvestigation(delete).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Only a 2xx response shows the server message and reloads; other responses and
                // transport failures show a short error toast.
                if (response.isSuccessful()) {
                    toast(response.body().getMessage());
                    // Fetching again removes the deleted record, and the card then shows the new
                    // first record.
                    retrieveData();
                } else {
                    toast(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                toast(getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_investigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The add button opens the add screen for this category.
            case R.id.action_add:
                addDisease();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles between the info panel and the details card. When the panel is hidden, the no-data
     * text depends on whether the adapter has rows. If no adapter has been set yet, getAdapter()
     * is null, so the catch shows the no-data text and hides the card.
     */
    private void checkCovidInfo() {
        if (covidInfoScrollView.getVisibility() == View.VISIBLE) {
            covidInfoScrollView.setVisibility(View.GONE);
            try {
                if (symptompRecyclerView.getAdapter().getItemCount() > 0)
                    noDataTextView.setVisibility(View.GONE);
                else
                    noDataTextView.setVisibility(View.VISIBLE);
                detailsCardView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                noDataTextView.setVisibility(View.VISIBLE);
                detailsCardView.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } else {
            // When the panel opens, only the block for the current language stays visible; the
            // other language's block is hidden.
            if (selectedLanForCovid.equals("Eng"))
                findViewById(R.id.malinfo).setVisibility(View.GONE);
            else
                findViewById(R.id.enginfo).setVisibility(View.GONE);
            detailsCardView.setVisibility(View.GONE);
            covidInfoScrollView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Fetching on every resume brings in records added on AddDiseasesBaseActivity when the
        // user returns here.
        super.onResume();
        retrieveData();
    }

    void retrieveData() {
        // Shows a loading state until the callback decides between the card and the no-data text.
        detailsCardView.setVisibility(View.GONE);
        symptompRecyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText("Retrieving data");

        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();

        Api.getInstance().getInvestigationList(authKey,selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object response) {
                Log.d("aukyewqje", "OnResponseObtained: " + success);
                if (success) {
                    // On success the response is cast to the record list; on failure the previous
                    // list, possibly null, is used.
                    previousCorvidDetailsList = (ArrayList<InvestigationDetailsResponse.InvestigationDetails>) response;
                }
                Log.d("aukyewqje", "OnResponseObtained: " + new Gson().toJson(previousCorvidDetailsList));
                if (previousCorvidDetailsList != null) {
                    // Only the first record is passed to displayData; an empty list hides the card
                    // and the list and shows the no-data view.
                    if (previousCorvidDetailsList.size() > 0) {
                        displayData(previousCorvidDetailsList.get(0));
                    } else {
                        detailsCardView.setVisibility(View.GONE);
                        symptompRecyclerView.setVisibility(View.GONE);
                        noDataTextView.setVisibility(View.VISIBLE);
                        noDataTextView.setText(getString(R.string.no_details_found));
                    }


                } else {
                    // Reached when no fetch has ever succeeded; it shows the not-found message.
                    detailsCardView.setVisibility(View.GONE);
                    symptompRecyclerView.setVisibility(View.GONE);
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText(getString(R.string.no_details_found));
                }

            }
        });
    }


    private void addDisease() {
        // Opens the add screen with category 9 and forwards the language and selected option taken
        // from this screen's intent.
        Intent intent = new Intent(this, AddDiseasesBaseActivity.class);
        intent.putExtra("category", 9);
        intent.putExtra("Lang",selectedLanForCovid);
        intent.putExtra("SelectedOption",selectedOptionType);
        // Launched with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Back works in layers: an open info panel is closed first, then the list is shown again if
     * isSymptomsShown is set, and only otherwise does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (covidInfoScrollView.getVisibility() == View.VISIBLE) {
            checkCovidInfo();
        } else {
            if (isSymptomsShown) {
                displayList(symptompRecyclerView);
            } else {
                super.onBackPressed();

            }
        }
    }
}
