/*
 * Collects a date, time, basal temperature and mucous type in a dialog, decides whether ovulation
 * has started, posts the reading to the server and then shows a fertile or non-fertile alert.
 * Clicks on the date and time fields open picker dialogs, and their callbacks fill the text views
 * and the selectedDate and selectedTime fields that saveOvulationData reads. saveOvulationData
 * sets ovulatuionStarted and fertiletDays before the request, and the asynchronous response reads
 * them to choose the alert. The OK button of either alert opens FertilityAdvancedActivity.
 */
package telmeno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import models.objectModel.OvulationModel;
import models.responseModel.BaseResponse;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.TimeUtils;

/**
 * Acts as the click listener for its buttons and text fields and as both picker callbacks, so all
 * user events come back into this one instance.
 */
public class OvulationDateDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback, TimePickerCallback {


    protected Button btnCancel;

    protected View rootView;
    protected Button btnOk;
    protected EditText etTemerature;
    protected Spinner spinnerMucous;
    protected LinearLayout container;
    protected TextView tempTitle;
    protected TextView tvDate;
    protected TextView tvTime;
    /**
     * Set only in onDateSet, and used as the first fertile day; the empty-date check in
     * saveOvulationData reads tvDate's text, not this field.
     */
    Date selectedDate;
    /**
     * Set only in onTimeSet and formatted as HH:mm for the request.
     */
    Date selectedTime;
    OvulationModel ovulationModel;
    /**
     * Written by saveOvulationData before the request and read later in the response callback to
     * pick the alert.
     */
    boolean ovulatuionStarted = false;
    /**
     * Shared by both alerts; once built it stays non-null, so in this dialog's lifetime only the
     * first successful save shows an alert.
     */
    AlertDialog.Builder alertDialog;

