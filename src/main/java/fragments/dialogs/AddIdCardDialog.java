/*
 * Uploads an ID card picture together with the card type chosen in a spinner. Tapping the file
 * label offers camera or gallery. The chosen picture is kept in the shared file field, and its
 * path is shown after a successful activity result. The OK button runs saveFile, which checks
 * network, picture and card type. It then sends the picture, auth key, user login id and card type
 * name as a multipart request through Api. The reply reaches onDocSaved as a BaseResponse on
 * EventBus.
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
import java.util.Objects;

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

public class AddIdCardDialog extends BaseDialog implements View.OnClickListener {

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    View btnCancel,btnOk;
    TextView tvFile;
    TextView tvErrorMsg;
    Spinner spnrCardType;

    /**
     * Request codes that onActivityResult uses to tell camera and gallery results apart; 1234
     * serves the file picker the same way.
     */
    private final int REQUEST_TAKE_PHOTO=1001;
    private final int REQ_GALLERY_PIC=1003;

    private static final String TAG = "AddFileDialog";
    File file;
    long FIVE_MB=5*1024;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_id_card,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvFile=view.findViewById(R.id.tvFile);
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
        // Index 0 in this list starts the camera and index 1 the gallery, matching the switch
        // below.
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

        // Read permission on the output URI is granted to the camera app together with the intent.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {

            // file is cleared first; when creating the image file throws, nothing is launched.
            file = null;
            try {
                file = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }

            // The provider authority here is a fixed string that has to match a FileProvider
            // declared for the app; requireNonNull throws at once if the fragment has no activity.
            Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), "com.lifebee.android.provider", file);


            // The camera starts 1500 ms later and only if file is still set and the dialog still
            // shown. The photo is written into that file through EXTRA_OUTPUT, so file names the
            // picture before any result arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (file != null && isAdded()) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                    }

                }
            }, 1500);
        }
    }

    private void selectFromGallery(){
        // The gallery gives back a content URI, which onActivityResult turns into a file path.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, REQ_GALLERY_PIC);
    }

    private void saveFile(){
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
            toast(getString(R.string.no_data_connection));
            return;
        }
        // Checks run in the order network, picture, card type; all of them return before the
        // progress dialog is shown.
        if(file == null){
            tvFile.setError(getString(R.string.file_select_waning));
            tvErrorMsg.setVisibility(View.VISIBLE);
            return;
        }

        tvErrorMsg.setVisibility(View.GONE);
        // The card type is looked up by spinner position in the id_cards array, so the spinner
        // entries and this array have to be in the same order.
        String[] cardTypes = getResources().getStringArray(R.array.id_cards);
        String cardType = cardTypes[spnrCardType.getSelectedItemPosition()];

        // Position 0 counts as no choice. Selecting the first entry gets the "Please choose
        // category" toast, while position 2 sends the third array entry as the name.
        if(String.valueOf(spnrCardType.getSelectedItemPosition()).equals("0")){
            toast("Please choose category");
            return;
        }

        showProgressDialog(getString(R.string.uploading));
        HashMap<String, RequestBody> data = new HashMap<>();
        RequestBody requestBody;

        String filename = file.getName();
        if (file != null) {
            // The picture bytes are sent with the multipart/form-data type alongside the plain
            // text parts below.
            requestBody = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
            // the part name carries the file name for the multipart upload
            data.put("image\"; filename=\"" + file.getName(), requestBody);
        }

        data.put("auth_key", RequestBody.create(MediaType.parse("multipart/form-data"), AppPrefs.getInstance(getContext()).getAuthKey()));
        // The login id comes from getUser(), and the card type text, not its position, is sent as
        // the name part.
        data.put("user_id", RequestBody.create(MediaType.parse("multipart/form-data"), getUser().loginId));
        data.put("name", RequestBody.create(MediaType.parse("multipart/form-data"), cardType));

        // No result is returned here; the reply is expected on EventBus and handled by onDocSaved.
        Api.getInstance().saveIdCard(data);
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
        // A non-OK result is ignored, except that a cancelled photo drops the empty file made for
        // it. The switch has no camera case: the photo file was set when the capture began, so the
        // path line after the switch still shows it.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode){
                case REQ_GALLERY_PIC:
                    Log.d(TAG, "onActivityResult: gal");
                    Uri selectedImageUri = intent.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // The DATA column of the first row of the gallery query holds the picture's
                    // file system path, which becomes the new file; with no path the result is
                    // ignored.
                    Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                    String picturePath = null;
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) {
                                picturePath = cursor.getString(columnIndex);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                    if (picturePath == null) {
                        return;
                    }
                    file = new File(picturePath);
                    break;

                case 1234:
                    // The file picker returns its choice in the "file_path" extra; without that
                    // extra the earlier file is kept.
                    if(intent.hasExtra("file_path")){
                        file = new File(intent.getStringExtra("file_path"));
                    }
                    break;
            }

            // After any OK result the label shows the path of the current file.
            tvFile.setText(file.getPath());
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            file = null;
        }
    }
}
