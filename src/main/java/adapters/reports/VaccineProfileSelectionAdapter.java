/*
 * Shows one checkbox row per VaccineUserModel and records which profiles the user ticks. A click
 * adds or removes that row's model in selectedlist and reports it to the OnItemClickListener:
 * onItemClick when the box becomes checked, onEdit when it becomes unchecked. Binding reads
 * selectedlist back to restore ticks. Both the list change and the callback sit inside the
 * listener null check, so selectedlist only changes after setOnItemClickListener has been called.
 */
package adapters.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.VaccineUserModel;

import rc.lifebee.R;

import utils.OnItemClickListener;

public class VaccineProfileSelectionAdapter extends RecyclerView.Adapter<VaccineProfileSelectionAdapter.ViewHolder> {
    /**
     * list holds the rows as given by the caller. selectedlist holds the ticked profiles in click
     * order and starts empty.
     */
    List<VaccineUserModel> list, selectedlist;
    private OnItemClickListener onItemClickListener;

    public VaccineProfileSelectionAdapter(List<VaccineUserModel> data) {
        this.list = data;
        selectedlist = new ArrayList<>();
    }

    @NonNull
    @Override
    public VaccineProfileSelectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_selection, parent, false);
        return new VaccineProfileSelectionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VaccineProfileSelectionAdapter.ViewHolder holder, final int position) {
        holder.cbProfile.setText(list.get(position).getName());
        holder.cbProfile.setTag(position);
        // Clears any checked-change listener so that the setChecked call below reports nothing.
        holder.cbProfile.setOnCheckedChangeListener(null);

        //if the item is in the selected list, its checkbox is checked
        if (selectedlist.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < selectedlist.size(); j++) {
                    // A row counts as selected when a selected entry equals it or, failing that,
                    // has the same name. A different object with a matching name therefore also
                    // shows ticked.
                    if (selectedlist.get(j).equals(list.get(position))) {
                        holder.cbProfile.setChecked(true);
                    } else if (selectedlist.get(j).getName().equals(list.get(position).getName()))
                        holder.cbProfile.setChecked(true);
                }

            }
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckBox cbProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            cbProfile = itemView.findViewById(R.id.cbProfile);
            cbProfile.setOnClickListener(this);
            // Holders are not recycled, so a new row never shows a tick left by another row.
            // Binding only ever sets checked to true.
            this.setIsRecyclable(false);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cbProfile:
                    // isChecked already reflects the toggle made by this click, so true means the
                    // user has just ticked the box.
                    if (cbProfile.isChecked()) {
                        // checked
                        if (onItemClickListener != null) {
                            selectedlist.add(list.get(getAdapterPosition()));
                            onItemClickListener.onItemClick(list.get(getAdapterPosition()));
                        }
                    } else {
                        // not checked
                        if (onItemClickListener != null) {
                            // Removal depends on the model's equals, matching at most the first
                            // equal entry.
                            selectedlist.remove(list.get(getAdapterPosition()));
                            onItemClickListener.onEdit(list.get(getAdapterPosition()));
                        }

                    }

                    break;

            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

}
