/*
 * Manages up to five emergency contacts shown as a grid, always drawing them from the local
 * ActiveAndroid table. On create it first shows the stored rows. It then refreshes from the
 * server, replaces the stored emergency rows and redraws. It also fetches a separate list of
 * strings, which it passes to the add-contact dialog. The list field holds the rows on screen,
 * padded with empty placeholders up to MAX_SIZE, and isMaxReached records whether padding was
 * needed, which decides whether adding is allowed. Tapping a filled card opens the dialer and
 * tapping an empty one opens the add dialog. Deletions arrive as EventBus events and remove the
 * contact on the server before locally.
 */
package rc.lifebee;

import adapters.matix.EmergencyContactsAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fragments.emergency.AddEmergencyContactDialog;
import fragments.emergency.SendSMSDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import models.LifebeeContactsListModel;
import models.objectModel.ContactsModel;
import models.responseModel.BaseResponse;
import models.responseModel.ContactsResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;

public class EmergencyContactsActivity extends BaseActivity {


    private static final String TAG = "EmergencyContactsActivi";
    /**
     * Number of grid slots. setListView pads the list with empty models up to this count.
     */
    static final int MAX_SIZE = 5;
    int CALL_PERMISSION = 2910;
    int SMS_PERMISSION = 3910;
    /**
     * Request codes that onActivityResult matches to carry a camera photo or gallery pick on into
     * cropping.
     */
    private final int REQUEST_TAKE_PHOTO = 1001;
    /**
     * Holds the image file from the camera, gallery or crop step. The camera branch of
     * onActivityResult reads it, so it must already point at the photo file when that result
     * arrives.
     */
    File selectedFile;
    EmergencyContactsAdapter contactsAdapter;
    protected RecyclerView recyclerView;
    protected Button btnSend;
    AlertDialog.Builder alertDialog;
    /**
     * Rows currently displayed, including any placeholder models that setListView appended. The
     * send button checks it before opening the message dialog.
     */
    List<ContactsModel> list;
    /**
     * True only when the stored contacts already fill all MAX_SIZE slots. While it is true,
     * addContact refuses new contacts but still allows edits.
     */
    boolean isMaxReached;
    /**
     * Set to true by the sort comparator when it meets a primary contact. The shown code never
     * resets it to false.
     */
    boolean containsPrimary;
    private final int REQ_GALLERY_PIC = 1003;
    /**
     * Strings from the lifebee contacts request. It stays null until that request succeeds, and
     * addContact forwards it only when it is not null.
     */
    List<String> lifebeeContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts);

        /*** initializes the top toolbar. */

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.contacts));
        btnSend = findViewById(R.id.action_send);

        /*** It contains user's emergency contacts. */

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                2);
        // Position 0 spans both columns, so the first card is full width and the rest sit two per
        // row. With five slots that gives one wide card and two rows of two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position==0)
                    return 2;
                else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);


        // A null list, or one holding only placeholders, only shows a toast. Otherwise the SMS
        // dialog opens.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list==null || list.isEmpty() || list.get(0).getPhoneNumber() == null || list.get(0).getPhoneNumber().isEmpty())
                    toast(getString(R.string.add_at_least_one_emg_contact));
                else
                    sendSMS();
            }
        });

        /*** for loading the contacts from the local database. */
        loadContacts();
        // The local copy is drawn first so the grid fills without the network. These two requests
        // then run independently, and each returns early when no network is available.
        getEmergencyContacts();
        getLifebeeContacts();
    }


    private void showAlert(){
        // The builder is kept in a field, so the alert is built and shown at most once per
        // activity instance, even though loadContacts can run several times.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this);
            // The alert cannot be cancelled, so OK is the only way to close it. Pressing OK is
            // what calls setEmergencyEntry.
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.info);
            alertDialog.setMessage(getResources().getString(R.string.help_emergency_contacts));
            alertDialog.setNeutralButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // for alerting user for only first time. means only to show dialog if the user is a new user.
                            AppPrefs.getInstance(EmergencyContactsActivity.this).setEmergencyEntry();
                        }
                    });
            alertDialog.show();
        }
    }

    /*** this api run when user click on sync icon on top. It syncs the user's emergency contacts with
     * the server.*/

    public void getEmergencyContacts() {

        // Without a network the server refresh is skipped, and the screen keeps showing the local
        // rows.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable())
            return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());

        Api.getInstance().getApiMethods().emergency_contacts_list(map).enqueue(new Callback<ContactsResponse>() {

            @Override
            public void onResponse(Call<ContactsResponse> call, Response<ContactsResponse> response) {
                // On success the server list fully replaces the stored emergency contacts through
                // saveData. Otherwise, a message equal to the inactive-profile string is published
                // on RxBus as inactiveUser.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    List<ContactsModel> list = response.body().getData();
                    saveData(list);
                } else {
                    if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage()))
                        RxBus.publish("inactiveUser");
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ContactsResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    public void getLifebeeContacts() {

        if (!NetWorkUtils.getInstance(this).isNetworkAvailable())
            return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());

        Api.getInstance().getApiMethods().lifebee_contacts_list(map).enqueue(new Callback<LifebeeContactsListModel>() {

            @Override
            public void onResponse(Call<LifebeeContactsListModel> call, Response<LifebeeContactsListModel> response) {
                // Only a successful HTTP response replaces lifebeeContacts. The list is also
                // logged as JSON.
                if (response.isSuccessful()) {
                    LifebeeContactsListModel contactsListModel = response.body();
                    lifebeeContacts = new ArrayList<>();
                    lifebeeContacts = contactsListModel.getData();

                    Log.e("lifebeeContacts","lifebeeContacts is "+new Gson().toJson(lifebeeContacts));
                } else {
                        if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage()))
                            RxBus.publish("inactiveUser");
                    }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<LifebeeContactsListModel> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }
    /*** for saving data into local database. */

    private void saveData(List<ContactsModel> newList) {
        // The existing emergency rows are deleted one by one before the transaction starts. Only
        // the inserts of the new rows are grouped inside the transaction, and endTransaction runs
        // in finally even if a save throws.
        list = new Select().from(ContactsModel.class).where("isEmergency = ?", 1).execute();

        for (ContactsModel contactsModel : list) {
            contactsModel.delete();
        }

        try {
            ActiveAndroid.beginTransaction();

            for (ContactsModel contactsModel : newList) {
                // Each incoming model is flagged isEmergency=1 before it is saved, because
                // loadContacts selects only rows with that flag.
                contactsModel.setEmergency(1);
                contactsModel.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // Redraws from the database, so the grid shows exactly what was stored.
        loadContacts();
    }

    /*** for loading contacts in recyclerView. */

    public void loadContacts() {
        // Always re-reads the table, so the field holds the stored rows rather than an earlier
        // padded list.
        list = new Select().from(ContactsModel.class).where("isEmergency = ?", 1).execute();
        // The first-time help alert appears only when no emergency contacts are stored and
        // getEmergencyEntry returns true.
        if (list.isEmpty() && AppPrefs.getInstance(this).getEmergencyEntry()) {
            showAlert();
        }
        setListView(list);
    }

    /*** view a dialog for adding new contact. */

    private void addContact(@Nullable ContactsModel model) {
        // A null model means a new contact, which is blocked when all slots are filled. A non-null
        // model is an edit and always opens the dialog.
        if (model == null && isMaxReached) {
            Toast.makeText(this, R.string.max_no_of_contacts, Toast.LENGTH_SHORT).show();
        } else {
            AddEmergencyContactDialog dialog = new AddEmergencyContactDialog();
            Bundle bundle = new Bundle();
            if (model != null) {
                // The model is passed under the key data so the dialog can prefill it for editing.
                // The lifebee list is attached only once it has loaded, and the boolean under key
                // 3 is always true here.
                bundle.putParcelable("data", model);
            }
            if(lifebeeContacts!=null)
                bundle.putSerializable("Contact_lifebee",(Serializable) lifebeeContacts);
            bundle.putBoolean("3",true);

            dialog.setArguments(bundle);

            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /** view a dialog window, asking for the message. */

    private void sendSMS() {
        SendSMSDialog dialog = new SendSMSDialog();
        dialog.show(getSupportFragmentManager(), "");
    }


    /*** setting the list of emergency contacts in the recyclerView.*/

    private void setListView(List<ContactsModel> list) {

        // The comparator returns -1 whenever its first argument is primary ("Y") and 1 otherwise,
        // which pushes primary contacts toward the front. The sort runs before placeholders are
        // appended, so placeholders are never compared.
        Collections.sort(list, new Comparator<ContactsModel>() {
            @Override
            public int compare(ContactsModel d, ContactsModel d1) {
                if (d.isPrimary().equals("Y")){
                    containsPrimary = true;
                    return -1;
                }
                else
                    return 1;
            }
        });
        // Example: 3 stored contacts gives emptysize 2, so two empty models are appended and
        // isMaxReached becomes false. With 5 stored contacts padding is skipped and the flag stays
        // true. With more than five, emptysize is negative, the loop adds nothing, and the flag is
        // still set to false.
        isMaxReached = true;
        if (list.size() != MAX_SIZE) {
            int emptysize = MAX_SIZE - list.size();
            for (int i = 0; i < emptysize; i++) {
                ContactsModel model = new ContactsModel();
                model.setEmpty(true);
                list.add(model);
            }
            isMaxReached = false;
        }
        contactsAdapter = new EmergencyContactsAdapter(list, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                ContactsModel model = (ContactsModel) object;
                // A model with no phone number, such as a placeholder, counts as an empty slot and
                // opens the add dialog. A filled one opens the dialer.
                if (model.getPhoneNumber() == null || model.getPhoneNumber().isEmpty()) {
                    addContact(null);
                }
                else {
                    checkCallPermission(model);
                }
            }

            @Override
            public void onEdit(Object object) {
                addContact((ContactsModel) object);
            }
        });
        recyclerView.setAdapter(contactsAdapter);
    }


    /*** opens the dialer with the contact's number. */

    private void checkCallPermission(ContactsModel model) {
        // ACTION_DIAL only puts the number into the dialer; the user still has to place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", model.getPhoneNumber(), null));
        startActivity(callIntent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are routed by request code. A crop error result code is handled
        // separately below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                    Uri resultUri = activityResult.getUri();
                    // The cropped image's path is stored in selectedFile. Nothing else is done
                    // with it here.
                    selectedFile = new File(resultUri.getPath());

                    Log.d(TAG, "onActivityResult: " + resultUri);
                    break;

                case REQUEST_TAKE_PHOTO:
                    // The camera result carries no path, so the file already held in selectedFile
                    // is handed to the cropper. The cropper's result then comes back through
                    // onActivityResult.
                    CropImage.activity(Uri.fromFile(selectedFile))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                    break;
                case REQ_GALLERY_PIC:
                    // The gallery URI is resolved to a file path through the MediaStore DATA
                    // column of the first cursor row. That file is then sent to the cropper in the
                    // same way as a camera photo.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};


                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);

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
                        break;
                    }
                    selectedFile= new File(picturePath);

                    CropImage.activity(Uri.fromFile(selectedFile))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                    break;
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // A crop failure prints the exception taken from the crop result and shows a short
            // toast.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Exception error = result.getError();
            error.printStackTrace();
            Toast.makeText(getApplicationContext(), "Activity", Toast.LENGTH_SHORT).show();
        }
    }



    /*** this api run when user click on delete icon on each list item.
     * It delete the contact from the local database and also call the api for removing the contact from
     * the server. */

    @Subscribe
    public void onDelete(ContactsModel contactsModel) {

        // The server delete runs first. The local row is removed and the grid redrawn only after
        // the server reports success, so a failed call leaves the contact in place.
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", contactsModel.getCid());

        Api.getInstance().getApiMethods().del_emergency_contact(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    contactsModel.delete();
                    toast(response.body().getMessage());
                    loadContacts();
                } else {
                    if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage()))
                        RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Time callback with an empty body; this screen picks no times.
     */
    @Override
    public void onTimeSet(long millis, long millis1) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_emergency, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add opens an empty add dialog, subject to the five-contact limit. Home closes the
        // screen. Sync re-runs the server refresh, which replaces the stored contacts.
        switch (item.getItemId()) {
            case R.id.action_add:
                addContact(null);
                break;

            case android.R.id.home:
                finish();
                break;

            case R.id.action_sync:
                getEmergencyContacts();
                break;
        }


        return super.onOptionsItemSelected(item);
    }
}
