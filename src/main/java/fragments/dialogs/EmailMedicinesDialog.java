/*
 * Lets the user email either a medicine timetable or a medicine label to an address they type. The
 * "action" argument picks the mode once in onCreateView: "send" chooses the timetable, and any
 * other value chooses the label, both for the header and for which request goes out. Pressing OK
 * checks the trimmed address and then asks for confirmation in a separate alert. Only Proceed
 * starts the request. The dialog closes itself only when the server reports success.
 */
package fragments.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import fragments.BaseDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.responseModel.BaseResponse;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;

public class EmailMedicinesDialog extends BaseDialog implements View.OnClickListener {
    protected EditText etRecieverEmail;
    protected View rootView;
    protected Button btnCancel;
    protected Button btnOk;
    protected TextView tvMedicineHeader;
    String action;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_email_medicines_dialog, container, false);
        // The arguments must hold a non-null "action" string, since it is compared with equals
        // here and again when Proceed is pressed.
        action = getArguments().getString("action");
        initView(rootView);
        if(action.equals("send")){
            tvMedicineHeader.setText("Medicine Timetable");
        }else{
            tvMedicineHeader.setText("Send Medicine Label");
        }

        return rootView;
    }


    private void initView(View view) {
        etRecieverEmail = (EditText) view.findViewById(R.id.etRecieverEmail);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        tvMedicineHeader = (TextView)view.findViewById(R.id.tvMedicineHeader);
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // The trimmed text is checked here and trimmed again when the request body is built,
            // so the value that passed is the one sent.
            if (isEmailValid(etRecieverEmail.getText().toString().trim())) {
                emailPrompt();
            } else {
                // On a bad address no prompt appears, and the dialog stays open with the error
                // shown on the field.
                etRecieverEmail.setError(getString(R.string.invalid_email_address));
        }
        }
        if(v.getId() == R.id.btnCancel){
            dismiss();
        }

    }

    private void emailPrompt() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.alert);
        // The prompt is not cancelable, so back or an outside tap can't close it; only Proceed or
        // Cancel do.
        builder.setCancelable(false);
        builder.setMessage(getResources().getString( R.string.email_prompt));
        builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(action.equals("send")){
                    sendMedicineList();
                }else{
                    printLabel();
                }

                dialog.dismiss();
            }
        });
        // Cancel closes only the prompt; this dialog stays open with the typed address.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * Posts the auth key and address to the timetable endpoint asynchronously. If the HTTP
     * response is successful and its body reports success, it shows the server's message and
     * closes both the progress and this dialog. In every other case only the progress closes, so
     * the user can press OK again.
     */
    private void sendMedicineList() {
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key",authKey);
        map.put("email",etRecieverEmail.getText().toString().trim());


        Api.getInstance().getApiMethods().sendMedTimeTable(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        dismiss();
                    } else {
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
     * Follows the same flow as sendMedicineList with the same request fields, but sends them to
     * the label endpoint.
     */
    private void printLabel() {
        showProgressDialog("please wait...");
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key",authKey);
        map.put("email",etRecieverEmail.getText().toString().trim());


        Api.getInstance().getApiMethods().sendLabel(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        dismiss();
                    } else {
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




    public static boolean isEmailValid(String email) {
        Pattern compile = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = compile.matcher(email);
        return matcher.matches();
    }
}
