/*
 * Shows each clinical symptom pattern as a button labelled with its type, and keeps one pattern
 * highlighted by matching its id against selectedPatternId. Binding gives the matching row the
 * selected drawable and white text, and every other row the plain drawable and black text. A tap
 * stores the pattern's id and position and passes its range to
 * CorvidDetaisFragment.setSymptomPatternRange with -1 and 0. It then highlights the tapped row at
 * once, rebuilds the list and calls notifyDataSetChanged, so the row highlighted before is
 * repainted plain. The owner can preset or read the selection through the getters and setters.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fragments.lifestreams.CorvidDetaisFragment;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.CovidTrackerSymtopsResponse;

import rc.lifebee.R;

/**
 * Single-choice list of the clinical symptom patterns of the COVID tracker; one pattern can be
 * highlighted at a time, and a tap passes its range to CorvidDetaisFragment.
 */
public class SymptomAdapter extends RecyclerView.Adapter<SymptomAdapter.ViewHolder> {

    List<CovidTrackerSymtopsResponse.ClinicalSymptomsPattern> clinicalSymptomsPatterns;
    /**
     * This is the list each tap copies from, and the constructor points it at the same list object
     * as clinicalSymptomsPatterns.
     */
    List<CovidTrackerSymtopsResponse.ClinicalSymptomsPattern> orgClinicalSymptomsPatterns = new ArrayList<>();
    /**
     * This defaults to 0, so until setSelectedPatternId or a tap sets it, only a pattern whose id
     * is 0 starts highlighted.
     */
    int selectedPatternId;
    Context context;
    CorvidDetaisFragment corvidDetaisFragment;
    private int selectedPosition;
    final int sdk = android.os.Build.VERSION.SDK_INT;

    public SymptomAdapter(List<CovidTrackerSymtopsResponse.ClinicalSymptomsPattern> clinicalSymptomsPatterns, Context context, CorvidDetaisFragment corvidDetaisFragment) {
        this.clinicalSymptomsPatterns = clinicalSymptomsPatterns;
        orgClinicalSymptomsPatterns = clinicalSymptomsPatterns;
        this.corvidDetaisFragment = corvidDetaisFragment;
        Log.d("hjretrnt", "onBindViewHolder: getId  sdsad " + orgClinicalSymptomsPatterns.size());
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_symptoms, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        viewHolder.symptomButton.setText("" + clinicalSymptomsPatterns.get(position).getType());
        Log.d("hjretrnt", "onBindViewHolder: selectedPatternId " + selectedPatternId);
        Log.d("hjretrnt", "onBindViewHolder: getId " + clinicalSymptomsPatterns.get(position).getId());
        // Both branches set the background and the text colour because a recycled holder keeps the
        // look of the row it showed before.
        if (selectedPatternId == clinicalSymptomsPatterns.get(position).getId()) {
            setBackGround(viewHolder, R.drawable.button_selected);
            viewHolder.symptomButton.setTextColor(Color.WHITE);
        } else {
            setBackGround(viewHolder, R.drawable.button_addmore_drugs);
            viewHolder.symptomButton.setTextColor(Color.BLACK);
        }


        viewHolder.symptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPatternId = clinicalSymptomsPatterns.get(position).getId();
                corvidDetaisFragment.setSymptomPatternRange(clinicalSymptomsPatterns.get(position).getRange(),-1,0);
                selectedPosition = position;
                setBackGround(viewHolder, R.drawable.button_selected);
                viewHolder.symptomButton.setTextColor(Color.WHITE);
                Log.d("hjretrnt", "onClick: "+orgClinicalSymptomsPatterns.size());
                // A tap swaps in a fresh copy of the source list, and notifyDataSetChanged then
                // rebinds every row so only the newly stored id stays highlighted.
                clinicalSymptomsPatterns=new ArrayList<>();
                Log.d("hjretrnt", "onClick:sss "+orgClinicalSymptomsPatterns.size());
                clinicalSymptomsPatterns.addAll(orgClinicalSymptomsPatterns);
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // After a tap this counts the copied list, which holds the same patterns as the source
        // list.
        return clinicalSymptomsPatterns.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView symptomButton;
        RelativeLayout parentRelativeLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            symptomButton = itemView.findViewById(R.id.button);
            parentRelativeLayout = itemView.findViewById(R.id.parent);
            // The shared item layout has a help icon that this list never shows.
            View helpimageview = itemView.findViewById(R.id.helpicone);
            helpimageview.setVisibility(View.GONE);
        }
    }


    public int getSelectedPatternId() {
        return selectedPatternId;
    }

    public void setSelectedPatternId(int selectedPatternId) {
        this.selectedPatternId = selectedPatternId;
    }

    private void setBackGround(ViewHolder viewHolder, int drawable) {
        // Views before API 16 (JELLY_BEAN) lack setBackground, so the older setBackgroundDrawable
        // is used there.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.parentRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, drawable));
        } else {
            viewHolder.parentRelativeLayout.setBackground(ContextCompat.getDrawable(context, drawable));

        }
    }

    /**
     * Only a tap or setSelectedPosition changes this value, because highlighting reads
     * selectedPatternId and not this position.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
