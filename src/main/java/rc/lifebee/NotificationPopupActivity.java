/*
 * Popup that NotificationReceiver opens for a reminder that fires, with the reminder's "message",
 * "id" and "type" extras. When the id names a medicine on the dashboard the popup is a dose
 * reminder: "Taken" records the dose on the server (medicine_analysis, which keeps the user's
 * dose log) and closes the popup. Any other reminder only shows its message.
 */
package rc.lifebee;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import api.Api;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import models.objectModel.DrugDbModel;
import models.responseModel.BaseResponse;

import rc.lifebee.activeandroid.query.Select;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

/**
 * The activity is its own click listener, so both buttons share onClick, which tells them apart by
 * view id.
 */
public class NotificationPopupActivity extends AppCompatActivity implements View.OnClickListener {

    protected TextView tvTitle, tvMessage;
    protected Button btnTaken, btnDismiss;
    String message, id;
    int type;
    /**
     * Stays null unless the id matches a stored drug row. It decides whether Taken is offered, and
     * markTaken reads its DId, so markTaken is only reachable while this is set.
     */
    DrugDbModel drugDbModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_popup);
        // A tap outside the popup window does not close it; only a button or back does.
        setFinishOnTouchOutside(false);

        message = getIntent().getStringExtra("message");
        id = getIntent().getStringExtra("id");
        // A missing type extra reads as 0.
        type = getIntent().getIntExtra("type", 0);

        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnTaken = findViewById(R.id.btnTaken);
        btnDismiss = findViewById(R.id.btnDismiss);
        btnTaken.setOnClickListener(this);
        btnDismiss.setOnClickListener(this);

        // A null or empty id skips the lookup, so drugDbModel stays null and the popup takes the
        // plain reminder branch.
        if (id != null && !id.isEmpty()) {
            drugDbModel = new Select().from(DrugDbModel.class).where("DId = ?", id).executeSingle();
        }
        if (drugDbModel != null) {
            tvTitle.setText(R.string.medicine_reminder);
            // An empty or missing message is replaced by the time_to_take text, formatted with the
            // drug's generic name. A message that is present is shown as it came.
            if (message == null || message.isEmpty()) {
                message = String.format(getString(R.string.time_to_take), drugDbModel.getGenericName());
            }
            btnTaken.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(R.string.reminder);
            btnTaken.setVisibility(View.GONE);
        }
        tvMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        // These are two separate checks, but a view can match at most one of the ids.
        if (v.getId() == R.id.btnTaken) {
            markTaken();
        }
        if (v.getId() == R.id.btnDismiss) {
            finish();
        }
    }

    /**
     * Records this dose as taken now: the medicine id with today's date and the current time.
     */
    private void markTaken() {
        // When offline, a tap only shows a toast. Nothing is queued and Taken stays enabled.
        if (!NetWorkUtils.getInstance(this).isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_data_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        // Date and time come from one Date, so both fields describe the same instant. A tap just
        // before midnight cannot pair one day's date with the next day's time.
        Date now = Calendar.getInstance().getTime();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
        map.put("id", drugDbModel.getDId());
        map.put("date", TimeUtils.getDate(now));
        map.put("time", TimeUtils.getTime24(now));
        map.put("action", "taken");
        // Disabled while the request runs, so repeated taps cannot record the same dose twice.
        // Every failing path below enables it again.
        btnTaken.setEnabled(false);
        Api.getInstance().getApiMethods().analyseMedicine(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse body = response.body();
                // Success needs a parsed body with its success flag set. Any other case, including
                // a reply with no body, keeps the popup open and shows the body's message or
                // something_went_wrong.
                if (body != null && body.isSuccess()) {
                    Toast.makeText(NotificationPopupActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                    // The popup closes only after the server has confirmed the dose.
                    finish();
                } else {
                    btnTaken.setEnabled(true);
                    Toast.makeText(NotificationPopupActivity.this,
                            body != null ? body.getMessage() : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // On a network or conversion failure the button is enabled again for a retry, and
                // the exception's message is shown.
                btnTaken.setEnabled(true);
                Toast.makeText(NotificationPopupActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
