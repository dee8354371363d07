/*
 * Shows a form for logging one entry (date, time and four spinner choices) and posts it to the
 * server. initView binds the views, routes clicks to onClick, fills every spinner with the
 * severity labels and pre-fills date and time from BaseFragment helpers. Tapping the date or time
 * field opens a picker whose callback, onDateSet or onTimeSet, writes formatted text back into
 * that field; OK runs submitData and Cancel finishes the host activity. submitData checks
 * connectivity and the fields, builds a parameter map and enqueues an asynchronous Retrofit call
 * whose callback reports the result and, on success, reopens DiseasesActivity with category 6.
 */
package fragments.lifestreams;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
 * Serves as the click listener for its own views and implements both picker callbacks, so picked
 * values are written into tvDate and tvTime.
 */
public class Women2Fragment extends BaseFragment implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    protected View rootView;
    protected TextView tvDate;
    protected TextView tvTime;
    protected Spinner spnrPainSeverity;
    protected Spinner spnrBleedSeverity;
    protected Spinner spnrMastalgiaSeverity;
    protected Spinner spnrOthers;
    protected Button btnCancel;
    protected Button btnOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself;
        // initView runs before returning so every field is set before any click can arrive.
        rootView = inflater.inflate(R.layout.fragment_women2, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each id is tested with its own if rather than else-if; a view has one id, so at most one
        // branch runs per click.
        if(v.getId()==R.id.tvTime)
        {
            TimePickerFragmentDialog.newInstance(true).show(getChildFragmentManager(),"");
        }
        if(v.getId()==R.id.tvDate)
            DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(),"DatePickerFragmentDialog");
        if(v.getId()==R.id.btnOk)
            submitData();
        if(v.getId()==R.id.btnCancel)
            getActivity().finish();
    }

    private void submitData() {

        // Connectivity is checked before any field, so when offline the user sees only this toast
        // and no field errors.
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            toast(getString(R.string.no_data_connection));
        else {
            String date = tvDate.getText().toString();
            // Validation stops at the first empty field and marks that TextView with an error;
            // later fields are not checked on that pass.
            if (date.isEmpty()) {
                tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.date)));
                return;
            }
            String duration = tvTime.getText().toString();
            if (duration.isEmpty()) {
                tvTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
                return;
            }
            // The selected position is shifted by one here; choosing "3", which is position 3,
            // gives "4".
            String pain = String.valueOf(spnrPainSeverity.getSelectedItemPosition() + 1);
            if (pain.isEmpty()) {
                toast("Select pain severity");
                return;
            }
            String blood = String.valueOf(spnrBleedSeverity.getSelectedItemPosition() + 1);
            if (blood.isEmpty()) {
                toast("Select bleeding severity");
                return;
            }
            String mast = String.valueOf(spnrMastalgiaSeverity.getSelectedItemPosition() + 1);
            if (mast.isEmpty()) {
                toast("Select mastalgia severity");
                return;
            }

            // The stored auth key is sent with every submission; the server decides whether it is
            // accepted.
            String auth_key = AppPrefs.getInstance(getContext()).getAuthKey();

            // "action" and "category" are fixed for this form; the other values come from the
            // fields and spinners.
            HashMap<String, String> submitParams = new HashMap<>();
            submitParams.put("auth_key", auth_key);
            submitParams.put("action", "post");
            submitParams.put("category", String.valueOf(6));
            submitParams.put("date", date);
            submitParams.put("time", duration);
            // These are raw spinner positions, which equal the chosen labels because severity
            // lists "0" to "5" in order, so picking "3" sends "3".
            submitParams.put("pain", String.valueOf(spnrPainSeverity.getSelectedItemPosition()));
            submitParams.put("bleeding", String.valueOf(spnrBleedSeverity.getSelectedItemPosition()));
            submitParams.put("mastalgia", String.valueOf(spnrMastalgiaSeverity.getSelectedItemPosition()));
            submitParams.put("others", String.valueOf(spnrOthers.getSelectedItemPosition()));

            // enqueue returns at once and the callback runs later on the main thread, so
            // submitData ends before any response arrives.
            Api.getInstance()
                    .getApiMethods()
                    .submitDiseaseData(submitParams)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // isSuccessful covers the HTTP status (2xx); isSuccess on the body is
                            // the server's own success flag, and both must hold.
                            if (response != null && response.isSuccessful()) {
                                if (response.body().isSuccess()) {
                                    if (!isAdded()) return; // the user has left the form
                                    Toast.makeText(getContext(), getString(R.string.save_success_msg), Toast.LENGTH_SHORT).show();
                                    dismissProgressDialog();
                                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing DiseasesActivity
                                    // in the task to the front and clears the activities above it,
                                    // instead of stacking a new copy; finishing this activity
                                    // afterwards removes the form either way.
                                    Intent intent = new Intent(getContext(), DiseasesActivity.class);
                                    intent.putExtra("category", 6);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    getActivity().finish();

                                } else {
                                    dismissProgressDialog();
                                    // getString needs the fragment to be attached, so the toast is
                                    // skipped once the user has left.
                                    if (isAdded()) toast(getString(R.string.something_went_wrong));
                                }

                            } else {
                                dismissProgressDialog();
                                if (isAdded()) toast(getString(R.string.something_went_wrong));
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // onFailure covers transport errors and exceptions while handling the
                            // response, all reported with the no-connection message.
                            dismissProgressDialog();
                            if (isAdded()) toast(getString(R.string.no_data_connection));
                        }
                    });
        }
    }

    @Override
    public void onTimeSet(long timeInMillis, long timeoffset) {
        Date date = new Date(timeInMillis);
        // Clears any error left by submitData once a time has been picked.
        tvTime.setError(null);
        tvTime.setText(TimeUtils.getTime24(date));
    }

    @Override
    public void onDateSet(long dateInMills) {
        Date date = new Date(dateInMills);
        // The picked date is formatted by TimeUtils.getDate, the same text that submitData sends
        // as "date".
        tvDate.setText(TimeUtils.getDate(date));
    }

    /**
     * Six labels shared by all four spinners; each label equals its position, which the request
     * map relies on.
     */
    String[] severity = {"0", "1", "2", "3", "4", "5"};

    private void initView(View rootView) {

        tvDate = (TextView) rootView.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);

        spnrPainSeverity = (Spinner) rootView.findViewById(R.id.spnrPainSeverity);
        // simple_dropdown_item_1line is used for both the closed spinner and its dropdown rows.
        spnrPainSeverity.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, severity));

        spnrBleedSeverity = (Spinner) rootView.findViewById(R.id.spnrBleedSeverity);
        spnrBleedSeverity.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, severity));

        spnrMastalgiaSeverity = (Spinner) rootView.findViewById(R.id.spnrMastalgiaSeverity);
        spnrMastalgiaSeverity.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, severity));

        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = (Button) rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        spnrOthers = (Spinner) rootView.findViewById(R.id.spnrOthers);
        spnrOthers.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, severity));

        // Date and time start at the current values from BaseFragment, so the form can be sent
        // without opening either picker.
        tvDate.setText(getCurrentDate());
        tvTime.setText(getCurrentTime());
    }

}
