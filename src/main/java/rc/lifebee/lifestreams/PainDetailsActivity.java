/*
 * Shows one recorded pain entry, passed as a parcelable "data" extra. initView binds the views,
 * and fillData writes date, time, duration, severity, affected area and relief into them. Relief
 * is a 1-based id into pain_reliefby, and free text is shown when that entry is "Others".
 */
package rc.lifebee.lifestreams;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import models.objectModel.PainModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

public class PainDetailsActivity extends BaseActivity {
    protected Toolbar toolbar;
    protected TextView tvDate;
    protected TextView tvTime;
    protected TextView tvDuration;
    protected TextView etHours;
    protected TextView tvSeverity;
    protected TextView tvAffectedArea;
    protected TextView tvReliefBy;
    protected RelativeLayout activityAddDrugs;

    PainModel painModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_pain_details);
        painModel = getIntent().getParcelableExtra("data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pain_details));
        initView();


            // Unlike the other detail screens, this call is not wrapped in a try block. A null
            // model will crash the activity.
            fillData(painModel);


    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        etHours = (TextView) findViewById(R.id.etHours);
        tvSeverity = (TextView) findViewById(R.id.tvSeverity);
        tvAffectedArea = (TextView) findViewById(R.id.tvAffectedArea);
        tvReliefBy = (TextView) findViewById(R.id.tvReliefBy);
        activityAddDrugs = (RelativeLayout) findViewById(R.id.activity_add_drugs);


    }

    private void fillData(PainModel model) {

        tvDate.setText(model.getDate());
        tvTime.setText(model.getTime());
        // Duration failures are caught inside this block, so date and time stay shown and the
        // later fields are still filled.
        try {
            if (model.getDuration() != null) {
                String time = model.getDuration();
                // The minute count is parsed leniently and rolls over into hours. For example,
                // "150" gives hours "2" and minutes "30".
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("mm", Locale.ENGLISH);
                String _24HourTime = time;
                try {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(_24HourSDF.parse(_24HourTime));
                    String time1 = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
                    String time2 = String.valueOf(cal.get(Calendar.MINUTE));
                    System.out.println("Hour: " + time1);
                    System.out.println("Minute: " + time2);
                    // Minutes are written to tvDuration and hours to etHours.
                    tvDuration.setText(time2);
                    etHours.setText(time1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Severity and affected area are copied as stored, with no lookup.
        tvSeverity.setText(model.getSeverity());
        tvAffectedArea.setText(model.getEffectedArea());
        
        // Only number-format and index errors are caught here. Integer.parseInt throws
        // NumberFormatException for a null id too, so a missing relief id is also caught and
        // leaves the relief view as it was.
        try {
        tvReliefBy.setText(getResources().getStringArray(R.array.pain_reliefby)[Integer.parseInt(model.getReliefId())-1]);

        // Id "1" maps to index 0. The "Others" label is swapped for the entry's free-text relief
        // value.
        if(getResources().getStringArray(R.array.pain_reliefby)[Integer.parseInt(model.getReliefId())-1].equals("Others")) {
            tvReliefBy.setText(model.getReliefIdOther());
        }else {
            tvReliefBy.setText(getResources().getStringArray(R.array.pain_reliefby)[Integer.parseInt(model.getReliefId())-1]);
        }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up is routed to onBackPressed, matching the back button.
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onTimeSet(long timeStamp, long currentTimeStamp) {

    }
}
