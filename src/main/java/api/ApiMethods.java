/*
 * Declares, as a Retrofit service interface, the HTTP endpoints a client calls, together with the
 * string keys callers use to fill request maps and multipart part maps. Retrofit builds an
 * implementation at runtime from the annotations. Each method returns an unstarted Call that the
 * caller executes or enqueues, and the converter registered on the Retrofit instance turns the
 * argument into the request body and the reply into the declared model. Most endpoints are POSTs
 * whose body is a map keyed by the constants below. Ten use multipart part maps, two are GETs, and
 * one POST carries only query parameters. The interface holds no state.
 */
package api;

import android.util.ArrayMap;

import telmeno.FertilityResponseModel;

import java.util.HashMap;

import models.LifebeeContactsListModel;
import models.objectModel.ActivityLogRequest;
import models.objectModel.AllergeyCategoryModel;
import models.objectModel.CorvidTrackerSubmit;
import models.objectModel.DiseasesCategoryModel;
import models.objectModel.DoctorsNamesModel;
import models.objectModel.DrugDbModel;
import models.objectModel.DrugDbModelTemp;
import models.objectModel.FattyLiverModel;
import models.objectModel.NewLabsTestModel;
import models.objectModel.RecentHomeLabsModel;
import models.objectModel.TestLAtestModel;
import models.responseModel.ActiveSupportResponse;
import models.responseModel.AllergyResponse;
import models.responseModel.AstToPlateletRatio;
import models.responseModel.AutoReportsResponse;
import models.responseModel.BaseResponse;
import models.responseModel.ClinicCardsResponse;
import models.responseModel.ConfigDataFattyLiverBioMarkImaging;
import models.responseModel.ContactsResponse;
import models.responseModel.CountryResponse;
import models.responseModel.CovidTrackerSymtopsResponse;
import models.responseModel.CovidVaccineListResponse;
import models.responseModel.CovidVaccineModel;
import models.responseModel.DataWeeklyConfig;
import models.responseModel.DatumGetTimeRange;
import models.responseModel.DefaultHealthDrinkResponse;
import models.responseModel.DeviceSearchResponse;
import models.responseModel.DevicesResponse;
import models.responseModel.DocDownloadResponse;
import models.responseModel.DocumentsResponse;
import models.responseModel.DonorCardsResponse;
import models.responseModel.DrugDbResponse;
import models.responseModel.DrugDbTempResponse;
import models.responseModel.DrugFormResponse;
import models.responseModel.DrugOrderListResponse;
import models.responseModel.DrugSearchResponse;
import models.responseModel.DrugStoreResponse;
import models.responseModel.DrugsResponse;
import models.responseModel.EgfrResponse;
import models.responseModel.EmergencyHelplineResponse;
import models.responseModel.ExerciseImageResponse;
import models.responseModel.ExerciseVideoResponse;
import models.responseModel.FattyLiverImagingResponse;
import models.responseModel.FeverResponseModel;
import models.responseModel.GetTimeInRangeTestResultsList;
import models.responseModel.GetTimeInTimeRange;
import models.responseModel.HealthInfoResponse;
import models.responseModel.HomeLabListResponse;
import models.responseModel.HomeLabsResponse;
import models.responseModel.HomeLabsResultResponse;
import models.responseModel.IdCardsResponse;
import models.responseModel.ImagingCategoryList;
import models.responseModel.InsuranceAgentResponse;
import models.responseModel.InsuranceResponse;
import models.responseModel.InvestigationAddTestResponse;
import models.responseModel.InvestigationDetailsResponse;
import models.responseModel.LabListApiResponse;
import models.responseModel.LabResultsResponse;
import models.responseModel.LabTestWithLabsResponse;
import models.responseModel.LifeLinksRespnse;
import models.responseModel.LoginResponse;
import models.responseModel.MapperResponse;
import models.responseModel.MoreTestResponse;
import models.responseModel.MoreTestResultResponse;
import models.responseModel.NotesResponse;
import models.responseModel.OvulationResponse;
import models.responseModel.PaymentStatusResponse;
import models.responseModel.PermissionsResponse;
import models.responseModel.PreviousCorvidDetailsResponse;
import models.responseModel.ReminderResponse;
import models.responseModel.ReportDownload;
import models.responseModel.ScanListResponse;
import models.responseModel.ScheduleResponse;
import models.responseModel.SerumDataResponse;
import models.responseModel.SignUpResponse;
import models.responseModel.StatesResponse;
import models.responseModel.SubAttributesModel;
import models.responseModel.SubscriptionReqResponse;
import models.responseModel.SubscriptionResponse;
import models.responseModel.VaccineCampaignsResponse;
import models.responseModel.VaccineFullListResponse;
import models.responseModel.VaccineListResponse;
import models.responseModel.VaccineUserResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rc.lifebee.payment.GatewayOrderStatus;
import rc.lifebee.payment.GetOrderIDRequest;
import rc.lifebee.payment.GetOrderIDResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Fields declared in an interface are implicitly public static final, and these String values are
 * compile-time constants, so they are copied into each calling class at compile time. After a
 * value is edited, every class that uses it must be recompiled, or it keeps sending the old
 * string.
 */
public interface ApiMethods {
    /**
     * Only the string value reaches the server, as a map key or a part name; the constant's name
     * never does. Renaming a constant is therefore harmless, while editing its value changes what
     * the backend receives.
     */
    String SEARCH_KEY = "search_key";
    String DATE = "date";
    String TIME = "time";
    String MEDICAL = "medicine";
    String NON_MEDICAL = "non_medicine";
    /**
     * MEDICINES_LIST, RESTORE_FERTILITY_DATA and SAVE_FERTILITY_DATA all hold "medicines". If two
     * of them are put into one HashMap, for example "a" then "b", the second put replaces the
     * first and only "b" is sent.
     */
    String MEDICINES_LIST = "medicines";
    String SEARCH_DRUGFORM = "search";
    String DEVICES = "devices";
    String COUNTRY_ID = "country_id";

