/*
 * Shows one button row per choice for a symptom question in a RecyclerView, in one of two modes
 * chosen by the constructor: pattern rows from SymptomsPattern entries, or option rows from
 * ClinicalQuestionsOptions entries. Pattern mode keeps one selected id and its score, and drives
 * the owning fragment's title text, title colour and days-input section. Option mode keeps a list
 * of picked option ids, with single or multiple choice. Each tap updates the selection, replaces
 * the working list with a copy of the constructor's list and refreshes every row so the highlights
 * follow the selection. The fragment reads and restores the selection through the getters and
 * setters.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fragments.lifestreams.CorvidDetaisFragment;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.CovidTrackerSymtopsResponse;

import rc.lifebee.R;

import utils.LbUtils;

public class SymptomPatternAdapter extends RecyclerView.Adapter<SymptomPatternAdapter.ViewHolder> {
    Context context;
    CorvidDetaisFragment corvidDetaisFragment;
    /**
     * Option ids picked in option mode; getSelectedQuestionId hands out this same list, so changes
     * made outside show up on the next bind.
     */
    ArrayList<String> selectedQuestionId = new ArrayList<>();
    /**
     * Days count written back into the fragment's days field when the selected pattern is tapped
     * again; it is set only through setSelectedNoOfDays, and values of 0 or less are never
     * written.
     */
    int numberOfDays;
    List<CovidTrackerSymtopsResponse.ClinicalQuestionsOptions> questionsOptionArrayList = null;
    List<CovidTrackerSymtopsResponse.SymptomsPattern> rangeArrayList = null;
    /**
     * Lists passed to the constructor; each click replaces the working list with a new copy of one
     * of these before refreshing.
     */
    List<CovidTrackerSymtopsResponse.ClinicalQuestionsOptions> orgQuestionsOptionArrayList;
    List<CovidTrackerSymtopsResponse.SymptomsPattern> orgRangeArrayList;

    /**
     * Option mode: rangeArrayList stays null, which is what onBindViewHolder and getItemCount test
     * to pick the option branch. An is_multiple of "1" allows several options at once; any other
     * value allows one.
     */
    public SymptomPatternAdapter(Context context, CorvidDetaisFragment corvidDetaisFragment, List<CovidTrackerSymtopsResponse.ClinicalQuestionsOptions> questionsOptionArrayList, String is_multiple) {
        this.questionsOptionArrayList = questionsOptionArrayList;
        orgQuestionsOptionArrayList = questionsOptionArrayList;
        this.context = context;
        this.is_multiple = is_multiple;
        this.corvidDetaisFragment = corvidDetaisFragment;
        corvidDetaisFragment.setRangeTitleColor(false);
        isRangeShown = true;
    }

    /**
     * Pattern mode: selectedLanForCovid picks the title language, "Eng" for English and any other
     * value for the second language, and binding calls equals on it. isRangeShown starts true, so
     * range rows show the Celsius value until setRangeType(false) is called.
     */
    public SymptomPatternAdapter(List<CovidTrackerSymtopsResponse.SymptomsPattern> rangeArrayList, Context context, CorvidDetaisFragment corvidDetaisFragment, String selectedLanForCovid) {
        this.rangeArrayList = rangeArrayList;
        orgRangeArrayList = rangeArrayList;
        this.selectedLanForCovid = selectedLanForCovid;
        this.context = context;
        this.corvidDetaisFragment = corvidDetaisFragment;
        corvidDetaisFragment.setRangeTitleColor(false);
        isRangeShown = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_symptoms, parent, false);
        return new ViewHolder(view);
    }

    String is_multiple;
    /**
     * Id of the chosen pattern; it starts at 0, so no row is highlighted unless a pattern has id 0
     * or setSelectedPatternId is called.
     */
    int selectedPatternId;
    /**
     * Score of the chosen pattern, copied from it on click.
     */
    double selectedScore;

    /**
     * True picks the Celsius value and title for range rows, false the Fahrenheit ones.
     */
    boolean isRangeShown;
    String selectedLanForCovid;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (rangeArrayList != null) {
            String rangeUnitVlaue = "";
            try {
                // Only rows whose is_rangevalue is "1" carry a unit value; any exception here is
                // caught, leaving the value empty so the row shows just its name.
                if (rangeArrayList.get(position).getIs_rangevalue().equals("1")) {
                    if (isRangeShown) {
                        if (rangeArrayList.get(position).getRange_value_c() != null) {
                            rangeUnitVlaue = rangeArrayList.get(position).getRange_value_c();
                        }
                        // The title changes only when the row has a non-empty value; for example
                        // "37.5" in range_value_c with isRangeShown true sets the Celsius title.
                        if (rangeUnitVlaue.length() > 0) {
                            if (selectedLanForCovid.equals("Eng")) {
                                corvidDetaisFragment.setPattenTitleText("Temperature (in celsius)");
                            } else {
                                corvidDetaisFragment.setPattenTitleText("താപനില (സെൽഷ്യസിൽ)");
                            }
                        }
                    } else {
                        if (rangeArrayList.get(position).getRange_value_f() != null) {
                            rangeUnitVlaue = rangeArrayList.get(position).getRange_value_f();
                        }
                        if (rangeUnitVlaue.length() > 0) {
                            if (selectedLanForCovid.equals("Eng")) {
                                corvidDetaisFragment.setPattenTitleText("Temperature (in farhenheit)");
                            } else {
                                corvidDetaisFragment.setPattenTitleText("താപനില (ഫാരൻഹീറ്റിൽ)");
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // English labels are limited to 2 lines, labels in the other language to 5.
            if (selectedLanForCovid.equals("Eng")) {
                if (rangeUnitVlaue.length() > 0) {
                    holder.symptomButton.setMaxLines(2);
                } else {
                    holder.symptomButton.setMaxLines(2);
                }
            } else {
                holder.symptomButton.setMaxLines(5);
            }
            // Highlights the selected row and resets every other row to the plain background and
            // black text, since a recycled holder keeps the look of its last row.
            if (selectedPatternId == rangeArrayList.get(position).getId()) {
                holder.symptomButton.setTextColor(Color.WHITE);
                setBackGround(holder, R.drawable.button_selected);
                holder.symptomButton.setTextColor(Color.WHITE);
                // getDays_required is compared null-safely here, so a null value does not throw
                // during binding. The click handler guards the same call.
                if ("1".equals(rangeArrayList.get(position).getDays_required())) {
                    corvidDetaisFragment.setDaysLinearLayoutVisibility(true);
                }
            } else {
                setBackGround(holder, R.drawable.button_addmore_drugs);
                holder.symptomButton.setTextColor(Color.BLACK);
            }
            // Name and value are split by a line break; "Fever" with value "38" shows "Fever"
            // above " 38", and with no value the second line is blank.
            holder.symptomButton.setText(rangeArrayList.get(position).getName() + "\n " + rangeUnitVlaue);
            try {
                if (rangeArrayList.get(position).getIs_rangevalue().equals("1")) {
                    // Range-value rows call setRangeTitleColor(true), after the constructor called
                    // it with false.
                    corvidDetaisFragment.setRangeTitleColor(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.symptomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-selected pattern refills the days field from
                    // numberOfDays after the field has been cleared.
                    corvidDetaisFragment.getNoOfDaysEditText().getText().clear();
                    if (selectedPatternId == rangeArrayList.get(position).getId()) {
                        if (numberOfDays > 0) {
                            corvidDetaisFragment.getNoOfDaysEditText().setText("" + numberOfDays);
                            corvidDetaisFragment.getNoOfDaysEditText().setTextColor(LbUtils.getColorResource(context, R.color.black));
                        }
                    }
                    // The previously selected row loses its highlight only when the full refresh
                    // below rebinds it against this new id.
                    selectedPatternId = rangeArrayList.get(position).getId();
                    selectedScore = rangeArrayList.get(position).getScore();
                    try {
                        // If days_required throws, for example when it is null, the catch hides
                        // the days section.
                        if (rangeArrayList.get(position).getDays_required().equals("1")) {
                            corvidDetaisFragment.setDaysLinearLayoutVisibility(true);
                        } else {
                            corvidDetaisFragment.setDaysLinearLayoutVisibility(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        corvidDetaisFragment.setDaysLinearLayoutVisibility(false);
                    }
                    setBackGround(holder, R.drawable.button_selected);
                    holder.symptomButton.setTextColor(Color.WHITE);
                    android.util.Log.w("nueqqwq", "onClick: " + position);


                    // Rebuilding the working list and notifying all rows makes every visible row
                    // rebind against the new selectedPatternId.
                    rangeArrayList = new ArrayList<>();
                    rangeArrayList.addAll(orgRangeArrayList);
                    notifyDataSetChanged();
                }
            });
        } else {
            if (selectedQuestionId.contains(questionsOptionArrayList.get(position).getOption_id())) {
                holder.symptomButton.setTextColor(Color.WHITE);
                setBackGround(holder, R.drawable.button_selected);
                holder.symptomButton.setTextColor(Color.WHITE);
            } else {
                setBackGround(holder, R.drawable.button_addmore_drugs);
                holder.symptomButton.setTextColor(Color.BLACK);
            }
            holder.symptomButton.setText("" + questionsOptionArrayList.get(position).getOption());
            holder.symptomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id of the "none of these" option, or "0" if there is none
                    String aptionId = "0";
                    // Finds the first option whose is_nothing is "1" and uses its id as the "none
                    // of these" id.
                    for (int i = 0; i < questionsOptionArrayList.size(); i++) {
                        if (questionsOptionArrayList.get(i).getIs_nothing().equals("1")) {
                            aptionId = questionsOptionArrayList.get(i).getOption_id();
                            break;
                        }
                    }
                    boolean isRemoved = false;
                    // Single choice clears everything, so the tapped option ends as the only pick.
                    // In multiple choice, tapping "none" clears the rest and tapping another
                    // option drops "none". For example, with {"5"} picked and "none" id "9",
                    // tapping "9" gives {"9"}, and then tapping "5" removes "9" and gives {"5"}.
                    if (!is_multiple.equals("1")) {
                        selectedQuestionId.clear();
                    } else {
                        if (questionsOptionArrayList.get(position).getIs_nothing().equals("1")) {
                            if (!selectedQuestionId.contains(aptionId)) {
                                selectedQuestionId.clear();
                            }
                        } else {
                            if (selectedQuestionId.contains(aptionId)) {
                                isRemoved = true;
                                selectedQuestionId.remove(aptionId);
                            }
                        }
                    }
                    // Tapping an option that is already picked unpicks it, so tapping "9" again
                    // with {"9"} picked leaves {}.
                    if (!selectedQuestionId.contains(questionsOptionArrayList.get(position).getOption_id())) {
                        if (questionsOptionArrayList.get(position).getOption_id().equals(aptionId)) {
                            if (!isRemoved) {
                                selectedQuestionId.add(questionsOptionArrayList.get(position).getOption_id());
                            }
                        } else {
                            selectedQuestionId.add(questionsOptionArrayList.get(position).getOption_id());
                        }
                    } else {
                        selectedQuestionId.remove(questionsOptionArrayList.get(position).getOption_id());
                    }

                    // The tapped row is painted selected at once even when the tap unpicked it;
                    // the full refresh that follows repaints all rows from selectedQuestionId.
                    setBackGround(holder, R.drawable.button_selected);
                    holder.symptomButton.setTextColor(Color.WHITE);

                    questionsOptionArrayList = new ArrayList<>();
                    questionsOptionArrayList.addAll(orgQuestionsOptionArrayList);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the mode picked by the constructor.
        if (rangeArrayList != null)
            return rangeArrayList.size();
        else
            return questionsOptionArrayList.size();
    }

    /**
     * Holds one row; the help icon is always hidden and the text view is stretched to the full row
     * width.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView symptomButton;
        RelativeLayout parentRelativeLayout;
        ImageView helpImageView;


        public ViewHolder(View view) {
            super(view);
            symptomButton = view.findViewById(R.id.button);
            helpImageView = view.findViewById(R.id.helpicone);
            helpImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = symptomButton.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parentRelativeLayout = view.findViewById(R.id.parent);
            symptomButton.setLayoutParams(params);
        }
    }

    /**
     * Switches range rows between Celsius (true) and Fahrenheit (false); rows already on screen
     * change only on their next bind.
     */
    public void setRangeType(boolean isRangeShown) {
        this.isRangeShown = isRangeShown;
    }

    public boolean isRangeShown() {
        return isRangeShown;
    }

    public void setSelectedNoOfDays(int numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    /**
     * Device API level, read once when the adapter is created.
     */
    final int sdk = Build.VERSION.SDK_INT;

    /**
     * setBackground exists only from API 16 (Jelly Bean), so older devices use
     * setBackgroundDrawable. The background goes on the row's parent layout, not on the text view.
     */
    private void setBackGround(ViewHolder holder, int drawableResourceId) {
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            holder.parentRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableResourceId));
        } else {
            holder.parentRelativeLayout.setBackground(ContextCompat.getDrawable(context, drawableResourceId));
        }
    }

    public int getSelectedPatternId() {
        return selectedPatternId;
    }

    public ArrayList<String> getSelectedQuestionId() {
        return selectedQuestionId;
    }

    public void setSelectedPatternId(int selectedPatternId) {
        this.selectedPatternId = selectedPatternId;
    }

    /**
     * Replaces the selection list with the caller's own list object, which then receives later
     * clicks.
     */
    public void setSelectedQuestionId(ArrayList<String> qustionArrayList) {
        this.selectedQuestionId = qustionArrayList;
    }

    public double getSelectedScore() {
        return selectedScore;
    }

    public void setSelectedScore(double selectedScore) {
        this.selectedScore = selectedScore;
    }
}
