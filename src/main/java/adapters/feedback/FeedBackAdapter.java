/*
 * Lists feedback tasks, one row each, showing task name, count, score, interval and date range,
 * with a colour strip that reflects whether the task's alarm is enabled. The row's more button
 * opens a popup whose menu depends on that same flag. Choosing delete asks for confirmation, posts
 * the model on the default EventBus and drops it from the list. Choosing turn off asks for
 * confirmation and then runs disableAlarm. In both cases the whole list is redrawn, so each row's
 * colour and menu follow the model's current state.
 */
package adapters.feedback;

import alarm.LbAlarmManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.FeedbackModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> {

    private List<FeedbackModel> list;

    public FeedBackAdapter(List<FeedbackModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feedback_table, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FeedbackModel model = list.get(position);

        holder.tvTaskName.setText(model.getTaskName());
        holder.tvNoTimes.setText(String.valueOf(model.getFrequency()));
        // A null score is shown as "0"; any other value is shown as stored.
        holder.tvScore.setText(model.getScore() == null ? "0" : model.score);
        // A frequencyType of 1 labels the interval in minutes, and any other value labels it in
        // hours; an interval of 30 with type 1 shows "30 Min".
        holder.tvInterval.setText(String.format("%s %s", String.valueOf(model.getTimeInterval()), (model.frequencyType == 1 ? "Min" : "Hr")));
        // Both dates are shown as returned, joined by " to ", for example "start to end".
        holder.tvDate.setText(model.getStartDate() + " to " + model.getEndDate());

        // Enabled alarms get colorPrimary and disabled ones get red; passing a null theme resolves
        // the colour without a theme.
        holder.viewIndicator.setBackgroundColor(ResourcesCompat.getColor(holder.context.getResources(), model.isAlarmEnabled ? R.color.colorPrimary : R.color.red, null));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTaskName, tvNoTimes, tvScore, tvInterval, tvDate;
        View btnMore, viewIndicator;
        Context context;

        public ViewHolder(View view) {
            super(view);
            // The context is kept from the row view so onBindViewHolder can reach resources
            // without the adapter holding its own context.
            context = view.getContext();
            tvTaskName = view.findViewById(R.id.tvTaskName);
            tvNoTimes = view.findViewById(R.id.tvNoTimes);
            tvScore = view.findViewById(R.id.tvScore);
            tvInterval = view.findViewById(R.id.tvTimeInterval);
            tvDate = view.findViewById(R.id.tvDate);
            btnMore = view.findViewById(R.id.imageButton);
            viewIndicator = view.findViewById(R.id.viewIndicator);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() can be NO_POSITION (-1) while the list is changing; such
                    // taps are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showPopUpMenu(view.getContext(), view, position);
                }
            });
        }
    }

    private void showPopUpMenu(Context context, View view, int position) {

        // The model is read once, when the popup opens, so the menu actions below work on that
        // object rather than on whatever later sits at this position.
        FeedbackModel feedbackModel = list.get(position);

        // Rows with the alarm enabled get menu_feedback_adapter and the rest get menu_delete; the
        // switch handles action_delete and action_turn_off, and any other id does nothing.
        int menuRes = feedbackModel.isAlarmEnabled ? R.menu.menu_feedback_adapter : R.menu.menu_delete;
        PopupMenu menu = new PopupMenu(context, view);
        menu.getMenuInflater().inflate(menuRes, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        deleteAlarm(context, feedbackModel);
                        break;
                    case R.id.action_turn_off:
                        cancelAlarm(context, feedbackModel);
                        break;
                }
                // Returning true for every item marks the click as consumed, including ids the
                // switch ignores.
                return true;
            }
        });
        menu.show();
    }

    private void deleteAlarm(Context context, FeedbackModel allergyModel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), allergyModel.getTaskName()));
        // A null listener on the negative button means cancel only closes the dialog.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The model itself is the event, so subscribers for FeedbackModel receive it
                // before the adapter removes it from its own list.
                EventBus.getDefault().post(allergyModel);
                // remove(Object) drops the first element equal to the model, and
                // notifyDataSetChanged then rebinds every row so positions stay consistent.
                list.remove(allergyModel);
                notifyDataSetChanged();
            }
        });
        builder.show();

    }

    private void cancelAlarm(Context context, FeedbackModel feedbackModel) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.cancel));
        builder.setMessage(String.format(context.getString(R.string.cancel_confirmation), feedbackModel.getTaskName()));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming hands over to disableAlarm, which cancels, clears and saves the alarm
                // state.
                disableAlarm(context,feedbackModel);
            }
        });
        builder.show();

    }

    /**
     * Cancels the scheduled alarm first, then clears the flag and saves, so the stored model
     * matches the scheduler. The list is then notified, so the row's colour and menu follow the
     * new state.
     */
    private void disableAlarm(Context context, FeedbackModel model) {
        LbAlarmManager alarmManager=new LbAlarmManager(context);
        alarmManager.cancelAlarm(model);

        Toast.makeText(context, context.getString(R.string.alarm_canceled), Toast.LENGTH_SHORT).show();

        model.setAlarmEnabled(false);
        model.save();
        notifyDataSetChanged();
    }
}
