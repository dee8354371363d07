/*
 * Presents a form for logging a headache episode and posts it to the server as disease category 2.
 * onCreateView inflates the layout and binds the widgets through initView, which also pre-fills
 * the date and time. It then attaches listeners to four spinners; when the selected label reads
 * "Others", each listener sets a matching flag and shows a free-text field. Taps on the date and
 * time fields open picker dialogs, and onDateSet and onTimeSet write the picked values back into
 * those fields. OK runs submitHeadacheData, which validates in a fixed order, builds a form map
 * and enqueues the request; on success it reopens DiseasesActivity and finishes the host activity.
 */
package fragments.lifestreams;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class HeadacheFragment extends BaseFragment implements View.OnClickListener, DatePickerCallback, TimePickerCallback {

    protected View rootView;

    protected Spinner spinnerType;

    protected TextView etTime;

    protected EditText etDuration;

    protected EditText etHours;

    protected Spinner spinrSeverity;

    protected EditText etAffectedArea;

    protected Spinner spinrSymptoms;

    protected Spinner spinrTriggers;

    protected Spinner spinrReliefby;

    protected Button btnCancel;

    protected Button btnOk;

    protected RelativeLayout activityAddDrugs;

    TextView tvDate;

    /**
     * Labels for the severity spinner. The submitted value is the selected position plus one, so
     * index 0 sends "1" and index 4 sends "5".
     */
    String[] severity = {"1", "2", "3", "4", "5"};

    protected EditText etTypeOthers;

    protected EditText etSymptomsOthers;

    protected EditText etTriggersOthers;

    protected EditText etReliefByOthers;

    /**
     * These four flags mirror whether each spinner currently shows "Others". submitHeadacheData
     * reads them to require the matching text field and to add the *_other keys, so they must stay
     * in step with the listeners in onCreateView.
     */
    boolean isTypeOthers;

    boolean isSymptomOthers;

    boolean isTriggesrOthers;

    boolean isRelifByOthers;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_headache,container,false);
        initView(rootView);
        // The selected position indexes R.array.array_headache_type, so the "Others" check relies
        // on the spinner listing that array in the same order. Android also calls onItemSelected
        // for the initial selection once the spinner is laid out, which sets the flag and the
        // field's visibility before any user tap.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (getResources().getStringArray(R.array.array_headache_type)[i].equals("Others")) {
                    isTypeOthers = true;
                    etTypeOthers.setVisibility(View.VISIBLE);
                } else {
                    isTypeOthers = false;
                    etTypeOthers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same pattern as the type spinner, matched against R.array.symptoms_titles.
        spinrSymptoms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (getResources().getStringArray(R.array.symptoms_titles)[i].equals("Others")) {
                    isSymptomOthers = true;
                    etSymptomsOthers.setVisibility(View.VISIBLE);
                } else {
                    isSymptomOthers = false;
                    etSymptomsOthers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same pattern, matched against R.array.headache_triggers.
        spinrTriggers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (getResources().getStringArray(R.array.headache_triggers)[i].equals("Others")) {
                    isTriggesrOthers = true;
                    etTriggersOthers.setVisibility(View.VISIBLE);
                } else {
                    isTriggesrOthers = false;
                    etTriggersOthers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same pattern, matched against R.array.headache_reliefby.
        spinrReliefby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (getResources().getStringArray(R.array.headache_reliefby)[i].equals("Others")) {
                    isRelifByOthers = true;
                    etReliefByOthers.setVisibility(View.VISIBLE);
                } else {
                    isRelifByOthers = false;
                    etReliefByOthers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return rootView;
    }

    /**
     * Binds each widget by id and registers this fragment as the click listener for the time,
     * date, OK and Cancel views; onClick tells them apart by id. Of the spinners, only severity is
     * given an adapter here.
     */
    private void initView(View rootView)
    {
        this.spinnerType = rootView.findViewById(R.id.spinrHeadacheType);
        this.etTime = rootView.findViewById(R.id.etTime);
        etTime.setOnClickListener(this);
        this.tvDate = rootView.findViewById(R.id.tvDate);
        tvDate.setOnClickListener(this);
        this.etDuration = rootView.findViewById(R.id.etDuration);
        this.etHours = rootView.findViewById(R.id.etHours);
        this.spinrSeverity = rootView.findViewById(R.id.spinnerSeverity);
        this.spinrSeverity.setAdapter(new ArrayAdapter(getContext(),android.R.layout.simple_dropdown_item_1line,severity));
        this.etAffectedArea = rootView.findViewById(R.id.etAffectedArea);
        this.spinrSymptoms = rootView.findViewById(R.id.spinrSymptoms);
        this.spinrTriggers = rootView.findViewById(R.id.spinrTriggers);
        this.spinrReliefby = rootView.findViewById(R.id.spinrReliefby);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        this.btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        this.activityAddDrugs = rootView.findViewById(R.id.activity_add_drugs);

                // Defaults the date and time to now through inherited helpers, so the emptiness
                // checks in submitHeadacheData pass unless the user clears the text.
                tvDate.setText(getCurrentDate());
                etTime.setText(getCurrentTime());

        etTypeOthers = rootView.findViewById(R.id.etTypeOthers);
        etSymptomsOthers = rootView.findViewById(R.id.etSymptomsOthers);
        etTriggersOthers = rootView.findViewById(R.id.etTriggersOthers);
        etReliefByOthers = rootView.findViewById(R.id.etReliefByOthers);

    }

    /**
     * Each branch is a separate if on the view id, so only the branch whose id matches runs.
     * Cancel finishes the host activity without saving anything.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.etTime){
            // This fragment implements TimePickerCallback, and the picked time comes back through
            // onTimeSet.
            TimePickerFragmentDialog.newInstance(true).show(getChildFragmentManager(), "");
        }

        if(view.getId() == R.id.tvDate){
            DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), DatePickerFragmentDialog.class.getSimpleName());
        }

        if(view.getId() == R.id.btnOk){
            submitHeadacheData();
        }

        if(view.getId() == R.id.btnCancel){
            getActivity().finish();
        }
    }

    /**
     * Checks connectivity first, then reads and validates fields in this order: duration, affected
     * area, time, date, then the Others texts. The first failure sets a field error or shows a
     * toast and returns without sending anything. Spinner choices are sent as one-based positions,
     * not labels.
     */
    private void submitHeadacheData() {
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
        {
            toast(getString(R.string.no_data_connection));
            return;
        }

        // The value is the one-based position of the selection; for example, choosing the third
        // entry sends "3".
        String Type = String.valueOf(spinnerType.getSelectedItemPosition() + 1);

        if(Type.isEmpty())
        {
            toast("Select Headache Type");
            return;
        }

        String duration = etDuration.getText().toString();
        if (duration.isEmpty())
        {
            etDuration.setError(String.format(getString(R.string.cannot_be_empty),getString(R.string.duration)));
            return;
        }



        // Hours are optional. With duration "30" and hours "2", 2*60=120 is added, giving "150".
        // If either text is not a plain integer, parseInt throws, the exception is swallowed and
        // the duration is sent exactly as typed.
        String hour = etHours.getText().toString();
        if (!hour.isEmpty()) {

            // Hours are converted to minutes and added to the duration
            try{
                int durationDays = Integer.parseInt(hour) * 60;

                if (duration != null){
                    int totalDurationDays = Integer.parseInt(duration) +  durationDays;
                    duration = String.valueOf(totalDurationDays);
                }
                else {
                    duration = String.valueOf(durationDays);
                }
            }
            catch (Exception ignored){

            }
        }


        String EffectedArea = etAffectedArea.getText().toString();
        if (EffectedArea.isEmpty())
        {
            etAffectedArea.setError(String.format(getString(R.string.cannot_be_empty),getString(R.string.affected_area)));
            return;
        }

        String time = etTime.getText().toString();

        if (time.isEmpty())
        {
            etTime.setError(String.format(getString(R.string.cannot_be_empty),getString(R.string.time)));
            return;
        }

        String date = tvDate.getText().toString();

        if (date.isEmpty())
        {
            tvDate.setError(String.format(getString(R.string.cannot_be_empty),getString(R.string.date)));
            return;
        }



        String Severity = String.valueOf(spinrSeverity.getSelectedItemPosition() + 1);

        if(Severity.isEmpty())
        {
            toast("Select severity range");
            return;
        }

        String Symptoms = String.valueOf(spinrSymptoms.getSelectedItemPosition() + 1);

        if(Symptoms.isEmpty())
        {
            toast("Select Symptom");
            return;
        }

        String Triggers = String.valueOf(spinrTriggers.getSelectedItemPosition() + 1);

        if(Triggers.isEmpty())
        {
            toast("Select Triggers");
            return;
        }

        String ReliefBy = String.valueOf(spinrReliefby.getSelectedItemPosition() + 1);

        if(ReliefBy.isEmpty())
        {
            toast("Select Relief");
            return;
        }

        // An Others entry with empty text blocks submission. When a flag is false, its value stays
        // null and is never put in the map.
        String etType = null;
        if (isTypeOthers){
            etType = etTypeOthers.getText().toString();
            if (etType.isEmpty()){
                etTypeOthers.setError(getString(R.string.empty));
                return;
            }
        }
        String etSymptoms = null;
        if (isSymptomOthers){
            etSymptoms = etSymptomsOthers.getText().toString();
            if (etSymptoms.isEmpty()){
                etSymptomsOthers.setError(getString(R.string.empty));
                return;
            }
        }
        String etTriggers = null;
        if (isTriggesrOthers){
            etTriggers = etTriggersOthers.getText().toString();
            if (etTriggers.isEmpty()){
                etTriggersOthers.setError(getString(R.string.empty));
                return;
            }
        }
        String etRelifBy = null;
        if (isRelifByOthers){
            etRelifBy = etReliefByOthers.getText().toString();
            if (etRelifBy.isEmpty()){
                etReliefByOthers.setError(getString(R.string.empty));
                return;
            }
        }


        // Builds the form fields for submitDiseaseData. Category 2 matches the extra
        // DiseasesActivity is opened with on success, and each *_other key is added only for a
        // spinner set to Others.
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("auth_key",authKey);
        map.put("action","post");
        map.put("category", String.valueOf(2));
        map.put("type_id",Type);
        map.put("time",time);
        map.put("duration",duration);
        map.put("severity",Severity);
        map.put("effected_area",EffectedArea);
        map.put("date",date);
        map.put("symptom_id",Symptoms);
        map.put("trigger_id",Triggers);
        map.put("relief_id",ReliefBy);
        if (isTypeOthers){
            map.put("type_id_other", etType);
        }
        if (isSymptomOthers){
            map.put("symptom_id_other", etSymptoms);
        }
        if (isTriggesrOthers){
            map.put("trigger_id_other", etTriggers);
        }
        if (isRelifByOthers){
            map.put("relief_id_other", etRelifBy);
        }

        Api.getInstance().getApiMethods().submitDiseaseData(map)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                        // On an HTTP error or a missing response, reports a generic error,
                        // touching the UI only while the fragment is still attached.
                        if(response == null || !response.isSuccessful())
                        {
                            dismissProgressDialog();
                            if (isAdded()) toast(getString(R.string.something_went_wrong));
                            return;
                        }

                        if(response.body().isSuccess())
                        {
                            // A success can arrive after the fragment is detached, when getContext
                            // and getActivity can no longer be used, so nothing more is done.
                            if (!isAdded()) return; // the user has left the form
                            Toast.makeText(getContext(),getString(R.string.save_success_msg), Toast.LENGTH_SHORT).show();
                            dismissProgressDialog();
                            Intent intent = new Intent(getContext(), DiseasesActivity.class);
                            intent.putExtra("category",2);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing DiseasesActivity in the
                            // task and clears the activities above it; the host activity is then
                            // finished as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            getActivity().finish();
                        }
                        else
                        {
                            dismissProgressDialog();
                            if (isAdded()) toast(getString(R.string.something_went_wrong));
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Covers network or response-conversion failures, both reported as no data
                        // connection.
                        dismissProgressDialog();
                        if (isAdded()) toast(getString(R.string.no_data_connection));
                    }
                });
    }

    /**
     * Clears any earlier empty-field error and shows the picked time as formatted by
     * TimeUtils.getTime24. The startDate argument is not used.
     */
    @Override
    public void onTimeSet(long date, long startDate) {
        Date time = new Date(date);
        etTime.setError(null);
        etTime.setText(TimeUtils.getTime24(time));
    }

    /**
     * Shows the picked date as formatted by TimeUtils.getDate.
     */
    @Override
    public void onDateSet(long date) {
        Date reminderDate = new Date(date);
        tvDate.setText(TimeUtils.getDate(reminderDate));
    }
}
