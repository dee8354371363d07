/*
 * Drives a two-screen lab investigation form. It fetches three question lists (step1, step2,
 * step3) for the chosen language and shows the anthropometric and physiologic rows first. On NEXT
 * it swaps in the lab-value rows, and on SAVE it posts every filled field with today's date. Field
 * values are read from the static editTextList, which the text watcher, the Calculate handler and
 * the save step all scan, matching fields by view id (1 weight, 2 height, 3 BMI). The static
 * height, weight and BMI_Str strings carry the BMI inputs between those scans, and the OK button's
 * text records which screen is showing.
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
import android.widget.TableRow;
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

/**
 * Handles clicks for the OK and Cancel buttons wired in initView, plus a time view id that opens a
 * time picker if a view with that id is routed here.
 */
public class ImagingFragment extends BaseFragment implements View.OnClickListener {

    TextView calButton;
    protected View rootView;
    TableLayout tableLayout;
    protected Button btnCancel, btnOk;
    /**
     * Static so the static textWatcher can reach it. It outlives any one fragment, so it is
     * emptied in onCreateView and onDestroyView to drop fields from an earlier view.
     */
    public static List<EditText> editTextList = new ArrayList<>();
    /**
     * Request body for sync. The same map is reused, so each save overwrites the auth_key, date
     * and data entries rather than adding new keys.
     */
    HashMap<String, Object> map = new HashMap<>();
    LbEditTableRow lbTableRow;
    private String selectedLanForCovid = null;
    /**
     * Kept from the response so a later NEXT press can build the lab-value rows. It stays null
     * until a successful response arrives.
     */
    List<InvestigationAddTestResponse.Step3> step3;
    /**
     * Rebuilt on each SAVE press: cleared, then filled with one entry per non-empty field.
     */
    public static List<SaveTest> saveTests = new ArrayList<>();
    /**
     * Only BMI_Str has an initializer. Height and weight start as null and are first set from the
     * first two step1 default values.
     */
    public static String height, weight, BMI_Str = "0";


