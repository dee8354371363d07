/*
 * Lets the user add a health matter: a disease chosen from a list fetched from the server, a
 * category, a description and, for the disease named "Other", a free-text name. getCategory loads
 * the disease list into spinnerDiseases, whose positions index DiseasesCategoryData directly, and
 * selecting "Other" reveals the extra text field. saveInfo validates the inputs, builds a
 * HealthInfoModel and passes it to whichever parent fragment opened the dialog for syncing. With
 * "Other" it also posts the new name through saveOtherDiseases and leaves closing the dialog to
 * that request's callbacks.
 */
package fragments.card.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import api.Api;

import com.google.gson.Gson;

import fragments.BaseDialog;
import fragments.card.HealthMattersFragment;
import fragments.card.HealthMattersMinorFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.DiseasesCategoryData;
import models.objectModel.DiseasesCategoryModel;
import models.objectModel.HealthInfoModel;
import models.responseModel.BaseResponse;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

public class AddHealthMatterDialog extends BaseDialog implements View.OnClickListener {

    EditText etDescription,etOthers;
    LinearLayout lay_others;
    Spinner spinnerCategory,spinnerDiseases;

    View btnOk, btnCancel;
    /**
     * Set from the "key" argument; in this class it is only logged.
     */
    String type="";


    /**
     * Null until getCategory gets a successful reply; saveInfo and the selection listener check it
     * before indexing it by spinner position.
     */
    List<DiseasesCategoryData> DiseasesCategoryData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_health_metter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etDescription = (EditText) view.findViewById(R.id.etDescription);
        etOthers = (EditText) view.findViewById(R.id.etOthers);
        lay_others = (LinearLayout) view.findViewById(R.id.lay_others);
        spinnerCategory = (Spinner) view.findViewById(R.id.spinnerCategory);
        spinnerDiseases = (Spinner) view.findViewById(R.id.spinnerDiseases);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if (getArguments() != null) {
            type = getArguments().getString("key");
            Log.e("lifebeeContacts", "Type is " + type);

        }

        // The request runs in the background, so the disease spinner has no entries until the
        // reply arrives.
        getCategory();


        spinnerDiseases.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener can fire before the list is loaded; the name check is exact, so
                // only an entry named "Other" shows the extra field.
                if(DiseasesCategoryData!=null){
                    if(DiseasesCategoryData.get(position).getName().equals("Other")){
                        lay_others.setVisibility(View.VISIBLE);
                    }else{
                        lay_others.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                saveInfo();
                break;
        }
    }

