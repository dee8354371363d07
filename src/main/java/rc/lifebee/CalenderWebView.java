/*
 * Loads a web link inside a WebView. The link comes from the launching intent, and "/0/" plus the
 * stored auth key is appended to it. The view loads it, then gets JavaScript, DOM storage and
 * automatic images switched on.
 */
package rc.lifebee;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import utils.AppPrefs;

public class CalenderWebView  extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_web_view);

        String authKey =  AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        String userid =  AppPrefs.getInstance(getApplicationContext()).getNewUserId();
        String appoinmentLink = getIntent().getStringExtra("recenthomelabs");
        getIntent().getStringExtra("curenttestid");
        Log.d("fffff","jshsh"+appoinmentLink);
        Log.d("fffff","jshshuser"+userid);
        // Appends a zero segment and the auth key as path segments. For example, link "abc" with
        // key "k1" becomes "abc/0/k1".
        appoinmentLink=appoinmentLink+"/0"+"/"+authKey;
        // log the link without the trailing auth key
        Log.d("kkkk","jshsh"+appoinmentLink.substring(0, appoinmentLink.length() - String.valueOf(authKey).length()));
        WebView webView=findViewById(R.id.calender_web_view);
        webView.loadUrl(appoinmentLink);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // A plain WebViewClient makes links the page follows open inside this WebView rather than
        // in an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Pages served over HTTPS may not load HTTP sub-resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient());

    }
}
