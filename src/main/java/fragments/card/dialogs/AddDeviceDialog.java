/*
 * Shows a dialog for adding a device: a name field with autocomplete suggestions, status and
 * field-strength spinners filled from local tables, a category spinner, a description and an
 * optional picture taken with the camera or picked from the gallery. Choosing a suggestion copies
 * its status and strength into the spinners and locks them until the name is edited again. OK
 * sends everything as one multipart request and, when the server reports success, asks the parent
 * DevicesFragment to reload its devices. When a search finds no match, a link opens a second
 * dialog that posts the typed name as a device suggestion. The picked picture, the spinner ids and
 * the chosen suggestion live in fields shared by these callbacks.
 */
package fragments.card.dialogs;

import adapters.card.DeviceSearchAdapter;
import adapters.card.DeviceStatusAdapter;
import adapters.card.DeviceStrengthAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import api.Api;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fragments.BaseDialog;
import fragments.card.DevicesFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import models.objectModel.DeviceAutoCompleteModel;
import models.objectModel.DeviceModel;
import models.objectModel.DeviceStatusModel;
import models.objectModel.FieldStrengthModel;
import models.responseModel.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddDeviceDialog extends BaseDialog implements View.OnClickListener {
    AutoCompleteTextView etName;
    /**
     * Static, so the static noDeviceFoundResponse and outside code can reach them; they always
     * point at the views of the dialog instance that most recently ran onViewCreated.
     */
    public static TextView etStatus;
    public static TextView etStrength;
    EditText etDescription;
    TextView devicePic;
    Spinner spinrStatus, spinrFieldStrength, spinnerCategory;
    View btnOk, btnCancel;
    DeviceStatusAdapter statusAdapter;
    DeviceStrengthAdapter deviceStrengthAdapter;
    List<DeviceStatusModel> statusModels;
    List<FieldStrengthModel> strengthModels;
    public static LinearLayout device_add;
    public static TextView error_when_no_med;
    public static LinearLayout etName_suggest;
    /**
     * statId and filterStrengthId are written only by the spinner listeners, while status and
     * fieldStrength are read from the text fields in saveFile.
     */
    String statId, filterStrengthId, status, fieldStrength;
    boolean strengthExists;
    boolean statusExists;
    /**
     * Request codes that onActivityResult uses to tell the camera result apart from the gallery
     * result.
     */
    private final int REQUEST_TAKE_PHOTO = 1001;
    private final int REQ_GALLERY_PIC = 1003;
    /**
     * Media type given to every part of the multipart save request, text fields included.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";


    boolean deviceNameExists;
    String drugId;
    /**
     * Picture that will be uploaded; while it is null, no image part is sent.
     */
    File file;
    /**
     * File the camera writes into; it is created before the camera starts and is copied to file
     * only when the camera returns RESULT_OK.
     */
    private File photoFile;
    /**
     * Suggestion picked from the autocomplete list; while it is set, a further edit of the name
     * unlocks the spinners again.
     */
    DeviceAutoCompleteModel searchModel;
    private static final int PERMISSION_RC = 1020;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = view.findViewById(R.id.etName);
        etStatus = view.findViewById(R.id.etStatus);
        etStrength = view.findViewById(R.id.etStrength);
        device_add = view.findViewById(R.id.device_add);
        error_when_no_med = view.findViewById(R.id.error_when_no_med);
        etName_suggest = view.findViewById(R.id.etName_suggest);
        spinrStatus = view.findViewById(R.id.spinrStatus);
        // Rows are read from the local table, and the list order is the spinner order, so the
        // selection listener below can index this same list by position.
        statusModels = new Select().from(DeviceStatusModel.class).execute();


        statusAdapter = new DeviceStatusAdapter(statusModels);
        spinrStatus.setAdapter(statusAdapter);
        spinrFieldStrength = view.findViewById(R.id.spinrFieldStrength);
        strengthModels = new Select().from(FieldStrengthModel.class).execute();

        deviceStrengthAdapter = new DeviceStrengthAdapter(strengthModels);
        spinrFieldStrength.setAdapter(deviceStrengthAdapter);
        etDescription = view.findViewById(R.id.etDeviceDescription);
        devicePic = view.findViewById(R.id.tvDevicePic);
        spinnerCategory = view.findViewById(R.id.device_category);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        devicePic.setOnClickListener(this);
        DeviceSearchAdapter deviceSearchAdapter = new DeviceSearchAdapter(getContext());
        etName.setAdapter(deviceSearchAdapter);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change that inserts no characters is a deletion; it drops the picked
                // suggestion and unlocks the spinners so status and strength can be chosen by
                // hand.
                if (count == 0) {
                    spinrStatus.setEnabled(true);
                    spinrFieldStrength.setEnabled(true);
                    spinrStatus.setFocusable(true);
                    spinrFieldStrength.setFocusable(true);
                    searchModel = null;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable_text = s.toString();
                Log.e("Editable_text", editable_text + " ");
                // Typing after a suggestion was picked unlocks the spinners, but searchModel is
                // cleared only by a deletion.
                if (searchModel != null) {
                    spinrStatus.setEnabled(true);
                    spinrFieldStrength.setEnabled(true);
                    spinrStatus.setFocusable(true);
                    spinrFieldStrength.setFocusable(true);
                }
                // An empty name hides the suggest-device link and its label.
                if (editable_text.equals("")) {

                    device_add.setVisibility(View.GONE);
                    etName_suggest.setVisibility(View.GONE);
                }

            }
        });
        // selectCategoryOfCurrent turns the suggestion's status and strength ids into spinner
        // positions. The setSelection calls then fire the item-selected listeners, which update
        // statId and filterStrengthId before the spinners are locked.
        etName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etDescription.requestFocus();
                searchModel = (DeviceAutoCompleteModel) parent.getItemAtPosition(position);
                spinrStatus.setSelection(statusAdapter.selectCategoryOfCurrent(searchModel.getStatusId()));
                spinrFieldStrength.setSelection(deviceStrengthAdapter.selectCategoryOfCurrent(searchModel.getFieldStrengthId()));
                spinrStatus.setEnabled(false);
                spinrFieldStrength.setEnabled(false);
                spinrStatus.setFocusable(false);
                spinrFieldStrength.setFocusable(false);
            }
        });


        spinrStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position back to the status id that saveFile sends as
                // status_id.
                statId = statusModels.get(position).getsId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinrFieldStrength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position back to the strength id that saveFile sends as
                // field_strength_id.
                filterStrengthId = strengthModels.get(position).getfId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Opens the suggestion dialog, filled in with whatever name is currently typed.
        device_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String device_name = etName.getText().toString();
                showSuggestDevice(device_name);
            }
        });
    }


    /**
     * OK runs the network save in saveFile, Cancel closes the dialog, and the picture label opens
     * the camera-or-gallery chooser.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                saveFile();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.tvDevicePic:
                getFiles();
                break;
        }
    }

    /**
     * Builds a local DeviceModel whose category is the spinner position plus one (position 2 gives
     * "3") and whose did is "0". It has the parent reload and then hands the model to the parent's
     * sync inside a one-element list. An empty name stops it before anything is built.
     */
    private void saveInfo() {
        String name = etName.getText().toString();
        if (name.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.device_name)));
            return;
        }
        String category = String.valueOf(spinnerCategory.getSelectedItemPosition() + 1);
        DeviceModel model = new DeviceModel();
        model.setDeviceName(name);
        model.setCategory(category);
        model.setUpdatedOn(TimeUtils.getTodayDateTime());
        model.setDid("0");
        DevicesFragment parent = ((DevicesFragment) getParentFragment());
        parent.loadDevice();
        ArrayList<DeviceModel> ls = new ArrayList();
        ls.add(model);
        parent.sync(ls);
        dismiss();
    }

    /**
     * The order of the items array must match the switch below: index 0 starts the camera and
     * index 1 opens the gallery.
     */
    public void getFiles() {
        String[] items = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertStyle);
        builder.setTitle(R.string.select_image);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dispatchTakePictureIntent();
                        break;
                    case 1:
                        selectFromGallery();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing if no app can handle image capture or if the target file cannot be created.
     * Otherwise the file is wrapped in a content URI through the app's FileProvider, and the
     * camera is started after a 1500 ms delay.
     */
    private void dispatchTakePictureIntent() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            photoFile = null;
            try {
                photoFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile == null) {
                return;
            }
            // getUriForFile needs the authority to match a provider declared for the app; the
            // camera is not started if createImageFile threw.
            final Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()),
                    "com.lifebee.android.provider", photoFile);

            // The isAdded check keeps startActivityForResult from running on a fragment that was
            // detached during the delay, where it would throw IllegalStateException.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (photoFile != null && isAdded()) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

                    }
                }
            }, 1500);
        }
    }

    /**
     * Its result comes back under REQ_GALLERY_PIC, where the chosen image is resolved to a path
     * and passed on to cropping.
     */
    private void selectFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Photo"), REQ_GALLERY_PIC);
    }

    /**
     * The checks run in order: network available, name not empty, then category position not 0, so
     * the first spinner entry counts as no choice. Unlike saveInfo, the position is sent
     * unchanged, so position 3 sends "3". Every value becomes a multipart part, and the progress
     * dialog shown here is closed in both callbacks.
     */
    private void saveFile() {
        if (!statusExists) {
            status = etStatus.getText().toString();
        }
        if (!strengthExists) {
            fieldStrength = etStrength.getText().toString();
        }
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        String name = etName.getText().toString();
        if (name.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.device_name)));
            return;
        }
        String category = String.valueOf(spinnerCategory.getSelectedItemPosition());
        if (category.equals("0")) {
            toast("Please choose category");
            return;
        }
        String desc = etDescription.getText().toString();
        showProgressDialog(getString(R.string.saving_device));
        HashMap<String, RequestBody> params = new HashMap<>();
        if (file != null) {
            // Putting the filename inside the map key makes Retrofit's part-map header read
            // name="image"; filename="…", so the server receives the picture as a file upload and
            // not as a plain field.
            params.put("image\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file));
        }
        Log.d("hoiutyjhotry", "saveFile: mCategory :" + category);
        params.put("auth_key", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), AppPrefs.getInstance(getContext()).getAuthKey()));
        params.put("action", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), "POST"));
        params.put("name", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), name));
        params.put("category_id", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), category));
        // statId and filterStrengthId are only set by the spinner selection listeners, which fire
        // after layout; if those have not yet run, these values are still null and are left out of
        // the request.
        if (statId != null) {
            params.put("status_id", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), statId));
        }
        if (filterStrengthId != null) {
            params.put("field_strength_id", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), filterStrengthId));
        }
        params.put("description", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), desc));

        // Success needs both an HTTP success and isSuccess in the body; the parent then reloads
        // its list and the dialog closes. A null body shows a generic error. A message equal to
        // the inactive-profile string publishes "inactiveUser" on RxBus, and any other message is
        // shown as a toast.
        Api.getInstance().getApiMethods().saveDevice(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse res = response.body();

                if (response.isSuccessful() && response.body().isSuccess()) {
                    ((DevicesFragment) getParentFragment()).getDevices();
                    dismiss();
                } else if (res == null) {
                    if (isAdded()) toast(getString(R.string.something_went_wrong));
                } else {
                    if (res.getMessage().equals(getString(R.string.inactive_profile))){
                        RxBus.publish("inactiveUser");
                    }
                    else Toast.makeText(getActivity(), res.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure shows the no-connection message, but only while the fragment is
            // still attached, because getString needs a context.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    /**
     * EventBus subscriber: it closes the progress dialog, closes this dialog only when the
     * response reports success, and shows the server message in both cases.
     */
    @Subscribe
    public void onDeviceSaved(BaseResponse response) {
        dismissProgressDialog();
        if (response.isSuccess()) {
            dismiss();
        }
        toast(response.getMessage());
    }

    /**
     * Static, so it works on the views of the most recently created dialog and can only be used
     * after onViewCreated has assigned them. An empty result list shows the add link and its
     * label, and any match hides them.
     */
    public static void noDeviceFoundResponse(List<DeviceAutoCompleteModel> asList) {
        if (asList.size() == 0) {
            device_add.setVisibility(View.VISIBLE);
            etName_suggest.setVisibility(View.VISIBLE);
        } else {
            device_add.setVisibility(View.GONE);
            etName_suggest.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the suggestion dialog from its own layout. Submit trims the name, refuses an empty
     * one with an inline error, and otherwise sends it and closes. Any exception while building is
     * only printed, so the user then sees no dialog.
     */
    private void showSuggestDevice(String device_name) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View view = getLayoutInflater().inflate(R.layout.dialog_device_layout, null);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            EditText etMedicineName = view.findViewById(R.id.etDeviceName);
            Button btnCancel = view.findViewById(R.id.btnCancel);
            Button btnSubmit = view.findViewById(R.id.addTemp);
            etMedicineName.setText(device_name);
            btnSubmit.setOnClickListener(medicineAddListener -> {
                String medicine_name = etMedicineName.getText().toString().trim();
                if (medicine_name.isEmpty()) {
                    etMedicineName.setFocusable(true);
                    etMedicineName.setError("Device name cannot be empty");
                    etMedicineName.requestFocus();
                    return;
                }
                submitOrder(medicine_name);
                dialog.cancel();
            });
            btnCancel.setOnClickListener(v -> {
                dialog.cancel();
            });
            // A color value of 0 is fully transparent, so only the inflated layout's own
            // background is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the name together with the stored auth key as a query map. Only a successful HTTP
     * response shows the server's message; every path, failure included, closes the progress
     * dialog.
     */
    private void submitOrder(String medicine_name) {
        showProgressDialog("please wait...");
        String auth_key = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> qu = new HashMap<String, String>();
        qu.put("auth_key", auth_key);
        qu.put("device_name", medicine_name);
        Api.getInstance().getApiMethods().suggestNewDevice(qu).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    toast(response.body().getMessage());

                } else {
                    dismissProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
            }
        });
    }


    /**
     * Only RESULT_OK results are handled, so a cancelled picker or cropper leaves file as it was.
     * For a gallery pick, file is first set to the original image and cropping is started; the
     * cropped file replaces it only when the cropper returns OK, so cancelling the crop keeps the
     * uncropped image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    file = photoFile;
                    break;
                case REQ_GALLERY_PIC:
                    Uri selectedImage = data.getData();
                    // The DATA column holds the image's file path on the device; a null path ends
                    // the handling without changing the label.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    if (picturePath == null) {
                        c.close();
                        return;
                    }
                    file = new File(picturePath);
                    c.close();
                    CropImage.activity(Uri.fromFile(file))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(getContext(), this);

                    break;
                // A result under code 1234 supplies the picture's path in a "file_path" extra, and
                // file is replaced only when that extra is present.
                case 1234:
                    if (data.hasExtra("file_path")) {
                        file = new File(data.getStringExtra("file_path"));
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    file = new File(CropImage.getActivityResult(data).getUri().getPath());
                    break;
            }
            // The label shows the path of whichever file was set last, so it is also what the next
            // save will upload.
            devicePic.setText(file.getPath());
        }
    }

}
