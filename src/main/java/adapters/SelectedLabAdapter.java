/*
 * Shows a caller-supplied list of lab cart entries by name in a RecyclerView. The adapter keeps
 * the caller's list object itself, so adding through addLabItem and removing from a row change
 * that same list. A row's remove button deletes the entry at the holder's current position,
 * redraws every row, then passes the removed entry to the listener.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import api.Api;
import models.objectModel.LabCartRequest;
import rc.lifebee.R;

/**
 * The lab (or scan) tests added to a lab request, one row each with a remove button. A removed
 * test is handed to the listener's onDone so the caller can free its name again.
 */
public class SelectedLabAdapter extends RecyclerView.Adapter<SelectedLabAdapter.ViewHolder> {

    /**
     * The caller's list object; whatever reads getLabData_arrayList sees every add and remove made
     * here.
     */
    private final ArrayList<LabCartRequest> labData_arrayList;
    private final Api.ApiResponseModified listener;

    public SelectedLabAdapter(ArrayList<LabCartRequest> labData_arrayList, Api.ApiResponseModified listener) {
        this.labData_arrayList = labData_arrayList;
        this.listener = listener;
    }

    /**
     * The live list of added tests (the request body reads it directly).
     */
    public ArrayList<LabCartRequest> getLabData_arrayList() {
        return labData_arrayList;
    }

    public void addLabItem(LabCartRequest item) {
        labData_arrayList.add(item);
        // After add, the new entry is last, so size() - 1 is its index; adding to a list of two
        // entries inserts at index 2 and animates only that row.
        notifyItemInserted(labData_arrayList.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_selected_lab, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LabCartRequest item = labData_arrayList.get(position);
        // The lab name wins when it is non-null and non-empty; otherwise the user-defined name is
        // shown, which may itself be null.
        String name = item.getLabName() != null && !item.getLabName().isEmpty() ? item.getLabName() : item.getUserDefinedName();
        holder.tvName.setText(name);
    }

    @Override
    public int getItemCount() {
        return labData_arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvLabName);
            itemView.findViewById(R.id.btnRemove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns -1 (NO_POSITION) while the holder has no
                    // position, for example between a data change and the next layout; remove(-1)
                    // would throw, so the tap is dropped.
                    if (position < 0) return;
                    LabCartRequest removed = labData_arrayList.remove(position);
                    // Rebinding every row after the removal moves the rows that followed the
                    // removed one up by one position.
                    notifyDataSetChanged();
                    // The listener is optional; with null the entry is still removed but nobody is
                    // told.
                    if (listener != null) listener.onDone(removed);
                }
            });
        }
    }
}
