/*
 * Runs a two-stage survey inside an Android fragment: after an Api call returns a list of clinical
 * symptoms and a list of questions, it shows one symptom at a time, then one question at a time,
 * and finally sends the collected answers for scoring. The Next button and onDone move the shared
 * cursors index and questionIndex forward or back, and both go through setSymptomDetails, which
 * hands off to setQuestionare once index passes the symptom list. Each answer is checked and
 * stored when its page is left, in selectedSymptomIdHashMap or selectedQuestionHashMap, keyed by
 * the id of that page. setOptions must be called before the view is created, since init and the
 * load request read the language and survey type it sets.
 */
package fragments.lifestreams;

import adapters.FattySymptomAdapter;
import adapters.FattySymptomPatternAdapter;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import com.fastaccess.datetimepicker.DatePickerFragmentDialog;
import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import fragments.BaseFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import models.objectModel.CorvidTrackerSubmit;
import models.objectModel.FattyLiverModel;
import models.responseModel.CovidTrackerSymtopsResponse;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

import utils.AppPrefs;
import utils.LbUtils;
import utils.TimeUtils;

/**
 * Receives picked dates through onDateSet and back navigation through its onDone override of
 * BaseFragment; the option adapters are built with this fragment as an argument.
 */
public class FattyLiverDetaisFragment extends BaseFragment implements DatePickerCallback {
    Context context;

    protected View rootView;

    AutoCompleteTextView userNameEditText;
    EditText dateOfBirthEditText, genderEditText;
    /**
     * Public, and also returned by getNoOfDaysEditText; holds the day count that each Next press
     * parses into numberOfDays.
     */
    public EditText noOfDaysEditText;

    RecyclerView patternRecyclerView;
    RecyclerView rangeRecyclerView;

    LinearLayout daysLinearLayout;
    LinearLayout selectionLinearLayout;

    TextView celciusTextView;
    TextView farhenTextView;

    Button nextButton;
    Button prevButton;

    ImageView helpIconImageView;

    TextView symptomHeaderTextView;
    TextView rangeHeaderTextView;
    TextView progressTextView;
    ProgressBar progressBar;
    /**
     * Speech engine supplied through setTextToSpeech; when it is null the spoken result is
     * skipped.
     */
    TextToSpeech t1;

    FattySymptomAdapter symptomAdapter;
    FattySymptomPatternAdapter symptomPatternAdapter;

    public void setTextToSpeech(TextToSpeech t1) {
        this.t1 = t1;
    }

    /**
     * True only until the symptom list loads; the success callback clears it, so Next then walks
     * symptoms and questions instead of checking the profile fields.
     */
    boolean isProfilePage = true;

    RelativeLayout profileRelativeLayout;
    RelativeLayout symptomsRelativeLayout;

    TextView symptomNameTextView;

    /**
     * Filled by the load callback; its size bounds index and is the progress maximum during the
     * symptom stage. It starts empty, so size checks made before loading see zero.
     */
    List<CovidTrackerSymtopsResponse.ClinicalSymptoms> covidTrackerResponses = new ArrayList<>();
    /**
     * Question list from the same response; its size bounds questionIndex during the question
     * stage.
     */
    List<CovidTrackerSymtopsResponse.ClinicalQuestions> covidTrackerQuestionResponses = new ArrayList<>();


    LinearLayout totalScoreLinearLayout;
    TextView totalScoreTextView;

    /**
     * "M" when the first gender entry is picked and "F" for any other entry; null until a choice
     * is made.
     */
    String selectedGender;

    /**
     * Created in init and filled only at the end of the question stage; it is set to null after a
     * successful submit, so later passes through the final step send nothing.
     */
    CorvidTrackerSubmit corvidTrackerSubmit;

    /**
     * Reset to 0 whenever the user name field is emptied.
     */
    int patientId = 0;

    /**
     * Cursor into covidTrackerResponses; during the question stage it is parked at the symptom
     * count plus one, so setSymptomDetails forwards to setQuestionare.
     */
    int index;
    /**
     * Value of index before the last Next press; a failed check restores index from it.
     */
    int prevIndex;

    /**
     * Plays the role of prevIndex for questionIndex.
     */
    int questionPrevIndex;
    int questionIndex;

    /**
     * Chooses which cursor Next and onDone move: index while true, questionIndex once the symptom
     * stage has been left.
     */
    boolean isSymptomsShowing = true;

    /**
     * Day count parsed on each Next press and stored with the symptom answer saved during that
     * press; an empty field gives 0.
     */
    double numberOfDays;
    /**
     * Id of the symptom on screen. It is updated only after the previous answer has been saved
     * under the old value, so a save always uses the id of the page being left.
     */
    int selectedSymptomID;
    /**
     * Plays the same role for questions; it holds "-1" until the first question is shown.
     */
    String selectedQuestionID = "-1";

    /**
     * Symptom answers keyed by symptom id. Each array holds pattern id, range id, pattern position
     * in the list, day count and score, in that order, all as doubles that are cast back to int
     * where read.
     */
    HashMap<Integer, Double[]> selectedSymptomIdHashMap = new HashMap<>();
    /**
     * Question answers keyed by question id, each a list of the option ids selected in the option
     * adapter.
     */
    HashMap<String, ArrayList<String>> selectedQuestionHashMap = new HashMap<>();

    RelativeLayout patternInfoRelativeLayout;
    TextView patternInfoTextView;
    TextView malayalamTextView;

    ImageView closeImageView;
    /**
     * Set when the open animation starts and cleared when the close animation ends;
     * removeInfoLayout and displayPatternInfo both test it.
     */
    boolean isInfoViewDisplaying = false;
    /**
     * Written by the submit callback from the returned risk category.
     */
    String riskFactorMsg;


    Animation openAnimation;
    Animation closeAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before init, which looks up every view in rootView.
        rootView = inflater.inflate(R.layout.fragment_corvid_detais, container, false);

        init();

