/*
 * Shows one recorded headache entry, passed as a parcelable "data" extra. initView binds the views
 * and fillData fills them. fillData turns 1-based ids into labels from string arrays and uses the
 * entry's free text when the chosen label is "Others". It also splits the stored duration into
 * hours and minutes.
 */
package rc.lifebee.lifestreams;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import models.objectModel.HeadacheModel;

import rc.lifebee.R;

public class HeadacheDetailsActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected TextView tvHeadacheType;
    protected TextView tvDuration;
    protected TextView etHours;
    protected TextView tvAffectedArea;
    protected TextView tvTime;
    protected TextView tvDate;
    protected TextView tvSeverity;
    protected TextView tvSymptoms;
    protected TextView tvTriggers;
    protected TextView tvReliefBy;
    protected RelativeLayout activityAddDrugs;

    HeadacheModel headacheModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_headache);
        headacheModel = getIntent().getParcelableExtra("data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.headache_details));
        initView();

        try {
            fillData(headacheModel);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvHeadacheType = (TextView) findViewById(R.id.tvHeadacheType);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        etHours = (TextView) findViewById(R.id.etHours);
        tvAffectedArea = (TextView) findViewById(R.id.tvAffectedArea);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvSeverity = (TextView) findViewById(R.id.tvSeverityHeadache);
        tvSymptoms = (TextView) findViewById(R.id.tvSymptoms);
        tvTriggers = (TextView) findViewById(R.id.tvTriggers);
        tvReliefBy = (TextView) findViewById(R.id.tvReliefBy);
        activityAddDrugs = (RelativeLayout) findViewById(R.id.activity_add_drugs);


    }

    private void fillData(HeadacheModel model) {

        // One outer try covers every field, so a failed type lookup skips all later fields. The
        // duration step has its own try, so a bad duration does not stop the rest.
        try {
            // Id "1" selects index 0 of array_headache_type. A non-numeric, zero or too-large id
            // throws and is caught by the outer block.
            if(getResources().getStringArray(R.array.array_headache_type)[Integer.parseInt(model.getTypeId())-1].equals("Others")) {
                tvHeadacheType.setText(model.getTypeIdOther());
            }else
            {
                tvHeadacheType.setText(getResources().getStringArray(R.array.array_headache_type)[Integer.parseInt(model.getTypeId())-1]);
            }

            try {
                if (model.getDuration() != null) {
                    String time = model.getDuration();
                    // The duration is parsed as a minute count by a lenient formatter, so counts
                    // over 59 roll into hours. For example, "90" becomes 01:30, giving hours "1"
                    // and minutes "30".
                    SimpleDateFormat _24HourSDF = new SimpleDateFormat("mm", Locale.ENGLISH);
                    String _24HourTime = time;
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(_24HourSDF.parse(_24HourTime));
                        String time1 = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        String time2 = String.valueOf(cal.get(Calendar.MINUTE));
        System.out.println("Hour: " + time1);
        System.out.println("Minute: " + time2);
        // Minutes go to tvDuration and hours go to etHours.
        tvDuration.setText(time2);
                        etHours.setText(time1);
        
    } catch (ParseException e) {
        e.printStackTrace();
    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvAffectedArea.setText(model.getEffectedArea());


tvTime.setText(model.getTime());

tvDate.setText(model.getDate());
// Severity is shown as stored, with no array lookup.
tvSeverity.setText(model.getSeverity());

// Symptoms, triggers and relief each use the same lookup. The 1-based id picks a label from its
// own array, and an "Others" label is replaced by the matching free-text field.
if(getResources().getStringArray(R.array.symptoms_titles)[Integer.parseInt(model.getSymptomId())-1].equals("Others")) {

    tvSymptoms.setText(model.getSymptomIdOther());
} else{
    tvSymptoms.setText(getResources().getStringArray(R.array.symptoms_titles)[Integer.parseInt(model.getSymptomId())-1]);
}

// Trigger ids index headache_triggers. A failure here leaves the triggers, relief and second area
// views untouched.
if(getResources().getStringArray(R.array.headache_triggers)[Integer.parseInt(model.getTriggerId())-1].equals("Others")) {
    tvTriggers.setText(model.getTriggerIdOther());
} else {
    tvTriggers.setText(getResources().getStringArray(R.array.headache_triggers)[Integer.parseInt(model.getTriggerId())-1]);
}

// Relief ids index headache_reliefby, with reliefIdOther shown for "Others".
if(getResources().getStringArray(R.array.headache_reliefby)[Integer.parseInt(model.getReliefId())-1].equals("Others")) {
    tvReliefBy.setText(model.getReliefIdOther());
} else {
    tvReliefBy.setText(getResources().getStringArray(R.array.headache_reliefby)[Integer.parseInt(model.getReliefId())-1]);
}


tvAffectedArea.setText(model.getEffectedArea());
} catch(
Exception e)

{
    e.printStackTrace();
}

        
    }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
        case android.R.id.home:
            // Up goes through onBackPressed, so it acts like the back button.
            onBackPressed();
        break;

                    }
                    return super.onOptionsItemSelected(item);
                    }
                    }
