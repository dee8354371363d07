/*
 * Fetches the emergency helpline numbers for the signed-in user and lists them with dividers,
 * showing a no-data label when none come back. onCreate sets up the toolbar, then runs initView,
 * then starts the request, so the views exist before the callback uses them. The request sends
 * only the stored auth key. Every response or failure path closes the progress dialog that the
 * request opened.
 */
package rc.lifebee;

import adapters.helpline.EmergencyHelplineAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.HashMap;
import java.util.List;

import models.objectModel.EmergencyHelplineModel;
import models.responseModel.EmergencyHelplineResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class EmergencyHelpLineActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    protected Toolbar toolbar;
    protected TextView tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_emergency_help_line);


        /***  setting the toolbar*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.emergency_helpline));

        initView();
        getHelplines();
    }

    private void initView() {
        tvNoData=findViewById(R.id.tvNoData);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void getHelplines() {

        /*** to get all the helplines including sos numbers.*/

        showProgressDialog("please wait...");
        String auth_key = AppPrefs.getInstance(getApplicationContext()).getAuthKey();

        // Only the auth key is sent, so this request map holds plain strings.
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", auth_key);

        Api.getInstance().getApiMethods().getHelplines(map).enqueue(new Callback<EmergencyHelplineResponse>() {
            @Override
            public void onResponse(Call<EmergencyHelplineResponse> call, Response<EmergencyHelplineResponse> response) {

                if (response != null && response.isSuccessful()) {

                    // Both the HTTP status and the body's success flag must pass before the list
                    // is replaced. When the body reports failure and its message equals the
                    // inactive-profile string, inactiveUser is published on RxBus.
                    if (response.body().isSuccess()) {
                        dismissProgressDialog();

                        List<EmergencyHelplineModel> helplineModels = response.body().getData();
                        // Null or empty data shows the no-data label, but the adapter is still set
                        // with that same list.
                        if(helplineModels!=null && !helplineModels.isEmpty())
                            tvNoData.setVisibility(View.GONE);
                        else
                            tvNoData.setVisibility(View.VISIBLE);

                        EmergencyHelplineAdapter adapter = new EmergencyHelplineAdapter(getApplicationContext(),helplineModels);
                        recyclerView.setAdapter(adapter);

                    } else {
                        if (response.body().getMessage().equals(getString(R.string.inactive_profile)))
                            RxBus.publish("inactiveUser");
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<EmergencyHelplineResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Time callback that does nothing, since this screen picks no times.
     */
    @Override
    public void onTimeSet(long l, long l1) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The enabled up arrow reports android.R.id.home and acts as a back press.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