    String RESTORE_FERTILITY_DATA = "medicines";
    /**
     * This value is mixed case, unlike the lower-case keys around it. Map keys are matched
     * case-sensitively, so "selectedoption" would be a different key.
     */
    String covidOption = "SelectedOption";
    String COVID = "covid";
    String COVID_VACCINE = "covid_vaccines";

    /**
     * The key is matched character for character by whatever reads the map, so the value must stay
     * exactly as written even where it differs from the constant name.
     */
    String PREDEF_DATE_TIME = "prefered_datetime";
    String ACTION = "action";
    String USER_ID = "user_id";
    String TYPE = "type";
    String REMOVED = "removed";
    String UPDATED = "updated";


    String IAP = "IAP";
    String NIP = "NIP";
    String PRESCRIPTION_IMAGE = "images";
    /**
     * These are lower-case string flags, not booleans. A Boolean true put under the same key would
     * be serialised by the converter as a boolean value, not as the text "yes".
     */
    String NO = "no";
    String YES = "yes";
    String OTHERS = "others";
    String STORE_ID = "drug_store_id";


    String AUTH_KEY = "auth_key";
    String IMEI = "imei";

    String DRUG_GENERIC_ID = "generic_id";
    /**
     * LANGUAGE ("lang") and Lang ("Lang") differ only in case. They are distinct HashMap keys, so
     * both can appear in one request with different values.
     */
    String LANGUAGE = "lang";
    String DRUGSTORE_PLACE = "place";


    /**
     * DEVICE_CATEGORY and CATEGORY_ID both hold "category_id". Filling a map through either name
     * writes the same entry.
     */
    String DEVICE_CATEGORY = "category_id";
    String DEVICE_NAME = "name";
    String DEVICE_DESCRIPTION = "description";


    /**
     * SEARCH_DEVICE and SEARCH_DRUGFORM share the value "search". Which endpoint receives the map
     * decides how the value is read.
     */
    String SEARCH_DEVICE = "search";


    /**
     * HOSPITAL_CARD and CARD both hold "hospital_card", so a map filled through both names keeps
     * only the later value.
     */
    String  HOSPITAL_CARD = "hospital_card";
    String LAST_NAME = "last_name";
    String LAB = "lab";

    String DRUG_ID = "drug_id";

    String DRUG_NAME = "drug_name";
    String LATITUDE = "lat";

    String LONGITUDE = "long";
    String Lang = "Lang";
    String SCHEDULE = "schedule";
    String RECENT_ALARM = "recent_alarm";

    String CARDID = "card_id";

    String CARD_NAME = "card_name";

    String CARD_NUMBER = "card_number";
    /**
     * CARD_DESCRIPTION, DEVICE_DESCRIPTION and DESCRIPTION all resolve to "description". They are
     * interchangeable when building a map or a part map.
     */
    String CARD_DESCRIPTION = "description";
    String HEALTH_MATTERS = "health_matters";

    String DEVICE_TOKEN = "device_token";

    String MSG = "msg";
    String MODULES = "modules";
    String ACCEPTED = "accepted";
    String SM = "sm";

    String INSURANCE = "insurance";
    String SEARCH_CONDITION = "search_condition";
    String AGENT_ID = "agent_id";

    /**
     * TEMP_VALUE and VALUE are the same key, and so are TEMP_UNIT_ID and TEMPERATURE_UNIT_ID.
     * Setting both pairs in one map leaves one entry each, holding the last value written.
     */
    String TEMP_VALUE = "value";
    String VALUE = "value";
    String TEMP_UNIT_ID = "unit_id";
    String TEMP_MEASUREMENT_ID = "temp_measurement_id";
    String TEMP_MEASUREMENT_ID_OTHER = "temp_measurement_id_other";
    String SELECTED_PLAN = "plan";
    String HOME_LABS = "homelab_profiles";
    String VACCINES = "vaccine_profiles";
    String VACCINE_ID = "vaccine_id";
    String LIFESTREAMS_ITEM = "lifestream_items";
    String LAB_ID = "lab_id";
    String LAB_TEST_ID = "labtest_id";

    String OVULATION_STATUS = "ovulation_status";
    String TEST_ID = "test_id";
    /**
     * LIMIT and OFFSET are plain keys; no method here pages through results. The caller computes
     * both numbers and puts them into the map itself.
     */
    String LIMIT = "limit";
    String OFFSET = "offset";
    String COUGH = "cough";
    String MUCOUS_TYPE_ID = "mucous_type_id";
    String BP_SYSTOLE = "bp_systole";
    String BP_DIASTOLE = "bp_diastole";
    String PO_TWO = "po2";
    String PULSE_RATE = "pulse_rate";
    String FREQUENCY = "frequency";
    String DURATION = "duration";
    String SEVERITY = "severity";
    String TEMPERATURE_UNIT_ID = "unit_id";
    String BLOOD_PRESSURE = "bp";
    String RESPIRATORY_RATE = "resp_rate";
    String FEVER = "fever";
    String BLEEDING = "bleeding";
    /**
     * EFFECTED_AREA and AFFECTED_AREA carry the identical value "effected_area", so either name
     * yields the same wire key.
     */
    String EFFECTED_AREA = "effected_area";
    /**
     * This key is the generic "type_id", not one specific to headaches. The endpoint that receives
     * the map gives it its meaning.
     */
    String HEADACHE_TYPE_ID = "type_id";
    String HEADACHE = "headache";
    String FATTYLIVER = "fattyliver";
    String POLICY_NAME = "policy_name";
    String POLICY_NUMBER = "policy_number";
    String EXPIRY_DATE = "expiry_date";
    String PERIOD_YEARS = "period_years";
    String TEMPERATURE = "temperature";
    String LIFE_STREAMS = "life_streams";
    String ID = "id";
    String INFO = "info";

    String MONTH = "month";
    String NUM_ARR = "num_arr";
    String EGFR_VALUE = "egfr";
    String EGFR_FILTER = "filter";
    String CREATININE_VALUE = "creatinine";

    String SELECTED_MODULES = "purchased_modules";

