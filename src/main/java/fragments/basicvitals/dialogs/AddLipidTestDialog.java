/*
 * Collects one lipid panel from the user and posts it to the lab-results API. The user picks a
 * date and then a time through two chained picker dialogs, and together they fill tvDate. Typing
 * in the LDL and HDL fields keeps a live LDL/HDL ratio in the ratio field. On OK, saveTest checks
 * the inputs and builds a TestMasterModel holding seven TestsModel entries, then sendData posts
 * it. The server's reply arrives as an event in onLabResultsAdded, which refreshes the parent
 * fragment and closes the dialog only when the save succeeded.
 */
package fragments.basicvitals.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import fragments.basicvitals.LipidsFragment;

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

/**
 * Acts as its own click listener and as the callback for both picker dialogs, so the buttons and
 * the date-then-time flow all route through this one instance.
 */
public class AddLipidTestDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback,TimePickerCallback {
    protected TextView tvDate;
    protected EditText etCholesterol;
    protected EditText etTriglyceride;
    protected EditText etHdlCholesterol;
    protected EditText etLdlCholesterol;
    protected EditText etVldl;
    protected EditText etCholHdl;
    protected EditText etLdlHdlRatio;
    protected View btnOk;
    protected View btnCancel;

    /**
     * Holds the date part chosen in onDateSet until onTimeSet appends the time to it.
     */
    String mdate;
    Calendar currentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_lipid_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        etCholesterol = (EditText) view.findViewById(R.id.etCholesterol);
        etTriglyceride = (EditText) view.findViewById(R.id.etTriglyceride);
        etHdlCholesterol = (EditText) view.findViewById(R.id.etHdlCholesterol);
        etLdlCholesterol = (EditText) view.findViewById(R.id.etLdlCholesterol);
        etVldl = (EditText) view.findViewById(R.id.etVldl);
        etCholHdl = (EditText) view.findViewById(R.id.etCholHdl);
        etLdlHdlRatio = (EditText) view.findViewById(R.id.etLdlHdlRatio);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        // Prefills the current date and time, so OK works without opening the pickers; this text
        // is sent unchanged as the test date.
        tvDate.setText(getCurrentDateAndTime());
        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH)+1, currentDate.get(Calendar.DATE));

        // Recompute the LDL/HDL ratio whenever either value changes
        etLdlCholesterol.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Reads both fields afresh rather than using s, so the same logic works whichever
            // field changed; while either field is empty the ratio field keeps whatever it last
            // showed.
            public void afterTextChanged(Editable s) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
                String ldl = etLdlCholesterol.getText().toString();
                String hdl = etHdlCholesterol.getText().toString();
                if(hdl!="" && ldl != "" && !hdl.isEmpty() && !ldl.isEmpty()){
                    Log.e("Value","LDL :\t"+ldl+" HDL "+hdl);
                    // For example, LDL "130" and HDL "50" give 2.6. An HDL of "0" gives Infinity,
                    // not an error. Text that Float.valueOf cannot parse, such as a lone ".",
                    // leaves the ratio as it is until the next keystroke.
                    Float finalValue;
                    try {
                        finalValue = Float.valueOf(ldl) / Float.valueOf(hdl);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    Log.e("Ratio ","Ratio of LDL/HDL "+finalValue);
                    // Overwrites any value typed into the ratio field by hand. Writing this field
                    // does not trigger either watcher, since they listen only on the LDL and HDL
                    // fields.
                    etLdlHdlRatio.setText(""+finalValue);
                }
            }
        });

        // Same computation as the LDL watcher, so the ratio also appears when HDL is the value
        // entered second.
        etHdlCholesterol.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
                String ldl = etLdlCholesterol.getText().toString();
                String hdl = etHdlCholesterol.getText().toString();
                if(ldl != "" && hdl != "" && !ldl.isEmpty() && !hdl.isEmpty()){
                    Log.e("Value","LDL :\t"+ldl+" HDL "+hdl);
                    Float finalValue;
                    try {
                        finalValue = Float.valueOf(ldl) / Float.valueOf(hdl);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    Log.e("Ratio ","Ratio of LDL/HDL "+finalValue);
                    etLdlHdlRatio.setText(""+finalValue);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Tapping tvDate starts the picker chain. The dialog closes only through Cancel here or
        // through a successful save.
        switch (v.getId()) {
            case R.id.tvDate:
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                saveTest();
                break;
        }
    }

    /**
     * Validates first, then builds the master model and its entries; nothing is posted unless both
     * checks pass.
     */
    private void saveTest() {
        String date = tvDate.getText().toString();
        String cholesterol = etCholesterol.getText().toString();
        String triglyceride = etTriglyceride.getText().toString();
        String hdl = etHdlCholesterol.getText().toString();
        String ldl = etLdlCholesterol.getText().toString();
        String vldl = etVldl.getText().toString();
        String cholhdl = etCholHdl.getText().toString();
        String ldlhdl = etLdlHdlRatio.getText().toString();
        // The field can only be empty after a date was picked but the time pick was abandoned,
        // because onDateSet clears it and onTimeSet always writes text that contains a comma.
        if (date.isEmpty()) {
            Toast.makeText(getContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
            return;
        }
        // Single blank fields are allowed; only a form with every field blank is refused.
        if (cholesterol.isEmpty() && triglyceride.isEmpty() && hdl.isEmpty() && ldl.isEmpty() && vldl.isEmpty() && cholhdl.isEmpty() && ldlhdl.isEmpty()) {
            Toast.makeText(getContext(), "Please fill at least one field", Toast.LENGTH_SHORT).show();
            return;
        }
        TestMasterModel model = new TestMasterModel();
        model.setTestDate(date);
        // save() runs before getId() is read, so the result id shared by every entry comes from
        // the saved model.
        model.save();
        model.setTestId("6");
        model.setResultId(String.valueOf(model.getId()));
        ArrayList<TestsModel> results = new ArrayList<>();
        // Blank fields are still sent, as the literal string "NULL". The list therefore always
        // holds seven entries in a fixed order, with fixed ids "5" to "11".
        results.add(saveTest(model, getString(R.string.cholesterol), "5", cholesterol.isEmpty() ? "NULL" : cholesterol, "mg/dl"));
        results.add(saveTest(model, getString(R.string.triglyceride), "6", triglyceride.isEmpty() ? "NULL" : triglyceride, "mg/dl"));
        results.add(saveTest(model, getString(R.string.hdl_cholesterol), "7", hdl.isEmpty() ? "NULL" : hdl, "mg/dl"));
        results.add(saveTest(model, getString(R.string.ldl_cholesterol), "8", ldl.isEmpty() ? "NULL" : ldl, "mg/dl"));
        results.add(saveTest(model, getString(R.string.vldl), "9", vldl.isEmpty() ? "NULL" : vldl, "mg/dl"));
        results.add(saveTest(model, getString(R.string.total_cholesterol_hdl), "10", cholhdl.isEmpty() ? "NULL" : cholhdl, ""));
        results.add(saveTest(model, getString(R.string.ldl_hdl_ratio), "11", ldlhdl.isEmpty() ? "NULL" : ldlhdl, ""));
        model.setTestResults(results);
        sendData(model);
    }

    /**
     * Copies the result id and the date from the master model, so it must be called after
     * setTestDate and setResultId.
     */
    private TestsModel saveTest(TestMasterModel model, String name, String id, String result, String unit) {
        TestsModel test = new TestsModel();
        test.setResultId(model.getResultId());
        test.setDate(model.getTestDate());
        test.setId(id);
        test.setName(name);
        test.setValue(result);
        test.setUnit(unit);
        return test;
    }

    /**
     * Fills in the server-side fields of the master model and posts it together with the stored
     * auth key.
     */
    private void sendData(TestMasterModel model) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            // Without a connection the dialog stays open with its fields intact, so the user can
            // press OK again.
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        model.setUserId(getUser().loginId);
        model.setLabId("1");
        // The master id is set to "0" here, after its result id has already been copied into every
        // entry.
        model.setId("0");
        model.setUpdatedOn(TimeUtils.getTodayDateTime());
        ArrayList<TestMasterModel> temp = new ArrayList<>();
        temp.add(model);
        // The API takes a list of masters under "data"; this dialog always sends a list of one.
        map.put("data", temp);
        // Nothing is returned here; the reply is delivered later to onLabResultsAdded.
        Api.getInstance().addLabResults(map);
    }

    /**
     * A failed reply leaves the dialog open. The cast requires the dialog to be shown as a child
     * of LipidsFragment.
     */
    @Subscribe
    public void onLabResultsAdded(BaseResponse response) {
        if(response.isSuccess()) {
            ((LipidsFragment) getParentFragment()).getResults();
            dismiss();
        }
    }

    /**
     * Clears tvDate before showing the time picker, so if the time pick is abandoned the date
     * stays empty and saveTest asks for it again.
     */
    @Override
    public void onDateSet(long selectedDate) {
        tvDate.setText("");
        mdate = TimeUtils.getDate(new Date(selectedDate));
        TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(),"TimePickerFragmentDialog");
    }

    /**
     * Builds the text as mdate, a comma, then the time from getDateAndTime, which is a 12-hour
     * value such as "09:30:00 PM".
     */
    @Override
    public void onTimeSet(long reference, long selectedHours) {
        tvDate.setText("");
        tvDate.setText(mdate + "," + getDateAndTime(reference));
    }

    /**
     * Formats only the time of day, on a 12-hour clock with an AM/PM marker, in the default
     * locale. A new formatter is made on each call, so no SimpleDateFormat, which is not
     * thread-safe, is shared.
     */
    public static String getDateAndTime(long selectedHours) {

        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        String dateString = formatter.format(new Date(selectedHours));

        return dateString;
    }

    /**
     * Uses the same time layout as getDateAndTime, preceded by a year-month-day date and a comma.
     * It takes the default locale because no locale is passed.
     */
    public String getCurrentDateAndTime() {
        SimpleDateFormat formater = null;
        formater = new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a");
        Date date = Calendar.getInstance().getTime();
        return formater.format(date);
    }
}