        nextButton.setText("Next");
        prevButton.setText("Back");
        // Back stays hidden; stepping back goes through onDone instead.
        prevButton.setVisibility(View.GONE);

        symptomsRelativeLayout.setVisibility(View.GONE);

        // Both buttons stay disabled and dimmed until the load callback succeeds, so Next cannot
        // run against empty lists.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);

        nextButton.setAlpha(0.5f);
        prevButton.setAlpha(0.5f);

        // Not focusable, so a tap opens the date picker instead of the keyboard; the picked date
        // arrives in onDateSet.
        dateOfBirthEditText.setFocusable(false);
        dateOfBirthEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragmentDialog.newInstance().show(getChildFragmentManager(), "DatePickerFragmentDialog");
            }
        });

        genderEditText.setFocusable(false);
        genderEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options come from the gender_type string array; the text of the tapped item is
                // copied into the field.
                final ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.select_dialog_item, getResources().getStringArray(R.array.gender_type));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.gender));

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genderEditText.setText((String) adapter.getItem(which));
                        selectedGender = which == 0 ? "M" : "F";
                    }
                });
                builder.create().show();

            }
        });

        // Auth key from preferences, used as the token for the load request below.
        String token = AppPrefs.getInstance(context).getAuthKey();


        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field resets patientId; edits that leave any text keep it.
                if (s.toString().length() == 0)
                    patientId = 0;
            }
        });

        progressTextView.setVisibility(View.VISIBLE);
        progressTextView.setText("Retrieving data ");

        // Loads both lists in one request for the chosen language and survey type. The callback
        // runs later, so the listeners set after this call are in place before the data arrives.
        Api.getInstance().getFattyLiverTrackerSymtoms(token, selectedLanForCovid, selectedOptionType, new Api.ApiResponseModified() {
            @Override
            public void OnResponseObtained(boolean success, Object... response) {
                if (success) {
                    progressTextView.setVisibility(View.GONE);
                    // response[0] holds the symptom list and response[1] the question list, as
                    // cast here.
                    covidTrackerResponses = (List<CovidTrackerSymtopsResponse.ClinicalSymptoms>) response[0];
                    covidTrackerQuestionResponses = (List<CovidTrackerSymtopsResponse.ClinicalQuestions>) response[1];
                    Log.d("asdsadsadsa", "covidTrackerQuestionResponses : " + covidTrackerQuestionResponses.size());
                    nextButton.setEnabled(true);
                    prevButton.setEnabled(true);
                    nextButton.setAlpha(1.0f);
                    prevButton.setAlpha(1.0f);
                    symptomsRelativeLayout.setVisibility(View.GONE);
                    profileRelativeLayout.setVisibility(View.VISIBLE);

                    // Progress counts symptoms first; the maximum switches to the question count
                    // when the question stage starts.
                    progressBar.setMax(covidTrackerResponses.size());

                    index = 0;
                    questionIndex = 0;

                    // With index 0 and isPrevious false, setSymptomDetails skips the answer check
                    // and only renders the first symptom.
                    setSymptomDetails(false);


                    // The profile page is skipped once the data has loaded, and the symptom view
                    // is shown directly.
                    isProfilePage = false;

                    profileRelativeLayout.setVisibility(View.GONE);
                    symptomsRelativeLayout.setVisibility(View.VISIBLE);
                    hideKeyboardFrom(context, rootView);

                } else {
                    progressTextView.setText("No Symptoms available ");
                    symptomsRelativeLayout.setVisibility(View.GONE);

                    String message = (String) response[0];
                    // A message other than the literal "Error" is shown as it is; "Error" gives a
                    // generic toast and onDone(null), which with null data only runs the
                    // BaseFragment version.
                    if (!message.equals("Error")) {
                        toast(message);
                    } else {
                        toast("No Symptoms available");
                        onDone(null);
                    }
                }
            }
        });


        noOfDaysEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets the colour to black, undoing the grey that
                // setDaysLinearLayoutVisibility applies to an empty or zero count.
                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.black));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        noOfDaysEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch clears the field so a new count can be typed; returning false lets
                // the normal touch handling, such as focus and cursor placement, go on.
                noOfDaysEditText.getText().clear();
                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.black));
                return false;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open info panel and the keyboard and hides the day row before moving
                // on.
                removeInfoLayout();

                hideKeyboardFrom(context, nextButton);
                setDaysLinearLayoutVisibility(false);
                if (!isProfilePage) {
                    try {
                        if (noOfDaysEditText.length() > 0) {
                            // parseInt rejects text that is not a whole number; the catch below
                            // then shows a toast and leaves both cursors unchanged, since the
                            // increment comes after parsing.
                            numberOfDays = Integer.parseInt(noOfDaysEditText.getText().toString());
                        } else {
                            numberOfDays = 0;
                        }


                        // Advance the cursor of the active stage and remember the old value, so
                        // setSymptomDetails or setQuestionare can roll back when the current page
                        // has no valid answer.
                        if (isSymptomsShowing) {
                            prevIndex = index;
                            index++;
                        } else {
                            questionPrevIndex = questionIndex;
                            questionIndex++;
                        }
                        Log.d("khfgdfgdshf", "index: " + index);
                        // In the question stage index sits above the symptom count, so this call
                        // goes straight on to setQuestionare.
                        setSymptomDetails(false);

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        toast("Enter Valid  Number Of Days");
                    }

                } else {
                    // Reached only while isProfilePage is true, which is before the load callback
                    // has run.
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
     * Method checks whether the details are valid before shifting to the next page
     *
     * @return: Returns true if the data is valid
     */
    private boolean isProfileDataValid() {
        // Checks the three profile fields in order and stops at the first empty one with a toast
        // naming it.
        if (!checkEditTextData(userNameEditText)) {
            toast("Enter Username");
            return false;
        }
        if (!checkEditTextData(dateOfBirthEditText)) {
            toast("Enter Date Of Birth");
            return false;
        }
        if (!checkEditTextData(genderEditText)) {
            toast("Select Gender");
            return false;
        }
        return true;
    }

    /**
     * Renders the symptom at index after checking and saving the answer of the page being left;
     * isPrevious is true for backward steps, which skip the check. Example with three symptoms:
     * Next on the third sets index to 3, the first block drops it to 2 so the third answer is
     * checked and saved, the page is rebuilt, and the tail of this method sets index to 3 again
     * and recurses into the question stage.
     */
    private void setSymptomDetails(boolean isPrevious) {
        // index as it was when this call started
        int startIndex = index;
        // Reached when Next steps past the last symptom, and again on the recursive call made at
        // the end of this method.
        if (index == covidTrackerResponses.size()) {
            if (!selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {
                // The last answer has not been saved yet, so step back to the last symptom and let
                // the block below check and store it.
                index = index - 1;
            } else {
                // Second pass, after the last answer was saved: the adapters were rebuilt from
                // that answer and are read again before the symptom stage is left.
                double selectedPatternId = symptomAdapter.getSelectedPatternId();
                double selectedRangeId = symptomPatternAdapter.getSelectedPatternId();
                double selectedScore = symptomPatternAdapter.getSelectedScore();
                // A pattern or range id of 0 from either adapter counts as no choice; the toast
                // names the one that is missing.
                if (selectedPatternId == 0 || selectedRangeId == 0 ) {

                    if(selectedPatternId == 0){
                        toast(getString(R.string.select_symptom));
                    }else{
                        toast(getString(R.string.select_option));
                    }
                    // Undo the increment made by Next so the same symptom stays current.
                    index = prevIndex;
                    return;
                } else {

                    // A position of -1 means no pattern row is marked in the rebuilt adapter; the
                    // stored entry is then left as it was.
                    if (symptomAdapter.getSelectedPosition() != -1) {
                        selectedSymptomIdHashMap.put(selectedSymptomID, new Double[]{selectedPatternId, selectedRangeId, (double) symptomAdapter.getSelectedPosition(), numberOfDays, selectedScore});
                    }
                }
            }
        }

        // Index 0 is the first symptom shown right after loading, so there is no earlier answer to
        // validate or store, unless this call stepped back from the end of the list.
        if (index < covidTrackerResponses.size()) {
            if (index != 0 || startIndex == covidTrackerResponses.size()) {

                double selectedPatternId = symptomAdapter.getSelectedPatternId();
                double selectedRangeId = symptomPatternAdapter.getSelectedPatternId();
                double selectedScore = symptomPatternAdapter.getSelectedScore();
                // Backward steps never check or save, so the page being left keeps whatever answer
                // was stored before.
                if (!isPrevious) {
                    if (selectedPatternId == 0 || selectedRangeId == 0 ) {
                        Log.e("khfgdfgdshf", "setSymptomDetails: 222");
                        if(selectedPatternId == 0){
                            toast(getString(R.string.select_symptom));
                        }else{
                            toast(getString(R.string.select_option));
                        }
                        // Rolls back as above; returning here skips rendering, so the current
                        // symptom stays on screen.
                        index = prevIndex;
                        return;
                    } else {

                        // For a symptom answered before, the entry is replaced only when a pattern
                        // row is marked; otherwise the earlier answer stays.
                        if (selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {

                            if (symptomAdapter.getSelectedPosition() != -1) {
                                selectedSymptomIdHashMap.remove(selectedSymptomID);

                                selectedSymptomIdHashMap.put(selectedSymptomID, new Double[]{selectedPatternId, selectedRangeId, (double) symptomAdapter.getSelectedPosition(), numberOfDays, selectedScore});
                            }
                        } else {
                            // The first answer for a symptom is stored even when the position is
                            // -1.
                            selectedSymptomIdHashMap.put(selectedSymptomID, new Double[]{selectedPatternId, selectedRangeId, (double) symptomAdapter.getSelectedPosition(), numberOfDays, selectedScore});
                        }
                    }
                }

            }
            // Progress equals the count of symptoms before the current one; for example, the third
            // of five symptoms shows 2 of 5.
            progressBar.setProgress(index);

            symptomNameTextView.setText(covidTrackerResponses.get(index).getName());

            // The help icon appears only when the symptom has a non-empty description, which a tap
            // shows in the info panel.
            if (covidTrackerResponses.get(index).getDescription().length() > 0) {
                helpIconImageView.setVisibility(View.VISIBLE);
            } else {
                helpIconImageView.setVisibility(View.GONE);
            }

            helpIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is read when the icon is tapped, not when the listener is set.
                    displayPatternInfo(covidTrackerResponses.get(index).getDescription(), false);
                }
            });

            if (covidTrackerResponses.get(index).getPatternLabel() != null) {
                symptomHeaderTextView.setText("" + covidTrackerResponses.get(index).getPatternLabel());
            } else {
                symptomHeaderTextView.setText("");
            }

            if (covidTrackerResponses.get(index).getRangeLabel() != null) {
                rangeHeaderTextView.setText("" + covidTrackerResponses.get(index).getRangeLabel());
            } else {
                rangeHeaderTextView.setText("");
            }


            // Patterns of the current symptom; the code below reads element 0, so each symptom
            // needs at least one pattern.
            List<CovidTrackerSymtopsResponse.ClinicalSymptomsPattern> list = covidTrackerResponses.get(index).getPatterns();


            // A new layout manager and a new adapter are made on every render, so no selection
            // carries over from the previous symptom.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            patternRecyclerView.setLayoutManager(layoutManager);

            symptomAdapter = new FattySymptomAdapter(list, context, this);
            patternRecyclerView.setAdapter(symptomAdapter);
            // Start with no pattern row marked; saved answers are applied further down.
            symptomAdapter.setSelectedPosition(-1);
            // Clear the day count and hide its row; setSymptomPatternRange clears the field again
            // and refills it only for a saved count above zero.
            noOfDaysEditText.getText().clear();
            noOfDaysEditText.setHint("0");
            daysLinearLayout.setVisibility(View.INVISIBLE);
            // This lookup runs before selectedSymptomID is moved to the current symptom below; any
            // exception while applying the entry is caught and printed, and the lookup after that
            // update sets the range adapter afresh.
            if (isPrevious) {
                if (selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {
                    Double[] value = selectedSymptomIdHashMap.get(selectedSymptomID);
                    double selectedPatternId = value[0];
                    double selectedRangeId = value[1];
                    double positionId = value[2];

                    double noOfDays = value[3];

                    symptomAdapter.setSelectedPatternId((int) selectedPatternId);
                    try {
                        // The saved position picks which pattern's ranges are shown; the stored
                        // doubles are cast back to int.
                        setSymptomPatternRange(covidTrackerResponses.get(index)
                                .getPatterns().get((int) positionId).getRange(), (int) selectedRangeId, (int) noOfDays);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


            // From here on selectedSymptomID names the symptom on screen, which is the key the
            // next forward step saves under.
            selectedSymptomID = covidTrackerResponses.get(index).getId();

            // With a single pattern there is nothing to choose: the list and header are hidden and
            // that pattern is marked as selected.
            if (list.size() == 1) {
                symptomHeaderTextView.setText("");
                patternRecyclerView.setVisibility(View.GONE);
                symptomAdapter.setSelectedPatternId(list.get(0).getId());
                symptomAdapter.setSelectedPosition(0);
            } else {
                patternRecyclerView.setVisibility(View.VISIBLE);
            }

            // Shows the ranges of the first pattern with no range selected, replacing any range
            // adapter set above; a saved answer below replaces it again.
            setSymptomPatternRange(list.get(0).getRange(), -1, 0);

            // Restores a saved answer for the shown symptom: day count, pattern id, and the ranges
            // of the saved pattern position with the saved range id.
            if (selectedSymptomIdHashMap.containsKey(selectedSymptomID)) {
                Double[] value = selectedSymptomIdHashMap.get(selectedSymptomID);
                double selectedPatternId = value[0];
                double selectedRangeId = value[1];
                double positionId = value[2];
                double noOfDays = value[3];
                double score = value[4];
                noOfDaysEditText.setText("" + (int) noOfDays);
                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.black));

                symptomAdapter.setSelectedPatternId((int) selectedPatternId);
                setSymptomPatternRange(covidTrackerResponses.get(index)
                        .getPatterns().get((int) positionId).getRange(), (int) selectedRangeId, (int) noOfDays);

                // Only on the step past the last symptom: once its answer is restored, move index
                // back to the list size and recurse, so the first block of the recursive call
                // finds the saved entry and leaves the symptom stage.
                if (startIndex == covidTrackerResponses.size()) {
                    progressBar.setProgress(covidTrackerResponses.size());
                    index++;
                    setSymptomDetails(false);
                }
            }


        } else {
            // Parks index one above the symptom count, so later calls keep landing in this branch
            // and therefore in setQuestionare.
            index = covidTrackerResponses.size() + 1;
            isSymptomsShowing = false;
            progressBar.setMax(covidTrackerQuestionResponses.size());
            // isPrevious is passed on, so a backward step in the question stage also skips the
            // answer check.
            setQuestionare(isPrevious);


        }

    }

    /**
     * Question counterpart of setSymptomDetails, with the same save-on-leave scheme over
     * questionIndex and selectedQuestionHashMap, where an answer is a list of option ids and an
     * empty list means no answer. Once questionIndex passes the last question, it totals the
     * symptom scores and submits all answers.
     */
    private void setQuestionare(boolean isPrevious) {
        // question index as it was when this call started
        int startQuestionIndex = questionIndex;

        // Handles the step past the last question in two passes, as setSymptomDetails does: the
        // first steps back to save the last answer, and the second, entered through the recursion
        // below, reads it again and leaves.
        if (questionIndex == covidTrackerQuestionResponses.size()) {
            if (!selectedQuestionHashMap.containsKey(selectedQuestionID)) {
                questionIndex = questionIndex - 1;
            } else {
                // The option adapter was rebuilt from the saved answer in the first pass, so this
                // reads the restored selection.
                ArrayList<String> selectedRangeId = symptomPatternAdapter.getSelectedQuestionId();
                if (selectedRangeId.size() == 0) {
                    toast(getString(R.string.select_option));

                    questionIndex = questionPrevIndex;
                    return;
                } else {

                    if (!symptomPatternAdapter.getSelectedQuestionId().equals(" -1")) {
                        selectedQuestionHashMap.put(selectedQuestionID, selectedRangeId);
                    }
                }
            }
        }

        if (questionIndex < covidTrackerQuestionResponses.size()) {
            if (questionIndex != 0 || startQuestionIndex == covidTrackerQuestionResponses.size()) {
                ArrayList<String> selectedRangeId = symptomPatternAdapter.getSelectedQuestionId();
                if (!isPrevious) {
                    // An empty selection keeps the user on the current question.
                    if (selectedRangeId.size() == 0) {
                        toast(getString(R.string.select_option));

                        // Undo the increment made by Next.
                        questionIndex = questionPrevIndex;
                        return;
                    } else {

                        if (selectedQuestionHashMap.containsKey(selectedQuestionID)) {

                            // An existing answer is replaced whenever a question option is
                            // selected.
                            if (!selectedRangeId.isEmpty()) {
                                selectedQuestionHashMap.remove(selectedQuestionID);

                                selectedQuestionHashMap.put(selectedQuestionID, selectedRangeId);
                            }

                        } else {
                            selectedQuestionHashMap.put(selectedQuestionID, selectedRangeId);
                        }
                    }
                }

            }
            // Same progress rule as for symptoms, counted over questions.
            progressBar.setProgress(questionIndex);

            // The question text reuses the symptom name view; the help icon and both headers are
            // blanked because questions have none.
            symptomNameTextView.setText(covidTrackerQuestionResponses.get(questionIndex).getQuestion());

            helpIconImageView.setVisibility(View.GONE);

            symptomHeaderTextView.setText("");

            rangeHeaderTextView.setText("");

            // Each question starts with a fresh option adapter and nothing selected; saved answers
            // are applied below.
            setQuestionOption(covidTrackerQuestionResponses.get(questionIndex), new ArrayList<>());


            // Updated before the lookups below, so both of them read the answer of the question on
            // screen.
            selectedQuestionID = covidTrackerQuestionResponses.get(questionIndex).getId();

            // On a backward step the saved answer is applied here and again by the next block,
            // each time through a new adapter.
            if (isPrevious) {
                if (selectedQuestionHashMap.containsKey(selectedQuestionID)) {
                    ArrayList<String> value = selectedQuestionHashMap.get(selectedQuestionID);

                    try {
                        setQuestionOption(covidTrackerQuestionResponses.get(questionIndex), value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            if (selectedQuestionHashMap.containsKey(selectedQuestionID)) {
                ArrayList<String> value = selectedQuestionHashMap.get(selectedQuestionID);

                try {
                    setQuestionOption(covidTrackerQuestionResponses.get(questionIndex), value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only on the step past the last question: move questionIndex back to the count
                // and recurse through setSymptomDetails, which forwards here because index is
                // parked above the symptom count.
                if (startQuestionIndex == covidTrackerQuestionResponses.size()) {
                    progressBar.setProgress(covidTrackerResponses.size());
                    questionIndex++;
                    setSymptomDetails(false);
                }
            }


        } else {
            // Final step; Next stays disabled until the submit callback runs.
            nextButton.setEnabled(false);

            // questionIndex is set to the question count.
            questionIndex = covidTrackerQuestionResponses.size();
            symptomAdapter.setSelectedPosition(-1);
            progressBar.setProgress(covidTrackerQuestionResponses.size());
            // For survey types other than "1" the submit callback renames the button "Finish"; the
            // next Next press moves questionIndex past the count, lands in this branch again and
            // closes the activity here.
            if (nextButton.getText().toString().equals("Finish")) {
                getActivity().finish();
            }
            // Adds up the stored scores of all answered symptoms and builds one detail entry per
            // symptom, casting the ids and day count to int; the stored pattern position is not
            // sent.
            double totalScore = 0;
            List<CorvidTrackerSubmit.CorvidSymptomDetails> list = new ArrayList<>();
            for (Map.Entry<Integer, Double[]> entry : selectedSymptomIdHashMap.entrySet()) {
                Double[] value = entry.getValue();
                double selectedPatternId = value[0];
                double selectedRangeId = value[1];
                double positionId = value[2];
                double noOfDays = value[3];
                double score = value[4];
                totalScore = totalScore + score;

                list.add(new CorvidTrackerSubmit.CorvidSymptomDetails(entry.getKey(), (int) selectedPatternId, (int) selectedRangeId, score, (int) noOfDays));

            }

            // Rounds to two decimals with US symbols so the text parses back as a double; for
            // example, scores 3.456 and 4.1 sum to 7.556, which formats as "7.56" and parses to
            // 7.56.
            DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
            totalScore = Double.parseDouble(df.format(totalScore));
            String token = AppPrefs.getInstance(context).getAuthKey();

            // Passing false leaves the text colour unchanged; only the band text is used.
            String totalString = getCovidTextString(context, totalScore, totalScoreTextView, false, selectedLanForCovid);

            List<CorvidTrackerSubmit.QuestionairResult> questionairResultModels = new ArrayList<>();


            // One result per answered question, carrying its id and the list of selected option
            // ids.
            for (Map.Entry<String, ArrayList<String>> entry : selectedQuestionHashMap.entrySet()) {

                ArrayList<String> value = entry.getValue();
                String questionId = entry.getKey();

                questionairResultModels.add(new CorvidTrackerSubmit.QuestionairResult(questionId, value));

            }


            // Null after a successful submit, so repeated final steps send nothing and speak
            // nothing.
            if (corvidTrackerSubmit != null) {
                Log.d("tytytrytry", "submit datra: " + BaseActivity.getCurrentDateAndTimeIn24HourFormat());

                corvidTrackerSubmit.setDetails(list);
                corvidTrackerSubmit.setTotalScore(totalScore);
                // Stamped with the current date and time from BaseActivity just before sending.
                corvidTrackerSubmit.setCurrentDate(BaseActivity.getCurrentDateAndTimeIn24HourFormat());


                // Sends symptom details, total and questionnaire answers; the reply arrives later,
                // after the speech call below has already run.
                Api.getInstance().submitFattyLiverResult(token, corvidTrackerSubmit, selectedOptionType, questionairResultModels, new Api.ApiResponseModified() {
                    @Override
                    public void OnResponseObtained(boolean success, Object response) {
                        // Re-enabled on success and on failure alike; a failure is only logged.
                        nextButton.setEnabled(true);

                        Log.d("test", "OnResponseObtained: " + response);
                        if (!success) {
                            Log.d("failx", "OnResponseObtained: " + response);
                        } else {
                            Log.d("successx", "OnResponseObtained: " + response);
                            FattyLiverModel fattyLiverModel = ((FattyLiverModel) response);
                            Log.d("Datacome", "checkeddd" + fattyLiverModel.getData().getRiskMessage());

                             // Categories 1, 2 and 3 give the low, medium and high risk messages,
                             // in English or as fixed non-English strings; any other category
                             // gives an empty message.
                             Integer risk = ((FattyLiverModel) response).getData().getRiskCategory();
                            if (risk == 1) {
                                if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                                    riskFactorMsg = "You are in low risk ";
                                } else {
                                    riskFactorMsg = "\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e\u0d15\u0d4d\u0d15\u0d4d \u0d05\u0d2a\u0d15\u0d1f\u0d38\u0d3e\u0d27\u0d4d\u0d2f\u0d24 \u0d15\u0d41\u0d31\u0d35\u0d3e\u0d23\u0d4d";
                                }
                            } else if (risk == 2) {
                                if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                                    riskFactorMsg = "You are in medium risk";
                                } else {
                                    riskFactorMsg = "\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e \u0d07\u0d1f\u0d24\u0d4d\u0d24\u0d30\u0d02 \u0d05\u0d2a\u0d15\u0d1f\u0d38\u0d3e\u0d27\u0d4d\u0d2f\u0d24\u0d2f\u0d3f\u0d32\u0d3e\u0d23\u0d4d";
                                }
                            } else if (risk == 3) {
                                if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                                    riskFactorMsg = "You are in high risk";
                                } else {
                                    riskFactorMsg = "\u0d28\u0d3f\u0d19\u0d4d\u0d19\u0d7e \u0d09\u0d2f\u0d7c\u0d28\u0d4d\u0d28 \u0d05\u0d2a\u0d15\u0d1f\u0d38\u0d3e\u0d27\u0d4d\u0d2f\u0d24\u0d2f\u0d3f\u0d32\u0d3e\u0d23\u0d4d";
                                }
                            } else {
                                riskFactorMsg = "";
                            }

                              // Cleared only on success, so after a failed request the next final
                              // step builds and sends the submission again.
                              corvidTrackerSubmit = null;
                            hideKeyboardFrom(context, rootView);
                            // Survey type "1" shows the score band text and keeps the symptom
                            // view; other types show the risk message in the result layout and
                            // turn Next into "Finish".
                            if (selectedOptionType.equals("1")) {
                                totalScoreTextView.setText(totalString);
                            } else {
                                if (selectedLanForCovid.equals(SelectedLan.ENG)){
                                totalScoreTextView.setText("" + riskFactorMsg);
                                } else {
                                    totalScoreTextView.setText("" + riskFactorMsg);
                                }
                                symptomsRelativeLayout.setVisibility(View.GONE);
                                totalScoreLinearLayout.setVisibility(View.VISIBLE);
                                nextButton.setText("Finish");
                            }
                        }


                    }
                });


                // Only survey type "1" in English speaks the band text, queued behind any speech
                // already playing; this runs right after the request is sent, not when its reply
                // arrives.
                if(selectedOptionType.equals("1") && selectedLanForCovid.equals(SelectedLan.ENG)){
                    if (t1 != null) {
                        t1.speak(totalString, TextToSpeech.QUEUE_ADD, null);
                    }
                }

            }
        }
    }

    /**
     * Switches the range header between a blue, tappable state that opens the info panel with the
     * unit selector and a black, disabled state.
     */
    public void setRangeTitleColor(boolean isEnable) {
        if (isEnable) {
            rangeHeaderTextView.setTextColor(LbUtils.getColorResource(context, R.color.blue));
            rangeHeaderTextView.setEnabled(true);
            // Passing true for isTemp makes displayPatternInfo show the Celsius and Fahrenheit
            // selector.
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
     * Maps a total score to one of three care bands, returned as English or non-English text
     * depending on selectedLan; with isChangeColor true it also colours the given view. Up to 10
     * gives the first band, above 10 and below 32 the second, and 32 or more the third; for
     * example, 10.0 gives "Minimal", 31.99 "Mild" and 32.0 "Severe".
     */
    public static String getCovidTextString(Context context, double totalScore, TextView totalScoreTextView, boolean isChangeColor, String selectedLan) {


        if (totalScore <= 10) {
            if (isChangeColor) {
                totalScoreTextView.setTextColor(LbUtils.getColorResource(context, R.color.text_new));
            }
            if (selectedLan.equals(SelectedLan.ENG)) {
                return "Minimal -Home Care needed ";
            } else {
                return "\u0d32\u0d18\u0d41\u0d35\u0d3e\u0d2f -\u0d2d\u0d35\u0d28 \u0d2a\u0d30\u0d3f\u0d1a\u0d30\u0d23\u0d02 \u0d06\u0d35\u0d36\u0d4d\u0d2f\u0d2e\u0d41\u0d23\u0d4d\u0d1f\u0d4d";
            }

        } else if ((totalScore > 10) && (totalScore < 32)) {
            if (isChangeColor) {
                totalScoreTextView.setTextColor(LbUtils.getColorResource(context, R.color.yellow));
            }
            if (selectedLan.equals(SelectedLan.ENG)) {
                return "Mild - Medical Care needed";
            } else {
                return "\u0d2e\u0d3f\u0d24\u0d2e\u0d3e\u0d2f - \u0d35\u0d48\u0d26\u0d4d\u0d2f \u0d2a\u0d30\u0d3f\u0d1a\u0d30\u0d23\u0d02 \u0d06\u0d35\u0d36\u0d4d\u0d2f\u0d2e\u0d41\u0d23\u0d4d\u0d1f\u0d4d";
            }
        } else {
            if (isChangeColor) {
                totalScoreTextView.setTextColor(Color.RED);
            }
            if (selectedLan.equals(SelectedLan.ENG)) {
                return "Severe -Hospital care needed";
            } else {
                return "\u0d15\u0d20\u0d3f\u0d28\u0d2e\u0d3e\u0d2f -\u0d06\u0d36\u0d41\u0d2a\u0d24\u0d4d\u0d30\u0d3f \u0d2a\u0d30\u0d3f\u0d1a\u0d30\u0d23\u0d02 \u0d06\u0d35\u0d36\u0d4d\u0d2f\u0d2e\u0d41\u0d23\u0d4d\u0d1f\u0d4d";
            }
        }

    }

    /**
     * Hides the soft keyboard for the window that holds the given view, which is why rootView and
     * nextButton can both be passed.
     */
    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it; the view needs focus first, which
     * setDaysLinearLayoutVisibility requests before calling this.
     */
    public void showKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Builds a fresh range adapter for one pattern's ranges. selectedPatternId is a range id here,
     * with -1 meaning none, and noOfDays refills the day field only when it is above zero.
     */
    public void setSymptomPatternRange(List<CovidTrackerSymtopsResponse.SymptomsPattern> list, int selectedPatternId, int noOfDays) {

        // Cleared first so that a count from the previous page never carries over.
        noOfDaysEditText.getText().clear();

        symptomPatternAdapter = new FattySymptomPatternAdapter(list, context, this, selectedLanForCovid);
        rangeRecyclerView.setAdapter(symptomPatternAdapter);
        rangeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        if (selectedPatternId != -1) {
            symptomPatternAdapter.setSelectedPatternId(selectedPatternId);
        }
        if (noOfDays > 0) {
            getNoOfDaysEditText().setText("" + noOfDays);
            getNoOfDaysEditText().setTextColor(LbUtils.getColorResource(context, R.color.black));
        }
        // A single range is chosen automatically, with its id and score, and both the list and the
        // header text are hidden.
        if (list.size() == 1) {
            rangeHeaderTextView.setText("");
            rangeRecyclerView.setVisibility(View.GONE);
            symptomPatternAdapter.setSelectedPatternId(list.get(0).getId());
            symptomPatternAdapter.setSelectedScore(list.get(0).getScore());
        } else {
            rangeRecyclerView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Option adapter for one question, built from the question's options and its is_multiple flag;
     * a non-empty selectedIds list preselects those option ids.
     */
    public void setQuestionOption(CovidTrackerSymtopsResponse.ClinicalQuestions clinicalQuestions, ArrayList<String> selectedIds) {

        symptomPatternAdapter = new FattySymptomPatternAdapter(context, this, clinicalQuestions.getOptions(), clinicalQuestions.getIs_multiple());
        rangeRecyclerView.setAdapter(symptomPatternAdapter);
        rangeRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        if (selectedIds.size() > 0) {
            symptomPatternAdapter.setSelectedQuestionId(selectedIds);
        }

    }

    /**
     * Binds every view from rootView, so it must run after inflation. It also sets fixed labels
     * from selectedLanForCovid, which setOptions must already have set because equals is called on
     * it.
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

        TextView noofdaystext = (TextView) rootView.findViewById(R.id.nofodaystext);

        if (selectedLanForCovid.equals(SelectedLan.ENG)) {
            celciusTextView.setText(getString(R.string.celsius));

            farhenTextView.setText(getString(R.string.fahrenheit));

            noofdaystext.setText("No Of Days : ");
        } else {
            celciusTextView.setText(R.string.celsius_mal);

            farhenTextView.setText(R.string.fahrenheit_mal);

            noofdaystext.setText("\u0d26\u0d3f\u0d35\u0d38\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d1f\u0d46 \u0d0e\u0d23\u0d4d\u0d23\u0d02: ");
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

        noOfDaysEditText = rootView.findViewById(R.id.noofdays);
        patternInfoTextView = rootView.findViewById(R.id.patterntitle);
        malayalamTextView = rootView.findViewById(R.id.mal);

        // A new submission object for each view creation, filled at the end of the question stage.
        corvidTrackerSubmit = new CorvidTrackerSubmit();
        // context is set here, so any code that uses it must run after init.
        context = getContext();
        openAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_notificationopen);
        closeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_notificationclose);
    }


    /**
     * A date after the current moment is rejected with a toast; any other date is formatted by
     * TimeUtils.getDate into the date field.
     */
    @Override
    public void onDateSet(long date) {

        Date tempDate = new Date(date);
        if (tempDate.after(new Date())) {
            toast("Future Values Are Not Allowed");
        } else {
            dateOfBirthEditText.setText(TimeUtils.getDate(new Date(date)));
        }

    }

    /**
     * Back handling: with non-null data it moves the active cursor back one page and renders it
     * with isPrevious true. At the end of a fully answered stage it closes the activity instead,
     * and stepping back before the first question returns to the last symptom unless the result
     * layout is showing.
     */
    @Override
    public void onDone(Object data) {
        super.onDone(data);
        if (data != null) {
            if (isSymptomsShowing) {
                // Closing needs both conditions: index at the list size and a stored answer for
                // every symptom.
                if (index == covidTrackerResponses.size() && selectedSymptomIdHashMap.size() == covidTrackerResponses.size()) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // For example, from index 2 this shows symptom 1 with its saved answer; from
                    // index 0 it drops to -1 and onDone(null) only runs the BaseFragment version.
                    index--;

                    if (index >= 0) {
                        setSymptomDetails(true);
                    } else {
                        onDone(null);
                    }
                }
            } else {
                // Same rule for the question stage.
                if (questionIndex == covidTrackerQuestionResponses.size() && selectedQuestionHashMap.size() == covidTrackerQuestionResponses.size()) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // index is still parked above the symptom count, so setSymptomDetails(true)
                    // below forwards to setQuestionare.
                    questionIndex--;

                    if (questionIndex >= 0) {
                        setSymptomDetails(true);
                    } else {
                        // Going back from the first question re-enters the symptom stage, but only
                        // while the result is not yet shown.
                        if (totalScoreLinearLayout.getVisibility() != View.VISIBLE) {
                            isSymptomsShowing = true;
                            questionIndex = 0;
                            // For example, with 5 symptoms index becomes 4, and the last symptom
                            // is shown with its saved answer.
                            index = covidTrackerResponses.size();
                            index--;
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
     * For survey type "1" it shows the day row, focusing the field and raising the keyboard, or
     * makes the row invisible; other types leave the row as it is. The hint is reset to "0" in
     * every case.
     */
    public void setDaysLinearLayoutVisibility(boolean isVisible) {

        noOfDaysEditText.setHint("0");

        if (selectedOptionType.equals("1")) {
            // An empty or "0" count is drawn grey; the text watcher turns it black again on the
            // next edit.
            if (noOfDaysEditText.getText().toString().equals("0") || noOfDaysEditText.getText().length() == 0) {
                noOfDaysEditText.setTextColor(LbUtils.getColorResource(context, R.color.light_grey_text));
            }

            if (isVisible) {
                noOfDaysEditText.requestFocus();
                showKeyboardFrom(context, noOfDaysEditText);
                daysLinearLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the row's space, so the layout does not shift.
                daysLinearLayout.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Used by the unit buttons to relabel the range header.
     */
    public void setPattenTitleText(String titleText) {
        rangeHeaderTextView.setText(titleText);
    }

    /**
     * Shows the info panel with the given text; isTemp true adds the unit selector and false hides
     * it. While the panel is already marked as displaying, only its background and visibility are
     * set, and the text and selector stay as they were.
     */
    public void displayPatternInfo(String info, boolean isTemp) {


        // The panel background must be a GradientDrawable for this cast to succeed.
        GradientDrawable gadoff = (GradientDrawable) patternInfoRelativeLayout.getBackground();
        gadoff.setColor(LbUtils.getColorResource(context, R.color.colorAccent));

        patternInfoRelativeLayout.setVisibility(View.VISIBLE);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeInfoLayout();
            }
        });

        if (!isInfoViewDisplaying) {
            patternInfoRelativeLayout.startAnimation(openAnimation);
            // English text goes to patternInfoTextView; any other language uses malayalamTextView.
            if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                malayalamTextView.setVisibility(View.GONE);
                patternInfoTextView.setText(info);
            } else {
                patternInfoTextView.setVisibility(View.GONE);
                malayalamTextView.setText(info);
            }


            // The displaying flag is set by this listener when the animation starts, not at the
            // call above.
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


            if (isTemp) {


                // The adapter's current unit picks the highlighted button: Celsius when
                // isRangeShown returns true, Fahrenheit otherwise.
                if (symptomPatternAdapter.isRangeShown()) {
                    GradientDrawable drawable = (GradientDrawable) farhenTextView.getBackground();
                    drawable.setColor(LbUtils.getColorResource(context, R.color.white));

                    GradientDrawable gadoff1 = (GradientDrawable) celciusTextView.getBackground();
                    gadoff1.setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));

                    celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));
                    farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));

                    GradientDrawable gadoff2 = (GradientDrawable) farhenTextView.getBackground();
                    gadoff2.setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));
                } else {
                    GradientDrawable gadoff1 = (GradientDrawable) farhenTextView.getBackground();
                    gadoff1.setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));

                    farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));

                    GradientDrawable gadoff2 = (GradientDrawable) celciusTextView.getBackground();
                    gadoff2.setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));

                    GradientDrawable drawable1 = (GradientDrawable) celciusTextView.getBackground();
                    drawable1.setColor(LbUtils.getColorResource(context, R.color.white));

                    celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));

                }


                selectionLinearLayout.setVisibility(View.VISIBLE);

                // Each unit button highlights itself, resets the other, relabels the header,
                // switches the adapter's unit, redraws all rows and then closes the panel.
                celciusTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        GradientDrawable drawable1 = (GradientDrawable) farhenTextView.getBackground();
                        drawable1.setColor(LbUtils.getColorResource(context, R.color.white));

                        GradientDrawable gadoff2 = (GradientDrawable) celciusTextView.getBackground();
                        gadoff2.setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));

                        GradientDrawable gadoff = (GradientDrawable) farhenTextView.getBackground();
                        gadoff.setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));

                        celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));
                        farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));

                        if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                            setPattenTitleText("Temperature (in celsius)");
                        } else {
                            setPattenTitleText("\u0d24\u0d3e\u0d2a\u0d28\u0d3f\u0d32 (\u0d38\u0d46\u0d7d\u0d37\u0d4d\u0d2f\u0d38\u0d3f\u0d7d)");
                        }
                        // true selects the Celsius display; the Fahrenheit button passes false.
                        symptomPatternAdapter.setRangeType(true);
                        symptomPatternAdapter.notifyDataSetChanged();

                        removeInfoLayout();
                    }
                });

                farhenTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        GradientDrawable drawable1 = (GradientDrawable) celciusTextView.getBackground();
                        drawable1.setColor(LbUtils.getColorResource(context, R.color.white));

                        GradientDrawable gadoff2 = (GradientDrawable) farhenTextView.getBackground();
                        gadoff2.setStroke(2, LbUtils.getColorResource(getContext(), R.color.orange));

                        farhenTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.orange));

                        GradientDrawable gadoff = (GradientDrawable) celciusTextView.getBackground();
                        gadoff.setStroke(2, LbUtils.getColorResource(getContext(), R.color.white));

                        celciusTextView.setTextColor(LbUtils.getColorResource(getContext(), R.color.black));

                        symptomPatternAdapter.setRangeType(false);
                        symptomPatternAdapter.notifyDataSetChanged();

                        if (selectedLanForCovid.equals(SelectedLan.ENG)) {
                            setPattenTitleText("Temperature (in Fahrenheit)");
                        } else {
                            setPattenTitleText("\u0d24\u0d3e\u0d2a\u0d28\u0d3f\u0d32 (\u0d2b\u0d3e\u0d30\u0d7b\u0d39\u0d40\u0d31\u0d4d\u0d31\u0d3f\u0d7d)");
                        }
                        removeInfoLayout();
                    }
                });

            } else {
                selectionLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the panel only while it is marked as displaying; the view is hidden and the flag
     * cleared when the close animation ends.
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
     * Must be called before the view is created, because init, the load request and many branches
     * read these values. Survey type "1" turns on the day count, score text and speech, and other
     * types use the risk message.
     */
    public void setOptions(String language, String surveyType) {
        this.selectedLanForCovid = language;
        this.selectedOptionType = surveyType;
    }

    /**
     * Both stay null until setOptions runs.
     */
    private String selectedLanForCovid = null;
    private String selectedOptionType = null;

    /**
     * Annotation type used only to hold language codes; selectedLanForCovid is compared with ENG,
     * and every other value takes the non-English branches.
     */
    public @interface SelectedLan {
        String ENG = "Eng";
        String Mal = "Mal";
    }

}
