/*
 * Binds a list of drink-record models to rows and keeps each row's checkbox matching the model's
 * completed flag. Each bind first removes the old change listener, sets the box from the model,
 * then attaches a listener that finds the record by the holder's position at tap time, updates and
 * saves it, and repaints only the status. This order is what stops recycled rows from saving stale
 * states. The list's size never changes here, only its elements.
 */
package adapters.healthorbits;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.DefaultDrinkRecordModel;

import rc.lifebee.R;
import rc.lifebee.healthorbits_new.HealthOrbitsRecordView;

/**
 * Today's record of the default take-a-drink schedule: one row per slot with its time, task and
 * status. Ticking a row records the drink as taken (and unticking takes that back); the row is
 * saved at once. Tapping a row opens the health-orbits record view.
 */
public class DefaultDrinkRecordAdapter extends RecyclerView.Adapter<DefaultDrinkRecordAdapter.ViewHolder> {

    private final Context context;
    /**
     * The caller's list itself; toggles change and save its elements in place.
     */
    private final List<DefaultDrinkRecordModel> list;

    public DefaultDrinkRecordAdapter(Context context, List<DefaultDrinkRecordModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_task_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DefaultDrinkRecordModel model = list.get(position);
        holder.tvRecordTime.setText(model.getTime());
        holder.tvRecordTask.setText(model.getTask());
        // Clearing first means the following setChecked cannot trigger a save left over from
        // whichever record this holder showed before.
        holder.cbDone.setOnCheckedChangeListener(null);
        holder.cbDone.setChecked(model.isTaskCompleted());
        showStatus(holder, model.isTaskCompleted());
        holder.cbDone.setOnCheckedChangeListener((button, checked) -> {
            // Rows can move after binding, so the record is looked up by the position current at
            // the moment of the tap.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            DefaultDrinkRecordModel record = list.get(at);
            record.setTaskCompleted(checked);
            // The change is saved on every toggle, including unticking, so the stored record
            // always matches the box.
            record.save();
            showStatus(holder, checked);
        });
    }

    private void showStatus(ViewHolder holder, boolean done) {
        // The status text and colour follow the same flag: green_light when done, red otherwise.
        holder.tvRecordStatus.setText(done ? R.string.completed : R.string.not_completed);
        holder.tvRecordStatus.setTextColor(ContextCompat.getColor(context, done ? R.color.green_light : R.color.red));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRecordTime, tvRecordTask, tvRecordStatus;
        CheckBox cbDone;

        ViewHolder(View itemView) {
            super(itemView);
            tvRecordTime = itemView.findViewById(R.id.tvRecordTime);
            tvRecordTask = itemView.findViewById(R.id.tvRecordTask);
            tvRecordStatus = itemView.findViewById(R.id.tvRecordStatus);
            cbDone = itemView.findViewById(R.id.cbDone);
            // Any row opens the same record view; the flag lets startActivity run from a context
            // that is not an Activity.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, HealthOrbitsRecordView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        }
    }
}
