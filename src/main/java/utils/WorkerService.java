/*
 * Runs one of four background jobs per start request, chosen by a type extra: wipe local data,
 * send a profile update, or fetch the drug list or the temporary drug list from the server. Static
 * starter methods build the intent, and onHandleIntent dispatches on the worker thread. The
 * network jobs only enqueue a Retrofit call, and its callback does the rest. A fetched drug list
 * replaces the stored drugs and their alarms, then an empty DrugDbResponse is posted on EventBus.
 * An inactive-profile reply is published on RxBus, where LifeBeeApplication turns it into a
 * logout.
 */
package utils;

import alarm.LbAlarmManager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import api.Api;

import java.util.HashMap;
import java.util.List;

import models.objectModel.DrugDbModel;
import models.objectModel.DrugDbModelTemp;
import models.objectModel.UserModel;
import models.responseModel.DrugDbResponse;
import models.responseModel.DrugDbTempResponse;
import models.responseModel.LoginResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkerService extends IntentService {
    /**
     * SERVICE_TYPE is the extra key, and the other four constants are the values onHandleIntent
     * switches on.
     */
    static final String GET_DRUGS = "getDrugs", UPDATE_PROFILE = "updateProfile", CLEAR_DATA = "clearData", GET_TEMP_DRUGS = "getTempDrugs",
            SERVICE_TYPE = "updateService";

    public WorkerService() {
        super(WorkerService.class.getSimpleName());
    }

    /**
     * Called from the LifeBeeApplication logout handler; the clearing itself runs in clearData on
     * the worker thread.
     */
    public static void startDataClearing(Context context) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.putExtra(SERVICE_TYPE, CLEAR_DATA);
        context.startService(intent);
    }

    public static void startProfileUpdate(Context context, UserModel model) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.putExtra(SERVICE_TYPE, UPDATE_PROFILE);
        // The model travels as an extra and is read back with getParcelableExtra, so UserModel
        // must be Parcelable.
        intent.putExtra("data", model);
        context.startService(intent);
    }

    public static void getMedicineDashBoard(Context context) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.putExtra(SERVICE_TYPE, GET_DRUGS);
        context.startService(intent);
    }

    public static void getTempMedicineDashBoard(Context context) {
        Intent intent = new Intent(context, WorkerService.class);
        intent.putExtra(SERVICE_TYPE, GET_TEMP_DRUGS);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing type extra makes the String switch throw NullPointerException inside the try.
        // That exception, like any other from a job, is swallowed, so the request does nothing.
        String type = intent.getStringExtra(SERVICE_TYPE);
        try {
            switch (type) {
                case UPDATE_PROFILE:
                    UserModel model = intent.getParcelableExtra("data");
                    updateProfile(model);
                    break;
                case CLEAR_DATA:
                    clearData();
                    break;
                case GET_DRUGS:
                    getDrugs();
                    break;

                case GET_TEMP_DRUGS:
                    getTempDrugs();
                    break;
            }
        } catch (Exception e) {

        }

    }

    private void getDrugs() {
        // Without a connection the fetch is skipped silently, and no refresh event is posted.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable())
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getApplicationContext()).getAuthKey());
        // The request body carries only the stored auth key.
        Call<DrugDbResponse> call = Api.getInstance().getApiMethods().getDashBoardList(params);
        Log.d("shdgrfy/", "getDrugs: " + call.request().url());
        // enqueue returns at once, so onHandleIntent finishes before the reply arrives. On
        // Android, Retrofit delivers the callback on the main thread.
        call.enqueue(new Callback<DrugDbResponse>() {
            @Override
            public void onResponse(Call<DrugDbResponse> call, Response<DrugDbResponse> response) {
                DrugDbResponse drugDbResponse = response.body();
                // A null body, as with a non-2xx HTTP status, ends the handling without any event
                // or message.
                if (drugDbResponse == null) {
                    return;
                }
                Log.d("shdgrfy/", "getDrugs: " + drugDbResponse.isSuccess());
                Log.d("shdgrfy/", "getDrugs: " + drugDbResponse.getData());
                if (drugDbResponse.isSuccess()) {
                    if (drugDbResponse != null && drugDbResponse.getData() != null) {
                        saveDrugs(drugDbResponse.getData());
                    }
                } else {
                    // The server message is compared with the localized inactive-profile text, so
                    // a logout only happens when the two match exactly; a null message never matches.
                    if (getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                        RxBus.publish("inactiveUser");
                    } else {
                        Log.d("shdgrfy/", "getDrugs: error " + drugDbResponse.getMessage());
                        // Listeners receive the same empty event as after a successful save, and
                        // the server message is shown as a toast.
                        EventBus.getDefault().post(new DrugDbResponse("", ""));
                        Toast.makeText(WorkerService.this, drugDbResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<DrugDbResponse> call, Throwable t) {
                // Network failures are only printed, and no event reaches the listeners.
                t.printStackTrace();
            }
        });
    }

    /**
     * Mirrors getDrugs against the temporary list endpoint, with the same null-body,
     * inactive-profile and error handling.
     */
    private void getTempDrugs() {
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable())
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getApplicationContext()).getAuthKey());
        Call<DrugDbTempResponse> call = Api.getInstance().getApiMethods().getTempDashBoardList(params);
        Log.d("shdgrfy/", "getDrugs: " + call.request().url());
        call.enqueue(new Callback<DrugDbTempResponse>() {
            @Override
            public void onResponse(Call<DrugDbTempResponse> call, Response<DrugDbTempResponse> response) {
                DrugDbTempResponse drugDbTempResponse = response.body();
                if (drugDbTempResponse == null) {
                    return;
                }
                Log.d("shdgrfy/", "getDrugs: " + drugDbTempResponse.isSuccess());
                Log.d("shdgrfy/", "getDrugs: " + drugDbTempResponse.getData());
                if (drugDbTempResponse.isSuccess()) {
                    if (drugDbTempResponse != null && drugDbTempResponse.getData() != null) {
                        saveTempDrugs(drugDbTempResponse.getData());
                    }
                } else {
                    if (getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                        RxBus.publish("inactiveUser");
                    } else {
                        Log.d("shdgrfy/", "getDrugs: error " + drugDbTempResponse.getMessage());
                        // The error path posts a DrugDbResponse, not the temp response type, so
                        // listeners for the main list's event receive it too.
                        EventBus.getDefault().post(new DrugDbResponse("", ""));
                        Toast.makeText(WorkerService.this, drugDbTempResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<DrugDbTempResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void saveTempDrugs(List<DrugDbModelTemp> tempDrugs) {
    }

    private void saveDrugs(final List<DrugDbModel> drugs) {
        // The delete and reschedule work runs on an AsyncTask thread, which keeps database and
        // alarm work off the main thread where the Retrofit callback calls this method.
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                LbAlarmManager lbAlarmManager = new LbAlarmManager(WorkerService.this);
                List<DrugDbModel> drugDbModels = new Select().from(DrugDbModel.class).execute();
                // Each stored drug's alarms are cancelled while its row still exists, and then the
                // row is deleted, so the old list's alarms are cancelled before the new list is
                // scheduled.
                for (DrugDbModel model : drugDbModels) {
                    lbAlarmManager.cancelDrugTimings(model);
                    model.delete();
                }
                for (DrugDbModel model : drugs) {
                    // A CloneNotSupportedException for one drug is printed and the loop moves on,
                    // so the remaining drugs still get their timings added.
                    try {
                        lbAlarmManager.addDrugTimings(model);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Posted from onPostExecute, so the event reaches EventBus on the main thread
                // after all timings are added.
                EventBus.getDefault().post(new DrugDbResponse("", ""));
            }
        }.execute();

    }

    /**
     * Sends the model with image_change set to false. On any 2xx response it posts the
     * LoginResponse body to EventBus whatever that body contains; failures and non-2xx replies
     * post nothing.
     */
    private void updateProfile(UserModel model) {
        if (!NetWorkUtils.getInstance(getApplicationContext()).isNetworkAvailable())
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        params.put("data", model);
        params.put("image_change", false);
        Call<LoginResponse> call = Api.getInstance().getApiMethods().updateProfile(params);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(response.body());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Runs synchronously on the worker thread. Each drug's alarms are cancelled while its model is
     * still at hand and then its row is deleted, before the remaining tables and the file
     * directory are cleared.
     */
    private void clearData() {
        LbAlarmManager lbAlarmManager = new LbAlarmManager(this);
        List<DrugDbModel> dbModels = new Select().from(DrugDbModel.class).execute();
        for (DrugDbModel model : dbModels) {
            lbAlarmManager.cancelDrugTimings(model);
            model.delete();
        }

        DbTables.deleteAllTableData();
        ApiFileHandler apiFileHandler = new ApiFileHandler();
        apiFileHandler.clearDirectory();

    }

    /**
     * AsyncTask whose background step returns null and whose completion posts the same empty
     * DrugDbResponse as saveDrugs.
     */
    class DrugOperations extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            EventBus.getDefault().post(new DrugDbResponse("", ""));
        }
    }

}
