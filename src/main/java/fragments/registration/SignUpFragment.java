/*
 * Drives the account registration screen: it binds the form views, switches labels between the
 * "Eng" and "Mal" language settings stored in AppPrefs, loads a country list into an autocomplete
 * field, and collects date of birth and gender through dialogs. Pressing sign up runs signUp. It
 * checks permissions and the network, then validates the fields in a fixed order and stops at the
 * first failure, and finally posts a nested map to the sign-up endpoint. The date_ofBith and
 * gender fields are filled only by the date picker and gender dialog callbacks, so those must run
 * before a request can be built. When a successful response asks for
 * OTP verification, user data is saved in AppPrefs and the OTP dialog opens.
 */
package fragments.registration;

import adapters.CountryAdapter;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.Api;

import com.google.android.material.snackbar.Snackbar;

import fragments.BaseFragment;
import fragments.common.AboutDialog;
import fragments.dialogs.OTPdialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import models.objectModel.CountryModel;
import models.objectModel.SignupModel;
import models.responseModel.CountryResponse;
import models.responseModel.SignUpResponse;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.DatePickerClass;
import utils.NetWorkUtils;

/**
 * Acts as its own click listener for the sign-up, terms and privacy buttons; onClick tells them
 * apart by view id.
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed with the location and phone-state permission request so its result can
     * be told apart from other requests.
     */
    private static final int PERMISSION_RC = 1020;

    private static final String TAG = "SignUpFragment";
    Snackbar mySnackbar;
    EditText etFirstName, etLastName, etConfirmPassword, etCountryCode, etMobileNumber, etPassword;
    AutoCompleteTextView etCountry;
    Button btnSignUp;
    EditText etDateofBirth, etUserName;
    View btnTerms, btnPrivacy;
    TextView tvSex;
    ClickableSpan termsConditionsSpan, privacyPolicySpan;
    /**
     * Id of the country picked from the dropdown; set only in the item click listener in
     * fetchCountry. signUp sends the id matching the typed country name.
     */
    String countryID;
    /**
     * Server-format date of birth, yyyy-MM-dd, written only by the date picker callback.
     */
    String date_ofBith;
    TextView agreementLinkTextView;
    SpannableString privacyPolicyLinkText;
    Switch aSwitch;
    CheckBox agreementCheckbox;
    protected LinearLayout layoutLoginBox;
    protected EditText etEmail;
    Bundle bundle;
    protected View rootView;
    protected ScrollView signupContainer;
    String mobileNumber;
    /**
     * M or F code from the gender dialog, sent unchanged.
     */
    String gender;
    static DatePickerClass.setCalenderDate mSetCalenderDate;
    static Context context;
    ScrollView signupConatiner;
    /**
     * Last country list response; the country validator reads it, so until it arrives every typed
     * country is rejected.
     */
    CountryResponse countryResponse;
    static DatePickerDialog picker;
    String day_s;
    String month_s;
    /**
     * Failed country fetches so far; never reset, so the retry limit applies across the whole life
     * of this fragment instance.
     */
    int count = 0;


    public SignUpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);

        // init must run first, because it binds tvSex and the other views used below and in
        // onViewCreated.
        init(rootView);

        etDateofBirth = rootView.findViewById(R.id.etDateofBirth);
        etDateofBirth.setOnClickListener(v -> {
            // date picker dialog
            Calendar myCalendar = Calendar.getInstance();
            // The picker opens on today's date each time, not on an earlier pick.
            final int day = myCalendar.get(Calendar.DAY_OF_MONTH);
            final int month = myCalendar.get(Calendar.MONTH);
            final int year = myCalendar.get(Calendar.YEAR);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {

                    // Month from the picker is zero-based, so one is added before padding; picking
                    // 5 March 2001 gives mMonth 2, month_s "03", day_s "05", date_ofBith
                    // "2001-03-05" and the field shows "05-03-2001".
                    month_s = (mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1) + "";
                    day_s = mDay < 10 ? "0" + mDay : mDay + "";

                    // yyyy-MM-dd is sent to the server, dd-MM-yyyy is shown
                    date_ofBith = mYear + "-" + month_s + "-" + day_s;
                    etDateofBirth.setText(day_s + "-" + month_s + "-" + mYear);
                }
            }, year, month, day);

            // Clears any "choose date of birth" error from a failed submit as soon as the picker
            // is opened.
            etDateofBirth.setError(null);
            // Max date of now keeps future birth dates out; no minimum date is set.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            datePickerDialog.show();
        });

        // Tapping gender also clears the date error, because signUp puts its error on only one of
        // the two fields at a time.
        tvSex.setOnClickListener(v -> {
            etDateofBirth.setError(null);
            tvSex.setError(null);
            getGender();
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both spans must exist before the labels are set further down, because setLabelsToEng and
        // setLabelsToMal attach these fields to the agreement text.
        termsConditionsSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Both spans and both buttons open the same AboutDialog; only the urlType argument
                // differs.
                bundle = new Bundle();
                bundle.putString("urlType", "https://www.signup-site.example/terms?device=mobile");
                showTerms(bundle);
            }
        };
        privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                bundle = new Bundle();
                bundle.putString("urlType", "https://www.signup-site.example/privacy?device=mobile");
                showTerms(bundle);
            }
        };

        // Without LinkMovementMethod the ClickableSpans in the agreement text would not receive
        // taps.
        agreementLinkTextView.setMovementMethod(LinkMovementMethod.getInstance());


        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed filters out changes made by setChecked below, so only a real user tap
                // rewrites the stored language; the startup setChecked still triggers this
                // listener but does nothing here.
                if (compoundButton.isPressed()) {
                    if (b) {
                        setLabelsToEng(view);
                        AppPrefs.getInstance(getContext()).setSELECTED_LAN("Eng");
                    } else {
                        setLabelsToMal(view);
                        AppPrefs.getInstance(getContext()).setSELECTED_LAN("Mal");
                    }
                }
            }
        });


        // Any stored value other than "Eng" takes the "Mal" branch.
        if (AppPrefs.getInstance(getContext()).getSELECTED_LAN().equals("Eng")) {
            setLabelsToEng(view);
            aSwitch.setChecked(true);
        } else {
            setLabelsToMal(view);
            aSwitch.setChecked(false);
        }

        // sign up is only enabled visually once the agreement is accepted
        agreementCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The button stays clickable either way; only its look changes, and onClick checks
                // the checkbox and shows a toast when it is unticked.
                if (b) {
                    btnSignUp.setAlpha(1.0f);
                } else {
                    btnSignUp.setAlpha(0.4f);
                }
            }
        });

        // The country list is fetched once here; without a connection only a snackbar is shown and
        // no later fetch is scheduled.
        if (NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            fetchCountry();
        } else {
            mySnackbar = Snackbar.make(signupConatiner, getString(R.string.no_data_connection), Snackbar.LENGTH_LONG);
            mySnackbar.show();
        }

        etCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the field still handle the touch normally, so focus and
                // cursor placement continue after the dropdown opens.
                etCountry.showDropDown();
                return false;
            }
        });

        // Exact, case-sensitive match against the loaded country names. A failed check clears the
        // mobile number as a side effect, and signUp calls isValid directly, so a bad country on
        // submit also empties that field.
        etCountry.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                if (countryResponse != null) {
                    for (CountryModel name : countryResponse.getData()) {
                        if (name.getName().equals(text.toString())) {
                            return true;
                        }
                    }
                }
                etMobileNumber.setText("");
                return false;
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return null;
            }
        });

    }

    /**
     * Binds views and wires click listeners; it also runs the permission check, which can bring up
     * the system permission prompt as soon as the view is created.
     */
    private void init(View rootView) {
        signupConatiner = rootView.findViewById(R.id.signupContainer);
        etFirstName = rootView.findViewById(R.id.etFirstName);
        etLastName = rootView.findViewById(R.id.etLastName);
        etUserName = rootView.findViewById(R.id.etUserName);
        agreementCheckbox = rootView.findViewById(R.id.poilicycheck);
        etPassword = rootView.findViewById(R.id.etPassword);
        etConfirmPassword = rootView.findViewById(R.id.etConfirmPassword);
        etMobileNumber = rootView.findViewById(R.id.etMobile);
        etCountry = rootView.findViewById(R.id.etCountry);
        etCountryCode = rootView.findViewById(R.id.etCountryCode);
        btnSignUp = rootView.findViewById(R.id.btnSignUp);
        etDateofBirth = rootView.findViewById(R.id.etDateofBirth);
        tvSex = rootView.findViewById(R.id.tvSex);
        btnTerms = rootView.findViewById(R.id.btnTerms);
        btnPrivacy = rootView.findViewById(R.id.btnPrivacy);
        etEmail = rootView.findViewById(R.id.etEmail);
        btnSignUp.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        checkPermission();
        // Starts dimmed to match the unticked agreement checkbox; the checkbox listener in
        // onViewCreated brightens it.
        btnSignUp.setAlpha(0.4f);
        aSwitch = rootView.findViewById(R.id.switchVisitAgain);
        agreementLinkTextView = rootView.findViewById(R.id.sssss);
    }

    /**
     * Each map entry pairs a view id inside view with a string resource; every listed id must
     * exist in that view, since the lookup result is used directly.
     */
    private void setLabelsToMal(View view) {
        Map<Integer, Integer> labelMap = new HashMap<>();
        labelMap.put(R.id.fnamelabel, R.string.first_name_mal);
        labelMap.put(R.id.lnamelabel, R.string.last_name_mal);
        labelMap.put(R.id.genderlabel, R.string.select_gender_mal);
        labelMap.put(R.id.dateofbirthlabel, R.string.select_dateofbirth_mal);
        labelMap.put(R.id.usernamelabel, R.string.select_username_mal);
        labelMap.put(R.id.countrylabel, R.string.country_mal);
        labelMap.put(R.id.mobilelabel, R.string.mobile_number_mal);
        labelMap.put(R.id.emaillabel, R.string.email_mal);
        labelMap.put(R.id.passlabel, R.string.password_mal);
        labelMap.put(R.id.cpasslabel, R.string.confirm_password_mal);
        labelMap.put(R.id.btnSignUp, R.string.signup_mal);
        labelMap.put(R.id.statement, R.string.please_upload_a_valid_id_mal);

        // HashMap order is unspecified, which does not matter because each entry sets a different
        // view.
        for (Integer key : labelMap.keySet()) {
            Integer value = labelMap.get(key);
            TextView textView = view.findViewById(key);
            textView.setText(getString(value));
        }
        String agreementmessage = "ഞാൻ ഈ ഉപാധികളും നിബന്ധനകളും അംഗീകരിച്ചുകൊള്ളുന്നു";
        privacyPolicyLinkText = new SpannableString(agreementmessage);
        // Span offsets are hard-coded UTF-16 indices into the sentence above, with the end
        // exclusive, so editing the sentence means recomputing them.
        privacyPolicyLinkText.setSpan(termsConditionsSpan, 16, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyLinkText.setSpan(privacyPolicySpan, 6, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementLinkTextView.setText(privacyPolicyLinkText);
    }

    private void setLabelsToEng(View view) {
        Map<Integer, Integer> labelMap = new HashMap<>();
        labelMap.put(R.id.fnamelabel, R.string.first_name);
        labelMap.put(R.id.lnamelabel, R.string.last_name);
        labelMap.put(R.id.usernamelabel, R.string.select_username);
        labelMap.put(R.id.countrylabel, R.string.country);
        labelMap.put(R.id.mobilelabel, R.string.mobile_number);
        labelMap.put(R.id.emaillabel, R.string.email);
        labelMap.put(R.id.passlabel, R.string.password);
        labelMap.put(R.id.cpasslabel, R.string.confirm_password);
        labelMap.put(R.id.statement, R.string.please_upload_a_valid_id);
        labelMap.put(R.id.btnSignUp, R.string.signup);

        for (Integer key : labelMap.keySet()) {
            Integer value = labelMap.get(key);
            TextView textView = view.findViewById(key);
            textView.setText(getString(value));
        }

        String agreementmessage = "I agree to the Terms & conditions and Privacy Policy";
        privacyPolicyLinkText = new SpannableString(agreementmessage);
        // Offsets follow the sentence: "Terms & conditions" spans characters 15 to 32, so end 33,
        // and "Privacy Policy" spans 38 to 51, so end 52, which is the full length.
        privacyPolicyLinkText.setSpan(termsConditionsSpan, 15, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyLinkText.setSpan(privacyPolicySpan, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementLinkTextView.setText(privacyPolicyLinkText);
    }


    /**
     * Returns true when text contains no ASCII letter, and signUp treats true as a rejection. The
     * pattern is one letter followed by any number of "]" characters, with anything around it, so
     * any single letter anywhere makes it match: "Anu" and "9a" give false, while "1234" gives
     * true.
     */
    public boolean isValidText(String text) {
        Log.d("asdsd", "isValidText: " + text);
        Log.d("asdsd", "isValidText: " + text.matches(".*[a-zA-Z]]*.*"));
        return !(text.matches(".*[a-zA-Z]]*.*"));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btnSignUp:
                // Read on every press so that messages follow the latest language switch.
                String SELECTED_LAN = AppPrefs.getInstance(getContext()).getSELECTED_LAN();
                if (agreementCheckbox.isChecked()) {
                    {
                        signUp(SELECTED_LAN);
                        // Runs after signUp returns, and the network call inside is asynchronous,
                        // so this value is taken before any response arrives.
                        mobileNumber = etMobileNumber.getText().toString().trim();
                    }
                } else {
                    // Only "Mal" selects the Malayalam toast; any other stored value shows
                    // English.
                    if (SELECTED_LAN.equals("Mal"))
                        Toast.makeText(getActivity(), "നിബന്ധനകളും വ്യവസ്ഥകളും സ്വകാര്യതാ നയവും അംഗീകരിക്കേണ്ടതുണ്ട്", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), "Terms & Conditions and privacy policy needs to be accepted", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnTerms:
                bundle = new Bundle();
                bundle.putString("urlType", "https://www.signup-site.example/terms?device=mobile");
                showTerms(bundle);
                break;
            case R.id.btnPrivacy:
                bundle = new Bundle();
                bundle.putString("urlType", "https://www.signup-site.example/privacy?device=mobile");
                showTerms(bundle);
                break;
        }
    }

    /**
     * Shown through the child fragment manager, so the dialog belongs to this fragment rather than
     * to the activity.
     */
    private void showTerms(Bundle bundle) {
        final AboutDialog aboutDialog = new AboutDialog();
        aboutDialog.setArguments(bundle);
        aboutDialog.show(getChildFragmentManager(), "");
    }

    /**
     * Checks run in a fixed order: permissions, network, names, username, date of birth and
     * gender, then country, password, confirmation, mobile, code and email. Each failure marks one
     * field and stops, so at most one field error appears per press, and the request is built only
     * when every check passes.
     */
    private void signUp(String SELECTED_LAN) {
            // checkPermission may also show its own prompt or toast alongside this one.
            if (!checkPermission()) {
                if (SELECTED_LAN.equals("Mal")) {
                    toast("അനുമതി പ്രാപ്തമാക്കുക.");
                } else {
                    toast("Please goto Acme App. settings and enable permissions.");
                }
                return;
            }
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
        String country = etCountry.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String cPassword = etConfirmPassword.getText().toString().trim();
        String mobile = etMobileNumber.getText().toString().trim();
        String code = etCountryCode.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        tvSex.getText().toString().trim();



        // The first network check stops before any field errors are set.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            if (SELECTED_LAN.equals("Mal")) {
                mySnackbar = Snackbar.make(signupConatiner, getString(R.string.no_data_connection_mal), Snackbar.LENGTH_LONG);
            } else {
                mySnackbar = Snackbar.make(signupConatiner, getString(R.string.no_data_connection), Snackbar.LENGTH_LONG);
            }
            mySnackbar.show();
            return;
        }



        // The values were trimmed above, so a name made only of spaces counts as empty.
        if (firstName.isEmpty() || firstName.length() == 0 || firstName.equals("") || firstName == null) {
            etFirstName.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etFirstName.setError(String.format(getString(R.string.cannot_be_empty_mal), getString(R.string.first_name_mal)));
            } else {
                etFirstName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.first_name)));
            }

            etFirstName.requestFocus();
            return;
        } else if (isValidText(etFirstName.getText().toString())) {
            etFirstName.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etFirstName.setError(String.format(getString(R.string.must_start_with_A_letter_mal), getString(R.string.first_name_mal)));
            } else {
                etFirstName.setError(String.format(getString(R.string.must_start_with_A_letter), getString(R.string.first_name)));
            }
            etFirstName.requestFocus();
            return;
        } else if (lastName.isEmpty() || lastName.length() == 0 || lastName.equals("") || lastName == null) {
            etLastName.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etLastName.setError(String.format(getString(R.string.cannot_be_empty_mal), getString(R.string.last_name_mal)));
            } else {
                etLastName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.last_name)));
            }

            etLastName.requestFocus();
            return;
        } else if (isValidText(etLastName.getText().toString())) {
            etLastName.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etLastName.setError(String.format(getString(R.string.must_start_with_A_letter_mal), getString(R.string.last_name_mal)));
            } else {
                etLastName.setError(String.format(getString(R.string.must_start_with_A_letter), getString(R.string.last_name)));
            }
            etLastName.requestFocus();
            return;
        } else if (userName.isEmpty() || userName.length() == 0 || userName.equals("") || userName == null) {
            etUserName.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etUserName.setError(String.format(getString(R.string.cannot_be_empty_mal),getString(R.string.select_username_mal)));
            } else {
                etUserName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.user_name)));
            }

            etUserName.requestFocus();
            return;
        } else if (userName.length() < 5) {
            etUserName.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etUserName.setError(getString(R.string.select_username_mal) +" കുറഞ്ഞത് 5 പ്രതീകങ്ങൾ ആയിരിക്കണം!");
            } else {
                etUserName.setError("Username must be atleast 5 characters!");
            }
            etUserName.requestFocus();
            return;
        } else if (etDateofBirth.getText().toString().equals("")) {
            if (SELECTED_LAN.equals("Mal")) {
                etDateofBirth.setError("ജനനത്തീയതി തിരഞ്ഞെടുക്കുക");
            } else {
                etDateofBirth.setError("Choose date of birth");
            }
            return;
        } else if (tvSex.getText().toString().equals("")) {
            etDateofBirth.setError(null);
            if (SELECTED_LAN.equals("Mal")) {
                tvSex.setError("ലിംഗഭേദം തിരഞ്ഞെടുക്കുക");
            } else {
                tvSex.setError("Choose gender");
            }
            return;
        }

        // Past the first chain both dialog fields are filled, so their old errors are cleared
        // before the rest are checked.
        etDateofBirth.setError(null);
        tvSex.setError(null);

        // From here on the branches set an error without returning, but as an else-if chain only
        // one of them runs, and the request is built only in the final else.
        if (country.isEmpty() || country.length() == 0 || country.equals("") || country == null) {
            etCountry.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etCountry.setError(String.format(getString(R.string.cannot_be_empty_mal), getString(R.string.country_mal)));
            } else {
                etCountry.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.country_name)));
            }
            etCountry.requestFocus();
        } else if (!etCountry.getValidator().isValid(etCountry.getText().toString())) {
            etCountry.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etCountry.setError("അത്തരമൊരു രാജ്യമില്ല");
            } else {
                etCountry.setError("no such country in list");
            }
            etCountry.requestFocus();
        } else if (password.isEmpty() || password.length() == 0 || password.equals("") || password == null) {
            etPassword.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etPassword.setError(String.format(getString(R.string.cannot_be_empty_mal), getString(R.string.password_mal)));
            } else {
                etPassword.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.password)));
            }
            etPassword.requestFocus();
        } else if (password.length() < 6 || password.length() == 0 || password.equals("") || password == null) {
            etPassword.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etPassword.setError(getString(R.string.password_must_have_min_mal));
            } else {
                etPassword.setError(getString(R.string.password_must_have_min));
            }

            etPassword.requestFocus();
        } else if (cPassword.isEmpty() || !cPassword.equals(password)) {
            etConfirmPassword.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etConfirmPassword.setError(getString(R.string.passwords_not_match_mal));
            } else {
                etConfirmPassword.setError(getString(R.string.passwords_not_match));
            }
            etConfirmPassword.requestFocus();
        } else if (mobile.isEmpty() || mobile.length() < 7 || mobile.length() == 0 || mobile.equals("") || mobile == null || mobile.length() > 13) {
            etMobileNumber.setFocusable(true);
            if (SELECTED_LAN.equals("Mal")) {
                etMobileNumber.setError(getString(R.string.invalid_phone_number_mal));
            } else {
                etMobileNumber.setError(getString(R.string.invalid_phone_number));
            }

            etMobileNumber.requestFocus();
        } else if (code.isEmpty()) {
            etCountryCode.setFocusable(true);
            etCountryCode.requestFocus();
        } else {
            if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                if (SELECTED_LAN.equals("Mal")) {
                    mySnackbar = Snackbar.make(signupConatiner, getString(R.string.no_data_connection_mal), Snackbar.LENGTH_LONG);
                } else {
                    mySnackbar = Snackbar.make(signupConatiner, getString(R.string.no_data_connection), Snackbar.LENGTH_LONG);
                }
                mySnackbar.show();
                return;
            } else {
                // The email rule depends on the country code. With +91 the email is optional but
                // must be valid if typed, and any other code needs a valid email. For example, +44
                // with an empty email fails, while +91 with an empty email passes.
                if (code.equals("+91") && !email.isEmpty() && !isEmailValid(email)) {
                    etEmail.setFocusable(true);
                    if (SELECTED_LAN.equals("Mal")) {
                        etEmail.setError(getString(R.string.invalid_email_mal));
                    } else {
                        etEmail.setError(getString(R.string.invalid_email));
                    }
                    etEmail.requestFocus();
                    Log.d(TAG, "signUp: dsdsds");
                } else if (!code.equals("+91") && (email.isEmpty() || email.length() == 0 || email.equals("") || email == null || !isEmailValid(email))) {
                    etEmail.setFocusable(true);
                    if (SELECTED_LAN.equals("Mal")) {
                        etEmail.setError(getString(R.string.invalid_email_mal));
                    } else {
                        etEmail.setError(getString(R.string.invalid_email));
                    }
                    etEmail.requestFocus();
                } else {
                    TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // Without phone-state permission the method returns silently, with no error,
                    // no progress dialog and no request.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    String deviceIMEI = null;
                    // getDeviceId can throw; on any exception the ANDROID_ID setting is used
                    // instead, so imei may hold either kind of id.
                    try {
                        deviceIMEI = tm.getDeviceId();
                    } catch (Exception e) {
                        e.printStackTrace();
                        deviceIMEI = Settings.System.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }

                    // This dialog has to be dismissed on every callback path below.
                    showLbProgressDialog("please wait....");

                    // Values are trimmed again and then nested under a single data key, giving
                    // data to first_name through imei; dob is in yyyy-MM-dd form and gender holds
                    // the M or F code.
                    Map<String, Object> params = new HashMap<>();
                    params.put("first_name", firstName.trim());
                    params.put("last_name", lastName.trim());
                    params.put("user_name", userName.trim());
                    params.put("country_id", countryIdFor(etCountry.getText().toString()).trim());
                    params.put("password", password.trim());
                    params.put("dob", date_ofBith.trim());
                    params.put("gender", gender);
                    params.put("phone_number", mobile.trim());
                    params.put("email", email.trim());
                    params.put("imei", deviceIMEI);

                    HashMap<String, Object> mainObj = new HashMap<>();
                    mainObj.put("data", params);

                    // Builds a separate Call only to log its URL; only the call enqueued below is
                    // sent.
                    Log.d("sdhfgdshf", "signUp:url " + Api.getInstance().getApiMethods().signUp(mainObj).request().url());

                    Api.getInstance().getApiMethods().signUp(mainObj).enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                            // The progress dialog is dismissed before the body is read.
                            dismissProgressDialog();

                            SignUpResponse signUpResponse = response.body();
                            if (signUpResponse == null) {
                                dismissLbProgressDialog();
                                toast(response.message());
                                return;
                            }
                            // Duplicate username, mobile or email arrive with success true and are
                            // matched by exact message text, so any change in the server wording
                            // stops these field errors from showing. Processing still goes on to
                            // the OTP check afterwards.
                            if (signUpResponse.isSuccess()) {
                                if (signUpResponse.getMessage().equals("Username is already registered in our system.")) {
                                    dismissLbProgressDialog();
                                    etUserName.setFocusable(true);
                                    etUserName.setError("Username already exists!");
                                    etUserName.requestFocus();
                                }
                                if (signUpResponse.getMessage().equals("Mobile Number is already registered in our system.")) {
                                    dismissLbProgressDialog();
                                    etMobileNumber.setFocusable(true);
                                    etMobileNumber.setError("Mobile Number is already registered!");
                                    etMobileNumber.requestFocus();
                                }
                                if (signUpResponse.getMessage().equals("Email Address is already registered in our system.")) {
                                    dismissLbProgressDialog();
                                    etEmail.setFocusable(true);
                                    etEmail.setError("Email Address is already registered in our system.!");
                                    etEmail.requestFocus();
                                }
                                // Any exception in this block is caught and only printed, and in
                                // that case the OTP dialog is not shown.
                                SignupModel data = signUpResponse.getData();
                                try {
                                    // Saves the OTP flag, email, user id and country code in
                                    // AppPrefs before opening the dialog, which receives the user
                                    // id, signup=true and the country code as arguments.
                                    if (data.getOtpVerification()) {
                                        dismissLbProgressDialog();
                                        OTPdialog otPdialog = OTPdialog.getInstance();
                                        Bundle argument = new Bundle();
                                        argument.putString("userid", String.valueOf(data.getUserId()));
                                        argument.putBoolean("signup", true);
                                        argument.putString(AppPrefs.COUNTRY_CODE, code);
                                        AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
                                        appPrefs.setIS_OTP_RECEIVED(true);
                                        appPrefs.setEmail(email.trim());
                                        appPrefs.setUserID(String.valueOf(data.getUserId()));
                                        Log.d("check userid", "jhjhj" + data.getUserId());
                                        appPrefs.setCountryCode(code);
                                        otPdialog.setArguments(argument);
                                        otPdialog.show(getFragmentManager(), "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                dismissLbProgressDialog();
                                // An inactive-profile message is broadcast on RxBus as
                                // "inactiveUser" rather than shown as a toast.
                                if (response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                                    RxBus.publish("inactiveUser");
                                } else {
                                    toast(response.body().getMessage());
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<SignUpResponse> call, Throwable t) {
                            // On a network or conversion failure the throwable's message is shown
                            // as a toast unchanged.
                            dismissLbProgressDialog();
                            toast(t.getMessage());
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads countries into the autocomplete field, showing a progress dialog on every call.
     * Failures retry recursively: five failed calls raise count from 0 to 5, and the sixth failure
     * sees 5 and stops, so at most six requests are made.
     */
    private void fetchCountry() {
        showLbProgressDialog("please wait...");
        Call<CountryResponse> countryList = Api.getInstance().getApiMethods().getCountryList();
        // Builds a second Call only to read its URL; that Call is never enqueued.
        Log.d(TAG, "fetchCountry: " + Api.getInstance().getApiMethods().getCountryList().request().url());
        countryList.enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
                dismissLbProgressDialog();

                // A non-success HTTP status ends here with no message, so the list stays unloaded
                // and the validator rejects every country.
                if (!response.isSuccessful()) {
                    return;
                }
                dismissLbProgressDialog();
                countryResponse = response.body();
                if (countryResponse.isSuccess()) {
                    if (countryResponse.getData() != null && countryResponse.getData().isEmpty() == false) {
                        CountryAdapter countryAdapter = new CountryAdapter(getContext(), countryResponse.getData());
                        // A threshold of 1 shows suggestions after the first typed character.
                        etCountry.setThreshold(1);
                        etCountry.setAdapter(countryAdapter);
                        etCountry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                etCountry.showDropDown();
                            }
                        });
                        // Picking a country is the only place countryID and the dial code are set;
                        // a model with code 91 fills "+91", which then drives the email rule in
                        // signUp.
                        etCountry.setOnItemClickListener((parent, v, position, id) -> {
                            CountryModel model = (CountryModel) parent.getItemAtPosition(position);
                            countryID = model.getId();
                            etCountryCode.setText(("+" + model.getCode()));
                            etCountry.setError(null);
                            etMobileNumber.setFocusable(true);
                            etMobileNumber.requestFocus();
                        });
                    }
                    dismissLbProgressDialog();
                } else {
                    dismissLbProgressDialog();
                    // A failure reported by the server shows the server's message in a snackbar.
                    mySnackbar = Snackbar.make(signupConatiner, countryResponse.getMessage(), Snackbar.LENGTH_LONG);
                    mySnackbar.show();
                }
            }

            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                Log.d(TAG, "fetchCountry: " + t.getMessage());

                // retry until five failures have been counted
                if (count == 5) {
                    dismissLbProgressDialog();
                    t.printStackTrace();
                } else {
                    dismissLbProgressDialog();
                    count = count + 1;
                    fetchCountry();
                }
            }
        });
    }

    /**
     * Requires a full match against Android's built-in phone pattern, not just a partial match.
     */
    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    private String countryIdFor(String name) {
        for (CountryModel model : countryResponse.getData()) {
            if (model.getName().equals(name)) {
                return model.getId();
            }
        }
        return countryID;
    }

    /**
     * Runs every check without stopping, so several fields can get errors at once and focus ends
     * on the last one that failed. It uses English messages only, requires at least 10 mobile
     * characters and sends nothing.
     */
    private void checkValidations() {
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String userName = etUserName.getText().toString().trim();
        String country = etCountry.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String cPassword = etConfirmPassword.getText().toString().trim();
        String mobile = etMobileNumber.getText().toString().trim();
        String code = etCountryCode.getText().toString().trim();

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            mySnackbar = Snackbar.make(signupConatiner, getString(R.string.no_data_connection), Snackbar.LENGTH_LONG);
            mySnackbar.show();
        }


        if (firstName.isEmpty() || firstName.length() == 0 || firstName.equals("") || firstName == null) {
            etFirstName.setFocusable(true);
            etFirstName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.first_name)));
            etFirstName.requestFocus();
        }
        if (lastName.isEmpty() || lastName.length() == 0 || lastName.equals("") || lastName == null) {
            etLastName.setFocusable(true);
            etLastName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.last_name)));
            etLastName.requestFocus();
        }
        if (userName.isEmpty() || userName.length() == 0 || userName.equals("") || userName == null) {
            etUserName.setFocusable(true);
            etUserName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.user_name)));
            etUserName.requestFocus();
        }
        if (userName.length() < 5) {
            etUserName.setFocusable(true);
            etUserName.setError("Username must be atleast 5 characters!");
            etUserName.requestFocus();
        }
        if (country.isEmpty() || country.length() == 0 || country.equals("") || country == null) {
            etCountry.setFocusable(true);
            etCountry.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.country_name)));
            etCountry.requestFocus();
        }
        if (!etCountry.getValidator().isValid(etCountry.getText().toString())) {
            etCountry.setFocusable(true);
            etCountry.setError("no such country in list");
            etCountry.requestFocus();
        }
        if (password.isEmpty() || password.length() == 0 || password.equals("") || password == null) {
            etPassword.setFocusable(true);
            etPassword.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.password)));
            etPassword.requestFocus();
        }
        if (password.length() < 6 || password.length() == 0 || password.equals("") || password == null) {
            etPassword.setFocusable(true);
            etPassword.setError(getString(R.string.password_must_have_min));
            etPassword.requestFocus();
        }
        if (cPassword.isEmpty() || !cPassword.equals(password)) {
            etConfirmPassword.setFocusable(true);
            etConfirmPassword.setError(getString(R.string.passwords_not_match));
            etConfirmPassword.requestFocus();
        }
        if (mobile.isEmpty() || mobile.length() < 10 || mobile.length() == 0 || mobile.equals("") || mobile == null) {
            etMobileNumber.setFocusable(true);
            etMobileNumber.setError(getString(R.string.invalid_phone_number));
            etMobileNumber.requestFocus();
        }
        if (code.isEmpty()) {
            etCountryCode.setFocusable(true);
            etCountryCode.requestFocus();
        }

        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            mySnackbar = Snackbar.make(signupConatiner, getString(R.string.no_data_connection), Snackbar.LENGTH_LONG);
            mySnackbar.show();
        }
    }

    public void getGender() {
        // Options come from the gender_type array and are listed in the dialog's plain item
        // layout.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, getResources().getStringArray(R.array.gender_type));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.sex));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                tvSex.setText(adapter.getItem(item));
                // The first entry of gender_type maps to M and any other entry to F, so the order
                // of that array decides the code that is sent.
                gender = item == 0 ? "M" : "F";
            }
        });
        builder.create().show();
    }

    public static boolean isEmailValid(String email) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }
    /**
     * Returns false while phone state, which signUp needs for the imei, is not granted; location
     * is asked for along with it but not required. When rationale is due for all three it shows a
     * settings hint, and otherwise it requests all three at once.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                toast("Please goto App settings and enable permissions.");
            } else {
                // The request is asynchronous, so this call still returns false even if the user
                // then grants everything; the next press checks again.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, PERMISSION_RC);

            }
            return false;
        }
        return true;
    }
}
