/*
 * Shows the details of one nearby health place chosen from a list passed in the arguments, and
 * offers directions to it. onCreateView reads the list plus the "loc", "position" and "id"
 * strings, binds the views, then picks the entry whose name equals "id" and fills the views from
 * it. The navigation button puts loc and position into a maps URL as the start and the
 * destination. The close icon dismisses the dialog.
 */
package fragments.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fragments.BaseDialog;

import java.util.List;

import rc.lifebee.R;

import utils.healthnearme_models.Result;

public class HealthNearDetailListDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "HealthNearDetailListDia";
    protected TextView tvShopName;
    protected TextView tvAddress;
    protected TextView tvMobile;
    protected TextView tvWorkingHours;
    protected TextView tvWeb;
    protected Button btnNavigation;
    protected View rootView;
    protected ImageView ivName;
    protected View viewName;
    protected ImageView ivAddress;
    protected View viewAddress;
    protected ImageView ivMobile;
    protected View viewMobile;
    protected ImageView ivHours;
    protected View viewHours;
    protected ImageView ivWeb;
    protected View viewWeb;
    protected ImageView ivClose;
    /**
     * Holds the entries received under the "data" key; "id" is matched against their names, not
     * against a separate identifier field.
     */
    List<Result> result;
    String loc;
    String position;
    String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.health_near_list_dialog, container, false);
        result = getArguments().getParcelableArrayList("data");
        loc = getArguments().getString("loc");
        position = getArguments().getString("position");
        id = getArguments().getString("id");
        initView(rootView);
        validateData();
        Log.d(TAG, "onCreateView: " + loc);
        return rootView;
    }

    private void initView(View view) {

        tvShopName = (TextView) view.findViewById(R.id.tvShopName);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvMobile = (TextView) view.findViewById(R.id.tvMobile);
        tvWorkingHours = (TextView) view.findViewById(R.id.tvWorkingHours);
        tvWeb = (TextView) view.findViewById(R.id.tvWeb);
        btnNavigation = (Button) view.findViewById(R.id.btnNavigation);
        ivName = (ImageView) view.findViewById(R.id.ivName);
        viewName = view.findViewById(R.id.viewName);
        ivAddress = (ImageView) view.findViewById(R.id.ivAddress);
        viewAddress = view.findViewById(R.id.viewAddress);
        ivMobile = (ImageView) view.findViewById(R.id.ivMobile);

        viewMobile = view.findViewById(R.id.viewMobile);
        ivHours = (ImageView) view.findViewById(R.id.ivHours);
        viewHours = view.findViewById(R.id.viewHours);
        ivWeb = (ImageView) view.findViewById(R.id.ivWeb);
        viewWeb = view.findViewById(R.id.viewWeb);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);

    }

    /**
     * Scans every entry and calls setUI for each one whose name equals id, so with duplicate names
     * the last match is what is shown. With no match the fields keep their layout values and
     * neither button gets a click listener, because those listeners are attached only in setUI.
     */
    private void validateData() {

        for (int i = 0; i < result.size(); i++) {

            if (id.equals(result.get(i).getName())) {
                setUI(result.get(i));
            }

        }
    }


    private void setUI(Result result) {
        tvShopName.setText(result.getName());
        tvAddress.setText(result.getVicinity());
        // The phone row (icon, text and divider) is made visible only when a number is present;
        // otherwise its visibility stays as the layout sets it. The website row below follows the
        // same rule.
        if (result.getFormattedPhoneNumber() != null) {
            ivMobile.setVisibility(View.VISIBLE);
            tvMobile.setVisibility(View.VISIBLE);
            viewMobile.setVisibility(View.VISIBLE);
            tvMobile.setText(result.getFormattedPhoneNumber());
        }
        if (result.getWebsite() != null) {
            ivWeb.setVisibility(View.VISIBLE);
            tvWeb.setVisibility(View.VISIBLE);
            viewWeb.setVisibility(View.VISIBLE);
            tvWeb.setText(result.getWebsite());
        }
        btnNavigation.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnNavigation) {


            // ACTION_VIEW lets the system choose an app that handles the URL; loc is inserted as
            // the start address and position as the destination, both as given.
            Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + loc + "&daddr=" + position + ""));
            startActivity(navigation);
        }

        if (v.getId() == R.id.ivClose) {
            dismiss();
        }
    }
}
