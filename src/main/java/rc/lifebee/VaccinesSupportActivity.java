/*
 * Fetches the active support entries for the signed-in user and shows them in a vertical list with
 * dividers. onCreate builds the list and immediately calls getActiveSupport, which sends only the
 * stored auth key. On a successful reply, it toggles tvNoData and installs an
 * ActiveSupportAdapter. The progress dialog opened before the call is closed on every path of both
 * callbacks.
 */
package rc.lifebee;

import adapters.vaccine.ActiveSupportAdapter;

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

import models.objectModel.ActiveSupport;
import models.responseModel.ActiveSupportResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class VaccinesSupportActivity extends BaseActivity  {

    protected TextView tvNoData;
    protected RecyclerView listSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vaccines_support);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.active_support));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        listSupport = (RecyclerView) findViewById(R.id.listSupport);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        listSupport.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
        listSupport.addItemDecoration(itemDecoration);
        getActiveSupport();
    }

    @Override
    public void onTimeSet(long remainingMillis, long elapsedMillis) {

    }

    private void getActiveSupport() {
        showProgressDialog("please wait...");
        String auth_key = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        HashMap<String, String> request = new HashMap<>();
        request.put("auth_key",auth_key);
        Api.getInstance().getApiMethods().getActiveSupport(request).enqueue(new Callback<ActiveSupportResponse>() {
            @Override
            public void onResponse(Call<ActiveSupportResponse> call, Response<ActiveSupportResponse> response) {
                // There are three outcomes. A null response or HTTP error only closes the dialog.
                // A body with success false closes it and publishes "inactiveUser" on RxBus when
                // the message equals the inactive-profile string. A successful body fills the
                // list.
                if(response!=null&& response.isSuccessful()) {
                    if(response.body().isSuccess()) {
                        dismissProgressDialog();
                        List<ActiveSupport> data = response.body().getData();
                        // tvNoData is shown for a null or empty list, but the adapter is still set
                        // with that data, so the list is replaced in either case.
                        if(data!=null&&!data.isEmpty()){
                            tvNoData.setVisibility(View.GONE);
                        }else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                        ActiveSupportAdapter adapter = new ActiveSupportAdapter(getApplicationContext(), data);
                        listSupport.setAdapter(adapter);
                    }else {
                        dismissProgressDialog();
                        if (response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                            RxBus.publish("inactiveUser");
                        }
                    }
                }else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<ActiveSupportResponse> call, Throwable t) {
                // A failure only logs and closes the dialog; tvNoData keeps whatever visibility
                // the layout gave it.
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
