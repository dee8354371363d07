/*
 * Collects a reminder's purpose, date, time and count, stores it as a ReminderModel and then asks
 * the parent ReminderFragment to reload its list and sync. onClick routes every tap. The date
 * field opens a platform DatePickerDialog whose listener writes a zero-padded year-month-day
 * string. The time field opens the nested TimePickerFragment, which writes HH:mm into the static
 * tvTime. saveSchedule stops at the first empty field; otherwise it saves and dismisses.
 * getEmergencyContacts fills the contacts spinner from the server, or shows an info alert when no
 * contacts come back.
 */
package fragments.matrix.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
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
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import api.Api;

import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;
import fragments.matrix.ReminderFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import models.objectModel.ContactsModel;
import models.objectModel.ReminderModel;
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

public class AddReminderDialog extends BaseDialog implements
        View.OnClickListener, DatePickerCallback,
        TimePickerCallback {
    private static final String TAG = "AddReminderDialog";


    EditText etName;
    EditText etPurpose;
    EditText number_of_times;
    TextView tvDate;
    /**
     * Static so the nested static TimePickerFragment can write the chosen time into it. It refers
     * to the view bound by the most recent onViewCreated and is cleared in onDestroyView.
     */
    public static TextView tvTime;
    View btnOk;
    View btnCancel;
    /**
     * Scratch strings written by setDay and setMonth and read immediately afterwards in the date
     * listener.
     */
    String day_s, month_s;
    /**
     * The cid of the contact chosen in the spinner, or null until a selection happens.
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
        return inflater.inflate(R.layout.fragment_add_reminder_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        etName = view.findViewById(R.id.etDescription);
        number_of_times = view.findViewById(R.id.number_of_times);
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
        // The spinner only gets items once getEmergencyContacts sets an adapter built from a
        // non-empty contactsModels, so a selected position indexes that list.
        spnrContacts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                emergencyId = contactsModels.get(position).getCid();
                if(contactsList==null || contactsList.isEmpty()){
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
    public void onDestroyView() {
        // The field is static, so without this it would keep the destroyed view, and its context,
        // alive after the dialog's views are gone.
        tvTime = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                saveSchedule(); // save reminder locally
                break;

            case R.id.btnCancel:
                dismiss(); // closing the dialog
                break;

            case R.id.tvDate:
                showDatepicker().show();
                break;

            case R.id.tvTime:
                // Shown through the child fragment manager so it belongs to this dialog. The
                // picked time comes back through the static tvTime rather than through a callback
                // to this instance.
                DialogFragment fragment = new AddReminderDialog.TimePickerFragment();
                fragment.show(getChildFragmentManager(), "TimePicker");
                break;
        }
    }

    /**
     * Checks purpose, date, time and count in that order. The first empty one gets an error and
     * the method returns, so one click shows at most one error. Date and time are stored joined by
     * a single space.
     */
    private void saveSchedule() {
        // get user entered data and save it locally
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

        String numberOfTimes = number_of_times.getText().toString();
        if (numberOfTimes.isEmpty()) {
            number_of_times.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }

        // Removes a count error left over from an earlier click, now that the count is present.
        number_of_times.setError(null);

        ReminderModel iReminderModel = new ReminderModel();
        iReminderModel.setItem(numberOfTimes);
        iReminderModel.setPurpose(purpose);
        iReminderModel.setDateTime(date + " " + time);
        iReminderModel.save();

        // Default empty id after the first local save
        iReminderModel.setId("");
        iReminderModel.save();

        // sync newly added reminder to the server
        ReminderFragment fragment = (ReminderFragment) getParentFragment();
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
     * Static and nested so the framework can recreate it without an outer instance. It reaches the
     * dialog's field only through the static tvTime.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // HOUR_OF_DAY is 0 to 23. Together with the device's 24-hour setting, this starts the
            // picker at the current time.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Year, month and day are set to zero because the "HH:mm" pattern uses only hour and
         * minute. For example, hour 9 and minute 5 give "09:05".
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            final Calendar c = Calendar.getInstance();

            c.set(0, 0, 0, hourOfDay, minute);
            String date = DateFormat.format("HH:mm", c).toString();
            tvTime.setText(date);
            tvTime.setError(null);
        }
    }

    /**
     * Returns without any request when the network is unavailable. Otherwise it shows a progress
     * dialog and posts the stored auth_key. Retrofit delivers the callback on the main thread, so
     * it can touch the views directly.
     */
    public void getEmergencyContacts() {
        // download emergency contacts from server

        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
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
                        // requireNonNull throws if a successful response has no body.
                        if(response.isSuccessful() && Objects.requireNonNull(response.body()).isSuccess()){

                            dismissProgressDialog();
                            // fill the spinner with the retrieved contact names
                            contactsModels = response.body().getData();
                            // A null or empty list leaves the spinner without an adapter and shows
                            // infoAlert instead.
                            if(contactsModels!=null && !contactsModels.isEmpty()) {
                                for (int i = 0; i < contactsModels.size(); i++) {
                                    contactsList.add(contactsModels.get(i).getName());
                                }

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                                        getContext(), android.R.layout.simple_spinner_item, contactsList);
                                adapter.setDropDownViewResource(R.layout.spinner_custom_dropdown);
                                spnrContacts.setAdapter(adapter);


                            }
                            else{
                                infoAlert(); // tell the user no contacts are saved
                            }

                        }
                        else if(response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage())){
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
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setTitle(getString(R.string.info));
        builder.setMessage("No saved contacts found to send schedule alert !\nIf you want to send alert to any person from your contacts list,then add those contacts in Emergency contacts section or else If the schedule alert is only for you,then proceed without adding contacts.");
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.show();
    }

    /**
     * The picker starts on today's date and the caller must call show. For example, the picker's
     * month index 2 and day 7 become "-03-07" after the year.
     */
    public  DatePickerDialog showDatepicker() {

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
     * For example, month index 0 becomes "01" and index 11 becomes "12".
     */
    private void setMonth(int month){
        // picker months are zero-based
        int monthNow = month + 1;
        if (monthNow < 10)
            month_s = "0" + monthNow;
        else
            month_s = monthNow + "";
    }

    /**
     * Days arrive 1-based, so they are only padded. For example, 5 becomes "05" and 21 stays "21".
     */
    private void setDay(int day){
        if (day < 10)
            day_s = "0" + day;
        else
            day_s = day + "";
    }
}
