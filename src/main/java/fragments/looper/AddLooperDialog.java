/*
 * A dialog that creates a repeating reminder task from a name, frequency, interval, time-range
 * unit, start and end times and dates, and optional SMS phone numbers. Tapping a time or date
 * field sets flags recording which field is being picked, then opens a picker; onDateSet and
 * onTimeSet read those flags to decide which field gets the result. OK runs saveInfo, which
 * validates the fields, fills a FeedbackModel, saves it, schedules its alarms through
 * LbAlarmManager.addHealthOrbits, asks the host to reload its list and closes the dialog. The host
 * activity must be a FeedBackLoopActivity because saveInfo casts getActivity() to it.
 */
package fragments.looper;

import alarm.LbAlarmManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;

import java.util.Calendar;
import java.util.Date;

import models.objectModel.FeedbackModel;

import rc.lifebee.FeedBackLoopActivity;
import rc.lifebee.R;

import utils.TimeUtils;

public class AddLooperDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    protected LinearLayout phoneContainer;
    protected RadioGroup rgEnableSms;
    protected TextView tvEndDate;
    protected TextView tvStartDate;
    protected TextView tvEndTime;
    protected EditText etInterval;
    protected EditText etFrequency;
    protected EditText etTaskName;
    protected EditText etAlternatePhone;
    protected EditText etPhone;
    protected View btnOk;
    protected View btnCancel;
    protected TextView tvStartTime;
    protected Spinner spinnerTimeRange;
    /**
     * Record which picker is open; each tap sets one flag of its pair true and the other false,
     * and the time pair is independent of the date pair.
     */
    private boolean isStartTime, isEndTime, isStartDate, isEndDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in onViewCreated, after this view has been returned.
        View rootView = inflater.inflate(R.layout.dialog_add_looper, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                saveInfo();
                break;
            case R.id.tvEndDate:
                // Setting end true and start false makes onDateSet write into tvEndDate.
                isStartDate = false;
                isEndDate = true;
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
            case R.id.tvEndTime:
                isStartTime = false;
                isEndTime = true;
                TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");
                break;
            case R.id.tvStartDate:
                isStartDate = true;
                isEndDate = false;
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
            case R.id.tvStartTime:
                isStartTime = true;
                isEndTime = false;
                TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing an error on it;
     * nothing is saved until every required field has text.
     */
    private void saveInfo() {
        String taskName = etTaskName.getText().toString();
        if (taskName.isEmpty()) {
            etTaskName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.task_name)));
            return;
        }
        // Integer.parseInt below throws NumberFormatException for text that is not a decimal int,
        // so frequency and interval are expected to hold digits only.
        String frequency = etFrequency.getText().toString();
        if (frequency.isEmpty()) {
            etFrequency.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.frequency)));
            return;
        }
        String timeInterval = etInterval.getText().toString();
        if (timeInterval.isEmpty()) {
            etInterval.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time_interval)));
            return;
        }
        String startTime = tvStartTime.getText().toString();
        if (startTime.isEmpty()) {
            tvStartTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.start_time)));
            return;
        }
        String endTime = tvEndTime.getText().toString();
        if (endTime.isEmpty()) {
            tvEndTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.end_time)));
            return;
        }
        String sDate = tvStartDate.getText().toString();
        if (sDate.isEmpty()) {
            tvStartDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.start_date)));
            return;
        }
        String eDate = tvEndDate.getText().toString();
        if (eDate.isEmpty()) {
            tvEndDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.end_date)));
            return;
        }
        FeedbackModel feedbackModel = new FeedbackModel();
        // Phone numbers are read only when "Yes" is checked; the main number is required, while
        // the alternate number is stored as typed, even if empty.
        if (rgEnableSms.getCheckedRadioButtonId() == R.id.radioYes) {
            String phone = etPhone.getText().toString();
            if (phone.isEmpty()) {
                etPhone.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.phone_number)));
                return;
            }
            String alternatePhone = etAlternatePhone.getText().toString();
            feedbackModel.setPhoneNumber(phone);
            feedbackModel.setAlternateNumber(alternatePhone);
        }
        feedbackModel.setTaskName(taskName);
        feedbackModel.setFrequency(Integer.parseInt(frequency));
        // Frequency and frequency count start with the same value.
        feedbackModel.setFrequencyCount(Integer.parseInt(frequency));
        // The frequency type stored is the spinner position, not its label.
        feedbackModel.setFrequencyType(spinnerTimeRange.getSelectedItemPosition());
        feedbackModel.setTimeInterval(Integer.parseInt(timeInterval));
        feedbackModel.setStartTime(startTime);
        feedbackModel.setEndTime(endTime);
        feedbackModel.setStartDate(sDate);
        feedbackModel.setEndDate(eDate);
        // The unique task id comes from TimeUtils.getTimeStamp at save time.
        feedbackModel.setUniqueTaskId(TimeUtils.getTimeStamp());
        feedbackModel.setAlarmEnabled(true);
        // The SMS flag uses the same radio check as above, so with "No" the phone fields of the
        // model stay unset.
        feedbackModel.setSmsEnabled(rgEnableSms.getCheckedRadioButtonId() == R.id.radioYes);
        // The model is saved first and then handed to LbAlarmManager, which schedules its alarms.
        feedbackModel.save();
        LbAlarmManager alarmManager = new LbAlarmManager(getContext());
        alarmManager.addHealthOrbits(feedbackModel);
        ((FeedBackLoopActivity) getActivity()).loadFeedBacks();
        // Shown before dismiss so the toast still has an attached fragment to take its string
        // from.
        toast(getString(R.string.saved));
        dismiss();
    }

    @Override
    public void onDateSet(long dateInMills) {
        Date date = new Date(dateInMills);
        // Any date before the start of today is rejected. A date for today is accepted.
        Calendar today = Calendar.getInstance();
        // Zeroing the hour, minute, second and millisecond turns now into local midnight; at
        // 15:42:10.500 the cut-off becomes 00:00:00.000 of the same day.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if(date.before(today.getTime()))
            toast(getString(R.string.day_passed));
        else {
            // After a rejected date the field keeps its earlier text, and the flags stay as set so
            // the next pick goes to the same field.
            if (isStartDate) {
                tvStartDate.setError(null);
                tvStartDate.setText(TimeUtils.getDate(date));
            } else if (isEndDate) {
                tvEndDate.setError(null);
                tvEndDate.setText(TimeUtils.getDate(date));
            }
        }
    }

    @Override
    public void onTimeSet(long timeInMillis, long timeoffset) {

        // Times are not checked against the current time or against each other, only written into
        // the field chosen by the flags.
        Date date = new Date(timeInMillis);
        if (isStartTime) {
            tvStartTime.setError(null);
            tvStartTime.setText(TimeUtils.getTime(date));
        } else if (isEndTime) {
            tvEndTime.setError(null);
            tvEndTime.setText(TimeUtils.getTime(date));
        }
    }

    /**
     * Binds every field and wires the four pickers and both buttons to onClick; must run before
     * any other method touches the fields.
     */
    private void initView(View rootView) {

        rgEnableSms = (RadioGroup) rootView.findViewById(R.id.rgEnableSms);
        etPhone = (EditText) rootView.findViewById(R.id.etPhone);
        etAlternatePhone = (EditText) rootView.findViewById(R.id.etAlternatePhone);
        etTaskName = (EditText) rootView.findViewById(R.id.etName);
        etFrequency = (EditText) rootView.findViewById(R.id.etFrequency);
        etInterval = (EditText) rootView.findViewById(R.id.etInterval);
        tvStartTime = (TextView) rootView.findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) rootView.findViewById(R.id.tvEndTime);
        tvStartDate = (TextView) rootView.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) rootView.findViewById(R.id.tvEndDate);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        spinnerTimeRange = (Spinner) rootView.findViewById(R.id.spinnerTimeRange);
        phoneContainer = (LinearLayout) rootView.findViewById(R.id.phoneContainer);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Shows the phone inputs only while "Yes" is checked; their visibility before the first
        // change comes from the layout.
        rgEnableSms.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.radioNo:
                        phoneContainer.setVisibility(View.GONE);
                        break;
                    case R.id.radioYes:
                        phoneContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
}
