/*
 * Shows the user's most recent fatty-liver tracker record fetched from the server, with the tracker
 * mode and language taken from the launching intent. onResume calls retrieveData, which asks
 * Api.getFattyLiverList for the records using the stored auth key and hands the first record to
 * displayData. displayData fills the header and calls displayList, which builds a
 * FattyDetailsAdapter whose callback can replace the list with a nested one and set
 * isSymptomsShown. The info menu item and the back button both route through checkCovidInfo to
 * switch between the info panel and the details card. The intent extras "Lang" and
 * "SelectedOption" are read without null checks, so callers must always supply them.
 */
package rc.lifebee;

import adapters.FattyDetailsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

public class FattydetailActivity extends BaseActivity {
    /**
     * True while the recycler shows the nested list delivered through the adapter callback;
     * onBackPressed uses it to rebuild the top-level list instead of leaving the screen.
     */
    boolean isSymptomsShown = false;
    TextView totalScoreTextView;
    RecyclerView symptompRecyclerView;
    ScrollView covidInfoScrollView;
    CardView detailsCardView;
    TextView noDataTextView;
    TextView latUpdatedDateTextView;
    TextToSpeech textToSpeech;
    /**
     * Holds the "Lang" extra; the value "Eng" selects English texts and panels, and any other
     * value selects the other language.
     */
    private String selectedLanForCovid = null;
    /**
     * Holds the "SelectedOption" extra; "1" turns on symptom tracker mode, which shows a score and
     * changes the spoken greeting, while any other value is treated as the daily checker.
     */
    private String selectedOptionType = null;
    /**
     * Set by displayData and read by displayList, so displayList only works after displayData has
     * stored a record.
     */
    PreviousCorvidDetailsResponse.PreviousCorvidDetails previousCorvidDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coronadetail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        detailsCardView = findViewById(R.id.details);
        noDataTextView = findViewById(R.id.nodata);
        latUpdatedDateTextView = findViewById(R.id.update);
        symptompRecyclerView = findViewById(R.id.symtompsdetails);
        // covidInfoScrollView is assigned further down in onCreate, but a click can only arrive
        // after onCreate returns, so the field is set by the time this listener runs.
        findViewById(R.id.close).setOnClickListener(v -> {
            checkCovidInfo();
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.corvid_full));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        totalScoreTextView = (TextView) findViewById(R.id.total);
        // The score and the no-data text stay hidden until retrieveData and displayData decide
        // what to show.
        totalScoreTextView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.GONE);
        covidInfoScrollView = findViewById(R.id.moreinfotext);
        selectedLanForCovid = getIntent().getStringExtra("Lang");
        selectedOptionType = getIntent().getStringExtra("SelectedOption");
        // Only the exact value "Eng" gets the English label; every other value gets the fixed
        // non-English label.
        if (selectedLanForCovid.equals("Eng")) {
            latUpdatedDateTextView.setText("Last updated date  ");
        } else {
            latUpdatedDateTextView.setText("\u0d05\u0d35\u0d38\u0d3e\u0d28\u0d02 \u0d05\u0d2a\u0d4d\u0d21\u0d47\u0d31\u0d4d\u0d31\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d24  \u0d24\u0d40\u0d2f\u0d24\u0d3f");
        }
        // The engine starts asynchronously and this listener runs once it is ready. The greeting
        // is spoken on SUCCESS even when setLanguage reports missing or unsupported data, because
        // that check only logs.
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                int result = textToSpeech.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "The Language is not supported!");
                } else {
                    Log.i("TTS", "Language Supported.");
                }
                // For example, "1" gives "Welcome to symptom Tracker .Please add your Symptoms",
                // and any other option gives the daily checker text.
                String selectedOption = "Daily checker";
                if (selectedOptionType.equals("1")) {
                    selectedOption = "symptom Tracker";
                }
                String textToSpeak = "Welcome to " + selectedOption + " .Please add your Symptoms";
                // QUEUE_ADD appends the greeting after anything already queued rather than cutting
                // it off.
                textToSpeech.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null);
            }
        });
    }

    /**
     * Any object that is not a PreviousCorvidDetails, including null, falls to the else branch and
     * shows the no-details message.
     */
    private void displayData(Object object) {
        if (object instanceof PreviousCorvidDetailsResponse.PreviousCorvidDetails) {
            detailsCardView.setVisibility(View.VISIBLE);
            symptompRecyclerView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
            previousCorvidDetails = (PreviousCorvidDetailsResponse.PreviousCorvidDetails) object;
            covidInfoScrollView.setVisibility(View.GONE);

            // The score is produced only in tracker mode "1"; the daily checker clears the text
            // instead.
            if (selectedOptionType.equals("1")) {
                totalScoreTextView.setText("" + CorvidDetaisFragment.getCovidTextString(this, previousCorvidDetails.getLatestScore(), totalScoreTextView, false, selectedLanForCovid));
            } else {
                totalScoreTextView.setText("");
            }
            ((TextView) findViewById(R.id.patientname)).setText("" + previousCorvidDetails.getLastScoreUpdatedDate());
            ((TextView) findViewById(R.id.dateofbirth)).setText("");

            // The layout manager is set again on every call, because displayData runs on each
            // resume.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            symptompRecyclerView.setLayoutManager(layoutManager);

            // The record has to be stored in previousCorvidDetails before this call, because
            // displayList reads its details from that field.
            displayList(symptompRecyclerView);
        } else {
            detailsCardView.setVisibility(View.GONE);
            symptompRecyclerView.setVisibility(View.GONE);
            noDataTextView.setText(getString(R.string.no_details_found));

            // The no-details text is shown only while the info panel is hidden, so it never
            // overlaps the open panel.
            if (covidInfoScrollView.getVisibility() == View.GONE) {
                noDataTextView.setVisibility(View.VISIBLE);

            } else {
                noDataTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the top-level adapter from the stored record's details. When the adapter calls onDone
     * with an ArrayList, the recycler gets a two-argument adapter over that list, and the flag
     * records that the nested view is showing.
     */
    private void displayList(RecyclerView symptompRecyclerView) {

        // Cleared first because the top-level list is about to be shown again, for example when
        // onBackPressed returns from the nested list.
        isSymptomsShown = false;
        symptompRecyclerView.setAdapter(new FattyDetailsAdapter(this, previousCorvidDetails.getDetails(), selectedLanForCovid, selectedOptionType, new Api.ApiResponseModified() {
            @Override
            public void onDone(Object object) {
                ArrayList details = (ArrayList) object;
                symptompRecyclerView.setAdapter(new FattyDetailsAdapter(FattydetailActivity.this, details));
                isSymptomsShown = true;
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // stop silences any speech in progress, and shutdown then releases the engine before the
        // activity is gone.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onTimeSet(long interval, long nextRunTime) {

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_feedback, menu);
        // Makes the info item visible on this screen. FeedBackLoopActivity inflates the same menu
        // without this call.
        menu.findItem(R.id.info).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Every branch breaks and then falls through to the superclass call, so the return value
        // always comes from super.
        switch (id) {

            //Back button
            case android.R.id.home:
                this.onBackPressed();
                break;

            case R.id.action_add:
                addDisease();
                break;

            case R.id.info:
                checkCovidInfo();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the info panel. When it closes, the card comes back and the no-data text follows the
     * adapter's item count. If no adapter has been set yet, getAdapter returns null, and the catch
     * branch then shows the no-data text and keeps the card hidden.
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
            // Only the panel for the chosen language stays visible; the panel for the other
            // language is hidden each time the info panel opens.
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
     * Reloads on every resume, so records added through AddDiseasesBaseActivity appear when the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        retrieveData();
    }

    void retrieveData() {
        // Puts the screen into a loading state before the asynchronous request; the callback
        // replaces this state with data or a message.
        detailsCardView.setVisibility(View.GONE);
        symptompRecyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText("Retrieving data");

        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        Api.getInstance().getFattyLiverList(authKey, selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object object) {
                Log.d("aukyewqje", "OnResponseObtained: " + success);
                // A failed call leaves the list null, which leads to the no-details branch below.
                ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsFynoList = null;
                if (success) {
                    previousCorvidDetailsFynoList = (ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails>) object;
                }


                // Only index 0 is displayed. An empty list hides the card and the recycler and
                // shows the no-details text.
                if (previousCorvidDetailsFynoList != null) {
                    if (previousCorvidDetailsFynoList.size() > 0) {
                        displayData(previousCorvidDetailsFynoList.get(0));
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

    /**
     * Category 7 and the current language and option are forwarded, so the add screen runs in the
     * same mode as this one.
     */
    private void addDisease() {
        Intent intent = new Intent(this, AddDiseasesBaseActivity.class);
        intent.putExtra("category", 7);
        intent.putExtra("Lang", selectedLanForCovid);
        intent.putExtra("SelectedOption", selectedOptionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Back first closes the info panel, then steps from the nested list back to the top-level
     * list, and only then leaves the activity.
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
