/*
 * Lists the adult vaccine profiles of the signed-in account and lets the user add or delete them.
 * getVaccineUser only sends the request with is_adult set to 1. The reply arrives as a
 * VaccineUserResponse on the event bus, and its data replaces every locally stored
 * VaccineUserModel row before the list is rebuilt from that table. Whether the table ended up
 * empty is kept in noProfilesAvailable and handed to the add-user dialog. Delete requests also
 * arrive through the event bus, as a VaccineUserModel.
 */
package rc.lifebee;

import adapters.vaccine.VaccineAdultUserAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.vaccine.AddUserDialog;

import java.util.HashMap;
import java.util.List;

import models.objectModel.VaccineUserModel;
import models.responseModel.BaseResponse;
import models.responseModel.VaccineUserResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class VaccineAdultUserList extends BaseActivity {

    RecyclerView recyclerView;
    TextView textView;
    String vaccineType;
    /**
     * Set by loadVaccineUser from the local table after each sync, and false until the first reply
     * is stored; passed to AddUserDialog under the key vaccineUser.
     */
    boolean noProfilesAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_adultlist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textView = findViewById(R.id.nodata);

        setTitle(getString(R.string.adult_vaccines));

        vaccineType = getIntent().getStringExtra("vaccine");
        recyclerView = findViewById(R.id.adult_list);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(decoration);

        // The support and campaigns buttons open their screens without passing any extras.
        Button btnSupport = findViewById(R.id.btnSupport);
        Button btnCampaigns = findViewById(R.id.btnCampaigns);

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), VaccinesSupportActivity.class);
                startActivity(intent);
            }
        });

        btnCampaigns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), VaccineCampaignsActivity.class);
                startActivity(intent);
            }
        });

        getVaccineUser();
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    /**
     * When offline this returns silently and nothing is drawn, because the local table is read
     * only after a server reply.
     */
    public void getVaccineUser() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        params.put("is_adult", "1");
        Api.getInstance().getVaccineUser(params);
    }

    @Subscribe
    public void onVaccineUserResponse(VaccineUserResponse response) {
        // Only a successful reply with non-null data touches the database; a failure with the
        // inactive_profile message publishes inactiveUser on RxBus, and other failures leave the
        // screen unchanged.
        if (response.isSuccess() && response.getData() != null) {
            saveData(response.getData());
        } else if (response.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");
        }
    }

    /**
     * Clears the table first, deleting rows one by one before and outside the transaction, then
     * inserts the new rows inside a single transaction.
     */
    private void saveData(List<VaccineUserModel> data) {
        List<VaccineUserModel> models = new Select().from(VaccineUserModel.class).execute();
        for (VaccineUserModel vuModel : models) {
            vuModel.delete();
        }

        // endTransaction sits in finally so the transaction is always closed. If a save throws,
        // setTransactionSuccessful is never reached, the inserts are rolled back, and the table is
        // left empty.
        try {
            ActiveAndroid.beginTransaction();
            for (VaccineUserModel vModel : data) {
                vModel.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // The list is read back from the table rather than taken from data, so it shows exactly
        // what was stored.
        loadVaccineUser();
    }

    private void loadVaccineUser() {
        List<VaccineUserModel> models = new Select().from(VaccineUserModel.class).execute();
        noProfilesAvailable = models.isEmpty();
        // The help dialog appears only when no profile exists and the vaccine card preference
        // returns true; pressing OK calls setVaccineCardEntry, and the dialog cannot be cancelled
        // any other way.
        if (models.isEmpty() && AppPrefs.getInstance(this).getVaccineCardEntry()) {
            showAlert();
        }
        setListView(models);
    }

    private void showAlert() {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.info);
        alertBuilder.setCancelable(false);
        alertBuilder.setIcon(R.mipmap.ic_launcher);
        alertBuilder.setMessage(getResources().getString(R.string.help_vaccinecard));
        alertBuilder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.getInstance(VaccineAdultUserList.this).setVaccineCardEntry();
            }
        });
        alertBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_others, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The add action opens AddUserDialog; Up behaves like the back button.
            case R.id.action_add:
                addUser();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog receives whether any profile exists, the signed-in user from getUser_2(), and is_adult as
     * the string 1, the same flag used when fetching the list.
     */
    private void addUser() {
        AddUserDialog user = new AddUserDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("vaccineUser", noProfilesAvailable);
        bundle.putParcelable("data", getUser_2());
        bundle.putString("is_adult", "1");
        user.setArguments(bundle);
        user.show(getSupportFragmentManager(), "");
    }


    private void setListView(List<VaccineUserModel> models) {
        // With no profiles the empty-text view replaces the list; otherwise a new adapter is built
        // each time, carrying the vaccineType taken from the intent.
        if (models.size() == 0) {
            textView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            VaccineAdultUserAdapter adapter = new VaccineAdultUserAdapter(models, getApplicationContext(), vaccineType);
            // Both click callbacks do nothing on this screen.
            adapter.setOnItemClickListener(new OnItemClickListener<VaccineUserModel>() {
                @Override
                public void onItemClick(VaccineUserModel model) {

                }

                @Override
                public void onEdit(VaccineUserModel model) {

                }
            });
            recyclerView.setAdapter(adapter);
        }
    }


    @Subscribe
    public void onDelete(VaccineUserModel model) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        params.put("id", model.getVid());
        Api.getInstance().getApiMethods().deleteVaccineMember(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    toast(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                toast(getString(R.string.no_data_connection));
            }
        });
    }
}
