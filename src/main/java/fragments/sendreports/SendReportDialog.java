/*
 * Dialog that collects a report period, an optional email address, an active flag and a delivery
 * channel, and passes them to OnBtnClickListener when Send succeeds. The "fromProfile" argument
 * picks the mode: profile mode offers the Weekly/Monthly list, hides the channel cards and shows
 * the email field. Otherwise it offers the Today…One Year list, shows the channel cards and hides
 * the email field. Clicking a channel card swaps the visible views and relabels Cancel as "BACK",
 * and that label then drives onClick. A "reportsModel" argument pre-fills the email, the period
 * and the active checkbox.
 */
package fragments.sendreports;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fragments.BaseDialog;

import models.objectModel.ReportsModel;

import rc.lifebee.CustomReportsActivity;
import rc.lifebee.HomeActivity;
import rc.lifebee.MainMeuActivity;
import rc.lifebee.R;

public class SendReportDialog extends BaseDialog implements View.OnClickListener{
    OnBtnClickListener onBtnClickListener;
    EditText txtEmail;
    TextView emailHeaderTextView;
    Spinner ddTimeFrequency;
    TextView header;
    boolean isFromProfile;
    LinearLayout sendOptionLinearLayout;
    CheckBox cbActive;
    Button btnSend;
    Button btnCancel;
    boolean fromProfile = false;
    /**
     * Starts true in onViewCreated and is set false only by the whatAppOptionCardView card, so
     * send validates the email unless that card was chosen.
     */
    boolean toSendViaMail;
    RelativeLayout whatAppOptionCardView,mailOptionCardView;

    /**
     * Indices line up with the spinner positions sent as period: 0 Today, 1 One Week, 2 One Month,
     * 3 One Year.
     */
    String[] time_interval_report = {"Today","One Week", "One Month", "One Year"};
    /**
     * Used in profile mode, where period 0 means Weekly and 1 Monthly.
     */
    String[] time_interval_alert = {"Weekly", "Monthly"};