    /**
     * DRINK_TYPE equals TYPE ("type"), so a drink request and any other use of TYPE write the same
     * map entry.
     */
    String  DRINK_TYPE = "type";
    String  DRINK_QTY = "qty";
    String TEST_MASTER_ID = "test_master_id";

    String TEST_DATE = "test_date";
    String ASSISTANCE = "assistance";
    String USER_NAME = "user_name";
    String USER_STATUS = "user_status";


    String CONTACT_PRIMARY = "contact_primary";
    String CONTACT_RELATION = "contact_relation";
    String COM_ID = "com_id";
    String DONOR_ID = "donor_card_id";
    String MEMBER_ID = "member_id";
    String BLOOD = "blood";
    String EMAIL_ID = "email_id";
    String PASSWORD = "password";
    String EXISTING_PASS = "curr_password";
    String NEW_PASS = "new_password";
    String CONF_PASS = "confirm_password";

    String GENDER = "gender";
    String DOB = "dob";


    String OTHER_CARDS = "other_cards";
    String DOCUMENTS = "documents";
    String VITAL_TESTS = "vital_tests";
    String COMMON_TESTS = "common_tests";
    String ALL_TESTS = "all_tests";
    String BASIC_VITALS = "basicvitals";
    String ALLERGIES = "allergies";

    String FIRST_NAME = "first_name";
    String CATEGORY = "category";


    String CONTACT_PHONE = "contact_phone";
    String CONTACT_NAME = "contact_name";
    String DATE_RANGE = "daterange";

    String CLINIC_NAME = "clinic_name";
    String DESCRIPTION = "description";
    /**
     * NAME and DEVICE_NAME are both "name". Likewise, TYPE_ID_OTHER is a separate key from the
     * "type_id" held by HEADACHE_TYPE_ID.
     */
    String NAME = "name";
    String TYPE_ID_OTHER = "type_id_other";
    String AFFECTED_AREA = "effected_area";

    String AGE_ID = "age_id";
    String TYPE_NECK_PAIN = "neck_pain";
    String TYPE_BACK_PAIN = "back_pain";
    String FROM_DATE = "from_date";


    String IS_ACTIVE_DRUG_ORDER = "is_active";
    String CONDUCTED_BY = "conducted_by";

    /**
     * LABORDER_ID is "order_id", while ORDER_ID below is "orderID". The two constant names look
     * alike, but the wire keys differ in both case and underscore.
     */
    String LABORDER_ID = "order_id";
    String ORDER_DETAILS = "order_details";
    String ORDER_SCAN_DETAILS = "order_scan_details";

    String STATUS_ID = "status_id";
    String PHONE_NUMBER = "phone_number";
    String EMAIL = "email";
    String START_DATE = "start_date";
    String END_DATE = "end_date";




    String AMOUNT = "amount";
    String CHECK_VAL = "check_val";

    String TRIGGER_ID = "trigger_id";
    String TRIGGER_ID_OTHER = "trigger_id_other";



    String FIELD_STRENGTH_ID = "field_strength_id";


    String SYMPTOM_ID = "symptom_id";
    String SYMPTOM_ID_OTHER = "symptom_id_other";
    String RELIEF_ID = "relief_id";
    String RELIEF_ID_OTHER = "relief_id_other";
    /**
     * TEST_ID_ repeats the value of TEST_ID ("test_id"), so one map cannot carry two separate test
     * ids through these names.
     */
    String TEST_ID_ = "test_id";
    String TEST_RESULT = "test_result";

    String DATA = "data";



    String ADULT_TYPE = "adult_type";
    String MORE_TESTS = "more_tests";

    String IS_LIFEBEE_CONTACT = "is_lifebee_contact";
    /**
     * These three keys are camel case, unlike most keys here. Sending "order_id" where "orderID"
     * is expected would be read as a different field.
     */
    String ORDER_ID = "orderID";
    String TRANSACTION_ID = "transactionID";
    String PAYMENT_ID = "paymentID";



    String MASTALGIA = "mastalgia";
    String PAIN = "pain";




    String DRUGS = "drugs";
    /**
     * FILE_TYPE names the key, and FILE_TYPE_IMAGE and FILE_TYPE_VIDEO are the two values defined
     * here for it, as in type=image.
     */
    String FILE_TYPE = "file_type";
    String FILE_TYPE_IMAGE = "image";
    String FILE_TYPE_VIDEO = "video";

    String DEFAULT_VALUE = "default_value";
    String SUB_TESTS = "sub_tests";
    String SUB_TEST_NAME = "subtestname";
    String DETAILS = "details";
    String USER_TEST_NAME = "user_testname";
    String USER_TEST_ID = "user_test_id";
    String SAVE_FERTILITY_DATA = "medicines";
    /**
     * OTP_USER_ID has the same value as USER_ID, so OTP requests and other requests identify the
     * user under one key.
     */
    String OTP_MOB_NUMBER = "mobile";
    String OTP_USER_ID = "user_id";
    String OTP_ACTIVATION_CODE = "activation_code";
    String IS_ADULT = "is_adult";
    String ATTACHMENT = "attachment";
    String USER_IMAGE = "userImage";
    String IMAGE_CHANGE = "image_change";
    String CATEGORY_ID = "category_id";
    String DEVICE = "device";
    String DEVICE_TYPE = "device_type";
    String CARD = "hospital_card";

    /**
     * This nested annotation type is used here only as a holder for two string constants, which
     * are implicitly public static final. The values are the strings "0" and "1", not numbers, so
     * they must be compared with equals. They also differ from ACCEPTED, whose value is
     * "accepted".
     */
    @interface Task {
        String rejected = "0";
        String accepted = "1";

    }

    /**
     * The path has no leading slash, so it is resolved against the base URL's path. A null map
     * makes Retrofit throw IllegalArgumentException when the request is built. A returned Call can
     * be executed only once; call clone() to send the same request again.
     */
    @POST("sign_up")
    Call<SignUpResponse> signUp(@Body HashMap<String, Object> hashMap);

    @POST("update_profile")
    Call<LoginResponse> updateProfile(@Body HashMap<String, Object> hashMap);

