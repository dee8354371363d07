/*
 * Backs a list of buttons in one of two modes, chosen by constructor. One mode shows symptom
 * patterns with an optional temperature range value; the other shows answer options for a clinical
 * question. Pattern mode keeps one pattern id and its score. Question mode leaves rangeArrayList
 * null and keeps a list of selected option ids, with single- or multiple-choice rules and a "none"
 * option that excludes the others. Binding and taps call into FattyLiverDetaisFragment for the
 * title text, title colour, days input and its visibility. Each tap rebuilds the bound list from
 * the original and calls notifyDataSetChanged, so all rows repaint from the stored selection.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fragments.lifestreams.FattyLiverDetaisFragment;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.CovidTrackerSymtopsResponse;

import rc.lifebee.R;

import utils.LbUtils;

public class FattySymptomPatternAdapter extends RecyclerView.Adapter<FattySymptomPatternAdapter.ViewHolder> {

    /**
     * Non-null only after the pattern constructor; onBindViewHolder and getItemCount use this null
     * check to choose the mode.
     */
    List<CovidTrackerSymtopsResponse.SymptomsPattern> rangeArrayList = null;
    List<CovidTrackerSymtopsResponse.ClinicalQuestionsOptions> questionsOptionArrayList = null;
    int selectedPatternId;
    /**
     * Option ids chosen in question mode, compared as strings against each option's getOption_id.
     */
    ArrayList<String> selectedQuestionId = new ArrayList<>();
    Context context;
    FattyLiverDetaisFragment fattyDetaisFragment;
    /**
     * True binds the celsius value (getRange_value_c) and false the fahrenheit one; both
     * constructors start it at true.
     */
    boolean isRangeShown;
    String selectedLanForCovid;
    /**
     * Day count from setSelectedNoOfDays. It is written back into the days field when the already
     * selected pattern is tapped again and the count is above 0.
     */
    int numberOfDays;
    double selectedScore;
    final int sdk = android.os.Build.VERSION.SDK_INT;
    /**
     * The same list object the pattern constructor received; each rebuild of rangeArrayList copies
     * from it.
     */
    List<CovidTrackerSymtopsResponse.SymptomsPattern> orgRangeArrayList;
    /**
     * Question mode is multiple-choice only when this equals "1"; any other value makes each tap
     * replace the selection.
     */
    String is_multiple;
    List<CovidTrackerSymtopsResponse.ClinicalQuestionsOptions> orgQuestionsOptionArrayList;

    public FattySymptomPatternAdapter(List<CovidTrackerSymtopsResponse.SymptomsPattern> symptopsResponse, Context context, FattyLiverDetaisFragment covidTrackerDetaisFragment, String selectedLanForCovid) {
        this.rangeArrayList = symptopsResponse;
        this.orgRangeArrayList = symptopsResponse;
        this.selectedLanForCovid = selectedLanForCovid;
        this.context = context;
        this.fattyDetaisFragment = covidTrackerDetaisFragment;
        // Resets the fragment's range title colour; onBindViewHolder sets it to true once a row
        // with is_rangevalue "1" binds.
        covidTrackerDetaisFragment.setRangeTitleColor(false);
        this.isRangeShown = true;
    }

    /**
     * Question-mode constructor: rangeArrayList stays null, so the adapter binds
     * questionsOptionArrayList.
     */
    public FattySymptomPatternAdapter(Context context, FattyLiverDetaisFragment covidTrackerDetaisFragment, List<CovidTrackerSymtopsResponse.ClinicalQuestionsOptions> questionsOptionArrayList, String is_multiple) {
        this.questionsOptionArrayList = questionsOptionArrayList;
        this.orgQuestionsOptionArrayList = questionsOptionArrayList;
        this.context = context;
        this.is_multiple = is_multiple;
        this.fattyDetaisFragment = covidTrackerDetaisFragment;
        covidTrackerDetaisFragment.setRangeTitleColor(false);
        this.isRangeShown = true;
    }

    @NonNull
    @Override
    public FattySymptomPatternAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_symptoms, parent, false);
        return new FattySymptomPatternAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        if (rangeArrayList != null) {
            String range_value="";
            try {
                // A row shows a range value only when getIs_rangevalue is "1". A null value field
                // reads as "", and the title is set only when the value is non-empty. An exception
                // here, such as a null flag, leaves range_value empty and the row shows just its
                // name.
                if (rangeArrayList.get(position).getIs_rangevalue().equals("1")) {
                    if (isRangeShown) {
                         range_value = rangeArrayList.get(position).getRange_value_c()!=null ?rangeArrayList.get(position).getRange_value_c():"";
                        if (range_value.length()>0)
                        {
                            if (selectedLanForCovid.equals("Eng")) {
                                fattyDetaisFragment.setPattenTitleText("Temperature (in celsius)");
                            } else {
                                fattyDetaisFragment.setPattenTitleText("താപനില (സെൽഷ്യസിൽ)");
                            }
                        }

                    } else {
                         range_value = rangeArrayList.get(position).getRange_value_f()!=null ?rangeArrayList.get(position).getRange_value_f():"";
                        if (range_value.length()>0)
                        {
                            if (selectedLanForCovid.equals("Eng")) {
                                fattyDetaisFragment.setPattenTitleText("Temperature (in farhenheit)");
                            } else {
                                fattyDetaisFragment.setPattenTitleText("താപനില (ഫാരൻഹീറ്റിൽ)");
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectedLanForCovid.equals("Eng")){
                if (range_value.length()>0) {
                    // Every branch allows up to 10 lines, so the name and the range value on the
                    // line below it both fit.
                    viewHolder.symptomButton.setMaxLines(10);
                } else {
                    viewHolder.symptomButton.setMaxLines(10);
                }
            }else {
                viewHolder.symptomButton.setMaxLines(10);
            }



            // The selected row also shows the days input when its pattern has days_required "1".
            if (selectedPatternId == rangeArrayList.get(position).getId()) {
                viewHolder.symptomButton.setTextColor(Color.WHITE);
                setBackGround(viewHolder, R.drawable.button_selected);
                viewHolder.symptomButton.setTextColor(Color.WHITE);
                if ("1".equals(rangeArrayList.get(position).getDays_required())) {
                    fattyDetaisFragment.setDaysLinearLayoutVisibility(true);
                }
            } else {
                setBackGround(viewHolder, R.drawable.button_addmore_drugs);
                viewHolder.symptomButton.setTextColor(Color.BLACK);
            }


            // Example: name "Fever" with range value "37.5" shows "Fever" and " 37.5" on a second
            // line; with no range value the second line holds only a space.
            viewHolder.symptomButton.setText(rangeArrayList.get(position).getName()+"\n "+ range_value);
            try {
                if (rangeArrayList.get(position).getIs_rangevalue().equals("1")) {
                    fattyDetaisFragment.setRangeTitleColor(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.symptomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the already selected pattern restores the stored day count after
                    // the field has been cleared.
                    fattyDetaisFragment.getNoOfDaysEditText().getText().clear();
                    // The comparison uses the id from before this tap, so only a repeat tap on the
                    // current selection restores the stored days. Tapping another pattern leaves
                    // the field empty.
                    if (selectedPatternId == rangeArrayList.get(position).getId() && numberOfDays > 0) {
                        fattyDetaisFragment.getNoOfDaysEditText().setText("" + numberOfDays);
                        fattyDetaisFragment.getNoOfDaysEditText().setTextColor(LbUtils.getColorResource(context, R.color.black));
                    }
                    selectedPatternId = rangeArrayList.get(position).getId();
                    // The tapped pattern's score is kept for the host to read through
                    // getSelectedScore.
                    selectedScore = rangeArrayList.get(position).getScore();
                    try {
                        // A null days_required throws here and falls into the catch, which hides
                        // the days input like any value other than "1".
                        if (rangeArrayList.get(position).getDays_required().equals("1")) {
                            fattyDetaisFragment.setDaysLinearLayoutVisibility(true);
                        } else {
                            fattyDetaisFragment.setDaysLinearLayoutVisibility(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fattyDetaisFragment.setDaysLinearLayoutVisibility(false);
                    }

                    setBackGround(viewHolder, R.drawable.button_selected);
                    viewHolder.symptomButton.setTextColor(Color.WHITE);

                    Log.w("nueqqwq","onClick: "+position);

                    // A fresh copy of the original list plus notifyDataSetChanged makes every row
                    // rebind, so the previous selection is repainted plain and the tapped one
                    // highlighted.
                    rangeArrayList = new ArrayList<>();
                    rangeArrayList.addAll(orgRangeArrayList);
                    notifyDataSetChanged();

                }
            });
        } else {
            // Question mode: a row is highlighted when its option id is in selectedQuestionId.
            if (selectedQuestionId.contains(questionsOptionArrayList.get(position).getOption_id())) {
                viewHolder.symptomButton.setTextColor(Color.WHITE);
                setBackGround(viewHolder, R.drawable.button_selected);
                viewHolder.symptomButton.setTextColor(Color.WHITE);
            } else {
                setBackGround(viewHolder, R.drawable.button_addmore_drugs);
                viewHolder.symptomButton.setTextColor(Color.BLACK);
            }

            viewHolder.symptomButton.setText("" + questionsOptionArrayList.get(position).getOption());

            viewHolder.symptomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set when a regular option's tap removes the none option; it then stops that
                    // same tap from adding an option whose id equals noneCheckboxPosition.
                    boolean isNoChanges = false;
                    // Option id of the "none" choice, or "0" if there is none
                    String noneCheckboxPosition = "0";
                    // Only the first option flagged is_nothing "1" is taken as the none option.
                    for (int i = 0; i < questionsOptionArrayList.size(); i++) {
                        if (questionsOptionArrayList.get(i).getIs_nothing().equals("1")) {
                            noneCheckboxPosition = questionsOptionArrayList.get(i).getOption_id();
                            break;
                        }
                    }
                    // Single choice: the list is emptied first, so the tapped option is always
                    // added and a repeat tap keeps it selected.
                    if (!is_multiple.equals("1")) {
                        selectedQuestionId.clear();
                    }else if (questionsOptionArrayList.get(position).getIs_nothing().equals("1"))
                    {
                        // Tapping none when it is not yet selected drops every other choice first,
                        // so none stands alone. If none is already selected, it is left for the
                        // toggle below to remove.
                        if (!selectedQuestionId.contains(noneCheckboxPosition)) {
                            selectedQuestionId.clear();
                        }
                    }
                    else {
                        // Tapping a regular option while none is selected removes none, so none
                        // never sits beside another choice.
                        if (selectedQuestionId.contains(noneCheckboxPosition)) {
                            selectedQuestionId.remove(noneCheckboxPosition);
                            isNoChanges = true;
                        }
                    }
                    // Toggle: add the tapped id if absent, remove it if present. Example in
                    // multiple mode with options 1 and 2 and none option 3: [1, 2] then a tap on 3
                    // gives [3]. A tap on 1 then removes 3 and adds 1, giving [1]. Tapping 1 again
                    // gives [].
                    if (!selectedQuestionId.contains(questionsOptionArrayList.get(position).getOption_id())) {
                        if (questionsOptionArrayList.get(position).getOption_id().equals(noneCheckboxPosition))
                        {
                            if (!isNoChanges) {
                                selectedQuestionId.add(questionsOptionArrayList.get(position).getOption_id());
                            }
                        }else {
                            selectedQuestionId.add(questionsOptionArrayList.get(position).getOption_id());
                        }


                    } else {
                        selectedQuestionId.remove(questionsOptionArrayList.get(position).getOption_id());
                    }
                    // The tapped row is painted selected even when the tap removed it; the
                    // notifyDataSetChanged below rebinds it from selectedQuestionId and sets the
                    // right colours.
                    setBackGround(viewHolder, R.drawable.button_selected);
                    viewHolder.symptomButton.setTextColor(Color.WHITE);

                    questionsOptionArrayList = new ArrayList<>();
                    questionsOptionArrayList.addAll(orgQuestionsOptionArrayList);
                    notifyDataSetChanged();

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Chooses the mode the same way onBindViewHolder does: the pattern list when set,
        // otherwise the option list.
        if (rangeArrayList != null) {
            return rangeArrayList.size();
        } else {
            return questionsOptionArrayList.size();

        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView symptomButton;
        RelativeLayout parentRelativeLayout;
        ImageView helpImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            symptomButton = itemView.findViewById(R.id.button);
            helpImageView = itemView.findViewById(R.id.helpicone);
            helpImageView.setVisibility(View.GONE);
            // Stretches the button to the row's full width; FrameLayout's MATCH_PARENT is the same
            // constant as ViewGroup's.
            ViewGroup.LayoutParams params = symptomButton.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            parentRelativeLayout = itemView.findViewById(R.id.parent);
            symptomButton.setLayoutParams(params);
        }
    }

    public int getSelectedPatternId() {
        return selectedPatternId;
    }

    /**
     * Returns the live list, so changes made by the caller show in the highlights at the next
     * bind.
     */
    public ArrayList<String> getSelectedQuestionId() {
        return selectedQuestionId;
    }

    public void setSelectedPatternId(int selectedPatternId) {
        this.selectedPatternId = selectedPatternId;
    }

    /**
     * Replaces the selection list, for example to restore earlier answers; the change shows at the
     * next bind.
     */
    public void setSelectedQuestionId(ArrayList<String> selectedQuestionId) {
        this.selectedQuestionId = selectedQuestionId;
    }

    /**
     * The argument is stored as isRangeShown. True binds getRange_value_c with the celsius title;
     * false binds getRange_value_f with the fahrenheit title.
     */
    public void setRangeType(boolean isFahrenheit) {
        this.isRangeShown = isFahrenheit;
    }

    public boolean isRangeShown() {
        return isRangeShown;
    }

    /**
     * Only read when a tap re-selects the current pattern, to refill the days field.
     */
    public void setSelectedNoOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    /**
     * setBackground exists only from API 16 (Jelly Bean); older devices use setBackgroundDrawable
     * instead.
     */
    private void setBackGround(FattySymptomPatternAdapter.ViewHolder viewHolder, int drawable) {
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.parentRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, drawable));
        } else {
            viewHolder.parentRelativeLayout.setBackground(ContextCompat.getDrawable(context, drawable));

        }
    }

    /**
     * Score of the last tapped pattern, or whatever setSelectedScore stored; 0.0 before either.
     */
    public double getSelectedScore() {
        return selectedScore;
    }

    public void setSelectedScore(double selectedScore) {
        this.selectedScore = selectedScore;
    }
}
