/*
 * Each row is a checkbox for one VaccineModel together with the date it was given; the taken flag
 * is the string "1" or "0". Ticking the box goes through DoseDates.pick, while unticking clears
 * the model straight away. Every path ends with notifyItemChanged, so the row is redrawn from the
 * model.
 */
package adapters.vaccine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.VaccineModel;

import rc.lifebee.R;

/**
 * Editable grid of one age period's vaccines. Ticking a vaccine asks for the date it was given and
 * marks the model taken with that date; unticking clears both. The models are edited in place, so
 * the screen sends the same list to the server on update.
 */
public class VaccinesAdapter extends RecyclerView.Adapter<VaccinesAdapter.ViewHolder> {

    private final Context context;
    /**
     * Shared with the screen by reference, which is why edits made here reach the list that screen
     * sends.
     */
    private final List<VaccineModel> list;

    public VaccinesAdapter(Context context, List<VaccineModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_dose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VaccineModel model = list.get(position);
        holder.cbVaccine.setText(model.getName());
        // Only "1" means taken; null or any other value is shown unticked and without a date.
        boolean taken = "1".equals(model.getTaken());
        holder.cbVaccine.setChecked(taken);
        // The empty string for an untaken vaccine clears a date left in a recycled holder.
        holder.tvDate.setText(taken && model.getDate() != null ? model.getDate() : "");
        // A vaccine whose period is over and that was never given is shown in red.
        holder.cbVaccine.setTextColor(ContextCompat.getColor(context,
                !taken && model.isOver() ? R.color.red : R.color.black));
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
                    // NO_POSITION means the holder is no longer bound, so the tap is ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    final VaccineModel model = list.get(position);
                    // The box has already toggled when onClick runs, so checked means the user is
                    // ticking it.
                    if (cbVaccine.isChecked()) {
                        DoseDates.pick(context, new DoseDates.Result() {
                            @Override
                            public void onDate(String date) {
                                model.setDate(date);
                                model.setTaken("1");
                                notifyItemChanged(position);
                            }

                            @Override
                            public void onRefused() {
                                // The model is untouched, so the rebind unticks the box again and
                                // no vaccine is marked taken without a date.
                                notifyItemChanged(position);
                            }
                        });
                    } else {
                        model.setTaken("0");
                        // Cleared together with the taken flag, so neither the row nor the list
                        // sent later keeps a stale date.
                        model.setDate("");
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }
}
