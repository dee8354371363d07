/*
 * Shows one women's abdominal symptom record read-only. onCreate inflates the layout and takes a
 * WomenModel parcelable from the "data" intent extra. It sets up a toolbar with an up arrow and a
 * title, then initView binds the text views and fillData copies the record's date, time, pain,
 * bleeding, mastalgia and others values into them.
 */
package rc.lifebee.lifestreams;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import models.objectModel.WomenModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

public class Women2DetailsActivity extends BaseActivity {
    WomenModel womenModel;
    protected TextView tvDate;
    protected TextView tvTime;
    protected RelativeLayout activityAddDrugs;
    protected TextView tvPainSeverity;
    protected TextView tvBleedSeverity;
    protected TextView tvMastalgiaSeverity;
    protected TextView tvOthersSeverity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById looks views up in it.
        super.setContentView(R.layout.activity_women2);
        // Null when the extra is absent; fillData then throws on the first getter, the exception
        // is caught and printed, and the views keep their layout text.
        womenModel = getIntent().getParcelableExtra("data");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.women_abdominal_symptoms));
        // Must run before fillData, which writes into the fields bound here.
        initView();
        try {
            fillData(womenModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillData(WomenModel womenModel) {
        try {
            tvDate.setText(womenModel.getDate());
            tvTime.setText(womenModel.getTime());
            tvPainSeverity.setText(womenModel.getPain());
            tvBleedSeverity.setText(womenModel.getBleeding());
            tvMastalgiaSeverity.setText(womenModel.getMastalgia());
            tvOthersSeverity.setText(womenModel.getOthers());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back, but the item is still passed to super, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvTime = (TextView) findViewById(R.id.tvTime);
        activityAddDrugs = (RelativeLayout) findViewById(R.id.activity_add_drugs);
        tvPainSeverity = findViewById(R.id.tvPainSeverity);
        tvBleedSeverity = findViewById(R.id.tvBleedSeverity);
        tvMastalgiaSeverity = findViewById(R.id.tvMastalgiaSeverity);
        tvOthersSeverity = findViewById(R.id.tvOthersSeverity);
    }

}
