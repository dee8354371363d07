/*
 * Dialog that creates or edits a contact, typed in by hand or picked from the device's contacts.
 * An existing ContactsModel arrives as the "data" argument and prefills the fields, while the
 * "position" argument sets the category spinner. Saving checks the input, stores the model
 * locally, then has the parent ContactsFragment reload and sync it, so the dialog must be shown as
 * a child of a ContactsFragment. Picking runs through a permission request, then ACTION_PICK, then
 * onActivityResult, which fills in the name and the first phone number.
 */
package fragments.matrix.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fragments.BaseDialog;
import fragments.matrix.ContactsFragment;

import java.util.ArrayList;

import models.objectModel.ContactsModel;

import rc.lifebee.R;

public class AddContactDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Separate request codes tell the picker result apart from the permission result.
     */
    private static final int PICK_CONTACT = 1000;
    private static final int RQ_PICK_CONTACT = 2000;
    View btnPickContact;
    EditText etName;
    EditText etNumber;
    Spinner spinnerCategory;
    View btnOk;
    View btnCancel;
    /**
     * Spinner index taken from the "position" argument and applied after the adapter is set.
     */
    int positionSelected = 0;

    ContactsModel contactsModel;

    public AddContactDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = view.findViewById(R.id.etDescription);
        etNumber = view.findViewById(R.id.etNumber);
        spinnerCategory = view.findViewById(R.id.spinnerCategory);
        btnPickContact = view.findViewById(R.id.btnPickContact);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnPickContact.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if (getArguments() != null) {
            contactsModel = getArguments().getParcelable("data");
            if (contactsModel != null) {
                etName.setText(contactsModel.getName());
                etNumber.setText(contactsModel.getPhoneNumber());
                // Stored contact types are 1-based strings while spinner positions are 0-based, so
                // type "2" selects index 1; this runs before the adapter is set, and the later
                // selection from "position" decides what is shown.
                spinnerCategory.setSelection(Integer.parseInt(contactsModel.getContactType()) - 1);
            }
        }
        positionSelected = getArguments().getInt("position");
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                getContext().getResources().getStringArray(R.array.contact_type_list));
        spinnerCategory.setAdapter(arrayAdapter);
        spinnerCategory.setSelection(positionSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPickContact:
                pickUpContact();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                saveContact();
                break;
        }
    }

    private void saveContact() {
        String name = etName.getText().toString();
        // Checks run in order of name, number, then number length, and the first failing field
        // gets an error while the dialog stays open.
        if (name.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.first_name)));
            return;
        }
        String number = etNumber.getText().toString();
        if (number.isEmpty()) {
            etNumber.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.mobile_number)));
            return;
        }
        // Numbers under 6 characters are rejected: "12345" fails, "123456" passes.
        if (number.length() < 6) {
            etNumber.setError(getString(R.string.invalid_phone_number));
            return;
        }
        // New contacts start with id "0" and synced 0; an edited contact keeps its existing id and
        // synced value.
        if (contactsModel == null) {
            contactsModel = new ContactsModel();
            contactsModel.setId("0");
            contactsModel.setSynced(0);
        }

        contactsModel.setName(name);
        contactsModel.setPhoneNumber(number);

        // Converts the 0-based spinner position back to the 1-based type: the third item, position
        // 2, is stored as "3"; emergency is always set to 0.
        contactsModel.setContactType(String.valueOf(spinnerCategory.getSelectedItemPosition() + 1));
        contactsModel.setEmergency(0);
        contactsModel.save();
        ArrayList<ContactsModel> arrayList = new ArrayList<>();
        arrayList.add(contactsModel);
        // The cast needs a ContactsFragment parent; loadByType refreshes its list before sync
        // sends only the contact just saved.
        ContactsFragment contactsFragment = (ContactsFragment) getParentFragment();
        contactsFragment.loadByType();
        contactsFragment.sync(arrayList, getActivity());
        toast(String.format(getString(R.string.added), getString(R.string.contacts)));
        dismiss();
    }

    private void pickUpContact() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_CONTACTS)) {
                // No explanation needed; request the permission
                requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS},
                        RQ_PICK_CONTACT);
            } else {
                toast("Please goto app settings to grant permission");
            }
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RQ_PICK_CONTACT:
                // Only the first result, READ_CONTACTS, is checked; when it is granted,
                // pickUpContact runs again and now opens the picker.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickUpContact();
                } else {
                    toast("No permission to access contacts");
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_CONTACT) {
            Uri contactUri = data.getData();
            Cursor cursor = getActivity().getContentResolver()
                    .query(contactUri, null, null, null, null);
            try {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                String id = cursor.getString(columnIndex);
                String hasPhone = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is "1" when the contact has a number; the phone table is then
                // queried by CONTACT_ID, the first row is used and spaces are stripped, so "12 34
                // 56" becomes "123456".
                if (hasPhone.equalsIgnoreCase("1")) {
                    Cursor contactNumberCursor = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    try {
                    if (contactNumberCursor != null && contactNumberCursor.moveToFirst()) {
                        String number = contactNumberCursor.getString(contactNumberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        number = number.replace(" ", "");
                        etNumber.setText(number);
                        contactNumberCursor.close();
                    }
                    } finally {
                        if (contactNumberCursor != null) {
                            contactNumberCursor.close();
                        }
                    }
                }

                // The display name is filled in whether or not a number was found.
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                etName.setText(name);
                cursor.close();
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
