/*
 * Shows a server-supplied list of link categories and the links inside whichever category is
 * picked. onCreate sets up the list and, only when the network is available, calls getLifeLinks,
 * which posts the stored auth key and waits for the result. The callback stores the categories in
 * lifeLinkCategory and addItemsOnSpinner fills the spinner with their names. Each spinner
 * selection then reads lifeLinkCategory at the same position to build that category's link list.
 * Selections depend on the spinner and lifeLinkCategory being filled together, and the spinner has
 * no items until the response has arrived.
 */
package rc.lifebee;

import adapters.matix.LifeLinksAdapter;
import adapters.matix.LifeLinksCategoryAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.LifeLinkData;
import models.objectModel.LifeLinksModel;
import models.responseModel.LifeLinksRespnse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class LifeLinksActivity extends BaseActivity {

    RecyclerView listLifeLinks;
    protected RelativeLayout lifeLinksContainer;
    protected LinearLayout noDataContainer;
    LifeLinksCategoryAdapter linksCategoryAdapter;
    Spinner spinrLifeLinks;
    ArrayAdapter<String> adapter_category;
    /**
     * Categories from the last successful response, in server order; spinner position i reads
     * index i here, so the spinner labels and this list must stay in the same order.
     */
    ArrayList<LifeLinkData> lifeLinkCategory;
    ArrayList<LifeLinksModel> lifeLinksModels ;
    ArrayList<String> list_category = new ArrayList<>();
    Snackbar mySnackbar;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_life_links);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.life_links));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spinrLifeLinks = (Spinner) findViewById(R.id.spinr_life_links);
        listLifeLinks = findViewById(R.id.listLifeLinks);
        noDataContainer=findViewById(R.id.noDataContainer);
        lifeLinksContainer = findViewById(R.id.lifeLinksContainer);


        // Draws the shared divider drawable between rows of the vertical link list.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(LifeLinksActivity.this, R.drawable.divider));
        LinearLayoutManager layoutManager = new LinearLayoutManager(LifeLinksActivity.this);
        listLifeLinks.setLayoutManager(layoutManager);
        listLifeLinks.addItemDecoration(itemDecoration);

        // When offline, only a short snackbar is shown; no request is made and nothing retries, so
        // the spinner stays empty until the activity is created again.
        if (!NetWorkUtils.getInstance(LifeLinksActivity.this).isNetworkAvailable()) {
            mySnackbar = Snackbar.make(lifeLinksContainer, getString(R.string.no_data_connection),
                    Snackbar.LENGTH_SHORT);
            mySnackbar.show();
        } else {

            getLifeLinks();
        }

        spinrLifeLinks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // An empty category still gets an empty adapter below, so the old rows are cleared
                // while the no-data container is shown over the list.
                if(lifeLinkCategory.get(i).getLinks().isEmpty()){
                    noDataContainer.setVisibility(View.VISIBLE);
                }else{
                    noDataContainer.setVisibility(View.GONE);
                }

                // A fresh adapter is built on every selection, replacing the previous category's
                // rows.
                LifeLinksAdapter linksAdapter=new LifeLinksAdapter(getApplicationContext(),lifeLinkCategory.get(i).getLinks());
                listLifeLinks.setAdapter(linksAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }



    @Override
    public void onTimeSet(long starttime, long times) {

    }

    /* Get life links*/

    private void getLifeLinks() {
        // The dialog is dismissed on every result path below: success, success flag false,
        // unsuccessful HTTP status, or network failure. Only the empty-list case tells the user
        // anything.
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        // The request carries a single field, the auth key saved in preferences.
        map.put("auth_key", authKey);
        Api.getInstance().getApiMethods().getLifeLinks(map).enqueue(new Callback<LifeLinksRespnse>() {
            @Override
            public void onResponse(Call<LifeLinksRespnse> call, Response<LifeLinksRespnse> response) {
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        lifeLinkCategory = response.body().getData();
                        // With zero categories the activity shows a toast and closes itself, since
                        // there would be nothing to pick.
                        if (lifeLinkCategory.isEmpty()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.no_life_links), Toast.LENGTH_LONG).show();
                            finish();

                        }
                        // Setting the adapter selects position 0, so the first category's links
                        // load without a tap; for categories A and B, A shows first and picking B
                        // swaps in B's links.
                        addItemsOnSpinner();

                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<LifeLinksRespnse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }


    /*Add category items on spinner dropdown*/

    public void addItemsOnSpinner() {
        dismissLbProgressDialog();
        List<String> list = new ArrayList<String>();
        // Names are copied in list order so spinner positions match lifeLinkCategory indexes.
        for(int i=0;i<lifeLinkCategory.size();i++){
            list.add(lifeLinkCategory.get(i).getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, list);
        // The closed spinner uses the platform item layout; only the open dropdown uses the app's
        // custom row layout.
        dataAdapter.setDropDownViewResource(R.layout.spinner_custom_dropdown);
        spinrLifeLinks.setAdapter(dataAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts the same as the back button.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
