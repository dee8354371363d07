/*
 * Runs the last step of adding or editing a medicine. It collects the period, doctor, from and to
 * dates, food timing and alert status, writes them into a DrugDbModel (or a DrugDbModelTemp when
 * the "type" extra is "temp"), and passes that model to Api for saving. The model normally arrives
 * in the "data" extra from the earlier pages; with "update" set, its values also prefill the form.
 * The doctor list and the save outcome come back through the @Subscribe handlers, not from the Api
 * calls. Both date fields share one picker callback, steered by isFromDate. A model whose period
 * is "1" hides the to-date and saves a placeholder instead.
 */
package rc.lifebee;

import adapters.drugs.DoctorSearchAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.DoctorsNamesModel;
import models.objectModel.DoctosNamesData;
import models.objectModel.DrugDbModel;
import models.objectModel.DrugDbModelTemp;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

/**
 * onClick dispatches on the clicked view's id, and DatePickerCallback supplies onDateSet for both
 * date fields.
 */
public class AddMedicinePage3 extends BaseActivity implements View.OnClickListener, DatePickerCallback {
    protected RelativeLayout activityAddDrugs;
    protected TextView textView3;
    protected TextView tvFromDate;
    protected TextView tvToDate;
    protected TextView tvTodateTitle;
    protected Spinner spinnerWhen;
    protected AutoCompleteTextView etDoctorsName;
    protected EditText etPeriod;
    protected TextView tvDrugTime;
    protected ImageButton btnAddView;
    protected RadioButton rbActive;
    protected RadioButton rbInactive;
    protected RadioGroup rgAlertStatus;
    protected Button btnCancel;
    protected Button btnOk;
    protected LinearLayout holder;
    /**
     * Read once from the "update" extra in onCreate; it only chooses the button label and whether
     * the form is prefilled.
     */
    boolean isUpdate;
    String DId;
    protected Spinner drugCategory;
    protected Spinner spinnerDrugCategory;
    protected Spinner spinnerForm;


