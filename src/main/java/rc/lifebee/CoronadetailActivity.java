/*
 * Shows the user's latest symptom-tracker record and switches between that record and a static
 * info panel. On every resume, retrieveData fetches records through Api.getCorvidList and passes
 * the first one to displayData, which fills the date, score and a symptom list. The list adapter
 * can call back with a sub-list; back then returns to the full list. Intent extras "Lang" ("Eng"
 * or another) and "SelectedOption" ("1" or another) choose labels, score display and the spoken
 * welcome. Back first closes the info panel, then leaves a sub-list, then finishes the screen.
 */
package rc.lifebee;

import adapters.CorvidDetailsAdapter;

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

public class CoronadetailActivity extends BaseActivity {


    RecyclerView symptompRecyclerView;
    CardView detailsCardView;
    ScrollView covidInfoScrollView;
    TextView totalScoreTextView, latUpdatedDateTextView, noDataTextView;
    /**
     * True while the adapter shows a sub-list delivered through its callback. onBackPressed reads
     * it to return to the full list.
     */
    boolean isSymptomsShown = false;

    /**
     * Created in onCreate and stopped and shut down in onDestroy.
     */
    TextToSpeech t1;
    /**
     * Both come from intent extras in onCreate, and later code calls equals on them without a null
     * check, so both extras must be supplied.
     */
    private String selectedLanForCovid = null;
    private String selectedOptionType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coronadetail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        detailsCardView = (CardView) findViewById(R.id.details);
        noDataTextView = findViewById(R.id.nodata);
        latUpdatedDateTextView = findViewById(R.id.update);
        symptompRecyclerView = (RecyclerView) findViewById(R.id.symtompsdetails);
        View close = findViewById(R.id.close);

