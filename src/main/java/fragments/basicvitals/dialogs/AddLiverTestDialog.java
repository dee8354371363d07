/*
 * Collects one liver-function panel of ten values and posts it to the lab-results API. A date
 * picker followed by a time picker fills tvDate, which starts out holding the current date and
 * time. On OK, saveTest checks the inputs and builds a TestMasterModel with one TestsModel entry
 * per field, then sendData posts it. The reply arrives as an event in onLabResultsAdded, which
 * reloads the parent fragment's results and closes the dialog only on success.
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
import fragments.basicvitals.LiverFunctionsFragment;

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
 * Serves as click listener and as both picker callbacks, so the buttons and the date-then-time
 * chain all run through this instance.
 */
public class AddLiverTestDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback,TimePickerCallback {
    protected TextView tvDate;
    protected EditText etBilrubinTotal;
    protected EditText etBilrubinDirect;
    protected EditText etLiverSgot;
    protected EditText etLiverSgpt;
    protected EditText etAlkPhosphatase;
    protected EditText etProteinTotal;
    protected EditText etAlbumin;
    protected EditText bilrubinIndirectEditText;
    protected EditText etGlobulin;
    protected EditText etLabAgRatio;

    View btnOk;
    View btnCancel;
    /**
     * Holds the picked date between onDateSet and onTimeSet. Because it is static, every instance
     * of this dialog shares it.
     */
    static String mdate;
    Calendar currentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_liver_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        etBilrubinTotal = (EditText) view.findViewById(R.id.etBilrubinTotal);
        etBilrubinDirect = (EditText) view.findViewById(R.id.etBilrubinDirect);
        etLiverSgot = (EditText) view.findViewById(R.id.etLiverSgot);
        etLiverSgpt = (EditText) view.findViewById(R.id.etLiverSgpt);
        etAlkPhosphatase = (EditText) view.findViewById(R.id.etAlkPhosphatase);
        etProteinTotal = (EditText) view.findViewById(R.id.etProteinTotal);
        etAlbumin = (EditText) view.findViewById(R.id.etAlbumin);
        bilrubinIndirectEditText = (EditText) view.findViewById(R.id.etBilrubinindirect);
        etGlobulin = (EditText) view.findViewById(R.id.etGlobulin);
        etLabAgRatio = (EditText) view.findViewById(R.id.etLabAgRatio);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);

        // Prefills the current date and time, so a save can go ahead without using the pickers.
        tvDate.setText(getCurrentDateAndTime());
        currentDate = Calendar.getInstance();
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH)+1, currentDate.get(Calendar.DATE));
    }

    @Override
    public void onClick(View v) {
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
     * Reads all ten fields, checks them, then builds the master model and its entries before
     * handing it to sendData.
     */
    private void saveTest() {
        String date = tvDate.getText().toString();
        String totalBil = etBilrubinTotal.getText().toString();
        String directBil = etBilrubinDirect.getText().toString();
        String sgot = etLiverSgot.getText().toString();
        String sgpt = etLiverSgpt.getText().toString();
        String alkPhosphate = etAlkPhosphatase.getText().toString();
        String protientotal = etProteinTotal.getText().toString();
        String albumin = etAlbumin.getText().toString();
        String globulin = etGlobulin.getText().toString();
        String agratio = etLabAgRatio.getText().toString();
        String indirectBil = bilrubinIndirectEditText.getText().toString();

        // Empty only after a date was picked and the following time pick was abandoned, because
        // onDateSet clears this field.
        if (date.isEmpty()) {
            Toast.makeText(getContext(), "Please select date and time", Toast.LENGTH_SHORT).show();
            return;
        }

        // Refuses only a fully blank form; any single value is enough to continue.
        if (totalBil.isEmpty() && directBil.isEmpty() && sgot.isEmpty() && sgpt.isEmpty() && alkPhosphate.isEmpty() && protientotal.isEmpty()
                && albumin.isEmpty() && globulin.isEmpty() && agratio.isEmpty() && indirectBil.isEmpty()) {
            Toast.makeText(getContext(), "Please fill atleast one field", Toast.LENGTH_SHORT).show();
            return;
        }
        TestMasterModel model = new TestMasterModel();
        model.setTestDate(date);
        // save() comes before getId(), so the result id copied into each entry is read from the
        // saved model.
        model.save();
        model.setTestId("6");
        model.setResultId(String.valueOf(model.getId()));
        ArrayList<TestsModel> results = new ArrayList<>();
        // Blank fields are sent as the string "NULL", so the list always holds ten entries with
        // fixed ids: "15" to "23" plus "34".
        results.add(saveTest(model, getString(R.string.bilirubin_total), "15", totalBil.isEmpty() ? "NULL" : totalBil, "mg/dl"));
        results.add(saveTest(model, getString(R.string.bilirubin_direct), "16", directBil.isEmpty() ? "NULL" : directBil, "mg/dl"));
        // The indirect bilirubin entry, id "34", goes third in the list, after total and direct
        // bilirubin, even though its field is read last.
        results.add(saveTest(model, getString(R.string.Bilirubin_Indirect), "34", indirectBil.isEmpty() ? "NULL" : indirectBil, "mg/dl"));
        results.add(saveTest(model, getString(R.string.sgot), "17", sgot.isEmpty() ? "NULL" : sgot, "u/l"));
        results.add(saveTest(model, getString(R.string.sgpt), "18", sgpt.isEmpty() ? "NULL" : sgpt, "u/l"));
        results.add(saveTest(model, getString(R.string.alkphosphatase), "19", alkPhosphate.isEmpty() ? "NULL" : alkPhosphate, "u/l"));
        results.add(saveTest(model, getString(R.string.protein_total), "20", protientotal.isEmpty() ? "NULL" : protientotal, "gm/dl"));
        results.add(saveTest(model, getString(R.string.albumin), "21", albumin.isEmpty() ? "NULL" : albumin, "gm/dl"));
        results.add(saveTest(model, getString(R.string.globulin), "22", globulin.isEmpty() ? "NULL" : globulin, "gm/dl"));
        results.add(saveTest(model, getString(R.string.a_g_ratio), "23", agratio.isEmpty() ? "NULL" : agratio, "gm/dl"));
        model.setTestResults(results);
        sendData(model);
    }



    /**
     * Takes the result id and date from the master model, so setTestDate and setResultId must
     * already have run.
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
     * Stops with a toast when offline, leaving the dialog open for a retry; otherwise it fills in
     * the user, lab, id and update time and posts the model.
     */
    private void sendData(TestMasterModel model) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        model.setUserId(getUser().loginId);
        model.setLabId("1");
        model.setId("0");
        model.setUpdatedOn(TimeUtils.getTodayDateTime());
        ArrayList<TestMasterModel> temp = new ArrayList<>();
        temp.add(model);
        map.put("data", temp);
        // The reply is not returned here; it reaches onLabResultsAdded as an event.
        Api.getInstance().addLabResults(map);
    }

    /**
     * Stays open on a failed reply. The cast requires the parent to be a LiverFunctionsFragment.
     */
    @Subscribe
    public void onLabResultsAdded(BaseResponse response) {
        if(response.isSuccess()) {
            ((LiverFunctionsFragment) getParentFragment()).getResults();
            dismiss();
        }
    }

    /**
     * Empties tvDate, stores the date and opens the time picker; the field is only filled again
     * once onTimeSet runs.
     */
    @Override
    public void onDateSet(long selectedDate) {
        tvDate.setText("");
        mdate = TimeUtils.getDate(new Date(selectedDate));
        TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(),"TimePickerFragmentDialog");
    }

    /**
     * Joins the stored date and the formatted time with a comma.
     */
    @Override
    public void onTimeSet(long reference, long selectedHours) {
        tvDate.setText("");
        tvDate.setText(mdate + "," + getDateAndTime(reference));
    }

    /**
     * Produces a 12-hour time with an AM/PM marker in the default locale, making a new formatter
     * on each call.
     */
    public static String getDateAndTime(long selectedHours) {

        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        String dateString = formatter.format(new Date(selectedHours));

        return dateString;
    }


    /**
     * Gives the date as year-month-day, then a comma, then the same 12-hour time layout, in the
     * default locale.
     */
    public String getCurrentDateAndTime() {
        SimpleDateFormat formater = null;
        formater = new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a");
        Date date = Calendar.getInstance().getTime();
        return formater.format(date);
    }
}
