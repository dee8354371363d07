/*
 * Lets a signed-in user change their password from a dialog. The submit button runs
 * updatePassword, which checks the three fields in turn and then sends the stored auth key and the
 * passwords in one request. The cancel button only closes the dialog. The reply is handled in the
 * request's callback: success closes the dialog, while a failure shows the server message and may
 * flag the old-password field or publish an inactive-user event.
 */
package fragments.changepassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.Api;
import api.ApiMethods;

import fragments.BaseDialog;

import java.util.HashMap;

import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;

public class ChangePasswordDialog extends BaseDialog implements View.OnClickListener {
    protected EditText etExistingPass,etNewPass,etConfPass;
    protected Button btnChnagePassSubmit,btn_cancel;
    private ApiMethods apiMethods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etExistingPass = view.findViewById(R.id.etExistingPass);
        etNewPass = view.findViewById(R.id.etNewPass);
        etConfPass = view.findViewById(R.id.etConfPass);
        btnChnagePassSubmit = view.findViewById(R.id.btnChnagePassSubmit);
        btn_cancel = view.findViewById(R.id.btnChangePassCancel);
        btnChnagePassSubmit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
         // Dispatches on the tapped view's id; any other id matches no case and does nothing.
         int id = v.getId();
        switch (id) {
            case R.id.btnChnagePassSubmit:
                updatePassword();
                break;
            case R.id.btnChangePassCancel:
                dismiss();
                break;
        }


    }

    private void updatePassword() {

        // Checks run in a fixed order (new, confirm, existing) and stop at the first failure, so
        // only one field shows an error at a time.
        String NewPass = etNewPass.getText().toString();
        if (NewPass.isEmpty()) {
            etNewPass.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.password)));
            return;
        }
        else if (NewPass.length()>5) {
        }
        else{
            etNewPass.setError(getString(R.string.password_must_have_min));
            return;
        }

        String ConfPass = etConfPass.getText().toString();
        // An empty confirmation and a mismatch get the same message; the comparison is exact and
        // case-sensitive, so "Secret1" against "secret1" fails.
        if (ConfPass.isEmpty() || !ConfPass.equals(NewPass)) {
            etConfPass.setError(getString(R.string.passwords_not_match));
            return;
        }

        String ExistingPass = etExistingPass.getText().toString();
        if (ExistingPass.isEmpty()) {
            etExistingPass.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.password)));
            return;
        }

        // The progress dialog is shown only after every check passes, so no early return above
        // leaves a spinner to dismiss.
        showProgressDialog(getString(R.string.please_wait));

        HashMap<String, Object> data = new HashMap<>();
        // The length and match checks used the untrimmed text; only the values sent are trimmed.
        // The auth key comes from the stored app preferences.
        data.put("auth_key", AppPrefs.getInstance(getActivity()).getAuthKey());
        data.put("curr_password", ExistingPass.trim());
        data.put("new_password", NewPass.trim());
        data.put("confirm_password", ConfPass.trim());

         new HashMap<>();
        // The request runs asynchronously; the dialog stays open with the spinner until one of the
        // two callbacks below runs.
        Api.getInstance().getApiMethods().updatePassword(data).enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                if (!isAdded()) return; // the dialog has been closed

                // Both HTTP success and the body's own success flag are required; the whole body
                // is then posted on EventBus for other subscribers before the dialog closes.
                if(response.isSuccessful() && response.body().isSuccess()) {
                    EventBus.getDefault().post(response.body());
                    dismissProgressDialog();
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    dismiss();
                }else{
                    dismissProgressDialog();
                    // An HTTP error reply has no body to read a message from.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The server message is compared with the localized inactive-profile string; a
                    // match also publishes "inactiveUser" on RxBus, in addition to the toast.
                    if(response.body().getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();

                    // This check uses a fixed English text, so the old-password field is marked
                    // only when the server returns exactly that message.
                    if(response.body().getMessage().equals("Incorrect old password")){
                        etExistingPass.setError(getString(R.string.incorrect_pass));
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                // Network or parsing failures post the Throwable on EventBus and hide the spinner,
                // leaving the dialog open for another try.
                EventBus.getDefault().post(t);
                dismissProgressDialog();
            }
        });
    }

}
