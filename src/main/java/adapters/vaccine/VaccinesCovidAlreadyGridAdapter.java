/*
 * Lists each CovidVaccineModelItem as a read-only cell with a "vaccine - dose" label and the
 * stored date. Doses are not filtered on whether they were taken.
 */
package adapters.vaccine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.responseModel.CovidVaccineModelItem;

import rc.lifebee.R;

/**
 * Read-only grid of the COVID doses a member has taken ("vaccine - dose" and the date).
 */
public class VaccinesCovidAlreadyGridAdapter extends RecyclerView.Adapter<VaccinesCovidAlreadyGridAdapter.ViewHolder> {

    private final List<CovidVaccineModelItem> list;

    public VaccinesCovidAlreadyGridAdapter(List<CovidVaccineModelItem> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CovidVaccineModelItem item = list.get(position);
        // Joined with " - " as in CovidVaccinesAdapter; e.g. name "A" and dose "Dose 1" give "A -
        // Dose 1".
        holder.tvName.setText(item.getVaccineName() + " - " + item.getVaccineDoseName());
        // Shown as stored; the caller decides which doses are in the list.
        holder.tvDate.setText(item.getDate());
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