    /**
     * The String-valued map restricts callers to text values. Maps typed with Object values let
     * numbers, lists or nested maps through, and the converter serialises those by their runtime
     * types.
     */
    @POST("resend_account_verify")
    Call<BaseResponse> resendOtp(@Body HashMap<String, String> hashMap);

    @POST("forgot_password")
    Call<BaseResponse> forgotPwd(@Body HashMap<String, Object> hashMap);

    /**
     * The request goes to change_order_status, whatever the method name suggests, and only a
     * BaseResponse is decoded from the reply.
     */
    @POST("change_order_status")
    Call<BaseResponse> changeLabStatus(@Body HashMap<String, Object> hashMap);

    @POST("get_states")
    Call<StatesResponse> getStates(@Body HashMap<String, Object> hashMap);

    @POST("get_doctors_name")
    Call<DoctorsNamesModel> getDoctorsList(@Body HashMap<String, Object> hashMap);

    @POST("otp_verification")
    Call<BaseResponse> verifyOtp(@Body HashMap<String, String> hashMap);

    /**
     * This GET carries no parameters and no body. Only this method and orderStatus use GET.
     */
    @GET("get_countries")
    Call<CountryResponse> getCountryList();

    @POST("search_medicine_type")
    Call<DrugFormResponse> searchFormType(@Body HashMap<String, Object> hashMap);

    @POST("send_medicine_label")
    Call<BaseResponse> sendLabel(@Body HashMap<String, String> hashMap);


    /**
     * Both this method and getVaccineList decode into VaccineListResponse, so one model must cover
     * the replies of both paths.
     */
    @POST("get_prev_current_upcoming_vaccine_age_details")
    Call<VaccineListResponse> getVaccineFilterList(@Body HashMap<String, Object> hashMap);

    @POST("get_vaccines_already_taken")
    Call<VaccineFullListResponse> getVaccineAlreadyList(@Body HashMap<String, Object> hashMap);

    @POST("get_vaccine_age_details")
    Call<VaccineListResponse> getVaccineList(@Body HashMap<String, Object> hashMap);

    @POST("get_covid_vaccines")
    Call<CovidVaccineListResponse> getVaccineCovid(@Body HashMap<String, Object> hashMap);

    @POST("get_covid_vaccine_dose_list")
    Call<CovidVaccineModel> getCovidVaccineList(@Body HashMap<String, Object> hashMap);

    @POST("add_covid_vaccine_dose")
    Call<BaseResponse> addCovidVaccineDetails(@Body HashMap<String, Object> hashMap);

    @POST("delete_vaccine_memberlist")
    Call<BaseResponse> deleteVaccineMember(@Body HashMap<String, Object> hashMap);

    @POST("add_vaccine_member")
    Call<BaseResponse> addVaccineMember(@Body HashMap<String, Object> hashMap);

    @POST("vaccine_memberlist")
    Call<VaccineUserResponse> getVaccineUser(@Body HashMap<String, Object> hashMap);

    @POST("get_permissions")
    Call<PermissionsResponse> getPermissions(@Body HashMap<String, String> hashMap);

    @POST("vaccine_campigns")
    Call<VaccineCampaignsResponse> getCampaigns(@Body HashMap<String, String> hashMap);

    @POST("get_reminders")
    Call<ReminderResponse> getReminders(@Body HashMap<String, Object> hashMap);

    @POST("add_reminder")
    Call<BaseResponse> addReminder(@Body HashMap<String, Object> hashMap);

    @POST("scheduler")
    Call<ScheduleResponse> getSchedules(@Body HashMap<String, Object> hashMap);

    @POST("add_scheduler")
    Call<BaseResponse> addSchedules(@Body HashMap<String, Object> hashMap);

    @POST("add_vaccine_details")
    Call<BaseResponse> addVaccineDetails(@Body HashMap<String, Object> hashMap);

    @POST("lifelinks")
    Call<LifeLinksRespnse> getLifeLinks(@Body HashMap<String, String> hashMap);

    /**
     * The trailing slash is kept in the request URL. Paths ending in "/" (health_info/,
     * insurance/, allergy/, clinic_cards/, delete_clinic_card/, drugs/) are different URLs from
     * the same paths without it.
     */
    @POST("health_info/")
    Call<HealthInfoResponse> getHealthInfoList(@Body HashMap<String, Object> hashMap);

    @POST("add_health_info")
    Call<BaseResponse> addHealthInfo(@Body HashMap<String, Object> hashMap);

    /**
     * Multipart: each map entry becomes one part, named by its key, with the RequestBody supplying
     * its content and media type. Retrofit rejects a null map, a null key or a null value. An
     * empty map leaves the multipart body with no parts, which OkHttp refuses to build.
     */
    @Multipart
    @POST("devices")
    Call<DevicesResponse> getDeviceList(@PartMap HashMap<String, RequestBody> dataMap);

    /**
     * Same path and the same kind of part map as getDeviceList. Which action the server takes
     * depends on the parts sent, and this method decodes the reply only as a BaseResponse.
     */
    @Multipart
    @POST("devices")
    Call<BaseResponse> saveDevice(@PartMap HashMap<String, RequestBody> dataMap);

    @POST("insurance_desk")
    Call<InsuranceAgentResponse> getInsuranceAgents(@Body HashMap<String, String> hashMap);

    @POST("insurance/")
    Call<InsuranceResponse> getInsuranceList(@Body HashMap<String, Object> hashMap);

    @POST("add_insurance")
    Call<BaseResponse> addInsurance(@Body HashMap<String, Object> hashMap);

    @POST("add_allergy")
    Call<BaseResponse> addAllergy(@Body HashMap<String, Object> hashMap);

    @POST("allergy/")
    Call<AllergyResponse> getAllergyList(@Body HashMap<String, Object> hashMap);

    /**
     * Like the other multipart uploads, the part names must match the server's field names, taken
     * from the keys above, and any file part's type comes from its RequestBody.
     */
    @Multipart
    @POST("save_insurance")
    Call<BaseResponse> saveInsuranceCard(@PartMap HashMap<String, RequestBody> dataMap);

