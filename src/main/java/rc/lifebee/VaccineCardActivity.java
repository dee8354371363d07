/*
 * Shows the signed-in account's non-adult vaccine profiles for one vaccine programme, drawing
 * first from the local ActiveAndroid table and then refreshing from the server. onCreate renders
 * the cached rows through loadVaccineUser, then getVaccineUser asks Api for a fresh list. That
 * answer arrives as an EventBus VaccineUserResponse, and saveData writes it over the table before
 * loadVaccineUser runs again to redraw. A delete request also arrives as an EventBus event
 * carrying the model, while adding a profile opens AddUserDialog from the toolbar menu.
 * noProfilesAvailable is set on every load and is read when the add dialog is built.
 */
package rc.lifebee;

import adapters.vaccine.VaccineUserAdapterNew;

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
import utils.views.DividerItemDecoration;

public class VaccineCardActivity extends BaseActivity {

    /**
     * Taken from the "vaccine" intent extra: "NIP" picks the NIP title and any other value the IAP
     * title, and the same string is handed to every list adapter.
     */
    String vaccineType;
    RecyclerView recyclerView;
    Button btnCampaigns, btnSupport;
    /**
     * Refreshed by every loadVaccineUser call from whether the local table is empty, and passed to
     * AddUserDialog as its "vaccineUser" argument.
     */
    boolean noProfilesAvailable = false;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.vaccines));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textView = findViewById(R.id.nodata);
        btnCampaigns = findViewById(R.id.btnCampaigns);
        btnSupport = findViewById(R.id.btnSupport);

        // The caller must supply the "vaccine" extra, since the title choice calls equals on it
        // directly.
        vaccineType = getIntent().getStringExtra("vaccine");
        if (vaccineType.equals("NIP"))
            setTitle(getString(R.string.nip_vaccines));
        else
            setTitle(getString(R.string.iap_vaccines));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));

        recyclerView.addItemDecoration(dividerItemDecoration);


        // Cached rows are drawn first so the screen has content before any network reply;
        // getVaccineUser returns at once when offline, which leaves that cached list in place.
        loadVaccineUser();
        getVaccineUser();

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),VaccinesSupportActivity.class);
                startActivity(intent);
            }
        });
        btnCampaigns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),VaccineCampaignsActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * The dialog cannot be dismissed by back or outside taps, and only its OK button calls
     * setVaccineCardEntry, which sets the same preference loadVaccineUser checks before showing
     * it.
     */
    private void showAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.info);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getResources().getString(R.string.help_vaccinecard));
        alertDialog.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.getInstance(VaccineCardActivity.this).setVaccineCardEntry();

            }
        });
        alertDialog.show();
    }

    private void loadVaccineUser() {
        // Reads every VaccineUserModel row; after a sync the table holds exactly the last server
        // list, because saveData clears it before writing.
        List<VaccineUserModel> models = new Select().from(VaccineUserModel.class).execute();
        noProfilesAvailable = models.isEmpty();
        // The help alert needs both an empty table and getVaccineCardEntry returning true.
        if (models.isEmpty() && AppPrefs.getInstance(this).getVaccineCardEntry())
            showAlert();


        setListView(models);
    }

    /**
     * An empty list shows the nodata text and hides the list; otherwise a new adapter is built and
     * replaces the old one on each call.
     */
    private void setListView(List<VaccineUserModel> models) {
        if (models.size() == 0) {
            textView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            VaccineUserAdapterNew adapter = new VaccineUserAdapterNew(models, vaccineType);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * EventBus handler for a VaccineUserModel posted as a delete request. It needs a connection,
     * sends auth_key and the member's vid to deleteVaccineMember, and toasts the server message
     * only on a successful HTTP response; a failed call shows the no-connection toast.
     */
    @Subscribe
    public void onDelete(VaccineUserModel userModel) {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        param.put("id", userModel.getVid());
        Call<BaseResponse> call = Api.getInstance().getApiMethods().deleteVaccineMember(param);
        call.enqueue(new Callback<BaseResponse>() {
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

    @Override
    public void onTimeSet(long startTime, long endTime) {
    }

    /**
     * Fires the request and returns without waiting; the result comes back only through
     * onVaccineUserResponse, and the is_adult value "0" keeps this screen to non-adult members.
     */
    public void getVaccineUser() {

        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {

            return;
        }

        HashMap<String, Object> param = new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        param.put("is_adult", "0");
        Api.getInstance().getVaccineUser(param);
    }

    /**
     * A success with data replaces the local table; otherwise the message is compared with the
     * inactive_profile string, and on a match "inactiveUser" is published on RxBus.
     */
    @Subscribe
    public void onVaccineUserResponse(VaccineUserResponse response) {
        if (response.isSuccess() && response.getData() != null) {
            saveData(response.getData());
        } else {
            if (response.getMessage().equals(getString(R.string.inactive_profile)))
                RxBus.publish("inactiveUser");
        }
    }

    /**
     * Old rows are deleted one by one before the transaction, then the whole server list is saved
     * inside it. endTransaction in finally closes the transaction even if a save throws, and the
     * saves only take effect when setTransactionSuccessful has been reached.
     */
    private void saveData(List<VaccineUserModel> data) {
        List<VaccineUserModel> delmod = new Select().from(VaccineUserModel.class).execute();
        for (VaccineUserModel mod : delmod)
            mod.delete();
        try {
            ActiveAndroid.beginTransaction();
            for (VaccineUserModel model : data) {
                model.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }


        // Reloading from the table redraws the list from exactly what was just saved and updates
        // noProfilesAvailable.
        loadVaccineUser();
    }

    /**
     * The dialog receives the empty-table flag, the signed-in user from getUser, and is_adult "0",
     * matching the filter used by getVaccineUser.
     */
    private void addUser() {
        AddUserDialog fragment = new AddUserDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("vaccineUser", noProfilesAvailable);
        bundle.putParcelable("data", getUser_2());
        bundle.putString("is_adult", "0");
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_others, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * home goes back, action_sync refetches the server list and action_add opens the add dialog;
     * every case still falls through to the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_sync:
                getVaccineUser();
                break;

            case R.id.action_add:
                addUser();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
