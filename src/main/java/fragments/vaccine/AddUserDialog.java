/*
 * Collects a name, date of birth and gender for a new vaccine member, checks them and sends them
 * through Api.addVaccineMember. The is_adult argument picks the date range the picker offers and,
 * later, which host activity is refreshed. Picker callbacks fill the shared fields tvDate and
 * gender, which hold the values sent to the server. The text views only hold what is shown and
 * what saveUserProfile checks for emptiness. The outcome arrives as a BaseResponse in onDeleted,
 * which reloads the host's list and closes the dialog on success.
 */
package fragments.vaccine;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import api.Api;

import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import fragments.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import models.objectModel.UserModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.VaccineAdultUserList;
import rc.lifebee.VaccineCardActivity;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddUserDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback {
    /**
     * Lower and upper bounds of the date picker range, rebuilt on every tap of the date field.
     */
    Calendar cal, cal1;
    /**
     * Date of birth in year-month-day form, as sent in the dob parameter; only the picker
     * callbacks set it.
     */
    String tvDate;
    String is_adult = "0";
    EditText etUserName;
    TextView tvDob;
    TextView tvSex;
    View btnOk;
    View btnCancel;
    /**
     * Server code "M" or "F" chosen in getGender, kept apart from the label shown in tvSex.
     */
    String gender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etUserName = view.findViewById(R.id.etUserName);
        tvDob = view.findViewById(R.id.tvDob);
        tvSex = view.findViewById(R.id.tvSex);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDob.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        // Replaces the default "0"; onClick and onDeleted branch on whether it equals "1".
        is_adult = getArguments().getString("is_adult");
        getArguments().getBoolean("vaccineUser");
    }

    /**
     * Prefills the form from a UserModel passed under "data"; with no such argument the fields
     * stay blank. The gender code is copied too, since saving reads that field, not the label.
     */
    private void fillUSerDetails() {

        UserModel userModel = getArguments().getParcelable("data");
        if (userModel != null) {
            etUserName.setText(userModel.firstName + " " + userModel.lastName);
            tvDob.setText(userModel.getDob());
            tvSex.setText(userModel.getGender());
            gender = userModel.gender;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.tvDob:
                // Adults may pick a birth date between 120 and 18 years ago; the picker opens on
                // the 18-years-ago date.
                if (is_adult.equals("1")) {
                    cal = Calendar.getInstance();
                    cal1 = Calendar.getInstance();
                    cal.add(Calendar.YEAR, -120);
                    cal1.add(Calendar.YEAR, -18);
                    final DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months are zero-based, so 2 becomes 3 for March. With
                            // year Y, month 2 and day 5, tvDate becomes "Y-3-5" and the label
                            // "5-3-Y".
                            month = month + 1;
                            String month_c = month < 10 ? String.valueOf(month) : month + "";
                            String dayOfMonth_c = dayOfMonth < 10 ? "" + dayOfMonth : dayOfMonth + "";
                            tvDate = year + "-" + month_c + "-" + dayOfMonth_c;
                            tvDob.setText(dayOfMonth_c + "-" + month_c + "-" + year);
                            // Clearing both errors removes marks left by a failed save.
                            tvDob.setError(null);
                            tvSex.setError(null);
                        }
                    }, cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH));
                    dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                    dialog.getDatePicker().setMaxDate(cal1.getTimeInMillis());
                    dialog.show();
                } else {

                    // Non-adults get the range from 18 years ago plus six days up to today, and
                    // the picker opens on today.
                    cal = Calendar.getInstance();
                    cal1 = Calendar.getInstance();
                    cal.add(Calendar.YEAR, -18);
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    final DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            month = month + 1;
                            String month_c = month < 10 ? month + "" : month + "";
                            String dayOfMonth_c = dayOfMonth < 10 ? dayOfMonth + "" : dayOfMonth + "";
                            tvDate = year + "-" + month_c + "-" + dayOfMonth_c;
                            tvDob.setText(dayOfMonth_c + "-" + month_c + "-" + year);
                            tvDob.setError(null);
                            tvSex.setError(null);

                        }
                    }, cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH));
                    dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                    dialog.getDatePicker().setMaxDate(cal1.getTimeInMillis());
                    dialog.show();

                }
                break;
            case R.id.tvSex:
                getGender();
                break;
            case R.id.btnOk:
                saveUserProfile();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the name, the displayed birth date and the displayed sex in that order, marking only
     * the first empty field and stopping there. Without a connection it only shows a toast, and
     * nothing is sent.
     */
    private void saveUserProfile() {
        String name = etUserName.getText().toString();

        if (name.isEmpty()) {
            etUserName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.user_name)));
            return;
        } else if (tvDob.getText().toString().isEmpty()) {
            tvDob.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date_of_birth)));
            return;
        } else if (tvSex.getText().toString().isEmpty()) {
            tvSex.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.sex)));
            return;
        }

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
        } else {
            // auth_key comes from stored preferences; dob and gender come from the picker-set
            // fields, not from the displayed text.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
            params.put("dob", tvDate);
            params.put("gender", gender);
            params.put("name", name);
            params.put("is_adult", is_adult);
            // Nothing is returned here; the result is handled in onDeleted when a BaseResponse
            // reaches this dialog's EventBus subscription.
            Api.getInstance().addVaccineMember(params);
        }
    }

    /**
     * On success, casts the host activity by is_adult, "1" to VaccineAdultUserList and anything
     * else to VaccineCardActivity, so the dialog must be shown from the matching activity; it then
     * reloads the list and dismisses. On failure the dialog stays open, and a message equal to the
     * inactive-profile string is also published as "inactiveUser" on RxBus. The server message is
     * toasted either way.
     */
    @Subscribe
    public void onDeleted(BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
            if (is_adult.equals("1")) {
                ((VaccineAdultUserList) getActivity()).getVaccineUser();
            } else {
                ((VaccineCardActivity) getActivity()).getVaccineUser();
            }
            dismiss();
        } else {
            if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            }
        }
        toast(baseResponse.getMessage());
    }

    /**
     * Index 0 of the gender_type array maps to "M" and any other index to "F", so the array order
     * must match those codes.
     */
    public void getGender() {
        final ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, getResources().getStringArray(R.array.gender_type));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.sex));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvSex.setText((CharSequence) adapter.getItem(which));
                gender = which == 0 ? "M" : "F";
                tvDob.setError(null);
                tvSex.setError(null);
            }
        });
        builder.create().show();
    }

    /**
     * Date callback from the fastaccess picker, given epoch milliseconds. Any instant later than
     * now is refused with a toast and leaves the fields unchanged.
     */
    @Override
    public void onDateSet(long l) {
        if (new Date(l).after(new Date())) {
            toast("Future Values Are Not Allowed");
            return;
        }
        // tvDate gets TimeUtils.getDate's text, which is then parsed as yyyy-MM-dd and printed as
        // dd-MM-yyyy for the label, so the two must agree in format.
        tvDate = TimeUtils.getDate(new Date(l));


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(tvDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat print = new SimpleDateFormat("dd-MM-yyyy");
        String date1 = print.format(date);
        tvDob.setText(date1);
        tvDob.setError(null);
        tvSex.setError(null);

    }
}