    @Multipart
    @POST("save_othercard_details")
    Call<BaseResponse> addHospitalCard(@PartMap HashMap<String, RequestBody> dataMap);

    @POST("emergency_sms")
    Call<BaseResponse> emergencySms(@Body HashMap<String, Object> hashMap);

    @POST("add_devices")
    Call<BaseResponse> addDevice(@Body HashMap<String, Object> hashMap);

    @POST("search_device")
    Call<DeviceSearchResponse> searchDevices(@Body HashMap<String, Object> hashMap);

    @POST("clinic_cards/")
    Call<ClinicCardsResponse> getClinicCardsList(@Body HashMap<String, Object> hashMap);

    @POST("delete_insurance")
    Call<BaseResponse> deleteInsuranceCard(@Body HashMap<String, String> hashMap);

    @POST("delete_id_card")
    Call<BaseResponse> deleteSavedIdCards(@Body HashMap<String, String> hashMap);

    @POST("add_clinic_cards")
    Call<BaseResponse> addClinicCards(@Body HashMap<String, Object> hashMap);

    /**
     * Despite its name, this method posts to the delete path. The reply is decoded as a
     * ClinicCardsResponse, the same type getClinicCardsList returns.
     */
    @POST("delete_clinic_card/")
    Call<ClinicCardsResponse> getDeleteClinicCards(@Body HashMap<String, Object> hashMap);

    @POST("drugs/")
    Call<DrugsResponse> getDrugsList(@Body HashMap<String, Object> hashMap);

    @POST("add_drugs")
    Call<BaseResponse> addDrugs(@Body HashMap<String, Object> hashMap);

    @POST("get_allergy_cards")
    Call<IdCardsResponse> getAllergyCards(@Body HashMap<String, Object> hashMap);

    @POST("get_allergies_category")
    Call<AllergeyCategoryModel> getCategoryList(@Body HashMap<String, Object> hashMap);

    @POST("add_contacts")
    Call<BaseResponse> addContacts(@Body HashMap<String, Object> hashMap);

    @POST("contacts")
    Call<ContactsResponse> getContacts(@Body HashMap<String, Object> hashMap);

    @POST("save_send_report")
    Call<BaseResponse> saveSendReport(@Body HashMap<String, Object> hashMap);

    @POST("update_send_report")
    Call<BaseResponse> updateSendReports(@Body HashMap<String, Object> hashMap);

    @POST("get_send_report_list")
    Call<AutoReportsResponse> getSendReports(@Body HashMap<String, Object> hashMap);

    @POST("delete_send_report")
    Call<BaseResponse> deleteSendReports(@Body HashMap<String, Object> hashMap);

    @POST("send_report")
    Call<ReportDownload> sendReport(@Body HashMap<String, Object> hashMap);

    @POST("get_health_matters_master")
    Call<DiseasesCategoryModel> getHealthCategoryList(@Body HashMap<String, Object> hashMap);

    /**
     * The parameter is named hashMap but is a DrugDbModel object. The converter serialises that
     * object's fields rather than map entries.
     */
    @POST("save_medicine_dashboard")
    Call<BaseResponse> saveDrug(@Body DrugDbModel hashMap);

    @POST("medicine_dashboardlist")
    Call<DrugDbResponse> getDashBoardList(@Body HashMap<String, Object> hashMap);

    @POST("restore_deleted_medicine")
    Call<BaseResponse> restoreMedicine(@Body HashMap<String, String> hashMap);

    /**
     * The temporary variant takes a DrugDbModelTemp. It pairs with
     * temporary_medicine_dashboardlist for reading and delete_medicine_dashboard_temporary_data
     * for removal.
     */
    @POST("save_medicine_dashboard_temporary_data")
    Call<BaseResponse> saveTempDrug(@Body DrugDbModelTemp hashMap);

    @POST("temporary_medicine_dashboardlist")
    Call<DrugDbTempResponse> getTempDashBoardList(@Body HashMap<String, Object> hashMap);

    @POST("delete_medicine_dashboard_temporary_data")
    Call<BaseResponse> deleteTempDrug(@Body HashMap<String, Object> hashMap);

    @POST("delete_medicine_dashboard_data")
    Call<BaseResponse> deleteDrug(@Body HashMap<String, Object> hashMap);


    @POST("notes")
    Call<NotesResponse> getNotes(@Body HashMap<String, Object> hashMap);

    @POST("add_notes")
    Call<BaseResponse> addNotes(@Body HashMap<String, Object> hashMap);

    @POST("send_medicine_time_table")
    Call<BaseResponse> sendMedTimeTable(@Body HashMap<String, String> hashMap);

    @POST("drug_stores")
    Call<DrugStoreResponse> getDrugStore(@Body HashMap<String, String> hashMap);

    @POST("my_drug_orders")
    Call<DrugOrderListResponse> getOrdersList(@Body HashMap<String, String> hashMap);

    @Multipart
    @POST("add_documents")
    Call<BaseResponse> addDocument(@PartMap HashMap<String, RequestBody> dataMap);

    @POST("delete_documents")
    Call<BaseResponse> deleteDocument(@Body HashMap<String, Object> hashMap);

    @POST("documents_list")
    Call<DocumentsResponse> getFiles(@Body HashMap<String, Object> hashMap);

    @POST("download_document")
    Call<DocDownloadResponse> getDocLink(@Body HashMap<String, Object> hashMap);

    /**
     * Deletion uses a JSON-style map body, while adding an emergency contact, two methods below,
     * is a multipart upload. The two calls must be built differently.
     */
    @POST("delete_eme_contacts")
    Call<BaseResponse> del_emergency_contact(@Body HashMap<String, Object> hashMap);

    @Multipart
    @POST("add_eme_contacts")
    Call<BaseResponse> add_emergency_contacts(@PartMap HashMap<String, RequestBody> dataMap);

    @POST("emergency_helpline")
    Call<EmergencyHelplineResponse> getHelplines(@Body HashMap<String, String> hashMap);

    @POST("emergency_contacts_list")
    Call<ContactsResponse> emergency_contacts_list(@Body HashMap<String, Object> hashMap);