    /**
     * Rebuilt only when ovulation is detected; it then holds four lines, one per day starting at
     * selectedDate.
     */
    StringBuilder fertiletDays;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_ovulation_date, container, false);
        // initView attaches the click listeners, so onClick receives nothing until this has run.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        // Separate checks on the view id; any click matches at most one branch.
        if (v.getId() == R.id.btnOk) {
            saveOvulationData();
        }
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
        if (v.getId() == R.id.tvDate) {
            // The picked date comes back through onDateSet, which this class implements.
            DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "");
        }
        if (v.getId() == R.id.tvTime) {
            // The picked time comes back through onTimeSet, which this class implements.
            TimePickerFragmentDialog.newInstance(true).show(getChildFragmentManager(), "");
        }

    }

    private void initView(View rootView) {
        etTemerature = (EditText) rootView.findViewById(R.id.etTemerature);
        spinnerMucous = (Spinner) rootView.findViewById(R.id.spinnerMucous);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = (Button) rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        tempTitle = (TextView) rootView.findViewById(R.id.tempTitle);
        // The label states Fahrenheit, the scale of the 96.9 to 98.1 range tested in
        // saveOvulationData.
        tempTitle.setText(getString(R.string.basal_body_temperature) + " (in" + " \u00b0" + "F)");
        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);


    }


    /**
     * Checks date, time and temperature text in that order, then parses the temperature; the first
     * failure sets an error on that field and returns before any request is sent.
     */
    private void saveOvulationData() {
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
        String temerature = etTemerature.getText().toString();
        if (temerature.isEmpty()) {
            etTemerature.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.temperature)));
            return;
        }

        // Empty fields are rejected above, and text that is not a number (for example "98,6" or
        // ".") is rejected here.
        double temp;
        try {
            temp = Double.parseDouble(etTemerature.getText().toString());
        } catch (NumberFormatException e) {
            etTemerature.setError(String.format(getString(R.string.validdosage), getString(R.string.temperature)));
            return;
        }
        // Spinner positions start at zero, so position 5 becomes 6, the value the ovulation test
        // needs; the same plus-one value is sent as mucous_type_id.
        int mucous = spinnerMucous.getSelectedItemPosition() + 1;


        // Ovulation is assumed when the basal temperature is in range and the mucous type is the sixth option
        if (temp < 98.1 && temp > 96.9 && mucous == 6) {
            ovulatuionStarted = true;
            // Day, month and weekday name, e.g. 05-03-Tuesday; the weekday follows the default
            // locale.
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-EEEE");

            fertiletDays = new StringBuilder();
            // Days i = 0 to 3 from selectedDate, so a Monday pick lists Monday through Thursday.
            for (int i = 0; i < 4; i++) {

                // A new calendar for each day, reset to selectedDate, so the offsets do not add up
                // across passes.
                Calendar c = new GregorianCalendar();

                c.setTime(selectedDate);
                c.add(Calendar.DAY_OF_YEAR, i);

                String dayOfTheWeek = sdf2.format(c.getTime());
                fertiletDays.append(dayOfTheWeek + "\n");
            }
        } else {
            ovulatuionStarted = false;

        }
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> param = new HashMap<>();

        param.put("auth_key", authKey);
        param.put("action", "post");
        param.put("category", String.valueOf(5));
        // Sends the text shown in tvDate, as formatted by TimeUtils.getDate, not the selectedDate
        // value.
        param.put("date", date);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String t = sdf.format(selectedTime);
        param.put("time", t);
        // Sends the typed text, not the parsed double, so "98.60" goes as typed.
        param.put("temperature", temerature);
        param.put("unit_id", String.valueOf(1));
        param.put("mucous_type_id", String.valueOf(spinnerMucous.getSelectedItemPosition() + 1));

        if(ovulatuionStarted) {
            param.put("ovulation_status", String.valueOf(1));
        }else {
            param.put("ovulation_status", String.valueOf(0));

        }

        Api.getInstance().getApiMethods().submitDiseaseData(param).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    // The alert is chosen only after the server reports success, so a failed post
                    // never shows a fertility result.
                    if (response.body().isSuccess()) {
                        dismissProgressDialog();
                        if(ovulatuionStarted) {
                            fertileDaysAlert();
                        }
                        else{
                            nonFertileDaysAlert();
                        }

                    } else {
                        dismissProgressDialog();
                        // A message equal to the inactive_profile string publishes inactiveUser on
                        // RxBus in place of a toast.
                        if (response.body().getMessage().equals(getString(R.string
                                .inactive_profile))) {
                            RxBus.publish("inactiveUser");
                        } else if (isAdded()) toast(getString(R.string.something_went_wrong));
                    }
                } else {
                    // On HTTP errors and network failures the progress dialog is dismissed, an
                    // error toast is shown, and the dialog stays open for another try.
                    dismissProgressDialog();
                    if (isAdded()) toast(getString(R.string.something_went_wrong));
                }
            }


            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                // Network failures differ from HTTP errors only in the message shown.
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    /**
     * Not cancelable, so OK is the only way to close it, and OK goes on to loadMonthwiseHistory.
     */
    private void fertileDaysAlert() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setCancelable(false);
            alertDialog.setTitle(Html.fromHtml("<font color='#BA68C8'>You are in fertile period now !</font>"));
            // Lists the days built in saveOvulationData, one per line.
            alertDialog.setMessage("Fertile days :" + "\n" + fertiletDays);
            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadMonthwiseHistory();
                }
            });
            alertDialog.show();
        }
    }

    private void nonFertileDaysAlert() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setCancelable(false);

            // Unlike the fertile alert this one has no title; the colored text is the message.
            alertDialog.setMessage(Html.fromHtml("<font color='#f10909'>You are in non-fertile period now !</font>"));
            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadMonthwiseHistory();
                }
            });
            alertDialog.show();
        }
    }
    public void loadMonthwiseHistory()
    {



        Intent intent = new Intent(getContext(), FertilityAdvancedActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are closed, rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onDateSet(long selectedDate) {
        // The picker gives epoch milliseconds; the same value becomes both the shown text and
        // selectedDate.
        tvDate.setText(TimeUtils.getDate(new Date(selectedDate)));
        this.selectedDate = new Date(selectedDate);
    }

    @Override
    public void onTimeSet(long selectedTime, long currentTime) {
        // currentTime is not used; only the picked time is kept.
        this.selectedTime = new Date(selectedTime);
        tvTime.setText(TimeUtils.getTime(new Date(selectedTime)));
    }
}
