/*
 * Shows the time-in-range graph page in a WebView, using values that TriRangeAdapter saved in
 * AppPrefs before starting this activity. The URL joins the API base URL with the stored auth key,
 * a patient id fixed at "1" and the stored date as path segments.
 */
package adapters;

import api.Api;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import rc.lifebee.R;
import rc.lifebee.activeandroid.util.Log;

import utils.AppPrefs;

public class TriRangeWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tri_range_web_view);
        getIntent();

        WebView webView =(WebView) findViewById(R.id.triWeb);
        String authKey=AppPrefs.getInstance(getApplicationContext()).getAuthKey();
         String patientID=String.valueOf(1);
        // String.valueOf turns a null date into the text "null" rather than throwing.
        String endDate=String.valueOf(AppPrefs.getInstance(getApplicationContext()).getDateTriRange());
        String id=String.valueOf(AppPrefs.getInstance(getApplicationContext()).getTriRangeUserId());
        Log.d("triweb","kikl"+endDate);


        // The auth key and date go straight into the URL path with no encoding.
        // The page is served by the API server the app talks to.
        String URL = Api.baseUrl() + "get_time_in_range_graph/" + authKey + "/"  + patientID  + "/"+endDate;
        webView.loadUrl(URL);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Lets the page run scripts, and the later setting gives it DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Mixed-content settings exist only from API 21, so older versions keep the WebView
        // default; NEVER_ALLOW blocks http resources on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient());
    }

}
