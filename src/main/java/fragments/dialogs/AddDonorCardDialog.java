/*
 * Uploads a donor card: a picture taken with the camera or picked from the gallery, plus a card
 * name. Tapping the file label offers the two sources, and each starts an activity for result. The
 * camera, gallery or file picker result puts the chosen picture in the shared file field and shows
 * its path. The OK button runs saveFile, which checks network, file and name and then sends a
 * multipart request through Api. The outcome comes back as a BaseResponse on EventBus to
 * onDocSaved, which closes the dialog on success.
 */
package fragments.dialogs;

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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import api.Api;

import fragments.BaseDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import models.responseModel.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.FIlePickerActivity;
import rc.lifebee.R;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.NetWorkUtils;

public class AddDonorCardDialog extends BaseDialog implements View.OnClickListener {

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    View btnCancel,btnOk;
    TextView tvFile;
    TextView tvErrorMsg;
    EditText etDonorName;
    Spinner spnrCardType;

    /**
     * Request codes that onActivityResult uses to tell the camera and gallery results apart; 1234
     * plays the same role for the file picker.
     */
    private final int REQUEST_TAKE_PHOTO=1001;
    private final int REQ_GALLERY_PIC=1003;

    private static final String TAG = "AddFileDialog";
    /**
     * The picture to upload. It stays null until a source sets it, and saveFile refuses to send
     * while it is null.
     */
    File file;
    /** The photo file the camera was asked to fill; it becomes file once a picture is taken. */
    File photoFile;
    long FIVE_MB=5*1024;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_donor_card,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvFile=view.findViewById(R.id.tvFile);
        etDonorName=view.findViewById(R.id.etDonorName);
        tvErrorMsg=view.findViewById(R.id.tvErrorMsg);
        spnrCardType=view.findViewById(R.id.spnrCardType);
        btnOk=view.findViewById(R.id.btnOk);
        btnCancel=view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOk:
                saveFile();
                break;

            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.tvFile:
                getFiles();
                break;
        }
    }

    public void getFiles() {
        // The order of this list fixes the indices in the click handler below: 0 starts the camera
        // and 1 the gallery.
        String[] list = {getString(R.string.take_from_camera),
                getString(R.string.take_from_gallery)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, list);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.AlertStyle);
        builder.setTitle(getString(R.string.doc_file_chooser_headr));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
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
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Read permission on the content URI is granted to the camera app along with the intent.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Nothing happens if no installed app can handle the capture intent.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {

            // The camera fills photoFile; file keeps the earlier choice until a picture is taken.
            photoFile = null;
            try {
                photoFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            // The FileProvider authority is the package name plus a fixed suffix; it has to match
            // a provider declared for the app, or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", photoFile);


            // The camera starts 1500 ms later, and only if photoFile was created. EXTRA_OUTPUT
            // makes the camera write the photo into that file.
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

    private void selectFromGallery(){
        // The gallery returns a content URI, which onActivityResult turns into a file path.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQ_GALLERY_PIC);
    }

    private void saveFile(){
        // Checks run in the order network, file, name. Each one returns before the progress dialog
        // appears, so no early exit leaves it showing.
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
            toast(getString(R.string.no_data_connection));
            return;
        }
        if(file == null){
            tvFile.setError(getString(R.string.file_select_waning));
            // The warning is shown both as an error on the label and as a separate visible
            // message.
            tvErrorMsg.setVisibility(View.VISIBLE);
            return;
        }

        tvErrorMsg.setVisibility(View.GONE);
        String Donorname = etDonorName.getText().toString();

        if(Donorname.equals("")){
            toast("Please enter donor card name");
            return;
        }


        showProgressDialog(getString(R.string.uploading));
        HashMap<String, RequestBody> data = new HashMap<>();
        RequestBody requestBody;

        String filename = file.getName();
        if (file != null) {
            // The file bytes are sent with the multipart/form-data type; the auth key and card
            // name go in as plain parts of the same map.
            requestBody = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
            // the part name carries the file name for the multipart upload
            data.put("document\"; filename=\"" + file.getName(), requestBody);
        }

        data.put("auth_key", RequestBody.create(MediaType.parse("multipart/form-data"), AppPrefs.getInstance(getContext()).getAuthKey()));
        data.put("card_name", RequestBody.create(MediaType.parse("multipart/form-data"), Donorname));

        // Nothing is returned here; the result is expected back on EventBus, where onDocSaved
        // handles it.
        Api.getInstance().saveDonorCards(data);
    }

    @Subscribe
    public void onDocSaved(BaseResponse baseResponse){
        dismissProgressDialog();
        if(baseResponse.isSuccess()){
            EventBus.getDefault().post("success");
            dismiss();
        }
        toast(baseResponse.getMessage());
    }

    private void selectFromFile(){
        Intent showDoc = new Intent(getContext(), FIlePickerActivity.class);
        startActivityForResult(showDoc, 1234);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode){
                // The camera wrote into photoFile, which now becomes the chosen file.
                case REQUEST_TAKE_PHOTO:
                    file = photoFile;
                    tvFile.setError(null);
                    tvErrorMsg.setVisibility(View.GONE);
                    break;

                case REQ_GALLERY_PIC:
                    Log.d(TAG, "onActivityResult: gal");
                    Uri selectedImageUri = intent.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // The gallery URI is queried for the MediaStore DATA column. The first row
                    // gives the picture's file system path, which becomes the new file.
                    Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    if (picturePath == null) {
                        cursor.close();
                        return;
                    }
                    file = new File(picturePath);
                    tvFile.setError(null);
                    cursor.close();
                    break;

                case 1234:
                    // The file picker passes its choice as the "file_path" extra; without that
                    // extra the earlier file is kept.
                    if(intent.hasExtra("file_path")){
                        file = new File(intent.getStringExtra("file_path"));
                        tvFile.setError(null);
                        tvErrorMsg.setVisibility(View.GONE);
                    }
                    break;
            }

            // Every successful result ends by showing the chosen path on the label and clearing
            // both error displays.
            tvFile.setText(file.getPath());
            tvFile.setError(null);
            tvErrorMsg.setVisibility(View.GONE);
        }
    }
}
