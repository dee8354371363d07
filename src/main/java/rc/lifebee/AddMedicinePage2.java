/*
 * Runs the second step of adding or editing a medicine. It collects one or more dose rows (each a
 * time, an amount and a unit), plus a form type and a period, writes them into the model received
 * in the intent, and starts AddMedicinePage3 with it. The intent extras "type", "update" and
 * "data" decide two things: whether a DrugDbModelTemp or a DrugDbModel is used, and whether rows
 * are first rebuilt from that model's comma-separated strings. Each row is one inflated
 * row_add_time view in holder, tracked by a DrugTime, Dosage and DosageUnit at the same index of
 * three parallel lists. Saving reads the values back from those lists' TextViews.
 */
package rc.lifebee;

import adapters.drugs.DrugFormSearchAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.TimePickerCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.objectModel.DrugDbModel;
import models.objectModel.DrugDbModelTemp;
import models.objectModel.DrugFormTypeModel;

import utils.TimeUtils;

public class AddMedicinePage2 extends BaseActivity implements View.OnClickListener, TimePickerCallback {

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity dosage_activity;
    protected EditText etDrugDosage;
    protected Spinner spinnerDosage;
    protected TextView textView3;
    protected TextView btnAddView;
    protected TextView tvDrugTime;
    protected LinearLayout holder;
    protected RelativeLayout activityAddDrugs;
    protected Spinner drugCategory;
    protected AutoCompleteTextView etFormType;
    protected Button btnNext2;

