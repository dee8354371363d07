/*
 * Builds a three-page health-measurement form in a TableLayout from a server questionnaire and
 * posts the values entered. retrieveData fetches tests for the "Lang" argument, draws the step 1
 * anthropometric rows and step 2 physiologic rows, and labels the OK button NEXT. Pressing NEXT
 * swaps in the step 3 lab rows and relabels the button SAVE. Pressing SAVE turns every non-empty
 * EditText into a SaveTest, fills map and calls sync. The static editTextList, weight, height and
 * BMI_Str are shared with the static textWatcher, which writes a BMI from fields 1 and 2 into
 * field 3.
 */
package fragments.lifestreams;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.Api;

import com.fastaccess.datetimepicker.TimePickerFragmentDialog;
import com.google.gson.Gson;

import fragments.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import models.responseModel.BaseResponse;
import models.responseModel.InvestigationAddTestResponse;

import rc.lifebee.InvestigationdetailActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.LbEditTableRow;
import utils.LbUtils;
import utils.NetWorkUtils;

public class InvestigationFragment extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected Button btnCancel;
    protected Button btnOk;
    TableLayout tableLayout;
    /**
     * Language code read from the "Lang" argument in onCreateView and passed to the test request;
     * getArguments must return a bundle or onCreateView throws.
     */
    private String selectedLanForCovid=null;
    /**
     * Static, so it is shared by every instance and by the static textWatcher; it is emptied in
     * both onCreateView and onDestroyView so fields from an earlier view are not read.
     */
    public static List<EditText> editTextList = new ArrayList<>();
    /**
     * Request body for addInvestigation, filled with auth_key, date and data just before sync; it
     * is reused across saves, so each put replaces the previous value for that key.
     */
    HashMap<String, Object> map = new HashMap<>();

    /**
     * Filled on SAVE from the non-empty fields and cleared at the start of each save, so pressing
     * SAVE twice does not send duplicate entries.
     */
    public static List<SaveTest> saveTests = new ArrayList<>();
    /**
     * Lab rows kept from the response so the NEXT press can draw them later; null until a request
     * succeeds.
     */
    List<InvestigationAddTestResponse.Step3> step3;
    /**
     * Weight and height stay raw strings, first from the step 1 defaults and then from field text,
     * and are parsed only when a BMI is computed.
     */
    public static String height;
    public static String weight;
    LbEditTableRow lbTableRow;
    /**
     * Last computed BMI as text; it starts at "0" and keeps its previous value whenever parsing or
     * calculation throws.
     */
    public static String BMI_Str = "0";
    /**
     * Green label used as a recalculate button; it is created while drawing the third step 1 row
     * and gets its click handler only after both sections are drawn.
     */
    TextView calButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_investigation, container, false);
        initView(rootView);
        tableLayout = rootView.findViewById(R.id.tableLayout);
        selectedLanForCovid = getArguments().getString("Lang");
        lbTableRow = new LbEditTableRow(getContext());
        editTextList.clear();
        retrieveData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        editTextList.clear();
        super.onDestroyView();
    }

    private void initView(View rootView) {
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnOk = rootView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    void retrieveData() {
        String auth_key = AppPrefs.getInstance(getContext()).getAuthKey();

        Api.getInstance().getFattyLiverLabInvestigationTests(auth_key, selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean status, Object body) {
                if (!isAdded()) return; // the user has left the form
                Log.d("aukyewqje", "OnResponseObtained: "+status);



                InvestigationAddTestResponse.InvestigationDetails investigationDetails;

                // A false status leaves investigationDetails null, so the block below is skipped
                // and nothing is drawn into the table.
                if (status) {
                    investigationDetails= (InvestigationAddTestResponse.InvestigationDetails) body;
                }else investigationDetails = null;

                Log.e("aukyewqje", "OnResponseObtained: "+new Gson().toJson(investigationDetails ));

                if (investigationDetails != null) {

                    List<InvestigationAddTestResponse.Step1> step1 = investigationDetails.getStep1();
                    List<InvestigationAddTestResponse.Step2> step2 = investigationDetails.getStep2();
                    step3 = investigationDetails.getStep3();

                    // Step 1 must have at least two entries: index 0 supplies the weight and index
                    // 1 the height, otherwise get throws.
                    weight = step1.get(0).getdefaultValue();
                    height = step1.get(1).getdefaultValue();
                    Log.e("weight", "weight " + weight);
                    Log.e("height", "height " + height);



                    // Any failure, such as non-numeric text or a null default, is swallowed, and
                    // BMI_Str keeps its last value, "0" on first use.
                    try {
                        if (!height.equals("") && !weight.equals("")) {
                            BMI_Str = "" + LbUtils.calculateBmi(Double.parseDouble(height), Double.parseDouble(weight));
                        }
                    } catch (Exception e) {
                    }

                    // Clearing first means a repeated response replaces the rows instead of
                    // appending a second copy.
                    tableLayout.removeAllViews();
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setTextSize(16);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setText("ANTHROPOMETRIC MEASUREMENTS");
                    textView.setPadding(0, 0, 0, 10);
                    tableLayout.addView(textView);
                    // Each iq_id must parse as an integer, or Integer.parseInt throws and the rest
                    // of the form is not drawn.
                    for (int i = 0; i < step1.size(); i++) {
                        String question = step1.get(i).getQuestion();
                        String normalRange = step1.get(i).getNormalRange();
                        String iq_id = step1.get(i).getIqId();
                        String def_value = step1.get(i).getdefaultValue();
                        // The third row is the BMI, filled with the computed value
                        if (i == 2) {
                            Log.d("check value def", "defalt valu" + BMI_Str);
                            calButton = new TextView(getContext());
                            calButton.setTextColor(getResources().getColor(R.color.white));
                            calButton.setBackground(getResources().getDrawable(R.drawable.selector_ok_green_rect));
                            calButton.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                            calButton.setPadding(5, 5, 5, 5);
                            calButton.setText("Calculate");

                            tableLayout.addView(lbTableRow.getTableRow(question, normalRange, BMI_Str, Integer.parseInt(iq_id)));

                        } else {

                            tableLayout.addView(lbTableRow.getTableRow(question, normalRange, def_value, Integer.parseInt(iq_id)));

                        }
                    }

                    TextView paramsHeader = new TextView(getContext());
                    paramsHeader.setTextSize(16);
                    paramsHeader.setTextColor(getResources().getColor(R.color.black));
                    paramsHeader.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    paramsHeader.setText("PHYSIOLOGIC PARAMETERS ");
                    paramsHeader.setPadding(0, 0, 0, 10);
                    tableLayout.addView(paramsHeader);
                    for (int i = 0; i < step2.size(); i++) {
                        String question = step2.get(i).getQuestion();
                        String normalRange = step2.get(i).getNormalRange();
                        String iq_id = step2.get(i).getIqId();
                        String def_value = step2.get(i).getdefaultValue();
                        tableLayout.addView(lbTableRow.getTableRow(question, normalRange, def_value, Integer.parseInt(iq_id)));
                    }
                    // The button label doubles as page state, which onClick reads to choose
                    // between showing the lab rows and saving.
                    btnOk.setText("NEXT");
                    // Step 1 must have a third entry, because calButton is created only while
                    // drawing index 2.
                    calButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fields are scanned in list order, so weight (id 1) and height (id 2)
                            // are picked up in the same pass only if they come before the BMI
                            // field (id 3); empty fields are skipped and leave earlier values in
                            // place.
                            for (EditText editText : editTextList) {
                                if (!editText.getText().toString().equals("")) {
                                    String id = String.valueOf(editText.getId());
                                    String editLable = editText.getText().toString();
                                    Log.e("Edit text", "Id " + id + " Lable " + editLable);

                                    if (id.equals("1")) {
                                        weight = editLable;
                                    }
                                    if (id.equals("2")) {
                                        height = editLable;
                                    }
                                    // The BMI field is rewritten only when both strings are
                                    // non-empty; a parse error leaves it unchanged.
                                    if (id.equals("3")) {
                                        try {
                                            if (!height.equals("") && !weight.equals("")) {
                                                BMI_Str = "" + LbUtils.calculateBmi(Double.parseDouble(height), Double.parseDouble(weight));
                                                Log.e("BMI_Str", "BMI_Str " + BMI_Str);
                                                editText.setText(BMI_Str);

                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }

                        }
                    });

                }

            }
        });

    }

    // Keeps weight/height in sync with the inputs and refreshes the BMI field (id 3)
    public static TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The source field is not found by reference; the whole list is rescanned on every
            // change, with ids 1 and 2 updating the static weight and height and id 3 receiving
            // the new BMI.
            for (EditText editText : editTextList) {
                if (!editText.getText().toString().equals("")) {
                    String id = String.valueOf(editText.getId());
                    String editLable = editText.getText().toString();
                    Log.e("Edit text", "Id " + id + " Lable " + editLable);
                    if (id.equals("1")) {
                        weight = editLable;
                    }
                    if (id.equals("2")) {
                        height = editLable;
                    }
                    if (id.equals("3")) {
                        try {
                            if (!height.equals("") && !weight.equals("")) {
                                BMI_Str = "" + LbUtils.calculateBmi(Double.parseDouble(height), Double.parseDouble(weight));
                                Log.e("BMI_Str", "BMI_Str " + BMI_Str);
                                // setText is skipped when the BMI field already holds the text
                                // that was just edited, so a value typed into that field itself is
                                // not overwritten; if this watcher is attached to that field,
                                // setText would call this method again.
                                if (!editLable.equals(s.toString())) {
                                    editText.setText(BMI_Str);
                                }

                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

        }
    };

    /**
     * Height is taken as centimetres and divided by 100, then weight is divided by the square of
     * that; for "170" and "68" this gives 68 / (1.7 × 1.7) ≈ 23.53, which is also shown in a
     * toast. Float.valueOf throws on non-numeric text.
     */
    private Float calculateBMI(String heightIn, String WeightIn) {
        float heightCal, weightCal, bmi;
        heightCal = (Float.valueOf(heightIn)) / 100;
        weightCal = (Float.valueOf(WeightIn));
        bmi = weightCal / (heightCal * heightCal);
        Toast.makeText(getActivity(), "BMI " + bmi, Toast.LENGTH_SHORT).show();
        return bmi;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // A click on a view with id tvTime opens the time picker through the child fragment
        // manager.
        if (v.getId() == R.id.tvTime) {
            TimePickerFragmentDialog timePickerFragmentDialog = TimePickerFragmentDialog.newInstance(true);
            timePickerFragmentDialog.show(getChildFragmentManager(), "");
        }

        if (v.getId() == R.id.btnOk) {
            Log.e("edittext", "Size " + editTextList.size());
            // NEXT means steps 1 and 2 are on screen; any other label means the lab page is
            // showing and the values are saved.
            if (btnOk.getText().toString().equals("NEXT")) {
                btnOk.setText("SAVE");
                TextView textView = new TextView(getContext());
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(16);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setText("LAB VALUES");
                // The step 1 and 2 rows are replaced by the step 3 lab rows; step3 must already
                // have been set by a successful response.
                tableLayout.removeAllViews();
                tableLayout.addView(textView);
                for (int i = 0; i < step3.size(); i++) {
                    String question = step3.get(i).getQuestion();
                    String normalRange = step3.get(i).getNormalRange();
                    String iq_id = step3.get(i).getIqId();
                    String def_value = step3.get(i).getdefaultValue();
                    tableLayout.addView(lbTableRow.getTableRow(question, normalRange, def_value, Integer.parseInt(iq_id)));
                }
            } else {
                saveTests.clear();
                StringBuilder stringBuilder = new StringBuilder();
                // Each non-empty field becomes a SaveTest whose test_id is the field's view id;
                // empty fields are left out, and if every field is empty a toast is shown instead
                // of sending.
                for (EditText editText : editTextList) {
                    stringBuilder.append(editText.getText().toString());
                    if (!editText.getText().toString().equals("")) {
                        String id = String.valueOf(editText.getId());
                        String editLable = editText.getText().toString();
                        saveTests.add(new SaveTest(id, editLable));

                        Log.e("Edit text", "Id " + editText.getId() + " Lable " + editText.getText().toString());
                    }

                }
                Log.e("Edit text", "Id " + saveTests);
                if (!saveTests.isEmpty()) {
                    // The pattern does not pad the month or day, so the fifth of March is
                    // formatted as year-3-5.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                    String currentDate = sdf.format(Calendar.getInstance().getTime());
                    System.out.println("Report Date: " + currentDate);

                    Log.e("Edit text", "Lable " + stringBuilder);
                    Log.e("Edit text", "Map " + new Gson().toJson(saveTests));
                    map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
                    map.put("date", currentDate);
                    map.put("data", saveTests);
                    sync();
                } else {
                    Toast.makeText(getContext(), "Please add values", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Cancel finishes the host activity, and any unsaved input is lost.
        if (viewId == R.id.btnCancel){
            getActivity().finish();
        }
    }

    /**
     * Shows a connection toast and returns when offline; otherwise it posts map, which onClick
     * must fill first.
     */
    public void sync() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        Api.getInstance().getApiMethods().addInvestigation(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (!isAdded()) return; // the user has left the form
                BaseResponse baseResponse = response.body();

                // A null body combined with an unsuccessful response shows a general error in the
                // else branch.
                if (response.isSuccessful() && baseResponse.isSuccess()) {
                    // On success it opens InvestigationdetailActivity with category 9, Lang "Eng"
                    // and option "0", clears the activities above it, then finishes the current
                    // activity.
                    Intent intent = new Intent(getContext(), InvestigationdetailActivity.class);
                    intent.putExtra("category", 9);
                    intent.putExtra("Lang", "Eng");
                    intent.putExtra("SelectedOption", "0");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    if (baseResponse == null) {
                        if (isAdded()) toast(getString(R.string.something_went_wrong));
                    } else if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                        RxBus.publish("inactiveUser");
                    } else toast(baseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    /**
     * Pairs a field's view id with its entered text; Gson, as used for the log line, serializes it
     * with test_id and result keys.
     */
    class SaveTest {
        String test_id;
        String result;

        public SaveTest(String test_id, String result) {
            this.test_id = test_id;
            this.result = result;
        }

        public void saveId(String id) {
            this.test_id = id;
        }

        public String getId() {
            return this.test_id;
        }

        public void saveValue(String value) {
            this.result = value;
        }

        public String getValue() {
            return this.result;
        }
    }
}
