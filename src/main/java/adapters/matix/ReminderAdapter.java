/*
 * Binds ReminderModel entries to rows showing the purpose, the date-time and a formatted count of
 * times. Rows have no tap handler: only the overflow button reacts, opening a delete popup and
 * then a confirmation dialog. Confirming posts the reminder on the default EventBus without
 * touching the list, so removing the row is left to whoever receives the event.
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

import models.objectModel.ReminderModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

/**
 * The life-tools reminders: purpose, date-time and number of times per row. The row's menu
 * deletes a reminder after a confirmation by posting it on the EventBus, where
 * ReminderFragment.onDelete removes it on the server.
 */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {

    /**
     * Shared with the caller and not modified here.
     */
    private final List<ReminderModel> list;

    public ReminderAdapter(List<ReminderModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_matrix_reminder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReminderModel model = list.get(position);
        // The context for the string lookup comes from the bound row view, because the adapter
        // keeps none of its own.
        Context context = holder.itemView.getContext();
        holder.tvPurpose.setText(model.getPurpose());
        holder.tvDateTime.setText(model.getDateTime());
        // The value of getItem is substituted into the number_of_times_value format string.
        holder.tvTimes.setText(String.format(context.getString(R.string.number_of_times_value), model.getItem()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPurpose, tvDateTime, tvTimes;
        View btnMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvPurpose = itemView.findViewById(R.id.tvPurpose);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvTimes = itemView.findViewById(R.id.tvTimes);
            btnMore = itemView.findViewById(R.id.btnMore);
            // Only the overflow button gets a listener, so tapping elsewhere on the row does
            // nothing.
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

    private void showPopUpMenu(final View anchor, final ReminderModel model) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        menu.getMenuInflater().inflate(R.menu.menu_delete, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other id is ignored yet still reported as handled.
                if (item.getItemId() == R.id.action_delete) showConfirmation(anchor.getContext(), model);
                return true;
            }
        });
        menu.show();
    }

    /**
     * The reminder's purpose identifies it in the confirmation text. The positive button posts the
     * model as it is, and Cancel only dismisses.
     */
    private void showConfirmation(Context context, final ReminderModel model) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getPurpose()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> EventBus.getDefault().post(model))
                .show();
    }
}
