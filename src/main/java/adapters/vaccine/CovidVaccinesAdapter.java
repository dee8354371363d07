/*
 * Shows each CovidVaccineModelItem as a checkbox labelled with vaccine and dose name, plus the
 * date the dose was given, and edits the items in place when the box is tapped. Ticking goes
 * through DoseDates.pick, which must return a date before the item is marked taken; unticking
 * clears taken and date at once. Every path ends in notifyItemChanged, so the row is redrawn from
 * the item rather than kept in the checkbox's own toggled state.
 */
package adapters.vaccine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.responseModel.CovidVaccineModelItem;

import rc.lifebee.R;

/**
 * Editable grid of COVID vaccine doses ("vaccine - dose"). As in VaccinesAdapter, ticking a dose
 * needs the date it was given; the items are edited in place and sent back as covid_vaccines.
 */
public class CovidVaccinesAdapter extends RecyclerView.Adapter<CovidVaccinesAdapter.ViewHolder> {

    private final Context context;
    private final List<CovidVaccineModelItem> list;
    private final String vaccineType;

    public CovidVaccinesAdapter(Context context, List<CovidVaccineModelItem> list, String vaccineType) {
        this.context = context;
        this.list = list;
        this.vaccineType = vaccineType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_dose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CovidVaccineModelItem item = list.get(position);
        holder.cbVaccine.setText(item.getVaccineName() + " - " + item.getVaccineDoseName());
        holder.cbVaccine.setChecked(item.isTaken());
        // The date shows only for a taken item that has one; otherwise the empty string clears
        // what a recycled holder showed before.
        holder.tvDate.setText(item.isTaken() && item.getDate() != null ? item.getDate() : "");
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbVaccine;
        TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            cbVaccine = itemView.findViewById(R.id.cbVaccine);
            tvDate = itemView.findViewById(R.id.tvDate);
            cbVaccine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    // Position is read at tap time and kept final for the picker callback, which
                    // runs later.
                    if (position == RecyclerView.NO_POSITION) return;
                    final CovidVaccineModelItem item = list.get(position);
                    // The checkbox has already toggled itself when onClick runs, so isChecked is
                    // the new state the user asked for.
                    if (cbVaccine.isChecked()) {
                        DoseDates.pick(context, new DoseDates.Result() {
                            @Override
                            public void onDate(String date) {
                                item.setDate(date);
                                item.setTaken("1");
                                notifyItemChanged(position);
                            }

                            @Override
                            public void onRefused() {
                                // The item is unchanged, so rebinding sets the box back to the
                                // item's taken state and undoes the tick.
                                notifyItemChanged(position);
                            }
                        });
                    } else {
                        item.setTaken("0");
                        item.setDate("");
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }
}
