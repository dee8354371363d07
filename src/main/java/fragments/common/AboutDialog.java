/*
 * Shows a web page inside a WebView in a dialog with a close button. onCreateView inflates the
 * layout and wires the views. onViewCreated then takes the address from the "urlType" argument, or
 * the about page when no arguments were given, and loads it. Links tapped inside the page stay in
 * the same WebView, except tel: links, which open the dialer.
 */
package fragments.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import fragments.BaseDialog;

import rc.lifebee.R;

public class AboutDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Page addresses for the dialog; ABOUT_US is the fallback when the fragment has no arguments.
     */
    public static final String PRIVACY = "https://www.app.example/privacy?device=mobile";
    public static final String TERMS = "https://www.app.example/terms?device=mobile";
    public static final String ABOUT_US = "https://www.app.example/api/contact_page";
    protected WebView webView;
    protected View rootView;
    protected ImageView btnClose;

    public AboutDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.about_dialog, container, false);
        // initView runs here, before onViewCreated, so webView already exists when the page is
        // loaded.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = "";
        if(getArguments() != null) {
            url = getArguments().getString("urlType");
        }else{
            url = ABOUT_US;
        }

        Log.d("jhfgdsjfg", "onViewCreated: "+url);

        webView.loadUrl(url);

    }

    private void initView(View view) {
        webView = view.findViewById(R.id.webView);
        // JavaScript is turned on before any page loads, so scripts on the first page run too.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnClose){
            dismiss();
        }
    }

    class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            if(url.startsWith("tel:")){
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(call);
            }else   view.loadUrl(url);

            return true;
        }
    }
}
