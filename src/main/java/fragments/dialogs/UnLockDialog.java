/*
 * Runs a password dialog in one of two modes, chosen by the "isModuleUnLock" argument. In lock
 * mode, onViewCreated reads a JSON array of modules and a ModuleLockModel from the arguments.
 * Pressing OK then sends them with the auth key and typed password to the lock endpoint. On
 * success it saves the model, clears the application's unlocked flag and restarts at
 * MainMeuActivity. In unlock mode the arguments carry a module name; OK sends the password to the
 * unlock endpoint and, on success, opens the activity whose string resource equals that name.
 */
package fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import api.Api;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import fragments.BaseDialog;

import java.util.HashMap;

import models.objectModel.ModuleLockModel;
import models.responseModel.BaseResponse;

import rc.lifebee.DocumentsActivity;
import rc.lifebee.EmergencyContactsActivity;
import rc.lifebee.HomeActivity;
import rc.lifebee.HomeLabsHomeActivity;
import rc.lifebee.LabReportsHomeActivity;
import rc.lifebee.LbReportsActivity;
import rc.lifebee.LifeStreamsActivity;
import rc.lifebee.LifeToolsHomeActivity;
import rc.lifebee.MainMeuActivity;
import rc.lifebee.MedicineDashBoardActivity;
import rc.lifebee.R;
import rc.lifebee.SubscriptionNewActivity;
import rc.lifebee.VaccinesHomeActivity;
import rc.lifebee.healthorbits_new.HealthOrbitsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.LifeBeeApplication;

public class UnLockDialog extends BaseDialog implements View.OnClickListener {


    protected Button btnOk;
    protected Button btnCancel;
    protected View rootView;

    protected EditText etUnlockPass;
    protected TextView tvUnLockTitle;

    /**
     * Set from arguments in onViewCreated: jsonLockData only in lock mode, module only in unlock
     * mode, so each stays unset by this class in the other mode.
     */
    String jsonLockData, module;

