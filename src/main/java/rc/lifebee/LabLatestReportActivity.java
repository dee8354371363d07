/*
 * Shows the user's latest lab results as a vertical list with dividers. onCreate sets up the
 * toolbar and the RecyclerView, then calls getResults. getResults posts the stored auth key with
 * an empty search term and, on a successful response, swaps labTestList for the returned data and
 * attaches a new LabLatestAdapter. Without a network no request is made and the list gets no
 * adapter.
 */
package rc.lifebee;

import adapters.Labs.LabLatestAdapter;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.TestLAtestModel;
import models.objectModel.TestLatestTest;

import rc.lifebee.activeandroid.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class LabLatestReportActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    LabLatestAdapter latestAdapter;

    /**
     * Starts as an empty list so the field is never null before a response arrives; a response
     * replaces it outright rather than adding to it.
     */
    List<TestLatestTest> labTestList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState );
        super.setContentView( R.layout.activity_latest_lab_report_layout );

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        setTitle( getString( R.string.latest_lab_reports ) );


        recyclerView = findViewById( R.id.recyclerView );

        LinearLayoutManager mLayoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( mLayoutManager );

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(
                        this,
                        R.drawable.divider) );

        recyclerView.addItemDecoration( itemDecoration );

        // Called last because the callback sets the adapter on recyclerView, which must already be
        // found and given its layout manager.
        getResults();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, and finish returns to whichever screen started this one;
        // true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;


        }

        return true;
    }


    public void getResults() {

        // When offline this returns quietly with no retry, so the screen stays blank.
        if(!NetWorkUtils.getInstance( LabLatestReportActivity.this ).isNetworkAvailable()){ return; }

        HashMap<String, Object> labTestmap = new HashMap<>();
        labTestmap.put( "auth_key", AppPrefs.getInstance( LabLatestReportActivity.this ).getAuthKey());
        labTestmap.put( "search", "" );

        // enqueue runs the request asynchronously, and Retrofit on Android calls back on the main
        // thread, so the callback may touch recyclerView directly.
        Api.getInstance().getApiMethods().getLatestLabResults( labTestmap ).enqueue(new Callback<TestLAtestModel>() {
            @Override
            public void onResponse(Call<TestLAtestModel> call, Response<TestLAtestModel> response) {

                Log.e( "labTestList", "labTestList size " + (response.body()));

                // Non-2xx responses leave the list and adapter as they were.
                if(response.isSuccessful()){

                    labTestList = response.body().getData();
                    latestAdapter = new LabLatestAdapter( LabLatestReportActivity.this, labTestList );
                    recyclerView.setAdapter( latestAdapter );
                }
            }

            @Override
            public void onFailure(Call<TestLAtestModel> call, Throwable t) {

                // A failed call is only printed, so the list stays as it was.
                t.printStackTrace();
            }
        } );

    }
}
