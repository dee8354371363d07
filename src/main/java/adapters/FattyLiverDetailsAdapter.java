/*
 * Shows past fatty-liver check records, the details of one record, or clinical symptoms, depending
 * on which constructor filled which list. onBindViewHolder and getItemCount test the lists in one
 * fixed order: past records, then details, then symptoms. The first non-null list therefore sets
 * the mode. A past-record row opens FattydetailActivity with the record, the language and the
 * option type. A detail row hands its clinical symptoms to the supplied callback. A symptom row
 * shows name, pattern and range, with the range repeated in an answer view.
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

import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.lifestreams.CorvidDetaisFragment;

import java.util.ArrayList;

import models.responseModel.PreviousCorvidDetailsResponse;

import rc.lifebee.FattyLiverdetailActivity;
import rc.lifebee.FattydetailActivity;
import rc.lifebee.R;

public class FattyLiverDetailsAdapter extends RecyclerView.Adapter<FattyLiverDetailsAdapter.ViewHolder> {
    ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsArrayList;
    Context context;
    String selectedLanForCovid,selectedOptionType;
    ArrayList<PreviousCorvidDetailsResponse.ClinicalSymptom> clinicalSymptomsArrayList;
    ArrayList<PreviousCorvidDetailsResponse.Detail> detailsArrayList;
    Api.ApiResponseModified apiResponseModified;



    /**
     * Past-record mode. Both strings are forwarded to FattydetailActivity, and the language is
     * also used for the score text.
     */
    public FattyLiverDetailsAdapter(Context context, ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsArrayList,
                               String selectedLanForCovid, String selectedOptionType) {
        this.previousCorvidDetailsArrayList = previousCorvidDetailsArrayList;
        this.context = context;
        this.selectedOptionType = selectedOptionType;
        this.selectedLanForCovid = selectedLanForCovid;


    }
    /**
     * Details mode. A null callback makes row clicks do nothing.
     */
    public FattyLiverDetailsAdapter(FattyLiverdetailActivity context, ArrayList<PreviousCorvidDetailsResponse.Detail> detailsArrayList,
                               String selectedLanForCovid, String selectedOptionType, Api.ApiResponseModified apiResponseModified) {
        this.detailsArrayList = detailsArrayList;
        this.context = context;
        this.selectedLanForCovid = selectedLanForCovid;
        this.selectedOptionType = selectedOptionType;
        this.apiResponseModified=apiResponseModified;


    }public FattyLiverDetailsAdapter(FattyLiverdetailActivity context, ArrayList<PreviousCorvidDetailsResponse.ClinicalSymptom> clinicalSymptomsArrayList) {
        // Symptom mode needs no language, option type or callback because its rows only display
        // text.
        this.clinicalSymptomsArrayList = clinicalSymptomsArrayList;
        this.context = context;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_helpline, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (previousCorvidDetailsArrayList!=null){
            holder.patientNameTextView.setText(previousCorvidDetailsArrayList.get(position).getLastScoreUpdatedDate());
            Log.d("iurtrejkt", "onBindViewHolder: "+previousCorvidDetailsArrayList.get(position).getLatestScore());

            // Whether a score is shown depends on the first detail only. An empty details list shows
            // no score; a null flag throws here.
            if (!previousCorvidDetailsArrayList.get(position).getDetails().isEmpty()
                    && previousCorvidDetailsArrayList.get(position).getDetails().get(0).getIs_dailychecker().equals("1")){
                // CorvidDetaisFragment's shared builder produces the text from the latest score,
                // the target view, a true flag and the chosen language.
                holder.totalTestScoreTextView.setText(CorvidDetaisFragment.getCovidTextString(context,previousCorvidDetailsArrayList.get(position).getLatestScore(), holder.totalTestScoreTextView,true,selectedLanForCovid));
            }else {
                // Recycled holders would otherwise keep a previous row's score.
                holder.totalTestScoreTextView.setText("");
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the position captured at bind time, so the list must not
                    // change without a matching notify call.
                    Intent intent = new Intent(context, FattydetailActivity.class);
                    intent.putExtra("data", previousCorvidDetailsArrayList.get(position));
                    // The language and option type travel with the record under "Lang" and
                    // "SelectedOption". Renaming a key here needs the same change wherever it is
                    // read.
                    intent.putExtra("Lang", selectedLanForCovid);
                    intent.putExtra("SelectedOption", selectedOptionType);
                    // This lets the launch work with the first constructor's plain Context, which
                    // need not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }else if (detailsArrayList!=null){
            holder.patientNameTextView.setText(detailsArrayList.get(position).getDate());

            // Each detail row decides by its own flag: the exact string "1" shows the total score,
            // and anything else clears it.
            if (detailsArrayList.get(position).getIs_dailychecker().equals("1")){
                holder.totalTestScoreTextView.setText(CorvidDetaisFragment.getCovidTextString(context,detailsArrayList.get(position).getTotalScore(), holder.totalTestScoreTextView,true,selectedLanForCovid));
            }else {
                holder.totalTestScoreTextView.setText("");
            }


            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (apiResponseModified!=null){
                        Log.d("adssadsa", "onClick: "+detailsArrayList.get(position).getClinicalSymptoms().size());
                        // The row's symptom list goes to the callback unchanged. It must be
                        // non-null because its size is logged first.
                        apiResponseModified.onDone(detailsArrayList.get(position).getClinicalSymptoms());
                    }
                }
            });
        }else {
            // Name and pattern share the name line, split by a newline, so name "A" with pattern
            // "B" shows "A" above "B".
            holder.patientNameTextView.setText(clinicalSymptomsArrayList.get(position).getName()+"\n"+clinicalSymptomsArrayList.get(position).getPattern());
            holder.totalTestScoreTextView.setText(clinicalSymptomsArrayList.get(position).getRange());
            // The range is written to both the score line and the answer view. Only symptom mode
            // makes the answer view visible; the other modes leave it as the layout inflated it.
            holder.tvAnswer.setText(clinicalSymptomsArrayList.get(position).getRange());
            holder.tvAnswer.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // Mirrors the branch order of onBindViewHolder. With all lists null the symptom branch is
        // reached, so a constructor must supply a non-null list.
        if (previousCorvidDetailsArrayList!=null){
            return previousCorvidDetailsArrayList.size();
        }else if (detailsArrayList!=null){
            return  detailsArrayList.size();
        }
        return  clinicalSymptomsArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientNameTextView, totalTestScoreTextView,tvAnswer;
        ImageView imageView;
        View view;



        public ViewHolder(View itemView) {
            super(itemView);
            patientNameTextView = itemView.findViewById(R.id.tvHelpName);
            // tvAnswer must exist in item_emergency_helpline, because symptom mode writes to it
            // without a null check.
            tvAnswer = itemView.findViewById(R.id.tvAnswer);
            totalTestScoreTextView = itemView.findViewById(R.id.tvHelpNumber);
            int imageSize=40;
            imageView=itemView.findViewById(R.id.imageView);
            // LayoutParams sizes are raw pixels, so the icon is a fixed 40 by 40 pixels and shows
            // the same drawable in every mode.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.honey_comb);
            view = itemView;


        }
    }
}
