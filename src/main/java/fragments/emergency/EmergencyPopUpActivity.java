/*
 * Shows a five-second countdown that, unless cancelled, alerts the user's locally stored emergency
 * contacts. When the timer ends, prepNotification checks for a profile, and handleSituation builds
 * a help message from profile fields. LbLocationProvider then appends either a location link or a
 * not-available note, and handleTheMsg posts the message with coordinates to the emergencySms
 * endpoint. Every path without network, or with a failed request, falls back to sendSMS. HELP_MSG
 * is shared state that these steps extend in turn.
 */
package fragments.emergency;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import models.objectModel.ContactsModel;
import models.responseModel.BaseResponse;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.LbLocationProvider;
import utils.NetWorkUtils;

import widget.EmergencyCallWidget;

public class EmergencyPopUpActivity extends BaseActivity implements View.OnClickListener {
    protected Button btnCancel;
    protected TextView tvCountDown;
    protected TextView textView16;
    android.os.CountDownTimer countDownTimer;
    /**
     * Starts as the prefix and is extended in place by handleSituation and then by one location
     * callback, so its final text depends on that order.
     */
    String HELP_MSG = "Help me";
    LbLocationProvider lbLocationProvider;
    List<ContactsModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window view = this.getWindow();
        view.setGravity(Gravity.CENTER);

        super.setContentView(R.layout.activity_emergency_pop_up);
        // Counts five seconds in one-second ticks, showing whole seconds by integer division: 4999
        // ms left shows "4". onFinish sends the alert and closes the screen.
        countDownTimer = new android.os.CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountDown.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvCountDown.setText("0");
                Toast.makeText(EmergencyPopUpActivity.this, R.string.notifying_contacts, Toast.LENGTH_SHORT).show();
                prepNotification(EmergencyPopUpActivity.this);
                finish();
            }
        }.start();
        initView();
    }

    /**
     * Without a profile from getUser_2, nothing is sent and a setup prompt is shown instead.
     */
    private void prepNotification(final Context context) {
        if (getUser_2() != null) {
            list = new Select().from(ContactsModel.class)
                    .where("isEmergency = ?", 1)
                    .execute();

            Toast.makeText(context, context.getString(R.string.notifying_contacts), Toast.LENGTH_SHORT).show();

            handleSituation(context);

        } else
            Toast.makeText(context, R.string.pls_setup_profile, Toast.LENGTH_SHORT).show();

    }

    private void handleSituation(final Context context) {

        HELP_MSG = MessageFormat.format("{0} My Name is {1} {2} LB Code: {3} My Address {4}", HELP_MSG, getUser_2().getFirstName(), getUser_2().getLastName()
                , getUser_2().getLbCode(), getUser_2().getHomeAddress());

        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            Toast.makeText(context, getString(R.string.no_data_connection), Toast.LENGTH_SHORT).show();
            sendSMS();
            return;
        }

        // Each callback extends HELP_MSG once and continues with handleTheMsg; on failure the
        // coordinates are sent as empty strings.
        lbLocationProvider = new LbLocationProvider(context, new LbLocationProvider.LbLocationListener() {
            @Override
            public void OnConnected(String response, String latitude, String longitude) {
                HELP_MSG = String.format("%s I'm At %s", HELP_MSG, Uri.parse(response).toString());
                handleTheMsg(context, latitude, longitude);

            }

            @Override
            public void OnFailed(String err) {
                HELP_MSG = MessageFormat.format("{0} Location Not Available", HELP_MSG);
                handleTheMsg(context, "", "");
            }
        });
        lbLocationProvider.connectService();


    }

    private void handleTheMsg(final Context context, String latitude, String longitude) {

        // Connectivity is checked again because this runs after the location step, which can
        // finish later.
        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
            Toast.makeText(context, getString(R.string.no_data_connection), Toast.LENGTH_SHORT).show();
            sendSMS();
            return;
        }

        final HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        map.put("msg", HELP_MSG);
        map.put("lat", latitude);
        map.put("long", longitude);

        Api.getInstance().getApiMethods().emergencySms(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // An HTTP error or a body reporting failure falls back to SMS, as does a transport
                // failure in onFailure.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    Toast.makeText(context, R.string.notification_sent, Toast.LENGTH_SHORT).show();
                    EmergencyCallWidget.resetViews(context);
                } else {
                    EmergencyCallWidget.resetViews(context);
                    sendSMS();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EmergencyCallWidget.resetViews(context);
                t.printStackTrace();
                sendSMS();
            }
        });
    }

    /**
     * Reuses one ACTION_SENDTO intent and launches it once per emergency contact, each time with
     * an encoded smsto: address and HELP_MSG as the body. With no contacts, nothing opens.
     */
    private void sendSMS() {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        list = new Select().from(ContactsModel.class)
                .where("isEmergency = ?", 1)
                .execute();
        for (ContactsModel con : list) {
            i.setData(Uri.parse("smsto:" + Uri.encode(con.getPhoneNumber())));
            i.putExtra("sms_body", HELP_MSG);
            startActivity(i);
        }


    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        textView16 = (TextView) findViewById(R.id.textView16);
    }

    /**
     * Cancelling the timer before finishing ensures onFinish never runs, so no alert is sent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            toast(getString(R.string.notification_cancelled));
            countDownTimer.cancel();
            finish();
        }
    }

    @Override
    public void onTimeSet(long hrs, long mis) {

    }
}
