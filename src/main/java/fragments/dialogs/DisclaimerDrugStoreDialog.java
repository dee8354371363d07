/*
 * Shows the drug-store disclaimer and asks the user to accept it before DrugOrdersHome opens. The
 * disclaimer text comes from a string resource rendered as HTML. Choosing Yes reveals the proceed
 * button, which starts DrugOrdersHome and then closes the dialog. Any change to No closes the
 * dialog straight away.
 */
package fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fragments.BaseDialog;

import rc.lifebee.DrugOrdersHome;
import rc.lifebee.R;

public class DisclaimerDrugStoreDialog extends BaseDialog {

    protected RadioButton radioYes,radioNo;
    protected RadioGroup radioGropContainer;
    protected Button btnProceedToNext;
    protected TextView textDisclaimer;
    protected View rootView;

    public DisclaimerDrugStoreDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is drawn without a title, in the app's alert dialog style.
        setStyle(STYLE_NO_TITLE, R.style.AppCompatAlertDialogStyle1);

        rootView = inflater.inflate(R.layout.fragment_disclaimer_drug_store_dialog, container, false);
        // initView must run first, because the listeners below use the radio buttons and the
        // proceed button it looks up.
        initView(rootView);

        radioGropContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Yes shows the proceed button. No hides it with INVISIBLE, which keeps its space
                // in the layout so nothing shifts.
                if(radioYes.isChecked()){
                    btnProceedToNext.setVisibility(View.VISIBLE);
                }else if(radioNo.isChecked()){
                    btnProceedToNext.setVisibility(View.INVISIBLE);
                }
            }
        });


        btnProceedToNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drug orders screen is started before the dialog closes.
                Intent intent = new Intent(getContext(), DrugOrdersHome.class);
                startActivity(intent);
                dismiss();
            }
        });

       // This listener fires both when No is checked and when it is unchecked, so the dialog
       // closes as soon as No changes state.
       radioNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dismiss();
            }
        });

        return rootView;
    }

    private void initView(View view){
        // The disclaimer view is a TextView even though its id is webView. The resource string is
        // parsed as HTML so its markup shows as formatting.
        textDisclaimer = view.findViewById(R.id.webView);
        textDisclaimer.setText(Html.fromHtml(this.getString(R.string.drug_disclaimer_text)));

        radioYes = view.findViewById(R.id.radioYes);
        radioNo = view.findViewById(R.id.radioNo);
        btnProceedToNext = view.findViewById(R.id.btnproceed);

        radioGropContainer = view.findViewById(R.id.radioGropContainer);
    }

}
