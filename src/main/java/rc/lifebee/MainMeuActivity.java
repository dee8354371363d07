/*
 * Shows the home screen: a hexagon menu of module tiles, the user's name and photo, and buttons
 * for a submenu dialog, help and logout. During creation it starts an asynchronous permissions
 * request, reads the stored module lock state, and asks the server for a default report unless a
 * report file already exists. The report reply is handled by an EventBus subscriber that downloads
 * the file. A tile tap is routed by comparing the tile's text with localized strings, then checked
 * against Permissions and ModuleLockModel before it opens the matching activity or an unlock
 * dialog.
 */
package rc.lifebee;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import api.Api;
import api.ApiEndPoints;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import fragments.common.AboutDialog;
import fragments.dialogs.LockUnlockDialog;
import fragments.dialogs.MainMenuDialog;
import fragments.dialogs.UnLockDialog;

import java.io.File;
import java.util.HashMap;

import models.objectModel.ModuleLockModel;
import models.objectModel.Permissions;
import models.responseModel.PermissionsResponse;
import models.responseModel.ReportDownload;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.Cache;
import rc.lifebee.healthorbits_new.HealthOrbitsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.FileDownload;
import utils.LbUtils;
import utils.LifeBeeApplication;
import utils.WorkerService;
import utils.views.hexagon.library.OnMenuItemClickedListener;
import utils.views.hexagon.library.menu.HexagonMenu;
import utils.views.hexagon.library.menu.HexagonMenuItem;

/**
 * Implements both the hexagon menu listener and the plain view click listener, so two onClick
 * overloads exist: one for menu tiles and one for the info, help and profile views.
 */
public class MainMeuActivity extends BaseActivity implements OnMenuItemClickedListener, View.OnClickListener {

    private static String TAG = "MainMenu";
    HexagonMenu menu;
    HexagonMenuItem menuItem;
    private KenBurnsView mImg;
    /**
     * Feature entitlements read by isEnabled. Set from the stored copy at the end of onCreate,
     * then replaced when the permissionCheck response arrives.
     */
    private Permissions permissions;
    /**
     * Per-module lock flags. They choose the locked or normal tile image in loadMenu and decide
     * whether a tap opens the unlock dialog. This class assigns the field only in onCreate.
     */
    private ModuleLockModel moduleLockModel;
    private ImageView imgProfile;
    private View btnInfo, btnHelp;
    /**
     * Created in onCreate, so logViewedContentEvent depends on onCreate having run.
     */
    AppEventsLogger logger;


