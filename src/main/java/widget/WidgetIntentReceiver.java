/*
 * Runs a cancellable countdown on the emergency widget and alerts the user's emergency contacts
 * when it ends. Each broadcast toggles: the first starts a five-second timer that rewrites the
 * widget every second, and one arriving during the countdown cancels it and restores the default
 * widget. On expiry the help text is built from the stored user and, if possible, the device
 * location, then sent to the server. If the device is offline or the server does not confirm, an
 * SMS compose screen opens per contact. Flag and timer are static, so a later broadcast reaches a
 * timer started earlier.
 */
package widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import api.Api;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import models.objectModel.ContactsModel;
import models.objectModel.UserModel;
import models.responseModel.BaseResponse;

import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.LbLocationProvider;
import utils.NetWorkUtils;

public class WidgetIntentReceiver extends BroadcastReceiver {

    /**
     * Cached by getUser on the first successful lookup and reused for the life of the process.
     */
    static UserModel userModel;
    List<ContactsModel> list;
    /**
     * Grows in place: user details and then location text are appended before sendSMS uses it as
     * the message body.
     */
    String HELP_MSG = "Help me";

    /**
     * True while a countdown is running, despite the name; onReceive reads it to choose between
     * cancelling and starting.
     */
    static boolean isTimedOut;

    static CountDownTimer countDownTimer;

    LbLocationProvider lbLocationProvider;

    RemoteViews remoteViews;

    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context, "aaa", Toast.LENGTH_SHORT).show();

        if (isTimedOut) {
            disableCancelButton(context);
        } else {
            enableCancelButton(context);
        }

    }

    private void enableCancelButton(final Context context) {

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.emergency_call_widget);

        isTimedOut = true;
        // Five seconds with one-second ticks; onTick shows whole seconds left, so 3400 ms
        // remaining displays 3.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remoteViews.setTextViewText(R.id.appwidget_text, MessageFormat.format("Notification will be sent in {0}, click to cancel"
                        , millisUntilFinished / 1000));
                remoteViews.setImageViewResource(R.id.imgWidgetStatus, R.drawable.close_red);

                EmergencyCallWidget.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
            }

            @Override
            public void onFinish() {
                // Cleared before notifying, so the next tap starts a new countdown instead of
                // trying to cancel a finished one.
                isTimedOut = false;
                Toast.makeText(context, R.string.notifying_contacts, Toast.LENGTH_SHORT).show();
                prepNotification(context);

            }
        }.start();


    }

    private void prepNotification(Context context) {

        // Without a stored user there is no name or code for the message, so nothing is sent and a
        // profile setup prompt is shown.
        if (getUser() != null) {
            list = new Select().from(ContactsModel.class).where("isEmergency = ?", 1).execute();
            Toast.makeText(context, context.getString(R.string.notifying_contacts), Toast.LENGTH_SHORT).show();
            handleSituation(context);
        } else

            Toast.makeText(context, R.string.pls_setup_profile, Toast.LENGTH_SHORT).show();
    }

    private UserModel getUser() {

        // Only a found user is cached; a null result means the next call queries again.
        if (userModel == null) {
            userModel = new Select().from(UserModel.class).executeSingle();
        }

        return userModel;
    }


    private void handleSituation(final Context context) {

        HELP_MSG = MessageFormat.format("{0} My Name is {1} {2} LB Code: {3} My Address {4}"
                , HELP_MSG, getUser().getFirstName(), getUser().getLastName(), getUser().getLbCode()
                , getUser().getHomeAddress());

        // Offline: skips the location lookup and goes straight to SMS with the details gathered so
        // far.
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            Toast.makeText(context, R.string.no_data_connection, Toast.LENGTH_SHORT).show();
            EmergencyCallWidget.resetViews(context);
            sendSMS(context);
            return;
        }
        // Called back asynchronously after connectService; both outcomes continue to handleTheMsg,
        // and the failure path passes empty coordinates.
        lbLocationProvider = new LbLocationProvider(context, new LbLocationProvider.LbLocationListener() {
            @Override
            public void OnConnected(String locationUri, String lat, String lng) {

                HELP_MSG = String.format("%s I'm At %s", HELP_MSG, Uri.parse(locationUri).toString());

                handleTheMsg(context, lat, lng);

            }

            @Override
            public void OnFailed(String error) {
                HELP_MSG = MessageFormat.format("{0} Location Not Available", HELP_MSG);
                handleTheMsg(context, "", "");
            }
        });

        lbLocationProvider.connectService();

    }

    /**
     * Asks the server to notify the contacts. SMS is the fallback when no connection is available,
     * the network call fails or the server does not notify them.
     */
    private void handleTheMsg(Context context, String lat, String lng) {

        // Checked again because connectivity may have dropped while the location was being
        // resolved.
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            Toast.makeText(context, context.getString(R.string.no_data_connection), Toast.LENGTH_SHORT).show();
            EmergencyCallWidget.resetViews(context);
            sendSMS(context);
            return;
        }

        final HashMap<String, Object> hashMap = new HashMap<>();
        // Request body holds the stored auth key and the coordinates, which are empty strings when
        // location failed.
        hashMap.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        hashMap.put("lat", lat);
        hashMap.put("long", lng);


        final Call<BaseResponse> call = Api.getInstance().getApiMethods().emergencySms(hashMap);

        list = new Select().from(ContactsModel.class).where("isEmergency = ?", 1).execute();

        Toast.makeText(context, "s: " + list.size(), Toast.LENGTH_SHORT).show();

        // Every outcome resets the widget; only a successful HTTP status together with a success
        // flag in the body avoids the SMS fallback.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    Toast.makeText(context, R.string.notification_sent, Toast.LENGTH_SHORT).show();
                    EmergencyCallWidget.resetViews(context);
                } else {
                    EmergencyCallWidget.resetViews(context);
                    sendSMS(context);
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                EmergencyCallWidget.resetViews(context);
                t.printStackTrace();
                sendSMS(context);
            }
        });

    }

    /**
     * Reuses one ACTION_SENDTO intent, changing its number and body per contact, so each emergency
     * contact gets its own compose screen; with no contacts nothing is launched.
     */
    private void sendSMS(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        list = new Select().from(ContactsModel.class).where("isEmergency = ?", 1).execute();

        Log.d("fghfdg", "sendSMS: " + list.size());

        for (ContactsModel contactsModel : list) {
            // The number is URI-encoded so characters such as '+' or spaces survive inside the
            // smsto: URI.
            intent.setData(Uri.parse("smsto:" + Uri.encode(contactsModel.getPhoneNumber())));

            intent.putExtra("sms_body", HELP_MSG);

            context.startActivity(intent);
        }


    }

    private void disableCancelButton(Context context) {
        Toast.makeText(context, R.string.notification_cancelled, Toast.LENGTH_SHORT).show();
        EmergencyCallWidget.resetViews(context.getApplicationContext());
        // Cancelling stops onFinish from running, so no notification goes out.
        countDownTimer.cancel();
        isTimedOut = false;
    }

}
