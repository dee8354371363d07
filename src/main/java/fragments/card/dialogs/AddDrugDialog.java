/*
 * Collects a drug's name, dosage, category and a list of intake times, stores it as a DrugModel
 * and sends it to the server through Api.addDrugs. A time is first picked into the entry field
 * tvDrugTime and then moved into its own row by the add button. Each row is tracked in drugTimes
 * alongside its view in the holder layout, and tapping a row's time reopens the picker for that
 * row through timeTarget. Arguments carrying a "data" parcelable put the dialog in edit mode, and
 * the server's reply arrives in onDrugsAdded.
 */
package fragments.card.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import api.Api;

import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;
import fragments.card.DrugsFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import models.objectModel.DrugModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddDrugDialog extends BaseDialog implements View.OnClickListener, TimePickerCallback {

    EditText etDrugName, etDrugDosage;
    LinearLayout linearLayout;
    View btnOk, btnCancel, btnAddView;
    TextView tvDrugTime;
    /**
     * Row time view that the next picker result goes to; null means the result goes to tvDrugTime.
     */
    TextView timeTarget;
    DrugModel drugModel;

    Spinner spinnerCategory;

    /**
     * One entry per time row, in the same order as the rows in linearLayout; both are changed
     * together on every add and remove, and getDrugTimes reads times from here.
     */
    ArrayList<DrugTime> drugTimes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_drug, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etDrugName = (EditText) view.findViewById(R.id.etDrugName);
        etDrugDosage = (EditText) view.findViewById(R.id.etDrugDosage);
        tvDrugTime = (TextView) view.findViewById(R.id.tvDrugTime);
        spinnerCategory = (Spinner) view.findViewById(R.id.drug_category);
        btnAddView = view.findViewById(R.id.btnAddView);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnAddView.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDrugTime.setOnClickListener(this);

        linearLayout = (LinearLayout) view.findViewById(R.id.holder);
        if (getArguments() != null) {
            drugModel = getArguments().getParcelable("data");
            setUpEdit(drugModel);
            isUpdate=true;
        }
    }

    /**
     * True only when the dialog was opened with arguments; saveInfo uses it to choose between the
     * "updated" and "data" lists.
     */
    boolean isUpdate;
    private void setUpEdit(DrugModel drugModel) {
        etDrugName.setText(drugModel.getDrugName());
        // Inverse of getDrugTimes: a stored "08:00,20:00" becomes two rows, "08:00" and "20:00".
        String[] times = drugModel.getTime().split(",");
        for (String str :times) {
            addNewView(str);
        }

        etDrugDosage.setText(drugModel.getDosage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDrugTime:
                // Clearing the target sends the picked time to the entry field rather than to a
                // row tapped earlier.
                timeTarget = null;
                TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");
                break;
            case R.id.btnAddView:
                addNewView();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                saveInfo();
                break;
        }
    }

    private void saveInfo() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        String drugName = etDrugName.getText().toString();
        if (drugName.isEmpty()) {
            etDrugName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.name)));
            return;
        }

        // Only times added as rows count; a time still sitting in the entry field without being
        // added fails this check.
        if (drugTimes.isEmpty()) {
            tvDrugTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.dosage_time)));
            return;
        }


        String dosage = etDrugDosage.getText().toString();

        if (dosage.isEmpty()) {
            etDrugDosage.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.dosage)));
            return;
        }
        // A new model is saved once before its fields are filled, and the value getId returns
        // after that save is copied in as its string id.
        if (drugModel == null) {
            drugModel = new DrugModel();
            drugModel.save();
            drugModel.setId(String.valueOf(drugModel.getId()));
        }
        drugModel.drugName = drugName;
        drugModel.dosage = dosage;
        // Spinner positions are zero-based while the stored category is one-based: the first item
        // is saved as "1", the third as "3".
        drugModel.category = String.valueOf(spinnerCategory.getSelectedItemPosition()+1);
        drugModel.time = getDrugTimes();
        drugModel.updatedOn = TimeUtils.getTodayDateTime();
        // A fresh alarm id is taken on every save, edits included.
        drugModel.alarmId = TimeUtils.getTimeStamp();


        drugModel.save();


        // Exactly one of "data" and "updated" holds the model and the other is empty; "removed" is
        // always empty here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        ArrayList<DrugModel> drugModels = new ArrayList<>();
        drugModels.add(drugModel);
        params.put("removed", new ArrayList<DrugModel>());
        if(isUpdate){
            params.put("updated",drugModels);
            params.put("data", new ArrayList<DrugModel>());
        } else{
            params.put("updated", new ArrayList<DrugModel>());
            params.put("data",drugModels);
        }

        Api.getInstance().addDrugs(params);

    }

    /**
     * Handler for the save reply; the dialog is dismissed only on success, so after a failure the
     * entered values stay in place.
     */
    @Subscribe
    public void onDrugsAdded(BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {

            ((DrugsFragment) getParentFragment()).getDrugsList();
            dismiss();

        } else {
            // A message equal to the inactive-profile string is broadcast on RxBus as
            // "inactiveUser" instead of being shown as a toast.
            if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            } else {
                toast(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onTimeSet(long l, long l1) {
        // l is taken as epoch milliseconds and formatted by TimeUtils.getTime; l1 is not read
        // here.
        Date date = new Date(l);
        (timeTarget != null ? timeTarget : tvDrugTime).setText(TimeUtils.getTime(date));
        timeTarget = null;
    }

    /**
     * Pairs a row's root view, needed to remove the row from linearLayout, with its time text,
     * which getDrugTimes reads.
     */
    public class DrugTime {
        View rootView;
        TextView textView;
    }

    private void addNewView() {

        String time = tvDrugTime.getText().toString();
        // An empty entry field blocks adding a row; otherwise any earlier error on the field is
        // cleared.
        if (time.length() == 0) {
            tvDrugTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        } else {
            tvDrugTime.setError(null);
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.row_add_time, null);
        TextView etDrugTime = (TextView) view.findViewById(R.id.etDrugTime);
        ImageView btnAddView = (ImageView) view.findViewById(R.id.btnAddView);
        etDrugTime.setText(time);
        // The time moves from the entry field into the new row, leaving the field empty for the
        // next one.
        tvDrugTime.setText("");
        btnAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's DrugTime comes from the button tag set below, so the same object
                // leaves both the layout and drugTimes. This local btnAddView shadows the field of
                // the same name.
                DrugTime tag = (DrugTime) btnAddView.getTag();
                linearLayout.removeView(tag.rootView);
                drugTimes.remove(tag);
            }
        });
        etDrugTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Directs the next picker result to this row, replacing its time in place.
                timeTarget = etDrugTime;
                TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");

            }
        });
        DrugTime drugTime = new DrugTime();
        drugTime.rootView = view;
        drugTime.textView = etDrugTime;
        btnAddView.setTag(drugTime);
        drugTimes.add(drugTime);
        linearLayout.addView(view);

    }

    /**
     * Builds a row for an existing time when editing; unlike addNewView() it skips the entry-field
     * check and leaves tvDrugTime untouched.
     */
    private void addNewView(String time) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.row_add_time, null);
        TextView etDrugTime = (TextView) view.findViewById(R.id.etDrugTime);
        ImageView btnAddView = (ImageView) view.findViewById(R.id.btnAddView);
        btnAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugTime tag = (DrugTime) btnAddView.getTag();
                linearLayout.removeView(tag.rootView);
                drugTimes.remove(tag);
            }
        });
        etDrugTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTarget = etDrugTime;
                TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");

            }
        });
        DrugTime drugTime = new DrugTime();
        drugTime.rootView = view;
        drugTime.textView = etDrugTime;
        drugTime.textView.setText(time);
        btnAddView.setTag(drugTime);
        drugTimes.add(drugTime);
        linearLayout.addView(view);

    }

    /**
     * Joins row times in row order with commas and strips the trailing comma: rows "08:00" and
     * "20:00" give "08:00,20:00", and no rows give an empty string.
     */
    public String getDrugTimes() {
        StringBuilder builder = new StringBuilder();
        for (DrugTime times : drugTimes) {
            builder.append(times.textView.getText().toString());
            builder.append(",");
        }
        return builder.toString().replaceAll(",$", "");
    }
}
