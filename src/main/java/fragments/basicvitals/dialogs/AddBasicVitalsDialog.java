/*
 * Dialog that collects seven vital readings with a date, stores them as one master row plus one
 * child row per reading, then posts them to the server. saveVitals validates the fields and builds
 * the rows through saveTest, then sendData posts them. The reply arrives as an event in
 * onLabResultsAdded, which refreshes the parent BasicVitalsFragment and closes the dialog. The
 * date starts as today and can be changed through the date picker, which calls onDateSet.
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
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import fragments.BaseDialog;
import fragments.basicvitals.BasicVitalsFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import models.objectModel.TestMasterModel;
import models.objectModel.TestsModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddBasicVitalsDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback {
    protected TextView tvDate;
    protected EditText etSystole;
    protected EditText etDiastole;
    protected EditText etHeartRate;
    protected EditText etTemperature;
    protected EditText etOxygenSaturation;
    protected EditText etPulseRate;
    protected EditText etRespiratoryRate;
    protected View btnCancel;
    protected View btnOk;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_add_basic_vitals,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDate = view.findViewById(R.id.tvDate);
        etSystole = view.findViewById(R.id.etBpSystole);
        etDiastole = view.findViewById(R.id.etBpDiastole);
        etHeartRate = view.findViewById(R.id.etHeartRate);
        etTemperature = view.findViewById(R.id.etTemperature);
        etOxygenSaturation = view.findViewById(R.id.etSaturation);
        etPulseRate = view.findViewById(R.id.etPulseRate);
        etRespiratoryRate = view.findViewById(R.id.etRespiratoryRates);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        // The date field starts as today's date, formatted by TimeUtils.getDate.
        tvDate.setText(TimeUtils.getDate(new Date()));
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
                // Last case, so the missing break changes nothing; the picked day comes back
                // through onDateSet.
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(),"DatePickerFragmentDialog");
        }

    }

    private void saveVitals() {
        String date = tvDate.getText().toString();
        String systole = etSystole.getText().toString();
        String diastole = etDiastole.getText().toString();
        String heartRate = etHeartRate.getText().toString();
        String temperature = etTemperature.getText().toString();
        String oximeter = etOxygenSaturation.getText().toString();
        String pulse = etPulseRate.getText().toString();
        String respiratory = etRespiratoryRate.getText().toString();

        // Rejects the input only when all seven fields are empty; one filled field is enough, and
        // the empty fields are stored as "0" below.
        if(systole.isEmpty()&&diastole.isEmpty()&&heartRate.isEmpty()&&
                temperature.isEmpty()&&oximeter.isEmpty()&&pulse.isEmpty()&&respiratory.isEmpty()){
            Toast.makeText(getContext(), "Please fill at least one field", Toast.LENGTH_SHORT).show();
            return;
        }

        // The first save gives the row its database id. resultId is built from that id, and the
        // second save stores it: for example, id 42 gives resultId "42".
        TestMasterModel masterModel = new TestMasterModel();
        masterModel.setTestDate(date);
        masterModel.save();

        masterModel.setTestId("6");
        masterModel.setResultId(String.valueOf(masterModel.getId()));
        masterModel.setSyncId(TimeUtils.getTimeStamp());
        masterModel.save();

        ArrayList<TestsModel> list = new ArrayList<>();

        // Each reading gets a fixed test id string and unit; for example, an empty systole field
        // becomes value "0" in mmHg under test id "27".
        list.add(saveTest(masterModel, getString(R.string.bp_systole), "27", systole.isEmpty()?"0":systole,"mmHg"));
        list.add(saveTest(masterModel, getString(R.string.bp_diastole), "28", diastole.isEmpty()?"0":diastole,"mmHg"));
        list.add(saveTest(masterModel, getString(R.string.heart_rate), "29", heartRate.isEmpty()?"0":heartRate,"bpm"));
        list.add(saveTest(masterModel, getString(R.string.temperature), "30", temperature.isEmpty()?"0":temperature,"Celsius"));
        list.add(saveTest(masterModel, getString(R.string.oxygen_saturation), "31", oximeter.isEmpty()?"0":oximeter,"percent"));
        list.add(saveTest(masterModel, getString(R.string.pulse_rate), "32", pulse.isEmpty()?"0":pulse,"bpm"));
        list.add(saveTest(masterModel, getString(R.string.respiratory_rates), "33", respiratory.isEmpty()?"0":respiratory,"bpm"));

        masterModel.setTestResults(list);

        sendData(masterModel);

    }

    /**
     * Copies resultId, date and syncId from the master so the child links to it, then saves the
     * child straight away.
     */
    private TestsModel saveTest(TestMasterModel testMasterModel, String name, String testId, String value,String unit) {
        TestsModel testsModel = new TestsModel();
        testsModel.setResultId(testMasterModel.getResultId());
        testsModel.setDate(testMasterModel.getTestDate());
        testsModel.setId(testId);
        testsModel.setName(name);
        testsModel.setValue(value);
        testsModel.setUnit(unit);
        testsModel.setSyncId(testMasterModel.getSyncId());

        testsModel.save();

        return testsModel;
    }

    private void sendData(TestMasterModel testMasterModel){

        // When offline, the rows already saved stay in the database and the dialog stays open.
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
            toast(getString(R.string.no_data_connection));
            return;
        }

        HashMap<String, Object> parms = new HashMap<>();
        parms.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        // These fields are changed on the in-memory object after its last save() and go into the
        // payload.
        testMasterModel.setUserId(getUser().loginId);
        testMasterModel.setLabId("1");
        testMasterModel.setId("0");
        testMasterModel.setUpdatedOn(TimeUtils.getTodayDateTime());

        ArrayList<TestMasterModel> list = new ArrayList<>();
        list.add(testMasterModel);

        // The payload holds a single-element list of masters under "data".
        parms.put("data",list);

        // The result arrives as a BaseResponse event in onLabResultsAdded
        Api.getInstance().addLabResults(parms);
    }

    /**
     * Only a successful event refreshes the parent and closes the dialog; a failed one leaves it
     * open. The cast requires the parent to be a BasicVitalsFragment.
     */
    @Subscribe
    public void onLabResultsAdded(BaseResponse baseResponse){
        if(baseResponse.isSuccess()) {
            ((BasicVitalsFragment) getParentFragment()).getResults();
            dismiss();
        }
    }

    @Override
    public void onDateSet(long millis) {
        Date date = new Date(millis);
        tvDate.setText(TimeUtils.getDate(date));
    }

}
