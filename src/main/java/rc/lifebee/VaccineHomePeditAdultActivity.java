/*
 * Vaccines home menu in which four buttons each open a different vaccine screen. onCreate sets the
 * layout, and initView binds the toolbar and registers the activity itself as every button's click
 * listener. onClick then branches on the clicked view's id. The paediatric and adult entries pass
 * a "vaccine" type extra that the next screens read; support and campaigns pass nothing. Up
 * navigation goes to the main menu rather than simply popping this screen.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

public class VaccineHomePeditAdultActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Protected, so subclasses can reach the bound buttons.
     */
    protected Button btnAdult, btnSupport, btnCampaigns, btnPaediatic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vaccine_peditadult_home);

        initView();

    }


    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.vaccines_home));

        btnPaediatic = findViewById(R.id.btnPaediatic);
        btnPaediatic.setOnClickListener(this);

        btnAdult = findViewById(R.id.btnAdult);
        btnAdult.setOnClickListener(this);

        btnSupport = findViewById(R.id.btnSupport);
        btnSupport.setOnClickListener(this);
        btnCampaigns = findViewById(R.id.btnCampaigns);
        btnCampaigns.setOnClickListener(this);
    }

    /**
     * Uses separate if statements rather than else-if, but the four ids are distinct, so at most
     * one branch starts an activity per click.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPaediatic) {
            // "PAEDIATRIC" and "ADULT" are the type strings that the following screens compare
            // against.
            Intent intent = new Intent(getApplicationContext(), VaccinesHomeActivity.class);
            intent.putExtra("vaccine", "PAEDIATRIC");
            startActivity(intent);
        } if (view.getId() == R.id.btnAdult) {
            Intent intent = new Intent(getApplicationContext(), VaccineAdultUserList.class);
            intent.putExtra("vaccine", "ADULT");
            startActivity(intent);
        } if (view.getId() == R.id.btnSupport) {
            Intent intent = new Intent(getApplicationContext(), VaccinesSupportActivity.class);
            startActivity(intent);
        }
        if (view.getId() == R.id.btnCampaigns) {
            Intent intent = new Intent(getApplicationContext(), VaccineCampaignsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes to the main menu through the base activity, then the item still reaches the
        // superclass handler.
        if (item.getItemId() == android.R.id.home) {
            startMainMenuActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * No-op: this menu has no time-range input.
     */
    @Override
    public void onTimeSet(long from, long to) {}
}