    @POST("get_autocomplete_drugs")
    Call<DrugSearchResponse> searchDrugs(@Body HashMap<String, Object> hashMap);

    @POST("get_donor_cards")
    Call<DonorCardsResponse> getSavedDonorCards(@Body HashMap<String, Object> hashMap);

    @POST("delete_donor_card")
    Call<BaseResponse> deleteSavedDonorCards(@Body HashMap<String, String> hashMap);

    @Multipart
    @POST("add_donor_card")
    Call<BaseResponse> saveDonorCards(@PartMap HashMap<String, RequestBody> dataMap);

    @POST("get_latest_labtest_results")
    Call<TestLAtestModel> getLatestLabResults(@Body HashMap<String, Object> hashMap);

    @POST("get_requested_lab_tests")
    Call<LabListApiResponse> getRequestedLabDetails(@Body HashMap<String, Object> hashMap);

    /**
     * The body is a GetOrderIDRequest object, and the reply is decoded as a GetOrderIDResponse.
     */
    @POST("subscription_order_form")
    Call<GetOrderIDResponse> createOrder(@Body GetOrderIDRequest request);

    /**
     * The leading slash makes the path resolve from the host root and drops the base URL's path.
     * With a base path of /api/v1/, the request goes to /status, not /api/v1/status. Each argument
     * becomes a query parameter, and a null argument is left out of the URL.
     */
    @GET("/status")
    Call<GatewayOrderStatus> orderStatus(@Query("env") String env, @Query("order_id") String order_id, @Query("transaction_id") String transaction_id);

    @POST("/refund")
    Call<ResponseBody> refundAmount(@Query("env") String env, @Query("transaction_id") String transaction_id, @Query("amount") String amt);

    @POST("lab_results")
    Call<LabResultsResponse> getLabResults(@Body HashMap<String, Object> hashMap);

    @POST("homelab_values_delete")
    Call<BaseResponse> homeLabValuesDelete(@Body HashMap<String, Object> hashMap);

    @POST("add_lab_results")
    Call<BaseResponse> addLabResults(@Body HashMap<String, Object> hashMap);

    @POST("getmoretest")
    Call<MoreTestResponse> getMoreTest(@Body HashMap<String, Object> hashMap);

    @POST("login")
    Call<LoginResponse> login(@Body HashMap<String, Object> hashMap);

    /**
     * This is the only endpoint that takes an android.util.ArrayMap instead of a HashMap. How it
     * is serialised depends on the converter registered on the Retrofit instance.
     */
    @POST("get_profileinfo")
    Call<LoginResponse> getProfileInfo(@Body ArrayMap<String, Object> arrayMap);

    @POST("update_password")
    Call<BaseResponse> updatePassword(@Body HashMap<String, Object> hashMap);

    @POST("get_available_lab_tests_with_labs")
    Call<LabTestWithLabsResponse> getLabTestWithLab(@Body HashMap<String, Object> hashMap);

    @POST("get_available_scans_with_labs")
    Call<ScanListResponse> getScanList(@Body HashMap<String, String> hashMap);

    @POST("add_custom_lab_result")
    Call<BaseResponse> addNewLabResults(@Body HashMap<String, Object> hashMap);

    @POST("get_custom_lab_result")
    Call<NewLabsTestModel> getNewLabsTestResults(@Body HashMap<String, Object> hashMap);

    @POST("update_custom_lab_result")
    Call<BaseResponse> updateNewLabResults(@Body HashMap<String, Object> hashMap);

    @POST("delete_custom_lab_result")
    Call<BaseResponse> deleteCustomLabResults(@Body HashMap<String, Object> hashMap);

    /**
     * modifyHomeLabList and getHomeLabList call different paths but both decode into
     * HomeLabListResponse.
     */
    @POST("get_hmelab_details_modify")
    Call<HomeLabListResponse> modifyHomeLabList(@Body HashMap<String, Object> hashMap);

    @POST("hmelab_user_valuelist")
    Call<HomeLabsResultResponse> getHomeLabTestResults(@Body HashMap<String, Object> hashMap);

    @POST("hmelab_user_valuelist_filter")
    Call<HomeLabsResultResponse> getHomeLabFilterResults(@Body HashMap<String, Object> hashMap);

    @POST("list_hmelab")
    Call<HomeLabsResponse> getHomeLabs(@Body HashMap<String, Object> hashMap);

    @POST("get_latest_homelab_test_results")
    Call<RecentHomeLabsModel> getRecentHomeLabs(@Body HashMap<String, Object> hashMap);

    @POST("save_new_hmelab_test")
    Call<BaseResponse> addHomeLabTest(@Body HashMap<String, Object> hashMap);

    @POST("save_new_hmelab_test_values")
    Call<BaseResponse> saveHomeLabTestResult(@Body HashMap<String, Object> hashMap);

    @POST("get_hmelab_details")
    Call<HomeLabListResponse> getHomeLabList(@Body HashMap<String, Object> hashMap);

    @POST("delete_hme_user_entries")
    Call<BaseResponse> deleteHomeLabTestResult(@Body HashMap<String, Object> hashMap);

    @POST("delete_hmelablist")
    Call<BaseResponse> deleteHomeLabTest(@Body HashMap<String, Object> hashMap);

    @POST("update_existing_test_details")
    Call<BaseResponse> updateHomeLabTestDetails(@Body HashMap<String, Object> hashMap);

    @Multipart
    @POST("save_id_card")
    Call<BaseResponse> saveIdCards(@PartMap HashMap<String, RequestBody> dataMap);

    @POST("id_cards")
    Call<IdCardsResponse> getSavedIdCards(@Body HashMap<String, Object> hashMap);

    @POST("get_fertility_calendar_data")
    Call<FertilityResponseModel> restoreFertilityData(@Body HashMap<String, String> hashMap);

    /**
     * Three methods post to life_streams, each with a String map. The reply is decoded as
     * OvulationResponse, FeverResponseModel or BaseResponse depending on which method is called,
     * so the caller must choose the method that matches the reply the map's contents produce.
     */
    @POST("life_streams")
    Call<OvulationResponse> getOvulationHistory(@Body HashMap<String, String> hashMap);

