/*
 * Runs a two-phase health check inside a fragment. It fetches a list of clinical symptoms and a
 * list of clinical questions from Api, then steps the user through each symptom and each question
 * with the shared Next button. At the end it totals the symptom scores, submits the answers and
 * shows a banded result. Symptom answers are kept in selectedSymptomIdHashMap keyed by symptom ID,
 * and question answers in selectedQuestionHashMap keyed by question ID, so revisiting an item
 * restores its earlier choice. The positions index and questionIndex, with isSymptomsShowing,
 * decide which phase setSymptomDetails and setQuestionare render, and onDone walks them backward;
 * setOptions must run before the view is created.
 */
package fragments.lifestreams;

import adapters.SymptomAdapter;
import adapters.SymptomPatternAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import fragments.BaseFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import models.objectModel.CorvidTrackerSubmit;
import models.responseModel.CovidTrackerSymtopsResponse.ClinicalQuestions;
import models.responseModel.CovidTrackerSymtopsResponse.ClinicalSymptoms;
import models.responseModel.CovidTrackerSymtopsResponse.ClinicalSymptomsPattern;
import models.responseModel.CovidTrackerSymtopsResponse.SymptomsPattern;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

import utils.AppPrefs;
import utils.LbUtils;
import utils.TimeUtils;

/**
 * Acts as the date picker callback for the date-of-birth field, and passes itself into both
 * SymptomAdapter and SymptomPatternAdapter through their constructors.
 */
public class CorvidDetaisFragment extends BaseFragment implements DatePickerCallback {

    protected View rootView;

    Button nextButton, prevButton;
    AutoCompleteTextView userNameEditText;
    EditText dateOfBirthEditText, genderEditText;
    LinearLayout daysLinearLayout, selectionLinearLayout, totalScoreLinearLayout;
    TextView celciusTextView, farhenTextView, symptomNameTextView, totalScoreTextView, symptomHeaderTextView, rangeHeaderTextView, progressTextView,patternInfoTextView, malayalamTextView;
    ImageView closeImageView, helpIconImageView;

    RelativeLayout profileRelativeLayout, symptomsRelativeLayout, patternInfoRelativeLayout;

    RecyclerView patternRecyclerView, rangeRecyclerView;

    SymptomAdapter symptomAdapter;
    SymptomPatternAdapter symptomPatternAdapter;

    /**
     * Speech engine supplied through setTextToSpeech; it may stay null, and then the score is not
     * spoken.
     */
    TextToSpeech t1;

    String selectedGender;

    Context context;

    ProgressBar progressBar;

    /**
     * Replaced by the first element of a successful fetch. Until then it is empty, so size() is 0.
     */
    List<ClinicalSymptoms> covidTrackerResponses = new ArrayList<>();
    /**
     * Replaced by the second element of the fetch response, and drives the second phase.
     */
    List<ClinicalQuestions> covidTrackerQuestionResponses = new ArrayList<>();

    /**
     * Reset to 0 whenever the user-name field is emptied; nothing else in this class sets it.
     */
    int patientId = 0;

    public EditText noOfDaysEditText;

    /**
     * isProfilePage starts true and becomes false once the first symptom is shown; while it is
     * true, Next validates the profile fields instead of moving on. isSymptomsShowing turns false
     * when the symptom list is exhausted, and true again when the user steps back before the first
     * question.
     */
    boolean isProfilePage = true, isSymptomsShowing = true;

    /**
     * index and questionIndex are positions in the two lists. prevIndex and questionPrevIndex hold
     * the position before the last Next, so a failed validation can restore it. Once the symptom
     * phase ends, index is set to size+1, which keeps later calls to setSymptomDetails routed to
     * the questionnaire.
     */
    int index, prevIndex, questionPrevIndex, questionIndex;

    /**
     * ID of the question currently displayed; "-1" is only the starting value until the first
     * question is shown.
     */
    String selectedQuestionID = "-1";

    /**
     * Days entered for the symptom being left, parsed on each Next; it is 0 when the field is
     * empty.
     */
    double numberOfDays;

    /**
     * Created in init and cleared after a successful submit, so a non-null value means the result
     * still has to be sent.
     */
    CorvidTrackerSubmit corvidTrackerSubmit;

    /**
     * Maps a symptom ID to five values in fixed order: pattern ID, range ID, position of the
     * pattern in the symptom's pattern list, number of days, and score. Every writer and reader in
     * this class uses that order. The submit loop turns the IDs and days back into ints.
     */
    HashMap<Integer, Double[]> selectedSymptomIdHashMap = new HashMap<>();
   
    /**
     * Maps a question ID to the list of option IDs chosen for it.
     */
    HashMap<String, ArrayList<String>> selectedQuestionHashMap = new HashMap<>();

    /**
     * ID of the symptom currently displayed. It is updated only after the answers for the previous
     * symptom are validated, so during validation it still names the symptom being left.
     */
    int selectedSymptomID;

    /**
     * True from the start of the info panel's open animation until the end of its close animation.
     * It stops the panel from opening twice and stops a hidden panel from being closed.
     */
    boolean isInfoViewDisplaying = false;

    /**
     * Loaded in init and reused for every open and close of the info panel.
     */
    Animation openAnimation, closeAnimation;

    /**
     * Language code (one of SelectedLan) and option type, both passed in through setOptions. Both
     * are compared with equals, so they must be set before onCreateView runs.
     */
    private String selectedLanForCovid = null;
    private String selectedOptionType = null;

