/*
 * Holds the program's shared constants: string keys, numeric category codes, request codes, flag
 * strings and date-format patterns, grouped under section comments. Every member is a public
 * static final field and there are no methods, so callers read the values directly. Values are not
 * unique across groups, so a code only has meaning together with the group it is compared within.
 */
package utils;

public class AppConstants {

    //Profile
    public static final int PROF_IMG_WIDTH = 200;
    /**
     * Width and height are both 200, so the profile image is square: 200 × 200 = 40,000 pixels.
     */
    public static final int PROF_IMG_HEIGHT = 200;
    public static final String SEND_EMAIL = "send";

    //Files
    public static final String ITEMS = "items";
    public static final String MESSAGE = "message";
    public static final String PRINT_LABEL = "print";
    public static final String FROM_PAGE = "fromPage";
    public static final String FROM_PROFILE = "fromProfile";
    /**
     * This holds the same string as HOME_LABS under Health ("homeLabs"), so comparing a value
     * against either constant matches both.
     */
    public static final String FROM_HOME_LABS = "homeLabs";
    public static final String FROM_RECENT_HOME_LAB = "recenthomelabs";
    public static final String FROM_LAB_REPORTS = "labReports";
    public static final String FROM_BASIC_VITALS = "basicVitals";

    /**
     * The three request codes 1212, 1000 and 1234 are all different, so comparing an incoming code
     * against them selects at most one.
     */
    public static final int REQ_SYNC = 1212;
    public static final int REQ_ADD_MAPPER = 1000;
    public static final int REQ_FILE_ = 1234;

    //Menu
    public static final String FROM_MORE = "fromMore";

    public static final int MORE = 6;

    //Shops
    public static final String SHOP_TYPE = "type";
    /**
     * Shop types are the strings "1" and "2", not ints, so they must be compared with equals
     * rather than ==.
     */
    public static final String SHOP_TYPE_MEDICAL = "1";
    public static final String SHOP_TYPE_NON_MEDICAL = "2";

    //Sync values
    public final static String NO = "N";

    /**
     * YES and NO are one-letter strings, "Y" and "N", unlike the numeric 0/1 flags that follow.
     */
    public final static String YES = "Y";

    /**
     * The deletion and sync pairs both use 0 for the unset state and 1 for the set state, so a new
     * record with both fields at 0 is neither deleted nor synced.
     */
    public static final int NOT_DELETED = 0;

    public static final int DELETED = 1;

    public static final int NOT_SYNCED = 0;

    public static final int SYNCED = 1;

    //Time Formats
    public final static String NO_DATE = "0000-00-00";

    /**
     * In SimpleDateFormat pattern syntax, hh is the 1–12 hour and a is the AM/PM marker, so 2:05
     * in the afternoon comes out as "02:05:00 PM".
     */
    public static final String TIME_FORMAT = "hh:mm:ss a";

    public static final String DATE_FORMAT = "yyyy-MM-dd, hh:mm:ss a";

    /**
     * HH is the 0–23 hour, so the same afternoon time gives "14:05:00" with no marker.
     */
    public static final String DATE_FORMAT_24_HOURS = "yyyy-MM-dd, HH:mm:ss";

    /**
     * This pattern produces a ten-character year-month-day string with the same shape as NO_DATE,
     * so the two can be compared or swapped directly.
     */
    public static final String DATE_FOR = "yyyy-MM-dd";

    public static final int FEVER = 1;

    public static final int HEADACHE = 2;

    //doctors remainder values
    public static final String REMINDER = "reminder";

    public static final String SCHEDULE = "schedule";

    public static final String MAPPER_LIST = "mapperList";

    public static final String CONTACT_LIST = "contactList";

    //vaccination values
    public static final int ALL = 0;

    /**
     * COMPLETED is 1 and NOT_COMPLETED is 0, which is also the value of ALL. Checking for 0
     * therefore cannot tell "all" from "not completed".
     */
    public static final int COMPLETED = 1;

    public static final int NOT_COMPLETED = 0;

    public static final String VACCINE_NIP = "NIP";

    public static final String VACCINE_IAP = "IAP";

    public static final String VACCINE_ADULT = "ADULT";

    public static final String VACCINE_PAEDIATRIC = "PAEDIATRIC";

    public static final String VACCINE_USER = "vaccineUser";

    public static final String VACCINE_TYPE = "vaccine";

    //assets values
    public static final int INSURANCE = 3;

    //relations
    public static final String FAMILY = "1";

    /**
     * Relation codes run as strings from "1" to "8". Contact codes further down carry on from "9".
     */
    public static final String FRIENDS = "2";

    public static final String EMERGENCY = "3";

    public static final String HOSPITALS = "4";

    public static final String AYURVEDA = "5";

    public static final String HOMEO = "6";

