/*
 * Collects thyroid results (T3, T4 and TSH) with a date-time string and uploads them as one lab
 * record. saveTest checks the date and that at least one value is filled, builds a TestMasterModel
 * and calls its save(). It then attaches three TestsModel rows that share the master's result id
 * and date. sendData adds user, lab and update fields, wraps the model in a one-item list under
 * "data" and sends it through Api. A successful BaseResponse refreshes the parent
 * ThyroidFunctionsFragment and closes the dialog.
 */
package fragments.basicvitals.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;
import fragments.basicvitals.ThyroidFunctionsFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import models.objectModel.TestMasterModel;
import models.objectModel.TestsModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddThyroidTestDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    protected View btnOk, btnCancel;
    protected TextView tvDate;
    protected EditText etThyroidT3, etThyroidT4, etThyroidTsh;
    Calendar currentDate;
    /**
     * Date from onDateSet, held until onTimeSet appends the time; being static, it is shared by
     * all instances.
     */
    static String mdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_thyroid_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDate = view.findViewById(R.id.tvDate);
        etThyroidT3 = view.findViewById(R.id.etThyroidT3);
        etThyroidT4 = view.findViewById(R.id.etThyroidT4);
        etThyroidTsh = view.findViewById(R.id.etThyroidTsh);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        tvDate.setText(getCurrentDateAndTime());
        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                saveTest();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.tvDate:
                DatePickerFragmentDialog.newInstance()
                        .show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    private void saveTest() {
        String date = tvDate.getText().toString();
        String t3 = etThyroidT3.getText().toString();
        String t4 = etThyroidT4.getText().toString();
        String tsh = etThyroidTsh.getText().toString();

        // Here the date check runs before the check for filled values.
        if (date.isEmpty()) {
            Toast.makeText(getContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
            return;
        }

        // At least one of the three values is needed.
        if (t3.isEmpty() && t4.isEmpty() && tsh.isEmpty()) {
            Toast.makeText(getContext(), "Please fill atleast one field", Toast.LENGTH_SHORT).show();
        } else {


            TestMasterModel testMasterModel = new TestMasterModel();
            testMasterModel.setTestDate(date);
            // getId() is read only after save(), and that value becomes the result id that the
            // helper below copies into every row.
            testMasterModel.save();
            testMasterModel.setTestId("6");
            testMasterModel.setResultId(String.valueOf(testMasterModel.getId()));
            // Empty fields are sent as "NULL"
            ArrayList<TestsModel> testResultsArrayList = new ArrayList<>();
            // Each row has a fixed id and unit, and an empty field is sent as "NULL". Example: T3
            // "110", T4 empty and TSH "2.5" give the values "110", "NULL" and "2.5".
            testResultsArrayList.add(saveTest(testMasterModel, getString(R.string.t3_total), "24", (t3.isEmpty() ? "NULL" : t3), "ng/dl"));
            testResultsArrayList.add(saveTest(testMasterModel, getString(R.string.t4_total), "25", (t4.isEmpty() ? "NULL" : t4), "ug/dl"));
            testResultsArrayList.add(saveTest(testMasterModel, getString(R.string.tsh), "26", (tsh.isEmpty() ? "NULL" : tsh), "uIU/ml"));
            testMasterModel.setTestResults(testResultsArrayList);
            sendData(testMasterModel);

        }
    }

    /**
     * Copies the result id and date from the master, so it must run after setTestDate and
     * setResultId.
     */
    private TestsModel saveTest(TestMasterModel testMasterModel, String name, String id, String value, String unit) {
        TestsModel testsModel1 = new TestsModel();
        testsModel1.setResultId(testMasterModel.getResultId());
        testsModel1.setDate(testMasterModel.getTestDate());
        testsModel1.setId(id);
        testsModel1.setName(name);
        testsModel1.setValue(value);
        testsModel1.setUnit(unit);
        return testsModel1;
    }

    private void sendData(TestMasterModel testMasterModel) {
        // save() has already run in saveTest by this point, so a missing connection stops only the
        // upload.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        testMasterModel.setUserId(getUser().loginId);
        testMasterModel.setLabId("1");
        testMasterModel.setId("0");
        testMasterModel.setUpdatedOn(TimeUtils.getTodayDateTime());
        ArrayList<TestMasterModel> data = new ArrayList<>();
        data.add(testMasterModel);
        // The server receives a list that holds just this one record.
        hashMap.put("data", data);

        Api.getInstance().addLabResults(hashMap);
    }

    /**
     * Reacts to any BaseResponse it receives. On success the cast needs this dialog to be a child
     * of ThyroidFunctionsFragment. On failure it stays open without a message.
     */
    @Subscribe
    public void onLabResultsAdded(BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
            ((ThyroidFunctionsFragment) getParentFragment()).getResults();
            dismiss();
        }
    }


    @Override
    public void onDateSet(long date) {
        tvDate.setText("");
        // tvDate stays empty until onTimeSet runs, so a save in between is stopped by the date
        // check.
        mdate = TimeUtils.getDate(new Date(date));
        TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");

    }

    @Override
    public void onTimeSet(long currentTime, long date) {
        tvDate.setText("");
        tvDate.setText(mdate + "," + getDateAndTime(currentTime));
    }

    /**
     * 12-hour time with an AM/PM marker, so 14:07:09 gives "02:07:09 PM".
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