    /**
     * Source-only annotation that limits setOptions' language argument to the two string
     * constants; it adds no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SelectedLan.ENG, SelectedLan.Mal})
    public @interface SelectedLan {
        String ENG = "Eng";
        String Mal = "Mal";
    }

    public void setTextToSpeech(TextToSpeech t1){
        this.t1 = t1;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen, wires all listeners and starts the fetch. Navigation stays disabled until
     * the fetch returns successfully.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_corvid_detais, container, false);

        init();

        nextButton.setText("Next");

        prevButton.setText("Back");
        prevButton.setVisibility(View.GONE);
        symptomsRelativeLayout.setVisibility(View.GONE);

        // Both buttons are disabled and dimmed to half opacity until data arrives, so no step can
        // run against the empty lists.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);

        nextButton.setAlpha(0.5f);
        prevButton.setAlpha(0.5f);

        // Not focusable, so a tap opens the date picker instead of the keyboard; the chosen date
        // arrives in onDateSet.
        dateOfBirthEditText.setFocusable(false);
        dateOfBirthEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
            }
        });

        // Same approach as the date field: tapping the field only opens a picker dialog.
        genderEditText.setFocusable(false);
        genderEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.select_dialog_item, getResources().getStringArray(R.array.gender_type));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.gender));
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genderEditText.setText(adapter.getItem(which));
                        // The first entry of the gender array maps to "M" and any other entry to
                        // "F"; for example, choosing item 1 stores "F".
                        selectedGender = (which == 0) ? "M" : "F";

                    }
                });
                builder.create().show();
            }
        });

        String authKey = AppPrefs.getInstance(context).getAuthKey();

        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    patientId = 0;
                }
            }
        });

        progressTextView.setVisibility(View.VISIBLE);
        progressTextView.setText("Retrieving data ");



        // Fetches both lists for the stored language and option type. On success the callback
        // receives an argument array whose first element is the symptom list and whose second is
        // the question list. On failure the first element is a message string.
        Api.getInstance().getCovidTrackerSymtoms(authKey,selectedLanForCovid,selectedOptionType, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object... response) {

                if (success) {

                    progressTextView.setVisibility(View.GONE);

                    covidTrackerResponses = (List<ClinicalSymptoms>) response[0];

                    covidTrackerQuestionResponses = (List<ClinicalQuestions>) response[1];

                    Log.d("asdsadsadsa", "covidTrackerQuestionResponses : " + covidTrackerQuestionResponses.size());

                    nextButton.setEnabled(true);
                    prevButton.setEnabled(true);

                    nextButton.setAlpha(1f);
                    prevButton.setAlpha(1f);

                    symptomsRelativeLayout.setVisibility(View.GONE);
                    profileRelativeLayout.setVisibility(View.VISIBLE);

                    // The progress bar maximum is the symptom count, so progress counts symptoms
                    // in this phase.
                    progressBar.setMax(covidTrackerResponses.size());
                    index = 0;
                    questionIndex = 0;

                    // Shows the first symptom directly. Because index is 0, no validation runs.
                    // The profile page is hidden right after, so a successful load skips it.
                    setSymptomDetails(false);
                    isProfilePage = false;

                    profileRelativeLayout.setVisibility(View.GONE);
                    symptomsRelativeLayout.setVisibility(View.VISIBLE);

                    hideKeyboardFrom(context, rootView);
                } else {

                    progressTextView.setText("No Symptoms available ");

                    symptomsRelativeLayout.setVisibility(View.GONE);
                    String msg = (String) response[0];
                    // Any message other than "Error" is shown as it is. "Error" shows a fixed
                    // message instead and calls onDone with null, which in this class only reaches
                    // the base class.
                    if (!msg.equals("Error")) {
                        toast(msg);

                    } else {
                        toast("No Symptoms available");
                        onDone(null);

                    }
                }
            }
        });

        // Typing resets the days text colour to black, undoing the grey used for an empty or zero
        // value.
        noOfDaysEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.black));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each touch clears the days field. Returning false lets the field still handle the touch
        // normally.
        noOfDaysEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                noOfDaysEditText.getText().clear();
                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.black));

                return false;
            }
        });

        // Next closes the info panel and the keyboard. It then either advances the current phase
        // or, on the profile page, validates the profile fields.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removeInfoLayout();

                hideKeyboardFrom(context, nextButton);
                setDaysLinearLayoutVisibility(false);

                if (!isProfilePage) {

                    try {
                        // The days are parsed before the position moves, so a non-numeric value
                        // lands in the catch below with index and questionIndex unchanged. For
                        // example, "3" gives numberOfDays 3.0, and an empty field gives 0.
                        if (noOfDaysEditText.length() > 0) {
                            numberOfDays = Integer.parseInt(noOfDaysEditText.getText().toString());
                        } else {
                            numberOfDays = 0;
                        }

                        // Only the active phase's position advances. The previous value is kept so
                        // setSymptomDetails or setQuestionare can roll back when an answer is
                        // missing.
                        if (isSymptomsShowing) {

                            prevIndex = index;
                            index++;
                        }
                        else {
                            questionPrevIndex = questionIndex;
                            questionIndex++;
                        }
                        Log.d("khfgdfgdshf", "index: " + index);
                        // Called for both phases: once index has passed the symptom list,
                        // setSymptomDetails hands over to setQuestionare.
                        setSymptomDetails(false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        toast("Enter Valid  Number Of Days");
                    }


                } else {

                    // Runs only while the page has not been moved off the profile view, which
                    // happens when the fetch did not succeed.
                    if (isProfileDataValid()) {
                        index = 0;

                        setSymptomDetails(false);

                        isProfilePage = false;
                        profileRelativeLayout.setVisibility(View.GONE);
                        symptomsRelativeLayout.setVisibility(View.VISIBLE);

                        hideKeyboardFrom(context, rootView);
                    }

                }
            }
        });
        return rootView;
    }

    /**
     * Checks the three profile fields in order and shows a toast for the first empty one. It
     * returns true only if all three pass checkEditTextData.
     */
    private boolean isProfileDataValid() {

        boolean isValidated = false;

        if (!checkEditTextData(userNameEditText)) {
            toast("Enter Username");
        } else if (!checkEditTextData(dateOfBirthEditText)) {
            toast("Enter Date Of Birth");
        } else if (!checkEditTextData(genderEditText)) {
            toast("Select Gender");
        } else {
            isValidated = true;
        }

        return isValidated;
    }