    public static final String PHYSIOTHERAPY = "7";

    public static final String LAB = "8";

    //Health
    public static final String HOME_LABS = "homeLabs";

    public static final String FEED_BACK_DATA = "feedData";

    public static final String FEED_ID = "feedId";

    public static final String COMMON_TESTS = "common_tests";

    public static final String MORE_TESTS = "more_tests";

    public static final String ECERCISE_DATA = "data";

    //Cards
    public static final String CARD_MENU = "cardMenu";

    /**
     * DATA and ECERCISE_DATA are both "data", so either one reads the same value.
     */
    public static final String DATA = "data";

    public static final String LOCATION = "loc";

    //Tests
    public static final String TEST_DETAILS = "test_details";

    public static final String LABREPORTS_ITEM = "labItem";

    public static final String LIFETOOLS_ITEM = "lifetoolsItem";

    public static final String LIFESTREAMS_REPORT = "lifestreams";

    public static final String CATEGORY = "category";

    /**
     * TYPE, SHOP_TYPE and HEALTH_ORBITS_TASK_TYPE all hold the string "type".
     */
    public static final String TYPE = "type";

    public static final String ACTION = "action";

    public static final String REPORTS_MODEL = "reportsModel";

    //Medicine
    public static final String DRUG_ID = "drugId";

    public static final String DRUG_DATA = "drugData";

    public static final String URL_TYPE = "urlType";

    public static final String POSITION = "position";

    public static final String UNDO_MED = "undo";

    /**
     * UNDO_MEDICINE is the int 3, while UNDO_MED is the string "undo". They are separate values
     * and cannot be swapped for each other.
     */
    public static final int UNDO_MEDICINE = 3;

    //Body
    public static final int DRY = 1;

    public static final int WET = 2;

    //Contacts
    public static final String CONTACTS = "contacts";

    public static final String Contact_lifebee = "Contact_lifebee";

    public static final String NOTES = "notes";

    /**
     * Contact codes "9" to "11" continue after the relation codes. As strings, "10" sorts before
     * "9", so ordering needs a numeric parse.
     */
    public static final String CONTACT_FAMILY = "9";

    public static final String CONTACT_FRIENDS = "10";

    public static final String CONTACT_OFFICE = "11";

    //language
    public static final String MALAYALAM = "ml";

    /**
     * "ml" and "en" are the ISO 639-1 codes for Malayalam and English.
     */
    public static final String ENGLISH = "en";

    //Nausea
    public static final int NAUSEA = 1;

    public static final int VOMITING = 2;

    public static final int ORAL = 1;

    public static final int RECTAL = 3;

    /**
     * Together with AXILLARY_OR_FOREHEAD (2), the temperature routes take the distinct values 1 to
     * 4: oral 1, axillary or forehead 2, rectal 3, ear 4.
     */
    public static final int EAR = 4;

    //Appointments
    public static final String APPOINTMENT_BROADCAST = "appointment";

    public static final String HEALTH_ORBITS_TASK_MODE = "mode";

    public static final String HEALTH_ORBITS_TASK_TYPE = "type";

    public static final String DEFAULT_TAKE_DRINK_ID = "d_takeDrink";

    public static final String DEFAULT_TAKE_BREAK_ID = "d_takeBreak";

    public static final String CUSTOM_TAKE_DRINK_ID = "c_takeDrink";

    public static final String CUSTOM_TAKE_BREAK_ID = "c_takeBreak";

    public static final int TAKE_A_DRINK = 1;

    public static final int TAKE_A_BREAK = 2;

    public static final int DEFAULT_MODE = 0;

    public static final int CUSTOM_MODE = 1;

    public static final String TAKE_DRINK_DEFAULT = "d_drinkData";

    public static final String TAKE_BREAK_DEFAULT = "d_breakData";

    public static final String TAKE_DRINK_CUSTOM = "c_drinkData";

    public static final String TAKE_BREAK_CUSTOM = "c_breakData";

    /**
     * The four values match (type − 1) × 2 + mode, using TAKE_A_DRINK/TAKE_A_BREAK and
     * DEFAULT_MODE/CUSTOM_MODE. For example, a break (2) in custom mode (1) gives 1 × 2 + 1 = 3.
     */
    public static final int TAKE_DRINK_DEFAULT_MODE = 0;

    public static final int TAKE_DRINK_CUSTOM_MODE = 1;

    public static final int TAKE_BREAK_DEFAULT_MODE = 2;

    public static final int TAKE_BREAK_CUSTOM_MODE = 3;

    public static final String CLEAR_TASK_RECORDS = "clearTasks";

    public static final String LONG_TERM = "2";

    public static final String SHORT_TERM = "1";

