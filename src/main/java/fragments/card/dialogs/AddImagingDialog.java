/*
 * Uploads an imaging record: a name, a category from a list the server sends, a result text, a
 * description and a required image from the camera or the gallery. When the view is built, the
 * status and field-strength spinners are filled from local tables, and a request is started for
 * the categories. Their names are shown in the category spinner in list order, so a spinner
 * position indexes listCategory directly. The camera writes into photoFile, which is copied to
 * file only on an OK result, so a cancelled capture keeps the earlier attachment. saveFile sends
 * all parts to saveImaging and, on success, asks the hosting FattyLiverImagingActivity to refresh
 * its list before closing.
 */
package fragments.card.dialogs;

import adapters.card.DeviceStatusAdapter;
import adapters.card.DeviceStrengthAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import api.Api;

import fragments.BaseDialog;
import fragments.card.DevicesFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.DeviceAutoCompleteModel;
import models.objectModel.DeviceModel;
import models.objectModel.DeviceStatusModel;
import models.objectModel.FieldStrengthModel;
import models.responseModel.BaseResponse;
import models.responseModel.ImagingCategoryItem;
import models.responseModel.ImagingCategoryList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.FattyLiverImagingActivity;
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

public class AddImagingDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "ContentValues";
    View btnCancel, btnOk;
    TextView imageerror;
    AutoCompleteTextView etName;
    TextView etStrength;
    Spinner spinnerCategory;
    TextView  devicePic;
    EditText etDescription;
    EditText edt_Status;
    /**
     * The attachment that saveFile uploads; it is set from photoFile, from a gallery pick or from
     * a 1234 result carrying "file_path".
     */
    File file;
    /** The photo file the camera was asked to fill; it becomes file once a picture is taken. */
    File photoFile;
    DeviceAutoCompleteModel searchModel;
    TextView etStatus;
   /**
    * Holds the same rows the status adapter shows, so a spinner position maps onto this list.
    */
   List<DeviceStatusModel> statusModels;
    DeviceStatusAdapter statusAdapter;
    Spinner spinrStatus;
    /**
     * Set by the status and field-strength spinner listeners from the selected row; saveFile does
     * not send either value.
     */
    String statId;

    String fieldStrength;
    Spinner spinrFieldStrength;
    DeviceStrengthAdapter deviceStrengthAdapter;
    List<FieldStrengthModel> strengthModels;
    String filterStrengthId;
    private final int REQUEST_TAKE_PHOTO = 1001;
    private final int REQ_GALLERY_PIC = 1003;
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    String drugId;
    boolean strengthExists;
    boolean deviceNameExists;
    boolean statusExists;
    String status;
    /**
     * Filled by getCategoryImagesTypes; stays null until a successful response arrives, and
     * saveFile checks for that.
     */
    List<ImagingCategoryItem> listCategory;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_imaging, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etName = view.findViewById(R.id.etName);

        etStatus = view.findViewById(R.id.etStatus);
        imageerror=view.findViewById(R.id.imageerror);
        etStrength = view.findViewById(R.id.etStrength);
        spinrStatus = view.findViewById(R.id.spinrStatus);
        // Reads every stored DeviceStatusModel row on the calling thread, before the adapter is
        // created from them.
        statusModels = new Select().from(DeviceStatusModel.class).execute();
        statusAdapter = new DeviceStatusAdapter(statusModels);
        spinrStatus.setAdapter(statusAdapter);

        spinrFieldStrength = view.findViewById(R.id.spinrFieldStrength);
        strengthModels = new Select().from(FieldStrengthModel.class).execute();
        deviceStrengthAdapter = new DeviceStrengthAdapter(strengthModels);
        spinrFieldStrength.setAdapter(deviceStrengthAdapter);
        etDescription = view.findViewById(R.id.etDeviceDescription);
        edt_Status = view.findViewById(R.id.edt_Status);
        devicePic = view.findViewById(R.id.tvDevicePic);
        spinnerCategory = view.findViewById(R.id.device_category);
       // The request is asynchronous, so the category spinner stays empty until the response
       // arrives; saveFile repeats the request if the list is still missing.
       getCategoryImagesTypes();
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        devicePic.setOnClickListener(this);


        spinrStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the position as an index into statusModels, which is the list the adapter
                // was built from.
                statId = statusModels.get(position).getsId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinrFieldStrength.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-row mapping as the status spinner, over strengthModels.
                filterStrengthId = strengthModels.get(position).getfId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Fetches the imaging categories, sending the stored auth key. Without a network connection it
     * returns silently and the spinner stays empty.
     */
    public void getCategoryImagesTypes(){
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {

            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this.getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getImagingCategoryList(map).enqueue(new Callback<ImagingCategoryList>() {
            @Override
            public void onResponse(Call<ImagingCategoryList> call, Response<ImagingCategoryList> response) {
                dismissProgressDialog();
                ImagingCategoryList mResponse = response.body();
                // Only a successful response with non-null data replaces listCategory; an empty
                // list replaces it but leaves the spinner's adapter as it was.
                if(response.isSuccessful()){
                    if (mResponse.getData()!=null) {
                        listCategory = mResponse.getData();
                        List<String> spinnerArray = new ArrayList<String>();
                        if(listCategory.size() > 0){
                            for (int i = 0; i < listCategory.size(); i++){
                                // Names are added in list order, so spinner position i shows
                                // listCategory item i.
                                spinnerArray.add(listCategory.get(i).getName());
                            }
                            spinnerCategory.setAdapter(new ArrayAdapter(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, spinnerArray));
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ImagingCategoryList> call, Throwable t) {
                dismissProgressDialog();

                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnOk:
                saveFile();
                break;

            case R.id.tvDevicePic:
                getFiles();
                break;


        }
    }


    /**
     * Creates a device model whose category is the spinner position plus one (position 0 gives
     * "1"), has the parent DevicesFragment reload, and then passes it a one-item list to sync
     * before closing.
     */
    private void saveInfo() {
        String deviceName = etName.getText().toString();
        if (deviceName.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.device_name)));
            return;
        }

        String category = String.valueOf(spinnerCategory.getSelectedItemPosition() + 1);
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.setDeviceName(deviceName);
        deviceModel.setCategory(category);
        deviceModel.setUpdatedOn(TimeUtils.getTodayDateTime());
        deviceModel.setDid("0");


        DevicesFragment devicesFragment = (DevicesFragment) getParentFragment();
        devicesFragment.loadDevice();
        ArrayList<DeviceModel> deviceList = new ArrayList<>();
        deviceList.add(deviceModel);

        devicesFragment.sync(deviceList);
        dismiss();
    }

    public void getFiles() {
        // Index 0 starts the camera and index 1 the gallery, in the same order as the which
        // switch.
        final String[] stringArray = new String[2];
        stringArray[0] = getString(R.string.take_from_camera);
        stringArray[1] = getString(R.string.take_from_gallery);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, stringArray);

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
        final AlertDialog alert = builder.create();

        alert.show();
    }

    private void dispatchTakePictureIntent() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no camera app is found, nothing happens and photoFile keeps its previous value.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            photoFile = null;
            try {
                photoFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            // The authority is the app's package name plus ".my.package.name.provider"; it must
            // match a configured FileProvider, or getUriForFile throws IllegalArgumentException.
            final Uri photoURI = FileProvider.getUriForFile(getActivity(),
                    getActivity()
                            .getApplicationContext()
                            .getPackageName() + ".my.package.name.provider",
                    photoFile);
            // Launches the camera 1.5 seconds after the file is created, and only if it was
            // created.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (photoFile != null && isAdded()) {
                        // The camera writes the full image into photoFile, which onActivityResult
                        // later copies to file.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }
                }
            }, 1500);

        }
    }

    private void selectFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQ_GALLERY_PIC);
    }

    /**
     * Checks run in order: network, name, attachment, loaded category; the progress dialog appears
     * only after all of them pass.
     */
    private void saveFile() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        String deviceName = etName.getText().toString();
        if (deviceName.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.device_name)));
            return;
        }
        // The image is required: the error text is shown and the upload stops until an attachment
        // exists.
        if (file == null) {
            imageerror.setVisibility(View.VISIBLE);

            return;
        }else {
            imageerror.setVisibility(View.GONE);
        }

        // The position indexes listCategory directly. If categories never loaded or none is
        // selected, the request is retried and nothing is saved.
        int categoryPos = spinnerCategory.getSelectedItemPosition();
        if (listCategory == null || categoryPos < 0 || categoryPos >= listCategory.size()) {
            getCategoryImagesTypes();
            return;
        }
        // The id, not the position, is sent. For example, selecting position 2 sends
        // listCategory.get(2).getId().
        String id=listCategory.get(categoryPos).getId();
        Log.d("checkdata","fetch"+id);
        String description = etDescription.getText().toString();
        // This local variable hides the field of the same name; the text is sent as the "result"
        // part.
        String status = edt_Status.getText().toString();

        showProgressDialog(getString(R.string.saving_imaging));

        HashMap<String, RequestBody> map = new HashMap<>();
        // Always true here, because the null case returned above.
        if (file != null) {
            // the key carries the file name into the part's Content-Disposition header
            map.put("document\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file));
        }
        Log.d("hoiutyjhotry", "saveFile: mCategory :"+id);
        // auth_key comes from preferences, and action is the fixed text "POST".
        map.put("auth_key",  RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA),AppPrefs.getInstance(getContext()).getAuthKey()));
        map.put("action", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), "POST"));
        map.put("imaging_name", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), deviceName));
        // The string concatenation sends the text "null" if the category id is null.
        map.put("imaging_type", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), ""+id));
        map.put("result", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), status));

        map.put("description", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), description));
        Log.d("sdfdfs", "dfj" +id);

        // Callbacks arrive on the main thread through Retrofit, after the progress dialog has been
        // shown.
        Api.getInstance().getApiMethods().saveImaging(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse base=response.body();
                // A null body, as Retrofit gives for non-2xx responses, returns after the progress
                // dialog is closed, with no message shown.
                if (base == null) {
                    return;
                }
                // Success needs both the HTTP status and the body flag; the host activity is cast
                // to FattyLiverImagingActivity so it can reload its list.
                if (response.isSuccessful()&&(response.body()).isSuccess()){
                    ((FattyLiverImagingActivity)getActivity()).getDevices();
                    Toast.makeText(getActivity(),base.getMessage(),Toast.LENGTH_SHORT).show();
                    dismiss();


                }
                else if (base.getMessage().equals(getString(R.string.inactive_profile))){
                    RxBus.publish("inactiveUser");
                }
                else {
                    Toast.makeText(getActivity(),base.getMessage(),Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed call only closes the progress dialog; the form stays open for another
                // try.
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * EventBus calls this for a posted BaseResponse while this object is registered. It closes the
     * progress dialog, closes the dialog on success and shows the message in either case.
     */
    @Subscribe
    public void onDeviceSaved(BaseResponse response) {
        dismissProgressDialog();
        if (response.isSuccess())
            dismiss();
        toast(response.getMessage());
    }


    /**
     * Handles the camera result, the gallery result (1003) and a 1234 result that carries a
     * "file_path" extra. Any OK result then shows the path and hides the missing-image error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    // Only an OK camera result promotes photoFile, so a cancelled capture keeps
                    // the previous attachment.
                    file = photoFile;
                    break;
                case 1003:
                    Log.d(TAG, "onActivityResult: gal");
                    Uri path = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor picCur = getActivity().getContentResolver().query(path, filePathColumn, null, null, null);
                    String picPath = null;
                    // A null cursor or an empty result leaves picPath null, and the early return
                    // then keeps the previous attachment and label.
                    if (picCur != null) {
                        try {
                            if (picCur.moveToFirst()) {
                                picPath = picCur.getString(picCur.getColumnIndex(filePathColumn[0]));
                            }
                        } finally {
                            picCur.close();
                        }
                    }
                    if (picPath == null) {
                        return;
                    }
                    file = new File(picPath);

                    break;

                // Without a "file_path" extra, file keeps its earlier value before the label is
                // updated.
                case 1234:
                    if (data.hasExtra("file_path")) {
                        file = new File(data.getStringExtra("file_path"));
                    }
            }

            // Shows the attached path and hides the missing-image error that saveFile may have
            // shown.
            devicePic.setText("" + file.getPath());
            imageerror.setVisibility(View.GONE);
        }
    }
}
