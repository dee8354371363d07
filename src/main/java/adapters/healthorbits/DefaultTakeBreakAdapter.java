/*
 * Shows the given time strings in order, one row_time_slot row each, with the same take_break
 * label on every row. The list is kept, not copied, so after the caller changes it the adapter
 * must be notified before the rows change.
 */
package adapters.healthorbits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rc.lifebee.R;

/**
 * Grid of the planned break times of the default take-a-break schedule, one cell per slot, e.g.
 * "09:30 AM", "11:30 AM", "01:30 PM".
 */
public class DefaultTakeBreakAdapter extends RecyclerView.Adapter<DefaultTakeBreakAdapter.ViewHolder> {

    private final List<String> timeSlots;

    public DefaultTakeBreakAdapter(List<String> timeSlots) {
        this.timeSlots = timeSlots;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_time_slot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The time string is shown verbatim; no parsing or formatting happens here.
        holder.tvSlotTime.setText(timeSlots.get(position));
        // A fixed label shared by all rows; only the time varies.
        holder.tvSlotTask.setText(R.string.take_break);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list, so an empty list shows no cells.
        return timeSlots.size();
    }

    /**
     * Static because the holder uses no adapter state.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSlotTime, tvSlotTask;

        ViewHolder(View itemView) {
            super(itemView);
            tvSlotTime = itemView.findViewById(R.id.tvSlotTime);
            tvSlotTask = itemView.findViewById(R.id.tvSlotTask);
        }
    }
}
