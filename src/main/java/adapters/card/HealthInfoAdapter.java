/*
 * Shows HealthInfoModel records as rows of label/value table lines and lets the user ask for one
 * to be deleted. onBindViewHolder rebuilds each row's table from the model at that position. The
 * holder's more button opens a popup menu, then a confirmation dialog, and confirming posts the
 * chosen model on the default EventBus. The adapter only reads the list it is given and never
 * adds, removes or reorders items, so removing the record after the event is left to code outside
 * this class.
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

public class HealthInfoAdapter extends RecyclerView.Adapter<HealthInfoAdapter.ViewHolder> {

    /**
     * Kept by reference as passed in, so edits made elsewhere appear here once the adapter is
     * notified of them.
     */
    private List<HealthInfoModel> list;

    int categoryType = 1;

    public HealthInfoAdapter(List<HealthInfoModel> list, int categoryType) {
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
        // The context is taken from the bound view so resources resolve against the row's own
        // context.
        Context context = holder.btnMore.getContext();

        HealthInfoModel model = list.get(position);
        // getCategory() must hold a decimal index inside health_info_category_list. A non-numeric
        // value throws NumberFormatException and an out-of-range one throws
        // ArrayIndexOutOfBoundsException, either of which fails the bind.
        String category = context.getResources().getStringArray(R.array.health_info_category_list)[Integer.parseInt(model.getCategory())];

        // Holders are recycled, so the previous item's rows are cleared first; without this each
        // rebind would append to the old table.
        holder.tableLayout.removeAllViews();
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.diseases), model.getHealth_matter_name()));
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.description), model.getDescription()));
        // The extra row appears only when the name equals "Other" exactly, case-sensitive. The
        // null check comes first so equals is never called on null.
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

            // One row builder per holder, made with the inflated view's context and reused on
            // every bind.
            lbTableRow = new LbTableRow(itemView.getContext());
            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is read at click time rather than bind time, so it
                    // follows moves; taps while it is NO_POSITION (-1) are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(v.getContext(), v, position);
                }
            });
        }
    }

    /**
     * Anchors the delete menu at the tapped button. The position must be valid in list when this
     * runs, which the click handler checks.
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
                    // The model was taken from the list when the menu opened.
                    showConfirmation(context, model);
                }
                // Returning true marks every menu click as handled, including items other than
                // delete.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(final Context context, final HealthInfoModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        // The record's description fills the format argument of the confirmation text.
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getDescription()));
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Subscribers to HealthInfoModel on the default bus receive this same object;
                // nothing here removes it from list or calls a notify method.
                EventBus.getDefault().post(model);
            }
        });
        builder.show();
    }
}