    @POST("life_streams")
    Call<FeverResponseModel> getFeverData(@Body HashMap<String, String> hashMap);

    @POST("life_streams")
    Call<BaseResponse> submitDiseaseData(@Body HashMap<String, String> hashMap);

    /**
     * Reading and saving share the egfr path. The read takes an Object-valued map and the save a
     * String-valued one, and the map contents separate the two requests.
     */
    @POST("egfr")
    Call<EgfrResponse> getEgfrHistory(@Body HashMap<String, Object> hashMap);

    @POST("egfr")
    Call<BaseResponse> saveEgfr(@Body HashMap<String, String> hashMap);

    @POST("fertility_calendar_update")
    Call<BaseResponse> saveFertilityData(@Body HashMap<String, Object> hashMap);

    /**
     * The save and the defaults fetch both post to health_drink. Only the declared return type,
     * BaseResponse or DefaultHealthDrinkResponse, differs between them.
     */
    @POST("health_drink")
    Call<BaseResponse> saveHealthDrinks(@Body HashMap<String, Object> hashMap);

    @POST("health_drink")
    Call<DefaultHealthDrinkResponse> getDefaultHealthDrinks(@Body HashMap<String, Object> hashMap);

    @POST("download_images")
    Call<DocDownloadResponse> getCardImage(@Body HashMap<String, Object> hashMap);

    @POST("download_help_pdf")
    Call<DocDownloadResponse> getBrochure(@Body HashMap<String, Object> hashMap);

    @POST("unlock_module")
    Call<BaseResponse> unLockRequest(@Body HashMap<String, String> hashMap);

    @POST("update_module_lock_setting")
    Call<BaseResponse> lockRequest(@Body HashMap<String, Object> hashMap);

    @POST("user_drug_suggestion")
    Call<BaseResponse> suggestNewDrug(@Body HashMap<String, String> hashMap);

    @POST("user_device_suggestion")
    Call<BaseResponse> suggestNewDevice(@Body HashMap<String, String> hashMap);

    @POST("mapper")
    Call<MapperResponse> getMapperList(@Body HashMap<String, Object> hashMap);

    @POST("order_drugs")
    Call<BaseResponse> orderDrug(@Body HashMap<String, Object> hashMap);

    /**
     * Both tracker submissions take a CorvidTrackerSubmit body, but only this one returns a bare
     * BaseResponse. The fatty-liver submission decodes into FattyLiverModel.
     */
    @POST("insert_covid_tracker")
    Call<BaseResponse> submitCorvidDetails(@Body CorvidTrackerSubmit data);

    @POST("insert_fatty_liver_tracker")
    Call<FattyLiverModel> submitFattyLiverDetails(@Body CorvidTrackerSubmit data);

    @POST("get_fatty_liver_previous_list")
    Call<PreviousCorvidDetailsResponse> getFattyLiverDetails(@Body HashMap<String, String> hashMap);

    @POST("get_previous_list")
    Call<PreviousCorvidDetailsResponse> getPreviousCorvidDetails(@Body HashMap<String, String> hashMap);

    /**
     * Two methods share the health_orbits path, one decoding into ExerciseImageResponse and the
     * other into ExerciseVideoResponse. The map sent decides what the server returns.
     */
    @POST("health_orbits")
    Call<ExerciseImageResponse> getExerciseImageData(@Body HashMap<String, String> hashMap);

    @POST("health_orbits_sms")
    Call<BaseResponse> healthOrbitsSms(@Body HashMap<String, Object> hashMap);

    @POST("health_orbits")
    Call<ExerciseVideoResponse> getExerciseVideoData(@Body HashMap<String, String> hashMap);

    @POST("getCovidSymptoms")
    Call<CovidTrackerSymtopsResponse> getCovidTrackerSymtoms(@Body HashMap<String, Object> hashMap);

    /**
     * The fatty-liver symptom list is decoded into the same CovidTrackerSymtopsResponse type as
     * the covid one above.
     */
    @POST("getFattyLiverSymptoms")
    Call<CovidTrackerSymtopsResponse> getFattyTrackerSymtoms(
            @Body HashMap<String, Object> hashMap);
    @POST("add_mapper")
    Call<BaseResponse> addMapper(@Body HashMap<String,Object> hashMap);

    @POST("getmoretest_details_with_subattibutes")
    Call<SubAttributesModel> subattibutesTest(@Body HashMap<String, Object> hashMap);

    @POST("getmoretest_details")
    Call<MoreTestResultResponse> getMoreTestResult(@Body HashMap<String,Object> hashMap);

    @POST("subscription_form")
    Call<SubscriptionReqResponse> getAccessToken(@Body HashMap<String, String> hashMap);

    @POST("subscription_details")
    Call<SubscriptionResponse> fetchPlanDetails(@Body HashMap<String, String> hashMap);

    @POST("update_lb_health_care_policy")
    Call<BaseResponse> updateHealthCarePolicy(@Body HashMap<String, String> hashMap);

    /**
     * This check goes through the base URL with a map body, unlike orderStatus, which uses query
     * parameters on the root-level /status path.
     */
    @POST("check_payment_status")
    Call<PaymentStatusResponse> getPaymentStatus(@Body HashMap<String, String> hashMap);

    @POST("special_subscription_request")
    Call<BaseResponse> specialSubscription(@Body HashMap<String, String> hashMap);

    @POST("request_for_lab_test")
    Call<BaseResponse> sendLabRequest(@Body HashMap<String, Object> hashMap);

    @POST("getTimeInRangeTestResults")
    Call<GetTimeInRangeTestResultsList> getTimeInRangeTestResults(@Body HashMap<String,Object> hashMap);

    @POST("is_shield_medicine")
    Call<BaseResponse> checkAntiBioticShield(@Body HashMap<String, String> hashMap);

    @POST("medicine_analysis")
    Call<BaseResponse> analyseMedicine(@Body HashMap<String, String> hashMap);

    @POST("add_health_matter_suggestion")
    Call<BaseResponse> saveHealthOtherDiseases(@Body HashMap<String, Object> hashMap);

