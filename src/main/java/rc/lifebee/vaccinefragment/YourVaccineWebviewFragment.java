/*
 * Shows a web page inside the fragment: the URL passed as the "homeLabs" extra if present,
 * otherwise a vaccine card page for the member given as "vaccineUser". homeLabs takes precedence
 * when both are set. With neither extra, the WebView stays blank.
 */
package rc.lifebee.vaccinefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import api.Api;

import models.objectModel.VaccineUserModel;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

public class YourVaccineWebviewFragment extends Fragment {

    VaccineUserModel member;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.your_vaccine_list_webview, container, false);
        final WebView browser = v.findViewById(R.id.webView);
        // JavaScript is enabled before any load, so the page's scripts run from the first load.
        browser.getSettings().setJavaScriptEnabled(true);
        if (getActivity().getIntent().hasExtra("homeLabs")) {
            browser.loadUrl(getActivity().getIntent().getStringExtra("homeLabs"));
        } else if (getActivity().getIntent().hasExtra("vaccineUser")) {
            member = getActivity().getIntent().getParcelableExtra("vaccineUser");
            loadVaccineData(browser);
        }

        return v;
    }

    private void loadVaccineData(WebView browser) {
        // The path ends with the member's vid and then the loginId of the user returned by
        // BaseActivity.getUser_2(), in that order. Both are needed to address one member's card.
        String url =  Api.baseUrl() + "vaccinecard_details/" + member.getVid()+"/" + BaseActivity.getUser_2().loginId ;
        System.out.println("Hi"+url);
        browser.loadUrl(url);
    }
}
