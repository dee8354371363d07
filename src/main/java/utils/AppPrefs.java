/*
 * Keeps the app's small persistent settings in one private SharedPreferences file, reached through
 * a single cached instance from getInstance. Each setter opens an editor, puts one value under a
 * fixed key and writes it. The matching getter reads that key back with a fixed default, so a
 * value never written reads as that default: mostly an empty string or false, but true for the
 * first-entry flags and null for the FCM token and the saved profile arrays. Scalars are stored
 * directly. Lists are stored either as a JSON array through Gson or as a string set. The
 * downloaded report is kept only as a file name, which is resolved against the external storage
 * root.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPrefs {

    /**
     * Every instance reads and writes this one file, so all the keys below share one namespace and
     * two constants with the same text address the same stored value.
     */
    private static final String PREF_NAME = "lbPref";
    private String IS_OTP_RECEIVED = "IS_OTP_RECEIVED";
    private String USER_EMAIL = "USER_EMAIL";
    private String USER_ID = "USER_ID";
    private String TEST_ID = "TEST_ID";
    private String LIFEBEE_CARE = "lIFEBEE_CARE";
    public static String COUNTRY_CODE = "countryCode";
    private String REPORT_DOWNLOAD = "REPORT_DOWNLOAD";
    /**
     * Evaluated once when the class is loaded, giving the root path of external storage.
     * getREPORT_DOWNLOAD and deleteReportFile resolve the stored report name against it.
     */
    public static String filePath = Environment.getExternalStorageDirectory().getPath();
    private String SELECTED_LAN = "SELECTED_LAN";
    private static final String LOGIN_STATUS = "loginStatus";
    private static final String FILECHOOSER = "filechooser";
    private static final String RESET_RECORD = "reset";
    private static final String IS_FIRST = "is_first";
    private static final String ACTIVITY_LOG_SERVICE_STATUS = "activityLogServiceStatus";
    private static final String AUTH_KEY = "auth_key";
    private static final String BMI_VALUE = "bmi_value";
    private static final String FIRST_ENTRY_EMERGENCY = "emergency";
    private static final String FIRST_ENTRY_DEVICES = "devices";
    private static final String FIRST_ENTRY_HOSPITALCARDS = "hospcard";
    private static final String FIRST_ENTRY_VACCINECARS = "vaccinecard";
    private static final String PERIOD_FIRST = "p_first";
    private static final String PERIOD_SECOND = "p_second";
    private static final String DRINKALARMTIME = "drink_alarm_time";
    private static final String BREAKALARMTIME = "break_alarm_time";
    private static final String NEW_USER_ID = "new_user_id";
    private static final String COMPACT_VALUE = "compactValue";
    private static final String IS_NATIONAL = "isNational";
    private static final String FIRST_ENTRY_MAPPER = "mapper";
    private static final String FIRST_ENTRY_HORBITS = "healthorbit";
    private static final String LOCK_SEND_REPORTS = "locklbcard";
    private static final String LOCK_LBCARD = "locklbcard";
    private static final String LOCK_LAB_REPORTS = "locklabrep";
    private static final String LOCK_SUBSCRIPTION = "locklbcard";
    private static final String LOCK_MED_DASH = "lockmeddash";
    private static final String LOCK_HOME_LABS = "lockhomelabs";
    private static final String LOCK_MAPPER = "lockmapper";
    private static final String LOCK_HEALTH_ORBITS = "lockhealthorbits";
    private static final String LOCK_VACCINE_CARD = "lockvaccine";
    private static final String NEW_TEST_ID = "newTestId";
    private static final String LOCK_EMCONTACTS = "lockemc";
    private static final String NEW_TEST_NAME = "newTestName";
    static final String FCM_TOKEN = "fcm";
    private static final String WEEKLY_REPORT_NEEDED = "weeklyReportNeeded";
    private static final String HOMELABS_PROFILE_SELECTED = "home_labs";
    private static final String VACCINES_PROFILE_SELECTED = "vaccines";
    private static final String LOCK_DOCUMENTS = "lockdoc";
    private static final String USER_Email = "email";
    private static final String RANGE_DATE = "dateRange";
    private static final String TRI_RANGE_USER_ID = "triRangeUserId";
    /**
     * Shared by the two list setters. The two array getters build their own Gson on each call
     * instead.
     */
    Gson gson = new Gson();
    /**
     * Replaced by getInstance whenever the caller's application context differs from the one this
     * instance holds.
     */
    private static AppPrefs ourInstance;
    private SharedPreferences sharedPreferences;

    /**
     * Holds the application context passed in by getInstance. It is compared by reference there to
     * decide whether the cached instance can be reused.
     */
    private final Context appContext;

    private AppPrefs(Context context) {
        appContext = context;
        // MODE_PRIVATE limits the file to this app. The same file name is used for every instance,
        // so a new instance sees values written by an earlier one in the same process.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on first use and returns that same instance afterwards. The application
     * context is kept rather than the caller's, so an Activity passed in is not held for the life
     * of the process. A new application object (as each Robolectric test starts) gets its own
     * instance, so no preferences are read from the previous one.
     */
    public static AppPrefs getInstance(Context context) {
        if (ourInstance == null || ourInstance.appContext != context.getApplicationContext()) {
            ourInstance = new AppPrefs(context.getApplicationContext());
        }
        return ourInstance;
    }

    //Set Selected Language
    public void setSELECTED_LAN(String val) {
        // Typical setter: apply() updates the in-memory values at once and writes to disk in the
        // background, so a get straight after sees the new value.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SELECTED_LAN, val);
        editor.apply();
    }

    //getSaved Language
    public String getSELECTED_LAN() {
        // Returns "Eng" until a language has been saved.
        return sharedPreferences.getString(SELECTED_LAN, "Eng");
    }


    //Set if Otp is received?
    public void setIS_OTP_RECEIVED(boolean isOtpRecived) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_OTP_RECEIVED, isOtpRecived);
        editor.apply();
    }

    //Get if Otp is received?
    public boolean getISOTP_RECEIVED() {
        // Reads false until setIS_OTP_RECEIVED(true) has been called.
        return sharedPreferences.getBoolean(IS_OTP_RECEIVED, false);
    }

    //Get downloaded report file
    public File getREPORT_DOWNLOAD() {
        // An empty name means no report is recorded, and the method returns null, so callers must
        // check for null. A stored name "r.pdf" gives a File for filePath plus "r.pdf"; no check
        // is made here that the file exists.
        String name = sharedPreferences.getString(REPORT_DOWNLOAD, "");
        if (name.length() > 0) {
            return new File(filePath, name);

        } else return null;
    }

    //Delete Report File
    public void deleteReportFile() {
        // The name is read first, then the preference is cleared before the file is touched. The
        // record is therefore gone even when delete() reports failure, since its boolean result is
        // not examined.
        String name = sharedPreferences.getString(REPORT_DOWNLOAD, "");
        setREPORT_DOWNLOAD("");
        if (name.length() > 0) {
            File file = new File(filePath, name);
            file.delete();
        }
    }

    //Set Report Name
    public void setREPORT_DOWNLOAD(String val) {
        // Storing "" records that there is no report, and getREPORT_DOWNLOAD then returns null.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(REPORT_DOWNLOAD, val);
        editor.apply();
    }


    //Set user life bee code
    public void setLifeBeeCare(String lifebee) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LIFEBEE_CARE, lifebee);
        editor.apply();
    }

    //Get user life bee code
    public String getLifeBeeCare() {
        // Empty string until setLifeBeeCare has run.
        return sharedPreferences.getString(LIFEBEE_CARE, "");
    }

    //Set user Email
    public void setUserEmail(String email) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_EMAIL, email);
        editor.apply();
    }

    //Get user Email
    public String getUserEmail() {
        // Key "USER_EMAIL"; setEmail and getEmail use a different key, "email", so the two pairs
        // keep separate values.
        return sharedPreferences.getString(USER_EMAIL, "");
    }

    //Set user Id
    public void setUserID(String userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    //setTEsID
    public void setTEST_ID(String testId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TEST_ID, testId);
        editor.apply();
    }

    //setNewTestId
    public void setNewTestId(String countryCode) {
        // The argument, whatever its parameter name, is stored under NEW_TEST_ID and read back by
        // getNewTestId.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEW_TEST_ID, countryCode);
        editor.apply();
    }

    //getTest Id
    public String getNewTestId() {
        return sharedPreferences.getString(NEW_TEST_ID, "");
    }

    //Weekly Report
    public void setWeeklyReportNeeded(String weekly) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(WEEKLY_REPORT_NEEDED, weekly);
        editor.apply();
    }

    //Weekly Report
    public String getWeeklyReportNeeded() {
        // The value is kept as free text; nothing here checks or converts it.
        return sharedPreferences.getString(WEEKLY_REPORT_NEEDED, "");
    }

    //TestName
    public void setTestName(String newTestName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEW_TEST_NAME, newTestName);
        editor.apply();
    }

    //getTest NAme
    public String getTestName() {
        return sharedPreferences.getString(NEW_TEST_NAME, "");
    }

    //set Country Code
    public void setCountryCode(String countryCode) {
        // Writes the key held by the public COUNTRY_CODE constant, "countryCode".
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(COUNTRY_CODE, countryCode);
        editor.apply();
    }

    //Get Country Code
    public String geCountryCode() {
        return sharedPreferences.getString(COUNTRY_CODE, "");
    }

    //getAppUserId
    public String getUserID() {
        // Empty string when no user ID has been saved, so an empty result means no ID is stored.
        return sharedPreferences.getString(USER_ID, "");
    }

    //getTestID
    public String getTEST_ID() {
        return sharedPreferences.getString(TEST_ID, "");
    }

    public boolean isLoggedIn() {
        // Reads false until setLoggedIn(true) has been called.
        return sharedPreferences.getBoolean(LOGIN_STATUS, false);
    }

    public void setLoggedIn(boolean loginStatus) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(LOGIN_STATUS, loginStatus);
        editor.apply();
    }

    public boolean isResetTaskTimeEnabled() {
        // Reads the "reset" key written by setClearTaskTIme, with a default of false.
        return sharedPreferences.getBoolean(RESET_RECORD, false);
    }

    public void setClearTaskTIme(boolean val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(RESET_RECORD, val);
        editor.apply();
    }

    public boolean isActivityLogServiceCalled() {
        // Reads false until setActivityLogServiceStatus(true) has been called.
        return sharedPreferences.getBoolean(ACTIVITY_LOG_SERVICE_STATUS, false);
    }

    public void setActivityLogServiceStatus(boolean val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ACTIVITY_LOG_SERVICE_STATUS, val);
        editor.apply();
    }

    //Get auth key
    public String getAuthKey() {
        // Only whether the key is set or empty is logged, never its value. The preference is read
        // twice, once for the log line and once for the return.
        Log.d("jonas", "getAuthKey: " + (sharedPreferences.getString(AUTH_KEY, "").length() > 0 ? "set" : "empty"));

        return sharedPreferences.getString(AUTH_KEY, "");
    }

    public void setAuthKey(String authKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(AUTH_KEY, authKey);
        editor.apply();
    }

    public void setNewUserId(String userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEW_USER_ID, userId);
        editor.apply();
    }

    public String getNewUserId() {
        // Separate key from USER_ID, so getUserID and getNewUserId can hold different values.
        return sharedPreferences.getString(NEW_USER_ID, "");
    }


    public void setCompactValue(String compactValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(COMPACT_VALUE, compactValue);
        editor.apply();
    }

    public String getCompactValue() {
        return sharedPreferences.getString(COMPACT_VALUE, "");
    }

    //Is national flag

    public boolean getIsNational() {
        // Reads false until setIsNational(true) has been called.
        return sharedPreferences.getBoolean(IS_NATIONAL, false);
    }

    public void setIsNational(boolean compactValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_NATIONAL, compactValue);
        editor.apply();
    }

    //FCM Token
    public void setFcmToken(String fcm) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FCM_TOKEN, fcm);
        editor.apply();
    }

    //getFCMToken
    public String getFcmToken() {
        // Unlike the other string getters the default is null, so callers receive null before any
        // token is saved.
        return sharedPreferences.getString(FCM_TOKEN, null);
    }

    //is first
    public boolean getIsFirst() {
        // Defaults to true. setIsFirst takes no argument and only writes false, so once cleared
        // this flag cannot return to true through this class.
        return sharedPreferences.getBoolean(IS_FIRST, true);
    }

    //Set false first entry
    public void setIsFirst() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST, false);
        editor.apply();
    }

    //is emergency Entry
    public boolean getEmergencyEntry() {
        // Same pattern as the other first-entry flags: true until setEmergencyEntry has been
        // called once, false afterwards.
        return sharedPreferences.getBoolean(FIRST_ENTRY_EMERGENCY, true);
    }

    //Set false Emergency first entry
    public void setEmergencyEntry() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_ENTRY_EMERGENCY, false);
        editor.apply();
    }

    //is Deice Entry
    public boolean getDeviceEntry() {
        // True until setDeviceEntry has been called, then false for good through this class.
        return sharedPreferences.getBoolean(FIRST_ENTRY_DEVICES, true);
    }

    //Set false Device first entry
    public void setDeviceEntry() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_ENTRY_DEVICES, false);
        editor.apply();
    }

    // get Date
    public String getDateTriRange() {
        // Empty string when no date range has been saved. The text is stored as given, with no
        // format check.
        return sharedPreferences.getString(RANGE_DATE, "");
    }

    // set Date
    public void setDateTriRange(String dateTriRange) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(RANGE_DATE, dateTriRange);
        editor.apply();
    }

    // Select user
    public String getTriRangeUserId() {
        // Empty string when no user has been selected for the date range.
        return sharedPreferences.getString(TRI_RANGE_USER_ID, "");
    }

    // Select user
    public void setTriRangeUserId(String userId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TRI_RANGE_USER_ID, userId);
        editor.apply();
    }

    //is Hospital Card Entry
    public boolean getHospCardEntry() {
        // True until setHospCardEntry has been called.
        return sharedPreferences.getBoolean(FIRST_ENTRY_HOSPITALCARDS, true);
    }

    //Set false Hospital Card first entry
    public void setHospCardEntry() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_ENTRY_HOSPITALCARDS, false);
        editor.apply();
    }

    //is Vaccine Card Entry
    public boolean getVaccineCardEntry() {
        // True until setVaccineCardEntry has been called.
        return sharedPreferences.getBoolean(FIRST_ENTRY_VACCINECARS, true);
    }

    //Set false Vaccine Card first entry
    public void setVaccineCardEntry() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_ENTRY_VACCINECARS, false);
        editor.apply();
    }

    //is Mapper First Entry
    public boolean getMapperEntry() {
        // True until setMapperEntry has been called.
        return sharedPreferences.getBoolean(FIRST_ENTRY_MAPPER, true);
    }

    //Set False Mapper first entry
    public void setMapperEntry() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_ENTRY_MAPPER, false);
        editor.apply();
    }

    //is HealthOrbits Entry
    public boolean getHealthOrbitsEntry() {
        // True until setHealthOrbitsEntry has been called.
        return sharedPreferences.getBoolean(FIRST_ENTRY_HORBITS, true);
    }

    //Set False HealthOrbits first entry
    public void setHealthOrbitsEntry() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_ENTRY_HORBITS, false);
        editor.apply();
    }


    //Period Duration Discovery
    //Set first period length
    public void setFirstPeriodLength(int noOfDays) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int under "p_first", whereas the second length is stored as a string.
        editor.putInt(PERIOD_FIRST, noOfDays);
        editor.apply();
    }


    //Get first period length
    public int getFirstPeriodLength() {
        // Returns 0 when no first length has been saved.
        return sharedPreferences.getInt(PERIOD_FIRST, 0);
    }

    //Set Second period length
    public void setSecondPeriodLength(String noOfDays) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PERIOD_SECOND, noOfDays);
        editor.apply();
    }

    //Get  Second period length
    public String getSecondPeriodLength() {
        // The default is the string "0", so a caller that parses the result as an int gets 0 when
        // nothing is stored.
        return sharedPreferences.getString(PERIOD_SECOND, "0");
    }

    //Save Vaccine Profile
    public void setSelectedVaccineProfile(List<String> vaccineProfile) {
        // The list is copied and then serialised as a JSON array, so order and duplicates are
        // kept: ["A","B","A"] is stored as the text ["A","B","A"].
        List<String> myInLine = new ArrayList<>();
        myInLine.addAll(vaccineProfile);
        String json = gson.toJson(myInLine);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VACCINES_PROFILE_SELECTED, json);
        editor.apply();
        editor.commit();
    }

    //Save document file list
    public void setDocumentFileList(List<String> documentFileList) {
        // A HashSet drops duplicates and order: ["a","a","b"] is stored as the set {a, b}. A null
        // list throws at addAll.
        Set<String> docset = new HashSet<>();
        docset.addAll(documentFileList);
        Log.e("setDocumentFileList", documentFileList.toString());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(FILECHOOSER, docset);
        editor.commit();
        editor.apply();
    }

    //Get Vaccine Profile
    public String[] getSelectedVaccineProfiles() {
        // With no saved value the JSON text is null and Gson returns null for it, so callers get
        // null rather than an empty array. Otherwise the array comes back in the saved order.
        String jsonText = sharedPreferences.getString(VACCINES_PROFILE_SELECTED, null);
        String[] textArray = new Gson().fromJson(jsonText, String[].class);
        return textArray;
    }

    //Save Lab Profile
    public void setSelectedHomeLabsProfile(List<String> labsProfile) {
        List<String> myInLine = new ArrayList<>();
        myInLine.addAll(labsProfile);
        // Serialised the same way as the vaccine profile, keeping order and duplicates.
        String json = gson.toJson(myInLine);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d("asdjhsad", "jsonText: " + json);
        editor.putString(HOMELABS_PROFILE_SELECTED, json);
        editor.apply();
        editor.commit();
    }

    //Get Lab Profile
    public String[] getSelectedHomeLabsProfiles() {
        // Returns null when no lab profile has been saved, and otherwise the array in saved order.
        String jsonText = sharedPreferences.getString(HOMELABS_PROFILE_SELECTED, null);
        String[] textArray = new Gson().fromJson(jsonText, String[].class);
        return textArray;
    }

    //Save Email
    public void setEmail(String email) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_Email, email);
        editor.apply();
    }

    //getEmail
    public String getEmail() {
        // Empty string when no value has been stored under "email".
        return sharedPreferences.getString(USER_Email, "");
    }

    //alarm task shared pref
    public void setSelectedDrinkAlarmTime(List<String> selectedDrinkAlarmTime) {
        // Converted to a set, so repeated times collapse to one and the saved order is lost.
        Set<String> alarmset = new HashSet<>();
        alarmset.addAll(selectedDrinkAlarmTime);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(DRINKALARMTIME, alarmset);
        editor.commit();
        editor.apply();
    }

    public List<String> getSelectedDrinkAlarmTime() {
        Set<String> reminderSet = new HashSet<>();
        // The empty set is returned when the key is absent. The stored set is copied into a new
        // list, so callers can change the list without touching the preference's own set. The
        // order of the list follows set iteration and is not the order saved.
        reminderSet = sharedPreferences.getStringSet(DRINKALARMTIME, reminderSet);
        List<String> reminderTimeList = new ArrayList<>();
        reminderTimeList.addAll(reminderSet);
        return reminderTimeList;
    }

    public List<String> getDocumentFileList() {
        Set<String> vaccineProfile = new HashSet<>();
        // Same copying as the alarm getters, so the file list comes back without duplicates and in
        // no fixed order.
        vaccineProfile = sharedPreferences.getStringSet(FILECHOOSER, vaccineProfile);
        List<String> vaccineProfileList = new ArrayList<>();
        vaccineProfileList.addAll(vaccineProfile);
        return vaccineProfileList;
    }

    public void setSelectedBreakAlarmTime(List<String> selectedBreakAlarmTime) {
        // Duplicates are dropped and order is lost, as with the drink alarm times.
        Set<String> selectedBreakAlarmTimeList = new HashSet<>();
        selectedBreakAlarmTimeList.addAll(selectedBreakAlarmTime);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(BREAKALARMTIME, selectedBreakAlarmTimeList);
        editor.commit();
        editor.apply();
    }

    public List<String> getSelectedBreakAlarmTime() {
        // Returns an empty list when no break times have been saved.
        Set<String> reminderSet = new HashSet<>();
        reminderSet = sharedPreferences.getStringSet(BREAKALARMTIME, reminderSet);
        List<String> reminderTimeList = new ArrayList<>();
        reminderTimeList.addAll(reminderSet);
        return reminderTimeList;
    }
}