    /**
     * The record being built for a plain save: it is taken from the "data" extra, or created on
     * the first saveInfo call when no extra was given, so it can be null before that.
     */
    DrugDbModel drugDbModel;
    DrugDbModelTemp drugDbModelTemp;
    String type = "";
    /**
     * Written by onClick just before a date picker opens and read in onDateSet to decide which
     * field gets the picked date.
     */
    boolean isFromDate;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_addmedicine_page3);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.add_med_timings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initView();

        // Can be null when no "type" extra is sent; onClick, onCreate and onDateSet all allow
        // for that.
        type = getIntent().getStringExtra("type");

        if (type != null) {
            if (type.equals("temp")) {

            }
        }

        isUpdate = getIntent().getBooleanExtra("update", false);
        if (isUpdate) {
            // In update mode the form is filled only when a "data" extra exists; without one the
            // fields stay empty and the button keeps its layout text.
            if (getIntent().hasExtra("data")) {
                btnOk.setText(getString(R.string.update));
                // Calling equals on the literal keeps this check safe when type is null, which
                // then falls to the plain DrugDbModel branch.
                if ("temp".equals(type)) {
                    drugDbModelTemp = getIntent().getParcelableExtra("data");
                    setUpEditTemp(drugDbModelTemp);

                    // A period of "1" hides both to-date views, and the save methods then write a
                    // fixed to-date instead of reading the field.
                    if (drugDbModelTemp.getPeriod().equals("1")){
                        tvToDate.setVisibility(View.INVISIBLE);
                        tvTodateTitle.setVisibility(View.INVISIBLE);
                    }
                }else {
                    drugDbModel = getIntent().getParcelableExtra("data");
                    setUpEdit(drugDbModel);

                    if (drugDbModel.getPeriod().equals("1")){
                        tvToDate.setVisibility(View.INVISIBLE);
                        tvTodateTitle.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            // In add mode the passed model is kept but none of its values are shown; only the
            // button label changes, and the period check still applies.
            if (getIntent().hasExtra("data")) {
                btnOk.setText(getString(R.string.add));
                if ("temp".equals(type)) {
                    drugDbModelTemp = getIntent().getParcelableExtra("data");
                    if (drugDbModelTemp.getPeriod().equals("1")){
                        tvToDate.setVisibility(View.INVISIBLE);
                        tvTodateTitle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    drugDbModel = getIntent().getParcelableExtra("data");
                    if (drugDbModel.getPeriod().equals("1")){
                        tvToDate.setVisibility(View.INVISIBLE);
                        tvTodateTitle.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // Only starts the request; the names reach the field later through onHomeLabsResponse.
        getDoctorsList();
        // After a suggestion is picked, the drop-down is reopened and the soft keyboard hidden.
        etDoctorsName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etDoctorsName.showDropDown();
                hideSoftKeyBoard(view);
            }
        });

    }



    private void initView () {
        spinnerWhen = findViewById(R.id.spinnerWhen);
        etPeriod = findViewById(R.id.etPeriod);
        textView3 = findViewById(R.id.textView3);
        holder = findViewById(R.id.holder);
        tvDrugTime = findViewById(R.id.tvDrugTime);
        btnAddView = findViewById(R.id.btnAddView);
        etDoctorsName = findViewById(R.id.etDoctorsName);
        rbActive = findViewById(R.id.rbActive);
        rbInactive = findViewById(R.id.rbInactive);
        rgAlertStatus = findViewById(R.id.rgAlertStatus);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = findViewById(R.id.btnOk);
        spinnerDrugCategory=findViewById(R.id.drug_category);
        btnOk.setOnClickListener(this);
        activityAddDrugs = findViewById(R.id.activity_add_drugs);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvFromDate.setOnClickListener(this);
        tvToDate = findViewById(R.id.tvToDate);
        tvToDate.setOnClickListener(this);
        tvTodateTitle = findViewById(R.id.tvTodateTitle);

    }

    private void getDoctorsList () {
        // When offline it returns without any message, so the doctor field simply has no
        // suggestions.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getDoctorsList(params);
    }

    /**
     * Handles the doctor-list reply. An empty success list leaves the field without an adapter. A
     * failure whose message equals the inactive-profile string publishes "inactiveUser" on RxBus;
     * any other failure is ignored.
     */
    @Subscribe
    public void onHomeLabsResponse (DoctorsNamesModel doctorsNamesModel) {
        dismissProgressDialog();
        if (doctorsNamesModel.getStatus().equals("success")) {
            if (doctorsNamesModel.getData().size() != 0) {
                setListView(doctorsNamesModel.getData());
            }
        } else {
            if (doctorsNamesModel.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            }
        }
    }

    private void setListView (List<DoctosNamesData> data) {
        List<DoctosNamesData> mData = new ArrayList<>();
        if (data.size() != 0) {

            // The adapter is attached and the drop-down opened straight away, so suggestions
            // appear without typing.
            DoctorSearchAdapter doctorSearchAdapter = new DoctorSearchAdapter(this, data);
            etDoctorsName.setAdapter(doctorSearchAdapter);
            etDoctorsName.showDropDown();

        }
    }

    @Override
    public void onClick (View view) {

        // A null type is treated the same as any non-"temp" value and goes to saveInfo.
        if (view.getId() == R.id.btnOk) {
            if (type != null) {
                if (type.equals("temp")) {
                    saveTempInfo();
                } else {
                    saveInfo();
                }
            } else {
                saveInfo();
            }
        }

        if (view.getId() == R.id.btnCancel) {
            // CLEAR_TOP returns to a dashboard instance already in the task and removes the
            // activities above it; finish also closes this page.
            Intent i = new Intent(this, MedicineDashBoardActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        if (view.getId() == R.id.tvDrugTime) {
            if (etPeriod.hasFocus()) {
                etPeriod.clearFocus();
            }
            TimePickerFragmentDialog.newInstance(true).show(getSupportFragmentManager(), "");
        }

        if (view.getId() == R.id.tvFromDate) {
            // The flag must be set before the picker is shown, because onDateSet has no other way
            // to tell the two fields apart.
            isFromDate = true;
            DatePickerFragmentDialog.newInstance().show(getSupportFragmentManager(), "");
        }

        if (view.getId() == R.id.tvToDate) {
            isFromDate = false;
            DatePickerFragmentDialog.newInstance().show(getSupportFragmentManager(), "");
        }
    }
    
    /**
     * Checks run in order: network, then period, then from-date, each stopping with an error on
     * its field. The to-date is checked only after the model has been created and partly filled,
     * so a failed check leaves those values on the model and the next attempt reuses the same
     * object.
     */
    private void saveInfo () {

        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }


        String intervals = etPeriod.getText().toString();
        if (intervals.isEmpty()) {
            etPeriod.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.period)));
            return;
        }

        String doctorsName = etDoctorsName.getText().toString();

        String fromDate = tvFromDate.getText().toString();
        if (fromDate.isEmpty()) {
            tvFromDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.from_date)));
            return;
        }




        // With no model passed in, a new one is created with DId "0"; an existing model keeps its
        // own DId.
        if (drugDbModel == null) {
            drugDbModel = new DrugDbModel();
            drugDbModel.setDId("0");
            Log.e("drugDbModelif", drugDbModel.getDrugId());
        } else {
            drugDbModel.setDId(drugDbModel.getDId());
            Log.e("drugDbModelelse", drugDbModel.getDrugId());
        }


        // An empty doctor field is stored as an empty string.
        if (!doctorsName.isEmpty()) {
            drugDbModel.setDoctorName(doctorsName);
        } else {
            drugDbModel.setDoctorName("");
        }


        drugDbModel.setIntervals(intervals);

        drugDbModel.setFromDate(fromDate);


        // For period "1" the to-date field is skipped and "0000-00-00" is stored; any other period
        // requires a to-date.
        if (drugDbModel.getPeriod().equals("1")){
            drugDbModel.setToDate("0000-00-00");
        }else {
            String toDate = tvToDate.getText().toString();
            if (toDate.isEmpty()) {
                tvToDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.to_date)));
                return;
            }
            drugDbModel.setToDate(toDate);
        }

        // The food period is stored 1-based: spinner position 0 gives "1", and position 2 gives
        // "3". setUpEdit subtracts 1 to reverse this.
        drugDbModel.setFoodPeriod(String.valueOf(spinnerWhen.getSelectedItemPosition() + 1));


        // The alert is "1" only when rbActive is checked; rbInactive or no selection both give
        // "0".
        String alrtStatus = "0";
        if (rgAlertStatus.getCheckedRadioButtonId() == R.id.rbActive) {
            alrtStatus = "1";
        }
        drugDbModel.setAlertStatus(alrtStatus);


        drugDbModel.setAuthKey(AppPrefs.getInstance(this).getAuthKey());

        // The model is saved locally with save() before the upload request is sent; the temp path
        // has no such step.
        drugDbModel.save();

        Log.e("drugDbModel", drugDbModel.getDrugId());

        // The outcome of the upload is delivered to onDrugsAdded.
        Api.getInstance().saveDrug(drugDbModel);

    }

    /**
     * Follows the same steps and checks as saveInfo but on drugDbModelTemp. It skips the local
     * save() and sends the model with saveTempDrug.
     */
    private void saveTempInfo () {

        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }


        String intervals = etPeriod.getText().toString();
        if (intervals.isEmpty()) {
            etPeriod.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.period)));
            return;
        }

        String doctorsName = etDoctorsName.getText().toString();

        String fromDate = tvFromDate.getText().toString();
        if (fromDate.isEmpty()) {
            tvFromDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.from_date)));
            return;
        }




        if (drugDbModelTemp == null) {
            drugDbModelTemp = new DrugDbModelTemp();
            drugDbModelTemp.setDId("0");
            Log.e("drugDbModelif", drugDbModelTemp.getDrugId());
        } else {
            drugDbModelTemp.setDId(drugDbModelTemp.getDId());
            Log.e("drugDbModelelse", drugDbModelTemp.getDrugId());
        }


        if (!doctorsName.isEmpty()) {
            drugDbModelTemp.setDoctorName(doctorsName);
        } else {
            drugDbModelTemp.setDoctorName("");
        }


        drugDbModelTemp.setIntervals(intervals);

        drugDbModelTemp.setFromDate(fromDate);


        if (drugDbModelTemp.getPeriod().equals("1")){
            drugDbModelTemp.setToDate("0000-00-00");
        }else {
            String toDate = tvToDate.getText().toString();
            if (toDate.isEmpty()) {
                tvToDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.to_date)));
                return;
            }
            drugDbModelTemp.setToDate(toDate);
        }

        drugDbModelTemp.setFoodPeriod(String.valueOf(spinnerWhen.getSelectedItemPosition() + 1));


        String alrtStatus = "0";
        if (rgAlertStatus.getCheckedRadioButtonId() == R.id.rbActive) {
            alrtStatus = "1";
        }
        drugDbModelTemp.setAlertStatus(alrtStatus);


        drugDbModelTemp.setAuthKey(AppPrefs.getInstance(this).getAuthKey());

        Log.e("drugDbModel", drugDbModelTemp.getDrugId());

        Api.getInstance().saveTempDrug(drugDbModelTemp);
    }


    @Override
    public void onTimeSet (long millis1, long millis2) {

    }

    /**
     * Formats the picked millis with TimeUtils.getDate and writes it to the field chosen by
     * isFromDate.
     */
    @Override
    public void onDateSet (long millis) {

        if (isFromDate) {
            tvFromDate.setText(TimeUtils.getDate(new Date(millis)));

            //Anti-Biotic Shield
            if(!"temp".equals(type) && drugDbModel != null)
                callAntiBiticShield(tvFromDate.getText().toString());

        } else {

            Date currentTime = Calendar.getInstance().getTime();
            System.out.println("Current time => " + currentTime);

            // A to-date earlier than the current moment is refused with a toast, and the field
            // keeps its previous text; the from-date has no such limit.
            if (new Date(millis).before(currentTime)) {
                toast("Choose UpComing Dates..");
                return;
            }
            tvToDate.setText(TimeUtils.getDate(new Date(millis)));
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setUpEdit (DrugDbModel data) {
        etDoctorsName.setText(data.getDoctorName());
        etPeriod.setText(data.getIntervals());
        tvFromDate.setText(data.getFromDate());
        tvToDate.setText(data.getToDate());
        // The stored food period is 1-based, so "3" selects spinner position 2; a value that is
        // not a number makes parseInt throw.
        spinnerWhen.setSelection(Integer.parseInt(data.getFoodPeriod()) - 1);
    }

    private void setUpEditTemp (DrugDbModelTemp data) {
        etDoctorsName.setText(data.getDoctorName());
        etPeriod.setText(data.getIntervals());
        tvFromDate.setText(data.getFromDate());
        tvToDate.setText(data.getToDate());
        spinnerWhen.setSelection(Integer.parseInt(data.getFoodPeriod()) - 1);
    }

    /**
     * Fires for any BaseResponse posted on the bus, both real and temporary saves. On success it
     * goes back to the dashboard and closes the earlier add-medicine pages through their static
     * references (only the first page of the flow taken, plain or temp, has been opened). The
     * server message is shown either way.
     */
    @Subscribe
    public void onDrugsAdded (BaseResponse response) {

        // On success the dashboard is brought forward with CLEAR_TOP, and the add-medicine pages
        // reachable through their static references are finished along with this one.
        if (response.isSuccess()) {
            setResult(RESULT_OK, getIntent());
            Intent i = new Intent(this, MedicineDashBoardActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            if (AddMedicinePage1.med_activity != null) AddMedicinePage1.med_activity.finish();
            if (AddMedicinePage2.dosage_activity != null) AddMedicinePage2.dosage_activity.finish();
            finish();
            if (AddMedicinePage1Temp.med_Temp_activity != null) AddMedicinePage1Temp.med_Temp_activity.finish();

        }
        toast(response.getMessage());

    }

    /**
     * Sends the auth key, the current model's generic and category ids and the chosen start date.
     * A successful HTTP reply whose body reports failure is shown as a warning dialog. A body
     * reporting success is silent, a non-2xx reply is ignored, and a transport failure shows the
     * exception message as a toast.
     */
    private void callAntiBiticShield(String startDate) {

        String mAuthKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        HashMap<String, String> antiBiticShield = new HashMap<>();
        antiBiticShield.put("auth_key", mAuthKey);
        antiBiticShield.put("generic_id", drugDbModel.getGenericId());
        antiBiticShield.put("category_id", drugDbModel.getCategoryId());
        antiBiticShield.put("from_date", startDate);

        Api.getInstance().getApiMethods().checkAntiBioticShield(antiBiticShield).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse (Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    if (!response.body().isSuccess()) {
                        antiBioticWarningAlert(response.body().getMessage());

                    }

                }
            }

            @Override
            public void onFailure (Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                toast(t.getMessage());
            }
        });

    }

    /**
     * Shows the server message with a single neutral OK button; its null listener means the button
     * only dismisses the dialog.
     */
    private void antiBioticWarningAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(message);

        builder.setNeutralButton(getString(R.string.ok), null);

        builder.show();
    }
}