    boolean unLockSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_meu);
        // Runs first but completes asynchronously behind a progress dialog, so the rest of
        // onCreate continues with locally stored values.
        permissionCheck();
        Log.d(TAG, "onCreate: " + AppPrefs.getInstance(getApplicationContext()).getFcmToken());
        moduleLockModel = ModuleLockModel.getLockStatus();

        String uid = getUser_2().getUserId();
        // Records the current user's id in preferences through the Cache context.
        AppPrefs.getInstance(Cache.getContext()).setNewUserId(uid);
        Log.d("ioio", "popoi" + uid);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b8cd04")));
        TextView tvUser = findViewById(R.id.tvUser);
        // Any exception while reading the name leaves the view's default text instead of stopping
        // creation.
        try {
            tvUser.setText(getUser_2().getUserName());
        } catch (Exception e) {
            // No need to handle
        }
        // Only fires a request here. The download that follows is handled in onReportSent.
        downloadReport(this);
        mImg = (KenBurnsView) findViewById(R.id.bg);
        imgProfile = findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(this);
        btnInfo = findViewById(R.id.btnInfo);
        btnHelp = findViewById(R.id.btnHelp);

        logger = AppEventsLogger.newLogger(this);

        btnInfo.setOnClickListener(this);
        btnHelp.setOnClickListener(this);

        // loadMenu reads moduleLockModel, so it must run after that field is assigned above.
        loadMenu();

        // Builds the photo address from the server's image upload path plus the user's image name.
        // The user image drawable is shown while loading and on error.
        Picasso.with(this).load(Api.serverUrl(ApiEndPoints.BASE_URL_IMAGE) + getUser_2().getUserImage()).placeholder(R.drawable.userimg).error(R.drawable.userimg).into(imgProfile);

        // Gives isEnabled stored values before the server answers. permissionCheck later
        // overwrites this field.
        permissions = Permissions.getPermissions();
    }

    /**
     * Requests a default report only when no report file is recorded or the recorded file is
     * missing on disk. getREPORT_DOWNLOAD must return a File, since exists() is called on it. No
     * callback is passed, so the ReportDownload subscriber is the only place in this class that
     * reacts to a report.
     */
    private void downloadReport(Context context) {
        Log.d(TAG, "downloadReport: " + AppPrefs.getInstance(context).getREPORT_DOWNLOAD());
        if (AppPrefs.getInstance(context).getREPORT_DOWNLOAD() != null && AppPrefs.getInstance(context).getREPORT_DOWNLOAD().exists()) {
            Log.d(TAG, "downloadReport: already called");
        } else {
            Api.getInstance().sendReports(LbUtils.getDefaultReport(context), null);
        }
    }

    /**
     * Receives a ReportDownload over EventBus. For a non-empty file name, the text after the last
     * dot becomes the extension. That extension is prefixed with a fixed marker, recorded as the
     * local report name, and used as the download target. An empty name does nothing.
     */
    @Subscribe
    public void onReportSent(ReportDownload reportDownload) {
        Log.d("sdferer", "onReportSent: " + reportDownload.getMessage());
        if (reportDownload.getFile_name().length() > 0) {
            String[] fileName = reportDownload.getFile_name().substring(reportDownload.getFile_name().lastIndexOf('/') + 1).split("\\.");
            Log.d("sdferer", "onReportSent: " + reportDownload.getFile_name());
            // Example: "summary.pdf" splits into ["summary","pdf"], giving ".GGREPORTpdf".
            // "notes." splits into ["notes"] because split drops trailing empty strings, giving
            // ".GGREPORTnotes". A name with no dot uses the whole name. Only the text after the last
            // slash is split, so the dots of the host are never used.
            String extension = ".GGREPORT" + fileName[fileName.length - 1];
            AppPrefs.getInstance(this).setREPORT_DOWNLOAD(extension);
            // The remote name goes to FileDownload unchanged, while the local file is the derived
            // name inside AppPrefs.filePath.
            new FileDownload(new File(AppPrefs.filePath, extension), reportDownload.getFile_name(), null).execute();
        }
    }

    /**
     * Handles the three views registered in onCreate. Tapping the profile image starts the logout
     * confirmation rather than opening a profile.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnInfo:
                showSubmenus();
                break;


            case R.id.btnHelp:
                showHelpPage();
                break;

            case R.id.imgProfile:
                logout();
                break;

        }

    }

    private void showHelpPage() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

    }

    private void showAboutUs() {
        AboutDialog lockUnlockDialog = new AboutDialog();
        lockUnlockDialog.show(getSupportFragmentManager(), "");
    }


    /**
     * Adds one tile per module in the order written. The integers passed to menu.add are used as
     * they stand. Each tile's label is set but drawn transparent, so it stays invisible yet still
     * acts as the key that onClick(HexagonMenuItem) matches. Renaming a string resource therefore
     * changes routing too.
     */
    private void loadMenu() {
        LifeBeeApplication.isIsUnLocked();

        menu = findViewById(R.id.menu);
        // Registers this activity so tile taps reach onClick(HexagonMenuItem).
        menu.setOnMenuItemClickedListener(this);

        /*LIFEBEE CARD*/
        menuItem = menu.add(1);
        // A locked module still gets a clickable tile, only with its lock drawable; the lock
        // itself is enforced again when the tile is tapped.
        if (moduleLockModel.isLifeBeeCard()) {

            menuItem.setBackgroundImg(R.drawable.lb_card_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.lifebee_card);
        }
        menuItem.setText(getString(R.string.life_bee_card));
        // Transparent text hides the label behind the image while keeping it available for
        // routing.
        menuItem.setTextColor(Color.TRANSPARENT);


        /*MATRIX*/
        menuItem = menu.add(131075);
        if (moduleLockModel.isMatrix()) {
            menuItem.setBackgroundImg(R.drawable.matrix_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.matrix);
        }
        menuItem.setText(getString(R.string.matrix));
        menuItem.setTextColor(Color.TRANSPARENT);

        /*VACCINE CARD*/
        menuItem = menu.add(131073);
        if (moduleLockModel.isVaccineCard()) {
            menuItem.setBackgroundImg(R.drawable.vaccine_card_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.vaccine_card);
        }
        menuItem.setText(getString(R.string.vaccine_card));
        menuItem.setTextColor(Color.TRANSPARENT);

        //HOME LAB
        menuItem = menu.add(65540);
        if (moduleLockModel.isHomeLabs()) {
            menuItem.setBackgroundImg(R.drawable.home_lab_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.home_lab);
        }
        menuItem.setText(getString(R.string.home_labs));
        menuItem.setTextColor(Color.TRANSPARENT);


        // SEND REPORTS
        menuItem = menu.add(3);
        if (moduleLockModel.isSendReports()) {
            menuItem.setBackgroundImg(R.drawable.send_report_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.send_report);
        }
        menuItem.setText(getString(R.string.send_reports));
        menuItem.setTextColor(Color.TRANSPARENT);

        /*LAB REPORTS*/
        menuItem = menu.add(65536);
        if (moduleLockModel.isLabReports()) {
            menuItem.setBackgroundImg(R.drawable.lab_report_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.lab_report);
        }
        menuItem.setText(getString(R.string.lab_reports));
        menuItem.setTextColor(Color.TRANSPARENT);

        //MEDICINE DASHBOARD
        menuItem = menu.add(65538);
        // Same pattern as the other tiles. Setting the color before the text here has the same
        // effect as the reverse order used elsewhere.
        if (moduleLockModel.isMedicineDashboard()) {
            menuItem.setBackgroundImg(R.drawable.med_dash_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.medicine_dashboard);
        }
        menuItem.setTextColor(Color.TRANSPARENT);
        menuItem.setText(getString(R.string.med_dashboard));
        //MAPPER
        menuItem = menu.add(196608);
        if (moduleLockModel.isMapper()) {
            menuItem.setBackgroundImg(R.drawable.mapper_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.mapper);
        }
        menuItem.setText(getString(R.string.mapper));
        menuItem.setTextColor(Color.TRANSPARENT);
        //HEALTH_ORBITS
        menuItem = menu.add(196610);
        if (moduleLockModel.isHealthOrbits()) {
            menuItem.setBackgroundImg(R.drawable.health_orbit_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.health_orbits);
        }
        menuItem.setText(getString(R.string.health_orbits));
        menuItem.setTextColor(Color.TRANSPARENT);

        /*DOCUMENTS*/
        menuItem = menu.add(196612);
        if (moduleLockModel.isDocuments()) {
            menuItem.setBackgroundImg(R.drawable.documents_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.documents);
        }
        menuItem.setText(getString(R.string.documents));
        menuItem.setTextColor(Color.TRANSPARENT);


        // HELP MENU
        menuItem = menu.add(262145);
        // Help has no lock variant, so it is always shown with its normal image.
        menuItem.setBackgroundImg(R.drawable.help_img);
        menuItem.setText(getString(R.string.help_menu));
        menuItem.setTextColor(Color.TRANSPARENT);

        //SUBSCRIPTION

        menuItem = menu.add(262147);
        // The subscription tile follows the same lock-image rule even though its click handler
        // skips the permission check.
        if (moduleLockModel.isSubscription()) {
            menuItem.setBackgroundImg(R.drawable.subscribe_lock);
        } else {
            menuItem.setBackgroundImg(R.drawable.subscribe);
        }

        menuItem.setText(getString(R.string.subscription));
        menuItem.setTextColor(Color.TRANSPARENT);


    }

    /**
     * Routes a tile tap by matching its text against each module string. Most branches also
     * require isEnabled, which shows a renew toast on failure. Because the equals test comes
     * first, isEnabled runs at most once per tap. If a module is permitted but locked and the
     * static unlock flag is off, the unlock dialog opens and no activity starts. Example: tapping
     * Matrix without matrix permission shows the toast, no later text matches, and the final else
     * returns.
     */
    @Override
    public void onClick(HexagonMenuItem menuItem) {
        // Tiles without text are ignored.
        if (menuItem.getText() != null) {
            Intent intent;
            String item = menuItem.getText();

            /*LIFEBEE CARD*/
            if (item.equals(getString(R.string.life_bee_card)) && isEnabled(item)) {
                // LifeBeeApplication.isIsUnLocked is a static flag. While it is true, every locked
                // module opens directly; onBackPressed resets it to false.
                if (moduleLockModel.isLifeBeeCard() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.life_bee_card));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, HomeActivity.class);

            }
            /*SEND REPORTS*/
            else if (item.equals(getString(R.string.send_reports)) && isEnabled(item)) {
                if (moduleLockModel.isSendReports() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.send_reports));
                    return;
                }

                intent = new Intent(MainMeuActivity.this, LbReportsActivity.class);


            }
            /*BASIC VITALS*/
            else if (item.equals(getString(R.string.basic_vitals)) && isEnabled(item)) {
                intent = new Intent(MainMeuActivity.this, LabReportsHomeActivity.class);

            }
            /*LAB REPORTS*/
            else if (item.equals(getString(R.string.lab_reports)) && isEnabled(item)) {
                if (moduleLockModel.isLabReports() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.lab_reports));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, LabReportsHomeActivity.class);


            }
            /*HOME LABS*/
            else if (item.equals(getString(R.string.home_labs)) && isEnabled(item)) {
                if (moduleLockModel.isHomeLabs() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.home_labs));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, HomeLabsHomeActivity.class);


            }
            /*VACCINE CARD*/
            else if (item.equals(getString(R.string.vaccine_card)) && isEnabled(item)) {
                if (moduleLockModel.isVaccineCard() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.vaccine_card));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, VaccineHomePeditAdultActivity.class);



            }
            /*LIFE STREAMS*/
            else if (item.equals(getString(R.string.mapper)) && isEnabled(item)) {
                if (moduleLockModel.isMapper() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.mapper));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, LifeStreamsActivity.class);


            }
            /*MATRIX*/
            else if (item.equals(getString(R.string.matrix)) && isEnabled(item)) {
                if (moduleLockModel.isMatrix() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.matrix));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, LifeToolsHomeActivity.class);


            }
            /*HEALTH ORBITS*/
            else if (item.equals(getString(R.string.health_orbits)) && isEnabled(item)) {
                if (moduleLockModel.isHealthOrbits() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.health_orbits));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, HealthOrbitsActivity.class);


            }
            /*DOCUMENTS*/
            else if (item.equals(getString(R.string.documents)) && isEnabled(item)) {
                if (moduleLockModel.isDocuments() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.documents));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, DocumentsActivity.class);


            }
            /*HELP MENU*/
            else if (item.equals(getString(R.string.help_menu))) {
                intent = new Intent(MainMeuActivity.this, HelpActivity.class);
            }
            /*MEDICINE DASHBOARD*/
            else if (item.equals(getString(R.string.med_dashboard)) && isEnabled(item)) {
                if (moduleLockModel.isMedicineDashboard() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.med_dashboard));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, MedicineDashBoardActivity.class);

            } else if (item.equals(getString(R.string.subscription))) {
                if (moduleLockModel.isSubscription() && !LifeBeeApplication.isIsUnLocked()) {
                    showUnLockDialog(getString(R.string.subscription));
                    return;
                }
                intent = new Intent(MainMeuActivity.this, SubscriptionNewActivity.class);
            } else {
                // Reached for unmatched text or a permission denial; no navigation happens.
                return;
            }
            // A single startActivity serves every branch that assigned an intent; the early
            // returns bypass it.
            startActivity(intent);

        }
    }

    /**
     * Returns true only when the name matches a module and that module's Permissions flag is set.
     * Every other case, including unknown names and the help or subscription strings, shows the
     * renew toast and returns false. The result reflects whichever permissions copy was assigned
     * last.
     */
    private boolean isEnabled(String i) {
        if (i.equals(getString(R.string.life_bee_card)) && permissions.isLifeBeeCard()) {
            return true;
        } else if (i.equals(getString(R.string.send_reports)) && permissions.isSendReports()) {
            return true;
        } else if (i.equals(getString(R.string.basic_vitals)) && permissions.isBasicVitals()) {
            return true;
        } else if (i.equals(getString(R.string.lab_reports)) && permissions.isLabReports()) {
            return true;
        } else if (i.equals(getString(R.string.home_labs)) && permissions.isHomeLabs()) {
            return true;
        } else if (i.equals(getString(R.string.vaccine_card)) && permissions.isVaccineCard()) {
            return true;
        } else if (i.equals(getString(R.string.mapper)) && permissions.isMapper()) {
            return true;
        } else if (i.equals(getString(R.string.matrix)) && permissions.isMatrix()) {
            return true;
        } else if (i.equals(getString(R.string.health_orbits)) && permissions.isHealthOrbits()) {
            return true;
        } else if (i.equals(getString(R.string.documents)) && permissions.isDocuments()) {
            return true;
        } else if (i.equals(getString(R.string.med_dashboard)) && permissions.isMedicineDashboard()) {
            return true;
        }
        toast("please renew your subscription");
        return false;
    }


    /**
     * Fetches the photo again each time the activity resumes. Here the launcher icon is the error
     * image and no placeholder is set, unlike in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getUser_2() != null) {

            Picasso.with(MainMeuActivity.this).load(Api.serverUrl(ApiEndPoints.BASE_URL_IMAGE) + getUser_2().getUserImage()).error(R.mipmap.ic_launcher).into(imgProfile);
        }
    }


    /**
     * Cancel closes the dialog with no action. Only the positive button proceeds to
     * initiateLogout.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainMeuActivity.this);
        builder.setTitle(getString(R.string.logout));
        builder.setMessage(R.string.logout_warning);
        builder.setNegativeButton(getString(R.string.cancel), null);

        builder.setPositiveButton(getString(R.string.logout), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                initiateLogout();
            }
        });
        builder.show();
    }

    /**
     * Steps run in order: clear the stored user, delete the report file, mark the user logged out,
     * and start background data clearing. Only then does it open sign-in. FLAG_ACTIVITY_CLEAR_TOP
     * removes activities above an existing sign-in instance in the task, and finish closes this
     * screen.
     */
    private void initiateLogout() {

        clearUser();
        AppPrefs.getInstance(MainMeuActivity.this).deleteReportFile();
        AppPrefs.getInstance(MainMeuActivity.this).setLoggedIn(false);
        WorkerService.startDataClearing(this);
        Intent intent = new Intent(MainMeuActivity.this, SignInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logoutmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The logout and lock items are handled here, yet the superclass result is still returned for
     * every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                logout();
                break;

            case R.id.action_lock:
                showLockDialog();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    private void showSubmenus() {
        MainMenuDialog lockUnlockDialog = new MainMenuDialog();
        lockUnlockDialog.show(getSupportFragmentManager(), "");
    }

    private void showLockDialog() {
        LockUnlockDialog lockUnlockDialog = new LockUnlockDialog();
        lockUnlockDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Passes the module's display name, the current lock model as a Parcelable, and two boolean
     * flags under fixed keys. The dialog receives exactly these keys through its arguments.
     */
    private void showUnLockDialog(String moduleName) {
        UnLockDialog unLockDialog = new UnLockDialog();
        Bundle args = new Bundle();
        args.putString("module", moduleName);
        args.putParcelable("data", moduleLockModel);
        args.putBoolean("isModuleUnLock", true);
        args.putBoolean("isLabReport", false);
        unLockDialog.setArguments(args);
        unLockDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Leaving the menu resets the static unlock flag, so locked modules need unlocking again.
     * finish runs after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LifeBeeApplication.setIsUnLocked(false);
        finish();
    }


    /**
     * Sends the stored auth key to the permissions endpoint asynchronously behind a progress
     * dialog. Every outcome dismisses the dialog: success, a server-reported failure, an
     * unsuccessful HTTP status, and a network failure.
     */
    private void permissionCheck() {
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", authKey);
        Call<PermissionsResponse> call = Api.getInstance().getApiMethods().getPermissions(params);

        Log.d("vbyresad", "permissionCheck: "+call.request().url());
        call.enqueue(new Callback<PermissionsResponse>() {
            @Override
            public void onResponse(Call<PermissionsResponse> call, Response<PermissionsResponse> response) {
                // Only a successful HTTP response reaches the body checks; any other status just
                // dismisses the progress dialog.
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    Log.d("vbyresad", "onResponse: "+response.body().isSuccess());
                    if (response.body().isSuccess()) {
                        Log.d("vbyresad", "onResponse: "+response.body().isSuccess());
                        Log.d("vbyresad", "isLifeBeeCard: "+new Gson().toJson(response.body().getData().isLifeBeeCard()));
                        Log.d("vbyresad", "isSendReports: "+new Gson().toJson(response.body().getData().isSendReports()));
                        Log.d("vbyresad", "isBasicVitals: "+new Gson().toJson(response.body().getData().isBasicVitals()));
                        Log.d("vbyresad", "isLabReports: "+new Gson().toJson(response.body().getData().isLabReports()));
                        Log.d("vbyresad", "isHomeLabs: "+new Gson().toJson(response.body().getData().isHomeLabs()));
                        Log.d("vbyresad", "isVaccineCard: "+new Gson().toJson(response.body().getData().isVaccineCard()));
                        Log.d("vbyresad", "isMapper: "+new Gson().toJson(response.body().getData().isMapper()));
                        Log.d("vbyresad", "isMatrix: "+new Gson().toJson(response.body().getData().isMatrix()));
                        Log.d("vbyresad", "isHealthOrbits: "+new Gson().toJson(response.body().getData().isHealthOrbits()));
                        Log.d("vbyresad", "isHealthOrbits: "+new Gson().toJson(response.body().getData().isHealthOrbits()));
                        Log.d("vbyresad", "isDocuments: "+new Gson().toJson(response.body().getData().isDocuments()));
                        Log.d("vbyresad", "isMedicineDashboard: "+new Gson().toJson(response.body().getData().isMedicineDashboard()));
                        // Replaces the copy read in onCreate, so isEnabled uses server values from
                        // here on; save stores them.
                        permissions = response.body().getData();
                        permissions.save();
                    } else {
                        // Matching depends on the server message being exactly equal to the
                        // localized inactive-profile text. On a match, "inactiveUser" is published
                        // on RxBus.
                        if(response.body().getMessage().equals(getString(R.string.inactive_profile))){
                            RxBus.publish("inactiveUser");
                        }
                        Log.d("vbyresad", "onResponse: "+response.body().getMessage());
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();

                }
            }

            @Override
            public void onFailure(Call<PermissionsResponse> call, Throwable t) {
                // A network failure keeps whichever permissions were already loaded.
                t.printStackTrace();
                dismissProgressDialog();

            }
        });

    }

    /**
     * Required by the superclass; this screen takes no action when a time is set.
     */
    @Override
    public void onTimeSet(long date, long time) {

    }

    /**
     * Logs a viewed-content app event through AppEventsLogger. The price is the event's value, and
     * content type, data, id and currency are its parameters. Relies on logger, which is created
     * in onCreate.
     */
    public void logViewedContentEvent(String contentType, String contentData,
                                      String contentId, String currency,
                                      double price) {
        Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);

        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,
                price, params);

    }
}
