/*
 * Dialog that asks for a mobile number to start a password reset, with a switch that shows its
 * labels in one of two languages. The choice is stored in AppPrefs as "Eng" or "Mal", and sendMsg
 * reads it again to pick the language of its error and toast texts. sendMsg checks the network and
 * the input, then passes the number to Api.forgotPwd with no callback. The reply comes back as a
 * BaseResponse event to the @Subscribe onResponse method, which either toasts and closes the
 * dialog or shows the server message on the input field.
 */
package fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.google.android.material.snackbar.Snackbar;

import fragments.BaseDialog;

import java.util.HashMap;

import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class ForgotDialog extends BaseDialog implements View.OnClickListener {

    EditText etUserName;
    View btnOk, btnCancel;
    Switch aSwitch;
    protected RelativeLayout forgetParent;
    Snackbar mySnackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_forgot, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        etUserName = view.findViewById(R.id.etUserName);
        forgetParent = view.findViewById(R.id.forgetPwParent);
        aSwitch = view.findViewById(R.id.switchVisitAgain);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only taps are acted on: setChecked below also fires this listener, but the
                // switch is not pressed then, so the initial setup does not rewrite the saved
                // language.
                if (compoundButton.isPressed()) {

                    // Checked means English, unchecked means the "Mal" labels; the label change
                    // and the saved preference always move together.
                    if (isChecked) {
                        setLabelsToEng(view);
                        AppPrefs.getInstance(getContext()).setSELECTED_LAN("Eng");
                    } else {
                        setLabelsToMal(view);
                        AppPrefs.getInstance(getContext()).setSELECTED_LAN("Mal");
                    }
                }

            }
        });


        // Any saved value other than "Eng" falls through to the "Mal" labels with the switch
        // unchecked.
        if (AppPrefs.getInstance(getContext()).getSELECTED_LAN().equals("Eng")) {
            setLabelsToEng(view);
            aSwitch.setChecked(true);
        } else {
            setLabelsToMal(view);
            aSwitch.setChecked(false);
        }


    }

    /**
     * Maps each view id to a string resource and sets the text. Every id must resolve to a
     * TextView or subclass in this layout, or the cast fails; HashMap order does not matter
     * because each entry is independent.
     */
    private void setLabelsToMal(View view) {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(R.id.textView14, R.string.mobile_number_email_mal);
        map.put(R.id.btnOk, R.string.send_mal);
        map.put(R.id.btnCancel, R.string.cancel_mal);

        for (int key : map.keySet()) {
            int value = map.get(key);
            ((TextView) view.findViewById(key)).setText(getString(value));
        }
    }

    /**
     * Same three views as setLabelsToMal, so adding a label means adding its id to both maps.
     */
    private void setLabelsToEng(View view) {


        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(R.id.textView14, R.string.mobile_number_email);
        map.put(R.id.btnOk, R.string.send);
        map.put(R.id.btnCancel, R.string.cancel);

        for (int key : map.keySet()) {
            int value = map.get(key);
            ((TextView) view.findViewById(key)).setText(getString(value));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnOk:
                sendMsg();
                break;

            case R.id.tvDate:
                DatePickerFragmentDialog datePickerFragmentDialog = DatePickerFragmentDialog.newInstance();
                datePickerFragmentDialog.show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    private void sendMsg() {
        // The language is read once here and decides the language of every message below.
        String lan = AppPrefs.getInstance(getContext()).getSELECTED_LAN();
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            if (lan.equals("Mal"))
                toast(getString(R.string.no_data_connection_mal));
            else
                toast(getString(R.string.no_data_connection));

            return;
        }

        String userName = etUserName.getText().toString();

        if (userName.isEmpty()) {
            if (lan.equals("Mal")) {
                // The "cannot be empty" template is filled with the field's name in the same
                // language.
                etUserName.setError(String.format(getString(R.string.cannot_be_empty_mal), getString(R.string.mobile_number_mal)));
            } else {
                etUserName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.mobile_number)));
            }
            return;
        }

        // Only presence is checked; the text goes unchanged under the "mobile_no" key.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile_no", userName);

        // No reply is handled here; the result arrives later in onResponse through the event bus.
        Api.getInstance().forgotPwd(map);


    }

    /**
     * Receives any BaseResponse posted on the event bus while this dialog is subscribed, so it
     * depends on forgotPwd posting its reply that way.
     */
    @Subscribe
    public void onResponse(BaseResponse body) {

        if (body.isSuccess()) {
            toast(body.getMessage());
            dismiss();

        } else {
            // On failure the dialog stays open and the server message is shown on the field so the
            // user can correct it and resend.
            etUserName.setFocusable(true);
            etUserName.setError(body.getMessage());
            etUserName.requestFocus();


        }
    }

}
