/*
 * Lets the user propose a drug name, either by sending it to the server or by opening
 * AddMedicinePage1Temp to add it as a temporary medicine. The name field is prefilled from the
 * static searchDrug, which callers set through setSearchDrug before the view is created. Submit
 * validates the trimmed name, shows a progress dialog and posts the name with the auth key. A
 * successful reply toasts the server's message and closes the dialog.
 */
package fragments.dialogs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.Api;

import fragments.BaseDialog;

import java.util.HashMap;

import models.responseModel.BaseResponse;

import rc.lifebee.AddMedicinePage1Temp;
import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;

public class SuggestDrugDialog extends BaseDialog implements View.OnClickListener {

    protected View rootView;

    protected EditText etDrugName;
    protected Button btnCancel, btnSubmit, addTemp;
    AlertDialog.Builder alertDialog;

    /**
     * Static, so one value is shared by every instance and stays set until it is replaced; an
     * empty value leaves the field blank.
     */
    public static String searchDrug = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState)

    {
        rootView = inflater.inflate(R.layout.dialog_suggest_drugs, container, false);
        initView(rootView);
        return rootView;
    }

    public static void setSearchDrug(String searchDrug) {
        SuggestDrugDialog.searchDrug = searchDrug;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            submitOrder();
        }

        // The same trimmed-name check as in submitOrder guards this path.
        if (view.getId() == R.id.addTemp) {
            String drugName = etDrugName.getText().toString().trim();

            if (drugName.isEmpty()) {
                etDrugName.setFocusable(true);
                etDrugName.setError(getString(R.string.drug_cannot_be_empty));
                etDrugName.requestFocus();
            } else {
                if (!drugName.equals("")) {
                    // The new screen gets type "temp" and the drug name as extras, and is started
                    // with request code 1212.
                    Intent intent = new Intent(getActivity(), AddMedicinePage1Temp.class);
                    intent.putExtra("type", "temp");
                    intent.putExtra("drugName", drugName);
                    // The host activity is finished before the new one starts, so the user does
                    // not return to it from that screen.
                    getActivity().finish();
                    startActivityForResult(intent, 1212);
                }
            }
        }

        if (view.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    private void initView(View v) {
        etDrugName = (EditText) v.findViewById(R.id.etDrugName);

        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        addTemp = (Button) v.findViewById(R.id.addTemp);
        addTemp.setOnClickListener(this);

        if (!searchDrug.equals(""))
            etDrugName.setText(searchDrug);

    }

    private void submitOrder() {
        String drugName = etDrugName.getText().toString().trim();

        if (drugName.isEmpty()) {
            // An empty name focuses the field and shows an inline error; no request is sent.
            etDrugName.setFocusable(true);
            etDrugName.setError(getString(R.string.drug_cannot_be_empty));
            etDrugName.requestFocus();
        } else {
            showProgressDialog("please wait...");

            String authKey = AppPrefs.getInstance(getContext()).getAuthKey();

            HashMap<String, String> map = new HashMap<>();
            map.put("auth_key", authKey);
            map.put("drug_name", drugName);

            Api.getInstance().getApiMethods().suggestNewDrug(map).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Only a successful status shows the server's message and closes the dialog;
                    // any other status just hides the progress dialog and leaves the input for
                    // another try.
                    if (response != null && response.isSuccessful()) {
                        dismissProgressDialog();
                        toast(response.body().getMessage());
                        dismiss();
                    } else {
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                    dismissProgressDialog();
                }
            });
        }
    }
}
