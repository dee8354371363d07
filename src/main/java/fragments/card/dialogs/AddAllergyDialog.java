/*
 * Collects one new allergy entry (a name, a category from a list loaded from the server, and a
 * severity radio choice) and passes it to the parent allergy list fragment. onViewCreated binds
 * the views and listeners and then calls getCategory, which fills the category spinner
 * asynchronously. Picking a drug suggestion stores drug and generic ids in fields that addAllergy
 * later reads. OK validates the input, builds an AllergyModel, hands it to the parent fragment's
 * sync and schedules reloads of the other four severity lists before dismissing.
 */
package fragments.card.dialogs;

import adapters.drugs.DrugSearchAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import api.Api;

import com.google.gson.Gson;

import fragments.BaseDialog;
import fragments.allergies.AllergiesMildFragment;
import fragments.allergies.AllergiesModerateFragment;
import fragments.allergies.AllergiesSevereFragment;
import fragments.allergies.AllergiesVeryMildFragment;
import fragments.allergies.AllergiesVerySevereFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.AllergeyCategoryData;
import models.objectModel.AllergeyCategoryModel;
import models.objectModel.AllergyModel;
import models.objectModel.DrugDbModel;

import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.TimeUtils;

/**
 * Implements View.OnClickListener so that both buttons, registered in onViewCreated, go through
 * the single onClick switch.
 */
public class AddAllergyDialog extends BaseDialog implements View.OnClickListener {
    RadioGroup radioGroup;
    AutoCompleteTextView etAllergyName;
    View btnCancel;
    View btnOk;
    /**
     * Holds the last severity range chosen in addAllergy. It starts at "0" and is only overwritten
     * when a radio button is checked.
     */
    String severity = "0";
    /**
     * Starts at "0" and is replaced only when a drug suggestion without the allergy flag is
     * picked. It keeps that value even if the name text is edited afterwards.
     */
    String drugId = "0";
    /**
     * Read from the "key" argument and matched against "1" to "5" in addAllergy to choose the
     * parent fragment type.
     */
    String categoryType = "";
    DrugSearchAdapter searchAdapter;
    /**
     * Stays null until a drug suggestion is picked, and is sent as is in every model.
     */
    String genericId;
    Spinner spinnerCategory;

    /**
     * Set only by a successful getCategory response. Spinner position i refers to element i of
     * this list.
     */
    List<AllergeyCategoryData> allergeyCategoryData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_allergy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etAllergyName = view.findViewById(R.id.etAllergyName);
        spinnerCategory = view.findViewById(R.id.spinnerCategory);
        radioGroup = view.findViewById(R.id.radioGroup);
        btnOk = view.findViewById(R.id.btnOk);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Without arguments categoryType stays "", no branch in addAllergy matches, and OK only
        // dismisses the dialog.
        if (getArguments() != null) {
            categoryType = getArguments().getString("key");
            Log.e("Category type", "Type is " + categoryType);
        }

        searchAdapter = new DrugSearchAdapter(getContext());

