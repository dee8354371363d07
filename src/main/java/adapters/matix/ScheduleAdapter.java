/*
 * Binds ScheduleModel entries to rows of doctor name, purpose and date-time. Only the overflow
 * button reacts: it opens a delete popup and then a confirmation dialog. Confirming posts the
 * schedule on the default EventBus and leaves the list and the rows unchanged, so the event's
 * receiver has to remove the entry and refresh.
 */
package adapters.matix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.ScheduleModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

/**
 * The life-tools schedules: doctor (or title), purpose and date-time per row. The row's menu
 * deletes a schedule after a confirmation by posting it on the EventBus, where
 * ScheduleFragment.onDelete removes it on the server.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

    /**
     * Shared with the caller and not modified here.
     */
    private final List<ScheduleModel> list;

    public ScheduleAdapter(List<ScheduleModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_matrix_schedule, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScheduleModel model = list.get(position);
        // The doctor name fills the name view, and the same value names the schedule in the delete
        // prompt.
        holder.tvName.setText(model.getDoctorName());
        holder.tvPurpose.setText(model.getPurpose());
        holder.tvDateTime.setText(model.getDateTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPurpose, tvDateTime;
        View btnMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPurpose = itemView.findViewById(R.id.tvPurpose);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            btnMore = itemView.findViewById(R.id.btnMore);
            // Only the overflow button is clickable, and a tap on the row body has no effect.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, and NO_POSITION while the row is being
                    // removed or laid out skips the popup.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) showPopUpMenu(v, list.get(position));
                }
            });
        }
    }

    private void showPopUpMenu(final View anchor, final ScheduleModel model) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        menu.getMenuInflater().inflate(R.menu.menu_delete, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other id is ignored but still reported as handled.
                if (item.getItemId() == R.id.action_delete) showConfirmation(anchor.getContext(), model);
                return true;
            }
        });
        menu.show();
    }

    /**
     * The message formats delete_confirmation1 with the doctor name. Delete posts the model as it
     * is without calling notify, and Cancel only dismisses.
     */
    private void showConfirmation(Context context, final ScheduleModel model) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getDoctorName()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> EventBus.getDefault().post(model))
                .show();
    }
}
