/*
 * Shows a web page in a JavaScript-enabled WebView, chosen by which intent extra is present. A
 * "homeLabs" extra is itself the address to load, under the home_labs title. Otherwise a
 * parcelable "vaccineUser" member is used to build a vaccine-card details address from the
 * member's vid and the signed-in user's loginId.
 */
package rc.lifebee;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import models.objectModel.VaccineUserModel;

public class VaccineChartHomeLapsActivity extends BaseActivity {

    VaccineUserModel member;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vaccine_chart_home_laps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // homeLabs wins when both extras are set; with neither, the title is unchanged and the
        // WebView stays blank.
        if (getIntent().hasExtra("homeLabs")) {
            getSupportActionBar().setTitle(getString(R.string.home_labs));
            webView.loadUrl(getIntent().getStringExtra("homeLabs"));
        } else if (getIntent().hasExtra("vaccineUser")) {
            getSupportActionBar().setTitle(getString(R.string.vaccines));
            member = getIntent().getParcelableExtra("vaccineUser");
            loadVaccineData(webView);
        }
    }

    /**
     * member must already be set from the extra, because its vid forms part of the path and
     * getUser supplies the loginId.
     */
    private void loadVaccineData(WebView webView) {
        String url= "https://www.vaccine-portal.example/vaccinecard_details/"+member.getVid()+"/"+getUser_2().loginId;
        System.out.println("Hi"+url);
        webView.loadUrl(url);
    }

    @Override
    public void onTimeSet(long startTime, long endTime) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
