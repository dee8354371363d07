/*
 * Shows a cough-symptom form, prefilled with the current date and time, and posts it as a disease
 * record under category 4. initView binds the widgets and sends date, time, OK and Cancel taps to
 * onClick. Picker results come back through onDateSet and onTimeSet, which overwrite the date and
 * time labels. On OK, submitCoughData reads the spinners, the labels and four yes/no radio groups
 * into a string map and sends it asynchronously. A reply with a success flag reopens
 * DiseasesActivity for category 4 and closes the host activity.
 */
package fragments.lifestreams;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseFragment;

import java.util.Date;
import java.util.HashMap;

import models.responseModel.BaseResponse;

import rc.lifebee.DiseasesActivity;
import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

/**
 * Acts as its own click listener and as the callback target for the date and time pickers, so all
 * view events for the form arrive in the methods below.
 */
public class CoughFragment extends BaseFragment implements View.OnClickListener, DatePickerCallback, TimePickerCallback {


    protected View rootView;
    protected TextView tvTime;
    protected Spinner spinrSymptoms;
    protected EditText etTime;
    protected Spinner spinrTriggers;
    protected RelativeLayout activityAddDrugs;
    protected Button btnCancel;
    protected Button btnOk;
    protected TextView tvDate;
    protected Spinner spinrSeverity;
    protected Spinner spinrCoughType;
    protected RadioButton rbfvrYes;
    protected RadioButton rbFvrNo;
    protected RadioGroup rgFever;
    protected RadioButton rbPainYes;
    protected RadioButton rbPainNo;
    protected RadioGroup rgPain;
    protected RadioButton rbBloodYes;
    protected RadioButton rbBloodNo;
    protected RadioGroup rgBlood;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    protected RadioButton rbOthersYes;
    protected RadioButton rbOthersNo;
    protected RadioGroup rgOthers;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_cough, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {

        // Each branch tests the id on its own; the ids are distinct, so at most one branch runs
        // per click.
        if (view.getId() == R.id.tvTime) {

            // Opens the time picker as a child dialog; the chosen value arrives in onTimeSet.
            TimePickerFragmentDialog.newInstance(true).show(getChildFragmentManager(), "");
        }

        if (view.getId() == R.id.tvDate) {
            DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
        }

        if (view.getId() == R.id.btnOk) {

            submitCoughData();

        }
        if (view.getId() == R.id.btnCancel) {
            // Cancel drops the unsent form by finishing the whole host activity, not just this
            // fragment.
            getActivity().finish();

        }
    }


    /**
     * Must run before any click or picker callback, because those handlers use the fields assigned
     * here.
     */
    private void initView(View rootView) {

        tvDate = rootView.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        tvTime = rootView.findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);
        spinrCoughType = rootView.findViewById(R.id.spinrCoughType);
        spinrSeverity = rootView.findViewById(R.id.spinrSeverity);
        rbfvrYes = rootView.findViewById(R.id.rbfvrYes);
        rbFvrNo = rootView.findViewById(R.id.rbFvrNo);
        rgFever = rootView.findViewById(R.id.rgFever);
        rbPainYes = rootView.findViewById(R.id.rbPainYes);
        rbPainNo = rootView.findViewById(R.id.rbPainNo);
        rgPain = rootView.findViewById(R.id.rgPain);
        rbBloodYes = rootView.findViewById(R.id.rbBloodYes);
        rbBloodNo = rootView.findViewById(R.id.rbBloodNo);
        rgBlood = rootView.findViewById(R.id.rgBlood);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        activityAddDrugs = rootView.findViewById(R.id.activity_add_drugs);
        rbOthersYes = rootView.findViewById(R.id.rbOthersYes);
        rbOthersNo = rootView.findViewById(R.id.rbOthersNo);
        rgOthers = rootView.findViewById(R.id.rgOthers);

