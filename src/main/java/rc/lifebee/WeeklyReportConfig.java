/*
 * Lets the user choose whether and where the weekly report is mailed, and on which day. onCreate
 * fills the checkbox and address from the intent, preferences and user, then loadConfig overwrites
 * them with the server's saved values and keeps their id in configId. Both buttons go through
 * onClick, which checks the network and the address before calling save or sendNow. After a
 * successful save, the flag is stored in AppPrefs and loadConfig runs again, so configId can pick
 * up the new record's id and later saves take the update path.
 */
package rc.lifebee;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import api.Api;
import models.responseModel.BaseResponse;
import models.responseModel.DataWeeklyConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppPrefs;
import utils.NetWorkUtils;

/**
 * Weekly report settings, opened from the profile with the stored "checkValueWeeklyReport"
 * ("1" when the weekly report is wanted). Loads the saved setting (getWeekyReportConfig), saves it
 * (saveWeekyReportConfig the first time, updateWeekyReportConfig afterwards) and can have this
 * week's report sent at once (sendImmediateWeeklyReport). An invalid e-mail address is refused.
 */
public class WeeklyReportConfig extends BaseActivity implements View.OnClickListener {

    /**
     * Accepts a local part of letters, digits, _ or - in dot-separated pieces, then @, then a
     * domain whose last dot-separated piece is at least two letters; a domain without any dot
     * fails, and so does a + in the local part.
     */
    static final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

    CheckBox cbWeeklyReport;
    EditText etEmail;
    Spinner spinnerDay;
    Button btnSave, btnSendNow;
    /**
     * Id of the saved setting; null until one exists, which makes Save create it.
     */
    String configId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_report_config);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.weekly_report));

        cbWeeklyReport = findViewById(R.id.cbWeeklyReport);
        etEmail = findViewById(R.id.etEmail);
        spinnerDay = findViewById(R.id.spinnerDay);
        btnSave = findViewById(R.id.btnSave);
        btnSendNow = findViewById(R.id.btnSendNow);
        btnSave.setOnClickListener(this);
        btnSendNow.setOnClickListener(this);

        // The same week_days array is matched against the server's day in loadConfig, and save
        // sends the selected item's text, so the server day is compared with these display
        // strings.
        ArrayAdapter<CharSequence> days = ArrayAdapter.createFromResource(this, R.array.week_days, android.R.layout.simple_spinner_item);
        days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDay.setAdapter(days);

        // The intent extra wins and the stored preference is only a fallback; any value other than
        // "1", including null from both, leaves the box unchecked.
        String needed = getIntent().getStringExtra("checkValueWeeklyReport");
        if (needed == null) needed = AppPrefs.getInstance(this).getWeeklyReportNeeded();
        cbWeeklyReport.setChecked("1".equals(needed));
        // The user's own address is only a first guess that loadConfig may replace.
        if (getUser_2() != null && getUser_2().emailAddress != null) etEmail.setText(getUser_2().emailAddress);

        // Runs after the views are bound, because its callback writes into them.
        loadConfig();
    }

    @Override
    public void onTimeSet(long from, long to) {

    }

    private void loadConfig() {
        // Offline this does nothing without a message; the defaults above stay and configId stays
        // null, so a later Save takes the create path.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        Api.getInstance().getApiMethods().getWeeklyConfig(map).enqueue(new Callback<DataWeeklyConfig.GetConfigWeeklyReportData>() {
            @Override
            public void onResponse(Call<DataWeeklyConfig.GetConfigWeeklyReportData> call, Response<DataWeeklyConfig.GetConfigWeeklyReportData> response) {
                // An HTTP error or an empty body leaves the form as it is.
                if (!response.isSuccessful() || response.body() == null) return;
                if (!response.body().isSuccess()) {
                    // The inactive-profile case is recognised only by comparing the server message
                    // with the localized string.
                    if (getString(R.string.inactive_profile).equals(response.body().getMessage())) RxBus.publish("inactiveUser");
                    return;
                }
                DataWeeklyConfig config = response.body().getData();
                if (config == null) return;
                // Once an id is known, save sends an update for it instead of creating a new
                // record.
                configId = config.getId();
                if (config.getEmail() != null) etEmail.setText(config.getEmail());
                cbWeeklyReport.setChecked("1".equals(config.getWeeklyReportNeeded()));
                String[] dayNames = getResources().getStringArray(R.array.week_days);
                // The match ignores case and the loop does not break, so the last matching entry
                // wins; with no match the current selection stays.
                for (int i = 0; i < dayNames.length; i++) {
                    if (dayNames[i].equalsIgnoreCase(config.getWeekDay())) spinnerDay.setSelection(i);
                }
            }

            @Override
            public void onFailure(Call<DataWeeklyConfig.GetConfigWeeklyReportData> call, Throwable t) {
                // A failed load is only logged and the form keeps its current values.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The network check comes before validation, so offline the toast shows even for a bad
        // address.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        final String email = etEmail.getText().toString().trim();
        // matches tests the whole trimmed string, so spaces around the address are accepted and
        // inner spaces are refused.
        if (!email.matches(EMAIL_REGEX)) {
            etEmail.setError(getString(R.string.invalid_email_address));
            return;
        }
        if (v.getId() == R.id.btnSave) save(email);
        if (v.getId() == R.id.btnSendNow) sendNow(email);
    }

    private void save(String email) {
        // Encoded as "1" or "0", the same form onCreate and loadConfig read back.
        final String needed = cbWeeklyReport.isChecked() ? "1" : "0";
        String day = String.valueOf(spinnerDay.getSelectedItem());
        Call<BaseResponse> call;
        // The two requests differ only in the "id" field, which only the update carries.
        if (configId == null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
            map.put("email", email);
            map.put("week_day", day);
            map.put("weekly_report_needed", needed);
            call = Api.getInstance().getApiMethods().weeklyConfigData(map);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
            map.put("id", configId);
            map.put("email", email);
            map.put("week_day", day);
            map.put("weekly_report_needed", needed);
            call = Api.getInstance().getApiMethods().weeklyReportConfig(map);
        }
        // Shown before enqueue; each callback path dismisses it.
        showProgressDialog(getString(R.string.please_wait));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // The server's message is shown whether or not it reports success.
                    toast(response.body().getMessage());
                    if (response.body().isSuccess()) {
                        // Only on success is the flag stored, so the preference fallback in
                        // onCreate matches what the server accepted.
                        AppPrefs.getInstance(WeeklyReportConfig.this).setWeeklyReportNeeded(needed);
                        loadConfig();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                toast(getString(R.string.something_went_wrong));
            }
        });
    }

    private void sendNow(String email) {
        // Only the auth key and the validated address are sent; the checkbox and the chosen day
        // play no part here.
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("email", email);
        showProgressDialog(getString(R.string.please_wait));
        Api.getInstance().getApiMethods().immediateMailGenerate(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                // A non-successful HTTP response closes the dialog without any message.
                if (response.isSuccessful() && response.body() != null) toast(response.body().getMessage());
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                toast(getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
