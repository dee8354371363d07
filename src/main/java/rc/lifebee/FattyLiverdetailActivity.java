/*
 * Shows the first fatty-liver record returned by getFattyLiverList, reloaded on every onResume,
 * together with its list of details. The details go into a FattyLiverDetailsAdapter whose onDone
 * callback can swap in a second adapter for a sub-list; isSymptomsShown records that swap so Back
 * can bring the first list back. A TextToSpeech engine is created in onCreate with US English and
 * shut down in onDestroy. Adding opens AddDiseasesBaseActivity with category 8 and passes on the
 * same language and option extras.
 */
package rc.lifebee;

import adapters.FattyLiverDetailsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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

import fragments.lifestreams.CorvidDetaisFragment;

import java.util.ArrayList;
import java.util.Locale;

import models.responseModel.PreviousCorvidDetailsResponse;

import rc.lifebee.lifestreams.AddDiseasesBaseActivity;

import utils.AppPrefs;

public class FattyLiverdetailActivity extends BaseActivity {
    TextView latUpdatedDateTextView;
    /**
     * Created in onCreate and released in onDestroy.
     */
    TextToSpeech t1;
    CardView detailsCardView;
    TextView totalScoreTextView;
    RecyclerView symptompRecyclerView;
    PreviousCorvidDetailsResponse.PreviousCorvidDetails previousCorvidDetails;
    TextView noDataTextView;
    /**
     * True while the sub-list adapter from the onDone callback is shown; displayList resets it to
     * false.
     */
    boolean isSymptomsShown = false;
    ScrollView covidInfoScrollView;
    private String selectedLanForCovid = null;
    /**
     * From the "SelectedOption" extra; "1" makes displayData fill the score text.
     */
    private String selectedOptionType = null;

    /**
     * Binds views, sets the toolbar title and date label, and starts the speech engine; data is
     * loaded later by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coronadetail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        detailsCardView = findViewById(R.id.details);
        noDataTextView = findViewById(R.id.nodata);
        latUpdatedDateTextView = findViewById(R.id.update);
        symptompRecyclerView = findViewById(R.id.symtompsdetails);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCovidInfo();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.fatty_full));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        totalScoreTextView = findViewById(R.id.total);
        noDataTextView.setVisibility(View.GONE);

        covidInfoScrollView = findViewById(R.id.moreinfotext);
        // Both extras must be present, because equals is later called on each of them.
        selectedLanForCovid = getIntent().getStringExtra("Lang");
        selectedOptionType = getIntent().getStringExtra("SelectedOption");
        if (selectedLanForCovid.equals("Eng")) {
            latUpdatedDateTextView.setText("Last updated date  ");
        } else {
            latUpdatedDateTextView.setText("\u0d05\u0d35\u0d38\u0d3e\u0d28\u0d02 \u0d05\u0d2a\u0d4d\u0d21\u0d47\u0d31\u0d4d\u0d31\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d24  \u0d24\u0d40\u0d2f\u0d24\u0d3f");
        }
        // Initialisation finishes asynchronously; the callback selects US English and logs when
        // that language's data is missing or not supported.
        t1 = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i == TextToSpeech.SUCCESS) {
                    int result = t1.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }

                    if (selectedOptionType.equals("1")) {
                    }


                }

            }
        });
    }

    /**
     * A details record fills the card and list; anything else, null included, hides them and shows
     * "no details" unless the info panel is open.
     */
    private void displayData(Object o) {
        if (o instanceof PreviousCorvidDetailsResponse.PreviousCorvidDetails) {
            detailsCardView.setVisibility(View.VISIBLE);
            symptompRecyclerView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            previousCorvidDetails = (PreviousCorvidDetailsResponse.PreviousCorvidDetails) o;
            covidInfoScrollView.setVisibility(View.GONE);
            // With option "1", the text comes from CorvidDetaisFragment.getCovidTextString, given
            // the latest score, the score view and the language; otherwise the score text is
            // cleared.
            if (selectedOptionType.equals("1")) {
                totalScoreTextView.setText("" + CorvidDetaisFragment.getCovidTextString(this, previousCorvidDetails.getLatestScore(), totalScoreTextView, false, selectedLanForCovid));
            } else {
                totalScoreTextView.setText("");

            }


            TextView dateTextView = findViewById(R.id.patientname);
            dateTextView.setText("" + previousCorvidDetails.getLastScoreUpdatedDate());
            TextView view = (TextView) findViewById(R.id.dateofbirth);
            view.setText("");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            symptompRecyclerView.setLayoutManager(linearLayoutManager);
            displayList(symptompRecyclerView);

        } else {
            detailsCardView.setVisibility(View.GONE);
            symptompRecyclerView.setVisibility(View.GONE);
            noDataTextView.setText(getString(R.string.no_details_found));
            // check if covid info is  already showing
            if (covidInfoScrollView.getVisibility() == View.GONE)
                noDataTextView.setVisibility(View.VISIBLE);
            else
                noDataTextView.setVisibility(View.GONE);

        }
    }

