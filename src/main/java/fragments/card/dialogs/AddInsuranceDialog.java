/*
 * Runs the whole add-card flow in one dialog: onViewCreated clears the shared file and binds the
 * views, a tap on the card label offers camera, gallery or PDF, and save checks the fields before
 * uploading. The camera and gallery choices end in onActivityResult, which sets file and shows its
 * path; the PDF choice goes around it by writing the public static fields directly. Because those
 * fields are static they outlive one dialog, so they are reset when the view is created. The
 * dialog closes only when the server reports success.
 */
package fragments.card.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import fragments.BaseDialog;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import models.responseModel.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.FilePDFChooserActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

/**
 * Adds a health insurance card: policy name, number, category (an index into
 * policy_category_list), expiry date and a picture of the card or its PDF, sent as a multipart
 * request (save_insurance). The PDF is chosen in FilePDFChooserActivity, which writes its choice
 * straight into {@link #tvCardPic} and {@link #file}. The reply is posted on the EventBus, where
 * HealthInsuranceFragment reloads the list.
 */
public class AddInsuranceDialog extends BaseDialog implements View.OnClickListener, DatePickerCallback {

    /**
     * Media type used for every part, the plain text fields as well as the file.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * The request codes tell camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1001;
    private static final int REQ_GALLERY_PIC = 1003;

    /** The chosen card file's label; set by FilePDFChooserActivity for a PDF. */
    public static TextView tvCardPic;
    /** The chosen card file (picture or PDF); set by FilePDFChooserActivity for a PDF. */
    public static File file;
    /** The photo file the camera was asked to fill; taken as {@link #file} once a picture is taken. */
    private File pendingPhoto;

    EditText etPolicyName, etPolicyNumber;
    Spinner spnrCategory;
    TextView tvDate, tvErrorMsg;
    View btnOk, btnCancel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_insurance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The static file would otherwise still hold the choice from an earlier dialog, so each
        // new dialog starts with none.
        file = null;
        etPolicyName = view.findViewById(R.id.etPolicyName);
        etPolicyNumber = view.findViewById(R.id.etPolicyNumber);
        spnrCategory = view.findViewById(R.id.spnrCategory);
        tvDate = view.findViewById(R.id.tvDate);
        // Assigned to the static field so that the PDF chooser writes into this dialog's label.
        tvCardPic = view.findViewById(R.id.tvCardPic);
        tvErrorMsg = view.findViewById(R.id.tvErrorMsg);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);

        // The selected position is what is sent as category, so the order of this array defines
        // the category codes.
        ArrayAdapter<String> categories = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.policy_category_list));
        categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrCategory.setAdapter(categories);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvCardPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnOk) {
            save();
        } else if (id == R.id.tvDate) {
            DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
        } else if (id == R.id.tvCardPic) {
            chooseFile();
        }
    }

    @Override
    public void onDateSet(long date) {
        // The formatted text is sent unchanged as expiry_date.
        tvDate.setText(TimeUtils.getDate(new Date(date)));
        tvDate.setError(null);
    }

    private void chooseFile() {
        String[] options = {getString(R.string.take_from_camera), getString(R.string.take_from_gallery), getString(R.string.choose_pdf)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertStyle);
        builder.setTitle(R.string.select_image);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The indexes follow the order of options: 0 camera, 1 gallery, anything else PDF.
                if (which == 0) {
                    takePicture();
                } else if (which == 1) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY_PIC);
                } else {
                    // Started without a request code, so no result comes back here; the chooser
                    // sets tvCardPic and file itself.
                    startActivity(new Intent(getContext(), FilePDFChooserActivity.class));
                }
            }
        });
        builder.create().show();
    }

    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no app able to take the picture, the tap does nothing.
        if (takePictureIntent.resolveActivity(requireContext().getPackageManager()) == null) {
            return;
        }
        try {
            // The camera writes into this prepared file through a content URI from FileProvider,
            // because it can't be handed a plain file path.
            File photo = ApiFileHandler.createImageFile();
            Uri photoURI = FileProvider.getUriForFile(requireActivity(), "com.lifebee.android.provider", photo);
            // Kept as pending and not as file, so a cancelled capture does not leave an empty
            // photo selected.
            pendingPhoto = photo;
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves any earlier choice as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO && pendingPhoto != null) {
            file = pendingPhoto;
        }
        if (requestCode == REQ_GALLERY_PIC && data != null && data.getData() != null) {
            // The DATA column gives the picture's file-system path; if the cursor has no row or
            // the path is null, file stays unchanged.
            String[] column = {MediaStore.Images.Media.DATA};
            Cursor cursor = requireActivity().getContentResolver().query(data.getData(), column, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(column[0]));
                    if (path != null) {
                        file = new File(path);
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        // Runs for both request codes, so the label and error line follow whatever file is now
        // chosen.
        if (file != null) {
            tvCardPic.setText(file.getPath());
            tvErrorMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order, network, name, number, expiry date and then file, and the first failure
     * stops the save.
     */
    private void save() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        String policyName = etPolicyName.getText().toString().trim();
        if (policyName.isEmpty()) {
            etPolicyName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.policy_name)));
            etPolicyName.requestFocus();
            return;
        }
        String policyNumber = etPolicyNumber.getText().toString().trim();
        if (policyNumber.isEmpty()) {
            etPolicyNumber.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.policy_number)));
            etPolicyNumber.requestFocus();
            return;
        }
        String expiry = tvDate.getText().toString().trim();
        if (expiry.isEmpty()) {
            tvDate.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.policy_expiry_date)));
            return;
        }
        if (file == null) {
            tvCardPic.setError(getString(R.string.file_select_waning));
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(getString(R.string.file_select_waning));
            return;
        }

        showProgressDialog(getString(R.string.uploading));
        MediaType form = MediaType.parse(MULTIPART_FORM_DATA);
        HashMap<String, RequestBody> map = new HashMap<>();
        // the key carries the file name into the part's Content-Disposition header
        map.put("image\"; filename=\"" + file.getName(), RequestBody.create(form, file));
        map.put("auth_key", RequestBody.create(form, AppPrefs.getInstance(getContext()).getAuthKey()));
        map.put("policy_name", RequestBody.create(form, policyName));
        map.put("policy_number", RequestBody.create(form, policyNumber));
        // getSelectedItemPosition returns -1 when nothing is selected; max turns that into 0,
        // while position 2 is sent as "2".
        map.put("category", RequestBody.create(form, String.valueOf(Math.max(spnrCategory.getSelectedItemPosition(), 0))));
        map.put("expiry_date", RequestBody.create(form, expiry));

        Api.getInstance().getApiMethods().saveInsuranceCard(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The progress dialog is dismissed before the check for a detached dialog, so it
                // never stays on screen.
                dismissProgressDialog();
                BaseResponse body = response.body();
                // A missing body or a detached dialog ends here without a message.
                if (body == null || !isAdded()) {
                    return;
                }
                if (body.isSuccess()) {
                    toast(body.getMessage());
                    // HealthInsuranceFragment reloads its list on this event
                    EventBus.getDefault().post(body);
                    // Closed only after the event is posted, and only on success; on failure the
                    // entered values stay for another try.
                    dismiss();
                } else if (getString(R.string.inactive_profile).equals(body.getMessage())) {
                    RxBus.publish("inactiveUser");
                } else {
                    toast(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) {
                    toast(getString(R.string.no_data_connection));
                }
            }
        });
    }
}
