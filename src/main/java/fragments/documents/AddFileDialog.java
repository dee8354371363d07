/*
 * Uploads a document under a name the user gives it. Tapping the file label opens
 * FileChooserActivity, which lists the documents found on the device and writes the chosen path
 * straight into the static tvFile of this dialog. OK checks network, name and file, in that
 * order, then sends the file with the auth key and the name as a multipart request. The reply is
 * posted on EventBus as the BaseResponse, which is how DocumentsActivity learns to reload its list.
 */
package fragments.documents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.Api;

import fragments.BaseDialog;

import java.io.File;
import java.util.HashMap;

import models.responseModel.BaseResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.FileChooserActivity;
import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class AddFileDialog extends BaseDialog implements View.OnClickListener {

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Static so FileChooserActivity can hand the chosen path back by setting its text; it refers
     * to the label of the dialog shown last.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView tvFile;
    protected EditText etFileName;
    protected TextView tvErrorMsg;
    protected View btnOk, btnCancel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_file, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvFile = view.findViewById(R.id.tvFile);
        etFileName = view.findViewById(R.id.etFileName);
        tvErrorMsg = view.findViewById(R.id.tvErrorMsg);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        tvFile.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvFile) {
            startActivity(new Intent(getContext(), FileChooserActivity.class));
        }
        if (v.getId() == R.id.btnOk) {
            saveFile();
        }
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    private void saveFile() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        String name = etFileName.getText().toString().trim();
        if (name.isEmpty()) {
            etFileName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.name)));
            etFileName.requestFocus();
            return;
        }
        String path = tvFile.getText().toString().trim();
        final File file = path.isEmpty() ? null : new File(path);
        if (file == null || !file.isFile()) {
            tvFile.setError(getString(R.string.file_select_waning));
            tvErrorMsg.setVisibility(View.VISIBLE);
            return;
        }
        tvErrorMsg.setVisibility(View.GONE);

        showProgressDialog(getString(R.string.uploading));
        HashMap<String, RequestBody> data = new HashMap<>();
        // The part name carries the file name, as the multipart upload expects.
        data.put("document\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse(mimeType(file)), file));
        data.put("auth_key", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), AppPrefs.getInstance(getContext()).getAuthKey()));
        data.put("name", RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), name));

        Api.getInstance().getApiMethods().addDocument(data).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse body = response.body();
                if (body == null) {
                    if (isAdded()) toast(getString(R.string.something_went_wrong));
                    return;
                }
                if (isAdded()) toast(body.getMessage());
                if (body.isSuccess() && isAdded()) {
                    dismiss();
                }
                EventBus.getDefault().post(body);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                if (isAdded()) toast(t.getMessage());
            }
        });
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }
}
