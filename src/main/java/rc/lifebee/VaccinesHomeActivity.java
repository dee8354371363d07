/*
 * Home screen for vaccines. The NIP and IAP buttons open VaccineCardActivity with a "vaccine"
 * extra of "NIP" or "IAP", two more buttons open the support and campaigns screens, and two text
 * views open an info dialog about NIP or IAP. The dialogs cannot be cancelled with back or an
 * outside touch, so their OK button is the only way to close them. That button dismisses whatever
 * dialog alertDialog holds at click time, which is the one just created.
 */
package rc.lifebee;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

public class VaccinesHomeActivity extends BaseActivity implements View.OnClickListener {

    protected Button btnNip;
    protected Button btnIap;
    protected Button btnSupport;
    protected Button btnCampaigns;
    TextView nip_popup, iap_popup;
    /**
     * Holds the most recently shown info dialog. Both OK handlers read this field when clicked
     * instead of capturing a local variable.
     */
    AlertDialog alertDialog;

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
        nip_popup = (TextView) findViewById(R.id.nip_popup);
        nip_popup.setOnClickListener(this);
        iap_popup=(TextView)findViewById(R.id.iap_popup);
        iap_popup.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs rather than else-ifs, but the view ids differ, so one click
        // runs at most one branch.
        if (view.getId() == R.id.btnNip) {
            Intent intent = new Intent(getApplicationContext(), VaccineCardActivity.class);
            // The "vaccine" extra carries the program code; VaccineListFilterActivity reads an
            // extra of the same name and maps "NIP" and "IAP" to conducted_by codes.
            intent.putExtra("vaccine", "NIP");
            startActivity(intent);
        }
        if (view.getId() == R.id.nip_popup) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with no parent; setView then places it in the dialog.
            View dialogView = inflater.inflate(R.layout.activity_content_vaccine, null);
            dialogBuilder.setView(dialogView);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText("NIP Vaccine");
            TextView content = dialogView.findViewById(R.id.content);
            content.setText(getResources().getString(R.string.nip_vaccine_content));
            Button btnOk = dialogView.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
        if (view.getId() == R.id.btnIap) {
            Intent intent = new Intent(getApplicationContext(), VaccineCardActivity.class);
            intent.putExtra("vaccine", "IAP");
            startActivity(intent);
        }

        // Builds the same dialog as the NIP popup from the same layout, with the IAP title and
        // text.
        if (view.getId() == R.id.iap_popup) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);

            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.activity_content_vaccine, null);
            dialogBuilder.setView(dialogView);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText("IAP Vaccine");
            TextView content = dialogView.findViewById(R.id.content);
            content.setText(getResources().getString(R.string.iap_vaccine_content));
            Button btnOk = dialogView.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                }
            });
            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
        // The support and campaigns screens are started with no extras.
        if (view.getId() == R.id.btnSupport) {
            startActivity(new Intent(getApplicationContext(), VaccinesSupportActivity.class));
        }
        if (view.getId() == R.id.btnCampaigns) {
            startActivity(new Intent(getApplicationContext(), VaccineCampaignsActivity.class));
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
