package api;

import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import models.objectModel.CorvidTrackerSubmit;
import models.objectModel.DrugDbModel;
import models.objectModel.DrugDbModelTemp;
import models.responseModel.BaseResponse;
import models.responseModel.ConfigDataFattyLiverBioMarkImaging;
import models.responseModel.CovidTrackerSymtopsResponse;
import models.responseModel.InvestigationAddTestResponse;
import models.responseModel.InvestigationDetailsResponse;
import models.responseModel.LabListApiResponse;
import models.responseModel.PreviousCorvidDetailsResponse;
import models.responseModel.ReportDownload;
import models.responseModel.ScanListResponse;
import models.responseModel.SerumDataResponse;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit client. getInstance() builds it once against the base URL named by the
 * system property {@value #URL_PROPERTY} (default ApiEndPoints.BASE_URL_API); getApiMethods()
 * returns the Retrofit implementation of ApiMethods. Replies are delivered on the main thread.
 *
 * The wrapper methods enqueue one ApiMethods call each and hand the reply back in one of three ways:
 * - EventBus: the response body is posted as it is (subscribers check isSuccess themselves); an HTTP
 *   error without a body or a network failure is posted as a Throwable.
 * - ApiResponse: onSuccess(body) for a successful reply, onFailure(message) otherwise.
 * - ApiResponseModified: OnResponseObtained(true, data) with the part of the body the screen reads,
 *   or OnResponseObtained(false, message) with the server's message, or "Error" when there is none.
 */
public class Api {

    /** System property holding the API base URL; it must end with '/'. */
    public static final String URL_PROPERTY = "lifebee.api.url";

    /** Message handed to ApiResponseModified callers when no server message is available. */
    public static final String ERROR = "Error";

    private static Api instance;

    private final String baseUrl;
    private final ApiMethods apiMethods;

    /**
     * Builds the client when first asked for, and again only if the base URL setting has changed
     * since (a test pointing the app at its stand-in server after an earlier build).
     */
    public static synchronized Api getInstance() {
        String url = baseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new Api(url);
        }
        return instance;
    }

    /** The API base URL the app is pointed at (the setting, else ApiEndPoints.BASE_URL_API), ending in "/". */
    public static String baseUrl() {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = ApiEndPoints.BASE_URL_API;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A URL built on ApiEndPoints.BASE_SERVER (e.g. BASE_URL_FILE) on the server the app is pointed
     * at: the server's root is baseUrl() less the API path ("V2_API/api/").
     */
    public static String serverUrl(String url) {
        String api = baseUrl(), apiPath = ApiEndPoints.BASE_URL_API.substring(ApiEndPoints.BASE_SERVER.length());
        String root = api.endsWith(apiPath) ? api.substring(0, api.length() - apiPath.length()) : api;
        return root + url.substring(ApiEndPoints.BASE_SERVER.length());
    }

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        Gson gson = new GsonBuilder()
                .setLenient()
                // The ORM base class keeps its own bookkeeping (row id, table info); it is not
                // part of any request body.
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return "rc.lifebee.activeandroid.Model".equals(f.getDeclaringClass().getName());
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new MainThreadExecutor())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiMethods = retrofit.create(ApiMethods.class);
    }

    public ApiMethods getApiMethods() {
        return apiMethods;
    }

    /**
     * Callback with a plain success/failure split. onFailure gets the server's message, or the
     * failure's description when the request did not get a reply.
     */
    public interface ApiResponse {
        void onSuccess(Object data);

        void onFailure(String errorMessage);
    }

    /**
     * Callback shared by API wrappers, adapters and screens. Implementers override only the
     * method they use. Single-result replies come through OnResponseObtained(boolean, Object);
     * replies with several parts (symptoms and questions) through the varargs form; onDone
     * hands a finished item back to the owner.
     */
    public interface ApiResponseModified {
        default void OnResponseObtained(boolean success, Object response) {
        }

        default void OnResponseObtained(boolean success, Object... response) {
        }

        default void onDone(Object object) {
        }
    }

    /**
     * Status codes of a lab cart request ("status" of LabListApiResponse.LabOrderResponse) and
     * the label shown for each. A request at PROCESSED is the one the user can mark completed.
     */
    public static final class LabTestRequestStatus {
        public static final String PENDING = "0";
        public static final String ACCEPTED = "1";
        public static final String REJECTED = "2";
        public static final String PROCESSED = "3";
        public static final String COMPLETED = "4";
        public static final String CANCELLED = "5";

        private LabTestRequestStatus() {
        }

        public static String getStatusTag(String status) {
            if (status == null) {
                return "";
            }
            switch (status) {
                case PENDING:
                    return "Pending";
                case ACCEPTED:
                    return "Accepted";
                case REJECTED:
                    return "Rejected";
                case PROCESSED:
                    return "Processed";
                case COMPLETED:
                    return "Completed";
                case CANCELLED:
                    return "Cancelled";
                default:
                    return status;
            }
        }
    }

    // ---------------------------------------------------------------- replies posted on EventBus

    public void addContacts(HashMap<String, Object> params) {
        apiMethods.addContacts(params).enqueue(toEventBus());
    }

    public void getContacts(HashMap<String, Object> params) {
        apiMethods.getContacts(params).enqueue(toEventBus());
    }

    public void addDrugs(HashMap<String, Object> params) {
        apiMethods.addDrugs(params).enqueue(toEventBus());
    }

    public void getDrugsList(HashMap<String, Object> params) {
        apiMethods.getDrugsList(params).enqueue(toEventBus());
    }

    public void addEmrContact(HashMap<String, RequestBody> data) {
        apiMethods.add_emergency_contacts(data).enqueue(toEventBus());
    }

    public void addLabResults(HashMap<String, Object> params) {
        apiMethods.addLabResults(params).enqueue(toEventBus());
    }

    public void addNewLabResults(HashMap<String, Object> params) {
        apiMethods.addNewLabResults(params).enqueue(toEventBus());
    }

    public void updateNewLabResults(HashMap<String, Object> params) {
        apiMethods.updateNewLabResults(params).enqueue(toEventBus());
    }

    public void saveTest(HashMap<String, Object> params) {
        apiMethods.saveTest(params).enqueue(toEventBus());
    }

    public void getMoreTest(HashMap<String, Object> params) {
        apiMethods.getMoreTest(params).enqueue(toEventBus());
    }

    public void addMapper(HashMap<String, Object> params) {
        apiMethods.addMapper(params).enqueue(toEventBus());
    }

    public void addVaccineMember(HashMap<String, Object> params) {
        apiMethods.addVaccineMember(params).enqueue(toEventBus());
    }

    public void getVaccineUser(HashMap<String, Object> params) {
        apiMethods.getVaccineUser(params).enqueue(toEventBus());
    }

    public void getVaccineList(HashMap<String, Object> params) {
        apiMethods.getVaccineList(params).enqueue(toEventBus());
    }

    public void getVaccineFilterList(HashMap<String, Object> params) {
        apiMethods.getVaccineFilterList(params).enqueue(toEventBus());
    }

    public void forgotPwd(HashMap<String, Object> params) {
        apiMethods.forgotPwd(params).enqueue(toEventBus());
    }

    public void getProfileInfo(ArrayMap<String, Object> params) {
        apiMethods.getProfileInfo(params).enqueue(toEventBus());
    }

    public void updateProfile(HashMap<String, Object> params) {
        apiMethods.updateProfile(params).enqueue(toEventBus());
    }

    public void getDoctorsList(HashMap<String, Object> params) {
        apiMethods.getDoctorsList(params).enqueue(toEventBus());
    }

    public void saveDrug(DrugDbModel drug) {
        apiMethods.saveDrug(drug).enqueue(toEventBus());
    }

    public void saveTempDrug(DrugDbModelTemp drug) {
        apiMethods.saveTempDrug(drug).enqueue(toEventBus());
    }

    public void getHomeLabs(HashMap<String, Object> params) {
        apiMethods.getHomeLabs(params).enqueue(toEventBus());
    }

    public void getHomeLabsList(HashMap<String, Object> params) {
        apiMethods.getHomeLabList(params).enqueue(toEventBus());
    }

    public void modifyHomeLabsList(HashMap<String, Object> params) {
        apiMethods.modifyHomeLabList(params).enqueue(toEventBus());
    }

    public void getNotes(HashMap<String, Object> params) {
        apiMethods.getNotes(params).enqueue(toEventBus());
    }

    public void getReminder(HashMap<String, Object> params) {
        apiMethods.getReminders(params).enqueue(toEventBus());
    }

    public void getSchedules(HashMap<String, Object> params) {
        apiMethods.getSchedules(params).enqueue(toEventBus());
    }

    public void getSendReports(HashMap<String, Object> params) {
        apiMethods.getSendReports(params).enqueue(toEventBus());
    }

    public void saveIdCard(HashMap<String, RequestBody> data) {
        apiMethods.saveIdCards(data).enqueue(toEventBus());
    }

    public void saveDonorCards(HashMap<String, RequestBody> data) {
        apiMethods.saveDonorCards(data).enqueue(toEventBus());
    }

    /**
     * Asks the server to build the report described by params. The ReportDownload reply is posted
     * on EventBus, and also handed to callback when one is given.
     */
    public void sendReports(HashMap<String, Object> params, final ApiResponse callback) {
        final Callback<ReportDownload> posting = toEventBus();
        apiMethods.sendReport(params).enqueue(new Callback<ReportDownload>() {
            @Override
            public void onResponse(Call<ReportDownload> call, Response<ReportDownload> response) {
                posting.onResponse(call, response);
                if (callback != null) {
                    Api.<ReportDownload>toApiResponse(callback).onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<ReportDownload> call, Throwable t) {
                posting.onFailure(call, t);
                if (callback != null) {
                    Api.<ReportDownload>toApiResponse(callback).onFailure(call, t);
                }
            }
        });
    }

    // ---------------------------------------------------------------- replies through ApiResponse

    public void getAvailableLabTest(HashMap<String, Object> params, ApiResponse callback) {
        apiMethods.getLabTestWithLab(params).enqueue(toApiResponse(callback));
    }

    public void sendLabRequest(HashMap<String, Object> params, ApiResponse callback) {
        apiMethods.sendLabRequest(params).enqueue(toApiResponse(callback));
    }

    // ------------------------------------------------------- replies through ApiResponseModified

    /** Hands over the scan list; the caller reads it whatever the outcome, so a failure gives null. */
    public void getScanList(String authKey, final ApiResponseModified callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ApiMethods.AUTH_KEY, authKey);
        apiMethods.getScanList(map).enqueue(new Callback<ScanListResponse>() {
            @Override
            public void onResponse(Call<ScanListResponse> call, Response<ScanListResponse> response) {
                ScanListResponse body = response.body();
                if (callback != null) {
                    callback.OnResponseObtained(isOk(body), body != null ? body.data : null);
                }
            }

            @Override
            public void onFailure(Call<ScanListResponse> call, Throwable t) {
                if (callback != null) {
                    callback.OnResponseObtained(false, (Object) null);
                }
            }
        });
    }

    /** On success hands over the LabListResponseList (active and history requests). */
    public void getRequestedLabTest(String authKey, ApiResponseModified callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(ApiMethods.AUTH_KEY, authKey);
        apiMethods.getRequestedLabDetails(map).enqueue(toModified(callback,
                (LabListApiResponse body) -> body.getData()));
    }

    /**
     * Asks the server to close the user's lab request orderId (the server moves it to
     * LabTestRequestStatus.COMPLETED); on success hands over the server message.
     */
    public void changeLabRequestStatus(String authKey, String orderId, ApiResponseModified callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(ApiMethods.AUTH_KEY, authKey);
        map.put(ApiMethods.LABORDER_ID, orderId);
        apiMethods.changeLabStatus(map).enqueue(toModified(callback, Api.<BaseResponse>message()));
    }

    /** On success hands over the ArrayList of PreviousCorvidDetails (newest first). */
    public void getCorvidList(String authKey, String lang, ApiResponseModified callback) {
        apiMethods.getPreviousCorvidDetails(authAndLang(authKey, lang)).enqueue(toModified(callback,
                (PreviousCorvidDetailsResponse body) -> body.getData()));
    }

    /** On success hands over the ArrayList of PreviousCorvidDetails of the fatty liver tracker. */
    public void getFattyLiverList(String authKey, String lang, ApiResponseModified callback) {
        apiMethods.getFattyLiverDetails(authAndLang(authKey, lang)).enqueue(toModified(callback,
                (PreviousCorvidDetailsResponse body) -> body.getData()));
    }

    /** On success hands over the ArrayList of InvestigationDetails (lab investigation results). */
    public void getInvestigationList(String authKey, String lang, ApiResponseModified callback) {
        apiMethods.getInvestigationDetails(authAndLang(authKey, lang)).enqueue(toModified(callback,
                (InvestigationDetailsResponse body) -> body.getData()));
    }

    /** On success hands over the ArrayList of InvestigationDetails (serum biomarker results). */
    public void getFattyLiverSerumBiomarkerResult(String authKey, String lang, ApiResponseModified callback) {
        apiMethods.getFattyLiverSerumBiomarkerResult(authAndLang(authKey, lang)).enqueue(toModified(callback,
                (InvestigationDetailsResponse body) -> body.getData()));
    }

    /** On success hands over the list of ConfigDataFattyLiverBioMarkImaging.Datum (imaging biomarker results). */
    public void getFattyLiverSerumBiomarkerResultDetails(String authKey, String lang, ApiResponseModified callback) {
        apiMethods.getFattyLiverImagingBioMarkResults(authAndLang(authKey, lang)).enqueue(toModified(callback,
                (ConfigDataFattyLiverBioMarkImaging.FattyLiverModel body) -> body.getData()));
    }

    /** On success hands over the InvestigationAddTestResponse.InvestigationDetails form (its steps). */
    public void getFattyLiverLabInvestigationTests(String authKey, String lang, ApiResponseModified callback) {
        apiMethods.getFattyLiverLabInvestigationTests(authAndLang(authKey, lang)).enqueue(toModified(callback,
                (InvestigationAddTestResponse body) -> body.getData()));
    }

    /**
     * On success hands over the SerumDataResponse.InvestigationDetails form (its steps). resultId
     * names a saved result to fill the form from; empty asks for a blank form.
     */
    public void getFattyLiverSerumBiomarkers(String authKey, String lang, String resultId, ApiResponseModified callback) {
        HashMap<String, String> map = authAndLang(authKey, lang);
        map.put("result_id", resultId);
        apiMethods.getSerumBiomarkersTests(map).enqueue(toModified(callback,
                (SerumDataResponse body) -> body.getData()));
    }

    /**
     * On success calls OnResponseObtained(true, symptoms, questions); on failure
     * OnResponseObtained(false, message), message being "Error" when the server gave none.
     */
    public void getCovidTrackerSymtoms(String authKey, String lang, String selectedOption, ApiResponseModified callback) {
        apiMethods.getCovidTrackerSymtoms(trackerParams(authKey, lang, selectedOption)).enqueue(toSymptoms(callback));
    }

    /** As getCovidTrackerSymtoms, for the fatty liver tracker. */
    public void getFattyLiverTrackerSymtoms(String authKey, String lang, String selectedOption, ApiResponseModified callback) {
        apiMethods.getFattyTrackerSymtoms(trackerParams(authKey, lang, selectedOption)).enqueue(toSymptoms(callback));
    }

    /** Sends one covid tracker entry; the callback gets the server's message either way. */
    public void submitCorvidResult(String authKey, CorvidTrackerSubmit submit, String selectedOption,
                                   List<CorvidTrackerSubmit.QuestionairResult> questionairResults,
                                   ApiResponseModified callback) {
        fillSubmit(submit, authKey, selectedOption, questionairResults);
        apiMethods.submitCorvidDetails(submit).enqueue(toModified(callback, Api.<BaseResponse>message()));
    }

    /** Sends one fatty liver tracker entry; on success the callback gets the whole reply (risk data). */
    public void submitFattyLiverResult(String authKey, CorvidTrackerSubmit submit, String selectedOption,
                                       List<CorvidTrackerSubmit.QuestionairResult> questionairResults,
                                       ApiResponseModified callback) {
        fillSubmit(submit, authKey, selectedOption, questionairResults);
        apiMethods.submitFattyLiverDetails(submit).enqueue(toModified(callback, Api.wholeBody()));
    }

    // ------------------------------------------------------------------------------- helpers

    private static HashMap<String, String> authAndLang(String authKey, String lang) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ApiMethods.AUTH_KEY, authKey);
        map.put(ApiMethods.Lang, lang);
        return map;
    }

    private static HashMap<String, Object> trackerParams(String authKey, String lang, String selectedOption) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(ApiMethods.AUTH_KEY, authKey);
        map.put(ApiMethods.Lang, lang);
        map.put(ApiMethods.covidOption, selectedOption);
        return map;
    }

    private static void fillSubmit(CorvidTrackerSubmit submit, String authKey, String selectedOption,
                                   List<CorvidTrackerSubmit.QuestionairResult> questionairResults) {
        submit.setAuth_key(authKey);
        submit.setSelectedOption(selectedOption);
        submit.setQuestionairResult(questionairResults);
    }

    /** Picks from a successful reply the part a caller reads. */
    private interface Reader<T> {
        Object read(T body);
    }

    private static <T> Reader<T> message() {
        return (T body) -> messageOf(body);
    }

    private static <T> Reader<T> wholeBody() {
        return (T body) -> body;
    }

    /** A reply counts as successful when it has a body whose status (if it carries one) is "success". */
    private static boolean isOk(Object body) {
        if (body instanceof BaseResponse) {
            return ((BaseResponse) body).isSuccess();
        }
        if (body instanceof ConfigDataFattyLiverBioMarkImaging.FattyLiverModel) {
            return "success".equals(((ConfigDataFattyLiverBioMarkImaging.FattyLiverModel) body).getStatus());
        }
        return body != null;
    }

    private static String messageOf(Object body) {
        String message = null;
        if (body instanceof BaseResponse) {
            message = ((BaseResponse) body).getMessage();
        } else if (body instanceof ConfigDataFattyLiverBioMarkImaging.FattyLiverModel) {
            message = ((ConfigDataFattyLiverBioMarkImaging.FattyLiverModel) body).getMessage();
        }
        return message != null ? message : ERROR;
    }

    private static String describe(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : ERROR;
    }

    private static <T> Callback<T> toEventBus() {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                if (body != null) {
                    EventBus.getDefault().post(body);
                } else {
                    EventBus.getDefault().post(new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                EventBus.getDefault().post(t);
            }
        };
    }

    private static <T> Callback<T> toApiResponse(final ApiResponse callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (callback == null) {
                    return;
                }
                T body = response.body();
                if (isOk(body)) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(body != null ? messageOf(body) : "HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(describe(t));
                }
            }
        };
    }

    private static <T> Callback<T> toModified(final ApiResponseModified callback, final Reader<T> reader) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (callback == null) {
                    return;
                }
                T body = response.body();
                if (isOk(body)) {
                    callback.OnResponseObtained(true, reader.read(body));
                } else {
                    callback.OnResponseObtained(false, (Object) messageOf(body));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (callback != null) {
                    callback.OnResponseObtained(false, (Object) ERROR);
                }
            }
        };
    }

    private static Callback<CovidTrackerSymtopsResponse> toSymptoms(final ApiResponseModified callback) {
        return new Callback<CovidTrackerSymtopsResponse>() {
            @Override
            public void onResponse(Call<CovidTrackerSymtopsResponse> call, Response<CovidTrackerSymtopsResponse> response) {
                if (callback == null) {
                    return;
                }
                CovidTrackerSymtopsResponse body = response.body();
                if (isOk(body) && body.getData() != null && body.getQuestions() != null) {
                    callback.OnResponseObtained(true, body.getData(), body.getQuestions());
                } else {
                    callback.OnResponseObtained(false, new Object[]{messageOf(body)});
                }
            }

            @Override
            public void onFailure(Call<CovidTrackerSymtopsResponse> call, Throwable t) {
                if (callback != null) {
                    callback.OnResponseObtained(false, new Object[]{ERROR});
                }
            }
        };
    }

    /** Runs Retrofit's callbacks on the main thread, where the screens touch their views. */
    private static final class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
