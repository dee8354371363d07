/*
 * Lets the user open a help brochure in English or Malayalam and reach other help screens, a web
 * portal and a video channel. The brochure flow starts in the language dialog. It sets the shared
 * `english` flag and asks `apiFileHandler` for the matching file. A file that is already on the
 * device goes straight to the handler's open dialog. A missing file goes through the
 * storage-permission check to `downloadDoc`, which asks the server for a download URL and gives it
 * back to the same handler.
 */
package rc.lifebee;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.Api;

import java.io.File;
import java.util.HashMap;

import models.responseModel.DocDownloadResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    protected Button btnBrochure, webapp;
    protected Button lifebee_youtube;
    protected Button btnScreens;
    protected Button btnHelpline;
    protected ImageView ivChat;
    /**
     * Asset names passed to `getFileData`. Dialog item 0 picks the English name and item 1 picks
     * the other one.
     */
    String brochure_Mal = "LifeBee-Help-Mal.pdf";
    String brochure_Eng = "LifeBee-Help-Eng.pdf";
    /**
     * Written by the language dialog and read later in `checkStoragePermission` to choose the
     * language code. It must therefore be set before any lookup that can end in a download.
     */
    boolean english;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_help);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.help_title);
        initView();
    }

    private void initView() {
        btnBrochure = findViewById(R.id.btnBrochure);
        btnBrochure.setOnClickListener(this);
        btnScreens = findViewById(R.id.btnScreens);
        btnScreens.setOnClickListener(this);
        btnHelpline = findViewById(R.id.btnHelpline);
        btnHelpline.setOnClickListener(this);
        ivChat = findViewById(R.id.ivChat);
        ivChat.setOnClickListener(this);
        webapp=findViewById(R.id.webapp);
        webapp.setOnClickListener(this);
        lifebee_youtube=findViewById(R.id.lifebee_youtube);
        lifebee_youtube.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch is a separate if on the clicked view's id. A view has one id, so at most one
        // branch runs per click.
        if (v.getId() == R.id.webapp){
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://portal.example/user/login"));
            startActivity(intent);
        }
        if (v.getId() == R.id.lifebee_youtube){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID"));
            startActivity(i);
        }

        if (v.getId() == R.id.btnBrochure) {
            showLanguageOption();
        }
        if (v.getId() == R.id.btnScreens) {
            startActivity(new Intent(getApplicationContext(), HelpScreenActivity.class));
        }
        if (v.getId() == R.id.btnHelpline) {
            startActivity(new Intent(getApplicationContext(), EmergencyHelpLineActivity.class));
        }
        if (v.getId() == R.id.ivChat) {
            startActivity(new Intent(getApplicationContext(), ChatSupportActivity.class));
        }
        if (v.getId() == R.id.emgcont) {
            startActivity(new Intent(this, EmergencyContactsActivity.class));
        }
        if (v.getId()==R.id.covid){
            Intent intent=new Intent(this,DocumentViewActivity.class);
            intent.putExtra("documents",true);
            startActivity(intent);
        }
    }

    private void showLanguageOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.info);
        builder.setTitle("Select Language");
        // The item order in `R.array.language_option` must match the switch: index 0 is English
        // and index 1 is the other brochure. Any other index does nothing.
        builder.setItems(R.array.language_option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The flag is set before `getFileData` because the handler may call back
                        // into `checkStoragePermission`, which reads it.
                        english = true;
                        apiFileHandler.getFileData(brochure_Eng);
                        break;
                    case 1:
                        english = false;
                        apiFileHandler.getFileData(brochure_Mal);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Built during construction, with this activity as context, before `onCreate` runs. Its
     * callbacks drive the brochure flow. A local file opens directly, and a missing file starts
     * the permission check. A failed download shows the message and closes the progress dialog.
     */
    ApiFileHandler apiFileHandler = new ApiFileHandler(this, new ApiFileHandler.FileHandlerListener() {
        @Override
        public void onFileLoaded(File localFile) {
            apiFileHandler.showBrochureOpenDialog();
        }

        @Override
        public void onFileNotAvailableLocally() {
            checkStoragePermission();
        }

        @Override
        public void onDownloadFailed(String message) {
            toast(message);
            dismissProgressDialog();
        }

        @Override
        public void dismissDialogs() {
            dismissProgressDialog();
        }
    });


    private void downloadDoc(String lang) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("lang", lang);
        // `getBrochure` is called here only to build a `Call` whose request URL can be logged. The
        // `Call` that is actually sent is created on the next statement, because a Retrofit `Call`
        // can be enqueued only once.
        Log.d("fjkdghfuigyh", "downloadDoc: "+Api.getInstance().getApiMethods().getBrochure(map).request().url());
        Log.d("fjkdghfuigyh", "downloadDoc: lang "+lang);
        Api.getInstance().getApiMethods().getBrochure(map).enqueue(new Callback<DocDownloadResponse>() {
            @Override
            public void onResponse(Call<DocDownloadResponse> call, Response<DocDownloadResponse> response) {
                // Non-2xx responses show a message and close the progress dialog. Only a 2xx body
                // is inspected.
                if (response.isSuccessful()) {
                    DocDownloadResponse docDownloadResponse = response.body();
                    if (docDownloadResponse.isSuccess()) {
                        // The server's URL may arrive with escaped slashes, so every backslash is
                        // removed. For example, `files\/doc.pdf` becomes `files/doc.pdf`.
                        String url = response.body().getDownload_url().replace("\\", "");
                        Log.d("sdhfsdjfk", "onResponse: "+url);
                        // Remote mode and the URL are set on the handler before
                        // `showBrochureDownloadDialog` is called.
                        apiFileHandler.setAmazonDownload(true);
                        apiFileHandler.setFileAmazonUrl(url);
                        apiFileHandler.showBrochureDownloadDialog();
                    } else {
                        // A failure whose message equals the inactive-profile string is also
                        // published as "inactiveUser" on RxBus. The message is shown as a toast in
                        // either case.
                        if (response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                            RxBus.publish("inactiveUser");
                        }
                        toast(docDownloadResponse.getMessage());
                    }
                } else {
                    toast(getString(R.string.something_went_wrong));
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<DocDownloadResponse> call, Throwable t) {
                // Network errors are printed, a toast is shown and the progress dialog is
                // dismissed here.
                t.printStackTrace();
                toast(getString(R.string.something_went_wrong));
                dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home (the up arrow) behaves like Back, and the item is still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code that ties the storage-permission request to its handling in
     * `onRequestPermissionsResult`.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE = 1010;

    @Override
    public void onTimeSet(long milliseconds1, long milliseconds2) {

    }

    /**
     * Reached when the brochure is not on the device. If write permission is already granted, it
     * downloads at once using the language flag. Otherwise it requests the permission, and both
     * branches of the rationale check send the same request.
     */
    public void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(HelpActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE);
            }
        } else {
            // `english` true maps to "en" and false maps to "ml".
            if (english) {
                downloadDoc("en");
            } else {
                downloadDoc("ml");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE: {
                // An empty result array, as happens when the request is interrupted, shows no
                // toast. Only an explicit denial of the first permission does.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Please goto setting and enable permissions.", Toast.LENGTH_SHORT).show();
                } else if (grantResults.length > 0) {
                    checkStoragePermission();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
