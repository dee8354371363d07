/*
 * Shows a two-page serum biomarker entry form, fills it with defaults from the server and posts
 * the entered values back. onCreateView reads the "Lang" argument and calls retrieveData, which
 * stores six step lists, builds the first page from steps 1 and 2, and sets the OK button text to
 * NEXT. onClick uses that button text as the page state: on NEXT it builds the second page from
 * steps 3 to 6, and on SAVE it gathers every non-empty field in editTextList into saveTests and
 * the request map before sync sends them. The static editTextList, weight, height and BMI_Str are
 * shared by the static text watcher, the Calculate handler and the save step.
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
import models.responseModel.SerumDataResponse;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.SerumBiomarkersActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.LbEditTableSerumRow;
import utils.LbUtils;
import utils.NetWorkUtils;

public class SerumBiomarkerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it outlives any single fragment instance; it is cleared when the view is created
     * and when it is destroyed. Nothing in this class adds to it: the watcher, the Calculate
     * handler and the save step only read it.
     */
    public static List<EditText> editTextList = new ArrayList<>();
    /**
     * Steps 3 to 6 are kept from the server response so the NEXT click can build the second page
     * without another request.
     */
    List<SerumDataResponse.Step4> step4;
    List<SerumDataResponse.Step3> step3;
    List<SerumDataResponse.Step5> step5;
    List<SerumDataResponse.Step6> step6;
    /**
     * Rebuilt from scratch on each SAVE click and put into map under "data".
     */
    public static List<SaveTest> saveTests = new ArrayList<>();
    protected View rootView;
    protected Button btnCancel;
    protected Button btnOk;
    LbEditTableSerumRow lbTableRow;
    TableLayout tableLayout;
    /**
     * Static so the static textWatcher can read and write them; BMI_Str starts as "0" and is shown
     * in the third first-page row, while weight and height stay null until the server defaults or
     * edited fields set them.
     */
    public static String BMI_Str = "0",weight,height;
    /**
     * Request body for sync; it is reused across saves, and each save overwrites the same three
     * keys.
     */
    HashMap<String, Object> map = new HashMap<>();
    TextView calButton;
    private String selectedLanForCovid = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_investigation, container, false);
        initView(rootView);
        tableLayout = rootView.findViewById(R.id.tableLayout);
        // The fragment must have arguments with a "Lang" entry; the value is sent as the language
        // of the biomarker request.
        selectedLanForCovid = getArguments().getString("Lang");
        lbTableRow = new LbEditTableSerumRow(getContext());
        // Cleared before the table is built so fields from an earlier instance of this fragment
        // don't reach the watcher or the save.
        editTextList.clear();
        retrieveData();

        return rootView;

    }

    @Override
    public void onDestroyView() {
        editTextList.clear();
        super.onDestroyView();
    }

    private void initView(View view) {
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

    }

    /**
     * On any edit it rescans every field: a non-empty field with id 1 sets weight, id 2 sets
     * height, and id 3 gets a BMI from LbUtils.calculateBmi(height, weight). For example, a field
     * with id 2 and text "175" sets height to "175" before field 3 is recomputed.
     */
    public static TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Fields are visited in list order, so the BMI for field 3 only uses the newest weight
            // and height if the fields with ids 1 and 2 come before it in the list.
            for (EditText view1 : editTextList) {
                if (!view1.getText().toString().equals("")) {
                    String id = String.valueOf(view1.getId());
                    String Lable = view1.getText().toString();
                    Log.e("Edit text", "Id " + id + " Lable " + Lable);
                    if (id.equals("1")) {
                        weight = Lable;
                    }
                    if (id.equals("2")) {
                        height = Lable;
                    }
                    if (id.equals("3")) {
                        // A null or empty height or weight, or text that doesn't parse as a
                        // number, lands in the empty catch and leaves BMI_Str unchanged.
                        try {
                            if (!height.equals("") && !weight.equals("")) {
                                BMI_Str = ""+LbUtils.calculateBmi(Double.parseDouble(height),Double.parseDouble(weight));
                                Log.e("BMI_Strhhhhh", "BMI_Str246 " + BMI_Str);
                                // When the user is typing in field 3 itself, its text equals the
                                // edited text and the typed value is kept; if this watcher is
                                // attached to field 3, the setText here fires the watcher again.
                                if (!(Lable.equals(s.toString()))) {
                                    view1.setText(BMI_Str);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    };

    void retrieveData() {

        String auth = AppPrefs.getInstance(getContext()).getAuthKey();
        // Passes an empty string as the third argument; the callback gets either success false or
        // a response object to cast.
        Api.getInstance().getFattyLiverSerumBiomarkers(auth,selectedLanForCovid, "", new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object response) {
                if (!isAdded()) return; // the user has left the form
                Log.d("aukyewqje", "OnResponseObtained: "+success);
                SerumDataResponse.InvestigationDetails investigationDetails = null;

                if (success) {
                    // The response is only cast when success is true; otherwise
                    // investigationDetails stays null and nothing on screen changes.
                    investigationDetails = (SerumDataResponse.InvestigationDetails) response;
                }
                Log.e("aukyewqje", "OnResponseObtained: " + new Gson().toJson(investigationDetails));
                if (investigationDetails != null) {
                    List<SerumDataResponse.Step1> step1 = investigationDetails.getStep1();
                    List<SerumDataResponse.Step2> step2 = investigationDetails.getStep2();
                    step3 = investigationDetails.getStep3();
                    step4 = investigationDetails.getStep4();
                    step5 = investigationDetails.getStep5();
                    step6 = investigationDetails.getStep6();
                    // Step 1 needs at least three entries: the first two default values are taken
                    // as weight and height, and index 2 is the BMI row.
                    weight = step1.get(0).getdefaultValue();
                    height = step1.get(1).getdefaultValue();
                    Log.e("weight", "weight " + weight);
                    Log.e("height", "height " + height);
                    try {
                        if (!height.equals("") && !weight.equals("")) {
                            // Arguments go height first, then weight, the same order the watcher
                            // and the Calculate handler use.
                            BMI_Str = ""+LbUtils.calculateBmi(Double.parseDouble(height),Double.parseDouble(weight));

                        }
                    } catch (Exception e) {

                    }
                    // Removes rows from any earlier response before the first page is rebuilt.
                    tableLayout.removeAllViews();
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setTextSize(16);
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setText("NAFLD Fibrosis Score");
                    textView.setPadding(0,0,0,10);
                    tableLayout.addView(textView);
                    for (int i = 0; i < step1.size(); i++) {
                        String question = step1.get(i).getQuestion();
                        String normalRange = step1.get(i).getNormalRange();
                        String iqId = step1.get(i).getIqId();
                        String value = step1.get(i).getdefaultValue();
                        // The third row holds the computed BMI
                        if(i==2){
                            // The server default for this row is ignored; the row shows BMI_Str,
                            // which keeps its earlier value (initially "0") when the defaults are
                            // empty or unparseable.
                            String finalString = BMI_Str;
                            calButton = new TextView(getContext());
                            calButton.setTextColor(getResources().getColor(R.color.white));
                            calButton.setBackground(getResources().getDrawable(R.drawable.selector_ok_green_rect));
                            calButton.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                            calButton.setPadding(5,5,5,5);
                            calButton.setText("Calculate");
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // iqId, and nothing in this callback catches it.
                            tableLayout.addView(lbTableRow.getTableRow(question, normalRange, finalString, Integer.parseInt(iqId)));
                        }else {
                            tableLayout.addView(lbTableRow.getTableRow(question, normalRange, value, Integer.parseInt(iqId)));
                        }

                    }
                    TextView textView1 = new TextView(getContext());
                    textView1.setTextSize(16);
                    textView1.setTextColor(getResources().getColor(R.color.black));
                    textView1.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView1.setText("Fatty liver index ");
                    textView1.setPadding(0,0,0,10);
                    tableLayout.addView(textView1);

                    for (int i = 0; i < step2.size(); i++) {
                        String question = step2.get(i).getQuestion();
                        String normalRange = step2.get(i).getNormalRange();
                        String iqId = step2.get(i).getIqId();
                        String defaultValue = step2.get(i).getdefaultValue();
                        tableLayout.addView(lbTableRow.getTableRow(question, normalRange, defaultValue, Integer.parseInt(iqId)));

                    }
                    // onClick reads this label to choose between building the second page and
                    // saving.
                    btnOk.setText("NEXT");
                    // Recomputes BMI the same way as textWatcher, but always writes the result
                    // into field 3, with no comparison against edited text.
                    calButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (EditText view1 : editTextList) {
                                if (!view1.getText().toString().equals("")) {
                                    String id = String.valueOf(view1.getId());
                                    String Lable = view1.getText().toString();
                                    Log.e("Edit text", "Id " + id + " Lable " + Lable);
                                    if (id.equals("1")) {
                                        weight = Lable;
                                    }
                                    if (id.equals("2")) {
                                        height = Lable;
                                    }
                                    if (id.equals("3")) {
                                        try {
                                            if (!height.equals("") && !weight.equals("")) {
                                                BMI_Str = ""+LbUtils.calculateBmi(Double.parseDouble(height),Double.parseDouble(weight));
                                                Log.e("BMI_Str", "BMI_Str " + BMI_Str);
                                                view1.setText(BMI_Str);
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
    private Float calculateBMI(String weight,  String height) {
        float feetOrInches = Float.valueOf(weight);
        float meters = feetOrInches / 100;
        Float bmi = Float.valueOf(height) /(meters * meters);
        Toast.makeText(getActivity(), "BMI "+bmi, Toast.LENGTH_SHORT).show();
        return bmi;
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvTime) {
            TimePickerFragmentDialog fragment = TimePickerFragmentDialog.newInstance(true);

            fragment.show(getChildFragmentManager(), "");
        }
        if (view.getId() == R.id.btnOk) {
            Log.e("edittext", "Size " + editTextList.size());
            StringBuilder labels = new StringBuilder();
            // A NEXT label means the first page is showing; the label becomes SAVE so the next
            // click takes the save branch.
            if (btnOk.getText().toString().equals("NEXT")) {
                btnOk.setText("SAVE");
                TextView textView = new TextView(getContext());
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setTextSize(16);
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setText("FIB-4");
                textView.setPadding(0,0,0,10);
                // The first page's views are removed, but editTextList is not cleared here, so its
                // entries remain and are read at save time along with those of the second page.
                tableLayout.removeAllViews();
                tableLayout.addView(textView);
                // Each of the four sections is a bold heading followed by one row per step entry,
                // built the same way as the first page.
                for (int i = 0; i < step3.size(); i++) {
                    String question = step3.get(i).getQuestion();
                    String normalRange = step3.get(i).getNormalRange();
                    String iqId = step3.get(i).getIqId();
                    String defaultValue = step3.get(i).getdefaultValue();
                    tableLayout.addView(lbTableRow.getTableRow(question, normalRange, defaultValue, Integer.parseInt(iqId)));
                }
                TextView textView2 = new TextView(getContext());
                textView2.setTextColor(getResources().getColor(R.color.black));
                textView2.setTextSize(16);
                textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);
                textView2.setText("(APRI) AST to Platelet Ratio");
                textView2.setPadding(0,0,0,10);
                tableLayout.addView(textView2);
                for (int i = 0; i < step4.size(); i++) {
                    String question = step4.get(i).getQuestion();
                    String normalRange = step4.get(i).getNormalRange();
                    String iqId = step4.get(i).getIqId();
                    String defaultValue = step4.get(i).getdefaultValue();
                    tableLayout.addView(lbTableRow.getTableRow(question, normalRange, defaultValue, Integer.parseInt(iqId)));
                }
                TextView textView3 = new TextView(getContext());
                textView3.setTextColor(getResources().getColor(R.color.black));
                textView3.setTextSize(16);
                textView3.setTypeface(textView3.getTypeface(), Typeface.BOLD);
                textView3.setText("MAFLD");
                textView3.setPadding(0,0,0,10);
                tableLayout.addView(textView3);
                for (int i = 0; i < step5.size(); i++) {
                    String question = step5.get(i).getQuestion();
                    String normalRange = step5.get(i).getNormalRange();
                    String iqId = step5.get(i).getIqId();
                    String defaultValue = step5.get(i).getdefaultValue();
                    tableLayout.addView(lbTableRow.getTableRow(question, normalRange, defaultValue, Integer.parseInt(iqId)));
                }
                TextView textView4 = new TextView(getContext());
                textView4.setTextColor(getResources().getColor(R.color.black));
                textView4.setTextSize(16);
                textView4.setTypeface(textView4.getTypeface(), Typeface.BOLD);
                textView4.setText("HOMA-HR");
                textView4.setPadding(0,0,0,10);
                tableLayout.addView(textView4);
                for (int i = 0; i < step6.size(); i++) {
                    String question = step6.get(i).getQuestion();
                    String normalRange = step6.get(i).getNormalRange();
                    String iqId = step6.get(i).getIqId();
                    String defaultValue = step6.get(i).getdefaultValue();
                    tableLayout.addView(lbTableRow.getTableRow(question, normalRange, defaultValue, Integer.parseInt(iqId)));
                }
            } else {
                // Cleared first so a repeated SAVE click doesn't resend entries from an earlier
                // attempt.
                saveTests.clear();
                for (EditText view1 : editTextList) {
                    labels.append(view1.getText().toString());
                    // Empty fields are skipped; the view id, as a string, becomes the test id, so
                    // a field with id 7 and text "5.2" becomes SaveTest("7", "5.2").
                    if (!view1.getText().toString().equals("")) {
                        String id = String.valueOf(view1.getId());

                        String Lable = view1.getText().toString();
                        SaveTest saveTest = new SaveTest(id, Lable);
                        saveTests.add(saveTest);
                        Log.e("Edit text", "Id " + view1.getId() + " Lable " + view1.getText().toString());
                    }
                }
                Log.e("Edit text", "Id " + saveTests);
                if (!saveTests.isEmpty()) {
                    // Month and day are not zero-padded, so month 3 and day 5 end the string as
                    // "-3-5".
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d");
                    String format = s.format(Calendar.getInstance().getTime());
                    System.out.println("Report Date: " + format);
                    Log.e("Edit text", "Lable " + labels);
                    Log.e("Edit text", "Map " + new Gson().toJson(saveTests));
                    // The request carries the current auth key, today's date and the collected
                    // list.
                    map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
                    map.put("date", format);
                    map.put("data", saveTests);
                    sync();
                }else {
                    Toast.makeText(getContext(), "Please add values", Toast.LENGTH_SHORT).show();
                }
            }

        }
        if (view.getId() == R.id.btnCancel) {

            getActivity().finish();
        }
    }


    public void sync() {
        // Without a connection it only shows a toast, and the map is not sent.
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }

        Api.getInstance().getApiMethods().addSerumBiomarkers(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The dialog is dismissed before the isAdded check so it closes even after the
                // user has left.
                dismissProgressDialog();
                if (!isAdded()) return; // the user has left the form
                BaseResponse baseResponse = response.body();
                // An HTTP success status alone isn't enough; the body's own success flag must also
                // be set.
                if (response.isSuccessful() && baseResponse.isSuccess()) {
                    // Opens SerumBiomarkersActivity with fixed extras (category 10, "Eng", option
                    // "0"); with CLEAR_TOP, activities above a running instance of it are closed,
                    // and this activity then finishes.
                    Intent intent = new Intent(getActivity(), SerumBiomarkersActivity.class);
                    intent.putExtra("category", 10);
                    intent.putExtra("Lang", "Eng");
                    intent.putExtra("SelectedOption", "0");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    try {
                        // An inactive-profile message is published on RxBus as "inactiveUser"
                        // instead of shown; any exception here, such as from a null body or
                        // message, is swallowed.
                        if (baseResponse.getMessage().equals(getString(R.string.inactive_profile))) {
                            RxBus.publish("inactiveUser");
                        } else {
                            toast(baseResponse.getMessage());
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                // The toast is skipped once the fragment is detached, since getString needs an
                // attached context.
                if (isAdded()) toast(getString(R.string.no_data_connection));
            }
        });
    }

    /**
     * One entered value for the save request; its two fields, test_id and result, are what Gson
     * writes for it in the logged JSON.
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
            return test_id;
        }

        public void saveValue(String result) {
            this.result = result;
        }

        public String getValue() {
            return result;
        }

    }

}
