/*
 * Drives the sign-in screen: it validates the username and password, sends them with a device id
 * and push token to the login endpoint, and on success replaces the locally stored user,
 * module-lock and menu-test rows. A first-time user must then choose a care option, which is
 * posted to the server before moving on. The next screen is the edit-profile page when the user's
 * status is 2, otherwise the main menu. If the preferences show an OTP still pending for a stored
 * email and user id, a link reopens the OTP dialog. Labels, error messages and snackbars switch
 * between two string sets according to the SELECTED_LAN preference ("Eng" or "Mal"), which a
 * hidden switch toggles.
 */
package fragments.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.TaskStackBuilder;

import api.Api;

import com.google.android.material.snackbar.Snackbar;

import fragments.BaseFragment;
import fragments.dialogs.OTPdialog;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import models.objectModel.MenuTestsModel;
import models.objectModel.UserModel;
import models.responseModel.BaseResponse;
import models.responseModel.LoginResponse;

import rc.lifebee.BaseActivity;
import rc.lifebee.EditProfileActivity;
import rc.lifebee.MainMeuActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DbTables;
import utils.LifeBeeApplication;
import utils.NetWorkUtils;
import utils.WorkerService;

/**
 * Handles clicks for the login, sign-up and forgot buttons itself; the other listeners are
 * anonymous classes set up in onViewCreated and lifeBeeCareSelectionDialog.
 */
