/*
 * Collects three kidney test values (urea, creatinine and uric acid) and a date-time in a dialog,
 * then posts them to the server through Api.addLabResults. The date text starts as the current
 * time. Tapping it opens a date picker, whose callback opens a time picker, and the two picks are
 * joined into the text. OK checks the input, saves a TestMasterModel, attaches three TestsModel
 * rows and sends them. The reply arrives as an EventBus BaseResponse, and on success the parent
 * KidneyFunctionsFragment reloads its results before the dialog closes.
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
import fragments.basicvitals.KidneyFunctionsFragment;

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

public class AddUrineTestDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback, TimePickerCallback {
    protected TextView tvDate;
    protected EditText etKidneyUrea;
    protected EditText etKidneyCreatinine;
    protected EditText etKidneyUricAcid;
    protected View btnOk;
    protected View btnCancel;
    /**
     * Date part chosen in onDateSet, held until onTimeSet adds the time; it is static, so every
     * instance of the dialog shares it.
     */
    static String mdate;
    Calendar currentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_urine_test, container, false);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvDate = (TextView) view.findViewById(R.id.tvDate);
        etKidneyUrea = (EditText) view.findViewById(R.id.etKidneyUrea);
        etKidneyCreatinine = (EditText) view.findViewById(R.id.etKidneyCreatinine);
        etKidneyUricAcid = (EditText) view.findViewById(R.id.etKidneyUricAcid);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        // Prefilling means saveTest passes its date check unless the text is later cleared by a
        // picked date whose time picker is cancelled.
        tvDate.setText(getCurrentDateAndTime());
        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DAY_OF_MONTH));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.tvDate:
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;

            case R.id.btnOk:
                saveTest();
                break;

        }

    }


    /**
     * Reads the four fields and stops with a toast if the date is empty or all three values are
     * empty, so filling any one value is enough; otherwise it builds the records and hands them to
     * sendData.
     */
    private void saveTest() {
        String date = tvDate.getText().toString();
        String urea = etKidneyUrea.getText().toString();
        String creatinine = etKidneyCreatinine.getText().toString();
        String uricAcid = etKidneyUricAcid.getText().toString();

        if (date.isEmpty()) {
            Toast.makeText(getContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
            return;
        }

        if (urea.isEmpty()
                && creatinine.isEmpty()
                && uricAcid.isEmpty()) {

            Toast.makeText(getContext(), "Please fill atleast one field", Toast.LENGTH_SHORT).show();
            return;

        }

        TestMasterModel model = new TestMasterModel();
        model.setTestDate(date);
        // save() runs before getId() is read, and the three TestsModel rows below copy the result
        // id set here, so these steps must stay ahead of the saveTest calls.
        model.save();
        model.setTestId("6");
        model.setResultId(String.valueOf(model.getId()));
        model.setSyncStatus(0);


        ArrayList<TestsModel> list = new ArrayList<>();
        // A blank field is sent as the string "NULL" rather than left out, so all three rows are
        // always present; urea "30" with the others blank gives values "30", "NULL", "NULL".
        list.add(saveTest(model, getString(R.string.urea), "12", urea.isEmpty() ? "NULL" : urea, "mg/dl"));
        list.add(saveTest(model, getString(R.string.creatinine), "13", creatinine.isEmpty() ? "NULL" : creatinine, "mg/dl"));
        list.add(saveTest(model, getString(R.string.uric_acid), "14", uricAcid.isEmpty() ? "NULL" : uricAcid, "mg/dl"));

        model.setTestResults(list);

        sendData(model);
    }

    /**
     * Builds one result row sharing the master's result id and date; nothing is persisted here.
     */
    private TestsModel saveTest(TestMasterModel model, String test, String id, String value, String unit) {
        TestsModel testsModel = new TestsModel();
        testsModel.setResultId(model.getResultId());
        testsModel.setDate(model.getTestDate());
        testsModel.setId(id);
        testsModel.setName(test);
        testsModel.setValue(value);
        testsModel.setUnit(unit);
        return testsModel;
    }

    private void sendData(TestMasterModel model) {
        // When offline, the dialog stays open with a toast and nothing is posted.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        map.put("auth_key", authKey);
        model.setUserId(getUser().loginId);
        model.setLabId("1");
        model.setId("0");
        model.setUpdatedOn(TimeUtils.getTodayDateTime());
        ArrayList<TestMasterModel> data = new ArrayList<>();
        data.add(model);
        map.put("data", data);
        // The reply is not handled here; it comes back through onLabResultsAdded.
        Api.getInstance()
                .addLabResults(map);
    }


    /**
     * EventBus handler for the post's reply. The cast requires the dialog to be shown from a
     * KidneyFunctionsFragment's child fragment manager; on a failed reply the dialog stays open
     * with no message.
     */
    @Subscribe
    public void onLabResultsAdded(BaseResponse response) {
        if (response.isSuccess()) {
            ((KidneyFunctionsFragment) getParentFragment()).getResults();
            dismiss();
        }
    }


    @Override
    public void onDateSet(long date) {

        // Because the text is cleared here, cancelling the time picker leaves the field empty and
        // saveTest asks for a date again.
        tvDate.setText("");
        mdate = TimeUtils.getDate(new Date((date)));
        TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");

    }

    @Override
    public void onTimeSet(long h, long m) {
        tvDate.setText("");
        // The text becomes the date part, a comma, then the time from getDateAndTime.
        tvDate.setText(mdate + "," + getDateAndTime(h));
    }

    /**
     * Treats the value as epoch milliseconds and formats it as a 12-hour clock in the default
     * locale and time zone, so 14:05:09 shows as 02:05:09 PM in an English locale.
     */
    public static String getDateAndTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        String date = df.format(new Date(time));
        return date;
    }


    /**
     * Same 12-hour time layout as getDateAndTime, preceded by year-month-day and a comma, using
     * the default locale.
     */
    public String getCurrentDateAndTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a");
        String date = simpleDateFormat.format(Calendar.getInstance().getTime());
        return date;
    }

}
