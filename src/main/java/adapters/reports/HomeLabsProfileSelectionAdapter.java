/*
 * Tracks which HomeLabModel tests the user has ticked, in an internal selection list that survives
 * view recycling, and reports each tick or untick to an optional listener. Binding rebuilds every
 * check box from that selection list. Clicks update the list before notifying, so the listener
 * sees the selection already changed.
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

import models.objectModel.HomeLabModel;
import rc.lifebee.R;
import utils.OnItemClickListener;

/**
 * Check-box list of the user's home lab tests for choosing which go into a report. Ticking a test
 * hands it to the listener's onItemClick, unticking to onEdit.
 */
public class HomeLabsProfileSelectionAdapter extends RecyclerView.Adapter<HomeLabsProfileSelectionAdapter.ViewHolder> {

    private final List<HomeLabModel> list;
    /**
     * This list decides the check state, since a recycled CheckBox would otherwise keep the tick
     * from a previous row. Matching uses equals, so two equal models share one check state.
     */
    private final List<HomeLabModel> selectedList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public HomeLabsProfileSelectionAdapter(List<HomeLabModel> data) {
        // A null input becomes an empty list, so getItemCount returns 0 instead of throwing.
        this.list = data == null ? new ArrayList<HomeLabModel>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeLabModel model = list.get(position);
        // Falls back to the generic name when the user's own test name is null.
        String name = model.getUserTestName() != null ? model.getUserTestName() : model.getName();
        holder.cbProfile.setText(name);
        // Set on every bind, to true or false, so a reused view never keeps the previous row's
        // tick.
        holder.cbProfile.setChecked(selectedList.contains(model));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox cbProfile;

        ViewHolder(View itemView) {
            super(itemView);
            cbProfile = itemView.findViewById(R.id.cbProfile);
            // A click listener rather than a check-change listener, so setChecked during binding
            // fires no callback.
            cbProfile.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) return;
            HomeLabModel model = list.get(position);
            // When onClick runs, the CheckBox has already toggled, so isChecked gives the new
            // state. Ticking an empty box adds the model and calls onItemClick, and unticking
            // removes it and calls onEdit.
            if (cbProfile.isChecked()) {
                selectedList.add(model);
                if (onItemClickListener != null) onItemClickListener.onItemClick(model);
            } else {
                // remove(Object) drops the first equal entry, and a model not in the list leaves
                // it unchanged.
                selectedList.remove(model);
                if (onItemClickListener != null) onItemClickListener.onEdit(model);
            }
        }
    }
}