public class SignInFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "LOGIN";

    /**
     * Views are bound in onViewCreated, so they are null until the view exists; login() and the
     * label setters must not run before that.
     */
    EditText etUserName, etPassword;
    View btnForgot;

    RelativeLayout loginLayout;

    TextView tvErrorMsg, prevUserTextView;

    LinearLayout loginParentLinearLayout;

    /**
     * Holds the last snackbar shown, either by the offline check in login() or by the login
     * request's onFailure.
     */
    Snackbar mySnackbar;
    Switch aSwitch;

    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;

    /**
     * Written only by the two care cards and read by the "next" button. It starts false, so
     * pressing next without tapping a card sends "0". The field lives on the fragment, so a
     * re-shown dialog sends the last choice unless the user picks again.
     */
    boolean isLifeBeeCareSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // For a Bundle event, the consumer reopens the OTP dialog with that bundle as its
        // arguments. This happens only when the preferences show an OTP pending and both the
        // stored email and user id are non-empty; any other object type is ignored.
        RxBus.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                if (object instanceof Bundle) {
                    boolean isotpPending = false;
                    String email = "", userID = "";
                    Bundle data = (Bundle) object;

                    final AppPrefs appPrefs = AppPrefs.getInstance(getContext());

                    isotpPending = appPrefs.getISOTP_RECEIVED();
                    email = appPrefs.getEmail();
                    userID = appPrefs.getUserID();
                    appPrefs.geCountryCode();

                    if (isotpPending && email.length() > 0 && userID.length() > 0) {
                        OTPdialog dialog = OTPdialog.getInstance();
                        dialog.setArguments(data);
                        dialog.show(getFragmentManager(), "");
                    }

                }
            }
        }).dispose();

        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etUserName = view.findViewById(R.id.etUserName);
        etPassword = view.findViewById(R.id.etPassword);
        btnForgot = view.findViewById(R.id.btnForgot);
        loginLayout = view.findViewById(R.id.loginContainer);
        tvErrorMsg = view.findViewById(R.id.tvErrorMsg);
        prevUserTextView = view.findViewById(R.id.prevuser);
        loginParentLinearLayout = view.findViewById(R.id.layout_login_box);
        aSwitch = view.findViewById(R.id.switchVisitAgain);



        // isPressed() limits the listener to user taps. The programmatic setChecked calls below
        // also fire it but write nothing, so the saved language is not rewritten on every view
        // creation.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // Clears any shown field errors, because they were formatted in the previous
                    // language.
                    etUserName.setError(null);
                    etPassword.setError(null);
                    if (isChecked) {
                        setLabelsToEng(view);
                        AppPrefs.getInstance(getContext()).setSELECTED_LAN("Eng");
                    } else {
                        setLabelsToMal(view);
                        AppPrefs.getInstance(getContext()).setSELECTED_LAN("Mal");

                    }
                }
            }
        });

        String seleectedLan = AppPrefs.getInstance(getContext()).getSELECTED_LAN();

        // Only the exact value "Eng" selects English labels; any other stored value, including an
        // empty one, falls through to the _mal strings. The switch state is synced so a later tap
        // flips to the other language.
        if (seleectedLan.equals("Eng")) {
            setLabelsToEng(view);
            aSwitch.setChecked(true);
        } else {
            setLabelsToMal(view);
            aSwitch.setChecked(false);
        }

        // The switch starts hidden; each tap on the languagesel view toggles it between visible
        // and invisible.
        aSwitch.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.languagesel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(aSwitch.getVisibility() == View.VISIBLE)
                    aSwitch.setVisibility(View.INVISIBLE);
                else
                    aSwitch.setVisibility(View.VISIBLE);
            }
        });


        final AppPrefs appPrefs = AppPrefs.getInstance(getActivity());

        Log.d("sdfhdsgf", "onCreate: " + appPrefs.getISOTP_RECEIVED() + ", " + appPrefs.getEmail() + " , " + appPrefs.getUserID());

        boolean isotpPending = appPrefs.getISOTP_RECEIVED();

        final String email = appPrefs.getEmail();
        final String userID = appPrefs.getUserID();
        String countryCode = appPrefs.geCountryCode();

        // Shows the "Enter OTP" link only for a pending OTP with both a stored email and a stored
        // user id. Otherwise the link keeps its layout visibility and has no click handler.
        if (isotpPending && email.length() > 0 && userID.length() > 0) {
            prevUserTextView.setVisibility(View.VISIBLE);
            prevUserTextView.setText("Enter OTP for :" + email);

            prevUserTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OTPdialog dialog = null;

                    // Builds the dialog arguments from values read when the view was created, not
                    // at click time, so preference changes after that are not reflected.
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", userID);
                    bundle.putString("email", email);
                    bundle.putBoolean("prevUser", true);
                    bundle.putString(AppPrefs.COUNTRY_CODE,countryCode) ;

                    dialog = OTPdialog.getInstance();
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "");
                }
            });


        }


        // Returning false leaves the IME action unconsumed, so the default handling for DONE still
        // runs after login() starts.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });

        Button btnLogin = view.findViewById(R.id.btnLogin);
        View btnSignUp = view.findViewById(R.id.btnSignUp);
        btnLogin.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
    }

    /**
     * Maps each label's view id to its _mal string id and sets the text. Every id must resolve to
     * a TextView (or subclass such as Button) inside view, or findViewById returns null and
     * setText throws. HashMap iteration order does not matter because each entry is applied on its
     * own.
     */
    private void setLabelsToMal(View view) {
        HashMap<Integer, Integer> dictionary = new HashMap<>();
        dictionary.put(R.id.uslabel, R.string.select_username_mal);
        dictionary.put(R.id.paslabel, R.string.password_mal);
        dictionary.put(R.id.btnForgot, R.string.forgot_mal);
        dictionary.put(R.id.tv_no_account, R.string.no_account_mal);
        dictionary.put(R.id.btnSignUp, R.string.signup_noacc);
        dictionary.put(R.id.btnLogin, R.string.login_mal);


        Set<Integer> keys = dictionary.keySet();
        for (Integer key : keys) {
            Integer value = dictionary.get(key);
            TextView textView = view.findViewById(key);
            textView.setText(getString(value));
        }
    }

    /**
     * Same id-to-string mapping as setLabelsToMal, using the English string resources for the same
     * six views.
     */
    private void setLabelsToEng(View view) {
        HashMap<Integer, Integer> dictionary = new HashMap<>();
        dictionary.put(R.id.uslabel, R.string.select_username);
        dictionary.put(R.id.paslabel, R.string.password);
        dictionary.put(R.id.btnForgot, R.string.forgot);
        dictionary.put(R.id.tv_no_account, R.string.no_account);
        dictionary.put(R.id.btnSignUp, R.string.signup);
        dictionary.put(R.id.btnLogin, R.string.login);


        Set<Integer> keys = dictionary.keySet();
        for (Integer key : keys) {
            Integer value = dictionary.get(key);
            TextView textView = view.findViewById(key);
            textView.setText(getString(value));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                try {
                    // Wrapped in try because getCurrentFocus() returns null when no view has
                    // focus, and the NullPointerException must not stop the login.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                login();
                break;
            case R.id.btnForgot:
                // Shown with the child fragment manager, so the dialog belongs to this fragment
                // rather than the activity.
                new ForgotDialog().show(getChildFragmentManager(), "");
                break;
            case R.id.btnSignUp:
                setUpSignUp();
                break;

        }
    }

    /**
     * Replaces whatever fragment is in the host activity's contentPanel and adds the transaction
     * to the back stack, so Back returns to this sign-in screen.
     */
    private void setUpSignUp() {
        SignUpFragment fragment = new SignUpFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentPanel, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Runs its checks in order and stops at the first that fails: the network check, then a
     * non-empty trimmed username, then a non-empty trimmed password. Only after these does it
     * resolve a device id, show the progress dialog and enqueue the request. All user-facing
     * messages pick the _mal strings only when the stored language is exactly "Mal".
     */
    private void login() {

        String seleectedLan = AppPrefs.getInstance(getContext()).getSELECTED_LAN();

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            Context context = getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            if (seleectedLan.equals("Mal")) {
                mySnackbar = Snackbar.make(loginLayout, getString(R.string.no_data_connection_mal), Snackbar.LENGTH_SHORT);
            } else {
                mySnackbar = Snackbar.make(loginLayout, getString(R.string.no_data_connection), Snackbar.LENGTH_SHORT);
            }
            mySnackbar.show();
            return;
        }


        String userName = etUserName.getText().toString().trim();
        // A username of only spaces trims to empty and is rejected here. The error text is built
        // by inserting the localized field label into the "cannot be empty" format string.
        if (userName.isEmpty()) {
            etUserName.setFocusable(true);
            if (seleectedLan.equals("Mal")) {
                etUserName.setError(String.format(getString(R.string.cannot_be_empty_mal), getString(R.string.select_username_mal)));
            } else {
                etUserName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.user_name)));
            }

            etUserName.requestFocus();
            return;
        }

        final String password = etPassword.getText().toString().trim();
        if (password.isEmpty()) {
            etPassword.setFocusable(true);
            if (seleectedLan.equals("Mal")) {
                etPassword.setError(String.format(getString(R.string.cannot_be_empty_mal), getString(R.string.password_mal)));
            } else {
                etPassword.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.password)));
            }
            etPassword.requestFocus();
            return;
        }

        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String android_id = Settings.System.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d("asdjsad", "login: " + android_id);

        // Prefer the IMEI; fall back to the Android id when it cannot be read
        String deviceId;
        // getDeviceId can throw when the phone-state permission is not granted, and can also
        // return null. Both cases end with the ANDROID_ID value, the first through the catch and
        // the second through the null check below.
        try {
            deviceId = telephonyManager.getDeviceId();
            Log.d("asdjsad", "login: android id " + deviceId);
        } catch (Exception exception) {
            exception.printStackTrace();
            deviceId = Settings.System.getString(getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.d("asdjsad", "login: android id " + deviceId);
        }
        if (deviceId == null) {
            deviceId = android_id;
        }


        // Any exception from showing the progress dialog is swallowed, so the request is still
        // sent without it.
        try {
            showProgressDialog(getString(R.string.please_wait));
        } catch (Exception exception) {
        }

        // Both credentials are trimmed again, although they were already trimmed when read. The
        // device token is whatever FCM token the preferences currently hold.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", userName.trim());
        params.put("password", password.trim());
        params.put("device_type", "1");
        params.put("imei", deviceId);
        params.put("device_token", AppPrefs.getInstance(getContext()).getFcmToken());

        Call<LoginResponse> call = Api.getInstance().getApiMethods().login(params);
        Log.d("jshsh", "yusyu" + userName);
        Log.d(TAG, "login: " + Api.getInstance().getApiMethods().login(params).request().url());

        // Retrofit runs this call asynchronously and, on Android, delivers onResponse and
        // onFailure on the main thread, so the view updates inside them run on the UI thread.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A non-successful HTTP response only dismisses the dialog and gives no visible
                // feedback.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    final LoginResponse loginResponse = response.body();
                    if (loginResponse.isSuccess()) {
                        dismissProgressDialog();
                        UserModel userModel = new UserModel();
                        userModel = loginResponse.getData();
                        loginResponse.setData(userModel);
                        // The order matters: the user and moduleLock tables are emptied before the
                        // new moduleLock and user rows are saved, so each holds only this login's
                        // data. The in-memory user is then set and the profile-update worker
                        // started from the same model.
                        LifeBeeApplication.setIsUnLocked(false);
                        loginResponse.getPermissions().save();
                        BaseActivity.clearUser();
                        DbTables.deleteTable("user");
                        DbTables.deleteTable("moduleLock");
                        loginResponse.getModuleLock().save();
                        loginResponse.getData().save();
                        BaseActivity.setUser(userModel);
                        WorkerService.startProfileUpdate(getContext(), userModel);
                        Log.d("ashdsauhd", "onResponse:Data " + loginResponse.getData().getFirstName());
                        Log.d("ashdsauhd", "onResponse:Data " + loginResponse.getData().getDob());
                        Log.d("ashdsauhd", "onResponse:Data " + loginResponse.getData().getEmailAddress());
                        Log.d("ashdsauhd", "onResponse: isFirstTimeLogin "+ loginResponse.getData().isFirstTimeLogin());
                        Log.d("ashdsauhd", "onResponse: isLifeBeeCareNeeded "+ loginResponse.getData().getIsLifeBeeCareNeeded());
                        Log.d("ashdsauhd", "onResponse: isLifeBeeCareNeeded "+ loginResponse.getData().getUserName());
                        Log.d("ashdsauhd", "onResponse: weekly "+ loginResponse.getData().getWeeklyReportNeeded());
                        // Stores the server's care flag now; for a first-time login it is
                        // overwritten by the user's choice once the update call succeeds.
                        AppPrefs.getInstance(getContext()).setLifeBeeCare(loginResponse.getData().getIsLifeBeeCareNeeded());



                        // Deleting the old menu-test rows and saving the new ones share one
                        // transaction. If anything throws, endTransaction runs without
                        // setTransactionSuccessful and the old rows are kept. When the response
                        // has no test list, nothing is deleted.
                        ActiveAndroid.beginTransaction();
                        try {
                            if (loginResponse.getTestsModel() != null) {
                                if (loginResponse.getTestsModel() != null) {
                                    List<MenuTestsModel> menuTestsModel = new Select()
                                            .from(MenuTestsModel.class)
                                            .execute();
                                    if (menuTestsModel != null) {
                                        for (MenuTestsModel item : menuTestsModel) {
                                            item.delete();
                                        }
                                    }
                                }
                                for (MenuTestsModel newItem : loginResponse.getTestsModel()) {
                                    // Drops the entry whose name equals the basic_vitals string,
                                    // comparing against the string resource in the current locale.
                                    if (!newItem.name.equals(getString(R.string.basic_vitals)))
                                        newItem.save();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                        AppPrefs.getInstance(getContext()).setLoggedIn(true);
                        AppPrefs.getInstance(getContext()).setAuthKey(loginResponse.getAuth_key());
                        AppPrefs.getInstance(getContext()).setIsNational(loginResponse.getData().getInternationalUser());
                        AppPrefs.getInstance(getContext()).setEmail(loginResponse.getData().getEmailAddress());

                            Log.e("getAuth_key", "userid " + loginResponse.getData().getUserId());
                        // A returning user goes straight to nextPage. A first-time user must first
                        // pick a care option, and nextPage is reached only after that update
                        // succeeds.
                        if(!loginResponse.getData().isFirstTimeLogin())
                        {
                            nextPage(loginResponse);
                        }
                        else
                        {

                            lifeBeeCareSelectionDialog(loginResponse);

                        }


                    } else {
                        dismissProgressDialog();
                        // Stores the returned user id as the new user id and opens the OTP dialog
                        // with signup false and an empty country code. The error text below is
                        // still set in this case.
                        if (loginResponse.isOtp_verification()) {
                            loginResponse.getUser_id();

                            String otpuserID = loginResponse.getUser_id();

                            AppPrefs.getInstance(getContext()).setNewUserId(otpuserID);

                            OTPdialog dialog = OTPdialog.getInstance();

                            Bundle bundle = new Bundle();
                            bundle.putString("userid", loginResponse.getUser_id());
                            bundle.putBoolean("signup", false);
                            bundle.putString(AppPrefs.COUNTRY_CODE,"") ;
                            dialog.setArguments(bundle);
                            dialog.show(getFragmentManager(), "");
                        }

                        // Both branches show the server message in tvErrorMsg; the first only
                        // writes the same literal text.
                        if (loginResponse.getMessage().equals("Invalid username or password")) {
                            tvErrorMsg.setVisibility(View.VISIBLE);

                            tvErrorMsg.setText("Invalid username or password");
                        } else {
                            tvErrorMsg.setVisibility(View.VISIBLE);
                            tvErrorMsg.setText(loginResponse.getMessage());
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Reached for transport-level failures, not HTTP error codes, and shows the same
                // no-connection snackbar as the offline check in the selected language.
                dismissProgressDialog();
                if (seleectedLan.equals("Mal")) {
                    mySnackbar = Snackbar.make(loginLayout, getString(R.string.no_data_connection_mal), Snackbar.LENGTH_SHORT);
                } else {
                    mySnackbar = Snackbar.make(loginLayout, getString(R.string.no_data_connection), Snackbar.LENGTH_SHORT);
                }
                mySnackbar.show();
            }
        });
    }

    private void nextPage(LoginResponse loginResponse)
    {
        // Clears the pending-OTP flag so the "Enter OTP" link is not offered on a later start.
        AppPrefs.getInstance(getContext()).setIS_OTP_RECEIVED(false);
        // A status of 2 hands the user model to EditProfileActivity through its static setter
        // before opening it. Any other status opens the main menu and finishes the host activity,
        // so Back does not return to sign-in.
        if (loginResponse.getData().status == 2) {
            EditProfileActivity.setData(loginResponse.getData());
            gotoEditProfile();
        } else {
            Intent intent = new Intent(getContext(), MainMeuActivity.class);
            Objects.requireNonNull(getContext()).startActivity(intent);
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    /**
     * Builds a modal choice between the two care cards. Back and outside touches cannot dismiss
     * it, and the cancel link is hidden, so the user must press next. The window is widened to
     * full width by copying its attributes and re-applying them after show().
     */
    private void lifeBeeCareSelectionDialog(LoginResponse loginResponse)
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.view_lifebeecare);
        dialog.setTitle("Title");

        final CardView lifeBeeCareCardView = (CardView) dialog.findViewById(R.id.lifebeecarecard);
        final CardView selfCareCardView = (CardView) dialog.findViewById(R.id.selfcarecard);
        final ImageView lifeBeeCareTickImageView = (ImageView) dialog.findViewById(R.id.ticklifebeecare);
        final ImageView selfCareTickImageView = (ImageView) dialog.findViewById(R.id.selfcaretick);
        Button next = (Button) dialog.findViewById(R.id.next);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        cancel.setVisibility(View.GONE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lifeBeeCareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen card gets full opacity and a visible tick, and the other is dimmed to
                // 0.4; self care below does the reverse.
                selfCareCardView.setAlpha(0.4f);
                lifeBeeCareCardView.setAlpha(1);
                lifeBeeCareTickImageView.setVisibility(View.VISIBLE);
                selfCareTickImageView.setVisibility(View.GONE);
                isLifeBeeCareSelected = true;
            }
        });

        selfCareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfCareCardView.setAlpha(1);
                lifeBeeCareCardView.setAlpha(0.4f);
                lifeBeeCareTickImageView.setVisibility(View.GONE);
                selfCareTickImageView.setVisibility(View.VISIBLE);
                isLifeBeeCareSelected = false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is sent; on a failed request
                // callUpdateHealthPolicyService opens a new dialog.
                dialog.dismiss();
                if(isLifeBeeCareSelected)
                {
                    callUpdateHealthPolicyService("1", loginResponse);
                }
                else {
                    callUpdateHealthPolicyService("0", loginResponse);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * accepted is "1" or "0". The local preference is updated, and the flow moves on, only for an
     * HTTP-successful response. On failure the care dialog is shown again so the choice can be
     * resent.
     */
    private void callUpdateHealthPolicyService(String accepted, LoginResponse loginResponse)
    {
        // Sends the auth key saved during login, so this must run after setAuthKey in the login
        // response handler.
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        map.put("accepted", accepted);

        Log.d("ashdsauhd", "callUpdateHealthPolicyService: "+ accepted);

        Call<BaseResponse> call = Api.getInstance().getApiMethods().updateHealthCarePolicy(map);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();

                if(response.isSuccessful())
                {
                    AppPrefs.getInstance(getContext()).setLifeBeeCare(accepted);
                    Log.d("ashdsauhd", "onResponse: "+ response.body().getMessage());
                    nextPage(loginResponse);

                }
                else
                {
                    lifeBeeCareSelectionDialog(loginResponse);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                lifeBeeCareSelectionDialog(loginResponse);
            }
        });
    }

    private void gotoEditProfile() {
        // The task stack puts the main menu below the edit-profile screen, so Back from editing
        // lands on the main menu. The host activity is then finished.
        Intent editProfileIntent = new Intent(getContext(), EditProfileActivity.class);

        Intent homeIntent = new Intent(getContext(), MainMeuActivity.class);

        TaskStackBuilder.create(getContext())
                .addNextIntent(homeIntent)
                .addNextIntent(editProfileIntent)
                .startActivities();

        getActivity().finish();
    }


}
