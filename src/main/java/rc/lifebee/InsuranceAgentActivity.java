/*
 * Shows a list of insurance agents fetched from the server for the signed-in user. onCreate sets
 * up the toolbar and binds the views through initView, then either shows a no-connection snackbar
 * or calls getInsuranceAgents. That request sends the stored auth key and, on success, keeps the
 * returned categories in agentsDataCategories and fills the RecyclerView with the agents of the
 * first category only. addItemsOnSpinner reads those same categories to fill the category spinner,
 * so it needs a successful response to have arrived first. Messages posted on the event bus as
 * BaseResponse are shown as toasts.
 */
package rc.lifebee;

import adapters.InsuranceAgentAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import models.objectModel.InsuranceAgentsDataCategory;
import models.responseModel.BaseResponse;
import models.responseModel.InsuranceAgentResponse;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class InsuranceAgentActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected Spinner spinrAgentCategory;
    protected LinearLayout spnrContainer;
    protected RecyclerView listAgents;
    private static final int CALL_PERMISSION_RC = 1111;
    Snackbar mySnackbar;
    protected LinearLayout noDataInsurance;
    protected RelativeLayout containerInsuranceAgents;
    /**
     * Categories from the last successful response, each with a name and its agents; stays null
     * until getInsuranceAgents succeeds.
     */
    ArrayList<InsuranceAgentsDataCategory> agentsDataCategories;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_insurance_agent);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.insurance_desk));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initView must run before the network check, because the snackbar is anchored to
        // containerInsuranceAgents, which initView looks up.
        initView();
        // The list loads only here in onCreate; when offline no request is sent and the list stays
        // empty.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            mySnackbar = Snackbar.make(containerInsuranceAgents, getString(R.string.no_data_connection), Snackbar.LENGTH_SHORT);
            mySnackbar.show();

        } else {
            getInsuranceAgents();
        }


    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        spinrAgentCategory = findViewById(R.id.spinr_agent_category);
        spnrContainer = findViewById(R.id.spnr_container);
        listAgents = findViewById(R.id.listAgents);

        // Draws the divider drawable between agent rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.divider));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listAgents.setLayoutManager(linearLayoutManager);
        listAgents.addItemDecoration(dividerItemDecoration);

        noDataInsurance = findViewById(R.id.noDataInsurance);
        containerInsuranceAgents = findViewById(R.id.containerInsuranceAgents);
    }


    private void getInsuranceAgents() {

        // Every branch of the callback below dismisses this dialog, including HTTP errors, a false
        // success flag and transport failures.
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", authKey);

        // Retrofit's enqueue runs the request off the main thread and delivers onResponse or
        // onFailure back on it on Android, so the views can be touched directly in the callback.
        Api.getInstance().getApiMethods().getInsuranceAgents(params).enqueue(new Callback<InsuranceAgentResponse>() {
            @Override
            public void onResponse(Call<InsuranceAgentResponse> call, Response<InsuranceAgentResponse> response) {
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    // isSuccess is the server's own flag inside a 2xx body; when it is false,
                    // nothing is shown beyond closing the dialog.
                    if (response.body().isSuccess()) {
                        agentsDataCategories = response.body().getData();
                        // Only the agents of the first category are listed; for categories
                        // returned as [A, B], the list shows A's agents.
                        if (agentsDataCategories.isEmpty()) {
                            noDataInsurance.setVisibility(View.VISIBLE);
                        } else {
                            InsuranceAgentAdapter insuranceAgentAdapter = new InsuranceAgentAdapter(getApplicationContext(), agentsDataCategories.get(0).getAgents());
                            listAgents.setAdapter(insuranceAgentAdapter);
                        }

                    } else {
                        dismissProgressDialog();
                    }

                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<InsuranceAgentResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }


    /**
     * Builds the spinner labels from the category names in server order, so label i matches
     * agentsDataCategories entry i; agentsDataCategories must already be set.
     */
    public void addItemsOnSpinner() {
        // Closes the dialog opened by showLbProgressDialog, which is a different dialog from the
        // one getInsuranceAgents opens.
        dismissLbProgressDialog();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < agentsDataCategories.size(); i++) {
            list.add(agentsDataCategories.get(i).getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, list);
        // The closed spinner uses the platform item layout, while its open list uses this app
        // layout.
        dataAdapter.setDropDownViewResource(R.layout.spinner_custom_dropdown);

        spinrAgentCategory.setAdapter(dataAdapter);
    }

    /**
     * Empty override; this screen takes no time range.
     */
    @Override
    public void onTimeSet(long startMill, long endMill) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus subscriber that shows the message of any BaseResponse posted on the bus while this
     * activity is subscribed.
     */
    @Subscribe
    public void requestCallBack(BaseResponse baseResponse) {
        Toast.makeText(InsuranceAgentActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