    @POST("getSerumBiomarkersTests")
    Call<SerumDataResponse> getSerumBiomarkersTests(@Body HashMap<String, String> hashMap);

    @POST("getFattyLiverSerumBiomarkerResult")
    Call<InvestigationDetailsResponse> getFattyLiverSerumBiomarkerResult(@Body HashMap<String, String> hashMap);

    @POST("getFattyLiverImagingTypes")
    Call<ImagingCategoryList> getImagingCategoryList(@Body HashMap<String, String> hashMap);

    @POST("getFattyLiverImagingResult")
    Call<FattyLiverImagingResponse> getImagingList(@Body HashMap<String, String> hashMap);

    @POST("getFattyLiverLabInvestigationTests")
    Call<InvestigationAddTestResponse> getFattyLiverLabInvestigationTests(@Body HashMap<String, String> hashMap);

    @POST("getFattyLiverLabTestInvestigationResult")
    Call<InvestigationDetailsResponse> getInvestigationDetails(@Body HashMap<String, String> hashMap);

    @POST("deleteFattyLiverSerumBiomarkerResult")
    Call<BaseResponse> deleteSerumBiomaters(@Body HashMap<String, Object> hashMap);

    @POST("deleteFattyLiverImagingResult")
    Call<BaseResponse> deleteImaging(@Body HashMap<String, Object> hashMap);

    @POST("deleteFattyLiverLabTestInvestigationResult")
    Call<BaseResponse> deleteInvestigation(@Body HashMap<String, Object> hashMap);

    /**
     * The upload goes to addFattyLiverImagingResult as multipart parts and is subject to the same
     * part-map rules as the other multipart methods.
     */
    @Multipart
    @POST("addFattyLiverImagingResult")
    Call<BaseResponse> saveImaging(@PartMap HashMap<String, RequestBody> dataMap);

    /**
     * Although its name starts with get, this method uploads parts to
     * addFattyLiverImagingBiomarkerResult and decodes only a BaseResponse.
     */
    @Multipart
    @POST("addFattyLiverImagingBiomarkerResult")
    Call<BaseResponse> getFattyLiverBioMarkImaging(@PartMap HashMap<String, RequestBody> dataMap);

    @POST("addFattyLiverLabTestInvestigation")
    Call<BaseResponse> addInvestigation(@Body HashMap<String, Object> hashMap);

    @POST("addFattyLiverSerumBiomarker")
    Call<BaseResponse> addSerumBiomarkers(@Body HashMap<String, Object> hashMap);

    /**
     * The response type is the nested class FattyLiverModel inside
     * ConfigDataFattyLiverBioMarkImaging, which is a different type from the FattyLiverModel in
     * models.objectModel.
     */
    @POST("getFattyLiverImagingBiomarkerResult")
    Call<ConfigDataFattyLiverBioMarkImaging.FattyLiverModel> getFattyLiverImagingBioMarkResults(@Body HashMap<String, String> hashMap);

    @POST("deleteFattyLiverImagingBiomarkerResult")
    Call<BaseResponse> deleteBioMarkImaging(@Body HashMap<String, Object> hashMap);

    @POST("getImagingBiomarkerConfigInfo")
    Call<AstToPlateletRatio.FattyLIIverBiomarkerImaging> getBioMarkImagingConfigInfo(@Body HashMap<String, String> hashMap);

    /**
     * The time-in-range replies decode into nested types inside DatumGetTimeRange and
     * GetTimeInTimeRange, so each reply model is reached through its outer class.
     */
    @POST("getTimeInRangeTests")
    Call<DatumGetTimeRange.GetTimeInRangeTests> getDataTimeRange(@Body HashMap<String, String> hashMap);

    @POST("getTimeInRangeTiming")
    Call<GetTimeInTimeRange.GetTimeInTimeRangeData> getTimeInRange(@Body HashMap<String, String> hashMap);

    /**
     * Saving uses a String map, while deleting a time-in-range row takes an Object map.
     */
    @POST("saveTimeInRangeTestResult")
    Call<BaseResponse> saveTimeRange(@Body HashMap<String, String> hashMap);

    @POST("deletetest")
    Call<BaseResponse> deleteTest(@Body HashMap<String, Object> hashMap);

    @POST("savetest")
    Call<BaseResponse> saveTest(@Body HashMap<String, Object> hashMap);

    @POST("active_support")
    Call<ActiveSupportResponse> getActiveSupport(@Body HashMap<String, String> hashMap);

    /**
     * Reading the weekly report config takes an Object map. Of the three calls that change it,
     * saveWeekyReportConfig takes an Object map while updateWeekyReportConfig and
     * sendImmediateWeeklyReport take String maps.
     */
    @POST("getWeekyReportConfig")
    Call<DataWeeklyConfig.GetConfigWeeklyReportData> getWeeklyConfig(@Body HashMap<String, Object> hashMap);

    @POST("saveWeekyReportConfig")
    Call<BaseResponse> weeklyConfigData(@Body HashMap<String, Object> hashMap);

    @POST("updateWeekyReportConfig")
    Call<BaseResponse> weeklyReportConfig(@Body HashMap<String, String> hashMap);

    @POST("sendImmediateWeeklyReport")
    Call<BaseResponse> immediateMailGenerate(@Body HashMap<String, String> hashMap);

    @POST("deleteTimeInRangeTestRow")
    Call<BaseResponse> deleteTimeInRangeTestResults(@Body HashMap<String, Object> hashMap);

    /**
     * The activity log is sent as an ActivityLogRequest object, serialised by the converter.
     */
    @POST("addActivityLog")
    Call<BaseResponse> sendActivityLog(@Body ActivityLogRequest activityLogRequest);

    @POST("insurance_desk_contact_send")
    Call<BaseResponse> requestCallBack(@Body HashMap<String, String> hashMap);

    /**
     * This call posts to a different path from emergency_contacts_list and decodes into its own
     * list model rather than ContactsResponse.
     */
    @POST("get_emergenct_contact_list")
    Call<LifebeeContactsListModel> lifebee_contacts_list(@Body HashMap<String, Object> hashMap);
}
