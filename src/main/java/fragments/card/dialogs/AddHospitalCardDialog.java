/*
 * Builds and uploads a hospital or clinic card: the user enters clinic name, card number, an
 * expiry date from a picker and a description, and attaches an image from the camera or the
 * gallery. The shared field file holds the attachment. The camera flow sets it before the capture
 * starts, a gallery or 1234 result sets it afterwards, and a cancelled capture clears it. saveFile
 * checks the network, the two text fields and file, in that order. It then sends every value as a
 * multipart request, and on success asks the parent HospitalCardsFragment to reload its cards and
 * closes the dialog.
 */
package fragments.card.dialogs;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import fragments.BaseDialog;
import fragments.card.HospitalCardsFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import models.objectModel.ClinicCardModel;
import models.responseModel.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddHospitalCardDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback {
    View btnCancel, btnOk;

    TextView tvDate,tvCardPic,tvErrorMsg;
    EditText etNumber;
    /**
     * The image to upload. Null means nothing is attached, and saveFile then stops with an error
     * message instead of uploading.
     */
    File file;
    EditText etName;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches the gallery by the
     * literal 1003, which equals REQ_GALLERY_PIC.
     */
    private final int REQUEST_TAKE_PHOTO = 1001;
    private final int REQ_GALLERY_PIC = 1003;
    EditText etcardDescription;
    /**
     * Used as the media type of every part, including the plain text fields, not only the image.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    private static final String TAG = "ContentValues";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_hospital_card, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = view.findViewById(R.id.etName);
        etNumber = view.findViewById(R.id.etNumber);
        etcardDescription = view.findViewById(R.id.etCardDescription);
        tvDate = view.findViewById(R.id.tvDate);
        tvCardPic = view.findViewById(R.id.tvCardPic);
        tvErrorMsg = view.findViewById(R.id.tvErrorMsg);

        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvCardPic.setOnClickListener(this);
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

            case R.id.tvCardPic:
                getFiles();
                break;

            case R.id.tvDate:
                // The chosen date comes back through onDateSet, which this class implements as a
                // DatePickerCallback.
                DatePickerFragmentDialog dialog = DatePickerFragmentDialog.newInstance();
                dialog.show(getChildFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }

    @Override
    public void onDateSet(long date) {
        // The picker gives epoch milliseconds; TimeUtils turns them into the display text, and
        // saveFile later sends that text unparsed as expiry_date.
        Date dateTime = new Date(date);
        tvDate.setText(TimeUtils.getDate(dateTime));
    }

    /**
     * Runs the same two empty-field checks as saveFile, builds a card model with id "0" and
     * today's timestamp, then asks the parent fragment to reload its cards and closes the dialog
     * without any upload.
     */
    private void saveInfo() {
        String clinicName = etName.getText().toString();
        if (clinicName.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.hospital_clinic)));
            return;
        }
        String cardNo = etNumber.getText().toString();
        if (cardNo.isEmpty()) {
            etNumber.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.card_number)));
            return;
        }
        String date = tvDate.getText().toString();

        ClinicCardModel cardModel = new ClinicCardModel();
        cardModel.setClinicName(clinicName);
        cardModel.setCardNumber(cardNo);
        cardModel.setExpiryDate(date);
        cardModel.setUpdatedOn(TimeUtils.getTodayDateTime());
        cardModel.setId("0");

        ArrayList<ClinicCardModel> cardModels = new ArrayList<>();
        cardModels.add(cardModel);
        ((HospitalCardsFragment)getParentFragment()).loadClinicCards();
        dismiss();
    }

    public void getFiles() {
        // Index 0 is the camera and index 1 the gallery, matching the which values in the click
        // switch below.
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
        // With no app able to take pictures nothing happens, and file keeps whatever it held
        // before.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Cleared first; when createImageFile fails, nothing is launched.
            file = null;
            try {
                file = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            // The authority must match a FileProvider configured for the directory of the new
            // file, or getUriForFile throws IllegalArgumentException.
            final Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()),
                    "com.lifebee.android.provider",
                    file);
            // The camera is launched 1.5 seconds later, on the main thread, and only if the target
            // file still exists in the field and the dialog is still shown by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (file != null && isAdded()) {
                        // EXTRA_OUTPUT makes the camera write the full image into file, so
                        // onActivityResult needs no data to find it.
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
     * Checks run in order: network, clinic name, card number, attachment; the first failure shows
     * its message and returns before the progress dialog appears.
     */
    private void saveFile() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        String clinicName = etName.getText().toString();
        if (clinicName.isEmpty()) {
            etName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.hospital_clinic)));
            return;
        }
        String cardNo = etNumber.getText().toString();
        if (cardNo.isEmpty()) {
            etNumber.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.card_number)));
            return;
        }
        // The expiry date is not validated; if no date was picked, the current TextView text is
        // sent as it is.
        String date = tvDate.getText().toString();


        // The warning is shown twice, as an error marker on the picker text and as the visible
        // error line below the form.
        if (file == null) {
            tvCardPic.setError(getString(R.string.file_select_waning));
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(getString(R.string.file_select_waning));
            return;
        }else {
            tvErrorMsg.setVisibility(View.GONE);

        }
        String description = etcardDescription.getText().toString();

        // Shown before the request; both callbacks dismiss it, so every path after this point
        // closes it once.
        showProgressDialog(getString(R.string.uploading));

        HashMap<String, RequestBody> map = new HashMap<>();
        try {
            if (file != null) {
                // the key carries the file name into the part's Content-Disposition header
                map.put("image\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file));
            }
        } catch (Exception ignored) {
        }

        // user_id is filled from the user's loginId.
        map.put("user_id", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), getUser().loginId));

        String userid = getUser().userId;


        map.put("expiry_date", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), date));
        map.put("clinic_name", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), clinicName));
        map.put("card_number", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), cardNo));
        map.put("description", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), description));

        // Retrofit runs the call off the main thread and delivers onResponse or onFailure on the
        // main thread, so the views can be touched there.
        Api.getInstance().getApiMethods().addHospitalCard(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse base=response.body();
                // A null body, as Retrofit gives for non-2xx responses, ends here silently with
                // the dialog left open.
                if (base == null) {
                    return;
                }
                // Success needs both the HTTP status and the body's own flag; the parent is then
                // cast to HospitalCardsFragment so it can fetch the updated card list.
                if (response.isSuccessful()&&(response.body()).isSuccess()){
                    ((HospitalCardsFragment)getParentFragment()).getClinicCards();
                    toast(response.body().getMessage());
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
                dismissProgressDialog();
                // The dialog may already be detached when the failure arrives, and getString needs
                // a fragment that is still added.
                if (isAdded()) toast(getString(R.string.no_data_connection));
                t.printStackTrace();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results change the attachment; the camera code 1001 has no case of its own,
        // because file was already set before the launch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    Log.d(TAG, "onActivityResult: gal");
                    Uri path = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content URI to a filesystem path through the MediaStore
                    // DATA column of the first row; with no path the result is ignored.
                    Cursor picCur = getActivity().getContentResolver().query(path, filePathColumn, null, null, null);
                    String picturePath = null;
                    try {
                        // An empty cursor or a missing DATA column (index -1) leaves picturePath
                        // null.
                        if (picCur.moveToFirst()) {
                            int columnIndex = picCur.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                picturePath = picCur.getString(columnIndex);
                            }
                        }
                    } finally {
                        picCur.close();
                    }
                    // Returning here keeps the previous attachment and label unchanged.
                    if (picturePath == null) {
                        return;
                    }
                    file = new File(picturePath);

                    break;

                // A 1234 result without a "file_path" extra leaves file as it was.
                case 1234:
                    if (data.hasExtra("file_path")) {
                        file = new File(data.getStringExtra("file_path"));
                    }
            }

            // Shows the attached path. For a camera result this is the file created before the
            // capture.
            tvCardPic.setText(file.getPath());
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // No photo was taken: the empty file made for it is not attached.
            file = null;
        }
    }
}
