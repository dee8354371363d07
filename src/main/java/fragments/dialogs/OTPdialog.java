/*
 * Reads the user id from the arguments, then sends it with the typed code to the verify call, or
 * alone to the resend call. Both calls check connectivity first, report through toasts, and check
 * isAdded() in their callbacks before using the fragment. A successful verify also pops the host's
 * back stack when opened from sign-up. An inactive-profile reply is broadcast on RxBus instead.
 */
package fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.Api;
import api.ApiMethods;

import fragments.BaseDialog;

import java.util.HashMap;

import models.responseModel.BaseResponse;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;

/**
 * Asks for the one-time code sent after sign-up (or to an account whose code was never entered)
 * and verifies it (otp_verification); "resend" asks for a new code (resend_account_verify).
 * Arguments: "userid" (the account to verify), "email" (shown when set), "signup" (opened right
 * after sign-up), "prevUser" (opened for an earlier, unfinished sign-up) and
 * {@link AppPrefs#COUNTRY_CODE}. Once verified, the pending-OTP flag is cleared and the user goes
 * on to sign in.
 */
public class OTPdialog extends BaseDialog implements View.OnClickListener {

    protected EditText etOtp;
    protected TextView tvOtpTitle;
    protected Button btnVerify, btnResend, btnCancel;
    /**
     * Read from the arguments in onViewCreated; it is empty when none was given and is sent as is
     * in both requests.
     */
    private String userId;
    /**
     * True when opened right after sign-up; only then does a successful verify pop the host
     * activity's back stack.
     */
    private boolean signUp;

    /**
     * Returns a bare instance; the caller must set the arguments before showing it, or userId
     * stays empty.
     */
    public static OTPdialog getInstance() {
        return new OTPdialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_otp, container, false);
        etOtp = rootView.findViewById(R.id.etOtp);
        tvOtpTitle = rootView.findViewById(R.id.tvOtpTitle);
        btnVerify = rootView.findViewById(R.id.btnVerify);
        btnResend = rootView.findViewById(R.id.btnResend);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnVerify.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not cancelable, so a back press or an outside tap won't close it; only Cancel or a
        // successful verify does.
        setCancelable(false);
        // Missing arguments fall back to an empty bundle, which gives an empty user id, signup
        // false and the plain title.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        userId = args.getString("userid", "");
        signUp = args.getBoolean("signup", false);
        String email = args.getString("email", "");
        if (email != null && email.length() > 0) {
            tvOtpTitle.setText(getString(R.string.enter_otp_for, email));
        } else {
            tvOtpTitle.setText(getString(R.string.enter_otp));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnVerify) {
            verify();
        } else if (id == R.id.btnResend) {
            resend();
        } else if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    private void verify() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // Trimmed, so a code of only spaces counts as empty and gets the field error instead of a
        // request.
        String code = etOtp.getText().toString().trim();
        if (code.isEmpty()) {
            etOtp.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.otp)));
            etOtp.requestFocus();
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiMethods.OTP_USER_ID, userId);
        params.put(ApiMethods.OTP_ACTIVATION_CODE, code);
        Api.getInstance().getApiMethods().verifyOtp(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Closed before the isAdded() check, so the progress dialog does not stay up when
                // the reply arrives after the dialog was removed.
                dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                BaseResponse body = response.body();
                // Success needs a 2xx status, a parsed body and the body's own success flag. A 2xx
                // reply with a false flag falls to the branches below.
                if (response.isSuccessful() && body != null && body.isSuccess()) {
                    // The account is verified: the "Enter OTP" prompt on sign-in is no longer
                    // needed, and after sign-up the user goes back to sign in.
                    AppPrefs.getInstance(getContext()).setIS_OTP_RECEIVED(false);
                    toast(body.getMessage());
                    if (signUp && getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    dismiss();
                } else if (body != null && body.getMessage() != null
                        && body.getMessage().equals(getString(R.string.inactive_profile))) {
                    // The inactive-account case is recognised by comparing the server message with
                    // the inactive_profile string. It is left to whatever listens for
                    // "inactiveUser", and the dialog stays open.
                    RxBus.publish("inactiveUser");
                } else {
                    // Any other outcome is shown on the code field: the server's message when a
                    // body exists, else invalid_otp, as for a non-2xx reply with no parsed body.
                    etOtp.setError(body != null ? body.getMessage() : getString(R.string.invalid_otp));
                    etOtp.requestFocus();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) {
                    toast(getString(R.string.no_data_connection));
                }
            }
        });
    }

    private void resend() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(ApiMethods.OTP_USER_ID, userId);
        // Unlike verify, no progress dialog is shown and the code field is left untouched.
        Api.getInstance().getApiMethods().resendOtp(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Only a parsed body is reported; a reply without one shows nothing.
                if (isAdded() && response.body() != null) {
                    toast(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                if (isAdded()) {
                    toast(getString(R.string.no_data_connection));
                }
            }
        });
    }
}
