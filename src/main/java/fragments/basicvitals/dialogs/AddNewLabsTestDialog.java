/*
 * Lets the user add a lab test entry or edit an existing one. Each entry has a name, details,
 * result, minimum, maximum and a date-time string. onViewCreated fills the fields from a
 * serialized "data" argument when one is present and switches to edit mode, so Ok then calls
 * updateVitals instead of saveVitals. Tapping the date opens a date picker whose callback opens a
 * time picker, and the two results are joined into the text the save methods send. Requests go
 * through Api without reading a result, and the BaseResponse subscriber refreshes the parent
 * fragment and closes the dialog on success.
 */
package fragments.basicvitals.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;
import com.google.gson.Gson;

import fragments.BaseDialog;
import fragments.basicvitals.NewLabsTestFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import models.objectModel.NewLabsTestData;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddNewLabsTestDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    protected View btnCancel;
    protected Button btnOk;
    protected TextView tvDate;
    protected EditText etTextName, etTestDetails, etTestValues, etTestMinValues, etTestMaxValues;
    Calendar currentDate;
    /**
     * Id of the entry being edited, copied from the argument; only updateVitals sends it, as
     * testId.
     */
    String testId = "";
    /**
     * Holds the date picked in onDateSet until onTimeSet joins it with the time; being static, it
     * is shared by every instance of this class.
     */
    static String mdate;
    NewLabsTestData newLabsTestData = new NewLabsTestData();
    /**
     * Set only when a non-null "data" argument was found, and it decides which request Ok sends.
     */
    boolean isEdit = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_new_labs_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDate = view.findViewById(R.id.tvDate);
        etTextName = view.findViewById(R.id.etTextName);
        etTestDetails = view.findViewById(R.id.etTestDetails);
        etTestValues = view.findViewById(R.id.etTestValues);
        etTestMinValues = view.findViewById(R.id.etTestMinValues);
        etTestMaxValues = view.findViewById(R.id.etTestMaxValues);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        // Starts with the current time as "yyyy-MM-dd, hh:mm:ss a", so a save that never opens the
        // picker still has a date; edit mode then overwrites it with the stored test date.
        tvDate.setText(getCurrentDateAndTime());
        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DAY_OF_MONTH));

        // Passed data means an existing entry is being edited
        if (getArguments() != null) {
            // If arguments exist but hold no "data", the dialog stays in add mode.
            newLabsTestData = (NewLabsTestData) getArguments().getSerializable("data");
            Log.e("lifebeeContacts", "lifebeeContacts is " + new Gson().toJson(newLabsTestData));

            if (newLabsTestData != null) {
                etTextName.setText(newLabsTestData.getTestName());
                etTestDetails.setText(newLabsTestData.getTestDetails());
                etTestValues.setText(newLabsTestData.getResultValue());
                tvDate.setText(newLabsTestData.getTestDate());
                etTestMinValues.setText(newLabsTestData.getMinValue());
                etTestMaxValues.setText(newLabsTestData.getMaxValue());
                testId = newLabsTestData.getId();
                btnOk.setText("Update");
                isEdit = true;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                if (isEdit) updateVitals();
                else saveVitals();
                break;

            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.tvDate:
                // Only the date picker opens here; the time picker follows from onDateSet.
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    /**
     * Sends a new entry when at least one of the five text fields is filled and a date and time
     * are picked.
     */
    private void saveVitals() {
        String date = tvDate.getText().toString();
        String name = etTextName.getText().toString();
        String details = etTestDetails.getText().toString();
        String values = etTestValues.getText().toString();
        String minValues = etTestMinValues.getText().toString();
        String maxValues = etTestMaxValues.getText().toString();

        // Rejects only when all five fields are empty, so a name alone passes. This check runs
        // before the date and network checks, so an empty form gets this toast even with no date.
        if (!(name.isEmpty() && details.isEmpty() && values.isEmpty() && minValues.isEmpty() && maxValues.isEmpty())) {
            if (date.isEmpty()) {
                Toast.makeText(getContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                toast(getString(R.string.no_data_connection));
                return;
            }

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
            hashMap.put("testName", name);
            hashMap.put("testDetails", details);
            hashMap.put("testDate", date);
            hashMap.put("resultValue", values);
            hashMap.put("minValue", minValues);
            hashMap.put("maxValue", maxValues);

            // The outcome is not read here; it comes back through onLabResultsAdded.
            Api.getInstance().addNewLabResults(hashMap);
        } else {
            Toast.makeText(getContext(), "Please fill atleast one field", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same checks and payload as saveVitals, plus testId of the entry loaded in onViewCreated,
     * sent through the update call instead.
     */
    private void updateVitals() {
        String date = tvDate.getText().toString();
        String name = etTextName.getText().toString();
        String details = etTestDetails.getText().toString();
        String values = etTestValues.getText().toString();
        String minValues = etTestMinValues.getText().toString();
        String maxValues = etTestMaxValues.getText().toString();

        if (!(name.isEmpty() && details.isEmpty() && values.isEmpty() && minValues.isEmpty() && maxValues.isEmpty())) {
            if (date.isEmpty()) {
                Toast.makeText(getContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                toast(getString(R.string.no_data_connection));
                return;
            }

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
            hashMap.put("testId", testId);
            hashMap.put("testName", name);
            hashMap.put("testDetails", details);
            hashMap.put("testDate", date);
            hashMap.put("resultValue", values);
            hashMap.put("minValue", minValues);
            hashMap.put("maxValue", maxValues);

            Api.getInstance().updateNewLabResults(hashMap);

        } else {
            Toast.makeText(getContext(), "Please fill atleast one field", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reacts to every BaseResponse it receives without checking which request it answers. On
     * failure nothing happens and the dialog stays open. The cast needs this dialog to be shown as
     * a child of NewLabsTestFragment.
     */
    @Subscribe
    public void onLabResultsAdded(BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
            ((NewLabsTestFragment) getParentFragment()).getResults();
            dismiss();
        }
    }

    @Override
    public void onDateSet(long date) {
        // The text stays empty until onTimeSet runs, so pressing Ok in between hits the empty-date
        // check.
        tvDate.setText("");
        mdate = TimeUtils.getDate(new Date(date));
        TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");

    }

    @Override
    public void onTimeSet(long currentTime, long date) {
        tvDate.setText("");
        // Joined as date + "," + time; the date part is whatever TimeUtils.getDate returns.
        tvDate.setText(mdate + "," + getDateAndTime(currentTime));
    }

    /**
     * hh is the 12-hour clock and a the AM/PM marker, so 14:07:09 becomes "02:07:09 PM", with the
     * marker text set by the default locale.
     */
    public static String getDateAndTime(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());

        return simpleDateFormat.format(new Date(millis));
    }

    public String getCurrentDateAndTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a");
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }


}