    protected Button btnCancel;
    private static final String TAG = "AddMedicinePage2";
    /**
     * Parallel lists: index i of drugTimes, dosages and dosageUnits belongs to the same row view,
     * and rows are always added to and removed from all three together.
     */
    ArrayList<DrugTime> drugTimes = new ArrayList<>();
    ArrayList<Dosage> dosages = new ArrayList<>();
    ArrayList<DosageUnit> dosageUnits = new ArrayList<>();
    DrugDbModel drugDbModel;
    DrugFormTypeModel drugFormTypeModel;
    String type;
    boolean isUpdate;
    DrugDbModelTemp drugDbModelTemp;
    /**
     * In edit mode, units and doses hold the trimmed pieces of the model's unit and dosage
     * strings, and completeDosage holds the unit labels looked up from those codes;
     * addNewView(String) reads doses and completeDosage by row position.
     */
    List<String> units = new ArrayList<>();
    List<String> doses = new ArrayList<>();
    List<String> completeDosage = new ArrayList<>();
    /**
     * Count of rows rebuilt by addNewView(String); it is only incremented, and its value minus one
     * indexes doses and completeDosage for the row being built.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_medicine_page2);
        dosage_activity = this;
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setTitle(R.string.add_med_dosage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();


        // Supplies suggestions to the form-type field; a picked suggestion is handled by the item
        // listener below.
        DrugFormSearchAdapter drugFormSearchAdapter = new DrugFormSearchAdapter(getApplicationContext());
        etFormType.setAdapter(drugFormSearchAdapter);

        // Only the value "temp" is distinguished: it selects DrugDbModelTemp over DrugDbModel here
        // and again in saveInfo.
        type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.equals("temp")) {

            }
        }

        isUpdate = getIntent().getBooleanExtra("update", false);

        // In update mode the received model is stored and also used to prefill the rows and
        // fields; otherwise it is only stored so saveInfo can fill it in later.
        if (isUpdate) {
            if (getIntent().hasExtra("data")) {
                if (type.equals("temp")) {
                    drugDbModelTemp = getIntent().getParcelableExtra("data");
                    Log.e("Temp ","Temp Edit "+new Gson().toJson(drugDbModelTemp));
                    setUpEditTemp(drugDbModelTemp);
                } else {
                    drugDbModel = getIntent().getParcelableExtra("data");
                    setUpEdit(drugDbModel);

                }

            }

        } else {

            if (getIntent().hasExtra("data")) {
                if (type.equals("temp")) {
                    drugDbModelTemp = getIntent().getParcelableExtra("data");
                } else {
                    drugDbModel = getIntent().getParcelableExtra("data");
                }
            }
        }

        // Keeps the picked suggestion in drugFormTypeModel and hides the keyboard; saveInfo stores
        // only the typed text of etFormType, not this object.
        etFormType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                drugFormTypeModel = (DrugFormTypeModel) adapterView.getItemAtPosition(pos);
                hideSoftKeyBoard(view);

            }
        });
    }

    /**
     * Binds the layout views; only tvDrugTime, btnAddView and btnNext2 get this activity as click
     * listener, so onClick sees only those three ids.
     */
    private void initView() {
        etDrugDosage = findViewById(R.id.etDrugDosage);
        spinnerDosage = findViewById(R.id.spinnerDosage);
        textView3 = findViewById(R.id.textView3);
        drugCategory = findViewById(R.id.drug_category);
        holder = findViewById(R.id.holder);
        tvDrugTime = findViewById(R.id.tvDrugTime);
        tvDrugTime.setOnClickListener(this);
        btnAddView = findViewById(R.id.btnAddView);
        btnAddView.setOnClickListener(this);
        etFormType = findViewById(R.id.etFormType);
        btnNext2 = findViewById(R.id.btnNext2);
        btnNext2.setOnClickListener(this);
        btnCancel = findViewById(R.id.btnCancel);
        tvDrugTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Clears the empty or invalid dosage error set by addNewView as soon as the user types in
        // the dosage field.
        etDrugDosage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                etDrugDosage.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The add button appends the current input as a row without saving. Next does the same and
     * then schedules saveInfo. Tapping the time field opens a TimePickerFragmentDialog whose
     * result arrives in onTimeSet.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddView) {
            addNewView(false);
        }
        if (view.getId() == R.id.tvDrugTime) {
            TimePickerFragmentDialog timePickerFragmentDialog = TimePickerFragmentDialog.newInstance(true);
            timePickerFragmentDialog.show(getSupportFragmentManager(), "");

        }
        if (view.getId() == R.id.btnNext2) {
            addNewView(true);
        }

    }

    /**
     * Formats the first argument, a time in milliseconds, with TimeUtils.getTime24 into
     * tvDrugTime; the second argument is not used.
     */
    @Override
    public void onTimeSet(long selectedTime, long selectedTime1) {
        Date d = new Date(selectedTime);
        tvDrugTime.setText(TimeUtils.getTime24(d));
    }

    /**
     * Holds the time TextView of one row; deleting a row removes the view referenced by its
     * DrugTime.rootView.
     */
    public class DrugTime {
        View rootView;
        TextView textViewTime;
    }

    public class Dosage {
        View rootView;
        TextView textViewDosage;
    }

    public class DosageUnit {
        View rootView;
        TextView tvDosageUnit;
    }

    /**
     * Validates the time and dosage inputs and, when both pass, turns them into a new row and
     * clears the inputs. A row is added only if the time is non-empty and not already present, and
     * the dosage is neither empty nor exactly "0". With isNext true, an empty field is reported
     * only when holder has no rows yet, so Next can proceed on rows already entered. Example: time
     * 08:00 with dosage 2 adds a row, while adding 08:00 again shows "Time Already Added" and
     * clears the time field.
     */
    private void addNewView(boolean isNext) {
        Log.d("bnifguj", "addNewView: " + holder.getChildCount());
        boolean isTimeAdd = false;
        boolean isDosageAdd = false;
        final String drugTimeText = tvDrugTime.getText().toString();
        if (drugTimeText.equals("")) {
            if (isNext) {
                if (holder.getChildCount() == 0) {
                    toast(getString(R.string.cannot_time_be_empty));
                }
            } else {
                toast(getString(R.string.cannot_time_be_empty));
            }

        } else {
            //check if time already exists
            if (isTimeAlreadyExists(drugTimeText)) {
                toast("Time Already Added");
                tvDrugTime.setText("");
            } else {
                isTimeAdd = true;
            }
        }

        final String drugDosage = etDrugDosage.getText().toString();
        String dosageUnit = "";

        if (drugDosage.isEmpty()) {
            if (isNext) {
                if (holder.getChildCount() == 0) {
                    etDrugDosage.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.dosage)));
                }

            } else {
                etDrugDosage.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.dosage)));
            }

        } else {
            // Only the exact text "0" is rejected here; inputs such as "00" or "0.0" pass this
            // check.
            if (drugDosage.equals("0")) {
                if (isNext) {
                    if (holder.getChildCount() == 0) {
                        etDrugDosage.setError(String.format(getString(R.string.validdosage), getString(R.string.dosage)));
                    }
                } else {
                    etDrugDosage.setError(String.format(getString(R.string.validdosage), getString(R.string.dosage)));
                }

            } else {
                // Taking isTimeAdd here means a row is added only when the time check also passed.
                isDosageAdd = isTimeAdd;
                // The label is the array_dosage entry at the spinner's position, so the spinner
                // must list the same entries in the same order for the label to match.
                dosageUnit = getResources().getStringArray(R.array.array_dosage)[spinnerDosage.getSelectedItemPosition()];


            }

        }

        if (isDosageAdd) {
            // Inflated without a parent; holder.addView below attaches it.
            View rootView = getLayoutInflater().inflate(R.layout.row_add_time, null);
            final TextView textView1 = rootView.findViewById(R.id.etDrugTime);
            final TextView textView2 = rootView.findViewById(R.id.tvDosage);
            final TextView textView3 = rootView.findViewById(R.id.tvUnit);
            final ImageView btnAddView = rootView.findViewById(R.id.btnAddView);
            textView1.setText(drugTimeText);
            textView2.setText(drugDosage);
            textView3.setText(dosageUnit);
            // Inputs are reset after the row has copied their values, so the row now holds the
            // only copy of this entry.
            tvDrugTime.setText("");
            etDrugDosage.setText("");
            spinnerDosage.setSelection(0);

            final DrugTime drugTime = new DrugTime();
            final Dosage dosage = new Dosage();
            final DosageUnit unit = new DosageUnit();


            drugTime.rootView = rootView;
            dosage.rootView = rootView;
            unit.rootView = rootView;


            drugTime.textViewTime = textView1;
            dosage.textViewDosage = textView2;
            unit.tvDosageUnit = textView3;


            // The tag is the row's one-based position at creation; deletion does not use it, and
            // later tags are not renumbered after a delete.
            btnAddView.setTag(drugTimes.size() + 1);
            drugTimes.add(drugTime);
            dosages.add(dosage);
            dosageUnits.add(unit);

            holder.addView(rootView);

            // Deletion removes the row view and its three list entries by object identity, which
            // keeps the parallel lists aligned wherever the row sits.
            btnAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("drugTime", "drugTime " + drugTime);
                    Log.e("drugTime", "btnAddView.getTag() " + btnAddView.getTag());


                    holder.removeView(drugTime.rootView);

                    drugTimes.remove(drugTime);
                    dosages.remove(dosage);
                    dosageUnits.remove(unit);

                }
            });

        }

        // saveInfo runs one second later through a Handler on the current thread, after this
        // call's row (if any) has been added.
        if (isNext) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveInfo();
                }
            }, 1000);
        }


    }

    /**
     * Linear scan comparing exact displayed text, so "8:00" and "08:00" count as different times.
     */
    private boolean isTimeAlreadyExists(String drugTime) {

        for (DrugTime times : drugTimes) {
            if (times.textViewTime.getText().toString().equals(drugTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads times back from the row views in list order; getDosages and getDosageUnit use the same
     * order, so index i of each result describes the same row.
     */
    public ArrayList<String> getDrugTimes() {
        ArrayList<String> drugTimeStrings = new ArrayList<>();
        for (DrugTime drugTime : drugTimes) {
            drugTimeStrings.add(drugTime.textViewTime.getText().toString());
        }
        return drugTimeStrings;
    }

    public ArrayList<String> getDosages() {

        ArrayList<String> dosageString = new ArrayList<>();
        for (Dosage dosage : dosages) {
            dosageString.add(dosage.textViewDosage.getText().toString());
        }

        return dosageString;
    }

    /**
     * Turns each row's unit label into a code string: mg becomes "1", ml "2", unit(s) "3" and FD
     * "4". A label outside this switch adds no entry for that row.
     */
    public ArrayList<String> getDosageUnit() {

        ArrayList<String> unitString = new ArrayList<>();
        for (int i = 0; i < dosageUnits.size(); i++) {
            DosageUnit dosageUnit = dosageUnits.get(i);
            switch (dosageUnit.tvDosageUnit.getText().toString()) {
                case "mg":
                    unitString.add("1");
                    break;
                case "ml":
                    unitString.add("2");
                    break;
                case "unit(s)":
                    unitString.add("3");
                    break;
                case "FD":
                    unitString.add("4");
                    break;

            }

        }

        return unitString;
    }

    /**
     * Returns without doing anything when no rows exist. Otherwise it writes the current dosage,
     * unit, form, period and the per-row arrays into the model chosen by type, then opens
     * AddMedicinePage3 with that model and the same update and type extras. Period and dosage unit
     * are stored as one-based spinner positions; for example, the second period entry becomes "2".
     */
    private void saveInfo() {

        String drugFormType = etFormType.getText().toString();
        if (drugTimes.isEmpty()) {
            return;
        }
        String dosage = etDrugDosage.getText().toString();
        if (type.equals("temp")) {
            drugDbModelTemp.setDosage(dosage);
            drugDbModelTemp.setDosageUnit(String.valueOf(spinnerDosage.getSelectedItemPosition() + 1));
            if (!drugFormType.isEmpty()) {
                drugDbModelTemp.setForm(etFormType.getText().toString());
            } else {
                drugDbModelTemp.setForm("");
            }


            drugDbModelTemp.setPeriod(String.valueOf(drugCategory.getSelectedItemPosition() + 1));
            drugDbModelTemp.setTimeArr(getDrugTimes());
            drugDbModelTemp.setDosageArr(getDosages());
            drugDbModelTemp.setUnitArr(getDosageUnit());

            Intent intent = new Intent(AddMedicinePage2.this, AddMedicinePage3.class);
            intent.putExtra("data", drugDbModelTemp);
            intent.putExtra("update", isUpdate);
            intent.putExtra("type", type);
            startActivity(intent);
        } else {
            drugDbModel.setDosage(dosage);
            drugDbModel.setDosageUnit(String.valueOf(spinnerDosage.getSelectedItemPosition() + 1));
            if (!drugFormType.isEmpty()) {
                drugDbModel.setForm(etFormType.getText().toString());
            } else {
                drugDbModel.setForm("");
            }


            drugDbModel.setPeriod(String.valueOf(drugCategory.getSelectedItemPosition() + 1));
            drugDbModel.setTimeArr(getDrugTimes());
            drugDbModel.setDosageArr(getDosages());
            drugDbModel.setUnitArr(getDosageUnit());

            // Only the non-temp model is saved here before moving on; the temp model is only
            // passed in the intent.
            drugDbModel.save();

            Intent intent = new Intent(AddMedicinePage2.this, AddMedicinePage3.class);
            intent.putExtra("data", drugDbModel);
            intent.putExtra("update", isUpdate);
            intent.putExtra("type", type);
            startActivity(intent);
        }


    }

    /**
     * The toolbar up arrow behaves like the back button before the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Prefills the screen from a stored model. The unit and dosage strings are split on commas and
     * trimmed into units and doses. Each unit code is turned back into its array_dosage label,
     * using the code minus one as index (for example "2" gives the second entry), and the label
     * goes into completeDosage; codes that fail to parse or index are skipped. Each
     * comma-separated time then becomes a row through addNewView(String), which takes the dose and
     * label at the same position. Finally the spinners and text fields are set, with period and
     * unit turned back from one-based codes.
     */
    private void setUpEdit(DrugDbModel drugDbModel) {
        units.clear();
        doses.clear();
        String[] our_unit = drugDbModel.getUnitString().split(",");

        for (String unit : our_unit) {
            units.add(unit.trim());
        }


        String[] our_dose = drugDbModel.getDosageString().split(",");
        for (String dose : our_dose) {
            doses.add(dose.trim());
        }
        for (int i = 0; i < units.size(); i++) {

            int Im = 0;
            String img;
            try {
                Im = Integer.parseInt(units.get(i)) - 1;
                Log.e("Im pos is ", "Im is " + Im);
                img = getResources().getStringArray(R.array.array_dosage)[Im];
                Log.e("Im pos is ", "Value of Im is " + img);
                img = getResources().getStringArray(R.array.array_dosage)[2];
                Log.e("Im pos is ", "Value of 2 is " + img);
                completeDosage.add(getResources().getStringArray(R.array.array_dosage)[Im]);
            } catch (Exception e) {

            }

        }

        completeDosage.toString().replace("[", "").replace("]", "");

        String[] our_time = drugDbModel.getTimeString().split(",");
        for (String time : our_time) {
            addNewView(time);
        }

        // A stored period of "1" selects the first spinner entry; a non-numeric value throws here.
        drugCategory.setSelection(Integer.parseInt(drugDbModel.getPeriod()) - 1);
        etDrugDosage.setText(drugDbModel.getDosage());
        etFormType.setText(drugDbModel.getForm());
        spinnerDosage.setSelection(Integer.parseInt(drugDbModel.getDosageUnit()) - 1);


    }

    /**
     * Same prefill as setUpEdit, applied to a DrugDbModelTemp.
     */
    private void setUpEditTemp(DrugDbModelTemp drugDbModel) {
        Log.e("drug", "Temp " + drugDbModel.getUnitString());
        Log.e("drug", "Temp " + drugDbModel.getDosageString());
        units.clear();
        doses.clear();
        String[] our_unit = drugDbModel.getUnitString().split(",");

        for (String unit : our_unit) {
            units.add(unit.trim());
        }


        String[] our_dose = drugDbModel.getDosageString().split(",");
        for (String dose : our_dose) {
            doses.add(dose.trim());
        }
        for (int i = 0; i < units.size(); i++) {

            int Im = 0;
            String img;
            try {
                Im = Integer.parseInt(units.get(i)) - 1;
                Log.e("Im pos is ", "Im is " + Im);
                img = getResources().getStringArray(R.array.array_dosage)[Im];
                Log.e("Im pos is ", "Value of Im is " + img);
                img = getResources().getStringArray(R.array.array_dosage)[2];
                Log.e("Im pos is ", "Value of 2 is " + img);
                completeDosage.add(getResources().getStringArray(R.array.array_dosage)[Im]);
            } catch (Exception e) {

            }

        }

        completeDosage.toString().replace("[", "").replace("]", "");

        String[] our_time = drugDbModel.getTimeString().split(",");
        for (String time : our_time) {
            addNewView(time);
        }

        drugCategory.setSelection(Integer.parseInt(drugDbModel.getPeriod()) - 1);
        etDrugDosage.setText(drugDbModel.getDosage());
        etFormType.setText(drugDbModel.getForm());
        spinnerDosage.setSelection(Integer.parseInt(drugDbModel.getDosageUnit()) - 1);


    }


    /**
     * Adds a row for an existing time without validation or a duplicate check. pos is incremented
     * first, so the first call reads doses and completeDosage at index 0, the second at index 1,
     * and so on. If completeDosage is too short, the exception is swallowed before the dose is
     * set, and both the unit and dosage views keep their layout defaults.
     */
    private void addNewView(String drugTime) {
        pos++;
        View rootView = getLayoutInflater().inflate(R.layout.row_add_time, null);
        final TextView textView1 = rootView.findViewById(R.id.etDrugTime);
        final TextView textView2 = rootView.findViewById(R.id.tvDosage);
        final TextView textView3 = rootView.findViewById(R.id.tvUnit);
        final ImageView btnAddView = rootView.findViewById(R.id.btnAddView);
        final DrugTime drugTime1 = new DrugTime();
        final Dosage dosage = new Dosage();
        final DosageUnit unit = new DosageUnit();


        drugTime1.rootView = rootView;


        drugTime1.textViewTime = textView1;
        drugTime1.textViewTime.setText(drugTime);
        dosage.textViewDosage = textView2;
        unit.rootView = rootView;
        unit.tvDosageUnit = textView3;


        Log.d(TAG, "setUpEdit: " + units.toString());
        Log.d(TAG, "addNewView: " + pos);
        try {
            unit.tvDosageUnit.setText("" + completeDosage.get(pos - 1));
            dosage.textViewDosage.setText(doses.get(pos - 1));
        } catch (Exception e) {

        }


        // Tagged the same way as in addNewView(boolean), with the one-based position at creation.
        btnAddView.setTag(drugTimes.size() + 1);
        Log.e("drugTimerad", "" + drugTime1);
        drugTimes.add(drugTime1);
        dosages.add(dosage);
        dosageUnits.add(unit);

        // Deletion works as in addNewView(boolean), removing the view and the three entries by
        // identity.
        btnAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                holder.removeView(drugTime1.rootView);

                drugTimes.remove(drugTime1);
                dosages.remove(dosage);
                dosageUnits.remove(unit);

            }
        });


        // The row is attached last, after all three list entries exist.
        holder.addView(rootView);
    }

    @Override
    protected void onDestroy() {
        if (dosage_activity == this) {
            dosage_activity = null;
        }
        super.onDestroy();
    }
}
