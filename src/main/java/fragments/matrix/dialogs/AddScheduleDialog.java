/*
 * Collects a doctor name, purpose, date and time plus an optional emergency contact, and stores
 * them as a ScheduleModel before asking the parent ScheduleFragment to reload and sync. Emergency
 * contacts are fetched as soon as the view is created, and the spinner selection supplies
 * emergencyId. The date comes from a platform DatePickerDialog formatted as zero-padded
 * year-month-day. The time comes from the library's TimePickerFragmentDialog, and this class
 * handles its result as a TimePickerCallback. saveSchedule stops at the first empty field;
 * otherwise it saves twice so the stored id and contact are filled in, then dismisses.
 */
package fragments.matrix.dialogs;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import api.Api;

import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;
import fragments.matrix.ScheduleFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.ContactsModel;
import models.objectModel.ScheduleModel;
import models.responseModel.ContactsResponse;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DatePickerClass;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddScheduleDialog extends BaseDialog implements
        View.OnClickListener, DatePickerCallback,
        TimePickerCallback {
    private static final String TAG = "AddScheduleDialog";


    EditText etName;
    EditText etPurpose;
    TextView tvDate;
    TextView tvTime;
    View btnOk;
    View btnCancel;
    /**
     * Scratch strings written by setDay and setMonth and read immediately afterwards in the date
     * listener.
     */
    String day_s, month_s;
    /**
     * The cid of the contact chosen in the spinner. It stays null when no contact is ever selected
     * and is saved that way.
     */
    String emergencyId;
    DatePickerClass.setCalenderDate mSetCalenderDate;
    DatePickerDialog picker;
    /**
     * Contacts from the server. Positions match contactsList, so one spinner position indexes both
     * lists.
     */
    List<ContactsModel> contactsModels;
    Spinner spnrContacts;


    /**
     * Names shown in the spinner. Each successful fetch appends to this list and nothing clears
     * it.
     */
    List<String> contactsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_schedule_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called before spnrContacts is bound below. The request is asynchronous and its callback
        // is posted to the main thread, so it runs only after this method has bound the views.
        getEmergencyContacts();
        Log.d(TAG, "onViewCreated");

        etName = view.findViewById(R.id.etDescription);
        etPurpose = view.findViewById(R.id.etPurpose);
        tvDate = view.findViewById(R.id.tvDate);
        tvTime = view.findViewById(R.id.tvTime);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);


        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        spnrContacts = view.findViewById(R.id.spnrChooseContact);
        // Items exist only after an adapter built from a non-empty contactsModels is set, so
        // position indexes that list.
        spnrContacts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                emergencyId = contactsModels.get(position).getCid();
                if (contactsList == null || contactsList.isEmpty()) {
                    toast("No contacts found ! Go to Emergency contacts and add a contact");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                toast("No contacts found ! Go to Emergency contacts and add a contact");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                saveSchedule(); // save schedule locally
                break;

            case R.id.btnCancel:
                dismiss(); // closing the dialog
                break;

            case R.id.tvDate:
                showDatepicker().show();
                break;

            case R.id.tvTime:
                // This class implements TimePickerCallback, and its onTimeSet below formats the
                // chosen value into tvTime.
                TimePickerFragmentDialog.newInstance(true).show(getChildFragmentManager(), "TimePickerFragmentDialog");
                break;
        }
    }

    /**
     * Checks name, purpose, date and time in that order. The first empty one gets an error and the
     * method returns. Date and time are stored joined by a single space.
     */
    private void saveSchedule() {
        // get user entered data and save it locally
        String name = etName.getText().toString();
        if (name.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.title)));
            return;
        }

        String purpose = etPurpose.getText().toString();
        if (purpose.isEmpty()) {
            etPurpose.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.purpose)));
            return;
        }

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

        ScheduleModel iScheduleModel = new ScheduleModel();
        iScheduleModel.setDoctorName(name);
        iScheduleModel.setPurpose(purpose);
        iScheduleModel.setDateTime(date + " " + time);
        iScheduleModel.save();

        // use the local row id as id after the first save
        iScheduleModel.setId(String.valueOf(iScheduleModel.getId()));
        // Attaches the selected contact before the second save, so the stored row carries it.
        iScheduleModel.setEmergencyId(emergencyId);
        iScheduleModel.save();

        // sync newly added schedule to the server
        ScheduleFragment fragment = (ScheduleFragment) getParentFragment();
        fragment.loadSchedules();   // _  re-fetch all stored schedules
        fragment.sync();    // __ sync to server

        dismiss();
    }

    @Override
    public void onDateSet(long date) {
        Date mDate = new Date(date);
        String date_field = TimeUtils.getDate(mDate);
        tvDate.setText(date_field);
        tvDate.setError(null);
    }

    @Override
    public void onTimeSet(long date, long time) {
        Date mTime = new Date(date);
        String _mTime = TimeUtils.getTime24(mTime);
        tvTime.setText(_mTime);
        tvTime.setError(null);
    }


    /**
     * Returns without any request when the network is unavailable. Otherwise it shows a progress
     * dialog and posts the stored auth_key.
     */
    public void getEmergencyContacts() {
        // download emergency contacts from server

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            return;

        showProgressDialog("please wait..");

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().emergency_contacts_list(map)
                .enqueue(new Callback<ContactsResponse>() {
                    @Override
                    public void onResponse(Call<ContactsResponse> call,
                                           Response<ContactsResponse> response) {
                        // Success needs both an HTTP success and the body's own success flag.
                        if (response.isSuccessful() && response.body().isSuccess()) {

                            dismissProgressDialog();
                            // fill the spinner with the retrieved contact names
                            contactsModels = response.body().getData();
                            // A null or empty list leaves the spinner empty and shows infoAlert.
                            // Saving still works, with emergencyId left null.
                            if (contactsModels != null && !contactsModels.isEmpty()) {
                                for (int i = 0; i < contactsModels.size(); i++) {
                                    contactsList.add(contactsModels.get(i).getName());
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                        getContext(), android.R.layout.simple_spinner_item, contactsList);
                                adapter.setDropDownViewResource(R.layout.spinner_custom_dropdown);
                                spnrContacts.setAdapter(adapter);


                            } else {
                                infoAlert(); // tell the user no contacts are saved
                            }

                        } else if (response.body() != null
                                && getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                            RxBus.publish("inactiveUser");
                        }
                        // Runs on every onResponse path, so the progress dialog is closed whatever
                        // the outcome.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<ContactsResponse> call,
                                          Throwable t) {
                        dismissProgressDialog();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * The neutral button has no listener, so tapping it only closes the alert.
     */
    private void infoAlert() {
        // alert should display if no contacts
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.info));
        builder.setMessage("No saved contacts found to send schedule alert !\nIf you want to send alert to any person from your contacts list,then add those contacts in Emergency contacts section or else If the schedule alert is only for you,then proceed without adding contacts.");
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.show();
    }

    /**
     * The picker starts on today's date and the caller must call show. For example, the picker's
     * month index 10 and day 3 become "-11-03" after the year.
     */
    public DatePickerDialog showDatepicker() {

        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        picker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        setMonth(monthOfYear);
                        String _month = month_s;
                        setDay(dayOfMonth);
                        String _day = day_s;

                        tvDate.setText(year + "-" + _month + "-" + _day);
                        tvDate.setError(null);
                    }
                }, year, month, day);
        // Uses the current instant as the minimum, so no earlier day can be picked.
        picker.getDatePicker().setMinDate(System.currentTimeMillis());
        return picker;
    }

    /**
     * For example, month index 8 becomes "09" and index 9 becomes "10".
     */
    private void setMonth(int month) {
        // picker months are zero-based
        int monthNow = month + 1;
        if (monthNow < 10)
            month_s = "0" + monthNow;
        else
            month_s = monthNow + "";
    }

    /**
     * Days arrive 1-based, so they are only padded. For example, 9 becomes "09".
     */
    private void setDay(int day) {
        if (day < 10)
            day_s = "0" + day;
        else
            day_s = day + "";
    }
}
