/*
 * Shows one medicine of the dashboard (the DrugDbModel in the "data" extra) and lets the user
 * edit it (AddMedicinePage1 in update mode), stop it (the course ends today and it moves to the
 * completed history) or delete it. Stop and delete go to the server, cancel the drug's reminders
 * and return RESULT_OK, so the list that opened this screen fetches the dashboard again.
 */
package rc.lifebee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import alarm.LbAlarmManager;

import api.Api;

import java.util.Calendar;
import java.util.HashMap;

import models.objectModel.DrugDbModel;
import models.responseModel.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class DrugDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound once in initView to the views of activity_drug_details; setData fills the labels and
     * decides which buttons show.
     */
    protected TextView tvGenericName, tvBrandName, tvCategory, tvForm, tvDosage, tvDrugTime,
            tvPeriod, tvIntervals, tvDoctorName, tvFoodPeriod, tvAlertStatus;
    protected Button btnEdit, btnStop, btnDelete;
    /**
     * Set only in onCreate from the "data" extra. Stop sends a parcel copy of it, so this object
     * keeps its original state, and resultCallback uses it to cancel the reminders.
     */
    DrugDbModel drugDbModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_drug_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is not null here because the toolbar was installed on the line
        // before.
        getSupportActionBar().setTitle(R.string.medicine_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views are bound before the extra is read, because setData writes into them.
        initView();

        drugDbModel = getIntent().getParcelableExtra("data");
        // Without a model there is nothing to show, so the screen closes; the return keeps setData
        // from dereferencing null.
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
        btnStop.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    private void setData() {
        tvGenericName.setText(drugDbModel.getGenericName());
        tvBrandName.setText(drugDbModel.getBrandName());
        tvCategory.setText(drugDbModel.getCategory());
        tvForm.setText(drugDbModel.getForm());
        tvDosage.setText(DrugDetailsActivity.describeDoses(this, drugDbModel.getDosageString(), drugDbModel.getUnitString()));
        tvDrugTime.setText(drugDbModel.getTimeString());
        tvPeriod.setText(describePeriod(drugDbModel.getFromDate(), drugDbModel.getToDate()));
        tvIntervals.setText(drugDbModel.getIntervals());
        tvDoctorName.setText(drugDbModel.getDoctorName());
        tvFoodPeriod.setText(describeFoodPeriod(this, drugDbModel.getFoodPeriod()));
        // Only the exact string "1" counts as active; null or any other value shows the inactive
        // label.
        tvAlertStatus.setText("1".equals(drugDbModel.getAlertStatus()) ? R.string.active : R.string.inactive);

        // Only a running medicine can be stopped or edited; a deleted or completed one is shown
        // read-only.
        boolean running = "1".equals(drugDbModel.getStatus()) && "1".equals(drugDbModel.getActiveStatus());
        btnStop.setVisibility(running ? View.VISIBLE : View.GONE);
        btnEdit.setVisibility(running ? View.VISIBLE : View.GONE);
        // Delete depends on status alone, so a medicine with status "1" but active status "0" (a
        // stopped course) loses Stop and Edit but keeps Delete.
        btnDelete.setVisibility("1".equals(drugDbModel.getStatus()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Pairs each dose with its unit label from array_dosage (unit codes are one-based), e.g.
     * "2, 1" with "1, 2" gives "2mg, 1ml"; an "FD" unit is shown alone.
     */
    static String describeDoses(android.content.Context context, String dosageString, String unitString) {
        // A null or empty dose list yields an empty label rather than a single blank entry.
        if (dosageString == null || dosageString.isEmpty()) {
            return "";
        }
        String[] labels = context.getResources().getStringArray(R.array.array_dosage);
        String[] doses = dosageString.split(",");
        // A missing unit list becomes an empty array, so every dose then falls into the catch
        // below and is shown without a unit.
        String[] units = unitString == null ? new String[0] : unitString.split(",");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < doses.length; i++) {
            String label = "";
            try {
                // Any failure here leaves the label empty: a unit code that is not a number, a
                // code outside the array ("0" gives index -1), or fewer units than doses. For
                // example, doses "2, 1" with units "1" shows the second dose as a bare "1".
                label = labels[Integer.parseInt(units[i].trim()) - 1];
            } catch (Exception ignored) {
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            // Doses are trimmed before the label is appended, because splitting on the comma
            // leaves the following space in each later entry.
            builder.append(label.equals("FD") ? label : doses[i].trim() + label);
        }
        return builder.toString();
    }

    static String describePeriod(String fromDate, String toDate) {
        // An open-ended course has no real end date: null, empty or LbAlarmManager.NO_DATE all
        // read as "onwards".
        if (toDate == null || toDate.isEmpty() || toDate.equals(LbAlarmManager.NO_DATE)) {
            return fromDate + " onwards";
        }
        return fromDate + " to " + toDate;
    }

    static String describeFoodPeriod(android.content.Context context, String foodPeriod) {
        String[] labels = context.getResources().getStringArray(R.array.food_period);
        try {
            // Food period codes are one-based like unit codes, so "2" picks labels[1]. A null,
            // non-numeric, "0" or too large code ends in the catch and shows nothing.
            return labels[Integer.parseInt(foodPeriod) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // The button ids are distinct, so at most one of these three checks matches a click.
        if (v.getId() == R.id.btnEdit) {
            Intent intent = new Intent(this, AddMedicinePage1.class);
            // The same model goes on in the "data" extra, and the generic name is also passed as
            // its own extra.
            intent.putExtra("data", drugDbModel);
            intent.putExtra("update", true);
            intent.putExtra("getGenericName", drugDbModel.getGenericName());
            startActivity(intent);
            // RESULT_OK is set before any edit happens and this screen closes. The opening list
            // gets its result at once, and the details screen is not left under the editor.
            setResult(RESULT_OK);
            finish();
        }
        if (v.getId() == R.id.btnStop) {
            // The confirmation text is a format string filled with the generic name; the method
            // reference runs only when the user confirms.
            confirm(getString(R.string.stop_medicine), String.format(getString(R.string.stop_medicine_confirmation), drugDbModel.getGenericName()), this::stopMedicine);
        }
        if (v.getId() == R.id.btnDelete) {
            confirm(getString(R.string.delete), String.format(getString(R.string.delete_confirmation1), drugDbModel.getGenericName()), this::deleteMedicine);
        }
    }

    private void confirm(String title, String message, final Runnable action) {
        // The negative button has no listener, so Cancel only dismisses the dialog and nothing is
        // sent.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .show();
    }

    /**
     * Stopping ends the course today: the medicine is saved again with active status "0" and
     * today's date as its end, which puts it under the completed history.
     */
    private void stopMedicine() {
        // The network check comes before the progress dialog, so an offline tap leaves no dialog
        // open.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        // Changes go on a copy: if the request fails, the shown model and the one used to cancel
        // reminders stay as they were.
        DrugDbModel stopped = copyOf(drugDbModel);
        stopped.setActiveStatus("0");
        // The end date becomes today as formatted by TimeUtils.getDate; this is the same field
        // that describePeriod reads.
        stopped.setToDate(TimeUtils.getDate(Calendar.getInstance().getTime()));
        // saveDrug takes the whole model as its body, so the auth key travels on the model itself.
        stopped.setAuthKey(AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getApiMethods().saveDrug(stopped).enqueue(resultCallback());
    }

    private static DrugDbModel copyOf(DrugDbModel model) {
        // A Parcel round trip copies every field that DrugDbModel writes and reads back, without
        // needing a copy constructor.
        Parcel parcel = Parcel.obtain();
        try {
            model.writeToParcel(parcel, 0);
            // Reading must start from the beginning, because writing left the position at the end.
            parcel.setDataPosition(0);
            return DrugDbModel.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel to the pool even if creating the copy
            // throws.
            parcel.recycle();
        }
    }

    private void deleteMedicine() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        // Delete needs only the record id and the auth key, while stop resends the full model.
        params.put("id", drugDbModel.getDId());
        Api.getInstance().getApiMethods().deleteDrug(params).enqueue(resultCallback());
    }

    /**
     * On success the reminders of this medicine are cancelled and the screen closes with
     * RESULT_OK; otherwise the server's message is shown and the screen stays.
     */
    private Callback<BaseResponse> resultCallback() {
        // One callback serves both stop and delete, since both end the same way.
        return new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The dialog is dismissed first, so every outcome below, including the early
                // return, clears it.
                dismissProgressDialog();
                BaseResponse body = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status; that case gets a
                // generic message.
                if (body == null) {
                    toast(getString(R.string.something_went_wrong));
                    return;
                }
                toast(body.getMessage());
                if (body.isSuccess()) {
                    // Reminders are cancelled from the original model, not the stopped copy.
                    new LbAlarmManager(DrugDetailsActivity.this).cancelDrugTimings(drugDbModel);
                    setResult(RESULT_OK);
                    finish();
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                // The throwable's own message is shown, so the user sees the exception text
                // itself.
                toast(t.getMessage());
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation acts like Back, and the call still falls through to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty: no time picking happens on this screen, but a supertype declares this callback,
     * so it must be overridden.
     */
    @Override
    public void onTimeSet(long from, long to) {

    }
}
