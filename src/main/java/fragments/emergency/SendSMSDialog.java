/*
 * Shows a dialog that lists the stored emergency contacts, lets the user type a message and pick
 * recipients, then passes both to LbSmsManager. onViewCreated loads the contacts and binds them to
 * the adapter, which holds the checked state. onClick checks the text and the selection, and
 * sendSMS then collects the checked numbers and sends. The adapter must therefore be set before OK
 * is pressed.
 */
package fragments.emergency;

import adapters.matix.EmergencyContactsListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.BaseDialog;

import java.util.List;

import models.objectModel.ContactsModel;

import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.LbSmsManager;

public class SendSMSDialog extends BaseDialog implements View.OnClickListener {

    RecyclerView emContactsList;
    Button btnCancel, btnOk;
    TextView etSmsDeatil;
    EmergencyContactsListAdapter emergencyContactsListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_send_emergency_sms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emContactsList = view.findViewById(R.id.lv_emContacts);
        emContactsList.setLayoutManager(new LinearLayoutManager(getContext()));
        etSmsDeatil = view.findViewById(R.id.etSmsDeatil);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Only rows whose isEmergency column equals 1 are listed. An empty result gives an empty
        // list, and pressing OK then shows the selection-failure toast.
        List<ContactsModel> list = new Select().from(ContactsModel.class).where("isEmergency = ?", 1).execute();
        emergencyContactsListAdapter = new EmergencyContactsListAdapter(list);
        emContactsList.setAdapter(emergencyContactsListAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                // Text made only of whitespace counts as empty: "  " trims to length 0, so the
                // field is marked with an error and nothing is sent.
                if (etSmsDeatil.getText().toString().trim().length() > 0) {
                    if (!emergencyContactsListAdapter.getCheckedContacts().isEmpty()) {
                        sendSMS();
                    } else
                        toast(getString(R.string.msg_selection_failure));

                } else
                    etSmsDeatil.setError(getString(R.string.msg_is_empty));

                break;
        }

    }

    private void sendSMS() {
        String message = etSmsDeatil.getText().toString().trim();
        if (message.isEmpty())
            message = getString(R.string.help_medical_emergency);
        // The array is sized to the checked count. With two contacts ticked, phoneNumber holds
        // indexes 0 and 1 in the order the adapter returns them.
        String[] phoneNumber = new String[emergencyContactsListAdapter.getCheckedContacts().size()];
        for (int i = 0; i < emergencyContactsListAdapter.getCheckedContacts().size(); i++) {
            phoneNumber[i] = emergencyContactsListAdapter.getCheckedContacts().get(i).getPhoneNumber();
        }
        // The stored auth key is passed along with the message and numbers. The success toast and
        // dismiss follow the sendSms call with no check of its outcome.
        LbSmsManager.getInstance().sendSms(message, AppPrefs.getInstance(getContext()).getAuthKey(), phoneNumber);
        toast(getString(R.string.msg_success));
        dismiss();
    }
}