        // The close view toggles the info panel exactly as the info menu item does.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCovidInfo();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.corvid_full));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        totalScoreTextView = findViewById(R.id.total);
        totalScoreTextView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.GONE);
        covidInfoScrollView = (ScrollView) findViewById(R.id.moreinfotext);
        selectedLanForCovid = getIntent().getStringExtra("Lang");
        selectedOptionType = getIntent().getStringExtra("SelectedOption");
        // Any value other than "Eng" selects the non-English label.
        if (selectedLanForCovid.equals("Eng")) {
            latUpdatedDateTextView.setText("Last updated date  ");
        } else {
            latUpdatedDateTextView.setText("\u0d05\u0d35\u0d38\u0d3e\u0d28\u0d02 \u0d05\u0d2a\u0d4d\u0d21\u0d47\u0d31\u0d4d\u0d31\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d24  \u0d24\u0d40\u0d2f\u0d24\u0d3f");
        }
        // The engine initialises asynchronously. The welcome is spoken only once onInit reports
        // SUCCESS, and it is still queued when the US English voice is missing, a case that is
        // only logged.
        t1 = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    int result = t1.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    String tracker = "";
                    // "1" selects the symptom tracker wording; any other value selects the daily
                    // checker wording.
                    if (selectedOptionType.equals("1")) {
                        tracker = "symptom Tracker";
                    } else {
                        tracker = "Daily checker";
                    }
                    String welcomeVoice = "Welcome to " + tracker + " .Please add your Symptoms";
                    t1.speak(welcomeVoice, TextToSpeech.QUEUE_ADD, null);
                }
            }
        });

    }

    /**
     * The record last shown by displayData. displayList reads its details each time it rebuilds
     * the full list.
     */
    PreviousCorvidDetailsResponse.PreviousCorvidDetails previousCorvidDetails;

    /**
     * Anything that is not a PreviousCorvidDetails, including null, leads to the no-data state.
     * That message only becomes visible while the info panel is hidden, so the two never overlap.
     */
    private void displayData(Object object) {

        if (object instanceof PreviousCorvidDetailsResponse.PreviousCorvidDetails) {
            detailsCardView.setVisibility(View.VISIBLE);
            symptompRecyclerView.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);

            previousCorvidDetails = (PreviousCorvidDetailsResponse.PreviousCorvidDetails) object;


            covidInfoScrollView.setVisibility(View.GONE);


            // Only option "1" shows a score text computed by
            // CorvidDetaisFragment.getCovidTextString; other options blank it.
            if (selectedOptionType.equals("1")) {
                totalScoreTextView.setText("" + CorvidDetaisFragment.getCovidTextString(this, previousCorvidDetails.getLatestScore(), totalScoreTextView, false, selectedLanForCovid));
            } else {
                totalScoreTextView.setText("");
            }
            ((TextView) findViewById(R.id.patientname)).setText("" + previousCorvidDetails.getLastScoreUpdatedDate());
            ((TextView) findViewById(R.id.dateofbirth)).setText("");

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            symptompRecyclerView.setLayoutManager(linearLayoutManager);
            displayList(symptompRecyclerView);

        } else {
            detailsCardView.setVisibility(View.GONE);
            symptompRecyclerView.setVisibility(View.GONE);
            noDataTextView.setText(getString(R.string.no_details_found));
            if (covidInfoScrollView.getVisibility() == View.GONE) {
                noDataTextView.setVisibility(View.VISIBLE);
            } else {
                noDataTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets to the full detail list. The adapter's onDone callback swaps in an adapter over the
     * list it returns and sets isSymptomsShown, so back can undo the swap.
     */
    private void displayList(RecyclerView symtompsdetails) {
        isSymptomsShown = false;
        symtompsdetails.setAdapter(new CorvidDetailsAdapter(this, previousCorvidDetails.getDetails(), selectedLanForCovid, selectedOptionType, new Api.ApiResponseModified() {
            @Override
            public void onDone(Object object) {
                ArrayList list = (ArrayList) object;
                symtompsdetails.setAdapter(new CorvidDetailsAdapter(CoronadetailActivity.this, list));
                isSymptomsShown = true;
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Stopping and shutting down the engine releases its resources once the screen goes away.
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onTimeSet(long startDate, long endDate) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the feedback menu and makes its info item visible for this screen.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        MenuItem addItem = menu.findItem(R.id.info);
        addItem.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After any case is handled, the item still goes to super.onOptionsItemSelected.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
            }
            break;
            case R.id.action_add: {
                addDisease();
            }
            break;
            case R.id.info: {
                checkCovidInfo();
            }
            break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the info panel. Closing it shows the details card and shows the no-data text only if
     * the list adapter has no items. Before any data has loaded, getAdapter returns null, and the
     * catch shows the no-data state instead. Opening it hides the details card and the section
     * written in the other language.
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
            // The hidden section stays hidden on later openings, because nothing here makes it
            // visible again.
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

    @Override
    protected void onResume() {
        super.onResume();
        retrieveData();
    }

    /**
     * Shows a loading message first, then requests the records with the stored auth key and the
     * selected language.
     */
    void retrieveData() {

        detailsCardView.setVisibility(View.GONE);
        symptompRecyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.VISIBLE);
        noDataTextView.setText("Retrieving data");
        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        Api.getInstance().getCorvidList(authKey, selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean f, Object object) {
                Log.d("aukyewqje", "OnResponseObtained: " + f);
                ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> corvidDetails = null;

                // The object is cast only when f is true, so a false flag or a null object both
                // end in the no-data state.
                if (f) {
                    corvidDetails = (ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails>)
                            object;
                }

                if (corvidDetails != null) {
                    if (corvidDetails.size() > 0) {
                        // Only the first record is displayed; of three records, index 0 is shown
                        // and the rest are ignored.
                        displayData(corvidDetails.get(0));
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
     * Forwards category 7 and the same language and option extras so the add screen matches this
     * one.
     */
    private void addDisease() {


        Intent intent = new Intent(this, AddDiseasesBaseActivity.class);
        intent.putExtra("category", 7);
        intent.putExtra("Lang", selectedLanForCovid);
        intent.putExtra("SelectedOption", selectedOptionType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (covidInfoScrollView.getVisibility() == View.VISIBLE) {
            checkCovidInfo();
        } else if (isSymptomsShown) {
            // displayList clears isSymptomsShown, so after leaving a sub-list the next back press
            // finishes the activity.
            displayList(symptompRecyclerView);
        } else {
            super.onBackPressed();
        }
    }
}
