/*
 * Renders HealthInfoModel records as table rows of disease, description and, for "Other", the
 * extra value, with a per-row delete action. Binding clears and refills a TableLayout from the
 * model at the bound position. Deletion runs through three steps: the more button opens a popup
 * menu, its delete item opens a confirmation dialog, and the positive button posts the model on
 * the default EventBus. The list is never changed here, so any removal and adapter refresh happens
 * wherever that event is handled.
 */
package adapters.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.HealthInfoModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.LbTableRow;

public class HealthInfoAdapterMinor extends RecyclerView.Adapter<HealthInfoAdapterMinor.ViewHolder> {

    /**
     * Used as given, without a copy; the row count is its size at each call to getItemCount.
     */
    private List<HealthInfoModel> list;
    int categoryType = 1;

    public HealthInfoAdapterMinor(List<HealthInfoModel> list, int categoryType) {
        this.list = list;
        this.categoryType = categoryType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Resources are read through the row view's context.
        Context context = holder.btnMore.getContext();

        HealthInfoModel model = list.get(position);
        // Fails the bind unless getCategory() parses as an integer within the bounds of
        // health_info_category_list, e.g. "0" picks the first entry while "x" throws
        // NumberFormatException.
        String category = context.getResources().getStringArray(R.array.health_info_category_list)[Integer.parseInt(model.getCategory())];

        // A recycled holder still holds the last item's rows, so they are removed before new ones
        // are added.
        holder.tableLayout.removeAllViews();

        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.diseases), model.getHealth_matter_name()));

        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.description), model.getDescription()));
        // Case-sensitive match: a name of "other" gets no third row, and a null name skips the row
        // without calling equals.
        if (model.getHealth_matter_name()!= null && model.getHealth_matter_name().equals("Other")){
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.others), model.getOther_value()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        LbTableRow lbTableRow;
        TableLayout tableLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each holder owns its row builder, created once with the item view's context and used
            // for every bind.
            lbTableRow = new LbTableRow(itemView.getContext());
            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken when the button is clicked; taps while it is
                    // NO_POSITION (-1) during an adapter update are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(v.getContext(), v, position);
                }
            });
        }
    }

    /**
     * The model is read from list here, so position must still be in range when the menu opens;
     * the caller rejects NO_POSITION.
     */
    private void showPopUpMenu(final Context context, View v, final int position) {
        PopupMenu popup = new PopupMenu(context, v);
        final HealthInfoModel model = list.get(position);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_delete) {
                    // Uses the model taken from the list when the menu opened.
                    showConfirmation(context, model);
                }
                // Every menu click is reported as handled, whatever its id.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(final Context context, final HealthInfoModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        // The description is passed as the format argument of the confirmation string.
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getDescription()));
        // With a null listener, Cancel just closes the dialog.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The model goes to default-bus subscribers for its type; the adapter itself
                // leaves list and its views untouched.
                EventBus.getDefault().post(model);
            }
        });
        builder.show();
    }
}
