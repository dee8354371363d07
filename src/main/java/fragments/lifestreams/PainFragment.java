/*
 * Collects one pain entry (date, time, duration, severity, affected area and relief method) and
 * posts it as disease category 3. initView wires the clicks and seeds the current date and time.
 * The relief spinner's listener shows a free-text field when "Others" is chosen. On OK,
 * submitPainData checks the network and then each required field in turn, builds a string map and
 * submits it. On success it finishes the activity and opens DiseasesActivity. mDate holds the date
 * sent to the server, which can differ in format from the text in tvDate.
 */
package fragments.lifestreams;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import models.responseModel.BaseResponse;

import rc.lifebee.DiseasesActivity;
import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class PainFragment extends BaseFragment implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    protected View rootView;
    protected TextView tvDate;
    protected TextView tvTime;
    protected EditText etHours;
    protected EditText etDuration;
    protected Spinner spinnerSeverity;
    protected EditText etAffectedArea;
    protected Spinner spinrReliefby;
    protected Button btnCancel;
    protected Button btnOk;
    protected RelativeLayout activityAddDrugs;
    protected EditText etReliefByOthers;
    /**
     * True while the relief spinner shows "Others"; submitPainData then requires etReliefByOthers
     * and adds relief_id_other.
     */
    boolean isRelifByOthers;
    /**
     * Severity choices 1 to 10; the value sent is the selected position plus one, so position 0
     * sends "1".
     */
    String[] severity = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Date sent to the server, kept apart from tvDate's display text; an empty string blocks the
     * submit.
     */
    String mDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pain, container, false);
        initView(rootView);

        spinrReliefby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The label is looked up in pain_reliefby by position, so the spinner's entries
                // must follow that array's order.
                String[] stringArray = getResources().getStringArray(R.array.pain_reliefby);
                if (stringArray[i].equals("Others")) {
                    isRelifByOthers = true;
                    etReliefByOthers.setVisibility(View.VISIBLE);
                } else {
                    isRelifByOthers=false;
                    etReliefByOthers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }

    private void initView(View rootView) {
        tvDate = rootView.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        tvTime = rootView.findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);
        etHours = rootView.findViewById(R.id.etHours);
        etDuration = rootView.findViewById(R.id.etDuration);
        spinnerSeverity = rootView.findViewById(R.id.spinnerSeverity);
        spinnerSeverity.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, severity));
        etAffectedArea = rootView.findViewById(R.id.etAffectedArea);
        spinrReliefby = rootView.findViewById(R.id.spinrReliefby);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        activityAddDrugs = rootView.findViewById(R.id.activity_add_drugs);
        // mDate starts as the displayed current-date text, in whatever format getCurrentDate
        // returns.
        tvDate.setText(getCurrentDate());
        mDate = tvDate.getText().toString();
        tvTime.setText(getCurrentTime());
        etReliefByOthers = rootView.findViewById(R.id.etReliefByOthers);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (v.getId() == R.id.tvTime) {
            TimePickerFragmentDialog timePickerFragmentDialog = TimePickerFragmentDialog.newInstance(true);
            timePickerFragmentDialog.show(getChildFragmentManager(), "");
        }
        // Opens a date picker that starts at today.
        if (viewId == R.id.tvDate) {
            Calendar calendar = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int date) {
                            // DatePicker months are zero-based, so one is added before padding.
                            month += 1;
                            String mm, dd;
                            if (month < 10) {
                                mm = "0" + month;
                            } else mm = month + "";

                            if (date < 10) {
                                dd = "0" + date;
                            } else dd = date + "";
                            // Day and month are padded to two digits; for month index 0 and day 7
                            // the view shows 07-01-year, while mDate stores year-01-07.
                            tvDate.setText(dd + "-" + mm + "-" + year);


                            mDate = year + "-" + mm + "-" + dd;
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));

            // The max date is the moment the dialog was built, so future dates cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(
                    calendar.getTimeInMillis());
            datePickerDialog.show();
        }
        if (viewId == R.id.btnOk) {
            submitPainData();
        }
        if (viewId == R.id.btnCancel){
            getActivity().finish();
        }
    }

    /**
     * Checks run in order and stop at the first problem, marking the field with setError or
     * showing a toast.
     */
    private void submitPainData() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        if (mDate.isEmpty()) {
            tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date)));
            return;
        }
        String time = tvTime.getText().toString();
        if (time.isEmpty()) {
            tvTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }

        String duration = etDuration.getText().toString();
        if (duration.isEmpty()) {
            etDuration.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.duration)));
            return;
        }

        // Hours are converted to minutes and added to the duration
        String hours = etHours.getText().toString();
        // For hours "2" and duration "15" the result is 120 + 15 = 135 minutes; non-integer text
        // in either field stops the submit with a toast.
        if (!hours.isEmpty()) {
            try {
                int min = Integer.parseInt(hours) * 60;
                if (duration != null)
                    duration = String.valueOf(min + Integer.parseInt(duration));
                else duration = String.valueOf(min);
            } catch (Exception e) {
                toast("Enter whole numbers for hours and duration");
                return;
            }
        }

        String severityTxt = (spinnerSeverity.getSelectedItemPosition() + 1) + "";
        if (severityTxt.isEmpty()) {
            toast("Select severity range");
            return;
        }

        String reliefTxt = (spinrReliefby.getSelectedItemPosition() + 1) + "";
        if (reliefTxt.isEmpty()) {
            toast("Select Relief by");
            return;
        }

        // Stays null unless "Others" is chosen, in which case empty text stops the submit.
        String reliefOthere = null;
        if (isRelifByOthers) {
            reliefOthere = etReliefByOthers.getText().toString();
            if (reliefOthere.isEmpty()) {
                etReliefByOthers.setError(getString(R.string.empty));
                return;
            }
        }

        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth_key", authKey);
        hashMap.put("action", "post");
        // Category 3 matches the category passed to DiseasesActivity on success.
        hashMap.put("category", String.valueOf(3));
        hashMap.put("time", time);
        hashMap.put("duration", duration);
        hashMap.put("severity", String.valueOf(spinnerSeverity.getSelectedItemPosition() + 1));
        hashMap.put("effected_area", etAffectedArea.getText().toString());
        hashMap.put("date", mDate);
        // Relief is sent as the 1-based position in the relief spinner, the same way as severity.
        hashMap.put("relief_id", String.valueOf(spinrReliefby.getSelectedItemPosition() + 1));
        if (isRelifByOthers) {
            hashMap.put("relief_id_other", reliefOthere);
        }

        Api.getInstance().getApiMethods().submitDiseaseData(hashMap).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    // On success it opens DiseasesActivity on category 3, clearing activities
                    // above it. Failures dismiss the dialog and show a general error.
                    if (baseResponse.isSuccess()) {
                        if (!isAdded()) return; // the user has left the form
                        Toast.makeText(getContext(), getString(R.string.save_success_msg), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        Intent intent = new Intent(getContext(), DiseasesActivity.class);
                        intent.putExtra("category", 3);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The current activity finishes before DiseasesActivity starts;
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // DiseasesActivity instance.
                        getActivity().finish();
                        startActivity(intent);
                    } else {
                        dismissProgressDialog();
                        if (isAdded()) toast(getString(R.string.something_went_wrong));
                    }
                } else {
                    dismissProgressDialog();
                    if (isAdded()) toast(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport failures dismiss the dialog and show the no-connection message only
                // while the fragment is still attached.
                dismissProgressDialog();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    @Override
    public void onTimeSet(long selectedTime, long sinceBoot) {
        Date date = new Date(selectedTime);
        tvTime.setError(null);
        tvTime.setText(TimeUtils.getTime24(date));
    }


    @Override
    public void onDateSet(long selectedDate) {
        Date date = new Date(selectedDate);
        tvDate.setText(TimeUtils.getDate(date));
    }
}
