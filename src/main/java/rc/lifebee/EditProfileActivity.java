/*
 * Lets the user edit their locally stored profile and send it to the server. onCreate binds the
 * form and reads a flag from AppPrefs that picks either a free-text state field or an autocomplete
 * filled from the server's state list. It then fills the form from the single stored UserModel
 * row. The gender, blood group, date and picture pickers all write into that one shared static
 * userModel; a camera or gallery pick goes through a crop screen before its path is kept.
 * saveProfile validates the form, copies it into userModel and posts it through Api, and the reply
 * arrives on the event bus in onProfileUpdate, which saves the model and reloads the form.
 */
package rc.lifebee;

import adapters.profile.StatesAdapter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import api.Api;
import api.ApiEndPoints;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import fragments.changepassword.ChangePasswordDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.States;
import models.objectModel.UserModel;
import models.responseModel.LoginResponse;
import models.responseModel.StatesResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiFileHandler;
import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

/**
 * Acts as its own click listener and date picker callback, so taps on the bound views and picked
 * dates all come back to methods of this activity.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, DatePickerCallback {
    private static final String TAG = "EditProfileActivity";
    protected Toolbar toolbar;
    protected ImageView imgProfile;
    protected View btnImg;
    protected EditText etFirstName, etMiddleName, etNickName, etAddress, etCity, etZip;
    protected TextView tvDob, tvSex, tvBloodGroup;
    protected EditText etHeight, etWeight;
    /**
     * Shared static model. setData can replace it from outside, and setUpUserProfile replaces it
     * with the stored row. Every dialog and result handler changes this same instance before
     * saveProfile sends it.
     */
    public static UserModel userModel;
    /**
     * Date of birth in the yyyy-MM-dd form that saveProfile sends, while the label shows
     * dd-MM-yyyy. It stays empty until a stored date or a picked date is parsed, and while empty
     * saveProfile rejects the form.
     */
    String dateofBirth = "";
    protected CheckBox cbNotification;
    protected Button btnChangePass;
    /**
     * Read from AppPrefs getIsNational. When true, the free-text state field is shown; when false,
     * the autocomplete is shown and fed from the server.
     */
    boolean isInterNational;
    protected EditText etStateInterNational;
    protected AutoCompleteTextView etStateNational;
    CoordinatorLayout parentLayout;

    private final int STORAGE_PERMISSION_RC = 1000;
    private final int REQUEST_TAKE_PHOTO = 1001;
    private final int REQ_GALLERY_PIC = 1003;
    private File selectedFile;
    /**
     * Id of the state picked from the autocomplete list. Only an item click sets it; saveProfile
     * sends it for the autocomplete mode when the shown name matches no state of the list.
     */
    private String stateId;
    /** The states the server listed, for finding the id of the shown name. */
    private List<States> stateList;
    /**
     * Set only after a crop succeeds and cleared by removePicture. saveProfile uses it to decide
     * whether to re-encode the image file, and sends it to the server as image_change.
     */
    private boolean imageChange = false;


    /**
     * Replaces the shared model. setUpUserProfile reloads it from storage during onCreate, so a
     * value set here beforehand is overwritten.
     */
    public static void setData(UserModel userModel) {
        EditProfileActivity.userModel = userModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_edit_profile);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.edit_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        isInterNational = AppPrefs.getInstance(getApplicationContext()).getIsNational();
        Log.d(TAG, "onCreate: " + isInterNational);
        etFirstName = findViewById(R.id.etFirstName);
        etMiddleName = findViewById(R.id.etMiddleName);
        etNickName = findViewById(R.id.etNickName);
        etAddress = findViewById(R.id.etAddress);
        etCity = findViewById(R.id.etCity);
        etStateNational = findViewById(R.id.etStateNat);
        etZip = findViewById(R.id.etZip);
        etHeight = findViewById(R.id.etHeight);
        etWeight = findViewById(R.id.etWeight);
        tvDob = findViewById(R.id.tvDob);
        tvSex = findViewById(R.id.tvSex);
        tvBloodGroup = findViewById(R.id.tvBloodGroup);
        imgProfile = findViewById(R.id.imgProfile);
        btnImg = findViewById(R.id.btnImg);
        cbNotification = findViewById(R.id.cbNotifications);
        btnChangePass = findViewById(R.id.btnChnagePass);
        parentLayout = findViewById(R.id.parentEditProfile);
        etStateInterNational = findViewById(R.id.etStateInter);

        tvDob.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBloodGroup.setOnClickListener(this);
        btnImg.setOnClickListener(this);
        btnChangePass.setOnClickListener(this);
        imgProfile.setOnClickListener(this);

        // Only the autocomplete mode fetches states; the free-text field needs no list.
        if (isInterNational) {
            etStateNational.setVisibility(View.GONE);
            etStateInterNational.setVisibility(View.VISIBLE);
        } else {
            getStates();
            etStateNational.setVisibility(View.VISIBLE);
            etStateInterNational.setVisibility(View.GONE);
        }

        // Runs after every view is bound because it writes into them.
        setUpUserProfile();
        initView();
    }

    /**
     * Fetches the state list asynchronously and attaches it to the autocomplete when it arrives;
     * until then the field offers no suggestions. The item listener is attached at once and
     * records both the shown name and the id.
     */
    private void getStates() {
        HashMap<String, Object> project = new HashMap<>();
        project.put("auth_key", AppPrefs.getInstance(this).getAuthKey());

        Call<StatesResponse> call = Api.getInstance().getApiMethods().getStates(project);
        call.enqueue(new Callback<StatesResponse>() {
            @Override
            public void onResponse(Call<StatesResponse> call, Response<StatesResponse> response) {
                StatesResponse statesResponse = response.body();
                // A non-2xx reply has a null body, but isSuccessful is checked first and &&
                // short-circuits, so isSuccess is never called on null.
                if (response.isSuccessful() && statesResponse.isSuccess()) {
                    stateList = statesResponse.getState();
                    StatesAdapter dataAdapter = new StatesAdapter(EditProfileActivity.this, statesResponse.getState());
                    etStateNational.setAdapter(dataAdapter);
                }
            }

            @Override
            public void onFailure(Call<StatesResponse> call, Throwable t) {
                // Failures are only logged. The field can still be typed in, but it has no
                // suggestions and stateId stays unset.
                t.printStackTrace();
            }
        });

        etStateNational.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the States object from the adapter so the id is kept, not just the text.
                States states = (States) adapterView.getItemAtPosition(i);
                etStateNational.setText(states.getName());
                stateId = states.getId();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. imgProfile and btnImg both open the same three-item picture menu.
        switch (view.getId()) {
            case R.id.btnChnagePass:
                ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
                changePasswordDialog.show(getSupportFragmentManager(), "");
                break;

            case R.id.imgProfile:
                getFiles();
                break;

            case R.id.tvSex:
                getGender();
                break;

            case R.id.tvBloodGroup:
                getBloodGroup();
                break;

            case R.id.btnImg:
                getFilesImg();
                break;

            case R.id.tvDob:
                (DatePickerFragmentDialog.newInstance()).show(getSupportFragmentManager(), "DatePickerFragmentDialog");
                break;
        }
    }


    /**
     * Loads the one UserModel row from the local database and copies it into the form. If no row
     * exists, the form stays blank and userModel becomes null.
     */
    private void setUpUserProfile() {
        userModel = new Select().from(UserModel.class).executeSingle();
        if (userModel != null) {
            etFirstName.setText(userModel.getFirstName());
            etMiddleName.setText(userModel.getLastName());
            etNickName.setText(userModel.getNickname());
            etAddress.setText(userModel.getHomeAddress());
            etCity.setText(userModel.getCity());
            // The stored state text goes into whichever state field is visible in the current
            // mode.
            if (isInterNational)
                etStateInterNational.setText(userModel.getState());
            else
                etStateNational.setText(userModel.getState());
            etZip.setText(userModel.getZip());
            etHeight.setText(userModel.getHeight());
            etWeight.setText(userModel.getWeight());

            // The stored date is parsed as yyyy-MM-dd, which normalises dateofBirth, and the label
            // shows it reordered. For example, 1990-04-07 is shown as 07-04-1990; a date in another
            // form leaves the label unset.
            if (userModel.getDob() != null) {
                String dob = userModel.getDob();
                Log.e("date of bith " , "DOB is " +userModel.getDob());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = format.parse(dob);
                    dateofBirth = format.format(date);
                    String mDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                    tvDob.setText(mDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            tvSex.setText(userModel.getGender());
            tvBloodGroup.setText(userModel.getBloodGroup());
            // Fetches the server copy of the picture by the image name from getUser_2. The bundled
            // placeholder shows while loading and on error.
            Picasso.with(this).load(Api.serverUrl(ApiEndPoints.BASE_URL_IMAGE) + getUser_2().getUserImage())
                    .placeholder(R.drawable.userimg)
                    .error(R.drawable.userimg)
                    .into(imgProfile);
            // The notification flag is stored as the string "1" for on; any other value leaves the
            // box unchecked.
            cbNotification.setChecked(userModel.notificationStatus.equals("1"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back. Save validates and submits, then hides the keyboard.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_save:
                saveProfile();
                hideSoftKeyBoard(getCurrentFocus());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the rules in order and stops at the first failure, marking that field with an error:
     * network, first name, address, date of birth, height, weight. Middle name, nickname, city and
     * zip may be empty.
     */
    private void saveProfile() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        String fName = etFirstName.getText().toString();
        if (fName.isEmpty()) {
            etFirstName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.first_name)));
            return;
        }

        String mName = etMiddleName.getText().toString();

        String nickName = etNickName.getText().toString();

        String addr = etAddress.getText().toString();
        if (addr.isEmpty()) {
            etAddress.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.address)));
            etAddress.requestFocus();
            return;
        }

        String city = etCity.getText().toString();
        String zip = etZip.getText().toString();
        String dob = dateofBirth;

        // Rejects an empty date, the zero date string, or a date later than now. Because ||
        // short-circuits, TimeUtils.getDate only sees a value that passed the first two tests.
        if (dob.isEmpty() || dob.equals("0000-00-00") || (TimeUtils.getDate(dob).after(new Date()))) {
            tvDob.setError(String.format(getString(R.string.invalid_dob)));
            return;
        }

        String height = etHeight.getText().toString();
        if (height.isEmpty()) {
            etHeight.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.height_cms)));
            etHeight.requestFocus();
            return;
        }

        String weight = etWeight.getText().toString();

        if (weight.isEmpty()) {
            etWeight.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.weight_kgs)));
            etWeight.requestFocus();
            return;
        }

        // Writes the checked values into the shared model in place. Gender and blood group were
        // already written by their dialogs.
        userModel.setFirstName(fName);
        userModel.setLastName(mName);
        userModel.setHomeAddress(addr);
        userModel.setCity(city);
        // In the autocomplete mode the id of the shown state is sent rather than its name; in the
        // free-text mode the trimmed typed text is sent.
        if (isInterNational)
            userModel.setState(etStateInterNational.getText().toString().trim());
        else
            userModel.setState(stateIdFor(etStateNational.getText().toString().trim()));
        userModel.setZip(zip);
        userModel.setDob(dob);
        userModel.setHeight(height);
        userModel.setWeight(weight);
        userModel.setNickName(nickName);
        userModel.setUpdated_on(TimeUtils.getTodayDateTime());
        userModel.setNotificationStatus(cbNotification.isChecked() ? "1" : "0");

        HashMap<String, Object> project = new HashMap<>();

        // A picture is sent only after a fresh crop. The file at imagePath is decoded, compressed
        // as JPEG at quality 100 and Base64-encoded into userImage. Otherwise userImage keeps its
        // current value, including the empty string that removePicture sets.
        if (imageChange) {
            Bitmap userBitmap = BitmapFactory.decodeFile(userModel.getImagePath());
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            userBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
            String encodedStr = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
            userModel.setUserImage(encodedStr);
        }
        // The dialog stays up until onProfileUpdate dismisses it.
        showProgressDialog(getString(R.string.please_wait));
        project.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        project.put("data", userModel);
        project.put("image_change", imageChange);

        // Returns at once; the reply is delivered as a LoginResponse event to onProfileUpdate.
        Api.getInstance().updateProfile(project);
    }

    private String stateIdFor(String name) {
        if (stateList != null) {
            for (States states : stateList) {
                if (states.getName().equals(name)) {
                    return states.getId();
                }
            }
        }
        return stateId;
    }

    @Subscribe
    public void onProfileUpdate(LoginResponse loginResponse) {
        dismissProgressDialog();
        if (loginResponse.isSuccess()) {
            hideSoftKeyBoard(getCurrentFocus());
            toast(loginResponse.getMessage());
            userModel.userImage = loginResponse.getData().getUserImage();
            if (isInterNational)
                userModel.setState(etStateInterNational.getText().toString().trim());
            else
                userModel.setState(etStateNational.getText().toString().trim());
            userModel.save();
            setUpUserProfile();


        } else if (loginResponse.getMessage().equals(getString(R.string.inactive_profile))) {
            RxBus.publish("inactiveUser");

        } else {
            toast(loginResponse.getMessage());
        }
    }

    /**
     * Lists the gender names from resources. Position 0 is stored as M and any other position as
     * F, so the order of the array decides the stored code.
     */
    public void getGender() {
        final String[] sex = getResources().getStringArray(R.array.gender_type);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, sex);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sex));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvSex.setText(adapter.getItem(which));
                userModel.gender = which == 0 ? "M" : "F";
            }
        });
        builder.create().show();
    }

    /**
     * Stores the chosen blood group text exactly as shown, with no code mapping, and shows the
     * same text in the label.
     */
    public void getBloodGroup() {
        final String[] sex = getResources().getStringArray(R.array.blood_group);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, sex);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.blood_group));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvBloodGroup.setText(adapter.getItem(which));
                userModel.setBloodGroup(adapter.getItem(which));
            }
        });
        builder.create().show();
    }



    /**
     * Picture menu. Positions 0, 1 and 2 map to camera, gallery and remove, so the options array
     * and the switch must keep the same order.
     */
    public void getFiles() {
        String[] options = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery), getString(R.string.remove_picture)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyle);
        builder.setTitle(getString(R.string.change_image));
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

                    case 2:
                        removePicture();
                        break;
                }
            }
        });
        builder.create().show();
    }
    /**
     * Same menu and actions as getFiles; onClick opens this one from btnImg.
     */
    public void getFilesImg() {
        String[] options = new String[]{getString(R.string.take_from_camera), getString(R.string.take_from_gallery), getString(R.string.remove_picture)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, options);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyle);
        builder.setTitle(getString(R.string.change_image));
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

                    case 2:
                        removePicture();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Clears the picture locally. Resetting imageChange makes saveProfile send the empty userImage
     * instead of re-encoding a file.
     */
    private void removePicture() {
        imageChange = false;
        userModel.setUserImage("");
        imgProfile.setImageResource(R.drawable.userimg);
    }

    /**
     * Requests storage and camera permissions when camera is missing, or when both read and write
     * storage are missing. Returns true only when no request was made; the user's answer does not
     * come back through this return value.
     */
    private boolean checkMediaPermission() {
        boolean granted = false;
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
                || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                    },
                    STORAGE_PERMISSION_RC);

        } else
            granted = true;

        return granted;
    }

    /**
     * Creates a target file, exposes it through a FileProvider authority built from the package
     * name, and asks the camera app to write the full-size photo there. Nothing starts if no
     * camera app resolves or the file cannot be created.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Cleared first so that a failed create cannot fall back to an earlier file.
            selectedFile = null;
            try {
                selectedFile = ApiFileHandler.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (selectedFile != null) {
                // The authority string must match a provider declared in the manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".my.package.name.provider",
                        selectedFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private void selectFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQ_GALLERY_PIC);
    }

    /**
     * Chains the picture results. Camera and gallery picks both open the crop screen; only the
     * crop result updates the view, saves the model and marks the image as changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    CropImage.activity(Uri.fromFile(selectedFile)).setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                    // Keeps the raw photo path for now; a successful crop replaces it with the
                    // cropped file's path.
                    userModel.setImagePath(selectedFile.getAbsolutePath());
                    break;

                case REQ_GALLERY_PIC:
                    Uri selectedImage = data.getData();
                    // Resolves the picked content URI to a file path through the DATA column, so
                    // the picture can be passed to the cropper as a file URI.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath = null;
                    try {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            if (columnIndex >= 0) {
                                picturePath = c.getString(columnIndex);
                            }
                        }
                    } finally {
                        c.close();
                    }
                    if (picturePath == null) {
                        break;
                    }
                    Log.d("checklove", "lkl" + picturePath);
                    selectedFile = new File(picturePath);
                    CropImage.activity(Uri.fromFile(selectedFile)).setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);

                    userModel.setImagePath(selectedFile.getAbsolutePath());
                    Log.d("checkpath", "ooao" + selectedFile.getAbsolutePath());
                    break;

                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();
                    // Clearing the image first makes the view reload even when the new URI equals
                    // the old one.
                    imgProfile.setImageResource(0);
                    imgProfile.setImageURI(resultUri);
                    userModel.setImagePath(resultUri.getPath());
                    // Saved at once, so the cropped path persists even if the profile is never
                    // submitted.
                    userModel.save();
                    imageChange = true;
                    break;
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Exception error = result.getError();
            error.printStackTrace();
        }
    }

    @Override
    public void onDateSet(long l) {
        dateofBirth = TimeUtils.getDate(new Date(l));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(dateofBirth);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String mDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        tvDob.setText(mDate);
    }

    @Override
    public void onTimeSet(long l, long l1) {

    }

    /**
     * Looks up the same ids that onCreate already bound and assigns them to the same fields. The
     * casts mean imgProfile must be a CircleImageView and btnImg an ImageView in the layout, or a
     * ClassCastException is thrown.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        imgProfile = (CircleImageView) findViewById(R.id.imgProfile);
        btnImg = (ImageView) findViewById(R.id.btnImg);
        etFirstName = findViewById(R.id.etFirstName);
        etMiddleName = findViewById(R.id.etMiddleName);
        etNickName = findViewById(R.id.etNickName);
        etAddress = findViewById(R.id.etAddress);
        etCity = findViewById(R.id.etCity);
        etZip = findViewById(R.id.etZip);
        tvDob = findViewById(R.id.tvDob);
        tvSex = findViewById(R.id.tvSex);
        tvBloodGroup = findViewById(R.id.tvBloodGroup);
        etHeight = findViewById(R.id.etHeight);
        etWeight = findViewById(R.id.etWeight);
    }
}