        // Drug suggestions are only offered for the fourth category
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 is the same index that addAllergy checks before sending drugId. A
                // null adapter removes suggestions, so the name becomes free text.
                if (position == 3) {
                    etAllergyName.setAdapter(searchAdapter);
                } else {
                    etAllergyName.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etAllergyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestions come from DrugSearchAdapter, so the item is cast to DrugDbModel.
                DrugDbModel item = (DrugDbModel) parent.getItemAtPosition(position);
                // A drug flagged with allergy 1 shows a warning and clears the field. drugId and
                // genericId then keep whatever an earlier pick set.
                if (item.getAllergy() == 1) {
                    toast(getString(R.string.drug_allergy_warning));
                    etAllergyName.getText().clear();
                } else {
                    drugId = item.getDId();
                    genericId = item.getGenericId();
                }
            }
        });

        //All Category list
        getCategory();
    }


    private void getCategory() {
        // With no network the request is skipped, allergeyCategoryData stays null, the spinner
        // stays empty and addAllergy returns at its bounds check.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

        Api.getInstance().getApiMethods().getCategoryList(params).enqueue(new Callback<AllergeyCategoryModel>() {
            @Override
            public void onResponse(Call<AllergeyCategoryModel> call, Response<AllergeyCategoryModel> response) {
                dismissProgressDialog();
                AllergeyCategoryModel allergeyCategoryModel = response.body();

                // Both the HTTP status and the body's status string "success" must pass before the
                // list is used.
                if (response.isSuccessful() && allergeyCategoryModel.getStatus().equals("success")) {
                    allergeyCategoryData = allergeyCategoryModel.getData();

                    Log.e("allergeyCategoryData", "Data " + new Gson().toJson(allergeyCategoryData));

                    if (allergeyCategoryData != null && allergeyCategoryData.size() > 0) {
                        ArrayList<String> category = new ArrayList<>();
                        // Names are added in list order so that the spinner index lines up with
                        // allergeyCategoryData for the lookup in addAllergy.
                        for (int i = 0; i < allergeyCategoryData.size(); i++) {
                            category.add(allergeyCategoryData.get(i).getName());
                        }

                        if (category.size() > 0) {
                            // The spinner adapter is attached 500 ms after the response arrives,
                            // not immediately.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog may be detached during the delay. getContext is
                                    // then null and the adapter is not created.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    //Allergies category list adapter set
                                    ArrayAdapter<String> adapter =
                                            new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, category);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerCategory.setAdapter(adapter);

                                }
                            }, 500);

                        }


                    }
                } else if (allergeyCategoryModel != null
                        && allergeyCategoryModel.getMessage().equals(getString(R.string.inactive_profile))) {
                    // Reached when the call or its status fails. If the message equals the
                    // inactive profile text, "inactiveUser" is published on RxBus for other
                    // listeners.
                    RxBus.publish("inactiveUser");
                }

            }

            @Override
            public void onFailure(Call<AllergeyCategoryModel> call, Throwable t) {
                // A network failure is only printed, so the spinner stays empty.
                dismissProgressDialog();
                t.printStackTrace();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                addAllergy();
                break;

            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    private void addAllergy() {
        Log.d("dsgrieutnj", "addAllergy: " + spinnerCategory.getSelectedItemPosition());
        Log.d("dsgrieutnj", "addAllergy: " + (spinnerCategory.getSelectedItemPosition() == 0 ? drugId : "0"));
        Log.d("dsgrieutnj", "addAllergy: " + genericId);

        Log.d("dsgrieutnj", "drugId: " + drugId);

        //Allergies category ID Selected
        int selectedPosition = spinnerCategory.getSelectedItemPosition();
        // Returns without any message when categories never loaded or nothing is selected
        // (position -1).
        if (allergeyCategoryData == null || selectedPosition < 0 || selectedPosition >= allergeyCategoryData.size()) {
            return;
        }
        String categoryID = allergeyCategoryData.get(selectedPosition).getId();

        Log.d("dsgrieutnj", "categoryID: " + categoryID);

        String name = etAllergyName.getText().toString();
        // An empty name puts an error on the field and sends nothing.
        if (name.isEmpty()) {
            etAllergyName.setError(String.format(getString(R.string.cannot_be_empty), getString(R.string.allergy_name)));
            return;
        }

        String category = String.valueOf(spinnerCategory.getSelectedItemPosition());


        AllergyModel model = new AllergyModel();
        model.setAllergieName(name);

        model.setCategory(String.valueOf(categoryID));
        // The drug id is sent only when the drug category at position 3 is selected; any other
        // position sends "0". drugId is set only by picking a suggestion, so drugId can still be
        // "0" here.
        model.setDrugId(spinnerCategory.getSelectedItemPosition() == 3 ? drugId : "0");


        // Maps the checked radio id to severityRange "1" (very mild) through "5". If nothing is
        // checked, severityRange is not set and severity keeps its earlier value.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.very_mild:
                model.setSeverityRange("1");
                severity = "1";
                break;
            case R.id.mild:
                model.setSeverityRange("2");
                severity = "2";
                break;
            case R.id.moderate:
                model.setSeverityRange("3");
                severity = "3";
                break;
            case R.id.serve:
                model.setSeverityRange("4");
                severity = "4";
                break;
            case R.id.very_serve:
                model.setSeverityRange("5");
                severity = "5";
                break;
        }


        // Severity runs in reverse to the range: ranges 1 and 2 give "3", range 3 gives "2", and
        // anything else gives "1". For example, moderate sets range "3" and severity "2". On a
        // first use with no button checked, severity is still "0" and falls through to "1".
        if (severity.equals("1") || severity.equals("2")) {
            model.setSeverity("3");
        } else if (severity.equals("3")) {
            model.setSeverity("2");
        } else {
            model.setSeverity("1");
        }
        model.setUpdatedOn(TimeUtils.getTodayDateTime());
        // An id of "0" marks the model as a new record.
        model.setId("0");
        model.setGenericId(genericId);


        // categoryType decides which fragment class the parent is cast to, so the parent must
        // really be that class. Each branch reloads its own list through the static loadAllergies,
        // syncs a one-item list holding the model, then schedules reloads of the other four lists.
        if (categoryType.equals("1")) {
            AllergiesVeryMildFragment allergiesVeryMildFragment = ((AllergiesVeryMildFragment) getParentFragment());
            AllergiesVeryMildFragment.loadAllergies();
            ArrayList<AllergyModel> newAllergies = new ArrayList<>();
            newAllergies.add(model);
            allergiesVeryMildFragment.sync(newAllergies);

            // After 1500 ms the four other severity lists are reloaded through their static
            // loadAllergies methods.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    AllergiesMildFragment.loadAllergies();
                    AllergiesModerateFragment.loadAllergies();
                    AllergiesSevereFragment.loadAllergies();
                    AllergiesVerySevereFragment.loadAllergies();
                }
            }, 1500);
        } else if (categoryType.equals("2")) {
            // Same steps as the "1" branch, with the mild fragment as the parent.
            AllergiesMildFragment allergiesMildFragment = ((AllergiesMildFragment) getParentFragment());
            AllergiesMildFragment.loadAllergies();
            ArrayList<AllergyModel> newAllergies = new ArrayList<>();
            newAllergies.add(model);
            allergiesMildFragment.sync(newAllergies);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AllergiesVeryMildFragment.loadAllergies();
                    AllergiesModerateFragment.loadAllergies();
                    AllergiesSevereFragment.loadAllergies();
                    AllergiesVerySevereFragment.loadAllergies();
                }
            }, 1500);
        } else if (categoryType.equals("3")) {
            // Same steps, with the moderate fragment as the parent; the other four lists are
            // reloaded after the delay.
            AllergiesModerateFragment allergiesModerateFragment = ((AllergiesModerateFragment) getParentFragment());
            AllergiesModerateFragment.loadAllergies();
            ArrayList<AllergyModel> newAllergies = new ArrayList<>();
            newAllergies.add(model);
            allergiesModerateFragment.sync(newAllergies);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AllergiesVeryMildFragment.loadAllergies();
                    AllergiesMildFragment.loadAllergies();
                    AllergiesSevereFragment.loadAllergies();
                    AllergiesVerySevereFragment.loadAllergies();
                }
            }, 1500);
        } else if (categoryType.equals("4")) {
            // Same steps, with the severe fragment as the parent.
            AllergiesSevereFragment allergiesSevereFragment = ((AllergiesSevereFragment) getParentFragment());
            AllergiesSevereFragment.loadAllergies();
            ArrayList<AllergyModel> newAllergies = new ArrayList<>();
            newAllergies.add(model);
            allergiesSevereFragment.sync(newAllergies);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AllergiesVeryMildFragment.loadAllergies();
                    AllergiesModerateFragment.loadAllergies();
                    AllergiesMildFragment.loadAllergies();
                    AllergiesVerySevereFragment.loadAllergies();
                }
            }, 1500);
        } else if (categoryType.equals("5")) {
            // Same steps, with the very severe fragment as the parent.
            AllergiesVerySevereFragment allergiesVerySevereFragment =
                    ((AllergiesVerySevereFragment) getParentFragment());
            AllergiesVerySevereFragment.loadAllergies();
            ArrayList<AllergyModel> newAllergies = new ArrayList<>();
            newAllergies.add(model);
            allergiesVerySevereFragment.sync(newAllergies);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AllergiesVeryMildFragment.loadAllergies();
                    AllergiesModerateFragment.loadAllergies();
                    AllergiesSevereFragment.loadAllergies();
                    AllergiesMildFragment.loadAllergies();
                }
            }, 1500);
        }

        // Runs for every path that passes validation, including a categoryType that matched no
        // branch.
        dismiss();
    }
}
