/*
 * Shows one VaccineAlreadyModel per cell as its name and date, exactly as the model holds them.
 * There is no check of a taken flag and no click handling.
 */
package adapters.vaccine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.VaccineAlreadyModel;

import rc.lifebee.R;

/**
 * Read-only grid of the vaccines a member has already taken, with the date given.
 */
public class VaccinesAlreadyGridAdapter extends RecyclerView.Adapter<VaccinesAlreadyGridAdapter.ViewHolder> {

    private final List<VaccineAlreadyModel> list;

    public VaccinesAlreadyGridAdapter(List<VaccineAlreadyModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row_vaccine_grid layout as the other read-only grids, so all of them fill
        // tvName and tvDate.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VaccineAlreadyModel model = list.get(position);
        holder.tvName.setText(model.getName());
        // Shown without any check; the caller decides which entries appear.
        holder.tvDate.setText(model.getDate());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
