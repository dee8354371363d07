/*
 * Collects free-text details from the user and sends them as a special subscription request. The
 * OK button runs specialSubscriptionRequest, which checks connectivity and non-empty input and
 * then shows a progress dialog. It sends the auth key and details through the Api service. The
 * result, or the failure, is posted on the default EventBus for whatever screen is listening.
 * Cancel simply dismisses the dialog.
 */
package fragments.dialogs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.Api;

import fragments.BaseDialog;

import java.util.HashMap;

import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

public class SpecialCategoryDialog extends BaseDialog implements View.OnClickListener {

    protected View rootView;
    protected TextView tvMedicineHeader;

    protected EditText etDetails;
    protected Button btnCancel, btnOk;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState)

    {
        rootView = inflater.inflate(R.layout.dialog_special_category, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        etDetails = (EditText) v.findViewById(R.id.etDetails);

        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        btnOk = (Button) v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            specialSubscriptionRequest();
        }
        if (view.getId() == R.id.btnCancel) {
            dismiss();
        }
    }


    public void specialSubscriptionRequest() {
        // Without a connection, nothing is validated or sent; only a toast is shown.
        if (NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            String details = etDetails.getText().toString().trim();

            // The input is trimmed first, so whitespace-only text counts as empty and gets an
            // inline error instead of a request.
            if (details.isEmpty()) {
                etDetails.setError("Enter details");
            } else {
                showProgressDialog("please wait...");
                HashMap<String, String> map = new HashMap<>();
                // The request body pairs the stored auth key with the trimmed details.
                map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
                map.put("details", details);

                Log.d("kdfhdsu", "specialSubscriptionRequest: details " + details);

                Api.getInstance().getApiMethods().specialSubscription(map).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                        dismissProgressDialog();
                        // The body is posted before the status is checked, so subscribers receive
                        // it for every HTTP response, not only successful ones.
                        EventBus.getDefault().post(response.body());
                        if (response.isSuccessful()) {
                            // The dialog closes only on a successful status; otherwise it stays
                            // open so the user can retry.
                            dismiss();
                        } else {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        dismissProgressDialog();
                        // Network or conversion failures are posted as the Throwable itself, so
                        // subscribers can tell them apart from responses by their type.
                        EventBus.getDefault().post(t);
                    }
                });
            }
        } else {
            toast(getString(R.string.no_data_connection));
        }
    }
}
