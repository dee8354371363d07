/*
 * A single adapter serves three kinds of row on the item_emergency_helpline layout, chosen by
 * which list the constructor filled. Previous corvid records show a date and, when the first
 * detail is a daily check, a score, and a tap opens CoronadetailActivity. Detail entries show a
 * date and a total score, and a tap passes their clinical symptoms to the ApiResponseModified
 * callback. Clinical symptoms show their name, pattern and range and have no tap action.
 * onBindViewHolder and getItemCount check the lists in the same order, and each constructor fills
 * exactly one of them.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.lifestreams.CorvidDetaisFragment;

import java.util.ArrayList;

import models.responseModel.PreviousCorvidDetailsResponse;

import rc.lifebee.CoronadetailActivity;
import rc.lifebee.R;

public class CorvidDetailsAdapter extends RecyclerView.Adapter<CorvidDetailsAdapter.ViewHolder> {


    /**
     * Only one of these three lists is non-null in any instance, and which one it is selects the
     * row kind.
     */
    ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsArrayList;
    ArrayList<PreviousCorvidDetailsResponse.ClinicalSymptom> clinicalSymptomsArrayList;
    ArrayList<PreviousCorvidDetailsResponse.Detail> detailsArrayList;
    Context context;
    /**
     * Passed on to the score text and to CoronadetailActivity; the symptom constructor leaves both
     * null.
     */
    String selectedOptionType, selectedLanForCovid;
    /**
     * Set only by the details constructor; without it a tap on a detail row does nothing.
     */
    Api.ApiResponseModified apiResponseModified;


    public CorvidDetailsAdapter(Context context, ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsArrayList, String selectedLanForCovid, String selectedOptionType) {
        this.previousCorvidDetailsArrayList = previousCorvidDetailsArrayList;
        this.context = context;
        this.selectedOptionType = selectedOptionType;
        this.selectedLanForCovid = selectedLanForCovid;
    }

    public CorvidDetailsAdapter(CoronadetailActivity context, ArrayList<PreviousCorvidDetailsResponse.Detail> previousCorvidDetails, String selectedLanForCovid, String selectedOptionType, Api.ApiResponseModified apiResponseModified) {
        this.detailsArrayList = previousCorvidDetails;
        this.context = context;
        this.selectedLanForCovid = selectedLanForCovid;
        this.selectedOptionType = selectedOptionType;
        this.apiResponseModified = apiResponseModified;
    }

    public CorvidDetailsAdapter(CoronadetailActivity context, ArrayList<PreviousCorvidDetailsResponse.ClinicalSymptom> clinicalSymptom) {
        this.clinicalSymptomsArrayList = clinicalSymptom;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_helpline, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Checked in this order: records first, then details, then symptoms.
        if (previousCorvidDetailsArrayList != null) {
            holder.patientNameTextView.setText(previousCorvidDetailsArrayList.get(position).getLastScoreUpdatedDate());
            Log.d("iurtrejkt", "onBindViewHolder: " + previousCorvidDetailsArrayList.get(position).getLatestScore());
            // Only the first detail decides whether a score is shown; an empty details list shows
            // no score.
            if (!previousCorvidDetailsArrayList.get(position).getDetails().isEmpty()
                    && previousCorvidDetailsArrayList.get(position).getDetails().get(0).getIs_dailychecker().equals("1")) {
                // getCovidTextString receives the text view and the language as well as the score;
                // the string it returns is what gets shown.
                holder.totalTestScoreTextView.setText(CorvidDetaisFragment.getCovidTextString(context, previousCorvidDetailsArrayList.get(position).getLatestScore(), holder.totalTestScoreTextView, true, selectedLanForCovid));
            } else {
                holder.totalTestScoreTextView.setText("");
            }
            // The listener reads the list at the position captured at bind time, not the holder's
            // current position.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CoronadetailActivity.class);
                    intent.putExtra("data", previousCorvidDetailsArrayList.get(position));
                    intent.putExtra("Lang", selectedLanForCovid);
                    intent.putExtra("SelectedOption", selectedOptionType);
                    // NEW_TASK lets the stored context start the activity even when it is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (detailsArrayList != null) {
            holder.patientNameTextView.setText(detailsArrayList.get(position).getDate());
            // getIs_dailychecker must be non-null here, or equals throws; only "1" shows the
            // score, and any other value blanks the text.
            if (detailsArrayList.get(position).getIs_dailychecker().equals("1")) {
                holder.totalTestScoreTextView.setText(CorvidDetaisFragment.getCovidTextString(context, detailsArrayList.get(position).getTotalScore(), holder.totalTestScoreTextView, true, selectedLanForCovid));
            } else {
                holder.totalTestScoreTextView.setText("");
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (apiResponseModified != null) {
                        Log.d("adssadsa", "onClick: " + detailsArrayList.get(position).getClinicalSymptoms().size());
                        // Sends the tapped detail's symptom list to the callback, which can then
                        // show it, for example by building a symptom adapter.
                        apiResponseModified.onDone(detailsArrayList.get(position).getClinicalSymptoms());
                    }
                }
            });
        } else {
            // Name and pattern are shown on two lines, with the range in the second text view.
            holder.patientNameTextView.setText(clinicalSymptomsArrayList.get(position).getName() + "\n" + clinicalSymptomsArrayList.get(position).getPattern());
            holder.totalTestScoreTextView.setText(clinicalSymptomsArrayList.get(position).getRange());
        }

    }

    @Override
    public int getItemCount() {
        // Uses the same priority as onBindViewHolder, so the count always matches the list being
        // bound.
        if (previousCorvidDetailsArrayList != null)
            return previousCorvidDetailsArrayList.size();
        else if (detailsArrayList != null)
            return detailsArrayList.size();
        return clinicalSymptomsArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientNameTextView, totalTestScoreTextView;
        ImageView imageView;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            patientNameTextView = itemView.findViewById(R.id.tvHelpName);
            totalTestScoreTextView = itemView.findViewById(R.id.tvHelpNumber);
            imageView = itemView.findViewById(R.id.imageView);
            // Every row's icon is resized to 40×40 (layout params are in pixels) and set to
            // honey_comb.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = 40;
            params.height = 40;
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.honey_comb);
            view = itemView;
        }
    }
}