    /**
     * Shows the symptom at index, after first validating and saving the answers of the symptom
     * being left. Once index is past the list, it hands control to setQuestionare. isPrev is true
     * for backward moves from onDone. When validation fails, it restores index from prevIndex and
     * returns without changing the screen.
     */
    private void setSymptomDetails(boolean isPrev) {

        // index on entry, used below to detect that the last symptom was already answered
        int initialIndex = index;

        // Reached when Next is pressed on the last symptom. If that symptom has no saved answer
        // yet, index steps back to it so the block below validates and saves it. Otherwise the
        // current selection is checked here and the flow falls through to the questionnaire.
        if (index == covidTrackerResponses.size()) {

            if (!selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {
                index--;
            } else {

                double patternId = symptomAdapter.getSelectedPatternId();
                double rangeId = symptomPatternAdapter.getSelectedPatternId();
                double selectedScore = symptomPatternAdapter.getSelectedScore();

                // A 0 in either ID means nothing was picked. A position of -1 leaves the saved
                // entry as it is.
                if (!(patternId == 0 || rangeId == 0)) {
                    if (symptomAdapter.getSelectedPosition() != -1) {
                        selectedSymptomIdHashMap.put(selectedSymptomID, new Double[]{patternId, rangeId, (double) symptomAdapter.getSelectedPosition(), numberOfDays, selectedScore});

                    }
                } else {

                    if (patternId == 0)
                        toast(getString(R.string.select_symptom));
                    else
                        toast(getString(R.string.select_option));

                    index = prevIndex;

                    return;
                }
            }
        }

        // A forward move past index 0, or a step back from the end of the list, first validates and
        // saves the answers for the symptom just left. A backward move (isPrev) skips validation,
        // so going back never demands an answer.
        if (index < covidTrackerResponses.size()) {
            if (index != 0 || initialIndex == covidTrackerResponses.size()) {

                double patternId = symptomAdapter.getSelectedPatternId();
                double rangeId = symptomPatternAdapter.getSelectedPatternId();
                double selectedScore = symptomPatternAdapter.getSelectedScore();

                if (!isPrev) {
                    // A pattern or range answer is missing, so the toast names which one and index
                    // rolls back.
                    if (patternId == 0 || rangeId == 0) {
                        Log.e("khfgdfgdshf", "setSymptomDetails: 222");

                        if (patternId == 0)
                            toast(getString(R.string.select_symptom));
                        else
                            toast(getString(R.string.select_option));

                        index = prevIndex;
                        return;
                    } else {
                        // An existing entry is replaced only when a pattern position is known;
                        // with position -1 the earlier answer is kept.
                        if (selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {
                            if (symptomAdapter.getSelectedPosition() != -1) {
                                selectedSymptomIdHashMap.remove(selectedSymptomID);
                                selectedSymptomIdHashMap.put(selectedSymptomID, new Double[]{patternId, rangeId, (double) symptomAdapter.getSelectedPosition(), numberOfDays, selectedScore});
                            }
                        } else {
                            // A new entry, stored with whatever position the pattern adapter
                            // reports.
                            selectedSymptomIdHashMap.put(selectedSymptomID, new Double[]{patternId, rangeId, (double) symptomAdapter.getSelectedPosition(), numberOfDays, selectedScore});
                        }
                    }
                }
            }

            // Progress equals the number of symptoms already passed, for example 2 when the third
            // symptom is shown.
            progressBar.setProgress(index);

            symptomNameTextView.setText(covidTrackerResponses.get(index).getName());
            // The help icon appears only when the symptom has a non-empty description.
            if (covidTrackerResponses.get(index).getDescription().length() > 0) {
                helpIconImageView.setVisibility(View.VISIBLE);
            } else {
                helpIconImageView.setVisibility(View.GONE);
            }

            // The handler reads index at tap time, so it shows the description of whichever
            // symptom is current then.
            helpIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayPatternInfo(covidTrackerResponses.get(index).getDescription(), false);
                }
            });

            // Headers are cleared when the label is null, so text from the previous symptom does
            // not remain.
            if (covidTrackerResponses.get(index).getPatternLabel() != null)
                symptomHeaderTextView.setText("" + covidTrackerResponses.get(index).getPatternLabel());
            else
                symptomHeaderTextView.setText("");

            if (covidTrackerResponses.get(index).getRangeLabel() != null)
                rangeHeaderTextView.setText("" + covidTrackerResponses.get(index).getRangeLabel());
            else
                rangeHeaderTextView.setText("");

            List<ClinicalSymptomsPattern> symptomsPatternList = covidTrackerResponses.get(index).getPatterns();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            patternRecyclerView.setLayoutManager(mLayoutManager);
            // A fresh pattern adapter is made for each symptom. Selection starts cleared, the days
            // field is emptied and the days row is hidden.
            symptomAdapter = new SymptomAdapter(symptomsPatternList, context, this);
            patternRecyclerView.setAdapter(symptomAdapter);
            symptomAdapter.setSelectedPosition(-1);
            noOfDaysEditText.getText().clear();
            noOfDaysEditText.setHint("0");
            daysLinearLayout.setVisibility(View.INVISIBLE);

            if (isPrev) {
                if (selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {

                    Double[] callValues = selectedSymptomIdHashMap.get(selectedSymptomID);
                    double patternId = callValues[0];
                    double rannId = callValues[1];
                    double patternPosition = callValues[2];
                    double dayNo = callValues[3];

                    symptomAdapter.setSelectedPatternId((int) patternId);

                    try {
                        setSymptomPatternRange(covidTrackerResponses.get(index).getPatterns().get((int) patternPosition).getRange(), (int) rannId, (int) dayNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // From here on, selectedSymptomID names the symptom on screen.
            selectedSymptomID = covidTrackerResponses.get(index).getId();

            // With a single pattern there is nothing to choose. The list is hidden and that
            // pattern is selected at position 0, so validation later sees a non-zero pattern ID.
            if (symptomsPatternList.size() == 1) {
                symptomHeaderTextView.setText("");
                patternRecyclerView.setVisibility(View.GONE);
                symptomAdapter.setSelectedPatternId(symptomsPatternList.get(0).getId());
                symptomAdapter.setSelectedPosition(0);
            } else {
                patternRecyclerView.setVisibility(View.VISIBLE);
            }

            // Range options of the first pattern are shown with no selection and 0 days; restored
            // values below replace them.
            setSymptomPatternRange(symptomsPatternList.get(0).getRange(), -1, 0);

            // Restores a saved answer: the days text, the selected pattern, and the range list of
            // the saved pattern position with its saved range and days.
            if (selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {

                Double[] callValues = selectedSymptomIdHashMap.get(selectedSymptomID);
                double patternId = callValues[0];
                double rannId = callValues[1];
                double patternPosition = callValues[2];
                double dayNo = callValues[3];
                double selScore = callValues[4];

                noOfDaysEditText.setText("" + (int) dayNo);
                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.black));
                symptomAdapter.setSelectedPatternId((int) patternId);

                setSymptomPatternRange(covidTrackerResponses.get(index).getPatterns().get((int) patternPosition).getRange(), (int) rannId, (int) dayNo);

                // This is the redisplay after saving the last symptom. Progress is set to full,
                // index moves past the end again, and the recursive call goes on to the
                // questionnaire. Example with 3 symptoms: Next on symptom 2 makes index 3. It is
                // stepped back to 2, the answer is saved and redrawn, then index is set to 3 here
                // and passed on.
                if (((initialIndex) == covidTrackerResponses.size())) {
                    progressBar.setProgress(covidTrackerResponses.size());
                    index++;
                    setSymptomDetails(false);
                }
            }

        } else {

            // size+1 marks the symptom phase as finished. Any later call, including those from
            // Next and onDone, lands in this branch and goes to setQuestionare.
            index = covidTrackerResponses.size() + 1;

            isSymptomsShowing = false;
            // From here on, progress counts questions.
            progressBar.setMax(covidTrackerQuestionResponses.size());
            setQuestionare(isPrev);
        }
    }

    /**
     * Question-phase counterpart of setSymptomDetails. It validates and saves the option IDs of
     * the question being left and shows the question at questionIndex. Once past the end, it
     * totals the scores, submits and shows the result. When the selection is empty, it restores
     * questionIndex from questionPrevIndex and returns.
     */
    private void setQuestionare(boolean isPrev) {

        // question index on entry, used below to detect that the last question was already answered
        int initialQuestionIndex = questionIndex;

        // Reached on Next at the last question. With no saved answer, questionIndex steps back so
        // the block below saves it. With a saved answer, the current selection is checked here and
        // the flow falls through to the result.
        if (questionIndex == covidTrackerQuestionResponses.size()) {

            if (!selectedQuestionHashMap.containsKey(selectedQuestionID)) {
                questionIndex--;
            } else {

                ArrayList<String> optionArrID = symptomPatternAdapter.getSelectedQuestionId();

                // No option is selected, so it shows a toast and rolls back.
                if (optionArrID.size() == 0) {
                    toast(getString(R.string.select_option));
                    questionIndex = questionPrevIndex;
                    return;
                }

                if (!symptomPatternAdapter.getSelectedQuestionId().equals(" -1")) {
                    selectedQuestionHashMap.put(selectedQuestionID, optionArrID);
                }
            }
        }

        if (questionIndex < covidTrackerQuestionResponses.size()) {
            // A forward move past the first question, or a step back from the end of the list,
            // saves its selected option ids. An empty list shows a toast and keeps the same question.
            if (questionIndex != 0 || initialQuestionIndex == covidTrackerQuestionResponses.size()) {

                // These are the option IDs of the question being left, because selectedQuestionID
                // is updated only after this block.
                ArrayList<String> optionArrID = symptomPatternAdapter.getSelectedQuestionId();

                if (!isPrev) {
                    if (optionArrID.size() == 0) {
                        toast(getString(R.string.select_option));
                        questionIndex = questionPrevIndex;
                        return;
                    } else {

                        // An existing entry is replaced only by a non-empty list; an empty list
                        // was already rejected just above.
                        if (selectedQuestionHashMap.containsKey(selectedQuestionID)) {
                            if (optionArrID.size() > 0) {
                                selectedQuestionHashMap.remove(selectedQuestionID);
                                selectedQuestionHashMap.put(selectedQuestionID, optionArrID);
                            }
                        } else {
                            selectedQuestionHashMap.put(selectedQuestionID, optionArrID);
                        }
                    }

                }
            }

            // Progress shows how many questions have been passed.
            progressBar.setProgress(questionIndex);

            symptomNameTextView.setText(covidTrackerQuestionResponses.get(questionIndex).getQuestion());
            helpIconImageView.setVisibility(View.GONE);

            symptomHeaderTextView.setText("");

            rangeHeaderTextView.setText("");

            // A fresh option adapter with no selection replaces the range adapter from the symptom
            // phase. The help icon and both headers are cleared because questions have none.
            setQuestionOption(covidTrackerQuestionResponses.get(questionIndex), new ArrayList<String>());

            // From here on, selectedQuestionID names the question on screen.
            selectedQuestionID = covidTrackerQuestionResponses.get(questionIndex).getId();

            if (isPrev) {
                if (selectedQuestionHashMap.containsKey(selectedQuestionID)) {

                    ArrayList<String> optionArrID = selectedQuestionHashMap.get(selectedQuestionID);

                    try {
                        setQuestionOption(covidTrackerQuestionResponses.get(questionIndex), optionArrID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Redraws the options with the saved selection when this question was answered before.
            if (selectedQuestionHashMap.containsKey(selectedQuestionID)) {

                ArrayList<String> optionArrID = selectedQuestionHashMap.get(selectedQuestionID);

                try {
                    setQuestionOption(covidTrackerQuestionResponses.get(questionIndex), optionArrID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This is the redisplay after saving the last question. questionIndex moves past
                // the end, and setSymptomDetails reaches the result branch, because index is past
                // the symptom list and it routes to setQuestionare.
                if (((initialQuestionIndex) == covidTrackerQuestionResponses.size())) {
                    progressBar.setProgress(covidTrackerResponses.size());
                    questionIndex++;
                    setSymptomDetails(false);
                }
            }

        } else {

            // Result branch. Next stays disabled until the submit call answers, and questionIndex
            // is pinned at the list size so onDone sees the finished state.
            nextButton.setEnabled(false);

            questionIndex = covidTrackerQuestionResponses.size();
            symptomAdapter.setSelectedPosition(-1);
            progressBar.setProgress(covidTrackerQuestionResponses.size());

            // The button reads "Finish" only after a result has been shown, so this tap closes the
            // activity.
            if (nextButton.getText().toString().equals("Finish")) {
                getActivity().finish();
            }

            double total = 0;

            List<CorvidTrackerSubmit.CorvidSymptomDetails> corvidSymptomDetailsList = new ArrayList<>();

            // Builds one detail entry per answered symptom and sums the stored scores; the pattern
            // positions are not sent.
            for (Map.Entry<Integer, Double[]> entry : selectedSymptomIdHashMap.entrySet()) {
                Double[] callData = entry.getValue();
                double symptomPatternId = callData[0];
                double symptomSubPatternId = callData[1];
                double selVal = callData[2];
                double noOfDays = callData[3];
                double scr = callData[4];
                int symptomId = entry.getKey();

                corvidSymptomDetailsList.add(new CorvidTrackerSubmit.CorvidSymptomDetails(symptomId, (int) symptomPatternId, (int) symptomSubPatternId, scr, (int) noOfDays));

                total += scr;

            }

            // Rounds the total to two decimals with a US format, so the separator is a point that
            // parseDouble reads. For example, 7.5 + 3.25 gives "10.75", which parses to 10.75. A
            // total of 0 gives ".00", which parses to 0.0.
            double totalScore = Double.parseDouble(new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US)).format(total));

            String authKey = AppPrefs.getInstance(context).getAuthKey();

            // Returns only the band text here. The colour flag is false, so the text view's colour
            // is not changed.
            String scoreText = getCovidTextString(context, totalScore, totalScoreTextView, false, selectedLanForCovid);

            List<CorvidTrackerSubmit.QuestionairResult> corvidQetionsList = new ArrayList<>();

            for (Map.Entry<String, ArrayList<String>> entry : selectedQuestionHashMap.entrySet()) {
                ArrayList<String> callData = entry.getValue();
                String questionId = entry.getKey();
                corvidQetionsList.add(new CorvidTrackerSubmit.QuestionairResult(questionId, callData));
            }

            // Skipped once a submit has succeeded, so later passes through this branch, such as
            // the Finish tap, do not send again.
            if (corvidTrackerSubmit != null) {

                Log.d("tytytrytry", "submit datra: " + BaseActivity.getCurrentDateAndTimeIn24HourFormat());

                corvidTrackerSubmit.setDetails(corvidSymptomDetailsList);
                corvidTrackerSubmit.setTotalScore(totalScore);
                corvidTrackerSubmit.setCurrentDate(BaseActivity.getCurrentDateAndTimeIn24HourFormat());

                // The callback re-enables Next. On failure the label becomes "Retry", and tapping
                // it advances questionIndex again, reaches this branch and resubmits the same
                // object. On success the object is cleared.
                Api.getInstance().submitCorvidResult(authKey, corvidTrackerSubmit,selectedOptionType ,corvidQetionsList,new Api.ApiResponseModified() {
                    @Override
                    public void OnResponseObtained(boolean success, Object response) {

                        nextButton.setEnabled(true);
                        if (!success) {
                            Log.d("test", "OnResponseObtained: " + (String) response);
                            toast("Unable to submit the result, please retry");
                            nextButton.setText("Retry");

                        } else {

                            corvidTrackerSubmit = null;
                            Log.d("akshayck", "OnResponseObtained: " + (String) response);
                        }
                    }
                });

                // Speaks the band text only for option type "1" in English, and only when a speech
                // engine was supplied. QUEUE_ADD waits for any speech already playing.
                if (selectedOptionType.equals("1")) {
                    if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                        if (t1 != null) {
                            t1.speak(scoreText, TextToSpeech.QUEUE_ADD, null);
                        }
                    }
                }

            }

            hideKeyboardFrom(context, rootView);

            // Option type "1" shows the score band; any other type shows a fixed completion
            // message.
            if (selectedOptionType.equals("1")) {
                totalScoreTextView.setText(scoreText);
            } else {
                totalScoreTextView.setText("Daily check has been completed");
            }

            symptomsRelativeLayout.setVisibility(View.GONE);
            totalScoreLinearLayout.setVisibility(View.VISIBLE);

            // Set before the submit answers; a failed submit later overwrites it with "Retry".
            nextButton.setText("Finish");

        }
    }

    /**
     * Blue makes the range header a link that opens the info panel with the temperature unit
     * selector. Otherwise the header is black and disabled, so taps do nothing.
     */
    public void setRangeTitleColor(boolean blue) {
        if (blue) {
            rangeHeaderTextView.setTextColor(LbUtils.getColorResource(context, R.color.blue));
            rangeHeaderTextView.setEnabled(true);

            rangeHeaderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                        displayPatternInfo("Select Option", true);
                    } else {
                        displayPatternInfo("\u0d13\u0d2a\u0d4d\u0d37\u0d7b \u0d24\u0d3f\u0d30\u0d1e\u0d4d\u0d1e\u0d46\u0d1f\u0d41\u0d15\u0d4d\u0d15\u0d41\u0d15", true);
                    }
                }
            });
        } else {
            rangeHeaderTextView.setTextColor(LbUtils.getColorResource(context, R.color.black));
            rangeHeaderTextView.setEnabled(false);
        }
    }

    /**
     * Maps a total score to one of three bands and returns the label in the chosen language; when
     * color is true, it also tints the given text view. The bands are: up to 10, above 10 and
     * below 32, and 32 or more. For example, 10 gives the first band, 10.75 the second and 32 the
     * third. selectedLan is compared with equals, so it must not be null.
     */
    public static String getCovidTextString(Context context, double totalScore, TextView totalScoreTextView, boolean color, String selectedLan) {
        String onlyScoreText = "";

        if (totalScore <= 10) {
            if (color) {
                totalScoreTextView.setTextColor(LbUtils.getColorResource(context, R.color.text_new));
            }

            if (selectedLan.equals(SelectedLan.ENG)) {
                onlyScoreText = "Minimal -Home Care needed ";
            } else {
                onlyScoreText = "\u0d32\u0d18\u0d41\u0d35\u0d3e\u0d2f -\u0d2d\u0d35\u0d28 \u0d2a\u0d30\u0d3f\u0d1a\u0d30\u0d23\u0d02 \u0d06\u0d35\u0d36\u0d4d\u0d2f\u0d2e\u0d41\u0d23\u0d4d\u0d1f\u0d4d";
            }

        } else if (totalScore > 10 && totalScore < 32) {
            if (color) {
                totalScoreTextView.setTextColor(LbUtils.getColorResource(context, R.color.yellow));
            }

            if (selectedLan.equals(SelectedLan.ENG)) {
                onlyScoreText = "Mild - Medical Care needed";
            } else {
                onlyScoreText = "\u0d2e\u0d3f\u0d24\u0d2e\u0d3e\u0d2f - \u0d35\u0d48\u0d26\u0d4d\u0d2f \u0d2a\u0d30\u0d3f\u0d1a\u0d30\u0d23\u0d02 \u0d06\u0d35\u0d36\u0d4d\u0d2f\u0d2e\u0d41\u0d23\u0d4d\u0d1f\u0d4d";
            }

        } else {
            if (color) {
                totalScoreTextView.setTextColor(Color.RED);
            }

            if (selectedLan.equals(SelectedLan.ENG)) {
                onlyScoreText = "Severe -Hospital care needed";
            } else {
                onlyScoreText = "\u0d15\u0d20\u0d3f\u0d28\u0d2e\u0d3e\u0d2f -\u0d06\u0d36\u0d41\u0d2a\u0d24\u0d4d\u0d30\u0d3f \u0d2a\u0d30\u0d3f\u0d1a\u0d30\u0d23\u0d02 \u0d06\u0d35\u0d36\u0d4d\u0d2f\u0d2e\u0d41\u0d23\u0d4d\u0d1f\u0d4d";
            }

        }

        return onlyScoreText;
    }

    /**
     * Function to hide the keyboard
     */
    public void hideKeyboardFrom(Context context, View view) {
        // Hides the soft keyboard for the window holding the given view; the view is used only for
        // its window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Requests the keyboard for the given view. SHOW_IMPLICIT marks the request as not explicitly
     * made by the user.
     */
    public void showKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Replaces symptomPatternAdapter with one for the given range options, so later reads of the
     * selected range and score come from this list. A subpatternId of -1 means no preselection,
     * and noofDays of 0 or less leaves the days field empty.
     */
    public void setSymptomPatternRange(List<SymptomsPattern> symptomsPatternList, int subpatternId, int noofDays) {
        noOfDaysEditText.getText().clear();
        symptomPatternAdapter = new SymptomPatternAdapter(symptomsPatternList, context, this, selectedLanForCovid);
        rangeRecyclerView.setAdapter(symptomPatternAdapter);
        // The range options are laid out in a two-column grid.
        rangeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        if (subpatternId != -1)
            symptomPatternAdapter.setSelectedPatternId(subpatternId);
        if (noofDays > 0) {
            getNoOfDaysEditText().setText("" + noofDays);
            getNoOfDaysEditText().setTextColor(LbUtils.getColorResource(context, R.color.black));
        }
        // A single range option is hidden and auto-selected together with its score, so validation
        // sees a non-zero range ID without user input.
        if (symptomsPatternList.size() == 1) {
            rangeHeaderTextView.setText("");
            rangeRecyclerView.setVisibility(View.GONE);

            symptomPatternAdapter.setSelectedPatternId(symptomsPatternList.get(0).getId());
            symptomPatternAdapter.setSelectedScore(symptomsPatternList.get(0).getScore());
        } else {
            rangeRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces symptomPatternAdapter with one built from the question's options and its
     * multiple-choice flag. A non-empty list of IDs is applied as the current selection.
     */
    public void setQuestionOption(ClinicalQuestions clinicalQuestions, ArrayList<String> optionArrID) {

        symptomPatternAdapter = new SymptomPatternAdapter(context, this, clinicalQuestions.getOptions(), clinicalQuestions.getIs_multiple());
        rangeRecyclerView.setAdapter(symptomPatternAdapter);
        rangeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        if (optionArrID.size() > 0) {
            symptomPatternAdapter.setSelectedQuestionId(optionArrID);
        }
    }

    /**
     * Binds the views, sets the unit and days labels for the chosen language, creates the submit
     * object and loads the panel animations. It reads selectedLanForCovid, so setOptions must be
     * called first.
     */
    private void init() {

        userNameEditText = (AutoCompleteTextView) rootView.findViewById(R.id.username);
        dateOfBirthEditText = (EditText) rootView.findViewById(R.id.dob);
        genderEditText = (EditText) rootView.findViewById(R.id.gender);

        patternRecyclerView = (RecyclerView) rootView.findViewById(R.id.pattern);
        rangeRecyclerView = (RecyclerView) rootView.findViewById(R.id.rannge);

        daysLinearLayout = (LinearLayout) rootView.findViewById(R.id.days);

        celciusTextView = (TextView) rootView.findViewById(R.id.celc);
        farhenTextView = (TextView) rootView.findViewById(R.id.faher);

        progressTextView = (TextView) rootView.findViewById(R.id.progressText);

        TextView daysLabelTextView = (TextView) rootView.findViewById(R.id.nofodaystext);

        // The unit labels come from resources, while the days label is written inline for each
        // language.
        if(selectedLanForCovid.equals(SelectedLan.ENG)) {
            celciusTextView.setText(getString(R.string.celsius));
            farhenTextView.setText(getString(R.string.fahrenheit));
            daysLabelTextView.setText("No Of Days : ");
        } else {
            celciusTextView.setText(R.string.celsius_mal);
            farhenTextView.setText(R.string.fahrenheit_mal);
            daysLabelTextView.setText("\u0d26\u0d3f\u0d35\u0d38\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d0e\u0d23\u0d4d\u0d23\u0d02: ");

        }

        selectionLinearLayout = (LinearLayout) rootView.findViewById(R.id.selectionparent);

        nextButton = (Button) rootView.findViewById(R.id.btnOk);
        closeImageView = (ImageView) rootView.findViewById(R.id.close);

        prevButton = (Button) rootView.findViewById(R.id.btnCancel);

        profileRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.userdetailsparent);
        symptomsRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.symptopparent);
        symptomNameTextView = (TextView) rootView.findViewById(R.id.symptomname);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbProcessing);
        totalScoreTextView = (TextView) rootView.findViewById(R.id.totalvalue);

        totalScoreLinearLayout = (LinearLayout) rootView.findViewById(R.id.totalscorelayout);
        helpIconImageView = (ImageView) rootView.findViewById(R.id.helpicone);

        symptomHeaderTextView = (TextView) rootView.findViewById(R.id.symtomheader);
        rangeHeaderTextView = (TextView) rootView.findViewById(R.id.rangeheader);

        patternInfoRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.indodialog);

        noOfDaysEditText = (EditText) rootView.findViewById(R.id.noofdays);

        patternInfoTextView = (TextView) rootView.findViewById(R.id.patterntitle);
        malayalamTextView = (TextView) rootView.findViewById(R.id.mal);

        // Each new view starts with a fresh submit object, so a recreated view can submit again.
        corvidTrackerSubmit = new CorvidTrackerSubmit();

        // context is assigned only here, at the end of init, and is used by everything that runs
        // after init.
        context = getContext();

        openAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_notificationopen);
        closeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_notificationclose);

    }

    /**
     * Handles a backward step. A non-null item moves to the previous symptom or question, while a
     * null item only reaches the base class. When the current phase is at its end with every item
     * answered, the activity is closed instead.
     */
    @Override
    public void onDone(Object item) {
        super.onDone(item);

        if (item != null) {
            if (isSymptomsShowing) {
                // Checks that the whole list is answered; for example, with 5 symptoms that means
                // index 5 and 5 saved entries.
                if (index == covidTrackerResponses.size() && (selectedSymptomIdHashMap.size() == covidTrackerResponses.size())) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Stepping back from the first symptom makes index -1, which falls through to
                    // onDone(null).
                    index--;
                    if (index >= 0) {
                        setSymptomDetails(true);
                    } else {
                        onDone(null);
                    }
                }
            }else{
                if (questionIndex == covidTrackerQuestionResponses.size() && (selectedQuestionHashMap.size() == covidTrackerQuestionResponses.size())) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // setSymptomDetails is called with index already past the symptom list, so it
                    // forwards isPrev to setQuestionare.
                    questionIndex--;
                    if (questionIndex >= 0) {
                        setSymptomDetails(true);
                    } else {
                        // This is a step back before the first question. Unless the result is
                        // showing, control returns to the last symptom: progress switches back to
                        // the symptom count and index becomes size-1. With no symptoms, index is
                        // -1 and nothing is shown.
                        if (totalScoreLinearLayout.getVisibility() != View.VISIBLE) {
                            isSymptomsShowing = true;
                            questionIndex = 0;
                            index = covidTrackerResponses.size();
                            --index;

                            progressBar.setMax(covidTrackerResponses.size());
                            if (index >= 0) {
                                setSymptomDetails(true);
                            }
                        } else {
                            onDone(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies only to option type "1"; other types never show the days row. The hint is reset to
     * "0" in every case.
     */
    public void setDaysLinearLayoutVisibility(boolean isVisible) {

        noOfDaysEditText.setHint("0");

        if (selectedOptionType.equals("1")) {

            // An empty or "0" value is greyed so it reads as the placeholder; typing turns it
            // black again.
            if (noOfDaysEditText.getText().toString().equals("0") || noOfDaysEditText.getText().length() == 0) {
                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.light_grey_text));
            }

            // Showing the row also focuses the field and requests the keyboard.
            if (isVisible) {

                noOfDaysEditText.requestFocus();

                showKeyboardFrom(context, noOfDaysEditText);

                daysLinearLayout.setVisibility(View.VISIBLE);
            } else {
                daysLinearLayout.setVisibility(View.INVISIBLE);
            }


        }
    }

    /**
     * Dates after the current moment are rejected with a toast and leave the field unchanged;
     * other dates are formatted by TimeUtils.
     */
    @Override
    public void onDateSet(long date) {

        Date selectedDate = new Date(date);

        if (selectedDate.after(new Date())) {
            toast("Future Values Are Not Allowed");
        } else {
            dateOfBirthEditText.setText(TimeUtils.getDate(new Date(date)));
        }

    }


    public void setPattenTitleText(String title) {
        rangeHeaderTextView.setText(title);
    }

    /**
     * Shows the slide-in info panel with the given text. When isRangeTitle is true, the panel also
     * offers the Celsius and Fahrenheit selector. A tap on either unit switches the range
     * adapter's unit, retitles the range header and closes the panel.
     */
    public void displayPatternInfo(String info, boolean isRangeTitle) {

        ((GradientDrawable) patternInfoRelativeLayout.getBackground()).setColor(LbUtils.getColorResource(context, R.color.colorAccent));
        patternInfoRelativeLayout.setVisibility(View.VISIBLE);

        // The close icon's handler is rebound on each call and hides the panel through
        // removeInfoLayout.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeInfoLayout();
            }
        });

        // When the panel is already showing, a repeated call only recolours the panel and rebinds
        // the close icon. The text and selector stay as the first call set them.
        if (!isInfoViewDisplaying) {
            patternInfoRelativeLayout.startAnimation(openAnimation);

            // English text goes in one view and the Mal text in the other, and the unused view is
            // hidden.
            if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                malayalamTextView.setVisibility(View.GONE);
                patternInfoTextView.setText(info);
            } else {
                patternInfoTextView.setVisibility(View.GONE);
                malayalamTextView.setText(info);
            }

            // The flag is set when the animation starts, not when this method is called.
            openAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isInfoViewDisplaying = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            if (isRangeTitle) {

                // Highlights the unit the range adapter currently uses. An orange outline and text
                // go on Celsius when isRangeShown is true, and otherwise on Fahrenheit.
                if (symptomPatternAdapter.isRangeShown()) {
                    ((GradientDrawable) farhenTextView.getBackground()).setColor(LbUtils.getColorResource(context, R.color.white));
                    ((GradientDrawable) celciusTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));
                    celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));
                    farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));
                    ((GradientDrawable) farhenTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));
                } else {
                    ((GradientDrawable) farhenTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));
                    farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));
                    ((GradientDrawable) celciusTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));
                    ((GradientDrawable) celciusTextView.getBackground()).setColor(LbUtils.getColorResource(context, R.color.white));
                    celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));
                }

                selectionLinearLayout.setVisibility(View.VISIBLE);

                celciusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((GradientDrawable) farhenTextView.getBackground()).setColor(LbUtils.getColorResource(context, R.color.white));
                        ((GradientDrawable) celciusTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));

                        ((GradientDrawable) farhenTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));
                        celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));
                        farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));

                        if(selectedLanForCovid.equals(SelectedLan.ENG))
                            setPattenTitleText("Temperature (in celsius)");
                        else
                            setPattenTitleText("\u0d24\u0d3e\u0d2a\u0d28\u0d3f\u0d32 (\u0d38\u0d46\u0d7d\u0d37\u0d4d\u0d2f\u0d38\u0d3f\u0d7d)");

                        // The Celsius tap passes true to setRangeType and redraws the options so
                        // they show the new unit.
                        symptomPatternAdapter.setRangeType(true);
                        symptomPatternAdapter.notifyDataSetChanged();

                        removeInfoLayout();

                    }
                });

                farhenTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((GradientDrawable) celciusTextView.getBackground()).setColor(LbUtils.getColorResource(context, R.color.white));
                        ((GradientDrawable) farhenTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));
                        farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));

                        ((GradientDrawable) celciusTextView.getBackground()).setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));
                        celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));

                        // The Fahrenheit tap passes false to setRangeType and redraws the options.
                        symptomPatternAdapter.setRangeType(false);
                        symptomPatternAdapter.notifyDataSetChanged();

                        if(selectedLanForCovid.equals(SelectedLan.ENG))
                            setPattenTitleText("Temperature (in Fahrenheit)");
                        else
                            setPattenTitleText("\u0d24\u0d3e\u0d2a\u0d28\u0d3f\u0d32 (\u0d2b\u0d3e\u0d30\u0d7b\u0d39\u0d40\u0d31\u0d4d\u0d31\u0d3f\u0d7d)");

                        removeInfoLayout();

                    }
                });

            } else {
                // Plain descriptions hide the unit selector.
                selectionLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Plays the close animation only when the panel is open. The panel is hidden and the flag
     * cleared at the animation's end, so during the close the flag still reads true.
     */
    private void removeInfoLayout() {

        if (isInfoViewDisplaying) {
            patternInfoRelativeLayout.startAnimation(closeAnimation);
            closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    patternInfoRelativeLayout.setVisibility(View.GONE);
                    isInfoViewDisplaying = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    public EditText getNoOfDaysEditText() {
        return noOfDaysEditText;
    }

    /**
     * Must be called before the fragment creates its view. The language is one of SelectedLan, and
     * option type "1" enables the days row, the score text and speech.
     */
    public void setOptions(@SelectedLan String selectedLanForCovid, String selectedOptionType) {

        this.selectedLanForCovid = selectedLanForCovid;
        this.selectedOptionType = selectedOptionType;

    }

}
