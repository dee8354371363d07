/*
 * Fills RecyclerView rows with allergy records, each shown as a table of the allergy name and the
 * category name found by matching its category id in the category list. Each row's more button
 * opens a popup with one delete action, which raises a confirmation dialog naming the allergy.
 * Confirming posts the record on the default EventBus. The adapter does not remove the record from
 * list or call any notify method on its own.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.AllergeyCategoryData;
import models.objectModel.AllergyModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.LbTableRow;

public class AllergyAdapterVeryMild extends RecyclerView.Adapter<AllergyAdapterVeryMild.ViewHolder> {

    /**
     * The constructor keeps the caller's list object itself, so later changes to it are read by
     * getItemCount and binding.
     */
    private List<AllergyModel> list;
    List<AllergeyCategoryData> allergeyCategoryData;

    public AllergyAdapterVeryMild(List<AllergyModel> list, List<AllergeyCategoryData> allergeyCategoryData) {
        this.list = list;
        this.allergeyCategoryData = allergeyCategoryData;
    }

    @NonNull
    @Override
    public AllergyAdapterVeryMild.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new AllergyAdapterVeryMild.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllergyAdapterVeryMild.ViewHolder holder, int position) {
        Context context = holder.btnMore.getContext();
        AllergyModel p = list.get(position);

        // Each category is compared, and every id match overwrites the index, leaving the last
        // match; when nothing matches the index remains 0. Example: ids [s, t, s] and category s
        // give 2, category u gives 0.
        int categoryListPos = 0;
        if (allergeyCategoryData.size() > 0) {
            for (int i = 0; i < allergeyCategoryData.size(); i++) {
                if (allergeyCategoryData.get(i).getId().equals(p.getCategory())) {
                    categoryListPos = i;
                }
            }
        }
        String category = allergeyCategoryData.get(categoryListPos).getName();

        // Clearing matters because a recycled holder still contains the rows from the item it
        // showed before.
        holder.tableLayout.removeAllViews();
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.allergy_name), p.getAllergieName()));
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.category), category));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        TableLayout tableLayout;
        LbTableRow lbTableRow;

        public ViewHolder(View itemView) {
            super(itemView);
            lbTableRow = new LbTableRow(itemView.getContext());
            tableLayout = itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Only a real position opens the popup; NO_POSITION, seen while an item is
                    // removed or layout is pending, is ignored so list.get is never called with
                    // -1.
                    if (position != RecyclerView.NO_POSITION) {
                        showPopUpMenu(v.getContext(), v, position);
                    }
                }
            });
        }
    }

    private void showPopUpMenu(final Context context, View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        final AllergyModel allergyModel = list.get(position);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_delete:
                        // The model was read from the list when the popup opened.
                        showConfirmation(context, allergyModel);
                        break;
                    default:
                        break;
                }
                // True is returned whatever the id, so the popup treats every click as handled.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, final AllergyModel allergyModel) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.delete));
        // Builds the message by formatting delete_confirmation1 with the record's allergy name as
        // the single argument.
        alertDialog.setMessage(String.format(context.getString(R.string.delete_confirmation1), allergyModel.getAllergieName()));
        // Passing null means Cancel only closes the dialog.
        alertDialog.setNegativeButton(context.getString(R.string.cancel), null);
        alertDialog.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The record sent is the one captured when the popup opened, not looked up again
                // by position.
                EventBus.getDefault().post(allergyModel);
            }
        });
        alertDialog.show();
    }
}
