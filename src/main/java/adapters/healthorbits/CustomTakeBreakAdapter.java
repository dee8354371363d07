/*
 * Lists custom take-break reminders, one row per model. It reuses the health-orbits row layout,
 * filling it with a coloured HTML sentence, a white or grey stripe and a completed or
 * not-completed status. The delete icon opens a popup whose delete action asks for confirmation.
 * Once confirmed, the model is removed from the list, its break alarm is cancelled through
 * LbAlarmManager, the model is deleted, and every row is rebound. getSelectedList returns the list
 * the adapter is showing.
 */
package adapters.healthorbits;

import alarm.LbAlarmManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.CustomTakeBreakModel;

import rc.lifebee.R;

import utils.OnItemClickListener;

public class CustomTakeBreakAdapter extends RecyclerView.Adapter<CustomTakeBreakAdapter.ViewHolder> {
    private static final String TAG = "CustomHealthOrbitsAdapt";
    Context context;
    List<CustomTakeBreakModel> list;
    private OnItemClickListener onItemClickListener;

    public CustomTakeBreakAdapter(Context context, List<CustomTakeBreakModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_custom_healthorbits, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Spans are concatenated and parsed by Html.fromHtml; break type "Walk", duration 10 and
        // time "15:00" read "You have to Walk 10 minutes at 15:00", with the lead-in and time in
        // green and the type and duration in black.
        String colorYellow = getColoredSpanned("You have to ", "#4fb299");
        final String breakType = getColoredSpanned(list.get(position).getBreakType(), "#000000");
        final String time = getColoredSpanned("at " + list.get(position).getTime(), "#4fb299");
        final String quantity = getColoredSpanned(list.get(position).getDruration() + " minutes", "#000000");
        holder.tvTime.setText(Html.fromHtml(colorYellow + " " + breakType + " " + quantity + " " + time));

        // Row colour depends only on position parity: position 0 is white and position 1 is grey.
        // Because of that, rows removed from the list shift the stripes of every row after them on
        // the next redraw.
        if (position % 2 == 0) {
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#F2F4F5"));
        }


        // Setting both colour and text in each branch stops a recycled row from showing the
        // previous item's status.
        if (list.get(position).isTaskDone()) {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.green_light));
            holder.tvStatus.setText("Completed");
        } else {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.tvStatus.setText("Not Completed");
        }

    }

    /**
     * The listener is read only by edit, which skips the call when the listener is null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvTime, tvStatus;
        protected ImageView ivDeleteData;
        protected LinearLayout container;
        protected View rootView;

        public ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tvTime);
            ivDeleteData = view.findViewById(R.id.ivDeleteData);
            container = view.findViewById(R.id.container);
            tvStatus = view.findViewById(R.id.tvStatus);

            ivDeleteData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() can return -1 during layout changes; such taps are
                    // ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showPopUpMenu(view.getContext(), view, position);
                }
            });
        }
    }

    private void showPopUpMenu(final Context context, View view, final int position) {
        PopupMenu menu = new PopupMenu(context, view);
        menu.getMenuInflater().inflate(R.menu.menu_delete, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        // The position is the one captured when the delete icon was tapped, and it
                        // is looked up in the list only when the menu item is chosen.
                        showConfirmation(context, list.get(position));
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    private void showConfirmation(Context context, CustomTakeBreakModel customTakeBreakModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), customTakeBreakModel.getBreakType()));
        // The negative button has no listener, so it just closes the dialog and leaves the model
        // in place.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The model leaves the list first, then its alarm is cancelled and its record
                // deleted; notifyDataSetChanged rebinds all rows, so the remaining stripes and
                // positions are recomputed.
                list.remove(customTakeBreakModel);
                cancelCustomTakeBreakAlarm(customTakeBreakModel);
                customTakeBreakModel.delete();
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    private void edit(CustomTakeBreakModel eightGlassModel) {
        if (onItemClickListener != null)
            onItemClickListener.onEdit(eightGlassModel);
    }

    /**
     * The returned list is the adapter's field itself, not a copy, so it reflects any deletions
     * made through the popup.
     */
    public List<CustomTakeBreakModel> getSelectedList() {
        return list;
    }

    /**
     * The colour goes into the font tag unquoted and the text is not escaped;
     * getColoredSpanned("Walk", "#000000") yields "<font color=#000000>Walk</font>".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    private void cancelCustomTakeBreakAlarm(CustomTakeBreakModel customTakeBreakModel) {
        // Each call builds a fresh LbAlarmManager from the context given to the constructor.
        LbAlarmManager alarmManager = new LbAlarmManager(context);
        alarmManager.cancelCustomTakeBreakAlarm(customTakeBreakModel);
    }
}
