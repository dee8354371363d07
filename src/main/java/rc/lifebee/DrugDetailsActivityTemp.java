/*
 * Shows one temporary medicine (a drug typed by hand, the DrugDbModelTemp in the "data" extra)
 * and lets the user edit it through AddMedicinePage1Temp or delete it. Temporary medicines have no
 * reminders, so there is nothing to stop. A delete returns RESULT_OK to the list that opened this
 * screen.
 */
package rc.lifebee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import api.Api;

import java.util.HashMap;

import models.objectModel.DrugDbModelTemp;
import models.responseModel.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class DrugDetailsActivityTemp extends BaseActivity implements View.OnClickListener {

    /**
     * This is the same field set as DrugDetailsActivity, because the same layout is reused;
     * btnStop is looked up only to be hidden.
     */
    protected TextView tvGenericName, tvBrandName, tvCategory, tvForm, tvDosage, tvDrugTime,
            tvPeriod, tvIntervals, tvDoctorName, tvFoodPeriod, tvAlertStatus;
    protected Button btnEdit, btnStop, btnDelete;
    /**
     * Set from the "data" extra in onCreate, and read by setData, the edit intent and the delete
     * request.
     */
    DrugDbModelTemp drugDbModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reusing activity_drug_details means the Stop button is present, so initView has to hide
        // it.
        super.setContentView(R.layout.activity_drug_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.medicine_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();

        drugDbModel = getIntent().getParcelableExtra("data");
        if (drugDbModel == null) {
            finish();
            return;
        }
        setData();
    }

    private void initView() {
        tvGenericName = findViewById(R.id.tvGenericName);
        tvBrandName = findViewById(R.id.tvBrandName);
        tvCategory = findViewById(R.id.tvCategory);
        tvForm = findViewById(R.id.tvForm);
        tvDosage = findViewById(R.id.tvDosage);
        tvDrugTime = findViewById(R.id.tvDrugTime);
        tvPeriod = findViewById(R.id.tvPeriod);
        tvIntervals = findViewById(R.id.tvIntervals);
        tvDoctorName = findViewById(R.id.tvDoctorName);
        tvFoodPeriod = findViewById(R.id.tvFoodPeriod);
        tvAlertStatus = findViewById(R.id.tvAlertStatus);
        btnEdit = findViewById(R.id.btnEdit);
        btnStop = findViewById(R.id.btnStop);
        btnDelete = findViewById(R.id.btnDelete);
        btnEdit.setOnClickListener(this);
        // Stop gets no click listener and is hidden on the next line, so only Edit and Delete
        // respond.
        btnDelete.setOnClickListener(this);
        btnStop.setVisibility(View.GONE);
    }

    private void setData() {
        tvGenericName.setText(drugDbModel.getGenericName());
        tvBrandName.setText(drugDbModel.getBrandName());
        // The category falls back to getCategoryName only when getCategory is null; an empty
        // string is shown as it is.
        tvCategory.setText(drugDbModel.getCategory() != null ? drugDbModel.getCategory() : drugDbModel.getCategoryName());
        tvForm.setText(drugDbModel.getForm());
        // The static helpers of DrugDetailsActivity format the doses, period and food period, so
        // both screens show them the same way.
        tvDosage.setText(DrugDetailsActivity.describeDoses(this, drugDbModel.getDosageString(), drugDbModel.getUnitString()));
        tvDrugTime.setText(drugDbModel.getTimeString());
        tvPeriod.setText(DrugDetailsActivity.describePeriod(drugDbModel.getFromDate(), drugDbModel.getToDate()));
        tvIntervals.setText(drugDbModel.getIntervals());
        tvDoctorName.setText(drugDbModel.getDoctorName());
        tvFoodPeriod.setText(DrugDetailsActivity.describeFoodPeriod(this, drugDbModel.getFoodPeriod()));
        // No button visibility is decided here: Edit and Delete stay visible whatever the statuses
        // are.
        tvAlertStatus.setText("1".equals(drugDbModel.getAlertStatus()) ? R.string.active : R.string.inactive);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEdit) {
            Intent intent = new Intent(this, AddMedicinePage1Temp.class);
            intent.putExtra("data", drugDbModel);
            intent.putExtra("update", true);
            intent.putExtra("getGenericName", drugDbModel.getGenericName());
            // Besides "update", the "type" extra marks the edit as one for a temporary medicine.
            intent.putExtra("type", "temp");
            startActivity(intent);
            // No result is set before closing, so after Edit the opener receives RESULT_CANCELED,
            // unlike DrugDetailsActivity.
            finish();
        }
        if (v.getId() == R.id.btnDelete) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete))
                    .setMessage(String.format(getString(R.string.delete_confirmation1), drugDbModel.getGenericName()))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMedicine();
                        }
                    })
                    .show();
        }
    }

    private void deleteMedicine() {
        // Checking the network first means no progress dialog is opened while offline.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        params.put("id", drugDbModel.getDId());
        // Temporary medicines are removed through deleteTempDrug, and the success path cancels no
        // alarms.
        Api.getInstance().getApiMethods().deleteTempDrug(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The dialog is dismissed before any branch, so the early return on a null body
                // also clears it.
                dismissProgressDialog();
                BaseResponse body = response.body();
                // A null body, which Retrofit gives for an unsuccessful HTTP status, shows a
                // generic message.
                if (body == null) {
                    toast(getString(R.string.something_went_wrong));
                    return;
                }
                toast(body.getMessage());
                if (body.isSuccess()) {
                    // RESULT_OK tells the opener that a record was removed, and the screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                toast(t.getMessage());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like Back, and then still falls through to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty: nothing here picks times, but a supertype declares this callback.
     */
    @Override
    public void onTimeSet(long from, long to) {

    }
}
