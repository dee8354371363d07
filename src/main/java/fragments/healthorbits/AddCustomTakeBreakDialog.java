/*
 * Collects a break type, time and duration for a custom take-break reminder. It stores them as a
 * CustomTakeBreakModel, schedules its alarm and reopens CustomTakeBreakActivity. onViewCreated
 * loads every stored break and drink record, custom and default, so that on OK verifyData can
 * reject a time any of them already uses; saveInfo then checks for empty fields before saving. The
 * four clash flags are shared by verifyData, onClick and onTimeSet. Once a clash sets one, OK
 * keeps failing until a new time is picked, because only onTimeSet clears them.
 */
package fragments.healthorbits;

import alarm.LbAlarmManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import fragments.BaseDialog;

import java.util.Date;
import java.util.List;

import models.objectModel.CustomTakeBreakModel;
import models.objectModel.CustomTakeDrinkModel;
import models.objectModel.DefaultBreakRecordModel;
import models.objectModel.DefaultDrinkRecordModel;

import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.healthorbits_new.CustomTakeBreakActivity;

import utils.TimeUtils;

public class AddCustomTakeBreakDialog extends BaseDialog implements View.OnClickListener, TimePickerCallback {

    protected View rootView;

    protected TextView dialogTitle;

    protected EditText etBreakType, etName, etDuration;

    protected TextView etTime;

    protected Button btnOk;

    /**
     * Filled from the "data" argument, which is read as a CustomTakeDrinkModel. Its drink type,
     * time and quantity pre-fill the break type, time and duration fields.
     */
    CustomTakeDrinkModel takeDrinkModel;

    String selectedTime;

    String mId;

    List<CustomTakeBreakModel> customTakeBreak;
    List<CustomTakeDrinkModel> customTakeDrink;
    List<DefaultBreakRecordModel> d_Break;
    List<DefaultDrinkRecordModel> d_Drink;
    /**
     * Each flag records which stored list matched the chosen time. verifyData sets at most one
     * flag per call because it returns on the first match.
     */
    boolean customBerror = false, customDerror = false, defaultBerror = false, defaultDerror = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_custom_take_break, container, false);
        initView(rootView);

        // Arguments are optional; with none, or with no "data" entry, the fields start empty.
        if (getArguments() != null) {
            takeDrinkModel = getArguments().getParcelable("data");
        }

        if (takeDrinkModel != null) {
            mId = takeDrinkModel.getmId();
            etBreakType.setText(takeDrinkModel.getDrinkType());
            etTime.setText(takeDrinkModel.getTime());
            etDuration.setText(takeDrinkModel.getQuantity());
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lists are a snapshot taken when the view is created, so verifyData does not see
        // records saved after that while this dialog is open.
        d_Break = new Select().from(DefaultBreakRecordModel.class).execute();
        d_Drink = new Select().from(DefaultDrinkRecordModel.class).execute();
        customTakeBreak = new Select().from(CustomTakeBreakModel.class).execute();
        customTakeDrink = new Select().from(CustomTakeDrinkModel.class).execute();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            // The clash check runs before saveInfo's empty-field checks, so an empty time is first
            // compared as "" against the stored times.
            verifyData();
            if (!defaultBerror && !defaultDerror && !customDerror && !customBerror) {
                saveInfo();
            } else {
                etTime.setError("Try different time");
                Toast.makeText(getContext(), "Same time is used in other alarm", Toast.LENGTH_SHORT).show();
            }
        }
        if (view.getId() == R.id.etTime)
            TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");
    }

    @Override
    public void onTimeSet(long l, long l1) {
        Date d = new Date(l);
        // Picking a new time clears every clash flag, so the next OK press re-runs verifyData from
        // a clean state.
        customBerror = false;
        customDerror = false;
        defaultBerror = false;
        defaultDerror = false;
        selectedTime = TimeUtils.getTime(d);
        etTime.setText(TimeUtils.getTime(d));
    }

    private void initView(View rootView) {
        dialogTitle = rootView.findViewById(R.id.dialog_title);
        etBreakType = rootView.findViewById(R.id.etBreakType);
        etTime = rootView.findViewById(R.id.etTime);
        etTime.setOnClickListener(this);
        etDuration = rootView.findViewById(R.id.etDuration);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    private void saveInfo() {
        String type = etBreakType.getText().toString();
        if (type.isEmpty()) {
            etBreakType.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.drink_type)));
            return;
        }
        String time = etTime.getText().toString();
        if (time.isEmpty()) {
            etTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.frequency)));
            return;
        }

        String duration = etDuration.getText().toString();
        if (duration.isEmpty()) {
            etDuration.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time_interval)));
            return;
        }
        // This branch only touches takeDrinkModel. The record saved below is always a fresh
        // CustomTakeBreakModel, so each successful save adds a new break record.
        if (takeDrinkModel == null) {
            takeDrinkModel = new CustomTakeDrinkModel();
            takeDrinkModel.setmId("0");
        } else {
            takeDrinkModel.setmId(takeDrinkModel.getmId());
        }
        CustomTakeBreakModel takeBreakModel = new CustomTakeBreakModel();
        takeBreakModel.setBreakType(type);
        takeBreakModel.setTime(time);
        takeBreakModel.setDruration(duration);
        // A timestamp serves as the unique task id handed to the alarm manager with the model.
        takeBreakModel.setUniqueTaskId(TimeUtils.getTimeStamp());
        takeBreakModel.setAlarmEnabled(true);
        takeBreakModel.save();
        // The alarm is scheduled only after save(), so the model passed in already holds its
        // stored values.
        new LbAlarmManager(getContext()).addCustomTakeBreakAlarm(takeBreakModel);
        toast(getString(R.string.saved));
        Intent in = new Intent(getContext(), CustomTakeBreakActivity.class);
        // CLEAR_TOP reopens CustomTakeBreakActivity above any existing copy of it. The host
        // activity is finished before this dialog is dismissed.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        getActivity().finish();
        dismiss();
    }

    // Flags the chosen time when any stored alarm already uses it
    private void verifyData() {
        // The lists are checked as custom breaks, custom drinks, default breaks, then default
        // drinks, using exact string equality. A time that matches only a stored default drink
        // passes the first three loops and sets defaultDerror.
        String time = etTime.getText().toString();
        if (customTakeBreak != null)
            for (int i = 0; i < customTakeBreak.size(); i++) {
                if (time.equals(customTakeBreak.get(i).getTime())) {
                    customBerror = true;
                    return;
                }
            }
        if (customTakeDrink != null)
            for (int i = 0; i < customTakeDrink.size(); i++) {
                if (time.equals(customTakeDrink.get(i).getTime())) {
                    customDerror = true;
                    return;
                }
            }
        if (d_Break != null)
            for (int i = 0; i < d_Break.size(); i++) {
                if (time.equals(d_Break.get(i).getTime())) {
                    defaultBerror = true;
                    return;
                }
            }
        if (d_Drink != null)
            for (int i = 0; i < d_Drink.size(); i++) {
                if (time.equals(d_Drink.get(i).getTime())) {
                    defaultDerror = true;
                    return;
                }
            }
    }
}