    /**
     * Needs previousCorvidDetails, so it only runs after displayData has stored a record. Each
     * call puts back the top-level details adapter.
     */
    private void displayList(RecyclerView symptompRecyclerView) {
        isSymptomsShown = false;
        symptompRecyclerView.setAdapter(new FattyLiverDetailsAdapter(this, previousCorvidDetails.getDetails(), selectedLanForCovid, selectedOptionType, new Api.ApiResponseModified() {
            @Override
            public void onDone(Object object) {
                ArrayList itemsLists = (ArrayList) object;
                symptompRecyclerView.setAdapter(new FattyLiverDetailsAdapter(FattyLiverdetailActivity.this, itemsLists));
                isSymptomsShown = true;
            }
        }));

    }


    @Override
    protected void onDestroy() {
        // Don't forget to shutdown tts!
        if (t1 != null) {
            // Stop ends any speech in progress before shutdown releases the engine.
            t1.stop();
            t1.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_investigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes through onBackPressed, so it closes the info panel or sub-list before leaving.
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
     * Toggles the info panel. When it closes, the no-data text follows the adapter's item count,
     * and a missing adapter is handled by the catch.
     */
    private void checkCovidInfo() {
        if (covidInfoScrollView.getVisibility() == View.VISIBLE) {
            covidInfoScrollView.setVisibility(View.GONE);
            try {
                if (symptompRecyclerView.getAdapter().getItemCount() > 0) {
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
     * Reloads every time the screen returns to the foreground, for example after
     * AddDiseasesBaseActivity closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        retrieveData();
    }

    /**
     * Shows a loading state, then requests the list using the language read in onCreate.
     */
    void retrieveData() {
        detailsCardView.setVisibility(View.GONE);
        symptompRecyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText("Retrieving data");

        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        Api.getInstance().getFattyLiverList(authKey,selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object object) {
                Log.d("aukyewqje", "OnResponseObtained: " + success);

                // A local variable, so every failed fetch leaves it null and leads to the "no
                // details" branch.
                ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails>  object1=null;

                if (success) {
                    // Unchecked raw cast of the callback object to a list of records.
                    object1 = (ArrayList) object;

                }

                if (object1!= null) {
                    // Only the first record is shown; an empty list hides the card and list.
                    if (object1.size() > 0) {
                        FattyLiverdetailActivity.this.displayData(object1.get(0));
                    } else {
                        detailsCardView.setVisibility(View.GONE);
                        symptompRecyclerView.setVisibility(View.GONE);
                        noDataTextView.setVisibility(View.VISIBLE);
                        noDataTextView.setText(getString(R.string.no_details_found));
                    }
                } else {
                    detailsCardView.setVisibility(View.GONE);
                    symptompRecyclerView.setVisibility(View.GONE);
                    noDataTextView.setVisibility(View.VISIBLE);
                    noDataTextView.setText(getString(R.string.no_details_found));
                }


            }
        });
    }

    private void addDisease() {
        // Category 8 and both extras tell the add screen which entry type and language to use.
        Intent intent = new Intent(this, AddDiseasesBaseActivity.class);
        intent.putExtra("category", 8);
        intent.putExtra("Lang", selectedLanForCovid);
        intent.putExtra("SelectedOption", selectedOptionType);
        // NEW_TASK is set on the intent even though it is started from an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Back handling runs in a fixed order: close the info panel, then restore the top list from a
     * sub-list, and only then leave. For example, with a sub-list shown and the panel hidden, the
     * first Back restores the list and the second one exits.
     */
    @Override
    public void onBackPressed() {
        if (covidInfoScrollView.getVisibility() == View.VISIBLE) {
            checkCovidInfo();
        } else if (isSymptomsShown) {
            displayList(symptompRecyclerView);
        } else {
            super.onBackPressed();
        }

    }
}