    ModuleLockModel lockModel;
    /**
     * Picks the mode for the whole dialog; it is read once in onViewCreated and checked by onClick
     * to choose between lockRequest and validatePassword.
     */
    boolean isModuleUnLock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.fragment_un_lock_dialog, container, false);
        // initView must run here, before onViewCreated, because that method writes the title into
        // the tvUnLockTitle view found by initView.
        initView(rootView);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle bundle) {
        // getArguments() is used without a null check, so the dialog must be created with an
        // arguments Bundle; a missing "isModuleUnLock" key reads as false, which means lock mode.
        isModuleUnLock = getArguments().getBoolean("isModuleUnLock");
        if (!isModuleUnLock) {
            jsonLockData = getArguments().getString("lockData");
            lockModel = getArguments().getParcelable("data");
            tvUnLockTitle.setText(getString(R.string.confirm_lock));
        } else {
            module = getArguments().getString("module");
            tvUnLockTitle.setText(getString(R.string.unlcock_module));
        }
        super.onViewCreated(rootView, bundle);
    }

    private void initView(View rootView) {
        etUnlockPass = rootView.findViewById(R.id.etUnlockPass);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        tvUnLockTitle = rootView.findViewById(R.id.tvUnLockTitle);


    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; the OK case has no break but is the last case, so
        // nothing falls through.
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                if (!isModuleUnLock) {
                    // The stored JSON text is parsed on each press, and Gson throws if it is not a
                    // JSON array; for example "[1,2]" becomes a two-element array sent as
                    // "modules".
                    JsonArray jsonArray = new JsonParser().parse(jsonLockData).getAsJsonArray();
                    lockRequest(jsonArray);
                } else {
                    validatePassword();
                }
        }
    }

    private void validatePassword() {
        // In unlock mode this is the only place lockModel is set; getParcelable returns null when
        // the caller passed no "data" entry.
        lockModel = getArguments().getParcelable("data");
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        // Surrounding whitespace is trimmed before sending, so " abc " is sent as "abc".
        String password = etUnlockPass.getText().toString().trim();

        HashMap<String, String> param = new HashMap<>();
        param.put("auth_key", authKey);
        param.put("password", password);

        Api.getInstance().getApiMethods().unLockRequest(param).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A non-2xx response here, like a transport error in onFailure, only hides the
                // progress dialog, which leaves this dialog open for another try.
                if (response != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        dismissProgressDialog();
                        dismiss();
                        // Each check compares module with a localized string resource, so the
                        // caller must pass exactly that resource's text; for example, a module
                        // equal to getString(R.string.documents) opens DocumentsActivity, and a
                        // name matching none of them opens nothing.
                        if (module.equals(getString(R.string.life_bee_card))) {
                            Intent myCard = new Intent(getContext(), HomeActivity.class);
                            startActivity(myCard);
                        }
                        if (module.equals(getString(R.string.send_reports))) {
                            Intent sendReports = new Intent(getContext(), LbReportsActivity.class);
                            startActivity(sendReports);
                        }
                        if (module.equals(getString(R.string.lab_reports))) {
                            Intent labReports = new Intent(getContext(), LabReportsHomeActivity.class);
                            // Only the lab reports screen receives an extra: "route" set to
                            // "labReports".
                            labReports.putExtra("route", "labReports");
                            startActivity(labReports);
                        }
                        if (module.equals(getString(R.string.home_labs))) {
                            Intent homeLabs = new Intent(getContext(), HomeLabsHomeActivity.class);
                            startActivity(homeLabs);
                        }
                        if (module.equals(getString(R.string.vaccine_card))) {
                            Intent vaccineCard = new Intent(getContext(), VaccinesHomeActivity.class);
                            startActivity(vaccineCard);
                        }
                        if (module.equals(getString(R.string.mapper))) {
                            Intent mapper = new Intent(getContext(), LifeStreamsActivity.class);
                            startActivity(mapper);
                        }
                        if (module.equals(getString(R.string.matrix))) {
                            Intent matrix = new Intent(getContext(), LifeToolsHomeActivity.class);
                            startActivity(matrix);
                        }
                        if (module.equals(getString(R.string.health_orbits))) {
                            Intent healthOrbits = new Intent(getContext(), HealthOrbitsActivity.class);
                            startActivity(healthOrbits);
                        }
                        if (module.equals(getString(R.string.documents))) {
                            Intent document = new Intent(getContext(), DocumentsActivity.class);
                            startActivity(document);
                        }
                        if (module.equals(getString(R.string.emergency_contacts))) {
                            Intent emergency = new Intent(getContext(), EmergencyContactsActivity.class);
                            startActivity(emergency);
                        }
                        if (module.equals(getString(R.string.med_dashboard))) {
                            Intent dashBoard = new Intent(getContext(), MedicineDashBoardActivity.class);
                            startActivity(dashBoard);
                        }
                        if (module.equals(getString(R.string.subscription))) {
                            Intent subscription = new Intent(getContext(), SubscriptionNewActivity.class);
                            startActivity(subscription);
                        }
                    } else {
                        // The server answered but rejected the password, so the error is shown on
                        // the input field and the dialog stays open.
                        etUnlockPass.setError("Invalid password");
                        dismissProgressDialog();

                    }
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * The map is typed Object because the "modules" value is the Gson JsonArray itself, unlike the
     * all-String map in validatePassword.
     */
    private void lockRequest(JsonArray jsonArray) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        param.put("modules", jsonArray);
        param.put("password", etUnlockPass.getText().toString().trim());
        Api.getInstance().getApiMethods().lockRequest(param).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        // The lock is saved locally and the app-wide unlocked flag is cleared
                        // before the isAdded check, so both happen even if the dialog closed while
                        // the request was pending; only the toast and navigation need an attached
                        // fragment.
                        lockModel.save();
                        LifeBeeApplication.setIsUnLocked(false);
                        if (!isAdded()) return; // the dialog has been closed
                        toast(response.body().getMessage());
                        Intent mainMenu = new Intent(getContext(), MainMeuActivity.class);
                        startActivity(mainMenu);
                        // Finishing the host activity leaves the user on the newly started main
                        // menu.
                        getActivity().finish();
                    } else {
                        etUnlockPass.setError("Invalid password");
                        dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport failures are only logged; the dialog and its input stay as they are.
                t.printStackTrace();
            }
        });
    }
}
