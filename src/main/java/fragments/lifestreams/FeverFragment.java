/*
 * Collects a fever reading (measurement type, temperature with unit, optional vital signs, date
 * and time) and posts it as a disease record under category 1. Two spinner listeners set shared
 * state. The unit spinner copies the allowed range into tempHigherLimit and tempLowerLimit and
 * empties the field, and the type spinner toggles the free-text Others box through isTypeOthers. A
 * TextWatcher checks each edit against that range and rolls the field back to prevEnteredTemp when
 * an edit is rejected. submitFeverData repeats the range check on the final text, builds the
 * request map and, on a success flag, reopens DiseasesActivity for category 1.
 */
package fragments.lifestreams;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.DateTimeBuilder;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseFragment;

import java.util.Date;
import java.util.HashMap;

import models.objectModel.FeverModel;
import models.responseModel.BaseResponse;

import rc.lifebee.DiseasesActivity;
import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

/**
 * Handles its own clicks and receives the date and time picker results.
 */
public class FeverFragment extends BaseFragment implements View.OnClickListener, DatePickerCallback, TimePickerCallback {


    protected View rootView;
    protected Spinner spinnerFvrType;
    protected EditText etTempValue;
    protected Spinner spinnerTempUnits;
    protected EditText etPulseRate;
    protected EditText etRespiratoryRates;
    protected EditText etBPSystole;
    protected EditText etBPDiastole;
    protected Button btnCancel;
    protected EditText etPotwo;
    protected Button btnOk;
    protected RelativeLayout activityAddDrugs;
    TextView tvDate;
    protected TextView tvTime;
    /**
     * Active bounds for the temperature field, copied from the static unit limits when the unit
     * spinner selects an item; both the edit watcher and submitFeverData read them.
     */
    private double tempHigherLimit;
    private double tempLowerLimit;
    /**
     * Static, so every instance shares these bounds: 95.0 to 105.8 in Fahrenheit and 35.0 to 40.0
     * in Celsius.
     */
    public static double fahnUpperLimit = 105.8;
    public static double fahnLowerLimit = 95.0;
    public static double celsiusUpperLimit = 40.0;
    public static double celsiusLowerLimit = 35.0;
    protected EditText etSeverity;
    protected EditText etTime;
    protected Spinner spinrReliefby;
    protected EditText etAffectedArea;
    protected EditText etDuration;
    FeverModel feverModel;
    protected EditText etTypeOthers;
    /**
     * True while the type spinner shows the Others entry; submitFeverData then requires
     * etTypeOthers and sends it as temp_measurement_id_other.
     */
    boolean isTypeOthers;
    // last accepted temperature input, restored when a new entry is rejected
    String prevEnteredTemp = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fever, container, false);
        initView(rootView);


        // Registered after initView, so etTempValue and spinnerTempUnits are already bound.
        etTempValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String enteredTemp = s.toString();
                // split drops trailing empty strings, so "36." gives ["36"] and takes the
                // whole-number branch, while "36.55" gives ["36","55"].
                String[] arr = enteredTemp.split("\\.");
                try {
                    // The upper limit applies to every edit; in Fahrenheit, typing 1, 10 and then
                    // 106 rejects the last key because 106 exceeds 105.8, and restores 10.
                    if (Double.parseDouble(s.toString()) > tempHigherLimit) {
                        // Setting text here re-enters this watcher with the restored value, so the
                        // checks run once more on it.
                        etTempValue.setText("" + prevEnteredTemp);
                        toast("Temperature greater than " + tempHigherLimit);
                        // Keeps the cursor after the last character of the restored text.
                        etTempValue.setSelection(etTempValue.getText().length());
                        return;
                    }
                    // For decimal input, 36.55 is kept but a third decimal digit reverts to 36.55.
                    // Once a point is typed, the lower limit is left to submitFeverData, so in
                    // Celsius 3.5 passes here.
                    if (arr.length > 1) {
                        // at most two decimal places
                        if (arr[1].length() > 2) {
                            etTempValue.setText("" + prevEnteredTemp);
                            etTempValue.setSelection(etTempValue.getText().length());
                            return;
                        }
                    } else if (arr.length > 0) {
                        int spinnerTempUnitPostion = spinnerTempUnits.getSelectedItemPosition() + 1;
                        // The lower limit is tested only once the whole part is longer than this
                        // threshold, so short beginnings of a valid reading can still be typed. In
                        // Celsius, 3 passes, while 34 has 2 digits, is below 35 and reverts to 3;
                        // 37 is kept.
                        int stringlengthThresh = 2;
                        if (spinnerTempUnitPostion != 1) // for  ºC (degree Celsius)
                            stringlengthThresh = 1;
                        if (arr[0].length() > stringlengthThresh && Double.parseDouble(s.toString()) < tempLowerLimit) {
                            Toast.makeText(getContext(), "Temperature less than " + tempLowerLimit, Toast.LENGTH_SHORT).show();
                            etTempValue.setText("" + prevEnteredTemp);
                            etTempValue.setSelection(etTempValue.getText().length());
                            return;
                        }
                    }
                    // Only text that survives every check becomes the rollback value.
                    prevEnteredTemp = s.toString();
                } catch (NumberFormatException e) {
                    // Empty text, a lone point or other unparseable input ends up here and leaves
                    // prevEnteredTemp unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        spinnerTempUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the position into the one-based id also sent as unit_id; 1 is the
                // Fahrenheit entry.
                int pos = i + 1;
                if (pos == 1) {// Fahrenheit (°F)
                    tempHigherLimit = fahnUpperLimit;
                    tempLowerLimit = fahnLowerLimit;

                } else {// for degree Celsius (ºC)
                    tempHigherLimit = celsiusUpperLimit;
                    tempLowerLimit = celsiusLowerLimit;
                }
                // Clearing both the field and the rollback value stops a reading typed under one
                // unit from being kept or restored under the other unit's range.
                prevEnteredTemp = "";
                etTempValue.getText().clear();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        /*type others*/
        spinnerFvrType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The entry text is compared with the literal Others, so the string array's
                // wording must match exactly.
                String[] stringArray = getResources().getStringArray(R.array.array_fever_type);
                String typeTemp = stringArray[position];
                if (typeTemp.equals("Others")) {
                    isTypeOthers = true;
                    etTypeOthers.setVisibility(View.VISIBLE);
                } else {
                    isTypeOthers = false;
                    etTypeOthers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return rootView;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDate) {
            // This date picker is capped at the current time, so future dates cannot be picked.
            DatePickerFragmentDialog.newInstance(DateTimeBuilder.newInstance().withMaxDate(System.currentTimeMillis())).show(getChildFragmentManager(), "DatePickerFragmentDialog");

        }
        if (v.getId() == R.id.tvTime) {

            TimePickerFragmentDialog.newInstance(true).show(getChildFragmentManager(), "");
        }

        if (v.getId() == R.id.btnOk) {
            submitFeverData();

        }
        if (v.getId() == R.id.btnCancel) {
            // Finishes the host activity, dropping the unsent form.
            getActivity().finish();
        }
    }

    /**
     * Checks the network, then the temperature, date, time and Others text in that order; the
     * first failing field gets an error mark and nothing is sent.
     */
    private void submitFeverData() {


        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        if (String.valueOf(spinnerFvrType.getSelectedItemPosition() + 1).isEmpty()) {
            toast("Select Category");
            return;
        }

        String tempValue = etTempValue.getText().toString();
        if (tempValue.isEmpty()) {

            etTempValue.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.temperature)));
            return;
        } else {
            try {
                // Bounds are inclusive: in Celsius 40.0 and 35.0 pass while 40.01 is rejected, and
                // 3.5, which the watcher lets through, fails here for being below 35.
                if (Double.parseDouble(tempValue) > tempHigherLimit || Double.parseDouble(tempValue) < tempLowerLimit) {
                    etTempValue.setError("Invalid temperature range");
                    return;
                }
            } catch (NumberFormatException e) {
                // Reached when the text cannot be parsed, such as a lone point.
                etTempValue.setError("Invalid temperature range");
                return;
            }
        }

        String date = tvDate.getText().toString();
        if (date.isEmpty()) {

            tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date)));
            return;
        }
        String time = tvTime.getText().toString();
        if (time.isEmpty()) {

            tvTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }

        // Stays null unless Others is chosen, and is only added to the map in that case.
        String typeOthers = null;
        if (isTypeOthers) {
            typeOthers = etTypeOthers.getText().toString();
            if (typeOthers.isEmpty()) {
                etTypeOthers.setError(getString(R.string.empty));
                return;
            }
        }


        String authValue = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", authValue);
        map.put("action", "post");
        // Category 1 marks a fever entry and is also passed to DiseasesActivity after a successful
        // save.
        map.put("category", String.valueOf(1));
        // Positions start at zero, so the first type is sent as 1; unit_id below uses the same
        // shift.
        map.put("temp_measurement_id", String.valueOf(spinnerFvrType.getSelectedItemPosition() + 1));
        map.put("value", tempValue);
        map.put("date", date);
        map.put("time", time);
        map.put("unit_id", String.valueOf(spinnerTempUnits.getSelectedItemPosition() + 1));
        // The vital-sign fields are optional and not validated; blank ones are sent as empty
        // strings after trim.
        map.put("pulse_rate", etPulseRate.getText().toString().trim());
        map.put("resp_rate", etRespiratoryRates.getText().toString().trim());
        map.put("bp_systole", etBPSystole.getText().toString().trim());
        map.put("bp_diastole", etBPDiastole.getText().toString().trim());
        map.put("po2", etPotwo.getText().toString().trim());

        if(isTypeOthers){
            map.put("temp_measurement_id_other", typeOthers);
        }



        // The callbacks can run after the fragment is gone, which is why isAdded is checked before
        // work that needs a context.
        Api.getInstance().getApiMethods().submitDiseaseData(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        if (!isAdded()) return; // the user has left the form
                        Toast.makeText(getContext(), getString(R.string.save_success_msg), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        Intent intent = new Intent(getContext(), DiseasesActivity.class);
                        intent.putExtra("category", 1);
                        // CLEAR_TOP reuses an existing DiseasesActivity in the task and removes
                        // the activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();

                    } else {
                        dismissProgressDialog();
                        if (isAdded()) toast(getString(R.string.something_went_wrong));
                    }
                } else {
                    // HTTP error statuses land here with the generic message; transport failures
                    // go to onFailure with the no-connection message.
                    dismissProgressDialog();
                    if (isAdded()) toast(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });

    }


    /**
     * Binds the widgets and wires clicks; onCreateView calls this before attaching its listeners,
     * which use these fields.
     */
    private void initView(View rootView) {

        spinnerFvrType = rootView.findViewById(R.id.spinnerFvrType);
        etTempValue = rootView.findViewById(R.id.etTempValue);
        spinnerTempUnits = rootView.findViewById(R.id.spinnerTempUnits);
        etPulseRate = rootView.findViewById(R.id.etPulseRate);
        etRespiratoryRates = rootView.findViewById(R.id.etRespiratoryRates);
        etBPSystole = rootView.findViewById(R.id.etBPsys);
        etBPDiastole = rootView.findViewById(R.id.etBPDias);
        etPotwo = rootView.findViewById(R.id.etPotwo);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        tvDate = rootView.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        activityAddDrugs = rootView.findViewById(R.id.activity_add_drugs);
        tvTime = rootView.findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);

        // Prefills date and time from BaseFragment helpers so a user can save without opening the
        // pickers.
        tvDate.setText(getCurrentDate());
        tvTime.setText(getCurrentTime());
        etTypeOthers = rootView.findViewById(R.id.etTypeOthers);
    }


    @Override
    public void onDateSet(long millis) {
        Date date = new Date(millis);
        // This formatted label is what submitFeverData later sends as date.
        tvDate.setText(TimeUtils.getDate(date));
    }

    @Override
    public void onTimeSet(long millis, long millis2) {
        Date date = new Date(millis);
        // Clears any empty-time error set by an earlier submit before showing the new value.
        tvTime.setError(null);
        tvTime.setText(TimeUtils.getTime24(date));
    }
}
