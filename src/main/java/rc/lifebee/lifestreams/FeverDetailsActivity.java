/*
 * Shows one recorded fever entry, passed as a parcelable "data" extra. initView binds the views,
 * and fillData copies the model's readings into them. The measurement type is a 1-based id into
 * array_fever_type, and the entry's free text is shown when that label reads "Others".
 */
package rc.lifebee.lifestreams;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import models.objectModel.FeverModel;

import rc.lifebee.R;

public class FeverDetailsActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected TextView tvFeverType;
    protected TextView tvTemperature;
    protected TextView tvPulse;
    protected TextView tvRespiratoryRate;
    protected TextView tvBp;
    protected TextView tvPoTwo;
    protected RelativeLayout activityAddDrugs;
    protected TextView tvDate;
    protected TextView tvTime;

    FeverModel feverModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_fever_details);
        // Null when the extra is missing. fillData then fails on its first line and catches the
        // failure itself, leaving every view empty.
        feverModel = getIntent().getParcelableExtra("data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.fever_details));
        initView();

        try {
            fillData(feverModel);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvFeverType = (TextView) findViewById(R.id.tvFeverType);
        tvTemperature = (TextView) findViewById(R.id.tvTemperature);
        tvPulse = (TextView) findViewById(R.id.tvPulse);
        tvRespiratoryRate = (TextView) findViewById(R.id.tvRespiratoryRate);
        tvBp = (TextView) findViewById(R.id.tvBp);
        tvPoTwo = (TextView) findViewById(R.id.tvPoTwo);
        activityAddDrugs = (RelativeLayout) findViewById(R.id.activity_add_drugs);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);


    }

    private void fillData(FeverModel model) {
       // Steps run in order inside one try. A bad measurement id stops the fill after temperature,
       // pulse and respiratory rate are set, so date, time, blood pressure and pO2 stay empty.
       try {
           tvTemperature.setText(model.getValue());

           tvPulse.setText(model.getPulseRate());
           tvRespiratoryRate.setText(model.getRespRate());
           // Id "1" maps to index 0. When that entry is the literal "Others", the free-text value
           // is shown instead of the label.
           if(getResources().getStringArray(R.array.array_fever_type)[Integer.parseInt(model.getTempMeasurementId())-1].equals("Others"))
           {
               tvFeverType.setText(model.getTempMeasurementIdOther());
           }else{
               tvFeverType.setText(getResources().getStringArray(R.array.array_fever_type)[Integer.parseInt(model.getTempMeasurementId())-1]);
           }
           tvDate.setText(model.getDate());
           tvTime.setText(model.getTime());
           // The two pressures are joined with a slash, so 120 and 80 display as "120/80".
           tvBp.setText(model.getBpSystole() + "/" + model.getBpDiastole());
           tvPoTwo.setText(model.getPo2());
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Up is routed to onBackPressed, matching the back button.
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
