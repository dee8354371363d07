/*
 * Holds the fixed strings used to reach the remote service: a root address, several directories
 * built by appending to it, and a long list of endpoint names. Every field is a static final
 * String set from a literal or a concatenation of literals, so each is a compile-time constant.
 * Java copies such values into any class that reads them when that class is compiled, so after
 * editing a value, recompile the classes that use it. Most endpoint fields are package-private and
 * visible only inside package api.
 */
package api;

/**
 * Has only static constants and no methods, so nothing here holds state or needs calls in a set
 * order; callers read the fields directly.
 */
public class ApiEndPoints {
    /**
     * The endpoint values mix camelCase and snake_case, and several differ in wording from their
     * field names. Each value is sent as written and must match the server character for
     * character, so copy it exactly rather than deriving it from the field name.
     */
    static final String SAVE_TIME_IN_RANGE_TEST_RESULT = "saveTimeInRangeTestResult";
    static final String GET_TIME_IN_RANGE_TEST_RESULTS = "getTimeInRangeTestResults";
    static final String GET_TIME_IN_RANGE_TESTS = "getTimeInRangeTests";
    /**
     * Unlike its neighbours, this field name has no GET_ prefix, but its value does begin with
     * "get"; go by the value.
     */
    static final String TIME_IN_RANGE_TIMINGS = "getTimeInRangeTiming";
    static final String DELETE_TIME_IN_RANGE_TEST_ROW = "deleteTimeInRangeTestRow";

    /**
     * This root ends with a slash. Each derived address below adds a relative segment with no
     * leading slash, so the joins never produce a double or missing separator.
     */
    public static final String BASE_SERVER = "https://www.healthdesk.example/";
    /**
     * This is BASE_SERVER plus a relative segment that ends with a slash. The endpoint names below
     * have no leading slash, so appending one to this base gives a single separator. For example,
     * adding LOGIN gives the root, then "V2_API/api/login".
     */
    public static final String BASE_URL_API = BASE_SERVER + "V2_API/api/";
    /**
     * Like the other upload directories here, this ends with a slash, so a file name can be
     * appended directly. The image size in the path is fixed, so every image fetched through this
     * base comes from that one subfolder.
     */
    public static final String BASE_URL_IMAGE = BASE_SERVER + "uploads/images/100x100/";
    /**
     * This is a sibling directory of the image base under the same uploads path, built the same
     * way by concatenation and ending in a slash.
     */
    public static final String BASE_URL_FILE = BASE_SERVER + "uploads/insurance_cards/";
    /**
     * This is the only public constant named in camelCase, yet it is still a constant expression
     * and is inlined like the others.
     */
    public static final String labCartImageLink = BASE_SERVER + "uploads/lab_cart/";


    /**
     * The account endpoints start here. These values are relative names with no leading or
     * trailing slash, ready to follow BASE_URL_API.
     */
    static final String LOGIN = "login";
    static final String SIGN_UP = "sign_up";
    /**
     * The field name differs in wording from its value "otp_verification", which is the string the
     * server receives.
     */
    static final String VERIFY_OTP = "otp_verification";
    static final String RESEND_OTP = "resend_account_verify";
    static final String FORGOT_PWD = "forgot_password";
    static final String EMERGENCY_HELPLINES = "emergency_helpline";

    /**
     * Several values shorten words, such as "profileinfo" and "hmelab". The server expects these
     * exact spellings, so do not expand or normalise them.
     */
    static final String GET_PROFILE_INFO = "get_profileinfo";
    static final String GET_REQUESTED_LAB_TEST = "get_requested_lab_tests";
    static final String GET_AVAIL_LAB_TEST_WITH_LAB = "get_available_lab_tests_with_labs";
    static final String SEND_LAB_REQUEST = "request_for_lab_test";
    static final String GET_MORE_TEST = "getmoretest";
    static final String GET_MORE_TEST_DETAILS = "getmoretest_details";
    /**
     * This value is spelled exactly as the server expects, including the spelling of its last
     * word, so keep it as is even though it differs from the field name.
     */
    static final String SUBATTRIBUTES_TEST = "getmoretest_details_with_subattibutes";
    static final String SAVE_TEST = "savetest";
    static final String GET_AVAILABLE_SCANS = "get_available_scans_with_labs";
    static final String CHECK_PAYMENT_STATUS = "check_payment_status";

