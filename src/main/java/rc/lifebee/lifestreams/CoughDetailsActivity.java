/*
 * Shows one recorded cough entry, passed as a parcelable "data" extra. onCreate sets up the
 * toolbar, binds the views in initView and then fills them from the model in fillData. Type and
 * severity ids in the model are 1-based positions into string-array resources.
 */
package rc.lifebee.lifestreams;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import models.objectModel.CoughModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

public class CoughDetailsActivity extends BaseActivity {
    protected Toolbar toolbar;
    protected TextView tvDate;
    protected TextView tvTime;
    protected TextView tvCoughType;
    protected TextView tvSeverity;
    protected TextView tvOtherSymptoms;
    protected RelativeLayout activityAddDrugs;

    CoughModel coughModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_cough_details);
        coughModel = getIntent().getParcelableExtra("data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.cough_details));
        initView();

        // Any failure in fillData is caught and logged, for example a null model, a non-numeric id
        // or an id out of range. The screen then shows whatever fields were set before the failure.
        try {
            fillData(coughModel);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up is routed through onBackPressed, so it behaves the same as the back button.
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvCoughType = (TextView) findViewById(R.id.tvCoughType);
        tvSeverity = (TextView) findViewById(R.id.tvSeverity);
        tvOtherSymptoms = (TextView) findViewById(R.id.tvOtherSymptoms);
        activityAddDrugs = (RelativeLayout) findViewById(R.id.activity_add_drugs);


    }

    @Override
    public void onTimeSet(long timeStamp, long currentTimeStamp) {

    }

    /**
     * Fields are set in order, so a failed type or severity lookup leaves all later views unset.
     * The exception is caught in onCreate.
     */
    private void fillData(CoughModel model) {

        tvDate.setText(model.getDate());
        tvTime.setText(model.getTime());
        // Ids are parsed from strings and shifted to 0-based. For example, type id "2" selects the
        // second entry of cough_type, while "0" or a value past the array end throws.
        tvCoughType.setText(getResources().getStringArray(R.array.cough_type)[Integer.parseInt(model.getTypeId())-1]);
        tvSeverity.setText(getResources().getStringArray(R.array.cough_severity)[Integer.parseInt(model.getSeverityId())-1]);
        StringBuilder stringBuilder = new StringBuilder();
        // Each flag counts as set only when it equals "Y". Set flags are joined with commas,
        // e.g. "Pain,Blood".
        if (model.getFever().equals("Y")) {
            stringBuilder.append("Fever");
        }
        // Each flag is compared by calling equals on the model's value, so a null flag throws and
        // skips the remaining flags and the view update.
        if (model.getPain().equals("Y")) {
            stringBuilder.append(stringBuilder.length() > 0 ? ",Pain" : "Pain");
        }
        if (model.getBlood().equals("Y")) {
            stringBuilder.append(stringBuilder.length() > 0 ? ",Blood" : "Blood");
        }
        if (model.getOthers().equals("Y")) {
            stringBuilder.append(stringBuilder.length() > 0 ? ",Others" : "Others");
        }
        // When no flag is "Y" the builder stays empty and the view is cleared.
        tvOtherSymptoms.setText(stringBuilder);


    }
}