    /**
     * HIGH is "1" and LOW is "3". As single-digit strings, they compare in the same order as their
     * numbers.
     */
    public static final String HIGH = "1";

    public static final String LOW = "3";

    public static final String ALARM_ID = "alarmId";

    public static final String ALARM_TYPE = "alarmType";

    /**
     * ENABLED and DISABLED are the strings "1" and "0". The home lab status NEW is also "0".
     */
    public static final String DISABLED = "0";

    public static final String ENABLED = "1";

    //Symptom List
    //Not belonging to any category
    public static final int OTHERS = 6;

    public static final String OTHERS_STRING = "Others";

    public static final String _ID = "id";

    public static final String TITLE = "title";

    //Degree type
    public static final int DEGREE_CELCIUS = 2;

    //Severity
    public static final String VERY_MILD = "1";

    /**
     * Severity goes from "1" to "5". Each is a single digit, so string order matches rising
     * severity.
     */
    public static final String MILD = "2";

    public static final String MODERATE = "3";

    public static final String SERVE = "4";

    public static final String VERY_SERVE = "5";

    //Cough
    public static final int CLUSTER = 3;

    public static final int MUCOUS_SLIPPERY = 6;

    //Body Category
    public final static int DEVICES = 1;

    public final static int HEALTH = 2;

    public final static int PAIN = 3;

    //Select Date
    public final static int LAST_WEEK = 1;

    /**
     * The date ranges are the distinct values 1 to 4, widening from last week to last year.
     */
    public final static int LAST_MONTH = 2;

    public final static int THIS_YEAR = 3;

    public final static int LAST_YEAR = 4;

    //TEST Category
    public static final int FATTY_LIVER = 8;

    public static final int FATTY_LIVER_IMAGING = 11;

    public static final int FATTY_LIVER_SERUM = 10;

    public static final int INVESTIGATION_LIVER = 9;

    /**
     * NEW_LAB_TEST equals INVESTIGATION_LIVER (9), and LATEST_LAB below equals FATTY_LIVER (8), so
     * these pairs cannot be told apart by value.
     */
    public static final int NEW_LAB_TEST = 9;

    public static final int LATEST_LAB = 8;


    //Test Category
    public static final int FERTILITY_ADVANCED = 5;

    public static final int BasicVitals = 7;

    //Yes and No reminders
    public final static int TENSION = 2;

    public final static int RELAX = 3;

    //Alcohol
    public final static int BLURRING = 3;

    public final static int NO_DATA = 3;

    public final static int SINUS = 4;

    public final static int COUGH = 4;

    public final static int MIGRAINE = 1;

    public final static int NECK_PAIN = 4;

    public final static int BACK_PAIN = 5;

    public final static int MIXED_TENSION = 5;

    public final static int WOMEN1 = 5;

    public final static int LIPIDS = 2;

    /**
     * Medicines have three states: inactive 0, active 1 and deleted 2. Deleted is 2 here, not the
     * general DELETED value of 1.
     */
    public final static int ACTIVE_MEDICINES = 1;

    public final static int INACTIVE_MEDICINES = 0;

    public final static int DELETED_MEDICINES = 2;

    //Home lab status
    public final static String NEW="0";

    public final static int SYMPT_OTHERS = 4;



    //Donor card Category
    public final static int DONOR_CARD = 7;

    public final static int LIVER_FUNCTIONS = 4;

    public final static int BLOOD_SUGAR = 1;

    public final static int ALLERGIES_CARD = 6;

    public final static int UIDS = 5;

    //Kidney Category
    public static final int KIDNEY_FUNCTIONS = 3;

    public static final int MALE = 1;

    /**
     * MALE is 1 and FEMALE is 2, so 0 matches neither.
     */
    public static final int FEMALE = 2;

    //Thyroid Category
    public static final int THYROID_FUNCTIONS = 5;

    public static final int WOMEN2 = 6;

    public static final int CORVID_TRACKER = 7;

    public static final int HOSPITAL = 4;

    public static final int OVULATION_STARTED = 1;

    /**
     * Ovulation status is a 0/1 flag, and 1 means started.
     */
    public static final int OVULATION_NOT_STARTED = 0;

    public static final int FH = 1;

    public static final int FEVER_OTHERS = 5;

    /**
     * MED is the string "2", the same value as FRIENDS, MILD, LONG_TERM and SHOP_TYPE_NON_MEDICAL.
     */
    public static final String MED = "2";

    public static final int ALLERGIES = 0;

    public static final String IS_UPDATE = "update";

    //Basic Vitals
    public static final String IS_HOMELABS= "isHome";

    //Selected values
    public static final String ROUTE = "route";

    public static final int AXILLARY_OR_FOREHEAD=2;

    /**
     * "12" follows the highest contact code, "11".
     */
    public static final String MATRIX_OTHERS="12";


}
