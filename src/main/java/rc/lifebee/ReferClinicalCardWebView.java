/*
 * The fatty liver clinical card: the page the server renders from the account's fatty liver
 * records, to be shown to (referred to) a doctor. It is loaded from the API server the app is
 * pointed at, addressed by the signed-in account's auth key.
 */
package rc.lifebee;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import api.Api;

import utils.AppPrefs;

public class ReferClinicalCardWebView extends BaseActivity {

    /** Endpoint of the clinical card page under the API base URL. */
    static final String CLINICAL_CARD = "fatty_liver_clinical_card/";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_clinical_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.clinical_card));

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(cardUrl());
    }

    String cardUrl() {
        return Api.baseUrl() + CLINICAL_CARD + AppPrefs.getInstance(this).getAuthKey();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {
    }
}
