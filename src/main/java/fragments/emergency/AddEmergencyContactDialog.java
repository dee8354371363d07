/*
 * Creates or edits one emergency contact and uploads it as a multipart request. onViewCreated
 * fills the form from the "data" argument when editing, and disables the primary checkbox when a
 * locally stored contact is already primary. The contact picker, the camera and the gallery all
 * report back through onActivityResult, which fills the name and number fields or runs the chosen
 * image through the cropper into selectedFile. saveContact validates the fields, builds the parts
 * and calls Api.addEmrContact. The result arrives later on the EventBus subscriber onAddContact,
 * which refreshes the host activity and closes the dialog on success.
 */
package fragments.emergency;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import api.Api;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fragments.BaseDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import models.objectModel.ContactsModel;
import models.responseModel.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.EmergencyContactsActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.query.Select;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.ImageUtils;
import utils.NetWorkUtils;

public class AddEmergencyContactDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "AddEmergencyContactDial";

    /**
     * Creates an empty .jpg in the shared public Pictures directory and throws IOException if that
     * fails. createTempFile adds random characters after the "JPEG_<timestamp>_" prefix, so two
     * calls in the same second still get different files.
     */
    public static File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_" + getTimeStamp() + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Gives fourteen digits running from year down to second, so names built from it sort in time
     * order; the default locale only affects digit shapes.
     */
    public static String getTimeStamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_emergency_contact, container, false);
    }

    /**
     * Request codes matched in onActivityResult (contact picker) and onRequestPermissionsResult
     * (contacts permission).
     */
    private static final int PICK_CONTACT = 1000;
    private static final int RQ_PICK_CONTACT = 2000;
    EditText etName;
    EditText etNumber;
    EditText etRelation;
    View btnPickContact;
    CheckBox cbPrimary;
    CheckBox cbLifeeContact;
    View btnOk;
    ImageView btnEdit;
    View btnCancel;
    ImageUtils imageUtils;
    TextView tvTitle;
    List<ContactsModel> list;
    /**
     * Image to upload. The camera path, the gallery path and finally the cropper each set it, and
     * saveContact attaches it only when it is non-null.
     */
    File selectedFile;
    boolean adding;
    /**
     * Set once an existing contact is loaded from the arguments.
     */
    boolean isEditing;
    boolean isLifebee;
    boolean isEmergency;
    /**
     * Null when adding a contact; when editing it holds the model from the "data" argument, and
     * its cid is sent as the "id" part.
     */
    ContactsModel contactsModel;

    /**
     * Spinner choices used when the contact is marked with cbLifeeContact. The "Contact_lifebee"
     * argument replaces this list and may leave it null, in which case the spinner gets no
     * adapter.
     */
    List<String> lifebeContact = new ArrayList<>();
    Spinner spinner;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = view.findViewById(R.id.etDescription);
        etNumber = view.findViewById(R.id.etNumber);
        etRelation = view.findViewById(R.id.etRelation);
        btnPickContact = view.findViewById(R.id.btnPickContact);
        cbPrimary = view.findViewById(R.id.cbPrimary);
        cbLifeeContact = view.findViewById(R.id.cbLifeeContact);
        btnOk = view.findViewById(R.id.btnOk);
        btnEdit = view.findViewById(R.id.btnEdit);
        btnCancel = view.findViewById(R.id.btnCancel);
        ivEmContactImg  = view.findViewById(R.id.iv_emcontact_img);
        btnEdit.setOnClickListener(this);
        btnPickContact.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        imageUtils = new ImageUtils();
        // Switches between typing a number and choosing one from the spinner. Checking prefills
        // the relation with a fixed label and hides etNumber; unchecking clears the relation and
        // shows etNumber again. saveContact later copies the spinner choice into etNumber.
        cbLifeeContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isLifebee=true;
                    etRelation.setText("Lifebee Contact");
                    view.findViewById(R.id.chooseLifebeeSpin).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.Spinline).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.etNumber).setVisibility(View.GONE);
                } else{
                    isLifebee=false;
                    etRelation.setText("");
                    view.findViewById(R.id.chooseLifebeeSpin).setVisibility(View.GONE);
                    view.findViewById(R.id.Spinline).setVisibility(View.GONE);
                    view.findViewById(R.id.etNumber).setVisibility(View.VISIBLE);
                }
            }
        });
        // Without arguments the dialog opens empty for a new contact, isEmergency stays false and
        // the spinner shows the empty default list.
        if (getArguments() != null) {
            tvTitle = view.findViewById(R.id.tvTitle);
            isEmergency = getArguments().getBoolean("3");
            contactsModel = getArguments().getParcelable("data");
            lifebeContact = (ArrayList<String>)this.getArguments().getSerializable("Contact_lifebee");
            Log.e("lifebeeContacts", "lifebeeContacts is "+new Gson().toJson(lifebeContact));
            if (contactsModel != null) {
                tvTitle.setText(R.string.edit_contact);
                etName.setText(contactsModel.getName());
                etNumber.setText(contactsModel.getPhoneNumber());
                etRelation.setText(contactsModel.getRelation());
                // Primary is stored as "Y"/"N" and the app-contact flag as "1" or anything else;
                // both are mapped back onto the checkboxes.
                cbPrimary.setChecked(contactsModel.isPrimary().equals("Y"));
                isEditing = true;
                if(contactsModel.getIs_lifebee_contact().equals("1")) {
                    isLifebee = true;
                }else{
                    isLifebee = false;
                }
                // If this changes the checkbox to checked, the listener above runs and overwrites
                // the relation just set with its fixed label.
                cbLifeeContact.setChecked(isLifebee);

                String people_image = contactsModel.getProfileImage();
                // A missing image or a URL containing "no-image" keeps the placeholder background;
                // otherwise Glide loads the remote image.
                if (people_image == null || people_image.contains("no-image")) {
                    ivEmContactImg.setBackground(getResources().getDrawable(R.drawable.pic_background));
                } else {
                    Glide.with(getActivity())
                            .load(contactsModel.getProfileImage())
                            .into(ivEmContactImg);
                }
            }
        }
            spinner = (Spinner) view.findViewById(R.id.chooseLifebeeSpin);
            if(lifebeContact!=null) {
                ArrayAdapter<String> drAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, lifebeContact);
                drAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(drAdapter);
            }

        // If any locally cached contact is already primary, the user can no longer toggle the box.
        // Its current state, including one restored while editing, is still what saveContact
        // sends.
        list = new Select().from(ContactsModel.class)
                .where("primary_contact = ?", "Y")
                .execute();
        if (list.size() > 0) {
            cbPrimary.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnEdit:
                getFiles();
                break;
            case R.id.btnOk:
                saveContact();
                break;
            case R.id.btnPickContact:
                pickUpContact();
                break;
        }

    }
    final int STORAGE_PERMISSION_RC = 1000;

    /**
     * Checks run in this order and stop at the first failure: network, empty name, empty number, a
     * number shorter than six characters ("12345" is rejected, "123456" passes), then empty
     * relation. All text values go out as multipart/form-data string parts keyed by field name.
     * The server's answer is not returned here; it is delivered to onAddContact.
     */
    private void saveContact() {
        // For app contacts the number field is hidden, so the spinner's selection is copied into
        // it first, letting the same validation and upload path apply.
        if(isLifebee){
            Object selectedItem = spinner.getSelectedItem();
            if (selectedItem == null) {
                toast(String.format(getString(R.string.cannot_be_empty), getString(R.string.mobile_number)));
                return;
            }
            String spinner_string = selectedItem.toString();
            etNumber.setText(spinner_string);
        }
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        String name = etName.getText().toString(), number = etNumber.getText().toString(),
                relation = etRelation.getText().toString();
        if (name.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.first_name)));
            return;
        }
        if (number.isEmpty()) {
            etNumber.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.mobile_number)));
            return;
        }

        if (number.length() < 6) {
            etNumber.setError(getString(R.string.invalid_phone_number));
            return;
        }

        if (relation.isEmpty()) {
            etRelation.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.relation)));
            return;
        }
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        // A new contact is rejected if its number is already among the locally stored emergency
        // contacts. An edit instead sends the existing cid as "id", the only part that differs
        // between creating and updating.
        if (!isEditing) {
            if ((!isEditing) && checkIfExists(number)) {
                Log.d(TAG, "saveContact: Create");
                toast(getString(R.string.number_already_exists));
                return;
            }
            contactsModel = new ContactsModel();
            contactsModel.setId("0");
        } else {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), contactsModel.getCid());
            hashMap.put("id", requestBody);
        }
        contactsModel.setName(name);
        contactsModel.setPhoneNumber(number);
        contactsModel.setRelation(relation);
        contactsModel.setEmergency(isEmergency ? 1 : 0);
        contactsModel.setPrimary(cbPrimary.isChecked() ? "Y" : "N");
        // The server gets the app-contact flag as "1" or "0", while primary goes as "Y" or "N".
        int LifeBee = isLifebee?1:0;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), AppPrefs.getInstance(getContext()).getAuthKey());
        hashMap.put("auth_key", requestBody);

        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), contactsModel.getName());
        hashMap.put("contact_name", requestBody);

        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), contactsModel.getPhoneNumber());
        hashMap.put("contact_phone", requestBody);

        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), contactsModel.getRelation());
        hashMap.put("contact_relation", requestBody);

        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), contactsModel.isPrimary());
        hashMap.put("contact_primary", requestBody);

        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(LifeBee));
        hashMap.put("is_lifebee_contact", requestBody);

        // The filename is packed into the map key. When the key is written inside the part's
        // name="..." header, as Retrofit part maps do, the header gains a filename attribute for
        // the image.
        if (selectedFile != null) {
            RequestBody requestBodyImage = RequestBody.create(MediaType.parse("multipart/form-data"), selectedFile);
            hashMap.put("profile_image\"; filename=\"" + selectedFile.getName(), requestBodyImage);
        }


        // Stays visible until onAddContact dismisses it.
        showProgressDialog(getString(R.string.please_wait));
        Api.getInstance().addEmrContact(hashMap);
    }

    /**
     * Scans every locally stored contact with isEmergency = 1 and compares numbers as exact
     * strings, so "555 1234" and "5551234" count as different.
     */
    private boolean checkIfExists(String number) {
        List<ContactsModel> list = new Select().from(ContactsModel.class)
                .where("isEmergency = ?", 1)
                .execute();
        for (ContactsModel contactsModel : list) {
            if (number.equals(contactsModel.getPhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as checkIfExists, done as one query that returns the first matching row or null.
     */
    private boolean checkIfNExists(String number) {
        return new Select().from(ContactsModel.class)
                .where("phoneNumber = ?", number)
                .where("isEmergency = ?", 1)
                .executeSingle() != null;
    }

    /**
     * Without READ_CONTACTS it either shows a toast pointing to settings, when the system says a
     * rationale should be shown after an earlier denial, or requests read and write contacts
     * access with RQ_PICK_CONTACT. Either way it returns without picking. Once permission is held
     * it opens the system contact picker, whose result returns as PICK_CONTACT.
     */
    private void pickUpContact() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_CONTACTS)) {
                toast("Please goto app settings to grant permission");

            } else {
                requestPermissions(new String[]{
                        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
                }, RQ_PICK_CONTACT);
            }
            return;
        }
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);

    }

    /**
     * A grant of the first requested permission, READ_CONTACTS, re-enters pickUpContact, which now
     * passes the check and opens the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RQ_PICK_CONTACT) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickUpContact();
            } else {
                toast("No permission to access contacts");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs when a BaseResponse is posted on the EventBus, which needs this dialog to be registered
     * with the bus while the request is in flight. On success the host is cast to
     * EmergencyContactsActivity to reload its list, so the dialog must be shown from that
     * activity. A failure whose message equals the inactive-profile string is broadcast as
     * "inactiveUser" on RxBus instead of being shown as a toast.
     */
    @Subscribe
    public void onAddContact(BaseResponse response) {
        dismissProgressDialog();
        if (response.isSuccess()) {
            ((EmergencyContactsActivity) getActivity()).getEmergencyContacts();
            toast(response.getMessage());
            dismiss();
        } else {
            if (response.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            } else
                toast(response.getMessage());
        }
    }

    /**
     * The list position picked decides the action (0 is the camera, 1 the gallery), so the order
     * of PictureModes must match the switch cases.
     */
    public void getFiles() {
        String[] PictureModes = {"Camera", "Gallery"};
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.select_dialog_item, PictureModes);
        AlertDialog.Builder pictureDialogAdapter = new AlertDialog.Builder(getContext());
        pictureDialogAdapter.setTitle("Choose Image");
        pictureDialogAdapter.setAdapter(modeAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int mode) {
                switch (mode) {
                    case 0: // Camera
                        dispatchTakePictureIntent();
                        break;
                    case 1: // Gallery
                        selectFromGallery();
                        break;
                }
            }
        });
        AlertDialog dialog = pictureDialogAdapter.create();
        dialog.show();
    }

    /**
     * Creates the target file before launching the camera, so the camera writes its full-size
     * output there through a FileProvider content URI. The authority is the package name plus a
     * fixed suffix and must match a declared FileProvider. The launch waits 1.5 seconds, only
     * happens if the file was created, and returns as REQUEST_TAKE_PHOTO.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            selectedFile = null;
            try {
                selectedFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                // Error occurred while creating the File
                return;
            }
            final Uri photoURI = FileProvider.getUriForFile(getActivity(),
                    getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", selectedFile);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectedFile != null && isAdded()) {

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI); // where the camera writes the photo
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }, 1500);


        }
    }

    ImageView ivEmContactImg;
    /**
     * Request codes for the camera and the gallery, matched in onActivityResult.
     */
    private final int REQUEST_TAKE_PHOTO = 1001;
    private final int REQ_GALLERY_PIC = 1003;

    /**
     * Returns as REQ_GALLERY_PIC, carrying the picked image's content URI in the data.
     */
    private void selectFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_GALLERY_PIC);
    }

    /**
     * Only RESULT_OK results are processed here; a cropper failure arrives with the cropper's own
     * error result code and is only logged, and a cancelled photo drops the empty file made for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Reads the picked contact's _ID and HAS_PHONE_NUMBER. When it has a phone, the
                // Phone table is queried by CONTACT_ID and the first number, with spaces removed,
                // fills etNumber: "555 123 4567" becomes "5551234567". The display name fills
                // etName even when there is no number.
                case PICK_CONTACT:
                    Uri contactUri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(contactUri, null, null, null, null);
                    try {
                    if (cursor != null && cursor.moveToFirst()) {
                        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // Turning the flag into "true"/"false" text and parsing it back comes down
                        // to the flag equalling "1".
                        if (hasPhone.equalsIgnoreCase("1")) {
                            hasPhone = "true";
                        } else {
                            hasPhone = "false";
                        }
                        if (Boolean.parseBoolean(hasPhone)) {
                            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            if (phones != null && !phones.moveToFirst()) {
                                phones.close();
                                phones = null;
                            }
                            if (phones != null) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
                                etNumber.setText(phoneNumber);
                                phones.close();
                            }
                        }

                        String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        etName.setText(displayName);
                    }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                // Camera and gallery share the crop step. The camera has already written into
                // selectedFile, while a gallery pick is first resolved to a file path through the
                // MediaStore DATA column. The file is then opened in the cropper, whose output
                // returns as CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                case REQUEST_TAKE_PHOTO:
                case REQ_GALLERY_PIC:
                    if (requestCode == REQ_GALLERY_PIC) {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        String picturePath = c.getString(columnIndex);
                        c.close();
                        if (picturePath == null) {
                            toast("Unable to load the selected image");
                            break;
                        }
                        selectedFile = new File(picturePath);
                    }
                    CropImage.activity(Uri.fromFile(selectedFile))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(getContext(), this);
                    break;
                // The cropped copy replaces selectedFile, so the upload uses the cropped image,
                // and the image view shows it.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    selectedFile = new File(resultUri.getPath());
                    Glide.with(getActivity())
                            .load(resultUri)
                            .into(ivEmContactImg);
                    break;
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            result.getError().printStackTrace();
            Toast.makeText(getActivity(),"Dialog",Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            selectedFile = null;
        }
    }
}
