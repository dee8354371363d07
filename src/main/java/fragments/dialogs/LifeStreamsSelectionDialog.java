/*
 * Turns the ticked lifestream checkboxes into a list of fixed keys and publishes it on the default
 * EventBus as an ArrayList<String>, where subscribers for that type receive it. Next requires at
 * least one ticked box before it posts and closes. Cancel posts the list as it stands and closes
 * without reading the boxes.
 */
package fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import fragments.BaseDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

/**
 * Dialog which shows the lifestream types.
 * <p>
 * The selected types are posted with the event bus.
 */

public class LifeStreamsSelectionDialog extends BaseDialog implements View.OnClickListener {
    protected CheckBox cbFever;
    protected CheckBox cbHeadache;
    protected CheckBox cbPain;
    protected CheckBox cbCough;
    protected CheckBox cbSM;
    CheckBox covidCheckBox;
    CheckBox fattyliverCheckBox;
    protected Button btnCancel;
    protected Button btnNext;
    protected View rootView;
    /**
     * This is the one list instance that both buttons post; Next appends keys to it.
     */
    ArrayList<String> selectedItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_lifetream_selection, container, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View view) {
        cbFever = (CheckBox) view.findViewById(R.id.cbFever);
        cbHeadache = (CheckBox) view.findViewById(R.id.cbHeadache);
        cbPain = (CheckBox) view.findViewById(R.id.cbPain);
        cbCough = (CheckBox) view.findViewById(R.id.cbCough);
        cbSM = (CheckBox) view.findViewById(R.id.cbSM);
        covidCheckBox = view.findViewById(R.id.covid);
        fattyliverCheckBox = view.findViewById(R.id.fattyLiver);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnNext = (Button) view.findViewById(R.id.btnNext1);
        btnNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            // Posts without adding any keys, so the list holds only what earlier Next presses
            // appended, or nothing if there were none.
            EventBus.getDefault().post(selectedItems);
            dismiss();
        }

        if (v.getId() == R.id.btnNext1) {
            // The check covers fever, headache, pain, cough, sm and fatty liver; if none is ticked
            // a toast appears and the dialog stays open.
            if (!cbFever.isChecked() && !cbHeadache.isChecked() && !cbPain.isChecked() && !cbCough.isChecked() && !cbSM.isChecked() && !fattyliverCheckBox.isChecked()) {
                toast("Select atleast one lifestream type");
            } else {
                // Keys are appended in this fixed order whatever the order of ticking, so ticking
                // cough and then fever posts ["fever", "cough"].
                if (cbFever.isChecked()) {
                    selectedItems.add("fever");
                }

                if (cbHeadache.isChecked()) {
                    selectedItems.add("headache");

                }

                if (cbPain.isChecked()) {
                    selectedItems.add("pain");
                }
                if (cbCough.isChecked()) {
                    selectedItems.add("cough");
                }
                if (cbSM.isChecked()) {
                    selectedItems.add("sm");
                }
                if (fattyliverCheckBox.isChecked())
                    selectedItems.add("fattyliver");
                EventBus.getDefault().post(selectedItems);

                dismiss();
            }

        }
    }
}