    /**
     * Requires an arguments bundle whose "Lang" string is sent with the fetch. The list is cleared
     * before retrieveData so only fields from this view are tracked.
     */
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
    /**
     * Runs asynchronously through the Api callback. If the call fails or returns no details,
     * nothing is drawn: the table keeps its layout content and the OK button keeps its layout
     * text.
     */
    void retrieveData() {
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        Api.getInstance().getFattyLiverLabInvestigationTests(authKey, selectedLanForCovid, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean isSuccessful, Object response) {
                if (!isAdded()) return; // the user has left the form
                Log.d("aukyewqje", "OnResponseObtained: " + isSuccessful);
                InvestigationAddTestResponse.InvestigationDetails investigationAddTest = null;
                if (isSuccessful) {
                    investigationAddTest = (InvestigationAddTestResponse.InvestigationDetails) response;
                }
                String investigation = new Gson().toJson(investigationAddTest);
                Log.e("aukyewqje", "OnResponseObtained: " + investigation);
                if (investigationAddTest != null) {
                    List<InvestigationAddTestResponse.Step1> step1 = investigationAddTest.getStep1();
                    List<InvestigationAddTestResponse.Step2> step2 = investigationAddTest.getStep2();
                    step3 = investigationAddTest.getStep3();
                    // Weight comes from the first step1 item and height from the second, the same
                    // order the watcher uses for ids 1 and 2. This means step1 needs at least two
                    // items here.
                    weight = step1.get(0).getdefaultValue();
                    height = step1.get(1).getdefaultValue();
                    Log.e("weight","weight " + weight);
                    Log.e("height","height " + height);
                    try {
                        // Builds a starting BMI from the two defaults. A null or non-numeric value
                        // throws inside the try and leaves BMI_Str as it was, "0" on first use.
                        if (!height.equals("") && !weight.equals("")){
                            BMI_Str = LbUtils.calculateBmi(Double.parseDouble(height), Double.parseDouble(weight)) + "";
                        }
                    } catch (Exception e){

                    }

                    // Empties the table before adding headings and rows, so the rendered form
                    // holds only this response's questions.
                    tableLayout.removeAllViews();

                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setTextSize(16);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setText("ANTHROPOMETRIC MEASUREMENTS");
                    textView.setPadding(0, 0, 0, 10);
                    tableLayout.addView(textView);

                    for (int i = 0; i < step1.size(); i++) {
                        String Question = step1.get(i).getQuestion();
                        String NormalRange = step1.get(i).getNormalRange();
                        String IqID = step1.get(i).getIqId();
                        String OptionType = step1.get(i).getdefaultValue();
                        // The third step1 row shows the computed BMI_Str instead of its own
                        // default value. The Calculate view created here is the one whose click
                        // listener is set after the loops.
                        if (i == 2){
                            String BMI = BMI_Str;
                            calButton = new TextView(getContext());
                            calButton.setTextColor(getResources().getColor(R.color.white));
                            calButton.setBackground(getResources().getDrawable(R.drawable.selector_ok_green_rect));
                            calButton.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                            calButton.setPadding(5, 5, 5, 5);
                            calButton.setText("Calculate");
                            // IqID must be an integer string. Integer.parseInt throws
                            // NumberFormatException otherwise, and nothing here catches it.
                            TableRow tableRow = lbTableRow.getTableRow(Question, NormalRange, BMI, Integer.parseInt(IqID));
                            tableLayout.addView(tableRow);
                        } else {
                            TableRow tableRow = lbTableRow.getTableRow(Question, NormalRange, OptionType, Integer.parseInt(IqID));
                            tableLayout.addView(tableRow);
                        }
                    }

                    TextView heading_physiologic_parameter = new TextView(getContext());
                    heading_physiologic_parameter.setTextSize(16);
                    heading_physiologic_parameter.setTextColor(getResources().getColor(R.color.black));
                    heading_physiologic_parameter.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    heading_physiologic_parameter.setText("PHYSIOLOGIC PARAMETERS ");
                    heading_physiologic_parameter.setPadding(0, 0, 0, 10);
                    tableLayout.addView(heading_physiologic_parameter);

                    for (int i = 0; i < step2.size(); i++) {
                        String Question = step2.get(i).getQuestion();
                        String NormalRange = step2.get(i).getNormalRange();
                        String IqID = step2.get(i).getIqId();
                        String OptionType = step2.get(i).getdefaultValue();

                        TableRow tableRow = lbTableRow.getTableRow(Question, NormalRange, OptionType, Integer.parseInt(IqID));

                        tableLayout.addView(tableRow);
                    }
                    // Marks the first screen. onClick reads this text to decide whether OK
                    // advances to the lab values or saves.
                    btnOk.setText("NEXT");

                    // Repeats the watcher's recompute but writes BMI into field 3 whenever both
                    // inputs parse. Fields 1 and 2 update height and weight only if the loop
                    // visits them before field 3; otherwise the previous values are used.
                    calButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for(EditText editText:editTextList){
                                if (!editText.getText().toString().equals("")){

                                    String id = String.valueOf(editText.getId());
                                    String lable = editText.getText().toString();
                                    Log.e("Edit text", "Id " + id + " Lable " + lable);
                                    if (id.equals("1")){
                                        weight = lable;
                                    }
                                    if (id.equals("2")){
                                        height = lable;
                                    }
                                    if (id.equals("3")){
                                        try {
                                            if (!height.equals("") && !weight.equals("")){
                                                BMI_Str = LbUtils.calculateBmi(Double.parseDouble(height), Double.parseDouble(weight)) + "";
                                                Log.e("BMI_Str","BMI_Str " + BMI_Str);
                                                editText.setText(BMI_Str);
                                            }
                                        } catch (Exception e){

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

    // Keeps weight (id 1) and height (id 2) in sync and refreshes the BMI field (id 3)
    public static TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        // Fires after any edit in a field carrying this watcher and rescans every tracked field,
        // not just the edited one.
        @Override
        public void afterTextChanged(Editable editable) {

            // One pass copies ids 1 and 2 into weight and height, then recomputes BMI when it
            // reaches id 3. Empty fields are skipped, so clearing weight or height keeps the last
            // non-empty value in the static string.
            for(EditText editText:editTextList){
                if (!editText.getText().toString().equals("")){

                    String id = String.valueOf(editText.getId());
                    String lable = editText.getText().toString();
                    Log.e("Edit text", "Id " + id + " Lable " + lable);
                    if (id.equals("1")){
                        weight = lable;
                    }
                    if (id.equals("2")){
                        height = lable;
                    }
                    if (id.equals("3")){
                        try {
                            if (!height.equals("") && !weight.equals("")){
                                BMI_Str = LbUtils.calculateBmi(Double.parseDouble(height), Double.parseDouble(weight)) + "";
                                Log.e("BMI_Str","BMI_Str " + BMI_Str);
                                // setText on the BMI field triggers the watcher again if it is
                                // attached there. In that nested call the field's text equals the
                                // edited text, so setText is skipped and the recursion stops after
                                // one round.
                                if (!lable.equals(editable.toString())){
                                    editText.setText(BMI_Str);
                                }
                            }
                        } catch (Exception e){

                        }
                    }
                }
            }
        }
    };

    /**
     * Treats height as centimetres and divides by 100 before squaring. For example, 170 and 70
     * give 70 / (1.7 × 1.7) ≈ 24.22. Float.valueOf throws NumberFormatException on non-numeric
     * text, and the result is also shown in a toast.
     */
    private Float calculateBMI(String height_str, String Weight_str) {
        float height = Float.valueOf(height_str) / 100;
        float weight = Float.valueOf(Weight_str);
        float bmi = weight / (height * height);
        Toast.makeText(getActivity(),"BMI " + bmi,Toast.LENGTH_SHORT).show();
        return bmi;
    }

    /**
     * The OK button's text selects the branch. Before the fetch sets NEXT, the button keeps its
     * layout text, so a press then takes the save branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvTime){
            TimePickerFragmentDialog.newInstance(true).show(getChildFragmentManager(),"");
        }
        v.getId();
        if (v.getId() == R.id.btnOk) {
            Log.e("edittext", "Size " + editTextList.size());
            // Switches to the second screen by relabelling the button SAVE and replacing the table
            // with the step3 rows. It relies on step3 having been set by a successful fetch.
            if (btnOk.getText().toString().equals("NEXT")){
                btnOk.setText("SAVE");
                TextView textView = new TextView(getContext());
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(16);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setText("LAB VALUES");
                // removeAllViews does not touch editTextList. Fields tracked for the first screen
                // therefore stay in the list, and their values are still collected on SAVE.
                tableLayout.removeAllViews();
                tableLayout.addView(textView);
                for (int i = 0; i < step3.size(); i++) {
                    String Question = step3.get(i).getQuestion();
                    String NormalRange = step3.get(i).getNormalRange();
                    String IqID = step3.get(i).getIqId();
                    String OptionType = step3.get(i).getdefaultValue();
                    TableRow tableRow = lbTableRow.getTableRow(Question, NormalRange, OptionType, Integer.parseInt(IqID));
                    tableLayout.addView(tableRow);
                }
            } else {
                // Collects every tracked field. The builder only concatenates all texts for the
                // log, while saveTests keeps the non-empty ones.
                saveTests.clear();
                StringBuilder stringBuilder = new StringBuilder();
                for(EditText editText:editTextList){
                    stringBuilder.append(editText.getText().toString());
                    // Empty fields are skipped. Each kept field is stored as its view id,
                    // converted to a string, paired with its text.
                    if (!editText.getText().toString().equals("")){

                        String id = String.valueOf(editText.getId());
                        String lable = editText.getText().toString();
                        saveTests.add(new SaveTest(id,lable));
                        Log.e("Edit text", "Id " + editText.getId() + " Lable " + editText.getText().toString());
                    }
                }
                Log.e("Edit text", "Id " + saveTests);
                if (!saveTests.isEmpty()) {
                    // Formats today's date as year, month and day with no zero padding, so
                    // single-digit months and days stay one digit.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                    String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                    System.out.println("Report Date: " + currentDateandTime);
                    Log.e("Edit text", "Lable " + stringBuilder);
                    Log.e("Edit text", "Map " + new Gson().toJson(saveTests));
                    map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
                    map.put("date",currentDateandTime);
                    map.put("data",saveTests);
                    // Sends only when at least one field has a value. Otherwise the user is asked
                    // to add values and nothing is posted.
                    sync();
                } else {
                    Toast.makeText(getContext(), "Please add values", Toast.LENGTH_SHORT).show();
                }
            }

        }
        if (v.getId() == R.id.btnCancel) {
            getActivity().finish();
        }

    }

    /**
     * Checks connectivity first and returns with a toast without calling the server. Otherwise it
     * posts the shared map asynchronously.
     */
    public void sync() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        Call<BaseResponse> responseCall = Api.getInstance().getApiMethods().addInvestigation(map
        );
        responseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                if (!isAdded()) return; // the user has left the form
                BaseResponse investigationAddTest = response.body();
                // A non-2xx reply leaves body() null, so the else branch shows a general error.
                if (response.isSuccessful() && investigationAddTest.isSuccess()) {
                    // On success, opens the investigation detail screen with fixed extras and
                    // finishes this activity, so the form is not left on the back stack.
                    Intent intent = new Intent(getContext(), InvestigationdetailActivity.class);
                    intent.putExtra("category", 9);
                    intent.putExtra("Lang", "Eng");
                    intent.putExtra("SelectedOption", "0");
                    // FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing
                    // instance of the detail activity in the task instead of stacking a new copy
                    // on them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    if (investigationAddTest == null) {
                        if (isAdded()) toast(getString(R.string.something_went_wrong));
                    } else if (investigationAddTest.getMessage().equals(getString(R.string.inactive_profile))) {
                        // A reply whose message equals the inactive_profile string is broadcast as
                        // "inactiveUser" on RxBus instead of being shown. Any other message is
                        // shown as a toast.
                        RxBus.publish("inactiveUser");
                    }
                    else {
                        toast(investigationAddTest.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Covers network errors and failures to read the response. The toast is shown only
                // while the fragment is still attached.
                dismissProgressDialog();
                t.printStackTrace();
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    /**
     * One submitted answer. Gson uses the field names, so the logged JSON carries test_id and
     * result keys for each entry in saveTests.
     */
    class SaveTest {
        String test_id, result;

        public SaveTest(String id, String value){
            this.test_id = id;
            this.result = value;
        }

        public void saveId(String id) {
            this.test_id = id;
        }

        public String getId() {
            return test_id;
        }

        public void saveValue(String value) {
            this.result = value;
        }

        public String getValue() {
            return result;
        }
    }
}
