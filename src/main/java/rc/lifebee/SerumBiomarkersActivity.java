/*
 * Shows the user's fatty-liver serum biomarker entries in a list, with an info panel and a menu
 * action to add a new entry. Each onResume calls retrieveData, which fetches the list through Api
 * using the stored auth key and the language from the intent. It stores the list in
 * previousCorvidDetailsList and passes the first entry to displayData, which binds a
 * SerumDetailsAdapter over the whole list. An event-bus delete sends a request and, on success,
 * fetches again. Several methods switch the visibility of the card, list, no-data text and info
 * panel in turn.
 */
package rc.lifebee;

import adapters.SerumDetailsAdapter;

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

public class SerumBiomarkersActivity extends BaseActivity {
  TextView totalScoreTextView;
  RecyclerView symptompRecyclerView;
  CardView detailsCardView;
  TextView latUpdatedDateTextView;
  /**
   * Read by onBackPressed to decide whether Back rebinds the list; displayList always resets it to
   * false.
   */
  boolean isSymptomsShown = false;
  TextView noDataTextView;
  ScrollView covidInfoScrollView;
  /**
   * The entry last passed to displayData, which is the first item of the latest fetched list; its
   * creation time fills the patientname view.
   */
  InvestigationDetailsResponse.InvestigationDetails previousCorvidDetails;
  /**
   * Null until a fetch succeeds; a failed fetch leaves the earlier list in place.
   */
  ArrayList<InvestigationDetailsResponse.InvestigationDetails> previousCorvidDetailsList = null;
  /**
   * Both are read from the launching intent's "Lang" and "SelectedOption" extras and passed
   * unchanged to the add screen; the language also goes to the fetch and chooses the label and
   * info text.
   */
  private String selectedLanForCovid = null, selectedOptionType = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.investigation_mail_lay);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    detailsCardView = (CardView) findViewById(R.id.details);

    noDataTextView = (TextView) findViewById(R.id.nodata);
    latUpdatedDateTextView = (TextView) findViewById(R.id.update);

    symptompRecyclerView = (RecyclerView) findViewById(R.id.symtompsdetails);
    // Closing the panel goes through checkCovidInfo, as the info menu does; nothing is fetched
    // again.
    findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        checkCovidInfo();
      }
    });

    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(getString(R.string.fatty_serum_bio));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    totalScoreTextView = (TextView) findViewById(R.id.total);
    noDataTextView.setVisibility(View.GONE);

    // This must be set in onCreate, because onResume runs next and displayData and retrieveData
    // read its visibility.
    covidInfoScrollView = (ScrollView) findViewById(R.id.moreinfotext);

    selectedLanForCovid = getIntent().getStringExtra("Lang");
    selectedOptionType = getIntent().getStringExtra("SelectedOption");

    // Any value other than exactly "Eng" takes the other label, and equals here needs the "Lang"
    // extra to be present.
    if (selectedLanForCovid.equals("Eng")) {
      latUpdatedDateTextView.setText("" + "Last updated date  ");
    } else {
      latUpdatedDateTextView.setText("" + "\u0d05\u0d35\u0d38\u0d3e\u0d28\u0d02 \u0d05\u0d2a\u0d4d\u0d21\u0d47\u0d31\u0d4d\u0d31\u0d41\u0d1a\u0d46\u0d2f\u0d4d\u0d24  \u0d24\u0d40\u0d2f\u0d24\u0d3f");
    }
  }

  /**
   * Passing an InvestigationDetails shows the card and list; anything else shows the no-details
   * text, but only while the info panel is hidden, so the two never overlap.
   */
  private void displayData(Object o) {
    if (o instanceof InvestigationDetailsResponse.InvestigationDetails && o != null) {
      detailsCardView.setVisibility(View.VISIBLE);
      symptompRecyclerView.setVisibility(View.VISIBLE);
      noDataTextView.setVisibility(View.GONE);

      previousCorvidDetails = (InvestigationDetailsResponse.InvestigationDetails) o;

      covidInfoScrollView.setVisibility(View.GONE);
      ((TextView) findViewById(R.id.patientname)).setText("" + previousCorvidDetails.getCreatedOn());
      ((TextView) findViewById(R.id.dateofbirth)).setText("");

      // A new layout manager is set on every call, because each fetch binds the RecyclerView
      // again.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      symptompRecyclerView.setLayoutManager(layoutManager);
      // The adapter is built from the whole previousCorvidDetailsList, not only the single entry
      // passed in.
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
   * A new adapter is built from the current list on each call, so calling this after a fetch shows
   * the new data.
   */
  private void displayList(RecyclerView symptompRecyclerView) {
    isSymptomsShown = false;

    SerumDetailsAdapter symptomsAdapter = new SerumDetailsAdapter(previousCorvidDetailsList, this);
    symptompRecyclerView.setAdapter(symptomsAdapter);
  }

  /**
   * Delivered through the event bus with the entry to remove; its id becomes result_id in the
   * request.
   */
  @Subscribe
  public void onDelete(InvestigationDetailsResponse.InvestigationDetails resultTest) {

    Log.e("Resulttest", "Id " + resultTest.getId());
    deleteSerumBiomaters(resultTest.getId());
  }

  /**
   * Returns with a toast when offline. A successful response toasts the server message and calls
   * retrieveData, so the removed entry drops off the list; a failed call shows a toast and leaves
   * the list as it is.
   */
  void deleteSerumBiomaters(String resultId) {
    if (!NetWorkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
      toast(getString(R.string.no_data_connection));
      return;
    }

    HashMap<String, Object> params = new HashMap<>();
    params.put("auth_key", AppPrefs.getInstance(getApplicationContext()).getAuthKey());
    params.put("result_id", resultId);

    Api.getInstance().getApiMethods().deleteSerumBiomaters(params).enqueue(new Callback<BaseResponse>() {
      @Override
      public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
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
  public void onTimeSet(long pickedTime, long latestTime) {

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_investigation, menu);
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // Both handled items still fall through to the superclass call below.
    switch (id) {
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
   * Closes the info panel when it is open and shows the card, choosing the no-data text from the
   * adapter's item count; if no adapter is set yet, getAdapter returns null and the catch shows
   * the no-data text and hides the card. Otherwise it opens the panel and hides the info view of
   * the other language.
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
    // Fetching on every resume means an entry added in AddDiseasesBaseActivity appears once the
    // user comes back.
    retrieveData();
  }

  /**
   * Shows a "Retrieving data" placeholder first, and the callback then fills the screen. A
   * non-empty list shows through displayData. An empty or null list replaces the placeholder with
   * the no-details string.
   */
  void retrieveData() {

    detailsCardView.setVisibility(View.GONE);
    symptompRecyclerView.setVisibility(View.GONE);
    noDataTextView.setVisibility(View.VISIBLE);
    noDataTextView.setText("Retrieving data");
    String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();

    Api.getInstance().getFattyLiverSerumBiomarkerResult(authKey, selectedLanForCovid, new Api.ApiResponseModified() {
      @Override
      public void OnResponseObtained(boolean isSuccess, Object data) {


        Log.d("aukyewqje", "OnResponseObtained: " + isSuccess);
        if (isSuccess) {

          // The cast is unchecked, and data is taken to be this list whenever isSuccess is true;
          // on failure the earlier list is kept and shown again.
          previousCorvidDetailsList = (ArrayList<InvestigationDetailsResponse.InvestigationDetails>) data;

        }
        Log.d("aukyewqje", "OnResponseObtained: " + new Gson().toJson(previousCorvidDetailsList));
        if (previousCorvidDetailsList != null) {
          if (previousCorvidDetailsList.size() > 0) {
            displayData(previousCorvidDetailsList.get(0));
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
    Intent intent = new Intent(this, AddDiseasesBaseActivity.class);
    intent.putExtra("category", 10);
    // The language and option extras are passed on exactly as this screen received them.
    intent.putExtra("Lang", selectedLanForCovid);
    intent.putExtra("SelectedOption", selectedOptionType);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Back first closes an open info panel, then rebinds the list if isSymptomsShown is set, and
   * only otherwise leaves the screen.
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