    private void getCategory() {
        // Without a network the list is never loaded, and saveInfo then returns at its first
        // check.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getHealthCategoryList(params).enqueue(new Callback<DiseasesCategoryModel>() {
            @Override
            public void onResponse(Call<DiseasesCategoryModel> call, Response<DiseasesCategoryModel> response) {
                dismissProgressDialog();
                DiseasesCategoryModel contactModel = response.body();
                // On a successful reply the received list replaces DiseasesCategoryData; otherwise
                // a body whose message equals the inactive-profile string triggers the
                // "inactiveUser" broadcast.
                if (response.isSuccessful() && contactModel.getStatus().equals("success")) {
                    DiseasesCategoryData = contactModel.getData();
                    Log.e("DiseasesCategoryData", "Data "+new Gson().toJson(DiseasesCategoryData));
                    if(DiseasesCategoryData!=null && DiseasesCategoryData.size()>0) {
                        final ArrayList<String> category = new ArrayList<>();
                        // Names are added in list order, so spinner position i maps to
                        // DiseasesCategoryData.get(i) in saveInfo and in the selection listener.
                        for (int i = 0; i < DiseasesCategoryData.size(); i++) {
                            category.add(DiseasesCategoryData.get(i).getName());
                        }
                        if(category.size()>0){
                            // The adapter is set after a 500 ms delay; the context check returns
                            // early if the fragment was detached during that wait.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() == null) {
                                        return;
                                    }
                                    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, category);
                                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerDiseases.setAdapter(categoryAdapter);
                                }
                            },500);
                        }
                    }
                } else if (contactModel != null && contactModel.getMessage().equals(getString(R.string.inactive_profile))) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<DiseasesCategoryModel> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }

    private void saveOtherDiseases(final String name) {
        // The progress dialog is shown only after the network check passes.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        params.put("name", name);
        Api.getInstance().getApiMethods().saveHealthOtherDiseases(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                BaseResponse contactModel = response.body();
                // On success an alert names the added disease, and this dialog closes only when
                // the alert's OK button is pressed.
                if (response.isSuccessful() && contactModel.getStatus().equals("success")) {
                    Log.e("DiseasesCategoryData", "Data "+new Gson().toJson(DiseasesCategoryData));
                    AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                    adb.setTitle(getContext().getString(R.string.other_diseases_heading));
                    adb.setMessage(name +" "+ getContext().getString(R.string.other_diseases_added));
                    adb.setNegativeButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
                    adb.show();
                    dismissProgressDialog();
                } else {
                    // Any other reply closes the dialog at once; an inactive-profile message is
                    // also broadcast as "inactiveUser".
                    dismiss();
                    if (contactModel != null && contactModel.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A network failure also closes the dialog, with no message to the user.
                dismissProgressDialog();
                dismiss();
                t.printStackTrace();
            }
        });
    }


    private void saveInfo() {

            // The keyboard is hidden first, so it is gone even when a check below returns early.
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(etDescription.getWindowToken(), 0);

        // getSelectedItemPosition gives -1 when nothing is selected, so a missing list or
        // selection ends the save without any message.
        if (DiseasesCategoryData == null || spinnerDiseases.getSelectedItemPosition() < 0) {
            return;
        }
        String diseasesId = DiseasesCategoryData.get(spinnerDiseases.getSelectedItemPosition()).getId();
        String category = DiseasesCategoryData.get(spinnerDiseases.getSelectedItemPosition()).getName();
        String otherValue = "";
        // Only the "Other" entry requires the extra text; for any other disease otherValue stays
        // empty.
        if(category.equals("Other")){
            otherValue = etOthers.getText().toString();
            if (otherValue.isEmpty()) {
                etOthers.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.others)));
                return;
            }
        }
        Log.d("dlwuehwjen", "saveInfo: "+String.valueOf(spinnerCategory.getSelectedItemPosition()+1));

        String description = etDescription.getText().toString();
        if (description.isEmpty()) {
            etDescription.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.description)));
            return;
        }

        // Same as position == 0: the first category entry counts as no choice, so valid categories
        // start at position 1.
        if(String.valueOf(spinnerCategory.getSelectedItemPosition()).equals("0")){
            toast("Please choose category");
            return;
        }
        // The request is only started here; the record below is synced right away without waiting
        // for its result.
        if(category.equals("Other")){
            saveOtherDiseases(otherValue);
        }

        HealthInfoModel drugModel = new HealthInfoModel();
        drugModel.setDescription(description);
        // Unlike the logged position + 1, category and status both store the raw position: the
        // third entry is saved as "2" in both.
        drugModel.setCategory(String.valueOf(spinnerCategory.getSelectedItemPosition()));
        drugModel.setHealth_matter_status(String.valueOf(spinnerCategory.getSelectedItemPosition()));
        drugModel.setHealth_matters_master_id(diseasesId);
        drugModel.setOther_value(otherValue);
        drugModel.setUpdatedOn(TimeUtils.getTodayDateTime());
        drugModel.setId("0");


        ArrayList<HealthInfoModel> healthInfoModels = new ArrayList<>();
        healthInfoModels.add(drugModel);
        // The parent must be one of the two fragments; any other parent makes the cast in the else
        // branch throw.
        if (getParentFragment() instanceof HealthMattersMinorFragment) {
            // the minor list (opened with key "minor") syncs through its own fragment
            ((HealthMattersMinorFragment) getParentFragment()).sync(healthInfoModels);
        } else {
            HealthMattersFragment vaccinationCard = (HealthMattersFragment) getParentFragment();
            // The static loadHealthInfo is called before the parent's sync receives the
            // one-element list.
            HealthMattersFragment.loadHealthInfo();
            vaccinationCard.sync(healthInfoModels);
        }
        // For "Other" the dialog stays open here; saveOtherDiseases closes it from its callbacks.
        if(!category.equals("Other")) {
            dismiss();
        }
    }

}