    /**
     * Holds the spinner index, except that the whatAppOptionCardView card forces 3 and BACK
     * restores it from the spinner.
     */
    int selectedPeriod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_send_report, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments()!=null){
            fromProfile = getArguments().getBoolean("fromProfile");
        }
        txtEmail = view.findViewById(R.id.txtEmail);
        emailHeaderTextView = view.findViewById(R.id.cccc);
        ddTimeFrequency = view.findViewById(R.id.ddtimefrequency);
        header = view.findViewById(R.id.header);
        sendOptionLinearLayout = view.findViewById(R.id.options);
        whatAppOptionCardView = view.findViewById(R.id.whatappoption);
        mailOptionCardView = view.findViewById(R.id.mailoption);

        cbActive = view.findViewById(R.id.cbActive);
        btnSend = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        ArrayAdapter arrayAdapter;
        // Without arguments fromProfile stays false, so the report mode below is used.
        if(fromProfile){
            arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, time_interval_alert);
        sendOptionLinearLayout.setVisibility(View.GONE);
        }
        else{
            arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, time_interval_report);
        sendOptionLinearLayout.setVisibility(View.VISIBLE);
        txtEmail.setVisibility(View.GONE);
        emailHeaderTextView.setVisibility(View.GONE);
        }
        arrayAdapter.setDropDownViewResource(R.layout.spinner_custom_dropdown);
        ddTimeFrequency.setAdapter(arrayAdapter);

        toSendViaMail=true;
        whatAppOptionCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    sendOptionLinearLayout.setVisibility(View.VISIBLE);
                    mailOptionCardView.setVisibility(View.GONE);
                    ddTimeFrequency.setVisibility(View.INVISIBLE);
                    whatAppOptionCardView.setVisibility(View.VISIBLE);
                    btnCancel.setText("BACK");
                    txtEmail.setVisibility(View.GONE);
                    emailHeaderTextView.setVisibility(View.GONE);
                    toSendViaMail = false;
                    // The spinner is hidden on this path, so the period is fixed at index 3, which
                    // is "One Year" in the report list.
                    selectedPeriod = 3;
            }
        });
        mailOptionCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOptionLinearLayout.setVisibility(View.GONE);
                btnCancel.setText("BACK");
                txtEmail.setVisibility(View.VISIBLE);
                emailHeaderTextView.setVisibility(View.VISIBLE);
                toSendViaMail  = true;
            }
        });
        btnSend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Keeps selectedPeriod in step with the spinner; with nothing selected the previous value
        // is kept.
        ddTimeFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPeriod = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after the spinner adapter is set, so the setSelection calls below index into the
        // list chosen for this mode.
        if(getArguments()!=null){
            fromProfile = getArguments().getBoolean("fromProfile");
            if(!fromProfile){
                cbActive.setVisibility(View.GONE);
            }else{
                cbActive.setVisibility(View.VISIBLE);
            }
            ReportsModel reportsModel = getArguments().getParcelable("reportsModel");
            if(reportsModel!=null){
                txtEmail.setText(reportsModel.getEmailId());
                // A send type containing "MON" selects index 1, which is Monthly in the profile
                // list; any other type selects index 0.
                if ((reportsModel.getSendType()).contains("MON")) {
                    ddTimeFrequency.setSelection(1);
                } else {
                    ddTimeFrequency.setSelection(0);
                }

                // The checkbox reflects a user status of exactly "1"; send writes it back as "1"
                // or "0".
                cbActive.setChecked((reportsModel.getUserStatus()).equals("1"));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.btnOk:
                send();
                break;
            case  R.id.btnCancel:
                // The button label doubles as the state flag: the card handlers set "BACK", this
                // branch restores the option view and resets it to "CANCEL", and any other label
                // dismisses.
                if(btnCancel.getText().equals("BACK")){
                    ddTimeFrequency.setVisibility(View.VISIBLE);
                    // Re-reads the spinner because the whatAppOptionCardView card may have
                    // overwritten selectedPeriod with 3.
                    selectedPeriod = ddTimeFrequency.getSelectedItemPosition();
                    txtEmail.setVisibility(View.GONE);
                    emailHeaderTextView.setVisibility(View.GONE);
                    btnCancel.setText("CANCEL");
                    sendOptionLinearLayout.setVisibility(View.VISIBLE);
                    mailOptionCardView.setVisibility(View.VISIBLE);
                    whatAppOptionCardView.setVisibility(View.VISIBLE);
                }else{
                    dismiss();
                }
                break;
        }
    }

    private void send(){
        String email="";
        if(toSendViaMail) {
            String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
            email = txtEmail.getText().toString();
            if (!email.matches(regex)) {
                txtEmail.setError(getString(R.string.invalid_email_address));
                // On a bad address the error shows on the field and the dialog stays open without
                // notifying the listener.
                return;
            }
        }
        // setOnBtnClickListener must be called before Send is pressed, since the listener is
        // invoked without a null check; email is "" when not sending by mail.
        onBtnClickListener.onClick(selectedPeriod, email, cbActive.isChecked() ? "1" : "0",toSendViaMail);
        dismiss();
    }

    private void navigateScreen(){
        Intent resultIntent = new Intent(getContext(), MainMeuActivity.class);
        startActivity(resultIntent);
    }

    private void navigateScreen1(){
        Intent resultIntent = new Intent(getContext(), HomeActivity.class);
        startActivity(resultIntent);
    }

    private void navigateScreen2(){
        Intent resultIntent = new Intent(getContext(), CustomReportsActivity.class);
        startActivity(resultIntent);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void setIsFromProfile(boolean isFromProfile) {
        this.isFromProfile = isFromProfile;
    }

    /**
     * period is the spinner index described on the interval arrays, isActive is "1" or "0", and
     * viaMail says whether email holds a validated address.
     */
    public interface OnBtnClickListener {
        void onClick(int period, String email, String isActive ,boolean viaMail);
    }
}
