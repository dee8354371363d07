/*
 * Adds or edits a custom take-drink reminder from a drink type, time and quantity. On OK the entry
 * is checked for a time clash, then validated, saved as a CustomTakeDrinkModel with a scheduled
 * alarm, and CustomTakeDrinkActivity is reopened. A record passed as the "data" argument pre-fills
 * the form and is updated in place, with its old alarm cancelled first. The stored lists loaded in
 * onViewCreated feed verifyData, and the four clash flags it sets block saving until onTimeSet
 * clears them after a new pick.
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
import rc.lifebee.healthorbits_new.CustomTakeDrinkActivity;

import utils.TimeUtils;

public class AddCustomTakeDrinkDialog extends BaseDialog implements View.OnClickListener, TimePickerCallback {
    private static final String TAG = "AddCustomTakeDrinkDialo";
    protected View rootView;

    protected TextView dialogTitle;

    protected EditText etDrinkType, etName, etQuantity;

    protected TextView etTime;

    protected Button btnOk;

    /**
     * Null for a new reminder; otherwise it is the record being edited, which saveInfo changes and
     * saves.
     */
    CustomTakeDrinkModel takeDrinkModel;

    String mId;

    List<CustomTakeBreakModel> customTakeBreak;
    List<CustomTakeDrinkModel> customTakeDrink;
    List<DefaultBreakRecordModel> d_Break;
    List<DefaultDrinkRecordModel> d_Drink;
    boolean customBerror = false, customDerror = false, defaultBerror = false, defaultDerror = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_take_drink, container, false);
        initView(rootView);

        if (getArguments() != null) {
            takeDrinkModel = getArguments().getParcelable("data");
        }

        // Pre-filling keeps the record's loaded time in getTime() until saveInfo runs, and
        // verifyData relies on that value to exempt the reminder's own time.
        if (takeDrinkModel != null) {
            mId = takeDrinkModel.getmId();
            etDrinkType.setText(takeDrinkModel.getDrinkType());
            etTime.setText(takeDrinkModel.getTime());
            etQuantity.setText(takeDrinkModel.getQuantity());
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Snapshot taken once per view; records saved elsewhere later are not seen by verifyData
        // while this dialog is open.
        d_Break = new Select().from(DefaultBreakRecordModel.class).execute();
        d_Drink = new Select().from(DefaultDrinkRecordModel.class).execute();
        customTakeBreak = new Select().from(CustomTakeBreakModel.class).execute();
        customTakeDrink = new Select().from(CustomTakeDrinkModel.class).execute();
    }

    @Override
    public void onClick(View view) {
        // Tapping the time field opens the picker as a child fragment of this dialog.
        if (view.getId() == R.id.etTime)
            TimePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "TimePickerFragmentDialog");
        if (view.getId() == R.id.btnOk) {
            // The clash check runs before saveInfo's empty-field checks, so a blank time is first
            // compared as an empty string with the stored times.
            verifyData();
            if (!defaultBerror && !defaultDerror && !customDerror && !customBerror) {
                saveInfo();
            } else {
                etTime.setError("Try different time");
                Toast.makeText(getContext(), "Same time is used in other alarm", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onTimeSet(long l, long l1) {
        // The first value is taken as epoch milliseconds and the second is ignored. Clearing all
        // four flags lets the next OK press re-run the check.
        Date d = new Date(l);
        customBerror = false;
        customDerror = false;
        defaultBerror = false;
        defaultDerror = false;
        etTime.setText(TimeUtils.getTime(d));
    }

    private void initView(View rootView) {
        dialogTitle = rootView.findViewById(R.id.dialog_title);
        etDrinkType = rootView.findViewById(R.id.etDrinkType);
        etTime = rootView.findViewById(R.id.etTime);
        etTime.setOnClickListener(this);
        etQuantity = rootView.findViewById(R.id.etQuantity);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    private void saveInfo() {
        String drinktype = etDrinkType.getText().toString();
        if (drinktype.isEmpty()) {
            etDrinkType.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.drink_type)));
            return;
        }
        String time = etTime.getText().toString();
        if (time.isEmpty()) {
            etTime.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.time)));
            return;
        }

        String quantity = etQuantity.getText().toString();
        if (quantity.isEmpty()) {
            etQuantity.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.quantity)));
            return;
        }
        // A new reminder gets mId "0", and an edited one keeps its own mId.
        if (takeDrinkModel == null) {
            takeDrinkModel = new CustomTakeDrinkModel();
            takeDrinkModel.setmId("0");
        } else {
            takeDrinkModel.setmId(takeDrinkModel.getmId());
            // The edited reminder's old alarm is cancelled before the new one is set.
            if (takeDrinkModel.getUniqueTaskId() != null)
                new LbAlarmManager(getContext()).cancelCustomTakeDrinkAlarm(takeDrinkModel);
        }

        // This local refers to the field, so editing pre-filled data updates that record.
        CustomTakeDrinkModel takeDrinkModel = this.takeDrinkModel;
        takeDrinkModel.setDrinkType(drinktype);
        takeDrinkModel.setTime(time);
        takeDrinkModel.setQuantity(quantity);
        // Each save, edits included, stamps a new timestamp as the unique task id. That replaces
        // the id that belonged to the alarm cancelled above.
        takeDrinkModel.setUniqueTaskId(TimeUtils.getTimeStamp());
        takeDrinkModel.setAlarmEnabled(true);
        takeDrinkModel.save();
        // The alarm is scheduled from the model after save(), so it carries the new type, time,
        // quantity and id.
        new LbAlarmManager(getContext()).addCustomTakeAdrinkAlarm(takeDrinkModel);
        toast(getString(R.string.saved));
        Intent in = new Intent(getContext(), CustomTakeDrinkActivity.class);
        // CLEAR_TOP reopens CustomTakeDrinkActivity above any existing copy of it, and the host
        // activity is finished before the dialog is dismissed.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        getActivity().finish();
        dismiss();
    }

    // Flags the chosen time when any stored alarm already uses it
    private void verifyData() {
        // The loops run over custom breaks, custom drinks, default breaks, then default drinks,
        // and stop at the first match, so only one flag is set per call.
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
                // A custom-drink match is ignored when the chosen time equals the edited record's
                // loaded time, so keeping a reminder's own time passes. For a new reminder
                // takeDrinkModel is null and any match counts. This exemption applies only to
                // custom drinks, so a break or default record at that time still blocks the save.
                if (time.equals(customTakeDrink.get(i).getTime())
                        && (takeDrinkModel == null || !time.equals(takeDrinkModel.getTime()))) {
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
