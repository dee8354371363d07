/*
 * Read-only cells of VaccineModel entries: the name always, and the date only when the taken flag
 * is "1" and a date exists. Unlike VaccinesAdapter, there is no checkbox, colour or click
 * handling.
 */
package adapters.vaccine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.VaccineModel;

import rc.lifebee.R;

/**
 * Read-only grid of vaccines: the name, and the date given for a taken one.
 */
public class VaccinesGridAdapter extends RecyclerView.Adapter<VaccinesGridAdapter.ViewHolder> {

    private final List<VaccineModel> list;

    public VaccinesGridAdapter(List<VaccineModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VaccineModel model = list.get(position);
        holder.tvName.setText(model.getName());
        // The empty string clears a date left by the holder's previous item; e.g. taken "0" with a
        // stored date still shows no date.
        holder.tvDate.setText("1".equals(model.getTaken()) && model.getDate() != null ? model.getDate() : "");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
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