        // Prefills date and time with the current values from BaseFragment helpers, so a user can
        // submit without opening either picker.
        tvDate.setText(getCurrentDate());
        tvTime.setText(getCurrentTime());
    }

    private void submitCoughData() {

        // Stops before building the request when there is no connection, so no call is queued
        // offline.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        if(String.valueOf(spinrCoughType.getSelectedItemPosition()+1).isEmpty()){
            toast("Select cough type");
            return;
        }

        if (String.valueOf(spinrSeverity.getSelectedItemPosition() + 1).isEmpty()) {
            toast("Select severity range");
            return;
        }

        String date = tvDate.getText().toString();
        if (date.isEmpty()) {

            // The error is shown on the label itself, and the format string receives the localized
            // field name.
            tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date)));
            return;
        }
        String time = tvTime.getText().toString();
        if (time.isEmpty()) {

            tvTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }


        String fever = "";
        String pain = "";
        String blood = "";
        String others = "";

        // Each group maps to Y only when its Yes button is checked; a No selection or no selection
        // at all (id -1) both give N.
        if (rgFever.getCheckedRadioButtonId() == R.id.rbfvrYes) {
            fever = "Y";
        } else {
            fever = "N";
        }
        if (rgPain.getCheckedRadioButtonId() == R.id.rbPainYes) {
            pain = "Y";
        } else {
            pain = "N";
        }

        if (rgBlood.getCheckedRadioButtonId() == R.id.rbBloodYes) {
            blood = "Y";
        } else {
            blood = "N";
        }

        if (rgOthers.getCheckedRadioButtonId() == R.id.rbOthersYes) {
            others = "Y";
        } else {
            others = "N";
        }


        String authValue = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", authValue);
        map.put("action", "post");
        // Category 4 marks the record as a cough entry, and the same number is passed to
        // DiseasesActivity on success.
        map.put("category", String.valueOf(4));
        map.put("time", time);
        map.put("date", date);
        // Spinner positions start at zero while the ids sent start at one, so the first item
        // (position 0) is sent as 1 and the third as 3.
        map.put("type_id", String.valueOf(spinrCoughType.getSelectedItemPosition() + 1));
        map.put("severity_id", String.valueOf(spinrSeverity.getSelectedItemPosition() + 1));
        map.put("fever", fever);
        map.put("pain", pain);
        map.put("blood", blood);
        map.put("others", others);
        // enqueue runs the request in the background and Retrofit delivers onResponse or onFailure
        // on the main thread, so the callbacks below may fire after the fragment has been
        // detached.
        Api.getInstance().getApiMethods().submitDiseaseData(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    // A successful HTTP response with a success flag of false dismisses the
                    // dialog and shows a general error.
                    if (response.body().isSuccess()) {
                        dismissProgressDialog();
                        if (!isAdded()) return; // the user has left the form
                        Toast.makeText(getContext(), getString(R.string.save_success_msg), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getContext(), DiseasesActivity.class);
                        intent.putExtra("category", 4);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing DiseasesActivity in the task
                        // and clears the activities above it instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();

                    } else {
                        dismissProgressDialog();
                        if (isAdded()) toast(getString(R.string.something_went_wrong));
                    }
                } else {
                    // HTTP error statuses land here with the generic message, while transport
                    // failures go to onFailure with the no-connection message.
                    dismissProgressDialog();
                    if (isAdded()) toast(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });

    }


    @Override
    public void onTimeSet(long millis, long millis2) {
        // The picker hands back epoch milliseconds, which TimeUtils.getTime24 formats for the
        // label; clearing the error removes a mark left by an empty-time check in submitCoughData.
        Date date = new Date(millis);
        tvTime.setError(null);
        tvTime.setText(TimeUtils.getTime24(date));

    }

    @Override
    public void onDateSet(long millis) {
        // The picked instant is formatted by TimeUtils.getDate, and that label text is what the
        // next submit sends as date.
        Date date = new Date(millis);
        tvDate.setText(TimeUtils.getDate(date));
    }
}
