/*
 * Shows each drug as a small table of label and value rows built with LbTableRow: name, dosage, a
 * category term from LbUtils, and the times. The more button opens an edit and delete menu for the
 * drug in that row. Edit hands the model to the listener's onEdit, while delete asks for
 * confirmation. Confirming posts the DrugModel on the default EventBus. Unlike the clinic, device
 * and donor adapters, it also removes the drug from the list and redraws all rows.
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

import models.objectModel.DrugModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.LbTableRow;
import utils.LbUtils;
import utils.OnItemClickListener;

public class DrugsAdapter extends RecyclerView.Adapter<DrugsAdapter.ViewHolder> {

    private List<DrugModel> list;

    private OnItemClickListener onItemClickListener;

    /**
     * The list is kept by reference, so the deletion in showConfirmation also removes the drug
     * from the caller's list.
     */
    public DrugsAdapter(List<DrugModel> list) {
        this.list = list;
    }

    @Override
    public DrugsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new DrugsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrugsAdapter.ViewHolder holder, int position) {
        Context context = holder.btnMore.getContext();
        DrugModel drugModel = list.get(position);

        // Holders are recycled, so the old rows are cleared first; without this a second bind
        // would leave eight rows instead of four.
        holder.tableLayout.removeAllViews();
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.name), drugModel.getDrugName()));
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.dosage), drugModel.getDosage()));
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.category), LbUtils.getTerm(drugModel.getCategory(), context)));
        // Comma-separated times are shown with bars: "08:00,20:00" becomes "08:00 | 20:00".
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.time), drugModel.getTime().replace(",", " | ")));

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TableLayout tableLayout;
        LbTableRow lbTableRow;

        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // One LbTableRow per holder, built from the row's context and reused for every bind.
            lbTableRow = new LbTableRow(itemView.getContext());

            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, and the menu opens only for a row still in
                    // the adapter.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        showPopUpMenu(view.getContext(), view, position);
                    }
                }
            });
        }
    }

    /**
     * The drug is captured when the menu opens. Edit is handed to the listener's onEdit and
     * does nothing when no listener is set.
     */
    private void showPopUpMenu(final Context context, View v, final int position) {
        final DrugModel drugModel = list.get(position);
        final PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        // menu_edit_delete supplies the two handled items. Any other item is also consumed,
        // because the listener returns true.
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_delete) {
                    showConfirmation(context, drugModel);
                } else if (id == R.id.action_edit) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onEdit(drugModel);
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    private void edit() {

    }

    private void showConfirmation(Context context, final DrugModel drugModel) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        // Falls back to "data" in the message when the model or its drug name is null.
        String name = "data";
        if (drugModel != null && drugModel.getDrugName() != null) {
            name = drugModel.getDrugName();
        }
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), name));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(drugModel);
                // List.remove(Object) drops the first element equal to the model.
                // notifyDataSetChanged then rebinds every row rather than animating a single
                // removal.
                list.remove(drugModel);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

}
