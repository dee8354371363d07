/*
 * Lists custom drink reminders. Each row shows an HTML sentence built from coloured font spans, an
 * alternating background and a completed or not-completed status. The delete icon on a row opens a
 * popup with a delete action, which then asks for confirmation. On confirmation the model is
 * removed from the list, its alarm is cancelled through LbAlarmManager, the model is deleted, and
 * the list is redrawn. getSelectedList hands back the same list the adapter shows.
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

import models.objectModel.CustomTakeDrinkModel;

import rc.lifebee.R;

import utils.OnItemClickListener;

public class CustomHealthOrbitsAdapter extends RecyclerView.Adapter<CustomHealthOrbitsAdapter.ViewHolder> {
    private static final String TAG = "CustomHealthOrbitsAdapt";
    Context context;
    List<CustomTakeDrinkModel> list;
    protected View rootView;
    private OnItemClickListener onItemClickListener;

    public CustomHealthOrbitsAdapter(Context context, List<CustomTakeDrinkModel> list) {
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

        // The sentence is assembled from four spans and parsed by Html.fromHtml; drink type
        // "Water", quantity "250" and time "08:00" give "You have to take Water 250 ml at 08:00",
        // with the lead-in and time in green and the type and quantity in black.
        String colorYellow=getColoredSpanned("You have to take ","#4fb299");

        final String drinkType = getColoredSpanned(list.get(position).getDrinkType(),"#000000");
        final String time = getColoredSpanned("at "+list.get(position).getTime(),"#4fb299");

        final String quantity = getColoredSpanned(list.get(position).getQuantity()+" ml","#000000");
        holder.tvTime.setText(Html.fromHtml(colorYellow + " "+drinkType+" "+quantity+" "+time));
        // Even positions are white and odd positions light grey; both branches set a colour so
        // recycled rows keep the stripe pattern.
        if (position % 2 == 0) {
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#F2F4F5"));
        }

        // Both branches set the text and the colour, so a row reused from a completed item cannot
        // stay green.
        if (list.get(position).isTaskDone()) {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context,R.color.green_light));
            holder.tvStatus.setText("Completed");
        } else {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context,R.color.red));
            holder.tvStatus.setText("Not Completed");
        }

    }

    /**
     * The stored listener is used only by edit, which does nothing while it is null.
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
                    // getAdapterPosition() can return -1 while the layout is pending; such taps are
                    // ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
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
                        // The model is read from the list at menu click time, using the position
                        // captured when the icon was tapped.
                        showConfirmation(context, list.get(position));
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    private void showConfirmation(Context context, CustomTakeDrinkModel customTakeDrinkModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), customTakeDrinkModel.getDrinkType()));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The model is removed from the list, its custom drink alarm is cancelled, its
                // stored record is deleted, and then every row is rebound.
                list.remove(customTakeDrinkModel);
                cancelDefaultTakeDrinkAlarm(customTakeDrinkModel);
                customTakeDrinkModel.delete();
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

    private void edit(CustomTakeDrinkModel eightGlassModel) {
        if (onItemClickListener != null)
            onItemClickListener.onEdit(eightGlassModel);
    }

    /**
     * This returns the adapter's own list field, so changes made through it affect what the
     * adapter shows.
     */
    public List<CustomTakeDrinkModel> getSelectedList() {
        return list;
    }


    /**
     * getColoredSpanned("at 08:00", "#4fb299") returns "<font color=#4fb299>at 08:00</font>", and
     * the text is inserted exactly as given.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    private void cancelDefaultTakeDrinkAlarm(CustomTakeDrinkModel customTakeDrinkModel) {
        // A new LbAlarmManager is built on the constructor's context for each cancellation.
        LbAlarmManager alarmManager=new LbAlarmManager(context);
        alarmManager.cancelCustomTakeDrinkAlarm(customTakeDrinkModel);
    }


}
