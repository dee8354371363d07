/*
 * Displays allergy records as RecyclerView rows, each a table with the allergy name and its
 * category name, and lets the user request deletion. The category name comes from matching the
 * record's category id against the category list during binding. Each row's more button opens a
 * popup holding a single delete action that raises a confirmation dialog. Confirming posts that
 * record on the default EventBus, while this adapter leaves list and its notify calls untouched.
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

public class AllergyAdapterSevere extends RecyclerView.Adapter<AllergyAdapterSevere.ViewHolder> {

    /**
     * Kept by reference from the constructor, so the adapter reads whatever the caller's list
     * holds at bind time.
     */
    private List<AllergyModel> list;
    List<AllergeyCategoryData> allergeyCategoryData;

    public AllergyAdapterSevere(List<AllergyModel> list, List<AllergeyCategoryData> allergeyCategoryData) {
        this.list = list;
        this.allergeyCategoryData = allergeyCategoryData;
    }

    @NonNull
    @Override
    public AllergyAdapterSevere.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new AllergyAdapterSevere.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllergyAdapterSevere.ViewHolder holder, int position) {
        Context context = holder.btnMore.getContext();
        AllergyModel p = list.get(position);

        // The whole category list is searched and each id match replaces the index, so the last
        // match is used; with none, index 0 is kept. Example: ids [m, n, m] and category m give 2,
        // category k gives 0 and the first category's name.
        int categoryListPos = 0;
        if (allergeyCategoryData.size() > 0) {
            for (int i = 0; i < allergeyCategoryData.size(); i++) {
                if (allergeyCategoryData.get(i).getId().equals(p.getCategory())) {
                    categoryListPos = i;
                }
            }
        }
        String category = allergeyCategoryData.get(categoryListPos).getName();

        // Rows added by an earlier bind remain on a recycled holder, so they are removed before
        // the two new rows go in.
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
                    // A holder reports NO_POSITION after its item is removed or before a pending
                    // layout runs; stopping here keeps list.get from receiving -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showPopUpMenu(v.getContext(), v, position);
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
                        // The record was taken from the list when the menu opened.
                        showConfirmation(context, allergyModel);
                        break;
                    default:
                        break;
                }
                // Every item, including those the switch skips, is reported as handled by
                // returning true.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, final AllergyModel allergyModel) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.delete));
        // Fixed English text, unlike the title and buttons, which use string resources.
        alertDialog.setMessage("Are you sure you want to delete this record ?");
        // A null listener lets Cancel dismiss the dialog without posting anything.
        alertDialog.setNegativeButton(context.getString(R.string.cancel), null);
        alertDialog.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Posts the exact object taken from list when the popup opened, so moves in the
                // list after that do not change which record is sent.
                EventBus.getDefault().post(allergyModel);
            }
        });
        alertDialog.show();
    }
}
