/*
 * Shared base for the app's screens: it offers progress, alert, toast and snackbar helpers,
 * registers each screen with the default EventBus while resumed so a posted Throwable closes the
 * progress dialogs, and caches the stored user in a static field. It also keeps a usage log: each
 * user interaction restarts one static five-second timer, and when it fires, the open ActivityLog
 * row (endDate "0") gets an end time and a duration in seconds. Closed rows are uploaded through
 * the API in batches of up to ten, guarded by a preference flag so a second upload is not started
 * while one is pending, and deleted once the server reports success. Timestamps are written and
 * parsed with the same "yyyy-MM-dd, HH:mm:ss" pattern.
 */
package rc.lifebee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import api.Api;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import models.objectModel.ActivityLog;
import models.objectModel.ActivityLogRequest;
import models.objectModel.UserModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.query.Delete;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;

import views.LbProgress;

/**
 * this activity system informs it has all basic set of functions
 * all activity are inherit this activity
 */

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showProgressDialog call and reused afterwards, so every message goes to
     * the same dialog instance.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the last dialog built by showAlertDialog, so the next call can dismiss it before
     * showing a new one.
     */
    AlertDialog dialog;
    /**
     * Once this builder is set it is never cleared, so showToastAlert shows its dialog only on the
     * first call for this activity instance.
     */
    AlertDialog.Builder alertDialog;
    /**
     * Each subclass must implement this callback, and both subclasses here leave it empty.
     */
    public abstract void onTimeSet(long from, long to);
    /**
     * show progress dialog
     * @param message message text to tell user for which activity progress needs to show
     */
    public void showProgressDialog(String message) {
        // The dialog is cancelable, so the user can close it with back even while a call is still
        // running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Only updates a dialog already made by showProgressDialog; before that the call does nothing.
     */
    public void setProgressText(String message){
        if(progressDialog != null){
            progressDialog.setMessage(message);
        }
    }
    /**
     * dismissing progress when progress dialog when service call done
     */
    public void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden, so callbacks can call
        // it without checking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Kept apart from progressDialog: onEventError closes this one and onError closes the other.
     */
    LbProgress lbProgressDialog ;
    public void showLbProgressDialog(String message) {
        // Each call replaces the stored reference, so a previous dialog that is still visible
        // is closed first.
        dismissLbProgressDialog();
        lbProgressDialog = LbProgress.show(getApplicationContext(), message, true, false, null);
    }

    public void dismissLbProgressDialog() {
        if (lbProgressDialog != null && lbProgressDialog.isShowing()) {
            lbProgressDialog.dismiss();
        }
    }


    /**
     * show toast message
     * @param message toast message string
     */
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
    /**
     * EventBus calls both this method and onError for a posted Throwable while this activity is
     * registered, so both kinds of progress dialog get closed.
     */
    @Subscribe
    public void onEventError(Throwable t) {

        dismissLbProgressDialog();
        t.printStackTrace();
    }


    /**
     * Static, so it is shared by all activities in the process and filled lazily by getUser_2.
     */
    static UserModel userModel;

    /**
     * On the first call, or after clearUser, it reads the first stored UserModel row and caches
     * it. Later calls return the cached object without reading again.
     */
    public static UserModel getUser_2() {
        if (userModel==null){
            userModel = new Select().from(UserModel.class).executeSingle();
        }
        return userModel;
    }

    /**
     * Only saves the row and ignores null. A user already cached by getUser_2 stays cached until
     * clearUser resets it.
     */
    public static void setUser(UserModel config) {
        if (config!=null)
            config.save();
    }

    /**
     * Clears only the cache. The stored row is kept, and getUser_2 reads it again on its next
     * call.
     */
    public static void clearUser() {
        userModel=null;

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only while the screen is in the foreground. The isRegistered check
        // avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // After this, events posted while another screen is in front are not delivered to this
        // one.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe
    public void onError(Throwable error){
        error.printStackTrace();
        dismissProgressDialog();
    }

    /**
     * opens the main menu on top of a cleared stack, then closes this activity
     */
    public void startMedicineMenuActivity(){
        // CLEAR_TOP closes the activities above an existing menu instance in the task instead of
        // stacking a second menu.
        Intent menuActivityIntent = new Intent(this, MainMeuActivity.class);
        menuActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menuActivityIntent);
        finish();
        onBackPressed();
    }

    /**
     * goes back to the previous screen
     */
    public void startMainMenuActivity(){
        onBackPressed();
    }

    /**
     * function which hides the soft key board of the currently focused view
     * @param v not used
     */
    public void hideSoftKeyBoard(View v){
        // The keyboard is hidden through the window token of whichever view has focus. When
        // nothing has focus, the call does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * show the emergency contacts help alert once
     */
    public void showToastAlert(String title, Activity activity) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.info);
            alertDialog.setMessage(getResources().getString(R.string.help_emergency_contacts));
            alertDialog.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the OK button records the emergency entry in the preferences. The
                    // dialog is not cancelable, so this button is the way to close it.
                    AppPrefs.getInstance(activity).setEmergencyEntry();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Alert dialog
     *
     * @param activity app activity
     * @param strings  array
     */
    public void showAlertDialog(final Activity activity, String... strings) {
        // Only the most recent dialog is tracked, so an earlier one is dismissed before the new
        // one takes its place.
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        // strings[0] is the message, and strings[1] becomes the title only when three or more
        // strings are passed. ("msg", "title") shows no title, while ("msg", "title", "x") does.
        // At least one string is required.
        if (strings.length > 2) {
            builder.setTitle(strings[1]);
        }
        builder.setMessage(strings[0]);
        builder.setPositiveButton("Okay", null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Alert view
     *
     * @param view    view
     * @param message message
     */
    public void showSnackMessage(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // Looks up the Material snackbar text view so the message can be shown in white on the
        // red_err background.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.red_err));
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        snackbar.show();
    }

    @Override
    public void onUserInteraction() {
        // The framework calls this for key, touch and trackball input, so each interaction
        // restarts the idle timer before the default handling runs.
        userTouched();
        super.onUserInteraction();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("sdfdsfds", "userTouchedEVENT: ");

        return super.onTouchEvent(event);
    }
    /**
     * Restarts the five-second timer without the upload path. If no further interaction arrives
     * within 5000 ms, the open log entry is closed.
     */
    public void userTouched() {
        Log.d("sdfdsfds", "userTouched: ");
        startTimer(this, 5000, false);
    }

    /**
     * Static, so one pending timer is shared by every activity, and starting it from any screen
     * cancels the one posted from another.
     */
    static Handler handler;
    static Runnable runnable;

    public static void startTimer(final Context context, long milli, boolean isbeableToUpload) {
        // Cancelling the pending close keeps a single entry open across repeated calls. For
        // example, interactions at 10:00:00 and 10:00:03 leave one timer, which fires at 10:00:08
        // if nothing follows.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // The Handler is bound to the calling thread's looper, so startTimer must run on a thread
        // that has one, such as the main thread.
        handler = new Handler();
        // With upload allowed, any open entries (endDate "0") are deleted and a fresh one is
        // started at the current time. Stored closed entries are then offered for upload.
        if (isbeableToUpload) {

            new Delete().from(ActivityLog.class).where("endDate=?","0").execute();
            ActivityLog activityLog = new ActivityLog();
            activityLog.setStartDate(getCurrentDateAndTimeIn24HourFormat());
            activityLog.setEndDate("0");
            activityLog.save();
            Log.d("dsfjhdsfkj", "startTimer: " + getCurrentDateAndTimeIn24HourFormat());
            checkServiceUpload(context);
        } else {
            // Without upload, a new entry is opened only when none is open, so a running session
            // keeps its original start time.
            List<ActivityLog> activityLogList= new Select().from(ActivityLog.class).where("endDate=?","0").execute();
            Log.d("dsfjhdsfkj", "startTimer: " + activityLogList.size());
            if (activityLogList.size() == 0) {
                ActivityLog activityLog = new ActivityLog();
                activityLog.setStartDate(getCurrentDateAndTimeIn24HourFormat());
                activityLog.setEndDate("0");
                activityLog.save();

            }
        }

        // When the delay passes without a restart, the open entry gets the current time as its
        // end, its duration in seconds is stored, and closed entries are offered for upload.
        runnable = new Runnable() {
            @Override
            public void run() {
                ActivityLog activityLog = new Select().from(ActivityLog.class).where("endDate=?","0").executeSingle();
                try {


                    Log.d("dsfjhdsfkj", "activityLog: " + activityLog.getStartDate());
                    activityLog.setEndDate(getCurrentDateAndTimeIn24HourFormat());
                    long seconds= calculateDuration(activityLog.getStartDate(), activityLog.getEndDate());
                    activityLog.setDuration(seconds);
                    activityLog.save();
                    checkServiceUpload(context);
                } catch (Exception e) {
                    // Any exception while closing the entry is caught and printed here, so it does
                    // not escape the timer callback.
                    e.printStackTrace();
                }


                Log.d("dsfjhdsfkj", "fisnih: ");
            }
        };
        handler.postDelayed(runnable, milli);
    }


    private static void checkServiceUpload(final Context context) {
        // Picks at most ten entries that are both closed and have a non-zero duration. An entry
        // whose duration came out as 0 is never selected.
        List<ActivityLog> list = new Select().from(ActivityLog.class).where("duration !=0 and endDate !=0").limit(10).execute();
        if (list != null) {
            if (list.size() > 0) {
                // The flag is set before the request and cleared in both callbacks. While a
                // request is pending, a further call only logs and returns.
                if (!AppPrefs.getInstance(context).isActivityLogServiceCalled()){
                    final AppPrefs appPrefs= AppPrefs.getInstance(context);
                    String auth_key=  appPrefs.getAuthKey();
                    // With an empty auth key nothing is sent, and the entries stay stored.
                    if (auth_key.length()>0){
                        ActivityLogRequest activityLogRequest = new ActivityLogRequest(auth_key,list);
                        Log.d("uploadestatus123", ":service being called ");
                        appPrefs.setActivityLogServiceStatus(true);
                        Api.getInstance().getApiMethods().sendActivityLog(activityLogRequest).enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                Log.d("uploadestatus123", ":service success ");

                                // Deletes only the rows that were sent, once the server accepted
                                // them. It then recurses to send the next batch until no closed
                                // entries remain.
                                appPrefs.setActivityLogServiceStatus(false);
                                // A non-2xx status, a missing body or a body whose success flag is
                                // false leaves the rows stored for a later attempt.
                                if (!response.isSuccessful() || response.body() == null
                                        || !response.body().isSuccess()) {
                                    return;
                                }
                                for (ActivityLog sent : list) {
                                    sent.delete();
                                }

                                // Each recursive call reads the next batch. With 25 closed entries
                                // this sends 10, then 10, then 5, and then logs that the list is
                                // empty.
                                checkServiceUpload(context);
                            }

                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                // Clearing the flag here lets the next timer or startTimer call
                                // retry the same rows.
                                appPrefs.setActivityLogServiceStatus(false);
                                // The entries stay stored and are sent on the next upload attempt.


                                Log.d("uploadestatus123", ":service failed ");

                            }
                        });
                    }else {
                        Log.d("uploadestatus123", ": no auth key");
                    }


                }else {
                    Log.d("uploadestatus123", ": service already called");
                }

            }else {
                Log.d("uploadestatus123", ": list is empty");
            }
        }
    }

    /**
     * Both strings must match the pattern written by getCurrentDateAndTimeIn24HourFormat. A parse
     * failure returns 0, and that entry is then skipped by the upload query.
     */
    private static long calculateDuration(String start, String end){
        String pattern = "yyyy-MM-dd, HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            Date date1= format.parse(start);
            Date date2= format.parse(end);
            return printDifference(date1,date2);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return 0;

    }

    private static long printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;

        // Example: a difference of 125000 ms gives 2 minutes with a remainder of 5000 ms, which is
        // 5 seconds. The check below then raises the logged minutes to 3.
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        if (elapsedSeconds > 0){
            elapsedMinutes = elapsedMinutes + 1;
        }
        Log.e("dsfjhdsfkj", "startDate: " + startDate);
        Log.e("dsfjhdsfkj", "endDate: " + endDate);
        Log.e("dsfjhdsfkj", "elapsedMinutes: " + elapsedMinutes);
        Log.e("dsfjhdsfkj", "elapsedSeconds: " + elapsedSeconds);
       // The whole duration in seconds is returned, so 125 s yields 125. The rounded-up minutes
       // are only logged.
       return (endDate.getTime() - startDate.getTime()) / secondsInMilli;

    }

    /**
     * Produces the timestamps stored as ActivityLog start and end, so a change to this pattern
     * must also be made in calculateDuration. A new formatter per call avoids sharing
     * SimpleDateFormat, which is not thread-safe. It uses the default locale and time zone.
     */
    public static String getCurrentDateAndTimeIn24HourFormat(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    /**
     * This 12-hour form with an AM/PM marker cannot be parsed by the 24-hour pattern in
     * calculateDuration.
     */
    public static String getCurrentDateAndTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, hh:mm:ss a");
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    /**
     * The pattern is used as given, and SimpleDateFormat throws IllegalArgumentException for an
     * invalid one.
     */
    public static String getDateTimeInFormat(String dateFormat,Calendar calendar){
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat);
        return dateFormat1.format(calendar.getTime());
    }
}