    /**
     * This is the only public endpoint name; the others are package-private. It is the one
     * endpoint that classes outside package api can reference.
     */
    public static final String GET_allergy_cards = "get_allergy_cards";
    /**
     * The field name is spelled as it stands, but only the value "update_password" reaches the
     * server. Renaming the field means updating every reference, while changing the value changes
     * the request.
     */
    static final String UPDATE_PASWSWORD = "update_password";
    static final String UPDATE_PROFILE = "update_profile";
    /**
     * This value ends with a slash, unlike most endpoint names, so the caller can append one more
     * path segment straight after it. CLINIC_CARDS, CARDID, DRUGS, HEALTH_INFO and INSURANCE
     * follow the same pattern.
     */
    static final String ALLERGY = "allergy/";
    static final String GET_AUTOCOMPLETE_FORMTYPE = "search_medicine_type";
    static final String GET_AUTOCOMPLETE_DRUGS = "get_autocomplete_drugs";
    static final String SAVE_IMAGING = "addFattyLiverImagingResult";
    static final String ADD_INVESTIGATION = "addFattyLiverLabTestInvestigation";
    static final String SAVE_IMAGING_BIOMARK = "addFattyLiverImagingBiomarkerResult";
    static final String ADD_VACCINE_MEMBER = "add_vaccine_member";
    static final String INSERT_FATTY_LIVER_TRACKER = "insert_fatty_liver_tracker";
    static final String INSERT_CORVID_TRACKER = "insert_covid_tracker";
    static final String GET_IMAGING_BIOMARKER_CONFIG_INFO = "getImagingBiomarkerConfigInfo";
    /**
     * The field name says nothing about deleting, but the value "delete_clinic_card/" does, and
     * its trailing slash leaves room for a following segment.
     */
    static final String CARDID = "delete_clinic_card/";
    static final String CLINIC_CARDS = "clinic_cards/";
    static final String ANTIBIOTIC_SHIELD = "is_shield_medicine";
    static final String LAB_RESULTS = "lab_results";
    static final String ADD_LAB_RESULTS = "add_lab_results";
    static final String NEW_LAB_RESULTS = "get_custom_lab_result";
    static final String ADD_CUSTOM_LAB_RESULTS = "add_custom_lab_result";
    static final String UPDATE_CUSTOM_LAB_RESULTS = "update_custom_lab_result";
    static final String DELETE_CUSTOM_LAB_RESULTS = "delete_custom_lab_result";

