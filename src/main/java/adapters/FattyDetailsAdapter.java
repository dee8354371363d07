/*
 * Shows one of three kinds of list in a RecyclerView: past check records, the details of one
 * record, or clinical symptoms. Which kind it shows depends on which constructor built the
 * adapter. Each constructor fills only its own list. onBindViewHolder and getItemCount test the
 * lists in the same order (past records, then details, then symptoms), so the first non-null list
 * sets the mode. Past-record rows open CoronadetailActivity with the record, detail rows pass
 * their clinical symptoms to the supplied callback, and symptom rows have no click action.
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

import rc.lifebee.CoronadetailActivity;
import rc.lifebee.FattydetailActivity;
import rc.lifebee.R;

public class FattyDetailsAdapter extends RecyclerView.Adapter<FattyDetailsAdapter.ViewHolder> {
    ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsArrayList;
    Context context;
    String selectedLanForCovid,selectedOptionType;
    ArrayList<PreviousCorvidDetailsResponse.ClinicalSymptom> clinicalSymptomsArrayList;
    ArrayList<PreviousCorvidDetailsResponse.Detail> detailsArrayList;
    Api.ApiResponseModified apiResponseModified;



    /**
     * Builds the past-records mode. The language is later handed to the score text builder.
     */
    public FattyDetailsAdapter(Context context, ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> previousCorvidDetailsArrayList,
                               String selectedLanForCovid, String selectedOptionType) {
        this.previousCorvidDetailsArrayList = previousCorvidDetailsArrayList;
        this.context = context;
        this.selectedOptionType = selectedOptionType;
        this.selectedLanForCovid = selectedLanForCovid;


    }
    /**
     * Builds the details mode. The callback may be null, and then row clicks do nothing.
     */
    public FattyDetailsAdapter(FattydetailActivity context, ArrayList<PreviousCorvidDetailsResponse.Detail> detailsArrayList,
                               String selectedLanForCovid, String selectedOptionType, Api.ApiResponseModified apiResponseModified) {
        this.detailsArrayList = detailsArrayList;
        this.context = context;
        this.selectedLanForCovid = selectedLanForCovid;
        this.selectedOptionType = selectedOptionType;
        this.apiResponseModified=apiResponseModified;


    }public FattyDetailsAdapter(FattydetailActivity context, ArrayList<PreviousCorvidDetailsResponse.ClinicalSymptom> clinicalSymptomsArrayList) {
        // Symptom mode needs no language or callback because its rows only display text.
        this.clinicalSymptomsArrayList = clinicalSymptomsArrayList;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All three modes inflate the same row layout and fill its two text views, so no view type
        // is needed.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_helpline, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (previousCorvidDetailsArrayList!=null){
            holder.patientNameTextView.setText(previousCorvidDetailsArrayList.get(position).getLastScoreUpdatedDate());
            Log.d("iurtrejkt", "onBindViewHolder: "+previousCorvidDetailsArrayList.get(position).getLatestScore());

            // Only the first entry of getDetails() decides whether a score is shown, so an empty
            // details list shows no score. The comparison is against the string "1", so a null flag
            // throws.
            if (!previousCorvidDetailsArrayList.get(position).getDetails().isEmpty()
                    && previousCorvidDetailsArrayList.get(position).getDetails().get(0).getIs_dailychecker().equals("1")){
                // The score text comes from the shared builder in CorvidDetaisFragment. It is
                // given the latest score, the target view, a true flag and the language, and its
                // return value replaces the view's text.
                holder.totalTestScoreTextView.setText(CorvidDetaisFragment.getCovidTextString(context,previousCorvidDetailsArrayList.get(position).getLatestScore(), holder.totalTestScoreTextView,true,selectedLanForCovid));
            }else {
                // Clearing is needed because holders are recycled. Without it, a row with no daily
                // check would keep the score of whatever row the holder showed before.
                holder.totalTestScoreTextView.setText("");
            }

            // The listener captures the position given at bind time. The list must not change
            // without a matching notify call, or the click opens another record.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoronadetailActivity.class);
                    intent.putExtra("data", previousCorvidDetailsArrayList.get(position));
                    // The first constructor accepts any Context, and starting an activity from a
                    // non-Activity context requires this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }else if (detailsArrayList!=null){
            holder.patientNameTextView.setText(detailsArrayList.get(position).getDate());

            // Each detail row carries its own flag, and only the exact string "1" shows the total
            // score.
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
            // The name and pattern share the name line, split by a newline, so name "A" with
            // pattern "B" shows "A" above "B". The range fills the score line.
            holder.patientNameTextView.setText(clinicalSymptomsArrayList.get(position).getName()+"\n"+clinicalSymptomsArrayList.get(position).getPattern());
            holder.totalTestScoreTextView.setText(clinicalSymptomsArrayList.get(position).getRange());

        }


    }

    @Override
    public int getItemCount() {
        // Mirrors the branch order of onBindViewHolder. If all three lists are null the symptom
        // branch is reached, so a constructor must supply a non-null list.
        if (previousCorvidDetailsArrayList!=null){
            return previousCorvidDetailsArrayList.size();
        }else if (detailsArrayList!=null){
            return  detailsArrayList.size();
        }
        return  clinicalSymptomsArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView patientNameTextView, totalTestScoreTextView;
        ImageView imageView;
        View view;



        public ViewHolder(View itemView) {
            super(itemView);
            patientNameTextView = itemView.findViewById(R.id.tvHelpName);
            totalTestScoreTextView = itemView.findViewById(R.id.tvHelpNumber);
            // LayoutParams sizes are raw pixels, so the icon is 40 by 40 pixels whatever the
            // screen density, and every row shows the same drawable.
            int imageSize=40;
            imageView=itemView.findViewById(R.id.imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.honey_comb);
            view = itemView;


        }
    }
}
