/*
 * Dialog for four blood-sugar readings with a date and time. It builds one master row and its
 * child rows, then posts them to the server. Picking a date opens a time picker, and the two
 * results are joined into the date field. saveVitals validates the input and builds children with
 * saveTest, then sendData posts them. The reply arrives as an event in onLabResultsAdded, which
 * refreshes the parent BloodSugarFragment and closes the dialog.
 */
package fragments.basicvitals.dialogs;

import android.os.Bundle;
import android.util.Log;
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
import fragments.basicvitals.BloodSugarFragment;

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

public class AddBloodTestDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback, TimePickerCallback {
    protected TextView tvDate;
    protected EditText etFbs;
    protected EditText etPpbs;
    protected EditText etRbs;
    protected EditText etHbA1c;
    protected View btnCancel;
    protected View btnOk;

    Calendar currentDate;
/**
 * Static, so every instance of this class shares it; it holds the picked day between onDateSet and
 * onTimeSet.
 */
static String mdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_add_blood_test,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDate = view.findViewById(R.id.tvDate);
        etFbs = view.findViewById(R.id.etFbs);
        etPpbs = view.findViewById(R.id.etPpbs);
        etRbs = view.findViewById(R.id.etRbs);
        etHbA1c = view.findViewById(R.id.etHba1c);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        // The default text uses the pattern "yyyy-MM-dd, hh:mm:ss a", so the field starts with
        // both a date and a 12-hour time.
        tvDate.setText(getCurrentDateAndTime());

        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR),currentDate.get(Calendar.MONTH)+1,currentDate.get(Calendar.DAY_OF_MONTH));

        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOk:
                saveVitals();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.tvDate:
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(),"DatePickerFragmentDialog");
                break;
        }
    }

    private void saveVitals() {
        String date = tvDate.getText().toString();
        String fbs = etFbs.getText().toString();
        String ppbs = etPpbs.getText().toString();
        String rbs = etRbs.getText().toString();
        String hba1c = etHbA1c.getText().toString();

        // onDateSet clears the field until a time is picked, so empty text here means the
        // date-then-time flow was not finished.
        if(date.isEmpty()){
            Toast.makeText(getContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
            return;
        }

        // Rejects the input only when all four fields are empty; empty fields are sent as the
        // string "NULL" below.
        if(fbs.isEmpty()&&ppbs.isEmpty()&&rbs.isEmpty()&&hba1c.isEmpty()){
            Toast.makeText(getContext(), "Please fill atleast one field", Toast.LENGTH_SHORT).show();
            return;
        }

        // The save assigns the database id that resultId is built from; the fields set after it
        // are not saved again here.
        TestMasterModel masterModel = new TestMasterModel();
        masterModel.setTestDate(date);
        masterModel.save();

        masterModel.setTestId("6");
        masterModel.setResultId(String.valueOf(masterModel.getId()));
        masterModel.setSyncStatus(0);
        masterModel.setSyncId(TimeUtils.getTimeStamp());

        ArrayList<TestsModel> list = new ArrayList<>();

        // Test ids "1" to "3" are glucose readings in mg/dl; for example, an empty FBS field
        // becomes value "NULL" under test id "1".
        list.add(saveTest(masterModel, getString(R.string.fbs), "1", fbs.isEmpty()?"NULL":fbs,"mg/dl"));
        list.add(saveTest(masterModel, getString(R.string._2hr_ppbs), "2", ppbs.isEmpty()?"NULL":ppbs,"mg/dl"));
        list.add(saveTest(masterModel, getString(R.string.rbs), "3", rbs.isEmpty()?"NULL":rbs,"mg/dl"));
        // HbA1c is tagged "%", unlike the three glucose readings.
        list.add(saveTest(masterModel, getString(R.string.hba1c), "4", hba1c.isEmpty()?"NULL":hba1c,"%"));

        masterModel.setTestResults(list);

        sendData(masterModel);

    }

    /**
     * Links the child to its master through resultId, date and syncId; it calls no save(), so the
     * child exists only in the master's result list.
     */
    private TestsModel saveTest(TestMasterModel testMasterModel, String name, String testId, String value,String unit) {
        TestsModel testsModel = new TestsModel();
        testsModel.setResultId(testMasterModel.getResultId());
        testsModel.setDate(testMasterModel.getTestDate());
        Log.e("TestDate",testMasterModel.getTestDate());
        testsModel.setId(testId);
        testsModel.setName(name);
        testsModel.setValue(value);
        testsModel.setUnit(unit);
        testsModel.setSyncId(testMasterModel.getSyncId());

        return testsModel;
    }

    private void sendData(TestMasterModel testMasterModel){

        // When offline, the dialog stays open with its input.
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
            toast(getString(R.string.no_data_connection));
            return;
        }

        HashMap<String, Object> parms = new HashMap<>();
        parms.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        // These fields are set on the in-memory master just before it is put into the payload.
        testMasterModel.setUserId(getUser().loginId);
        testMasterModel.setLabId("1");
        testMasterModel.setId("0");
        testMasterModel.setUpdatedOn(TimeUtils.getTodayDateTime());

        ArrayList<TestMasterModel> list = new ArrayList<>();
        list.add(testMasterModel);

        parms.put("data",list);

        // The result arrives as a BaseResponse event in onLabResultsAdded
        Api.getInstance().addLabResults(parms);
    }

    @Subscribe
    public void onLabResultsAdded(BaseResponse baseResponse){
        // Only a successful event refreshes the parent and closes the dialog. The cast requires
        // the parent to be a BloodSugarFragment.
        if(baseResponse.isSuccess()) {
            ((BloodSugarFragment) getParentFragment()).getResults();
            dismiss();
        }
    }


    @Override
    public void onDateSet(long millis) {
        // Clearing the field means an abandoned time pick leaves it empty, which saveVitals
        // rejects. The time picker opens next.
        tvDate.setText("");
        mdate=TimeUtils.getDate(new Date(millis));
        TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(),"TimePickerFragmentDialog");


    }

    @Override
    public void onTimeSet(long l, long l1) {
        tvDate.setText("");
        // Joins the stored day and the picked time with a comma, for example mdate + "," +
        // "hh:mm:ss a".
        tvDate.setText(mdate+","+getDateAndTime(l));
    }

    /**
     * Formats millis as a 12-hour time with an AM/PM marker in the default locale; the date part
     * is dropped.
     */
    public  static String getDateAndTime(long millis)
    {
        return new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Builds the initial field text from the current time, using the pattern's date, a comma and a
     * 12-hour time with its marker.
     */
    public String getCurrentDateAndTime(){

        return new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a").format(Calendar.getInstance().getTime());

    }
}