    static final String LAB_LATEST_RESULTS = "get_latest_labtest_results";
    /**
     * This value and the ADD_DRUGS value below name different paths: one ends in a slash for an
     * appended segment, and the other is a plain name.
     */
    static final String DRUGS = "drugs/";
    static final String HEALTH_INFO = "health_info/";
    static final String PLAN_DETAILS = "subscription_details";
    static final String SUBSCRIPTION_REQUEST = "subscription_form";
    static final String EMR_CONTACTS = "emergency_contacts_list";
    static final String ADD_CLINIC_CARDS = "add_clinic_cards";
    static final String ADD_VACCINE_DETAILS = "add_vaccine_details";
    static final String GET_ORDERED_ITEM_LIST = "my_drug_orders";
    static final String ORDER_DRUGS = "order_drugs";
    static final String CHANGE_LAB_STATUS = "change_order_status";
    static final String ADD_REMINDER = "add_reminder";
    static final String REMINDER = "get_reminders";
    static final String ADD_HEALTH_CATEGORY = "get_health_matters_master";
    static final String ADD_HEALTH_SUGGESTION = "add_health_matter_suggestion";
    static final String ADD_ALLERGY = "add_allergy";
    static final String ADD_HEALTH_INFO = "add_health_info";
    static final String ADD_ALLERGY_CATEGORY = "get_allergies_category";
    static final String DOCUMENTS_LIST = "documents_list";
    static final String ADD_DOCUMENTS = "add_documents";
    static final String DELETE_DOCUMENTS = "delete_documents";
    static final String PERMISSION_CHECK = "get_permissions";
    static final String SPECIAL_SUBSCRIPTION_REQUEST = "special_subscription_request";
    static final String LIFE_STREAMS = "life_streams";
    /**
     * This has the same value as LIFE_STREAMS above. The two fields are independent constants, so
     * editing one leaves the other pointing at the old path.
     */
    static final String GET_OVULATION_HISTORY = "life_streams";
    static final String ADD_DEVICES = "add_devices";
    static final String GET_EXERCISES = "health_orbits";
    static final String VACCINE_CAMPIGNS = "vaccine_campigns";
    static final String HEALTH_DRINKS = "health_drink";
    static final String SCHEDULER = "scheduler";
    static final String ADD_SCHEDULER = "add_scheduler";
    static final String MAPPER = "mapper";
    static final String ADD_MAPPER = "add_mapper";
    static final String UNLOCK_MODULES = "unlock_module";
    static final String ADD_HOSPITAL_CARD = "save_othercard_details";
    static final String ADD_COVID_VACCINE_DETAILS = "add_covid_vaccine_dose";
    static final String ADD_CONTACTS = "add_contacts";
    static final String ADD_DRUGS = "add_drugs";
    static final String CONTACTS = "contacts";
    static final String DEVICES = "devices";
    /**
     * This shares the value "devices" with DEVICES. Anything that tells the two apart must do so
     * outside the path string, because the resulting URL is identical.
     */
    static final String SAVE_DEVICE = "devices";
    static final String ADD_INSURANCE = "add_insurance";
    static final String SAVE_INSURANCE = "save_insurance";
    /**
     * This ends with a slash for an appended segment, while ADD_INSURANCE, SAVE_INSURANCE and
     * DELETE_INSURANCE nearby are plain names without one.
     */
    static final String INSURANCE = "insurance/";
    static final String GET_INSURANCE_AGENTS = "insurance_desk";
    static final String REQUEST_CALLBACK = "insurance_desk_contact_send";
    static final String GET_FATTY_LIVER_SYMTOPS = "getFattyLiverSymptoms";
    static final String GET_COVID_SYMTOPS = "getCovidSymptoms";
    static final String SAVE_EGFR = "egfr";
    static final String ADD_SERUM_BIOMARKERS = "addFattyLiverSerumBiomarker";
    static final String GET_SERUM_BIOMARKERS = "getSerumBiomarkersTests";
    static final String GET_PREVIOUS_FATTY_LIVER_LIST = "get_fatty_liver_previous_list";
    static final String GET_PREVIOUS_INVESTIGATION_LIST = "getFattyLiverLabTestInvestigationResult";
    static final String GET_PREVIOUS_CORVID_LIST = "get_previous_list";
    static final String GET_IMAGING_LIST = "getFattyLiverImagingResult";
    static final String GET_IMAGING_Category_LIST = "getFattyLiverImagingTypes";
    static final String GET_FATTYLIVER_IMAGING_BIOMARK = "getFattyLiverImagingBiomarkerResult";
    static final String GET_FATTYLIVER_SERUMBIO_LIST = "getFattyLiverSerumBiomarkerResult";
    static final String GET_INVESTIGATION_TEST = "getFattyLiverLabInvestigationTests";
    static final String DELETE_SERUMBIO = "deleteFattyLiverSerumBiomarkerResult";
    static final String DELETE_INVESTIGATION = "deleteFattyLiverLabTestInvestigationResult";
    static final String DELETE_IMAGING = "deleteFattyLiverImagingResult";
    static final String DELETE_BIOMARK_IMAGING = "deleteFattyLiverImagingBiomarkerResult";
    static final String ACTIVE_SUPPORT = "active_support";
    static final String NOTES = "notes";
    static final String ADD_NOTES = "add_notes";
    static final String DEL_EMR_CONTACTS = "delete_eme_contacts";
    static final String ADD_EMR_CONTACTS = "add_eme_contacts";
    static final String DELETE_VACCINE_MEMBER_LIST = "delete_vaccine_memberlist";
    static final String BROCHURE_DOWNLAOD = "download_help_pdf";
    static final String DELETE_DONOR_CARDS = "delete_donor_card";
    static final String SAVE_DONOR_CARDS = "add_donor_card";
    static final String GET_COUNTRIES = "get_countries";
    static final String GET_STATES = "get_states";
    static final String RESTORE_MEDICINE = "restore_deleted_medicine";
    static final String GET_AUTOCOMPLETE_DEVICES = "search_device";
    static final String SUGGEST_DEVICE = "user_device_suggestion";
    static final String SUGGEST_DRUG = "user_drug_suggestion";
    static final String GET_DRUG_STORE = "drug_stores";
    static final String GET_VACCINE_AGE_DETAILS = "get_vaccine_age_details";
    static final String GET_VACCINE_ALREADY_DETAILS = "get_vaccines_already_taken";
    static final String GET_VACCINE_USER = "vaccine_memberlist";
    static final String GET_VACCINE_COVID = "get_covid_vaccines";
    static final String GET_COVID_VACCINE_AGE_DETAILS = "get_covid_vaccine_dose_list";
    static final String GET_DONOR_CARDS = "get_donor_cards";
    static final String EMERGENCY_SMS = "emergency_sms";
    static final String DOWNLOAD_DOCUMENT = "download_document";
    static final String SAVE_FERTILITY_DATA = "fertility_calendar_update";
    static final String RESTORE_FERTILITY_DATA = "get_fertility_calendar_data";
    static final String DOWNLOAD_IMAGES = "download_images";
    static final String MEDICINE_ANALYSYS = "medicine_analysis";
    static final String SEND_REPORT = "send_report";
    static final String LIST_HOME_LAB = "list_hmelab";
    static final String SAVE_SEND_REPORT = "save_send_report";
    static final String GET_VACCINE_AGE_FILTER_DETAILS = "get_prev_current_upcoming_vaccine_age_details";
    static final String GET_HOME_LAB_DETAILS = "get_hmelab_details";
    static final String SAVE_ID_CARDS = "save_id_card";
    static final String GET_SAVED_ID_CARDS = "id_cards";
    static final String DELETE_ID_CARDS = "delete_id_card";
    static final String DELETE_TEST = "deletetest";
    static final String LOCK_UNLOCK = "update_module_lock_setting";
    static final String SAVE_NEW_HOME_LAB_TEST = "save_new_hmelab_test";
    static final String SAVE_NEW_HOME_LAB_TEST_VALUES = "save_new_hmelab_test_values";
    static final String DELETE_HOME_USER_ENTRIES = "delete_hme_user_entries";
    static final String HOME_LAB_USER_VALUE_LIST = "hmelab_user_valuelist";
    static final String HOME_LAB_USER_VALUE_LIST_FILTER = "hmelab_user_valuelist_filter";
    static final String ACTIVITY_LOG = "addActivityLog";
    static final String MEDICINE_DASHBOARD_LIST = "medicine_dashboardlist";
    static final String SAVE_MEDICINE_DASHBOARD = "save_medicine_dashboard";
    static final String SAVE_MEDICINE_DASHBOARD_TEMP = "save_medicine_dashboard_temporary_data";
    static final String MEDICINE_DASHBOARD_LIST_TEMP = "temporary_medicine_dashboardlist";
    static final String DELETE_MEDICINE_DASHBOARD_TEMP_DATA = "delete_medicine_dashboard_temporary_data";
    static final String DELETE_MEDICINE_DASHBOARD_DATA = "delete_medicine_dashboard_data";
    static final String SEND_MED_TIMETABLE = "send_medicine_time_table";
    static final String GET_SEND_REPORT_LIST = "get_send_report_list";
    static final String UPDATE_SEND_REPORT = "update_send_report";
    static final String DELETE_SEND_REPORT = "delete_send_report";
    static final String DELETE_HOME_LAB_LIST = "delete_hmelablist";
    static final String UPDATE_EXISTING_TEST_DETAILS = "update_existing_test_details";
    static final String GET_HOME_LAB_DETAILS_MODIFY = "get_hmelab_details_modify";
    static final String HOME_LAB_VALUES_DELETE = "homelab_values_delete";
    static final String LIST_HOME_RECENT_LAB = "get_latest_homelab_test_results";
    static final String DELETE_INSURANCE = "delete_insurance";
    static final String SEND_MED_LABEL = "send_medicine_label";
    static final String HEALTH_ORBITS_SMS = "health_orbits_sms";
    static final String HEALTH_CARE_POLICY = "update_lb_health_care_policy";
    /**
     * This and the next two values share the server's spelling "Weeky". Keep that spelling in all
     * three, or the requests will not match the server paths.
     */
    static final String SAVEWEEKLYCONFIG = "saveWeekyReportConfig";
    static final String GET_WEEKLY_REPORT_CONFIG = "getWeekyReportConfig";
    static final String UPDATE_WEEKLY_REPORT_CONFIG = "updateWeekyReportConfig";

    /**
     * The value asks for an immediate send, which the field name does not say; go by the value
     * "sendImmediateWeeklyReport" when choosing this endpoint.
     */
    static final String WEEKLY_REPORT_MAIL_GENERATE = "sendImmediateWeeklyReport";
    static final String GET_LIFE_LINKS = "lifelinks";
    static final String GET_DOCTORS_NAME = "get_doctors_name";
    /**
     * The field name and its value differ in wording. Reference the constant instead of retyping
     * the string, so every caller sends exactly the same path.
     */
    static final String GET_LIFEBEE_CONTACT = "get_emergenct_contact_list";

}
