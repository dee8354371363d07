/*
 * Adult variant of the vaccine home screen. It inflates the same layout as VaccinesHomeActivity
 * but sends the NIP and IAP buttons to VaccineAdultUserList with the same "vaccine" extra, and the
 * support and campaigns buttons to the same screens as the child version. The nip_popup and
 * iap_popup views in that layout get no click listener here, so tapping them does nothing.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

public class VaccinesHomeAdultActivity extends BaseActivity implements View.OnClickListener {

    protected Button btnNip;
    protected Button btnIap;
    protected Button btnSupport;
    protected Button btnCampaigns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vaccines_home);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.vaccines_home));
        btnNip = (Button) findViewById(R.id.btnNip);
        btnNip.setOnClickListener(this);
        btnIap = (Button) findViewById(R.id.btnIap);
        btnIap.setOnClickListener(this);
        btnSupport = (Button) findViewById(R.id.btnSupport);
        btnSupport.setOnClickListener(this);
        btnCampaigns = (Button) findViewById(R.id.btnCampaigns);
        btnCampaigns.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // These are separate ifs on distinct ids, so each click starts at most one activity. The
        // "vaccine" value is "NIP" or "IAP", as in the child home screen.
        if(view.getId() == R.id.btnNip){
            Intent intent = new Intent(getApplicationContext(), VaccineAdultUserList.class);
            intent.putExtra("vaccine","NIP");
            startActivity(intent);
        }
        if(view.getId() == R.id.btnIap){
            Intent intent = new Intent(getApplicationContext(), VaccineAdultUserList.class);
            intent.putExtra("vaccine","IAP");
            startActivity(intent);
        }
        if(view.getId() == R.id.btnSupport){
            startActivity(new Intent(getApplicationContext(),VaccinesSupportActivity.class));
        }
        if(view.getId() == R.id.btnCampaigns){
            startActivity(new Intent(getApplicationContext(),VaccineCampaignsActivity.class));
        }

    }

    @Override
    public void onTimeSet(long remainingMillis, long elapsedMillis) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
